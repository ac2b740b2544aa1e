/*
 * Subclass of RequestCardFormFragment that supplies the form layout, binds its fields and next
 * button, and offers a builder. onCreate registers this fragment with its own notifier,
 * onCreateView keeps the parent's view or inflates f_requestcard_form, and onViewCreated fires
 * onViewChanged, which fills the spinners and text fields, wires next() and then calls afterViews.
 * onDestroyView clears the stored view and every bound field.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.talvotec.appmobilemotorista.R;

import com.vicmikhailau.maskededittext.MaskedEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestCardFormFragment_
        extends RequestCardFormFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no stored view, so every lookup
        // returns null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The form layout is inflated only when the parent's onCreateView returned null; a
            // view supplied by the parent is used unchanged.
            contentView_ = inflater.inflate(R.layout.f_requestcard_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and fields drops references to a destroyed view; the next onCreateView
        // and onViewCreated bind them again.
        contentView_ = null;
        documentTypeSpinner = null;
        stateSpinner = null;
        expeditionText = null;
        documentText = null;
        motherNameText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Notification comes after super.onViewCreated, so onViewChanged sees contentView_ already
        // set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        documentTypeSpinner = (Spinner) hasViews.internalFindViewById(R.id.document_type_spinner);
        stateSpinner = (Spinner) hasViews.internalFindViewById(R.id.state_spinner);
        expeditionText = (MaskedEditText) hasViews.internalFindViewById(R.id.expedition_text);
        documentText = (EditText) hasViews.internalFindViewById(R.id.document_text);
        motherNameText = (EditText) hasViews.internalFindViewById(R.id.mother_name_text);
        View view_next_button = hasViews.internalFindViewById(R.id.next_button);
        // The next button is bound only if the layout contains it; without it next() is never
        // called from here.
        if (view_next_button!= null) {
            view_next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    next();
                }
            });
        }
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RequestCardFormFragment> {

        @Override
        public RequestCardFormFragment build() {
            RequestCardFormFragment_ fragment_ = new RequestCardFormFragment_();
            // The builder's collected args become the fragment arguments before the instance is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
