/*
 * Subclass of RequestCardDialog that supplies the dialog's view and binds its two buttons.
 * onCreate installs this instance's own OnViewChangedNotifier while init_ registers the fragment
 * as listener, then puts the previous notifier back. onCreateView keeps the view in contentView_,
 * onViewCreated fires the notifier, and onViewChanged finds buttonLogin and nothing_button through
 * internalFindViewById and sends their clicks to goToActivity and hideDialog. FragmentBuilder_
 * creates instances that carry the builder's arguments.
 */
package br.com.talvotec.appmobilemotorista.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestCardDialog_ extends RequestCardDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is saved so that the registration in init_ lands on this
        // fragment's notifier, and the global one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups made then find nothing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback for when the superclass returns no view; attachToRoot is false because the
            // fragment manager attaches the view itself.
            contentView_ = inflater.inflate(R.layout.dialog_request_card, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass call so the view tree is complete when onViewChanged looks up
        // the buttons.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View buttonLogin = ((View) hasViews.internalFindViewById(R.id.buttonLogin));
        View nothing_button = ((View) hasViews.internalFindViewById(R.id.nothing_button));
        // A button missing from the layout is skipped rather than wired.
        if (buttonLogin!= null) {
            buttonLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RequestCardDialog_.this.goToActivity();
                }
            }
            );
        }
        if (nothing_button!= null) {
            nothing_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RequestCardDialog_.this.hideDialog();
                }
            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RequestCardDialog>
    {


        @Override
        public RequestCardDialog build() {
            // Instantiates this subclass so the button wiring applies, while the declared return
            // type stays RequestCardDialog.
            RequestCardDialog_ fragment_ = new RequestCardDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
