/*
 * Dialog subclass that inflates the unlock card dialog layout and connects its two buttons.
 * onCreate registers this dialog with its own notifier, onCreateView keeps the root view, and
 * onViewCreated fires onViewChanged. onViewChanged attaches goToActivity to the login button and
 * hideDialog to the nothing button.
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

public final class UnlockCardDialog_
        extends UnlockCardDialog
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the registration in init_ happens while this notifier is installed; the previous
        // one is restored before returning.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, in which case onViewChanged attaches no listeners.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // The default dialog layout is inflated only when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_unlock_card, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here so that lookups after the view is destroyed return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_nothing_button = hasViews.internalFindViewById(R.id.nothing_button);
        View view_buttonLogin = hasViews.internalFindViewById(R.id.buttonLogin);
        // Each listener is attached only if its button exists in the layout.
        if (view_buttonLogin!= null) {
            view_buttonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToActivity();
                }
            });
        }
        if (view_nothing_button!= null) {
            view_nothing_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideDialog();
                }
            });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, UnlockCardDialog> {

        @Override
        public UnlockCardDialog build() {
            // Always creates the subclass so the button wiring above applies; builder arguments
            // become the dialog's arguments.
            UnlockCardDialog_ fragment_ = new UnlockCardDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
