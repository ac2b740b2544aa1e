/*
 * Generic base for registration form screens that edit one BaseDataDriver subtype, T.
 * baseAfterInject calls populateData to fill data. baseAfterViews sets up the toolbar and, when
 * canEdit is false, hides next_button and calls disableFields. save runs isValid, then hasChange,
 * then populateRequest and doRequest. callback is the shared handler for such a request: on
 * success it shows getSuccessMessage, sets RESULT_OK and finishes, and on failure it shows a
 * toast.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentItemStatus;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDataDriver;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.ValidateRequest;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

public abstract class BaseRegisterFormActivity<T extends BaseDataDriver> extends TalvotecActivity {

    /**
     * When false, baseAfterViews makes the screen read-only, so it must be set before that runs.
     */
    protected boolean canEdit = true;
    protected T data;
    protected Toolbar appToolbar;
    protected Preferences_ prefs;

    public BaseRegisterFormActivity() {
        super(false);
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    void baseAfterInject(){
        populateData();
    }

    void baseAfterViews(){
        setSupportActionBar(appToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(!canEdit){
            findViewById(R.id.next_button).setVisibility(View.GONE);
            disableFields();
        }
    }

    /**
     * Loading starts before validation, so each early return calls endLoading itself. An unchanged
     * form closes without a request and without setting a result. On the request path, only
     * callback ends the loading.
     */
    void save(){
        startLoading(getString(R.string.f_loading));
        if(!isValid()) {
            endLoading();
            return;
        }
        if(!hasChange()){
            endLoading();
            finish();
            return;
        }

        populateRequest();
        doRequest();
    }

    protected abstract void populateData();

    public abstract boolean isValid();

    @Override
    public void onBackPressed() {
        // Missing data or a missing status goes straight back. Otherwise the confirmation appears
        // only when the driver is not ACTIVE and the item is not ACTIVE, ON_APPROVAL or
        // PRE_REGISTER. For example, a REJECTED item for a driver on approval prompts, while a
        // PRE_REGISTER item does not.
        if(getData() != null && getData().getStatus() != null) {
            DriveRegisterStatus status = DriveRegisterStatus.getStatus(Global.getInstance().getCurrentUser().getStatus());
            DocumentItemStatus itemStatus = DocumentItemStatus.getStatus(getData().getStatus());
            if (status != DriveRegisterStatus.ACTIVE && itemStatus != DocumentItemStatus.ACTIVE
                    && itemStatus != DocumentItemStatus.ON_APPROVAL && itemStatus != DocumentItemStatus.PRE_REGISTER) {
                new MaterialDialog.Builder(this)
                        .title(R.string.break_register_title)
                        .content(R.string.break_register_text)
                        .positiveText(getString(R.string.f_interrupt).toUpperCase())
                        .negativeText(getString(R.string.continuar_cadastro).toUpperCase())
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                BaseRegisterFormActivity.super.onBackPressed();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else
                super.onBackPressed();
        }else
            super.onBackPressed();
    }

    protected abstract void disableFields();

    protected abstract boolean hasChange();

    protected abstract void populateRequest();

    protected abstract void doRequest();

    /**
     * Compares each item's toString with value, ignoring case, and stops at the first match. When
     * nothing matches it returns 0, the same as a match at the first position.
     */
    public int positionByValueInSpinner(String value, Spinner spinner){
        int position = 0;

        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if(spinner.getAdapter().getItem(i).toString().equalsIgnoreCase(value)) {
                position = i;
                break;
            }
        }

        return position;
    }

    protected T getData() {
        return  data;
    }

    protected String getErrorMessage() {
        return getString(R.string.error_update_data);
    }

    public DriverData getDriverData() {
        // Parses the stored driverData JSON again on every call.
        return new Gson().fromJson(prefs.driverData().get(), DriverData.class);
    }


    protected abstract String getSuccessMessage();

    protected ResultCallback<ValidateRequest> callback = new ResultCallback<ValidateRequest>() {
        @Override
        public void success(ValidateRequest result) {
            // An error result shows the server's message and keeps the screen open for correction.
            // A null result counts as a success.
            if (result != null && result.isError()) {
                endLoading();
                Toast.makeText(BaseRegisterFormActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                endLoading();
                Toast.makeText(BaseRegisterFormActivity.this, getSuccessMessage(), Toast.LENGTH_SHORT).show();
                BaseRegisterFormActivity.this.setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void error(RestError error) {
            endLoading();
            // A 403 shows the server's own message. Every other error shows getErrorMessage, which
            // subclasses can override.
            if (error.getStatusCode() == 403)
                Toast.makeText(BaseRegisterFormActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(BaseRegisterFormActivity.this, getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    };

}
