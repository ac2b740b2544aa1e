/*
 * Tests the insurance flow under Robolectric. Each test logs a seeded driver in, opens "Seguro"
 * from the drawer, and walks through the details, offer, disclaimer, request form, terms and
 * add-driver screens by tapping views and answering alerts. Screens are chained by taking the next
 * started intent of the wanted class off the application's queue with started() or find(),
 * building that activity, and idling the main looper after taps so posted work runs. Backend
 * answers are waited for with Await. alert() picks the topmost showing AlertDialog because the
 * main screen, still running, can show dialogs of its own.
 */
package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.util.Collections;
import java.util.Map;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.ui.map.TalvotecMap;
import br.com.talvotec.appmobilemotorista.ui.secure.AddDriverActivity;
import br.com.talvotec.appmobilemotorista.ui.secure.DialogSecure_;
import br.com.talvotec.appmobilemotorista.ui.secure.DisclaimerActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.RequestSecureActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureType;
import br.com.talvotec.appmobilemotorista.ui.secure.SecureDetailsActivity_;
import br.com.talvotec.appmobilemotorista.ui.secure.SulAmericaInsuranceFragment;
import br.com.talvotec.appmobilemotorista.ui.secure.TermsActivity_;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

/**
 * Car insurance from the drawer's "Seguro", against the backend stand-in. Drivers of the seed: 12345678909
 * (a web account: the insurer's page), 83610527986 (an offer never answered, two insured drivers), 62819347096
 * (an active policy that can be renewed) and 81425369782 (a total policy that the insurer lets the driver ask for).
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    @Test
    public void aDriverWithAWebAccountGetsTheInsurersPage() throws Exception {
        // This driver has a web account, so "Seguro" swaps the insurer's fragment into the main
        // screen instead of starting the details screen.
        MainActivity_ home = Launcher.mainScreen();
        drawer(home, R.id.action_options_secure);
        assertTrue(fragment(home) instanceof SulAmericaInsuranceFragment);
        WebView page = home.findViewById(R.id.webViewExtract);
        assertEquals("https://webview.example/car-insurance/init/guid-active/0", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // The page's own requests keep it; one sent from the app's return page ("/App") goes back to the map.
        client.shouldInterceptRequest(page, request("https://webview.example/car-insurance/quote", "https://webview.example/car-insurance/init/guid-active/0"));
        // Idling lets any fragment change the client posts take effect; a request whose Referer is
        // the insurer page itself keeps the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home) instanceof SulAmericaInsuranceFragment);
        // Only the Referer decides here: the file is a stylesheet, yet because the page that asked
        // is under /App, the map replaces the insurer fragment.
        client.shouldInterceptRequest(page, request("https://webview.example/css/app.css", "https://webview.example/App/fim"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home) instanceof TalvotecMap);
    }

    @Test
    public void anActivePolicyIsRenewedThenCancelled() throws Exception {
        MainActivity_ home = mainScreen("62819347096", "62819347");
        FragmentActivity details = details(home);
        // A second details screen is opened before any action, so it still holds the policy as it
        // was before the renewal.
        FragmentActivity stale = details(home);
        // The policy number and end date come from this driver's seeded policy.
        assertTrue(Screens.shows(details, "SA-2026-000213"));
        assertTrue(Screens.shows(details, "20/01/2027"));

        Screens.tap(details, R.id.renew);
        // Renewal asks for confirmation first; only the positive button sends it to the backend.
        answer(AlertDialog.BUTTON_POSITIVE);
        Await.until("the renewal", () -> message(alert()).equals("Renovação enviada com sucesso!"));
        // Dismissing the success alert with its negative button closes the details screen.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(details.isFinishing());

        // A second renewal from a screen opened before the first is refused by the insurer; the screen says so.
        Screens.tap(stale, R.id.renew);
        // Unlike success, the refusal comes as a toast and the stale screen stays open.
        answer(AlertDialog.BUTTON_POSITIVE);
        Await.until("the refusal", () -> "Este seguro não pode ser renovado agora.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        // A fresh screen reads the renewed policy: the end date has moved on a year and the renew
        // button is hidden.
        FragmentActivity renewed = details(home);
        assertTrue(Screens.shows(renewed, "20/01/2028"));
        assertFalse(renewed.findViewById(R.id.renew).isShown());
        Screens.tap(renewed, R.id.cancel);
        answer(AlertDialog.BUTTON_POSITIVE);
        Await.until("the cancellation", () -> message(alert()).startsWith("A sua solicitação de cancelamento"));
        answer(AlertDialog.BUTTON_NEGATIVE);

        // Once cancellation has been asked for, only the pending notice shows: the details layout
        // and the cancel button are hidden.
        FragmentActivity pending = details(home);
        assertTrue(pending.findViewById(R.id.cancelPending).isShown());
        assertFalse(pending.findViewById(R.id.layout_insurance_details).isShown());
        assertFalse(pending.findViewById(R.id.cancel).isShown());
    }

    @Test
    public void theOfferIsPutOffThenTakenForThirdParties() throws Exception {
        // This driver's offer was never answered, so the config flags the popup and the details
        // screen opens the offer dialog.
        MainActivity_ home = mainScreen("83610527986", "83610527");
        assertTrue(Global.getInstance().getMetaDataPreferences().getSecureConfig().isShowPopup());
        FragmentActivity details = details(home);
        // "Not now" clears the popup flag and closes the details screen.
        tap(offer(details), R.id.not_now);
        assertFalse(Global.getInstance().getMetaDataPreferences().getSecureConfig().isShowPopup());
        assertTrue(details.isFinishing());

        // Refused ("Recusado"), the offer comes back the next time.
        FragmentActivity again = details(home);
        // Choosing cover for third parties starts the disclaimer, which loads a fixed page.
        tap(offer(again), R.id.for_third_parties);
        Intent next = started(DisclaimerActivity_.class);
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity_.class, next).setup().get();
        WebView page = disclaimer.findViewById(R.id.webview);
        assertEquals("https://info.example/mais-informacoes/index.html", shadowOf(page).getLastLoadedUrl());

        // The page fails to load: the screen offers to load it again.
        page.loadUrl("about:blank");
        // The page was moved to about:blank just before, so its URL can only match again below if
        // the retry reloaded it. The error callback gets an empty Referer and a null error.
        shadowOf(page).getWebViewClient().onReceivedError(page, request("https://info.example/mais-informacoes/index.html", ""), null);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://info.example/mais-informacoes/index.html", shadowOf(page).getLastLoadedUrl());

        Screens.tap(disclaimer, R.id.agree);
        Intent request = started(RequestSecureActivity_.class);
        // The choice made in the offer travels as the serializable "secureType" extra.
        assertEquals(SecureType.FOR_THIRDS, request.getSerializableExtra("secureType"));
    }

    @Test
    public void aRequestIsCheckedAcceptedWithTheTermsAndAwaitsThePolicy() throws Exception {
        FragmentActivity form = requestScreen();
        Spinner banks = form.findViewById(R.id.bank_spinner);
        // Four entries means the hint at position 0 plus three banks from the backend, so position
        // 2 below is a real bank.
        Await.until("the banks", () -> banks.getCount() == 4);
        assertEquals(form.getString(R.string.bank_hint), banks.getItemAtPosition(0).toString());
        Screens.type(form, R.id.document_text, "12.345.678-9");
        Screens.type(form, R.id.expedition_text, "15/04/2010");
        banks.setSelection(2);
        Screens.type(form, R.id.agency_text, "1234");
        Screens.type(form, R.id.account_text, "56789");
        Screens.type(form, R.id.account_digit_text, "0");
        // Ticking the owner box shows the owner fields, and the form then checks them.
        Screens.tap(form, R.id.checkboxOwner);
        assertTrue(form.findViewById(R.id.layoutOwner).isShown());
        Screens.type(form, R.id.owner_name, "Rita Dona");
        Screens.type(form, R.id.owner_cpf, "27483910550");

        // A chassis with the letter O (read as a zero) is not a chassis.
        Screens.type(form, R.id.chassis_text, "9BWZZZ377VTOO4251");
        Screens.tap(form, R.id.next_button);
        // Besides the error on the chassis field, a general alert comes up; it is dismissed before
        // the next tap.
        assertEquals("Chassi inválido", error(form, R.id.chassis_text));
        assertEquals("Verifique as informações digitadas e tente novamente.", message(ShadowDialog.getLatestDialog()));
        answer(AlertDialog.BUTTON_POSITIVE);

        // The same chassis with zeros in place of the letters passes, so next moves on to the
        // terms.
        Screens.type(form, R.id.chassis_text, "9BWZZZ377VT004251");
        Screens.tap(form, R.id.next_button);
        Intent next = started(TermsActivity_.class);
        Activity terms = Robolectric.buildActivity(TermsActivity_.class, next).setup().get();
        WebView page = terms.findViewById(R.id.webview);
        // The terms arrive asynchronously as data loaded with a base URL, and they include the
        // insured person's name from the seed.
        Await.until("the terms", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Otávio Oferta"));
        // Robolectric does not render the page, so the finished callback is delivered by hand
        // before agreeing.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        Screens.tap(terms, R.id.checkboxAgree);
        Screens.tap(terms, R.id.agree);
        // The details screen starts only after the backend answers the request, so the queue is
        // polled rather than read once.
        Intent after = Await.value("the details", () -> find(SecureDetailsActivity_.class));

        FragmentActivity details = Robolectric.buildActivity(SecureDetailsActivity_.class, after).setup().get();
        // With the request sent but no policy yet, the details screen shows the waiting layout,
        // followed by the success alert.
        Await.until("the request awaiting its policy", () -> details.findViewById(R.id.layout_wait).isShown());
        Await.until("the success message", () -> message(alert()).equals("Em breve, seu seguro de automóvel SulAmérica estará vigente."));
    }

    /** The policy says the driver may ask for the total insurance: the details screen offers it at once. */
    @Test
    public void aTotalPolicyThatMayBeAskedForIsOffered() throws Exception {
        FragmentActivity details = details(mainScreen("81425369782", "81425369"));
        offer(details);
        // offer() has already asserted that the dialog is there; no alert shows alongside it.
        assertNull(alert());
    }

    @Test
    public void insuredDriversAreAddedEditedAndDeletedUpToThree() throws Exception {
        FragmentActivity form = requestScreen();
        RecyclerView list = form.findViewById(R.id.recyclerView);
        // Before any is added, this driver's form lists the two insured drivers from the seed.
        Await.until("the insured drivers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        Screens.tap(form, R.id.textViewAdicionarCondutor);
        Intent add = started(AddDriverActivity.class);
        Activity adding = Robolectric.buildActivity(AddDriverActivity.class, add).setup().get();
        Screens.type(adding, R.id.autoCompleteTextViewNomeCompleto, "Rui Reserva");
        // The birth date is typed without separators; the list later shows it as day/month/year.
        Screens.type(adding, R.id.autoCompleteTextViewDataNascimento, "01021990");
        // The check digit is wrong, so the add button refuses with a toast and the screen stays
        // open.
        Screens.type(adding, R.id.autoCompleteTextViewCpf, "27483910551");
        Screens.tap(adding, R.id.textViewAdicionar);
        assertEquals(adding.getString(R.string.cpf_error), ShadowToast.getTextOfLatestToast());
        // Lets the first tap's posted work run before the CPF is retyped and the button is tapped
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.type(adding, R.id.autoCompleteTextViewCpf, "27483910550");
        Screens.tap(adding, R.id.textViewAdicionar);
        Await.until("the driver added", adding::isFinishing);
        // Activities built separately do not pass results to each other, so the add screen's
        // result is handed to the form by hand.
        shadowOf(form).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        Await.until("three insured drivers", () -> list.getAdapter().getItemCount() == 3);
        // The new driver is appended last, at position 2.
        assertEquals("Rui Reserva", text(list, 2, R.id.textViewNome));
        assertEquals("01/02/1990", text(list, 2, R.id.textViewDataNascimento));
        // The new driver's CPF keeps its mask, as the listed ones.
        assertEquals("274.839.105-50", text(list, 2, R.id.textViewCpf));

        Screens.tap(form, R.id.textViewAdicionarCondutor);
        // With three drivers listed, the add link refuses with a toast.
        assertEquals("Limite máximo de condutores atingido!", ShadowToast.getTextOfLatestToast());

        // row() lays the list out first, because view holders exist only after layout.
        row(list, 0, R.id.imageViewEdit).performClick();
        Intent edit = started(AddDriverActivity.class);
        Activity editing = Robolectric.buildActivity(AddDriverActivity.class, edit).setup().get();
        // The same add screen, opened from a row's edit icon, labels its button SALVAR.
        assertTrue(Screens.shows(editing, "SALVAR"));
        Screens.type(editing, R.id.autoCompleteTextViewNomeCompleto, "Olga Oferta Lima");
        Screens.tap(editing, R.id.textViewAdicionar);
        Await.until("the driver saved", editing::isFinishing);
        shadowOf(form).receiveResult(edit, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        Await.until("the new name", () -> "Olga Oferta Lima".equals(text(list, 0, R.id.textViewNome)));
        // Only the name changed: the row keeps its birth date and masked CPF.
        assertEquals("12/03/1980", text(list, 0, R.id.textViewDataNascimento));
        assertEquals("453.178.296-82", text(list, 0, R.id.textViewCpf));

        // Deleting row 1 moves the driver added earlier from position 2 to position 1.
        row(list, 1, R.id.imageViewDelete).performClick();
        Await.until("two insured drivers", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Rui Reserva", text(list, 1, R.id.textViewNome));
    }

    @Test
    public void theRequestFormNamesEachFieldToMend() throws Exception {
        FragmentActivity form = requestScreen();
        Spinner banks = form.findViewById(R.id.bank_spinner);
        Await.until("the banks", () -> banks.getCount() == 4);
        Screens.type(form, R.id.agency_text, "12");
        Screens.type(form, R.id.account_text, "567");
        Screens.tap(form, R.id.checkboxOwner);
        Screens.type(form, R.id.owner_cpf, "27483910551");
        // The fields are filled just enough to fail each rule once: short agency and account, no
        // document, date, digit, owner name or chassis, and an owner CPF with a wrong check digit.
        Screens.tap(form, R.id.next_button);

        // One tap on next sets an error on every failing field at once, not just the first, and
        // also shows the general alert.
        assertEquals("Digite o número do RG", error(form, R.id.document_text));
        assertEquals("Digite a data de expedição do RG", error(form, R.id.expedition_text));
        assertEquals(form.getString(R.string.invalid_agency), error(form, R.id.agency_text));
        assertEquals(form.getString(R.string.invalid_account), error(form, R.id.account_text));
        assertEquals("Digite um digito de conta válido", error(form, R.id.account_digit_text));
        assertEquals("Digite o nome do proprietário", error(form, R.id.owner_name));
        assertEquals("CPF inválido", error(form, R.id.owner_cpf));
        assertEquals("Digite um chassi válido", error(form, R.id.chassis_text));
        assertEquals("Verifique as informações digitadas e tente novamente.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aDriverWithoutInsuranceIsLetOutOfTheDetails() throws Exception {
        // The config hides the option for this driver, yet the drawer item still starts the
        // details screen, which then finishes by itself.
        MainActivity_ home = mainScreen("39053344705", "39053344");
        assertFalse(Global.getInstance().getMetaDataPreferences().getSecureConfig().isShowSecureOption());
        drawer(home, R.id.action_options_secure);
        FragmentActivity details = Robolectric.buildActivity(SecureDetailsActivity_.class, started(SecureDetailsActivity_.class)).setup().get();
        Await.until("the screen closed", details::isFinishing);
    }

    /** BLLUtil.validateChassi answers true for an INVALID chassis: RequestSecureActivity.isValid reads it so. */
    @Test
    public void theRulesTheFormsRestOn() throws Exception {
        // false means valid: seventeen characters, with case and surrounding spaces ignored.
        assertFalse(BLLUtil.validateChassi("9BWZZZ377VT004251"));
        assertFalse(BLLUtil.validateChassi(" 9bwzzz377vt004251 "));
        // Sixteen characters, the letter O or I, or a dash each make it return true.
        assertTrue(BLLUtil.validateChassi("9BWZZZ377VT00425"));
        assertTrue(BLLUtil.validateChassi("9BWZZZ377VTOO4251"));
        assertTrue(BLLUtil.validateChassi("9BWZZZ377VTI04251"));
        assertTrue(BLLUtil.validateChassi("9BWZZZ377VT-04251"));
        // The owner's CPF is checked unmasked, an insured driver's masked.
        assertTrue(BLLUtil.isValidCPF("27483910550"));
        // The bare and masked forms both pass; a wrong check digit, all-equal digits or ten digits
        // fail.
        assertTrue(BLLUtil.isValidCPF("274.839.105-50"));
        assertFalse(BLLUtil.isValidCPF("274.839.105-51"));
        assertFalse(BLLUtil.isValidCPF("111.111.111-11"));
        assertFalse(BLLUtil.isValidCPF("2748391055"));
        // The expedition date as typed; a stored one that is not a server date is shown as it was typed.
        assertEquals(DateUtils.parseServerDate("2010-04-15"), BLLUtil.formataData("15/04/2010"));
        // Parsing is strict: 31/02 throws instead of rolling over into March.
        assertThrows(ParseException.class, () -> BLLUtil.formataData("31/02/2010"));
        // formateDate returns an empty string for day/month/year input rather than throwing.
        assertEquals("", BLLUtil.formateDate("15/04/2010"));
        // A server timestamp becomes day/month/year, and the time is dropped.
        assertEquals("20/01/2027", DateUtils.formatServerToUser("2027-01-20T00:00:00", true));
    }

    // ------------------------------------------------------------------ what a person does on these screens

    private static MainActivity_ mainScreen(String login, String password) throws Exception {
        // Launcher.logIn returns the main screen's intent for this login, which is built here into
        // a running activity.
        return Robolectric.buildActivity(MainActivity_.class, Launcher.logIn(login, password)).setup().get();
    }

    private static void drawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
    }

    private static Fragment fragment(FragmentActivity screen) {
        // The fragment in main_layout is what the main screen currently shows.
        return screen.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /** "Seguro" in the drawer of a driver without a web account: the details screen, once its answer is shown. */
    private static FragmentActivity details(Activity home) throws Exception {
        drawer(home, R.id.action_options_secure);
        Intent next = started(SecureDetailsActivity_.class);
        FragmentActivity details = Robolectric.buildActivity(SecureDetailsActivity_.class, next).setup().get();
        // Waits for any one outcome of the policy lookup: waiting for a policy, policy details,
        // cancellation pending, or a fragment (the offer dialog) added.
        Await.until("the policy", () -> details.findViewById(R.id.layout_wait).isShown()
                || details.findViewById(R.id.layout_insurance_details).isShown()
                || details.findViewById(R.id.cancelPending).isShown()
                || !details.getSupportFragmentManager().getFragments().isEmpty());
        return details;
    }

    /** The request form, as the offer leads there: "Seguro" → the offer → for third parties → agree. */
    private static FragmentActivity requestScreen() throws Exception {
        // Uses the driver with the unanswered offer, whose details screen opens the offer dialog.
        FragmentActivity details = details(mainScreen("83610527986", "83610527"));
        tap(offer(details), R.id.for_third_parties);
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity_.class, started(DisclaimerActivity_.class)).setup().get();
        Screens.tap(disclaimer, R.id.agree);
        return Robolectric.buildActivity(RequestSecureActivity_.class, started(RequestSecureActivity_.class)).setup().get();
    }

    /** A view of a row of the list, laid out as the screen would. */
    private static View row(RecyclerView list, int position, int id) {
        // Lays the list out at a fixed width of 1080 and a height of at most 1920, because no
        // window does this under Robolectric; without it, no holder is found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        // Gives null when the field has no error.
        return error == null ? null : error.toString();
    }

    private static DialogFragment offer(FragmentActivity details) {
        // The offer is taken as the first fragment of the details screen; the assertion catches
        // anything else.
        DialogFragment offer = (DialogFragment) details.getSupportFragmentManager().getFragments().get(0);
        assertTrue(offer instanceof DialogSecure_);
        return offer;
    }

    private static void tap(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        // Idles so the click's posted work runs before the caller checks its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of that class started (the queue of started screens is the app's: others are passed over). */
    private static Intent started(Class<?> screenClass) {
        Intent next = find(screenClass);
        assertNotNull(screenClass.getSimpleName() + " started", next);
        return next;
    }

    private static Intent find(Class<?> screenClass) {
        // Drains the application's queue of started activities until the wanted class appears.
        // Intents passed over are consumed, and one without a component is skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screenClass.getName())) {
                return next;
            }
        }
        // Null once the queue runs out: started() turns that into a failure, while Await.value
        // keeps polling.
        return null;
    }

    /**
     * The screens' alert on top: the last one shown that still shows. Not the latest dialog: the main screen, still
     * running, shows its own "Conectando…" whenever PubNub connects, and that may come up after the alert.
     */
    private static AlertDialog alert() {
        AlertDialog alert = null;
        // A later shown dialog replaces an earlier one, so the last one still showing wins; the
        // result is null when none shows.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                alert = (AlertDialog) d;
            }
        }
        return alert;
    }

    private static void answer(int button) {
        // Needs an alert to be showing, because alert() returns null otherwise.
        alert().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        // Gives an empty string when there is no dialog or no message view, so Await conditions
        // calling equals or startsWith on the result do not throw.
        View text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    /**
     * Unlike the help test's builder, every request here carries a Referer header and counts as a
     * main-frame request with a gesture, even when the Referer is empty.
     */
    private static WebResourceRequest request(String url, String referer) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Referer", referer); }
        };
    }
}
