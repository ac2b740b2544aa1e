/*
 * Starts and stops periodic fused location updates that Google Play services deliver as broadcasts
 * to TalvotecLocationReceiver, and caches the latest Location for other code.
 * startLocationMonitoring first tears down any earlier request. It then builds a GoogleApiClient
 * whose onConnected callback registers the update request with the stored priority. Registration
 * and removal both rebuild the same broadcast PendingIntent with request code 1, which is how
 * stopLocationMonitoring finds the request to cancel. The cached location is written by
 * getLastKnownLocation's asynchronous fix and by TalvotecLocationReceiver through
 * setLastKnownLocation.
 */
package br.com.talvotec.appmobilemotorista.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnTokenCanceledListener;

/**
 * Process-wide singleton. It caches the last known location and owns the GoogleApiClient that
 * requests updates delivered to TalvotecLocationReceiver.
 */
public class TalvotecLocationManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static TalvotecLocationManager instance = null;
    /**
     * Replaced by every getInstance call with a non-null context, so later calls use the most
     * recent context.
     */
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Set by connectGoogleApi before connecting, so onConnected applies the priority of the latest
     * start.
     */
    private int priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
    /**
     * Null until a fix arrives or setLastKnownLocation is called; it may also hold the empty
     * "mock" Location.
     */
    private Location lastKnownLocation;

    public static TalvotecLocationManager getInstance(Context context) {
        if (instance == null)
            instance = new TalvotecLocationManager();
        if (context != null)
            instance.mContext = context;
        return instance;
    }

    /**
     * Does nothing until getInstance has supplied a context. Stopping first keeps a restart from
     * leaving the old client connected beside the new one.
     */
    public void startLocationMonitoring(int priority) {
        if (this.mContext != null) {
            stopLocationMonitoring();
            connectGoogleApi(priority);
        }
    }

    public void stopLocationMonitoring() {
        try {
            // Same component and request code as in onConnected, so this PendingIntent matches the
            // registered one and removal cancels that request.
            Intent intent = new Intent(this.mContext, TalvotecLocationReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            LocationServices.getFusedLocationProviderClient(this.mContext).removeLocationUpdates(pendingIntent);
        } catch (Exception ignored) {
        }
        // On the first call mGoogleApiClient is still null; that exception is ignored, like any
        // removal failure.
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception ignored) {
        }
    }

    /**
     * Retorna a última localização conhecida pelo aparelho.
     *
     * @return Location
     */
    public Location getLastKnownLocation() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this.mContext);
        // A fresh high-accuracy fix is requested only with both fine and coarse permissions on
        // Android R or later. The cached value is returned at once, and the success listener
        // updates it later, so a caller sees the new fix only on a subsequent call.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The anonymous token never reports cancellation, so the request runs to completion.
            fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, new CancellationToken() {
                @NonNull
                @Override
                public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                    return new CancellationTokenSource().getToken();
                }

                @Override
                public boolean isCancellationRequested() {
                    return false;
                }
            }).addOnSuccessListener(location -> {
                this.lastKnownLocation = location;
            });
            return this.lastKnownLocation;
        }
        return this.lastKnownLocation;
    }

    /**
     * TalvotecLocationReceiver also stores an empty "mock" location here when it detects a mock or a
     * missing fix.
     */
    public void setLastKnownLocation(Location location) {
        this.lastKnownLocation = location;
    }

    /**
     * Criar cliente Google Api.
     */
    private void connectGoogleApi(int priority) {
        /*
        Google Play services can resolve some errors it detects using user intervention,
        but to listen for these errors you must request access to the LocationServices.API by
        specifying it in the addApi() method of GoogleApiClient.Builder.
         */
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        this.priority = priority;

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // If the callback fires while the client reports not connected, a new client is built and
        // connected instead of requesting updates.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            connectGoogleApi(priority);
            return;
        }

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(this.priority);
        // Both values are milliseconds: updates are requested every 10 ms and accepted as often as
        // every 5 ms.
        mLocationRequest.setInterval(10);
        mLocationRequest.setFastestInterval(5);

        Intent intent = new Intent(this.mContext, TalvotecLocationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Without coarse, fine and, on Android Q or later, background permission, no updates are
        // requested and nothing reports it.
        if (TalvotecPermission.isLocationPermissionGranted(mContext)) {
            FusedLocationProviderApi providerApi = LocationServices.FusedLocationApi;
            providerApi.requestLocationUpdates(this.mGoogleApiClient, mLocationRequest, pendingIntent);
        }
    }

    /**
     * No action is taken on suspension or on connection failure.
     */
    @Override
    public void onConnectionSuspended(int connectionId) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
