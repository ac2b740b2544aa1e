/*
 * Puts a ride in the on-the-way state with Ride.onTheWay, taps the current call's buttons and
 * reads the intent each tap starts. The preset message is picked from MessageDialogFragment's list
 * and then looked for in the ride's Chat array. A passenger message is dispatched and must appear
 * on screen under the user-message title. When Ride.onTheWay is given a chatUri, the send-message
 * button starts ChatActivity with that URI instead of opening the dialog.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.talvotec.appmobilemotorista.chat.ChatActivity;
import br.com.talvotec.appmobilemotorista.components.MessageDialogFragment;

/**
 * On the way, the driver navigates to the pickup (Waze), calls the passenger (the dialer) and writes
 * to them: a preset message (GET /Mensagem) published on the ride's channel, or the ride's chat when it has one; a
 * message from the passenger (PubNub DirectMessage) shows in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OnTheWayTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed.
        Ride.end();
    }

    @Test
    public void driverNavigatesCallsAndWritesToThePassenger() throws Exception {
        ActivityController<MainActivity_> main = Ride.onTheWay();
        // Drops the activities started while the ride was being set up, so each read below sees
        // only what its own tap started.
        shadowOf(main.get()).clearNextStartedActivities();

        Ride.tap(main.get(), R.id.current_call_route);
        // Waze receives the pickup's latitude and longitude in ll, with navigate=yes.
        assertEquals("waze://?ll=-23.5614, -46.6559&navigate=yes", shadowOf(main.get()).getNextStartedActivity().getDataString());
        Ride.tap(main.get(), R.id.call_colab);
        Intent dial = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        assertEquals("tel:11988887777", dial.getDataString());

        Ride.tap(main.get(), R.id.send_message);
        // The dialog's fragment is added asynchronously, and getDialog() is null until the dialog
        // is created, so fragments without a dialog are skipped.
        MessageDialogFragment messages = Await.value("the preset messages", () -> main.get().getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof MessageDialogFragment && ((MessageDialogFragment) f).getDialog() != null)
                .map(f -> (MessageDialogFragment) f).findFirst().orElse(null));
        ListView list = messages.getDialog().findViewById(R.id.listViewMessages);
        // The messages load after the dialog shows, and three are expected.
        Await.until("the messages listed", () -> list.getAdapter().getCount() == 3);
        // performItemClick needs a row view, so the adapter builds one for position 0, the message
        // then expected in the Chat array.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Await.until("the message published", () -> {
            try {
                // Ride.ride() throws checked exceptions, which the condition lambda cannot
                // declare, so they are rethrown unchecked.
                return Ride.ride().getAsJsonArray("Chat").toString().contains("Estou a caminho.");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // The body is form-encoded, so each + stands for a space.
        Ride.dispatch("/message", "message=Estou+na+portaria");
        Await.until("the passenger's message", () -> Screens.shows(main.get(), "Estou na portaria"));
        assertTrue(Screens.shows(main.get(), main.get().getString(R.string.f_run_user_message)));
    }

    @Test
    public void rideWithAChatOpensIt() throws Exception {
        ActivityController<MainActivity_> main = Ride.onTheWay("chatUri=https://chat.driverapp.example/ride");
        shadowOf(main.get()).clearNextStartedActivities();

        Ride.tap(main.get(), R.id.send_message);

        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chatUri given to Ride.onTheWay must reach ChatActivity unchanged in the webViewUri
        // extra.
        assertEquals("https://chat.driverapp.example/ride", chat.getStringExtra("webViewUri"));
    }
}
