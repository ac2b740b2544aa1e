/*
 * Stores a coordinate pair fixed at construction; the class has no getters or setters.
 */
package br.com.talvotec.appmobilemotorista.models;

/**
 * A latitude and longitude pair.
 */
public class Position {

    private double latitude;
    private double longitude;

    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
