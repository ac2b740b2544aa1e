/*
 * Wraps a list of Google Maps GeocodingResult objects held in the field results; getResults
 * returns null when that key is absent.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.maps.model.GeocodingResult;

import java.util.List;

public class GeocodingContainerResponse {
    private List<GeocodingResult> results;

    public List<GeocodingResult> getResults() {
        return results;
    }
}
