/*
 * Runs three pushes through the app's real services. For FCM, the token is written where the
 * Firebase SDK reads it before the main screen starts, the passenger side is called over HTTP to
 * get a push addressed to that token, and the push's data is passed to
 * TalvotecFirebaseMessagingService.onMessageReceived. Robolectric does not run the services the
 * app starts, so nextService takes each intent from the queue of started services and the test
 * runs that service itself; the dialog, notification 10310 on the single channel and the delivered
 * receipt are then awaited. The background test stops every screen first, and the GCM test
 * broadcasts a c2dm RECEIVE and follows it to GCMIntentService and its notification.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.talvotec.appmobilemotorista.fcm.TalvotecFirebaseMessagingService;
import br.com.talvotec.appmobilemotorista.gcm.Config;
import br.com.talvotec.appmobilemotorista.gcm.GCMIntentService;
import br.com.talvotec.appmobilemotorista.service.PushReceiverIntentService;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;

/**
 * Push. FCM gives the app a new token, which the main screen registers (GraphQL UpdateDevice); a
 * passenger's chat message reaches the app as an FCM data message: the app acknowledges it (GraphQL
 * SendRideChatMessageReceipt) and PushReceiverIntentService hands it to the screen, which shows the passenger's message
 * and a notification. A GCM message goes GCMBroadcastReceiver → GCMIntentService → the open screen and a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application that the shadows, services and broadcasts below all use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void passengerMessageByFcm() throws Exception {
        // This runs before the main screen starts, so the screen finds a token to register.
        issueFcmToken("fcm-token-a1");
        Activity main = Launcher.mainScreen();

        // The passenger writes; the stand-in addresses the push to the token that the app registered.
        JsonObject push = Await.value("the driver's device registered", () -> passenger("/push/chat", "login=12345678909&body=Estou+no+port%C3%A3o"));
        assertEquals("fcm-token-a1", push.get("to").getAsString());
        Map<String, String> data = new HashMap<>();
        // RemoteMessage data maps strings to strings, so each JSON value is read as a string.
        push.getAsJsonObject("data").entrySet().forEach(e -> data.put(e.getKey(), e.getValue().getAsString()));
        String messageId = data.get("messageId");
        // The service is only created, not started, and onMessageReceived is called directly in
        // FCM's place.
        Robolectric.buildService(TalvotecFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("driver@fcm.googleapis.com").setData(data).build());

        // The FCM service passes the message on by starting PushReceiverIntentService, which the
        // test runs with that same intent.
        Intent handOver = nextService(PushReceiverIntentService.class);
        // startCommand is given flags 0 and start id 1.
        Robolectric.buildService(PushReceiverIntentService.class, handOver).create().startCommand(0, 1);
        Await.until("the passenger's message", () -> {
            // Each shown dialog is checked by its title and its message text, so another open
            // dialog cannot satisfy the wait.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()
                        && main.getString(R.string.message_from_passenger).contentEquals(((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText())
                        && "Estou no portão".contentEquals(((TextView) d.findViewById(android.R.id.message)).getText())) {
                    return true;
                }
            }
            return false;
        });
        Notification notification = shadowOf(notifications()).getNotification(10310);
        assertEquals("Estou no portão", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Posted on the app's one notification channel.
        List<String> channels = new ArrayList<>();
        for (NotificationChannel channel : notifications().getNotificationChannels()) {
            channels.add(channel.getId());
        }
        // Exactly one channel may exist and it must be the notification's, so any second channel
        // fails this check.
        assertEquals(List.of(notification.getChannelId()), channels);

        // The receipt is sent asynchronously, so the test asks for its status by messageId until
        // it reads DELIVERED.
        Await.until("the receipt", () -> "DELIVERED".equals(
                passenger("/push/chat-status", "login=12345678909&messageId=" + messageId).get("status").getAsString()));
    }

    /** With every screen of the app stopped, the passenger's chat push is posted as a notification. */
    @Test
    public void passengerMessageInTheBackground() throws Exception {
        // Start, pause and stop take the launcher screen through its lifecycle, so no screen is
        // left started.
        Launcher.start().pause().stop();
        // ProcessLifecycleOwner tells the app it is in the background 700 ms after its last screen stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Only event and body are given, and they are enough for the notification.
        Robolectric.buildService(TalvotecFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("driver@fcm.googleapis.com").setData(Map.of("event", "CHAT_MESSAGE_AVAILABLE", "body", "Cheguei")).build());

        Notification notification = shadowOf(notifications()).getNotification(10310);
        assertEquals("Cheguei", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // In the background the message only becomes a notification, so no
        // PushReceiverIntentService start is queued.
        assertNull(nextService(PushReceiverIntentService.class));
    }

    @Test
    public void gcmMessage() throws Exception {
        Launcher.launch();
        // The permission is granted before the c2dm broadcast is sent.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");

        // The category is the app's package name, and the message extra is the text the
        // notification must show.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "Atualize o aplicativo");
        app.sendBroadcast(message);
        // The receiver starts GCMIntentService asynchronously, and the test runs the service with
        // the intent it was given.
        Intent wakeful = Await.value("GCMIntentService started", () -> nextService(GCMIntentService.class));
        Robolectric.buildService(GCMIntentService.class, wakeful).create().startCommand(0, 1);

        // The test waits for the static flag before it looks for the notification.
        Await.until("the open screen got it", () -> Config.GCM_HANDLED);
        Notification notification = Await.value("the notification", () -> shadowOf(notifications()).getNotification(Config.GCM_NOTIF));
        assertEquals("Atualize o aplicativo", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent must open LoginActivity, read from the PendingIntent's
        // saved intent.
        assertEquals(LoginActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Takes started-service intents off the queue until one for the given type turns up. Intents
     * for other services are dropped, so a later call cannot see them. Returns null when none is
     * queued.
     */
    private Intent nextService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Plays FCM issuing the app a registration token: the token is kept in the instance-id store as the Firebase SDK
     * keeps it (for the app's sender id, scope "*"), where FirebaseInstanceId.getToken() reads it.
     */
    private void issueFcmToken(String token) throws Exception {
        // Firebase's iid Store is loaded by name and called by reflection.
        Class<?> store = Class.forName("com.google.firebase.iid.Store");
        Constructor<?> create = store.getConstructor(Context.class);
        create.setAccessible(true);
        Method save = store.getMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        // The app's versionCode is saved together with the token.
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // The sender id comes from gcm_defaultSenderId, followed by the scope "*", the token and
        // the version.
        save.invoke(create.newInstance(app), "", app.getString(R.string.gcm_defaultSenderId), "*", token, version);
    }

    /** The passenger's side, on the stand-in's admin host: the JSON answer, or null when it refused. */
    private static JsonObject passenger(String path, String form) {
        try {
            // The passenger's side is reached on the backend's admin host with a form POST.
            HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.driverapp.example" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 counts as a refusal, and the null lets callers retry.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            // I/O errors and malformed JSON come out as IllegalStateException, so lambdas that
            // call this need no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
