package br.com.talvotec.appmobilemotorista.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Points of a ride's route, in order. getPoints returns the list itself, so callers add to it.
 */
public class DTORoute {

    private final List<DTOLocationPoint> points = new ArrayList<>();

    public List<DTOLocationPoint> getPoints() {
        return points;
    }

    /**
     * The same points as map LatLngs, in a new list.
     */
    public List<LatLng> getLLs() {
        List<LatLng> lls = new ArrayList<>();
        for (DTOLocationPoint point : points) {
            lls.add(point.getLatLng());
        }
        return lls;
    }
}
