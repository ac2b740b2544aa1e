/*
 * Subclass that supplies PopUpNewRaceFee's view and wiring. onCreateView inflates the race-fee
 * layout unless the parent returns a view. onViewCreated notifies onViewChanged, which binds the
 * OK button to hideDialog and then calls afterViews. FragmentBuilder_ creates instances with the
 * builder's argument bundle.
 */
package br.com.talvotec.appmobilemotorista.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talvotec.appmobilemotorista.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopUpNewRaceFee_ extends PopUpNewRaceFee
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed only around init_ and super.onCreate, so the
        // listener registration in init_ lands on it. Afterwards the previous notifier is put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set while the view exists.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false; the fragment framework adds the returned view to
            // the container.
            contentView_ = inflater.inflate(R.layout.activity_new_race_fee, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so internalFindViewById returns null once the view is gone.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the view exists, so the button lookup and afterViews can
        // find the dialog content.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PopUpNewRaceFee_ .FragmentBuilder_ builder() {
        return new PopUpNewRaceFee_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_dialog_race_fee_button_ok = hasViews.internalFindViewById(R.id.dialog_race_fee_button_ok);
        // A layout without the OK button is skipped without error, and afterViews still runs.
        if (view_dialog_race_fee_button_ok!= null) {
            view_dialog_race_fee_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUpNewRaceFee_ .this.hideDialog();
                }
            });
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PopUpNewRaceFee_ .FragmentBuilder_ , PopUpNewRaceFee>
    {


        @Override
        public PopUpNewRaceFee build() {
            // Builds the subclass, so the returned PopUpNewRaceFee gets the layout and button
            // wiring above.
            PopUpNewRaceFee_ fragment_ = new PopUpNewRaceFee_ ();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
