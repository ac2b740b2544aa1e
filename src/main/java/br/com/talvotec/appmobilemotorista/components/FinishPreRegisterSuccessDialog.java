/*
 * Dialog announcing a completed pre-registration with a fixed icon, title, text and OK button;
 * afterViews fills them once the views are bound, and dismissDialog closes it.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.R;

public class FinishPreRegisterSuccessDialog extends DialogFragment {

    protected TextView statusTitle;

    protected TextView statusText;

    protected TextView dialogButton;

    protected ImageView statusIcon;

    void afterViews() {
        statusIcon.setImageResource(R.drawable.check_status);
        statusTitle.setText(R.string.status_active_title);
        statusText.setText(R.string.sucess_finish_pre_register_text);
        dialogButton.setText(R.string.f_ok);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Title removal must be requested before the dialog's content is set, which is why it
        // happens right after creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    void dismissDialog() {
        dismiss();
    }
}
