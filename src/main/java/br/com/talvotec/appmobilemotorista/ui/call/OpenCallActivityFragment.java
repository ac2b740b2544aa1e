/*
 * Fragment that only inflates the fragment_open_call layout without attaching it, since the
 * container adds the returned view itself.
 */
package br.com.talvotec.appmobilemotorista.ui.call;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.R;

public class OpenCallActivityFragment extends Fragment {

    public OpenCallActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_open_call, container, false);
        return rootView;
    }
}
