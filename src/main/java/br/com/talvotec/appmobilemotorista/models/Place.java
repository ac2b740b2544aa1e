/*
 * Holds a point and fills four address parts from reverse-geocoding results.
 * updateUsingNearestResult picks the valid result closest to the point, then walks its components,
 * keeping for each part the first matching component type. Parts already set stay set, including
 * across later calls.
 */
package br.com.talvotec.appmobilemotorista.models;

import com.google.maps.model.AddressComponent;
import com.google.maps.model.AddressComponentType;
import com.google.maps.model.GeocodingResult;

import java.util.List;

/**
 * Street address of a point, taken from reverse-geocoding results. Each part stays null when the
 * chosen result has no component of that type.
 */
public class Place {

    /**
     * Fixed at construction; only the address parts can change afterwards.
     */
    private final double latitude;
    private final double longitude;
    private String street;
    private String number;
    private String neighborhood;
    private String city;

    public Place(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the parts of the result whose location is closest to this point. Results without a
     * location or components are skipped; with none left nothing changes.
     */
    public void updateUsingNearestResult(List<GeocodingResult> results) {
        GeocodingResult nearest = null;
        // Any real distance is smaller, so the first valid result always becomes the candidate.
        double nearestDistance = Double.MAX_VALUE;
        if (results != null) {
            for (GeocodingResult result : results) {
                if (result == null || result.geometry == null || result.geometry.location == null || result.addressComponents == null)
                    continue;
                double dLat = result.geometry.location.lat - latitude;
                double dLng = result.geometry.location.lng - longitude;
                // Squared distance in degrees, enough for comparing without a square root. E.g.
                // point (0,0): a result at (0.001,0.002) scores 0.000005 and one at (0.003,0)
                // scores 0.000009, so the first wins.
                double distance = dLat * dLat + dLng * dLng;
                // Strictly smaller, so on a tie the earlier result in the list is kept.
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = result;
                }
            }
        }
        if (nearest == null)
            return;

        for (AddressComponent component : nearest.addressComponents) {
            if (component.types == null)
                continue;
            for (AddressComponentType type : component.types) {
                // The null checks keep the first matching component for each part. The else-if
                // chain handles one part per type, but a component with several types can fill
                // several parts.
                if (type == AddressComponentType.ROUTE && street == null)
                    street = component.longName;
                else if (type == AddressComponentType.STREET_NUMBER && number == null)
                    number = component.longName;
                else if ((type == AddressComponentType.SUBLOCALITY || type == AddressComponentType.SUBLOCALITY_LEVEL_1
                        || type == AddressComponentType.NEIGHBORHOOD) && neighborhood == null)
                    neighborhood = component.longName;
                else if ((type == AddressComponentType.ADMINISTRATIVE_AREA_LEVEL_2 || type == AddressComponentType.LOCALITY) && city == null)
                    city = component.longName;
            }
        }
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getCity() {
        return city;
    }
}
