/*
 * Requests a password reset by sending either a CPF or an email, chosen from the global country at
 * creation. confirmCountry sets isBR, updateUI reveals the matching input, subtitle, title and
 * send button, and changePassword validates the shown field and calls forgetPassword or
 * forgetPasswordPT on PasswordAPIClient. While the request runs, the field and button are disabled
 * under a loading indicator. Failures map some HTTP codes to local messages, and success shows a
 * dialog that closes the activity. In CPF mode, the editCPF listener reformats a valid CPF with
 * dots and a dash as it is typed.
 */
package br.com.talvotec.appmobilemotorista.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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

import butterknife.ButterKnife;

import retrofit.client.Response;

public class OldForgotPasswordActivity extends TalvotecActivity
{
    public Toolbar mToolbar;

    TalvotecEditText txtCPF;
    
    Button btnSend;

    TalvotecEditText mEditTextEmail;

    TextView mTextViewTitle;

    TextView mTextViewSubtitle;

    /**
     * Read both when sending and inside resultCPF, so every path uses the mode chosen in onCreate.
     */
    private boolean isBR = false;

    public OldForgotPasswordActivity()
    {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_forgot_password);

        ButterKnife.bind(this);

        setupActionBar();

        // In CPF mode, updateUI sets this same listener object again.
        txtCPF.setEditTextListener(editCPF);

        confirmCountry();
    }

    private void confirmCountry()
    {
        // A null country counts as CPF mode, as does country id 1, and any other id switches to
        // email. The checks short-circuit, so getCountryId is called only on a non-null country.
        isBR = Global.getInstance().getCountry() == null || Global.getInstance().getCountry().getCountryId() == 1L;

        updateUI();
    }

    /**
     * Only the input for the current mode is made visible, and the other keeps the visibility the
     * layout gave it. Title and send button are shown in both modes.
     */
    private void updateUI()
    {
        if (isBR)
        {
            txtCPF.setVisibility(View.VISIBLE);
            txtCPF.setEditTextListener(editCPF);

            mTextViewSubtitle.setText(getString(R.string.f_forget_cpf_subtitle));
        }
        else
        {
            mEditTextEmail.setVisibility(View.VISIBLE);

            mTextViewSubtitle.setText(getString(R.string.f_forget_email_subtitle));
        }

        mTextViewTitle.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);
    }

    protected void setupActionBar()
    {
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.forgot_password));
        }

        if (Status.getCurrent() == Status.Busy)
        {
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.busy_color));
        }
    }

    /**
     * The shown field is read: the CPF, or the email outside the CPF country. It is checked for
     * emptiness, and a CPF then for validity, before any request. Both failures send focus back to
     * the field through resultCPF.
     */
    public void changePassword()
    {
        final TalvotecEditText field = isBR ? txtCPF : mEditTextEmail;
        String string = field.getText().toString();

        if (string.length() == 0)
        {
            showDialogError(R.string.f_forget_empty_field, isBR ? R.string.f_forget_fill_cpf : R.string.f_forget_fill_email, resultCPF);
            return;
        }

        // CPF validity is checked only in CPF mode. An email is sent with no format check beyond
        // being non-empty.
        if (isBR && !BLLUtil.isValidCPF(string))
        {
            showDialogError(R.string.f_forget_wrong_value, R.string.f_forget_fill_correctly_cpf, resultCPF);
            return;
        }

        // Send CPF without formatting
        if (isBR)
        {
            // Strips dots and dashes, so 123.456.789-09 becomes 12345678909. Slashes, which
            // editCPF also removes, are kept here.
            string = string.replace(".", "").replace("-", "");
        }

        // Field and button are locked before the request, and both callbacks unlock them through
        // the captured final field.
        field.setEnabled(false);
        btnSend.setEnabled(false);
        LoadingUtils.getsInstance(this, this).startLoading(R.string.f_loading);

        RestCallback<Void> callback = new RestCallback<Void>()
        {
            @Override
            public void failure(RestError e)
            {
                LoadingUtils.getsInstance(OldForgotPasswordActivity.this, OldForgotPasswordActivity.this).endLoading();
                field.setEnabled(true);
                btnSend.setEnabled(true);
                String message = e.getMessage();
                // 401 and 403 share one fallback that is used only when the server message is
                // empty. 404 always shows the local not-found text of the field, even if the server
                // sent a message.
                switch (e.getCode())
                {
                    case 401:
                    case 403:
                        e.setStrMessage(TextUtils.isEmpty(message) ? getString(R.string.f_forget_cannot_send) : message);
                        break;
                    case 404:
                        e.setStrMessage(getString(isBR ? R.string.f_forget_not_found_br : R.string.f_forget_not_found));
                        break;
                    default:
                        break;
                }
                RestUtils.handleError(OldForgotPasswordActivity.this, e);
            }

            @Override
            public void successApi(Void aVoid, Response response)
            {
                LoadingUtils.getsInstance(OldForgotPasswordActivity.this, OldForgotPasswordActivity.this).endLoading();
                field.setEnabled(true);
                btnSend.setEnabled(true);

                // Success closes the activity once its dialog reports a result.
                TalvotecDialog.openDialog(OldForgotPasswordActivity.this, R.string.f_forget_password_sent, R.string.f_forget_may_take_time_to_arrive, R.string.f_ok, TalvotecDialog.TIME_10_SECONDS_BLUE, new TalvotecDialog.DialogResult()
                {
                    @Override
                    public void result(int resultID, String message)
                    {
                        finish();
                    }
                });
            }
        };
        // The mode decides the endpoint: forgetPassword gets the stripped CPF, and
        // forgetPasswordPT gets the email as typed.
        if (isBR)
        {
            PasswordAPIClient.getInstance().forgetPassword(string, callback);
        }
        else
        {
            PasswordAPIClient.getInstance().forgetPasswordPT(string, callback);
        }
    }

    /**
     * TextEdit for CPF
     */
    private final TalvotecEditText.TextEdit editCPF = new TalvotecEditText.TextEdit()
    {
        // Acts only when the text is a valid CPF. It hides the keyboard, strips dots, dashes and
        // slashes, then inserts separators from the right. For 12345678909, a dash at length minus
        // 2 gives 123456789-09, a dot at length minus 6 gives 123456.789-09, and a dot at length
        // minus 10 gives 123.456.789-09. Each step runs only if the text is long enough, so short
        // input gets fewer separators.
        @Override
        public void onTextChange(TalvotecEditText txt)
        {
            String string = txt.getText().toString();
            if (BLLUtil.isValidCPF(string))
            {
                BLLUtil.hideKeyboard(txt);

                // Format CPF
                string = string.replace(".", "").replace("-", "").replace("/", "");

                // Insert "-" before two last figures
                if (string.length() > 2)
                {
                    string = string.substring(0, string.length() - 2) + "-" + string.substring(string.length() - 2);

                    // Insert "." before the last three figures ahead of the "-"
                    if (string.length() > 6)
                    {
                        string = string.substring(0, string.length() - 6) + "." + string.substring(string.length() - 6);

                        // Insert "." before the last six figures ahead of the "-"
                        if (string.length() > 10)
                        {
                            string = string.substring(0, string.length() - 10) + "." + string.substring(string.length() - 10);
                        }
                    }
                }

                txt.setText(string);
            }
        }

        // Key presses are ignored, and formatting happens only through onTextChange.
        @Override
        public void onKeyDown(TalvotecEditText txt, int KeyCode, KeyEvent event)
        {
        }
    };

    /**
     * DialogResult for the shown field, CPF or email
     */
    private final TalvotecDialog.DialogResult resultCPF = new TalvotecDialog.DialogResult()
    {
        // Shared by the empty-field and invalid-CPF dialogs. It picks the field from isBR when the
        // result arrives, so it serves the email mode too.
        @Override
        public void result(int requestValue, String string)
        {
            // Reopen keyboard
            TalvotecEditText field = isBR ? txtCPF : mEditTextEmail;
            field.requestFocus();
            BLLUtil.showKeyboard(field);
        }
    };

    /**
     * Opens an error dialog with an OK button and the 5-second blue timing. dialogResult runs on
     * its result.
     */
    public void showDialogError(int resourceTitle, int resourceMsg, TalvotecDialog.DialogResult dialogResult)
    {
        TalvotecDialog.openDialog(this, resourceTitle, resourceMsg, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, dialogResult);
    }

    /**
     * Returns null, so this activity reports no service class.
     */
    @Override
    public Class<?> getService()
    {
        return null;
    }
}
