package br.com.talvotec.appmobilemotorista.ui.secure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Create through builder() so that the arguments are attached before the fragment is shown.
 */
public final class DialogSecure_ extends DialogSecure
    implements HasViews, OnViewChangedListener
{

    public final static String HIDE_TOTALLY_ARG = "hideTotally";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that init_ registers with it, and the previous
        // one is restored so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null, so onViewChanged leaves
        // the fields null and attaches no listeners.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; the default layout is inflated only when super returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_secure_sulamerica, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped so the fragment does not hold a destroyed view hierarchy.
        contentView_ = null;
        notNow = null;
        forThirdParties = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged, which binds the views, wires the clicks and then runs
        // afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DialogSecure_.FragmentBuilder_ builder() {
        return new DialogSecure_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        notNow = ((TextView) hasViews.internalFindViewById(R.id.not_now));
        forThirdParties = ((RelativeLayout) hasViews.internalFindViewById(R.id.for_third_parties));

        // A layout without these ids leaves the fields null and the click simply not wired.
        if (notNow!= null) {
            notNow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialogSecure_.this.notNow();
                }
            }
            );
        }

        if (forThirdParties!= null) {
            forThirdParties.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialogSecure_.this.fotThirdParties();
                }
            }
            );
        }

        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(HIDE_TOTALLY_ARG)) {
                // When the argument is missing, hideTotally keeps its default of false.
                hideTotally = args.getBoolean(HIDE_TOTALLY_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DialogSecure_.FragmentBuilder_, DialogSecure>
    {


        @Override
        public DialogSecure build() {
            // Always returns a DialogSecure_ carrying the builder's arguments.
            DialogSecure_ fragment_ = new DialogSecure_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DialogSecure_.FragmentBuilder_ hideTotally(boolean hideTotally) {
            args.putBoolean(HIDE_TOTALLY_ARG, hideTotally);
            return this;
        }

    }

}
