/*
 * Drives the four registration forms that the account screen opens. Each test opens my account as
 * one driver and taps one entry by index (0 personal data, 1 address, 2 vehicle, 3 financial). It
 * then builds the started form from the captured intent. Most tests first make the form refuse a
 * bad field, checking that field's error and that the form stays open, then correct it and send.
 * sent() waits for the form to finish with RESULT_OK, hands that result to my account and waits
 * until the same entry's status icon is the approving drawable. open() must run before sent(),
 * since sent() replays the intent that open() stored.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import br.com.talvotec.appmobilemotorista.utils.Preferences_;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;

/**
 * The forms that my account opens (personal data, address, vehicle, financial) for the seed's
 * pre-registered driver, whose parts hold little or no data yet; each form's checks, then the form sent, stored by
 * the stand-in and read back by my account, whose entry then shows the part on approval.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFormsTest {

    /**
     * The account screen built in setUp; open() and sent() both work through it, so each test uses
     * this one instance throughout.
     */
    MyAccountActivity_ account;
    /**
     * The start request captured by the last open(); sent() returns the result against its intent,
     * so it always refers to the form currently under test.
     */
    ShadowActivity.IntentForResult opened;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        // Built after the reset, so my account loads its entries from the reset data.
        account = MyAccountTest.myAccount("71428793860", "71428793");
    }

    /** Taps my account's entry and brings the form it starts to the resumed state. */
    <T extends Activity> T open(int entry, Class<T> form) {
        // Robolectric does not launch the form: the shadow only records the intent that my account
        // starts for a result, and the next line takes it.
        MyAccountTest.entry(account, entry).findViewById(R.id.main_layout).performClick();
        opened = shadowOf(account).getNextStartedActivityForResult();
        // Checks that the entry index leads to the expected form, so a wrong index fails here
        // rather than inside the form's own checks.
        assertEquals(form.getName(), opened.intent.getComponent().getClassName());
        // setup() runs create, start, post-create and resume, so the form's views and its loaded
        // data are in place when it returns.
        return Robolectric.buildActivity(form, opened.intent).setup().get();
    }

    /** The form closes with RESULT_OK; my account reloads the parts and the entry shows its part on approval. */
    void sent(Activity form, int entry) throws Exception {
        // The form finishes on its own after its send completes, so this polls rather than
        // checking once.
        Await.until("the form to close", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not pass results between activities, so the form's RESULT_OK is handed
        // to my account by hand, which makes it reload the parts.
        shadowOf(account).receiveResult(opened.intent, Activity.RESULT_OK, null);
        ImageView status = MyAccountTest.entry(account, entry).findViewById(R.id.icon_status);
        // The entry is looked up again on each poll instead of reusing a view found earlier, so
        // the check sees the entry as it is after the reload. It passes once the status icon was
        // created from ic_approving.
        Await.until("the part on approval", () -> MyAccountTest.entry(account, entry) != null
                && shadowOf(((ImageView) MyAccountTest.entry(account, entry).findViewById(R.id.icon_status)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_approving);
    }

    @Test
    public void personalData() throws Exception {
        Activity form = open(0, br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterActivity_.class);
        // The form opens prefilled with the driver's stored data.
        assertEquals("Maria Formulario", ((EditText) form.findViewById(R.id.mother_name_text)).getText().toString());
        assertEquals("Fabio Formulario", ((EditText) form.findViewById(R.id.name_text)).getText().toString());

        // "Fab" is refused with invalid_name and the form stays open; the longer name is then
        // accepted and sent.
        Screens.type(form, R.id.name_text, "Fab");
        Screens.tap(form, R.id.next_button);
        assertEquals(form.getString(R.string.invalid_name), ((EditText) form.findViewById(R.id.name_text)).getError().toString());
        assertFalse(form.isFinishing());

        Screens.type(form, R.id.name_text, "Fabio Formulario Souza");
        Screens.tap(form, R.id.next_button);
        sent(form, 0);
        // The sent name also ends up in the driver data preferences.
        assertTrue(new Preferences_(account).driverData().get().contains("Fabio Formulario Souza"));
    }

    @Test
    public void addressFromTheCep() throws Exception {
        Activity form = open(1, br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterAddressActivity_.class);
        Spinner states = form.findViewById(R.id.state_spinner);
        // The states are awaited before the CEP is typed, because the lookup's state is later read
        // from this spinner's selected item.
        Await.until("the states", () -> states.getAdapter().getCount() == 2);

        // Typing the CEP starts the address lookup; the fields fill asynchronously, hence the
        // waits that follow.
        Screens.type(form, R.id.cep_text, "20040020");
        EditText street = form.findViewById(R.id.address_text);
        Await.until("the address of the CEP", () -> "Rua da Assembleia".equals(street.getText().toString()));
        // A street that came from the lookup is locked against editing.
        assertFalse(street.isEnabled());
        assertEquals("Centro", ((EditText) form.findViewById(R.id.neighborhood_text)).getText().toString());
        assertEquals("RJ", ((br.com.talvotec.appmobilemotorista.rest.models.responses.State) states.getSelectedItem()).getStateInitials());
        AutoCompleteTextView city = form.findViewById(R.id.city_spinner);
        // The city fills after the state, so it gets its own wait.
        Await.until("the city", () -> "Rio de Janeiro".equals(city.getText().toString()));

        // The number was forgotten.
        Screens.tap(form, R.id.next_button);
        assertEquals(form.getString(R.string.invalid_number), ((EditText) form.findViewById(R.id.number_text)).getError().toString());

        // With the number filled in, the same address is accepted.
        Screens.type(form, R.id.number_text, "100");
        Screens.tap(form, R.id.next_button);
        sent(form, 1);
    }

    @Test
    public void vehicle() throws Exception {
        Activity form = open(2, br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterVehicleActivity_.class);
        Spinner models = form.findViewById(R.id.modelSpinner);
        // The models are awaited before one is chosen, since they load only after the form opens.
        Await.until("the models of the first manufacturer", () -> models.getAdapter().getCount() == 2);
        assertEquals(16, ((Spinner) form.findViewById(R.id.yearSpinner)).getAdapter().getCount());
        // The metadata does not offer insurance: no insured drivers.
        assertFalse(form.findViewById(R.id.linearLayoutAddDrivers).isShown());

        // Permission and charter are filled so that the plate is the only field left to refuse:
        // "ABC12" gives invalid_plate, while "ABC1D23" passes.
        Screens.type(form, R.id.placeText, "ABC12");
        Screens.type(form, R.id.permissionText, "P-2026");
        Screens.type(form, R.id.charterText, "A-77");
        Screens.tap(form, R.id.next_button);
        assertEquals(form.getString(R.string.invalid_plate), ((EditText) form.findViewById(R.id.placeText)).getError().toString());

        Screens.type(form, R.id.placeText, "ABC1D23");
        // The second model is chosen before sending.
        models.setSelection(1);
        Screens.tap(form, R.id.next_button);
        sent(form, 2);
    }

    @Test
    public void financialWithThePaymentProblem() throws Exception {
        // Typed as FragmentActivity so the status dialog can be found through its support fragment
        // manager.
        FragmentActivity form = open(3, br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterFinancialActivity_.class);
        // The rejected card account: the payment-problem dialog.
        DialogFragment dialog = Await.value("the status dialog",
                () -> (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DialogStatus"));
        // The fragment can be found before its view exists, so the title is read only once the
        // view is there.
        Await.until("the dialog's view", () -> dialog.getView() != null);
        assertEquals(form.getString(R.string.status_financial_problem_title),
                ((TextView) dialog.getView().findViewById(R.id.statusTitle)).getText().toString());
        // The dialog is dismissed before the bank fields are used.
        dialog.dismiss();
        Spinner banks = form.findViewById(R.id.bank_spinner);
        Await.until("the banks", () -> banks.getAdapter().getCount() == 4);

        // The third bank is chosen; agency "12" is refused with invalid_agency, and "1234" then
        // passes with the debit box ticked.
        banks.setSelection(2);
        Screens.type(form, R.id.agency_text, "12");
        Screens.type(form, R.id.account_text, "45678");
        Screens.type(form, R.id.account_digit_text, "9");
        ((CheckBox) form.findViewById(R.id.check_debit)).setChecked(true);
        Screens.tap(form, R.id.next_button);
        assertEquals(form.getString(R.string.invalid_agency), ((EditText) form.findViewById(R.id.agency_text)).getError().toString());

        Screens.type(form, R.id.agency_text, "1234");
        Screens.tap(form, R.id.next_button);
        sent(form, 3);
    }

    /** Leaving a form whose part was rejected asks first: "continue" keeps the form, "interrupt" leaves it. */
    @Test
    public void leavingARejectedPartAsksFirst() throws Exception {
        FragmentActivity form = open(3, br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterFinancialActivity_.class);
        // Waits for the banks so the form has finished loading before back is pressed.
        Await.until("the banks", () -> ((Spinner) form.findViewById(R.id.bank_spinner)).getAdapter().getCount() == 4);

        form.onBackPressed();
        com.afollestad.materialdialogs.MaterialDialog ask = (com.afollestad.materialdialogs.MaterialDialog)
                Await.value("the question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertEquals(form.getString(R.string.break_register_title), ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button is "continue": the question closes and the form stays open.
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // ask is reassigned below, so the lambda needs this effectively final copy.
        com.afollestad.materialdialogs.MaterialDialog first = ask;
        Await.until("the question closed", () -> !first.isShowing());
        assertFalse(form.isFinishing());

        form.onBackPressed();
        // The second question is read at once, without waiting; its positive button is
        // "interrupt", and the form finishes.
        ask = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until("the form to close", form::isFinishing);
    }

    /** A form sent unchanged only closes: nothing is sent, no result. */
    @Test
    public void unchangedPersonalDataOnlyCloses() throws Exception {
        Activity form = open(0, br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterActivity_.class);
        // The form opens with the stored marital status selected, and nothing is changed before
        // the tap.
        assertEquals("Casado(a)", ((Spinner) form.findViewById(R.id.marital_status_spinner)).getSelectedItem().toString());

        Screens.tap(form, R.id.next_button);

        assertTrue(form.isFinishing());
        // RESULT_CANCELED is Android's default when no result was set, which matches a form that
        // finished without sending.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
    }
}
