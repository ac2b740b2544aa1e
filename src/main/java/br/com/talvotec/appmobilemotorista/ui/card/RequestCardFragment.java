/*
 * First screen of the card request: goToForm moves the hosting RequestCardActivity to its next
 * step and notNow finishes it. The activity reference is taken in afterViews, and both clicks rely
 * on it.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@SuppressLint("NonConstantResourceId")
@EFragment(R.layout.f_requestcard)
public class RequestCardFragment extends Fragment {

    private RequestCardActivity activity;

    @AfterViews
    void afterViews() {
        activity = (RequestCardActivity) getActivity();
    }

    @Click
    void goToForm() {
        activity.next();
    }

    @Click
    void notNow() {
        activity.finish();
    }

}
