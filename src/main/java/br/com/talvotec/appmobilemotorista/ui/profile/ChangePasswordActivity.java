/*
 * Lets the user change their password through three TalvotecEditText fields bound by ButterKnife.
 * Focus moves to the next field as each one reaches the configured length, and changePassword
 * checks all three before PasswordAPIClient.setPassword is called. Each validation failure opens a
 * timed dialog whose result callback puts focus and the keyboard back on the field at fault. While
 * the request runs, a loading indicator is shown and all inputs are disabled. Both callbacks undo
 * this before showing an error, or a success dialog that closes the activity.
 */
package br.com.talvotec.appmobilemotorista.ui.profile;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.Status;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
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

/**
 * Fields are package-visible (mToolbar public) so the ViewBinder in the same package can assign
 * them directly.
 */
public class ChangePasswordActivity extends TalvotecActivity {

    public Toolbar mToolbar;

    TalvotecEditText txtCurrent;
    TalvotecEditText txtNew;
    TalvotecEditText txtConfirmation;

    Button btnChange;

    public ChangePasswordActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Order matters: the layout must be set before ButterKnife.bind, and bind must run before
        // setupActionBar and the listener calls, which dereference the bound fields.
        ButterKnife.bind(this);

        setupActionBar();

        // All three fields share one keyDown listener, which tells them apart by comparing
        // identity against the fields.
        txtCurrent.setEditTextListener(keyDown);
        txtNew.setEditTextListener(keyDown);
        txtConfirmation.setEditTextListener(keyDown);
    }

    /**
     * Installs the toolbar as the action bar with an up arrow that acts like the back button. It
     * tints the toolbar with busy_color when the current Status is Busy.
     */
    protected void setupActionBar()
    {
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(R.string.change_password));
        }

        if(Status.getCurrent() == Status.Busy)
        {
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.busy_color));
        }
    }

    /**
     * Checks run in field order and stop at the first failure. Each field must be non-empty and
     * exactly password_driver_length characters long, and then new and confirmation must be equal.
     * For example, with a configured length of 4, a current password of 123 passes the empty check
     * but fails the length check, so the wrong-value dialog opens and resultCurrent refocuses that
     * field. The request is sent only when every check passes.
     */
    public void changePassword()
    {
        String string = txtCurrent.getText().toString();

        if (string.length() == 0)
        {
            showDialogError(R.string.f_profile_empty_field, R.string.f_profile_fill_current_password, resultCurrent);
            return;
        }

        if (string.length() != getResources().getInteger(R.integer.password_driver_length))
        {
            showDialogError(R.string.f_profile_wrong_value, R.string.f_profile_fill_current_password, resultCurrent);
            return;
        }

        String newPassword = txtNew.getText().toString();

        if (newPassword.length() == 0)
        {
            showDialogError(R.string.f_profile_empty_field, R.string.f_profile_fill_new_password, resultNew);
            return;
        }

        if (newPassword.length() != getResources().getInteger(R.integer.password_driver_length))
        {
            showDialogError(R.string.f_profile_wrong_value, R.string.f_profile_fill_correctly_new_password, resultNew);
            return;
        }

        String confirmationPassword = txtConfirmation.getText().toString();

        if (confirmationPassword.length() == 0)
        {
            showDialogError(R.string.f_profile_empty_field, R.string.f_profile_fill_confirmation_password, resultConfirmation);
            return;
        }

        if (confirmationPassword.length() != getResources().getInteger(R.integer.password_driver_length))
        {
            showDialogError(R.string.f_profile_wrong_value, R.string.f_profile_fill_correctly_confirmation_password, resultConfirmation);
            return;
        }

        // Compared with equals, so every character and its case count. The current password is
        // never compared with the new one.
        if (!newPassword.equals(confirmationPassword))
        {
            showDialogError(R.string.f_profile_wrong_value, R.string.f_profile_fill_passwords_dont_match, resultMatch);
            return;
        }

        // Inputs and the button are disabled before the call, so the fields can't change and the
        // button can't be tapped again while the request is pending. Each callback re-enables
        // them.
        LoadingUtils.getsInstance(this, this).startLoading(R.string.f_loading);
        txtCurrent.setEnabled(false);
        txtNew.setEnabled(false);
        txtConfirmation.setEnabled(false);
        btnChange.setEnabled(false);

        // The current password and the new one are sent as typed, and the result arrives through
        // the RestCallback.
        PasswordAPIClient.getInstance().setPassword(string, newPassword, new RestCallback<Void>()
        {
            @Override
            public void failure(RestError e)
            {
                LoadingUtils.getsInstance(ChangePasswordActivity.this, ChangePasswordActivity.this).endLoading();
                txtCurrent.setEnabled(true);
                txtNew.setEnabled(true);
                txtConfirmation.setEnabled(true);
                btnChange.setEnabled(true);
                String message = e.getMessage();
                // For 401, 403 and 404, a local message replaces the error text only when the
                // server's message is empty. Other codes pass through unchanged to
                // RestUtils.handleError.
                switch (e.getCode())
                {
                    case 401:
                        e.setStrMessage(TextUtils.isEmpty(message) ? getString(R.string.f_profile_invalid_current_pass) : message);
                        break;
                    case 403:
                        e.setStrMessage(TextUtils.isEmpty(message) ? getString(R.string.f_profile_user_forbidden) : message);
                        break;
                    case 404:
                        e.setStrMessage(TextUtils.isEmpty(message) ? getString(R.string.nao_foi_possivel_se_comunicar_com_o_servidor) : message);
                        break;
                    default:break;
                }
                RestUtils.handleError(ChangePasswordActivity.this, e);
            }

            @Override
            public void successApi(Void aVoid, Response response)
            {
                LoadingUtils.getsInstance(ChangePasswordActivity.this, ChangePasswordActivity.this).endLoading();
                txtCurrent.setEnabled(true);
                txtNew.setEnabled(true);
                txtConfirmation.setEnabled(true);
                btnChange.setEnabled(true);
                // The success dialog closes the activity from its result callback, whatever result
                // it reports.
                TalvotecDialog.openDialog(ChangePasswordActivity.this, R.string.f_success, R.string.f_profile_password_changed, R.string.f_ok, TalvotecDialog.TIME_10_SECONDS_GRAY, new TalvotecDialog.DialogResult(){
                    @Override
                    public void result(int resultID, String message)
                    {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * TextEdit moving focus between the password fields
     */
    private TalvotecEditText.TextEdit keyDown = new TalvotecEditText.TextEdit()
    {
        // Backspace on an empty field steps focus back one field (confirmation to new, new to
        // current), and on the first field it hides the keyboard. Backspace on a non-empty field,
        // and any key other than Enter, re-runs the length check of onTextChange. Enter is
        // ignored.
        @Override
        public void onKeyDown(TalvotecEditText txt, int KeyCode, KeyEvent event)
        {
            switch (KeyCode)
            {
                case KeyEvent.KEYCODE_DEL:
                    String string = txt.getText().toString();
                    if(string.length() == 0)
                    {
                        if(txt == txtConfirmation)
                        {
                            txtNew.requestFocus();
                        } else if(txt == txtNew)
                        {
                            txtCurrent.requestFocus();
                        } else if(txt == txtCurrent)
                        {
                            BLLUtil.hideKeyboard(txtCurrent);
                        }
                    }
                    else
                    {
                        onTextChange(txt);
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    break;
                default:
                    onTextChange(txt);
                    break;
            }
        }
        // Advances focus only when the field reaches exactly password_driver_length characters:
        // current goes to new, new goes to confirmation, and confirmation hides the keyboard.
        // Shorter or longer text leaves focus where it is.
        @Override
        public void onTextChange(TalvotecEditText txt)
        {
            Resources r = getResources();
            String string = txt.getText().toString();
            if(string.length() == r.getInteger(R.integer.password_driver_length))
            {
                if(txt == txtCurrent)
                {
                    txtNew.requestFocus();
                } else if(txt == txtNew)
                {
                    txtConfirmation.requestFocus();
                } else if(txt == txtConfirmation)
                {
                    BLLUtil.hideKeyboard(txtConfirmation);
                }
            }
        }
    };

    /**
     * DialogResult for the current password
     */
    private TalvotecDialog.DialogResult resultCurrent = new TalvotecDialog.DialogResult(){
        // Runs after an empty or wrong-length current password, once the dialog reports a result.
        @Override
        public void result(int requestValue, String string)
        {
            // Reopen keyboard
            txtCurrent.requestFocus();
            BLLUtil.showKeyboard(txtCurrent);
        }
    };

    /**
     * DialogResult for the new password
     */
    private TalvotecDialog.DialogResult resultNew = new TalvotecDialog.DialogResult(){
        @Override
        public void result(int requestValue, String string)
        {
            // Reopen keyboard
            txtNew.requestFocus();
            BLLUtil.showKeyboard(txtNew);
        }
    };

    /**
     * DialogResult for the password confirmation
     */
    private TalvotecDialog.DialogResult resultConfirmation = new TalvotecDialog.DialogResult(){
        @Override
        public void result(int requestValue, String string)
        {
            // Reopen keyboard
            txtConfirmation.requestFocus();
            BLLUtil.showKeyboard(txtConfirmation);
        }
    };

    /**
     * DialogResult for Password Match
     */
    private TalvotecDialog.DialogResult resultMatch = new TalvotecDialog.DialogResult(){
        // Used when new and confirmation differ. The confirmation is cleared but the new password
        // is kept, and focus returns to the new field so it can be checked again.
        @Override
        public void result(int requestValue, String string)
        {
            // Reopen keyboard
            txtConfirmation.setText("");
            txtNew.requestFocus();
            BLLUtil.showKeyboard(txtNew);
        }
    };

    /**
     * All validation errors go through here, with an OK button and the 5-second blue timing.
     * dialogResult runs when the dialog reports its result.
     */
    public void showDialogError(int resourceTitle, int resourceMsg, TalvotecDialog.DialogResult dialogResult)
    {
        TalvotecDialog.openDialog(this, resourceTitle, resourceMsg, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE, dialogResult);
    }

	/**
	 * Returns null, so this activity reports no service class.
	 */
	@Override
	public Class<?> getService() {
		return null;
	}
	
}
