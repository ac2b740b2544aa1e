package br.com.talvotec.appmobilemotorista.rest.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the Google Directions API (maps/api/directions/json), keeping only what the map draws:
 * each route's legs, each leg's distance, duration and steps, each step's ends and polyline. The
 * lists start empty, so an answer without routes (an error status) gives an empty list.
 */
public class DirectionResults {

    @SerializedName("routes")
    private List<Route> routes = new ArrayList<>();

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {

        @SerializedName("legs")
        private List<Legs> legs = new ArrayList<>();

        public List<Legs> getLegs() {
            return legs;
        }
    }

    public static class Legs {

        @SerializedName("steps")
        private List<Steps> steps = new ArrayList<>();

        @SerializedName("distance")
        private TextValue distance;

        @SerializedName("duration")
        private TextValue duration;

        public List<Steps> getSteps() {
            return steps;
        }

        public TextValue getDistance() {
            return distance;
        }

        public TextValue getDuration() {
            return duration;
        }
    }

    public static class Steps {

        @SerializedName("start_location")
        private Location start_location;

        @SerializedName("end_location")
        private Location end_location;

        @SerializedName("polyline")
        private OverviewPolyLine polyline;

        public Location getStart_location() {
            return start_location;
        }

        public Location getEnd_location() {
            return end_location;
        }

        public OverviewPolyLine getPolyline() {
            return polyline;
        }
    }

    public static class Location {

        @SerializedName("lat")
        private double lat;

        @SerializedName("lng")
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    /**
     * Encoded polyline, decoded by BLLGoogleAPI.decodePoly.
     */
    public static class OverviewPolyLine {

        @SerializedName("points")
        private String points;

        public String getPoints() {
            return points;
        }
    }

    /**
     * Human-readable text of a distance or duration, e.g. "5,2 km" or "12 minutos".
     */
    public static class TextValue {

        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }
}
