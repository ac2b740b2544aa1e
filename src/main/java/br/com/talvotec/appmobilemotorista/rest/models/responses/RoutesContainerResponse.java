/*
 * Wraps Google Maps DirectionsRoute objects in the field routes; getRoutes returns null when that
 * key is absent.
 */
package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.maps.model.DirectionsRoute;

import java.util.List;

public class RoutesContainerResponse {

    private List<DirectionsRoute> routes;

    public List<DirectionsRoute> getRoutes() {
        return routes;
    }
}
