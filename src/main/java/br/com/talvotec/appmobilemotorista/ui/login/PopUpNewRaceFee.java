/*
 * Dialog fragment whose subclass wires an OK button to hideDialog and calls afterViews once its
 * views exist.
 */
package br.com.talvotec.appmobilemotorista.ui.login;

import android.view.Window;

import androidx.fragment.app.DialogFragment;

public class PopUpNewRaceFee extends DialogFragment {

	void afterViews() {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	void hideDialog() {
		dismissAllowingStateLoss();
	}
}
