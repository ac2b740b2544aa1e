/*
 * Lets a user request a password reset, by CPF or by email depending on the stored country.
 * onCreate inflates the layout, binds the views and sets up the toolbar, then confirmCountry sets
 * isBR once and updateUI shows the matching field and subtitle. changePassword validates the shown
 * field, disables input, starts a loading indicator and calls one of two API client methods. The
 * callback re-enables input on both outcomes: on failure it maps 401, 403 and 404 to tracked
 * events and messages, and on success it shows a dialog that closes the screen. editCPF reformats
 * a valid CPF in place, and resultCPF refocuses the field after an error dialog.
 */
package br.com.talvotec.appmobilemotorista.ui.profile;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.components.TalvotecEditText;
import br.com.talvotec.appmobilemotorista.rest.PasswordAPIClient;
import br.com.talvotec.appmobilemotorista.rest.RestUtils;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.util.LoadingUtils;
import br.com.talvotec.appmobilemotorista.util.TalvotecTrackerUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import retrofit.client.Response;

/**
 * Esqueceu senha. Pode alterar pelo CPF
 *
 */
public class ForgotPasswordActivity extends TalvotecActivity {

    @Bind(R.id.app_toolbar)
    public Toolbar mToolbar;

    @Bind(R.id.txtCPF)
    TalvotecEditText txtCPF;

    @Bind(R.id.btnSend)
    Button btnSend;

    @Bind(R.id.editTextEmail)
    TalvotecEditText mEditTextEmail;

    @Bind(R.id.textViewTitle)
    TextView mTextViewTitle;

    @Bind(R.id.textViewSubtitle)
    TextView mTextViewSubtitle;

    /**
     * Starts false and is set only by confirmCountry. updateUI, changePassword and resultCPF all
     * branch on it, so it must be set before the user can press send.
     */
    private boolean isBR = false;

    public ForgotPasswordActivity(){
        super(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_forgot_password);

        // View injection with Butterknife
        ButterKnife.bind(this);

        // Everything from here on uses the bound fields, so it must run after ButterKnife.bind, or
        // these calls would throw NullPointerException.
        setupActionBar();

        // The same listener object is attached again in updateUI on the CPF path, so the second
        // call replaces it with itself.
        txtCPF.setEditTextListener(editCPF);

        confirmCountry();

    }

    @Override
    public Class<?> getService() {
        return null;
    }


    /*
            CONFIRM COUNTRY
         */
    private void confirmCountry()
    {
        // Only a country id of exactly 1, or no country set, takes the CPF path. Any other id, or
        // a different one later, shows the email field instead.
        isBR = Global.getInstance().getCountry() == null || Global.getInstance()
                        .getCountry().getCountryId() == 1;

        updateUI();
    }

    /**
     * Only ever makes views visible and never hides any, so the field not used on this path keeps
     * whatever visibility the layout gives it.
     */
    private void updateUI() {

        if(isBR){
            txtCPF.setVisibility(View.VISIBLE);
            txtCPF.setEditTextListener(editCPF);

            mTextViewSubtitle.setText(getString(R.string.f_forget_cpf_subtitle));
        }
        else{
            mEditTextEmail.setVisibility(View.VISIBLE);

            mTextViewSubtitle.setText(getString(R.string.f_forget_email_subtitle));

        }


        // The title and the send button are shown on both paths.
        mTextViewTitle.setVisibility(View.VISIBLE);

        btnSend.setVisibility(View.VISIBLE);

    }

    /*
            SETUP TOOLBAR
         */

    protected void setupActionBar(){

        // Define a ActionBar como a personalizada
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pegamos a action bar da activity
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            // Habilita o botão de "Voltar"
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.forgot_password));


        }

        // The status is checked once, while the toolbar is set up, so a later status change does
        // not recolour the toolbar.
        if(Status.getCurrent() == Status.Busy){
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.busy_color));
        }

    }

    @OnClick(R.id.btnSend)
    public void changePassword() {

        // The shown field is read and sent: the CPF, or the email outside the CPF country.
        final TalvotecEditText field = isBR ? txtCPF : mEditTextEmail;
        // Despite its name, cpf holds the typed email on the non-CPF path.
        String cpf = field.getText().toString();

        // Empty input opens an error dialog and sends nothing; resultCPF then puts focus back on
        // the field.
        if (cpf.length() == 0) {
            showDialogError(R.string.f_forget_empty_field, isBR ? R.string.f_forget_fill_cpf : R.string.f_forget_fill_email, resultCPF);
            return;
        } else if (isBR && !BLLUtil.isValidCPF(cpf)) {
           showDialogError(R.string.f_forget_wrong_value,R.string.f_forget_fill_correctly_cpf,resultCPF);
            return;
        }

        // Strips the mask before sending, e.g. "123.456.789-09" becomes "12345678909".
        if (isBR)
            cpf = cpf.replace(".", "").replace("-", "");

        // Both controls are disabled before the request so it cannot be sent twice. Every callback
        // branch enables them again.
        field.setEnabled(false);
        btnSend.setEnabled(false);

        LoadingUtils.getsInstance(this, this).startLoading(R.string.f_loading);

        // The callback captures field, so it re-enables whichever field was read, even though isBR
        // is checked again inside.
        RestCallback<Void> callback = new RestCallback<Void>() {

            @Override
            public void failure(RestError restError) {
                LoadingUtils.getsInstance(ForgotPasswordActivity.this, ForgotPasswordActivity.this).endLoading();
                field.setEnabled(true);
                btnSend.setEnabled(true);

                String msg = restError.getMessage();

                // 401 and 403 log the same event and keep the server's message, falling back to a
                // local string only when it is empty. 404 always replaces the message, with the
                // not-found text of the field. Any other
                // code passes through unchanged.
                switch (restError.getCode()) {
                    case 401:
                    case 403:
                        TalvotecTrackerUtils.getsInstance().logEvent(ForgotPasswordActivity.this, TalvotecTrackerUtils.ACTION_FORGOT_INACTIVE);

                        if (TextUtils.isEmpty(msg))
                            msg = getString(R.string.f_forget_cannot_send);

                        restError.setStrMessage(msg);
                        break;

                    case 404:
                        TalvotecTrackerUtils.getsInstance().logEvent(ForgotPasswordActivity.this, TalvotecTrackerUtils.ACTION_FORGOT_NOT_FOUND);

                        restError.setStrMessage(getString(isBR ? R.string.f_forget_not_found_br : R.string.f_forget_not_found));
                        break;

                }

                // Every failure reaches the shared handler, including those whose message was
                // replaced above.
                RestUtils.handleError(ForgotPasswordActivity.this, restError);
            }

            @Override
            public void successApi(Void aVoid, Response response) {
                LoadingUtils.getsInstance(ForgotPasswordActivity.this, ForgotPasswordActivity.this).endLoading();
                TalvotecTrackerUtils.getsInstance().logEvent(ForgotPasswordActivity.this, TalvotecTrackerUtils.ACTION_FORGOT_SUCCESS);

                field.setEnabled(true);
                btnSend.setEnabled(true);

                // Any result from the success dialog finishes the activity, so the screen closes
                // however the dialog ends.
                TalvotecDialog.openDialog(ForgotPasswordActivity.this, R.string.f_forget_password_sent,
                        R.string.f_forget_may_take_time_to_arrive, R.string.f_ok,
                        TalvotecDialog.TIME_10_SECONDS_BLUE, new TalvotecDialog.DialogResult() {
                            @Override
                            public void result(int result, String info) {
                                finish();
                            }
                        });
            }

        };
        // The CPF path sends the stripped digits; every other country sends the raw email text to
        // the second endpoint.
        if (isBR)
            PasswordAPIClient.getInstance().forgetPassword(cpf, callback);
        else
            PasswordAPIClient.getInstance().forgetPasswordPT(cpf, callback);

    }


    /**
     * Masks the CPF in place once the typed text forms a valid CPF; key presses are ignored.
     */
    private final TalvotecEditText.TextEdit editCPF = new TalvotecEditText.TextEdit(){
        @Override
        public void onKeyDown(TalvotecEditText talvotecEditText, int keyCode, KeyEvent event) {

        }

        @Override
        public void onTextChange(TalvotecEditText talvotecEditText) {

            String cpf = talvotecEditText.getText().toString();
            // Runs only when the current text passes isValidCPF, so partial or invalid input is
            // left as typed.
            if(BLLUtil.isValidCPF(cpf)){

                BLLUtil.hideKeyboard(talvotecEditText);
                // Removes all separators, then puts them back counting from the right end.
                cpf = cpf.replace(".","").replace("-","").replace("/", "");

                // E.g. "12345678909" becomes "123456789-09", then "123456.789-09" at length minus
                // 6, then "123.456.789-09" at length minus 10.
                if(cpf.length() >2)
                {
                    cpf = cpf.substring(0, cpf.length()-2) + '-' + cpf.substring(cpf.length()-2);
                    if(cpf.length() > 6)
                    {
                        cpf = cpf.substring(0, cpf.length()-6) + '.' + cpf.substring(cpf.length()-6);
                        if(cpf.length() > 10)
                        {

                            cpf = cpf.substring(0, cpf.length()-10) + '.' + cpf.substring(cpf.length()-10);
                        }
                    }
                }

                // Reformatting text that is already masked gives the same string, because the
                // separators are stripped before being inserted again.
                talvotecEditText.setText(cpf);
            }
        }
    };

    /**
     * Every validation error in changePassword comes through here, with resultCPF as the callback.
     */
    public void showDialogError(int title,int message, TalvotecDialog.DialogResult resultCPF){
        TalvotecDialog.openDialog(this, title, message, R.string.f_ok,
                TalvotecDialog.TIME_05_SECONDS_BLUE, resultCPF);
    }



    /**
     * Ignores the dialog result and always returns focus and the keyboard to the shown field,
     * CPF or email.
     */
    private final TalvotecDialog.DialogResult resultCPF = new TalvotecDialog.DialogResult() {
        @Override
        public void result(int result, String info) {

            // Reads isBR when the dialog closes, which picks the same field that changePassword
            // read.
            TalvotecEditText field = isBR ? txtCPF : mEditTextEmail;
            field.requestFocus();
            BLLUtil.showKeyboard(field);

        }
    };


}
