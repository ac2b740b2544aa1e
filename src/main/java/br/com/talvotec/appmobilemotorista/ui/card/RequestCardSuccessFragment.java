/*
 * Final screen of the card request: finishSuccess starts MainActivity_ with CLEAR_TOP, NEW_TASK
 * and CLEAR_TASK, so the existing task, including the request flow, is cleared and the main screen
 * starts as the root of a fresh task.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@SuppressLint("NonConstantResourceId")
@EFragment(R.layout.f_success_requestcard)
public class RequestCardSuccessFragment extends Fragment {

    @Click
    void finishSuccess() {
        MainActivity_.intent(getActivity())
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();
    }
}
