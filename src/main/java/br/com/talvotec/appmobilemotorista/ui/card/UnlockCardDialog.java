/*
 * Dialog that either opens the card unlock activity or simply closes; both paths dismiss while
 * allowing state loss.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import androidx.fragment.app.DialogFragment;

public class UnlockCardDialog extends DialogFragment {

    public UnlockCardDialog() {
    }

    void goToActivity() {
        UnlockCardActivity_.intent(getActivity()).start();
        this.dismissAllowingStateLoss();
    }

    void hideDialog() {
        this.dismissAllowingStateLoss();
    }

}
