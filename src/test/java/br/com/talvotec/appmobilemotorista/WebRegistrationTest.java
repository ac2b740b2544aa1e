package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterDriverActivity;
import br.com.talvotec.appmobilemotorista.ui.cadastro.faceDetection.FaceTrackerActivity;

/**
 * Web registration. The page is the host: the test hands its URLs (a page finished, a request with
 * its Referer) to the screen's WebViewClient; the camera is the host of the selfie step.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRegistrationTest {

    static final String BASE = "https://driver-webview.example";

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /** A request of the page for one of its resources, sent from the page at referer. */
    static WebResourceRequest request(String url, String referer) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Referer", referer);
            }
        };
    }

    /** FaceTrackerActivity opens the camera; the camera (the host) writes a picture; the selfie screen's result goes back. */
    static void takeSelfie(RegisterDriverActivity register, ShadowActivity.IntentForResult selfie) throws Exception {
        assertEquals(FaceTrackerActivity.class.getName(), selfie.intent.getComponent().getClassName());
        Activity face = Robolectric.buildActivity(FaceTrackerActivity.class, selfie.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(face).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(face).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(face.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        shadowOf(register).receiveResult(selfie.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void preRegisteredDriverSendsTheSelfieTakenWithTheCamera() throws Exception {
        Intent next = Launcher.logIn("98765432100", "87654321");
        RegisterDriverActivity register = Robolectric.buildActivity(RegisterDriverActivity.class, next).setup().get();
        WebView web = register.findViewById(R.id.webView);
        assertEquals(BASE + "/register/init/21987650002", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A page of another site finishing gets no token; the registration's own page does.
        client.onPageFinished(web, "https://outside.example/register/init/21987650002");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        client.onPageFinished(web, BASE + "/register/init/21987650002");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains(
                br.com.talvotec.appmobilemotorista.components.Global.getInstance().getToken().getAccessToken()));

        client.shouldInterceptRequest(web, request(BASE + "/main.js", BASE + "/register/modality"));
        client.shouldInterceptRequest(web, request(BASE + "/main.js", BASE + "/register/selfie/new/3/guid-prereg"));
        ShadowActivity.IntentForResult selfie = shadowOf(register).getNextStartedActivityForResult();
        takeSelfie(register, selfie);
        Await.until("the next page after the photo was sent",
                () -> (BASE + "/register/upload-picture/3").equals(shadowOf(web).getLastLoadedUrl()));
    }

    /** The selfie step's other ends: the camera left without a photo goes back a page; a photo refused shows why and its page. */
    @Test
    public void selfieCancelledOrRefused() throws Exception {
        RegisterDriverActivity register = Robolectric.buildActivity(RegisterDriverActivity.class,
                Launcher.logIn("98765432100", "87654321")).setup().get();
        WebView web = register.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldInterceptRequest(web, request(BASE + "/main.js", BASE + "/register/modality"));
        // The page names another driver than the one logged in.
        client.shouldInterceptRequest(web, request(BASE + "/main.js", BASE + "/register/selfie/new/3/guid-active"));
        ShadowActivity.IntentForResult selfie = shadowOf(register).getNextStartedActivityForResult();

        shadowOf(register).receiveResult(selfie.intent, Activity.RESULT_CANCELED, null);
        assertEquals(BASE + "/register/modality", shadowOf(web).getLastLoadedUrl());

        client.shouldInterceptRequest(web, request(BASE + "/main.js", BASE + "/register/selfie/new/3/guid-active"));
        takeSelfie(register, shadowOf(register).getNextStartedActivityForResult());
        android.app.AlertDialog refused = Await.value("the error dialog", () -> {
            android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing() && shadowOf(shown).getMessage().length() > 0 ? shown : null;
        });
        assertEquals("Motorista guid-active não pertence a esta sessão.",
                shadowOf(refused).getMessage().toString());
        refused.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until("the picture's details page", () -> (BASE + "/register/details-picture/3/2").equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void signUpFromTheLoginScreenGivesThePageTheDeviceAndReturns() throws Exception {
        Activity login = Launcher.launch();
        Screens.tap(login, R.id.buttonRegister);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterDriverActivity register = Robolectric.buildActivity(RegisterDriverActivity.class, started.intent).setup().get();
        WebView web = register.findViewById(R.id.webView);
        assertEquals(BASE + "/register/send-code", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.onPageFinished(web, BASE + "/register/create-account/21987650009");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("sessionStorage.setItem(\"deviceInfo\""));

        client.shouldInterceptRequest(web, request(BASE + "/main.js", BASE + "/register/next-steps"));
        client.shouldInterceptRequest(web, request(BASE + "/main.js", BASE + "/App"));
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Back on the login screen: the new driver is told to log in.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        android.app.Dialog told = Await.value("the dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(login.getString(R.string.already_registered_user),
                ((android.widget.TextView) told.findViewById(android.R.id.message)).getText().toString());
    }
}
