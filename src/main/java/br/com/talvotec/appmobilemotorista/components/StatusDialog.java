/*
 * Shows a registration-status dialog whose icon, title, body text and button label all come from
 * the DriveRegisterStatus passed in as a fragment argument. After the views are injected,
 * afterViews copies the four resource ids from that status onto the views. onCreateDialog strips
 * the window title before any content is set. Pressing the button always dismisses; for the ACTIVE
 * status it also refreshes the login token and, depending on the result, either asks the host
 * activity for the terms or sends the user on through the user redirect helper.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;
import br.com.talvotec.appmobilemotorista.rest.LoginAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.utils.UserUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_status)
public class StatusDialog extends DialogFragment {

    /**
     * Status supplied through the fragment arguments; when it is null, the layout's default icon
     * and texts stay in place.
     */
    @FragmentArg
    protected DriveRegisterStatus registerStatus;
    @ViewById
    protected ImageView statusIcon;
    @ViewById
    protected TextView statusTitle;
    @ViewById
    protected TextView statusText;
    @ViewById
    protected TextView dialogButton;


    @AfterViews
    void afterViews() {

        // Each getter returns a resource id, so the views load the drawable or string themselves.
        if (this.registerStatus != null) {
            statusIcon.setImageResource(registerStatus.getStatusIconId());
            statusTitle.setText(registerStatus.getStatusTitleId());
            statusText.setText(registerStatus.getStatusTextId());
            dialogButton.setText(registerStatus.getStatusButtonId());
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature has to be requested before the dialog's content view is installed,
        // which is why this runs here, ahead of view creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * With no id given, AndroidAnnotations binds this handler to the view whose id matches the
     * method name.
     */
    @Click
    void dismissDialog() {

        // The host must be this activity type or the cast throws. It is held in a final local so
        // the token callbacks can still reach it after the dialog is dismissed.
        final TalvotecActivity activity = ((TalvotecActivity) getActivity());

        if (this.registerStatus != DriveRegisterStatus.ACTIVE) {
            dismiss();
        } else {
            dismiss();

            // Only the ACTIVE status reaches this point: a successful token refresh continues to
            // the terms, and a failed one falls back to redirecting the current user.
            ResultCallback<Void> callback = new ResultCallback<Void>() {
                @Override
                public void success(Void result) {
                    activity.getTerms();
                }

                @Override
                public void error(RestError error) {

                    UserUtils.redirectUser(activity, Global.getInstance().getCurrentUser(), false, "");

                }
            };

            LoginAPIClient.getInstance().refreshToken(callback);
        }
    }
}
