/*
 * A Robolectric shadow of LocationServices that hands the app one shared dynamic-proxy
 * FusedLocationProviderClient, backed by two pieces of static state: the current fix and the
 * registered callbacks. A test sets the fix with fix or deliver. getCurrentLocation and
 * getLastLocation answer it as an already completed Task. deliver also pushes it to every callback
 * that reached requestLocationUpdates. Robolectric runs the @Resetter between tests, so no fix or
 * callback carries over.
 */
package br.com.talvotec.appmobilemotorista;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays Play services' fused location provider, which needs Play services: the client the app gets from
 * LocationServices answers getCurrentLocation with the device's fix (set by the test) and hands a fix to the
 * callbacks the app registered with requestLocationUpdates. Use with @Config(shadows = LocationHost.class).
 */
@Implements(LocationServices.class)
public class LocationHost {

    /**
     * Volatile, so a fix set on the test thread is visible to a proxy call on another thread. It
     * stays null until a test sets it, and then the location Tasks complete with a null result.
     */
    private static volatile Location current;
    /**
     * Copy-on-write, so deliver can iterate while a callback's own reaction adds or removes
     * callbacks, without a ConcurrentModificationException.
     */
    private static final List<LocationCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private static final FusedLocationProviderClient CLIENT = (FusedLocationProviderClient) Proxy.newProxyInstance(
            LocationHost.class.getClassLoader(), new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getCurrentLocation":
                    case "getLastLocation":
                        return Tasks.forResult(current);
                    case "requestLocationUpdates":
                        // Only calls whose second argument is a LocationCallback are recorded.
                        // Other overloads still get a completed Task but register nothing.
                        if (args[1] instanceof LocationCallback) {
                            CALLBACKS.add((LocationCallback) args[1]);
                        }
                        return Tasks.forResult(null);
                    case "removeLocationUpdates":
                        // Removal uses equals, so removing a callback that was never registered
                        // does nothing.
                        CALLBACKS.remove(args[0]);
                        return Tasks.forResult(null);
                    // equals, hashCode and toString use identity, so the proxy behaves like an
                    // ordinary object when the app keeps it in a field or a collection.
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "FusedLocationProviderClient(LocationHost)";
                    default:
                        // Any other method whose return type is Task, or a supertype of it, gets a
                        // completed Task with a null result. All the rest return null.
                        return method.getReturnType().isAssignableFrom(com.google.android.gms.tasks.Task.class) ? Tasks.forResult(null) : null;
                }
            });

    /**
     * Both overloads return the same client, so the fix and callbacks are shared whether the app
     * passes a Context or an Activity.
     */
    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return CLIENT;
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return CLIENT;
    }

    /** The device's fix from now on, as getCurrentLocation answers it. */
    static void fix(Location location) {
        // Sets the fix without notifying any callback. Only a later location request sees it.
        current = location;
    }

    /** The device's fix from now on, also handed to every registered location callback. */
    static void deliver(Location location) {
        current = location;
        for (LocationCallback callback : CALLBACKS) {
            // Each callback gets its own one-location LocationResult, synchronously on the
            // caller's thread, in registration order.
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
    }

    /**
     * Builds a fix from provider "fused" with 8 m accuracy and the current time, for example
     * at(-23.56, -46.65) for the tests' starting point.
     */
    static Location at(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Resetter
    public static void reset() {
        current = null;
        CALLBACKS.clear();
    }
}
