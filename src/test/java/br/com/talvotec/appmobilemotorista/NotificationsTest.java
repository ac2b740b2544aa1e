/*
 * Opens the notifications WebView from the drawer and then drives its WebViewClient directly, with
 * shouldOverrideUrlLoading for links and shouldInterceptRequest with a Referer, so the app sees
 * which page is showing. Reaching the selfie page makes the main screen start FaceTrackerActivity.
 * The test answers its camera intent by writing a JPEG to the file the intent names and returning
 * RESULT_OK, then hands that result back to the main screen, which must reload the page visited
 * before the selfie. The second test enters through a launcher intent that carries a push's action
 * extra, and checks which fragment fills R.id.main_layout after login, after back and after a tap
 * on the toolbar bell.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import br.com.talvotec.appmobilemotorista.ui.cadastro.faceDetection.FaceTrackerActivity;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;
import br.com.talvotec.appmobilemotorista.ui.notification.NotificationsFragment;

/**
 * The notifications page (NotificationsFragment's WebView) opens from the drawer, from the toolbar's
 * bell and from a push tapped on the phone; its selfie page opens FaceTrackerActivity, and the photo taken is sent
 * (POST /api/1.0/driver/{guid}/documents/2 on the register host), after which the page before the selfie's comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Every URL asserted below is built from this base, so it must match the base of the pages the
     * app loads.
     */
    private static final String PAGES = "https://driver-webview.example/communication/";

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void selfieFromTheNotificationsPage() throws Exception {
        FragmentActivity main = Launcher.mainScreen();
        NavigationView drawer = main.findViewById(R.id.navigation);
        drawer.getMenu().performIdentifierAction(R.id.action_notifications, 0);
        WebView page = main.findViewById(R.id.webViewExtract);
        // The category page, ending in guid-active, is the first page the drawer entry loads.
        assertEquals(PAGES + "category/guid-active", shadowOf(page).getLastLoadedUrl());

        // A link to another of its pages opens in the page itself.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // False means the WebView loads the link itself instead of the app handling it.
        assertFalse(client.shouldOverrideUrlLoading(page, HelpTest.request(PAGES + "message/77", null)));
        // The pages, one after another, ask for their parts with themselves as Referer.
        for (String visited : new String[]{"category/guid-active", "category/documentos", "message/77", "selfie/guid-active"}) {
            // The Referer, not the requested URL, tells the app which page is showing, and the
            // return value is ignored. Ending on the selfie page is what starts
            // FaceTrackerActivity, and category/documentos, the page just before it, is the one
            // expected back at the end.
            client.shouldInterceptRequest(page, HelpTest.request(PAGES + "api/parts", PAGES + visited));
        }

        Intent selfie = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FaceTrackerActivity.class.getName(), selfie.getComponent().getClassName());
        Activity face = Robolectric.buildActivity(FaceTrackerActivity.class, selfie).setup().get();
        Intent camera = shadowOf(face).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app reads the photo from the file named in EXTRA_OUTPUT, so a 480x640 JPEG at
        // quality 90 is written there before the camera's result is delivered.
        try (OutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because, when EXTRA_OUTPUT is used, the photo is in that file
        // and not in the result.
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(face.isFinishing());

        // Robolectric does not pass a finishing activity's result back to its caller, so the main
        // screen is given FaceTrackerActivity's result code by hand.
        shadowOf(main).receiveResult(selfie, shadowOf(face).getResultCode(), null);
        // The reload happens after the photo is sent, so the test polls for the URL instead of
        // checking it once.
        Await.until("the page before the selfie's", () -> (PAGES + "category/documentos").equals(shadowOf(page).getLastLoadedUrl()));
        // No dialog with the f_ops text may be showing once the page is back.
        assertFalse(Screens.shows(main, main.getString(R.string.f_ops)));
    }

    @Test
    public void pushAndToolbarOpenTheNotifications() throws Exception {
        Launcher.launch();
        // A push tapped on the phone starts the launcher screen with the push's data as extras.
        Intent push = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", "notificacoes");
        Activity login = Robolectric.buildActivity(LoginActivity.class, push).setup().get();
        Screens.type(login, R.id.talvotecEditTextLogin, "12345678909");
        Screens.type(login, R.id.talvotecEditTextPassword, "12345678");
        Screens.tap(login, R.id.buttonLogin);
        // The login answers asynchronously, so the test polls until the next activity is started.
        Intent next = Await.value("the main screen", () -> shadowOf(login).getNextStartedActivity());
        // MainActivity_ is built from the intent the login started, and the push's effect must
        // come through that intent.
        FragmentActivity main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        assertTrue(shown(main) instanceof NotificationsFragment);

        // Back from the notifications returns to the map, so the bell is then tested from
        // TalvotecMap.
        main.onBackPressed();
        assertTrue(shown(main) instanceof TalvotecMap);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The bell is the menu item's action view, so the click goes to that view and not through
        // onOptionsItemSelected.
        toolbar.getMenu().findItem(R.id.btnNotification).getActionView().performClick();
        assertTrue(shown(main) instanceof NotificationsFragment);
    }

    private static Object shown(FragmentActivity main) {
        // Returns whichever fragment currently fills R.id.main_layout, or null if none does.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }
}
