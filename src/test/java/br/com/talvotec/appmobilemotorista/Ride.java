package br.com.talvotec.appmobilemotorista;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.SuccessDialogFragment;
import br.com.talvotec.appmobilemotorista.location.TalvotecLocationManager;
import br.com.talvotec.appmobilemotorista.ui.call.NewCallActivity;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;

/**
 * The ride tests' part of the world: the main screen with its map ready, location fixes as Play services hands them
 * over (the last known fix, and the map's location callback), the passenger and dispatch side through the stand-in's
 * admin host (/ride...), and the ride offer screen started as Android starts it.
 */
final class Ride {

    static final String DRIVER = "login=12345678909";
    /** The pickup of the rides the tests post, and a fix 40 m from it. */
    static final double PICKUP_LAT = -23.5614, PICKUP_LNG = -46.6559;
    static final String RIDE = "pickup=Av.+Paulista,+1000&pickupLat=" + PICKUP_LAT + "&pickupLng=" + PICKUP_LNG
            + "&dropoff=Rua+Augusta,+500&dropoffLat=-23.5534&dropoffLng=-46.6580"
            + "&passenger=Paula+Passageira&phone=11988887777&password=1234&delay=15";

    private Ride() {
    }

    /** Logs in as the ACTIVE driver, grants location, delivers a fix near the pickup and makes the map ready. */
    static ActivityController<MainActivity_> mainScreen() throws Exception {
        // Each test is a new process for the app: its static state starts over.
        Status.setNewCurrent(null);
        NewCallActivity.sActive = false;
        TalvotecMap.ON_SCREEN = false;
        debounced(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class,
                Launcher.logIn("12345678909", "12345678")).setup();
        map(main.get()).onMapReady(MapHost.map());
        fix(main.get(), PICKUP_LAT + 0.0004, PICKUP_LNG);
        shadowOf(main.get()).clearNextStartedActivities();
        return main;
    }

    /** The app's process ends with the test: its PubNub client stops listening. */
    static void end() throws Exception {
        Global.getInstance().finishPubNub();
        Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    static TalvotecMap map(MainActivity activity) {
        return (TalvotecMap) activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** A fix as Play services hands it over: the last known location, and a result to the map's location callback. */
    static void fix(MainActivity activity, double lat, double lng) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        TalvotecLocationManager.getInstance(activity).setLastKnownLocation(location);
        Field callback = TalvotecMap.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(map(activity))).onLocationResult(LocationResult.create(Collections.singletonList(location)));
    }

    /** The passenger and dispatch side: POST /ride{path} on the admin host for the driver; answers its body. */
    static JsonObject dispatch(String path, String form) throws Exception {
        Backend.start();
        HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.driverapp.example/ride" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write((DRIVER + (form.isEmpty() ? "" : "&" + form)).getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("/ride" + path + " answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** The ride as the stand-in keeps it. */
    static JsonObject ride() throws Exception {
        return dispatch("/state", "");
    }

    /** The ride's state as the stand-in keeps it (offered, won, started, ...). */
    static String state() throws Exception {
        return ride().get("State").getAsString();
    }

    /** Posts a ride and brings up the offer screen that the main screen starts (the main screen goes to the back). */
    static ActivityController<NewCallActivity> offer(ActivityController<MainActivity_> main, String... form) throws Exception {
        dispatch("", RIDE + (form.length > 0 ? "&" + String.join("&", form) : ""));
        Intent intent = Await.value("the ride offer", () -> {
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            return next != null && NewCallActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        main.pause().stop();
        ActivityController<NewCallActivity> offer = Robolectric.buildActivity(NewCallActivity.class, intent).setup();
        offer.get().onMapReady(MapHost.map());
        return offer;
    }

    /** Accepts the offer, waits for the success dialog and goes on with its button: the driver is on the way. */
    static void accept(ActivityController<MainActivity_> main, ActivityController<NewCallActivity> offer) throws Exception {
        tap(offer.get(), R.id.new_call_accept);
        SuccessDialogFragment success = Await.value("the success dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return offer.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof SuccessDialogFragment && f.getView() != null && f.getView().isAttachedToWindow())
                    .map(f -> (SuccessDialogFragment) f).findFirst().orElse(null);
        });
        success.getView().findViewById(R.id.btnGo).performClick();
        back(main, offer);
    }

    /** Logs in, takes a ride offer and accepts it: the driver is on the way to the pickup. */
    static ActivityController<MainActivity_> onTheWay(String... form) throws Exception {
        ActivityController<MainActivity_> main = mainScreen();
        accept(main, offer(main, form));
        return main;
    }

    /** A screen over the main screen has finished: it goes away, its result goes to the main screen, which comes back. */
    static void back(ActivityController<MainActivity_> main, ActivityController<? extends Activity> screen) {
        Activity finished = screen.get();
        int result = shadowOf(finished).getResultCode();
        Intent data = shadowOf(finished).getResultIntent();
        screen.pause().stop().destroy();
        shadowOf(main.get()).receiveResult(new Intent(main.get(), finished.getClass()), result, data);
        main.restart().resume();
    }

    /**
     * Taps a view of the screen. ButterKnife's click listeners ignore taps until a runnable they post to the tapped view
     * has run; a view that went away with its dialog or screen never runs it here, so it is done as the next frame does.
     */
    static void tap(Activity activity, int id) throws Exception {
        debounced(false);
        Screens.tap(activity, id);
    }

    private static void debounced(boolean value) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, !value);
    }

    /** Taps the button of an app dialog (TalvotecDialog: the button's row takes the tap) that shows the text. */
    static void answer(Activity activity, int text) {
        View button = find(activity.getWindow().getDecorView(), activity.getString(text));
        if (button == null) {
            throw new AssertionError("No dialog button " + activity.getString(text));
        }
        ((View) button.getParent()).performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
