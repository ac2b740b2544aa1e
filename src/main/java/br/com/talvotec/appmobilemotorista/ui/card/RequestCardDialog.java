/*
 * Dialog whose two actions either open the card request screen and close the dialog, or just close
 * it.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import androidx.fragment.app.DialogFragment;

public class RequestCardDialog extends DialogFragment {

    void goToActivity() {

        RequestCardActivity_.intent(getActivity()).start();
        dismissAllowingStateLoss();
    }

    void hideDialog() {

        dismissAllowingStateLoss();
    }
}
