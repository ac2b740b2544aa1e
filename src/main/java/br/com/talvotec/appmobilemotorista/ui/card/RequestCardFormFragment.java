/*
 * Form step of the card request that collects document type, expedition date, document number,
 * mother's name and birth state. Each time the fragment becomes visible, it prefills the fields
 * from the driver data JSON kept in Preferences_. The hosting RequestCardActivity, captured in
 * afterViews, advances the flow and relies on isValid to check the input, hasChanges to compare it
 * with the stored data and buildValues to turn it into a RegisterRequest. All of these need
 * afterViews to have run, because they use activity or the bound views.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.annotation.SuppressLint;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.rest.models.requests.RegisterRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverPersonalData;
import br.com.talvotec.appmobilemotorista.util.TalvotecStringUtils;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.google.gson.Gson;
import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@SuppressLint("NonConstantResourceId")
@EFragment(R.layout.f_requestcard_form)
public class RequestCardFormFragment extends Fragment {

    /**
     * Set in afterViews; next and every preference read depend on it.
     */
    private RequestCardActivity activity;

    @ViewById
    protected Spinner documentTypeSpinner;

    @ViewById
    protected Spinner stateSpinner;

    @ViewById
    protected MaskedEditText expeditionText;

    @ViewById
    protected EditText documentText;

    @ViewById
    protected EditText motherNameText;


    @AfterViews
    void afterViews(){
        activity = (RequestCardActivity) getActivity();
    }

    @Click
    void next(){
        activity.next();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Prefill runs on each change to visible, so fields that have stored values are reset to
        // them; it needs the views and the activity from afterViews.
        if (isVisibleToUser){
            adjustValues();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void adjustValues() {
        Preferences_ prefs = new Preferences_(activity);
        String driverData = prefs.driverData().get();
        // Null or empty stored data leaves the form as it is, and so does a JSON without a
        // personal-data block.
        if (driverData != null && !driverData.isEmpty()) {
            DriverData raw = new Gson().fromJson(driverData, DriverData.class);
            DriverPersonalData data = raw.getPersonalData();
            if (data == null) {
                return;
            }
            // The stored document type is used directly as a spinner position; the count check
            // skips values past the end, e.g. type 3 when there are three entries.
            if (data.getDocumentType() != null && data.getDocumentType() < documentTypeSpinner.getCount()) {
                documentTypeSpinner.setSelection(data.getDocumentType());
            }
            if (data.getExpeditionDate() != null && !data.getExpeditionDate().isEmpty()) {
                expeditionText.setText(DateUtils.formatServerToUser(data.getExpeditionDate()));
            }
            if (data.getDocumentCardNumber() != null && !data.getDocumentCardNumber().isEmpty()) {
                documentText.setText(data.getDocumentCardNumber());
            }
            if (data.getMotherName() != null && !data.getMotherName().isEmpty()) {
                motherNameText.setText(data.getMotherName());
            }
            if (data.getStateNatural() != null && !data.getStateNatural().isEmpty()) {
                stateSpinner.setSelection(getState(data.getStateNatural()));
            }
        }
    }

    /**
     * Matches the stored state against each spinner item's text, ignoring case; with no match it
     * returns 0, which selects the first entry.
     */
    private int getState(String state) {
        int pos = 0;
        for (int i = 0; i < stateSpinner.getAdapter().getCount(); i++) {
            if (stateSpinner.getAdapter().getItem(i).toString().equalsIgnoreCase(state)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Validacao do primeiro passo para requestCard
     * @return true caso valido ; false caso contrario
     */
    public boolean isValid() {
        int errors = 0;
        String rawDate = expeditionText.getUnMaskedString();
        String doc = documentText.getText().toString();
        String mother = motherNameText.getText().toString();
        // Requires exactly eight characters once the mask is stripped; every check runs, so all
        // invalid fields show their errors together rather than only the first.
        if (rawDate.length() != 8) {
            expeditionText.setError(getString(R.string.expedition_error));
            errors++;
        }
        if (doc.length() < 4) {
            documentText.setError(getString(R.string.invalid_document));
            errors++;
        }
        if (mother.length() < 4) {
            motherNameText.setError(getString(R.string.mother_name_error));
            errors++;
        }
        return (errors == 0);
    }

    /**
     * Verifica se houveram modificacoes entre os dados do usuario e o
     * que esta cadastrado
     * @return true caso tenha havido alteracoes, caso contrario false
     */
    public boolean hasChanges() {
        DriverData raw = new Gson().fromJson(new Preferences_(activity).driverData().get(), DriverData.class);
        DriverPersonalData data = raw.getPersonalData();
        if (data == null) {
            //dados devem ser preenchidos
            return true;
        }
        int changes = 0;
        // The date is compared in user format, after the stored server date is converted; each
        // compareData result is added, and any positive total means a change.
        changes += TalvotecStringUtils.compareData(expeditionText.getUnMaskedString(),
                DateUtils.formatServerToUser(data.getExpeditionDate()));
        changes += TalvotecStringUtils.compareData(documentText.getText().toString(), data.getDocumentCardNumber());
        changes += TalvotecStringUtils.compareData(motherNameText.getText().toString(), data.getMotherName());
        // A stored document type that is missing, or that differs from the selected spinner
        // position, adds one.
        changes += ((data.getDocumentType() == null || data.getDocumentType() != documentTypeSpinner
                .getSelectedItemPosition()) ? 1 : 0);
        // The state is compared by the selected item's text, the same text that buildValues sends.
        changes += TalvotecStringUtils.compareData(stateSpinner.getSelectedItem().toString(), data.getStateNatural());
        return changes > 0;
    }

    /**
     * Utilizado no segundo passo da tela;
     * Realiza o agrupamento dos dados do primeiro passo para posterior envio para
     * servidor. Tais dados sao unidos com a realizacao do passo posterior.
     * @return requisicao com os dados
     */
    public RegisterRequest buildValues() {
        Preferences_ prefs = new Preferences_(activity);
        String driverData = prefs.driverData().get();
        DriverData raw = new Gson().fromJson(driverData, DriverData.class);
        DriverPersonalData data = raw.getPersonalData();
        RegisterRequest request = new RegisterRequest();
        // The masked text goes to formatDateToServer here, whereas isValid and hasChanges read the
        // unmasked digits.
        request.setExpeditionDate(DateUtils.formatDateToServer(expeditionText.getText().toString()));
        // The spinner position is the document type, matching how adjustValues restores it.
        request.setDocumentType(documentTypeSpinner.getSelectedItemPosition());
        request.setDocumentCardNumber(documentText.getText().toString());
        request.setStateNatural(stateSpinner.getSelectedItem().toString());
        // Document country is always sent as BR.
        request.setDocumentCountry("BR");
        request.setMotherName(motherNameText.getText().toString());
        // Name, birthday and gender are not on this form; they are copied from the stored personal
        // data, when there is any.
        if (data != null) {
            request.setName(data.getName());
            request.setBirthday(data.getBirthday());
            request.setGender(data.getGender());
        }
        return request;
    }
}
