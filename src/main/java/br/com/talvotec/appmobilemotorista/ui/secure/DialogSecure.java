package br.com.talvotec.appmobilemotorista.ui.secure;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.rest.SecureAPIClient;

import com.google.gson.Gson;

public class DialogSecure extends DialogFragment {

    protected TextView notNow;
    protected RelativeLayout forThirdParties;
    protected boolean hideTotally;

    void afterViews() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature can only be requested before content is added: the fragment library
        // adds the view before afterViews runs.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss runs on every dismissal, including after notNow and fotThirdParties, so a
        // SecureDetailsActivity host always finishes with the dialog.
        if (getActivity() instanceof SecureDetailsActivity) {
            getActivity().finish();
        }
    }

    void notNow() {
        // The decline is always sent. The local popup flag is written only when stored metadata
        // and its secure config both exist, by saving the whole metadata back as JSON.
        SecureAPIClient.getInstance().negateSecure();

        Metadata metadata = Global.getInstance().getMetaDataPreferences();

        if (metadata != null && metadata.getSecureConfig() != null) {
            metadata.getSecureConfig().setShowPopup(false);
            Global.getInstance().setMetaDataPreferences(new Gson().toJson(metadata));
        }

        // Allowing state loss keeps the dismiss from throwing when the host has already saved its
        // state.
        dismissAllowingStateLoss();
    }

    void fotThirdParties() {
        DisclaimerActivity_.intent(this).secureType(SecureType.FOR_THIRDS).start();
        dismissAllowingStateLoss();
    }
}
