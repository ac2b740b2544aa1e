/*
 * Tests the document screens reached from My Account. openEntry turns an entry click into the
 * screen it starts, galleryRequest goes through the photo tips and chooser to the app's gallery
 * request, and pickRotateAndSave answers that request with a generated JPEG and drives the
 * preview. The first test sends the vehicle document and checks that it stays checked after
 * reopening. The second opens the status list and the details of a rejected document, then repeats
 * the upload with the backend stopped. Tests run in name order, so the stopping test runs last.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import br.com.talvotec.appmobilemotorista.components.DocumentGridItemView;
import br.com.talvotec.appmobilemotorista.ui.cadastro.DocumentStatusActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.DocumentStatusDetailsActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterVehicleActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.SendDocsActivity_;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;

/**
 * Documents. The gallery is the host: the test answers the app's pick request with a picture; the
 * app's preview, rotation and crop do the rest, then the multipart upload to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DocumentsTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // Granting camera and storage before each test makes the app's permission checks succeed
        // without a permission dialog getting in the way of the photo flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static <T extends Activity> T openEntry(MyAccountActivity_ account, int entry, Class<T> screen) {
        MyAccountTest.entry(account, entry).findViewById(R.id.main_layout).performClick();
        // The entry is started for a result, so its intent is read from the for-result queue.
        Intent intent = shadowOf(account).getNextStartedActivityForResult().intent;
        // Robolectric also records the same start in the plain started-activity queue; draining it
        // here keeps later getNextStartedActivity calls, such as the wait for My Account, from
        // returning this start.
        shadowOf(account).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks the parent of the view with that id rather than the view itself; the tests use it for
     * the chooser's btn1, the gallery choice.
     */
    static void tapDialogButton(Activity activity, int id) {
        ((View) activity.findViewById(id).getParent()).performClick();
    }

    /** The photo tips, then the chooser's "gallery": returns the app's pick request. */
    static ShadowActivity.IntentForResult galleryRequest(FragmentActivity screen) throws Exception {
        // Waits for both the fragment and its view, because the dismiss button is looked up in the
        // view, which can still be null just after the fragment is added.
        Await.until("the photo tips", () -> screen.getSupportFragmentManager().findFragmentByTag("TooltipDialog") != null
                && screen.getSupportFragmentManager().findFragmentByTag("TooltipDialog").getView() != null);
        screen.getSupportFragmentManager().findFragmentByTag("TooltipDialog").getView().findViewById(R.id.dismissDailog).performClick();
        Await.until("the chooser", () -> Screens.shows(screen, screen.getString(R.string.galeria)));
        tapDialogButton(screen, R.id.btn1);
        ShadowActivity.IntentForResult pick = Await.value("the gallery", () -> shadowOf(screen).getNextStartedActivityForResult());
        // Drains the duplicate record of the pick request, as openEntry does.
        shadowOf(screen).getNextStartedActivity();
        return pick;
    }

    /** The gallery answers with a picture; the preview loads it, rotates it and saves the crop. */
    static void pickRotateAndSave(FragmentActivity screen, ShadowActivity.IntentForResult pick) throws Exception {
        // A 60×40 ARGB bitmap compressed as JPEG at quality 90 into the cache directory; its file
        // URI is the gallery's answer.
        File picture = new File(screen.getCacheDir(), "document.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult delivers the answer to the screen's onActivityResult under the original
        // pick request, with RESULT_OK and the picture's URI as data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        androidx.fragment.app.DialogFragment preview = Await.value("the preview",
                () -> (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PreviewPhoto"));
        // Rotate and save are clicked only once the preview image has a drawable, meaning the
        // picture has been decoded into the preview.
        Await.until("the picture in the preview", () -> preview.getView() != null
                && ((android.widget.ImageView) preview.getView().findViewById(R.id.preview)).getDrawable() != null);
        preview.getView().findViewById(R.id.rotate).performClick();
        preview.getView().findViewById(R.id.save_button).performClick();
    }

    @Test
    public void sendTheMissingDocumentAndReturnToMyAccount() throws Exception {
        // Entry 4 of My Account is the documents entry in both tests; the screen it opens depends
        // on the logged-in driver.
        MyAccountActivity_ account = MyAccountTest.myAccount("71428793860", "71428793");
        SendDocsActivity_ send = openEntry(account, 4, SendDocsActivity_.class);
        AbsListView grid = send.findViewById(R.id.items);
        Await.until("the documents", () -> grid.getChildCount() > 0);
        DocumentGridItemView vehicleDocument = send.findViewById(R.id.doc_car_item);
        assertFalse(vehicleDocument.isChecked());

        // The gallery is left without a picture: no preview, nothing sent.
        vehicleDocument.findViewById(R.id.main_layout).performClick();
        // A cancelled pick with null data must not open the PreviewPhoto fragment.
        shadowOf(send).receiveResult(galleryRequest(send).intent, Activity.RESULT_CANCELED, null);
        assertNull(send.getSupportFragmentManager().findFragmentByTag("PreviewPhoto"));

        vehicleDocument.findViewById(R.id.main_layout).performClick();
        pickRotateAndSave(send, galleryRequest(send));

        // A successful upload starts My Account and finishes the send screen; the wait covers the
        // upload's round trip.
        Intent next = Await.value("my account again", () -> shadowOf(send).getNextStartedActivity());
        assertEquals(MyAccountActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(vehicleDocument.isChecked());
        assertTrue(send.isFinishing());

        // The stand-in keeps it sent; with every document sent, so is the part.
        MyAccountActivity_ again = Robolectric.buildActivity(MyAccountActivity_.class, next).setup().get();
        Await.until("the entries", () -> ((ViewGroup) again.findViewById(R.id.items)).getChildCount() > 0);
        ImageView documents = MyAccountTest.entry(again, 4).findViewById(R.id.icon_status);
        assertEquals(R.drawable.check_status, shadowOf(documents.getDrawable()).getCreatedFromResId());
        SendDocsActivity_ reopened = openEntry(again, 4, SendDocsActivity_.class);
        Await.until("the documents", () -> ((AbsListView) reopened.findViewById(R.id.items)).getChildCount() > 0);
        // Reopening shows the vehicle document checked again, because the backend now has it as
        // sent.
        assertTrue(((DocumentGridItemView) reopened.findViewById(R.id.doc_car_item)).isChecked());
    }

    @Test
    public void statusListAndDetailsOfARejectedDocument() throws Exception {
        MyAccountActivity_ account = MyAccountTest.myAccount("86288366757", "86288366");
        DocumentStatusActivity_ list = openEntry(account, 4, DocumentStatusActivity_.class);
        AbsListView items = list.findViewById(R.id.items);
        // The first row here is a document still on approval, and the charter row is the rejected
        // one.
        Await.until("the documents", () -> items.getChildCount() > 0);

        // A document on approval cannot be opened: the screen says so instead.
        items.getChildAt(0).findViewById(R.id.main_layout).performClick();
        Await.until("the notice", () -> Screens.shows(list, "Aviso"));
        // Clicking a document on approval shows the "Aviso" text and starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());

        // Finds the charter row by its title; the loop keeps the last match, and if there is none,
        // charter stays null and the click below throws NullPointerException.
        View charter = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(list.getString(R.string.charter_title))) {
                charter = items.getChildAt(i);
            }
        }
        charter.findViewById(R.id.main_layout).performClick();
        // This intent is kept so a second details screen can be built from it for the failure
        // case.
        Intent detailsIntent = shadowOf(list).getNextStartedActivity();
        DocumentStatusDetailsActivity_ details = Robolectric.buildActivity(DocumentStatusDetailsActivity_.class, detailsIntent).setup().get();
        assertEquals("Documento ilegível.", ((TextView) details.findViewById(R.id.description)).getText().toString());
        // For this rejected document the details show both the rejection text and the digits
        // field.
        assertTrue(details.findViewById(R.id.digits).isShown());

        Screens.tap(details, R.id.goToForm);
        assertEquals(RegisterVehicleActivity_.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        Screens.tap(details, R.id.chooseFile);
        pickRotateAndSave(details, galleryRequest(details));
        // As on the send screen, a successful upload starts My Account and finishes the details
        // screen.
        Intent next = Await.value("my account again", () -> shadowOf(details).getNextStartedActivity());
        assertEquals(MyAccountActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(details.isFinishing());

        // An upload that cannot reach the server leaves the screen open, with the error. This test runs last (the
        // class's name order): the stand-in it stops keeps no session for a later test.
        DocumentStatusDetailsActivity_ again = Robolectric.buildActivity(DocumentStatusDetailsActivity_.class, detailsIntent).setup().get();
        // The backend is stopped before the pick, so the upload after save cannot reach the
        // server.
        Backend.stop();
        Screens.tap(again, R.id.chooseFile);
        // The photo tips show only the first time.
        Await.until("the chooser", () -> Screens.shows(again, again.getString(R.string.galeria)));
        tapDialogButton(again, R.id.btn1);
        // The pick request is read directly, without the tips step that galleryRequest waits for.
        pickRotateAndSave(again, Await.value("the gallery", () -> shadowOf(again).getNextStartedActivityForResult()));
        // The failure shows up only as the latest toast's text, which the wait compares with
        // error_upload_docs.
        Await.until("the error", () -> again.getString(R.string.error_upload_docs).equals(ShadowToast.getTextOfLatestToast()));
        // Screens.started returns null here, so no My Account start was recorded and the screen
        // stays open.
        assertNull(Screens.started(again, MyAccountActivity_.class));
        assertFalse(again.isFinishing());
    }
}
