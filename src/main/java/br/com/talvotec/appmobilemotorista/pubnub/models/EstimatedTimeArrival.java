package br.com.talvotec.appmobilemotorista.pubnub.models;

import java.io.Serializable;

/**
 * Part of DriverLocation. The app reads none of its values.
 */
public class EstimatedTimeArrival implements Serializable {
}
