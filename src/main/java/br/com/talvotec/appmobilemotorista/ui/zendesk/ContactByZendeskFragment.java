/*
 * Shows the contact page and, when its button is tapped, starts the Zendesk SDK's
 * ContactZendeskActivity; the fragment keeps no state and takes no arguments.
 */
package br.com.talvotec.appmobilemotorista.ui.zendesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.talvotec.appmobilemotorista.R;

import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

/**
 * "Ajuda" page of FalaAiFragment: a short text and a button that opens the Zendesk contact form.
 */
public class ContactByZendeskFragment extends Fragment {

    /**
     * The factory sets no argument Bundle, so there is nothing for the fragment to restore.
     */
    public static ContactByZendeskFragment newInstance() {
        return new ContactByZendeskFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_by_zendesk, container, false);
        view.findViewById(R.id.contactButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is read when the button is tapped, while the fragment is attached;
                // the contact form opens as a separate activity on top.
                startActivity(new Intent(getActivity(), ContactZendeskActivity.class));
            }
        });
        return view;
    }
}
