package br.com.talvotec.appmobilemotorista.ui.secure;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.rest.SecureAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.AddDriverRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.AddDriverResponse;

import butterknife.ButterKnife;

import com.vicmikhailau.maskededittext.MaskedEditText;
import com.vicmikhailau.maskededittext.MaskedWatcher;

/**
 * Form that adds a driver, or edits one passed in the extras. It finishes with RESULT_OK after a
 * successful save and with RESULT_CANCELED from toolbar navigation.
 */
public class AddDriverActivity extends TalvotecActivity{

    /**
     * Extra key; a non-null value under it switches the screen to edit mode.
     */
    public static String BUNDLE_ADD_DRIVER = "br.com.talvotec.appmobilemotorista.ui.secure.AddDriverActivity.BUNDLE_ADD_DRIVER";

    public Toolbar mToolbar;

    public TextView textViewAdicionar;

    public AutoCompleteTextView autoCompleteTextViewNomeCompleto;

    public MaskedEditText autoCompleteTextViewDataNascimento;

    public MaskedEditText autoCompleteTextViewCpf;

    protected MaskedWatcher watcher;
    private AddDriverResponse driver;

    public AddDriverActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_driver);
        // Views must be bound before the watcher is attached and the fields are filled, or those
        // fields are still null.
        ButterKnife.bind(this);

        // Every digit in the pattern becomes '*', so the watcher gets "***.***.***-**": 11 typed
        // characters grouped 3.3.3-2.
        watcher = new MaskedWatcher("999.999.999-99".replaceAll("[0-9]", "*"));
        autoCompleteTextViewCpf.addTextChangedListener(watcher);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A non-null driver puts the screen in edit mode: the button reads "SALVAR", the
            // fields are prefilled, and addDriver sends an update that carries this driver's id
            // instead of a create.
            driver = (AddDriverResponse) bundle.get(AddDriverActivity.BUNDLE_ADD_DRIVER);
            if (driver != null) {
                textViewAdicionar.setText("SALVAR");
                loadViews();
            }
        }

        setupActionBar();
    }

    private void loadViews() {
        // Runs after the CPF watcher is attached, so the prefilled document also passes through
        // the mask.
        autoCompleteTextViewDataNascimento.setText(driver.getDataNasc());
        autoCompleteTextViewCpf.setText((driver.getDocumento()));
        autoCompleteTextViewNomeCompleto.setText(driver.getNome());
    }

    @Override
    public Class<?> getService() {
        return null;
    }

    /**
     * Does nothing when isValid fails; isValid has already shown the reason.
     */
    public void addDriver() {
        if (isValid()) {
            BLLUtil.hideKeyboard(autoCompleteTextViewDataNascimento);

            AddDriverRequest addDriverRequest = new AddDriverRequest();
            addDriverRequest.setDataNasc(autoCompleteTextViewDataNascimento.getText().toString());
            addDriverRequest.setDocumento(autoCompleteTextViewCpf.getText().toString());
            addDriverRequest.setNome(autoCompleteTextViewNomeCompleto.getText().toString());

            // The loading state stays on after success because the activity finishes. Only the
            // error paths call endLoading, so the form can be submitted again.
            startLoading();

            if (driver == null) {
                SecureAPIClient.getInstance().addDriver(addDriverRequest, new ResultCallback<Void>() {
                    @Override
                    public void success(Void result) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void error(RestError error) {
                        endLoading();
                        Toast.makeText(
                                AddDriverActivity.this,
                                error.getMessage(),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
            } else {
                // The id from the passed driver is the only field that marks this request as an
                // update.
                addDriverRequest.setId(driver.getId());
                SecureAPIClient.getInstance().updateDriver(addDriverRequest, new ResultCallback<Void>() {
                    @Override
                    public void success(Void result) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void error(RestError error) {
                        endLoading();
                        Toast.makeText(
                                AddDriverActivity.this,
                                error.getMessage(),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });
            }
        }
    }

    /**
     * Checks run in the order name, birth date, document and stop at the first failure, so at most
     * one toast shows. The birth date is checked only by length: any 10-character text passes and
     * nothing parses it.
     */
    public boolean isValid() {
        if (autoCompleteTextViewNomeCompleto.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.invalid_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (autoCompleteTextViewDataNascimento.getText().toString().length() != 10) {
            Toast.makeText(this, R.string.invalid_birthday, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!BLLUtil.isValidCPF(autoCompleteTextViewCpf.getText().toString())) {
            Toast.makeText(this, R.string.cpf_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    protected void setupActionBar() {
        setSupportActionBar(mToolbar);
        // Back navigation reports RESULT_CANCELED, so the caller can tell it apart from a save.
        mToolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        });


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle("Adicionar condutor");
        }
    }
}
