/*
 * Subclass of RequestCardSuccessFragment that supplies its layout and connects the finish_success
 * button to finishSuccess. onCreate registers the fragment with its own notifier. onCreateView
 * stores the root view in contentView_, and onViewCreated then fires onViewChanged, which looks
 * views up in that root through internalFindViewById. Instances come from builder().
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

public final class RequestCardSuccessFragment_
        extends RequestCardSuccessFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ land there; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then give
        // null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout f_success_requestcard is inflated only when the parent's onCreateView returns
        // no view; it is not attached here, as the fragment manager does that.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_success_requestcard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes later lookups give null instead of views from the destroyed
        // layout.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // This runs after onCreateView has set contentView_, so onViewChanged can find the button.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_finish_success = hasViews.internalFindViewById(R.id.finish_success);
        // A layout without finish_success gets no click listener.
        if (view_finish_success!= null) {
            view_finish_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishSuccess();
                }
            });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RequestCardSuccessFragment> {

        @Override
        public RequestCardSuccessFragment build() {
            RequestCardSuccessFragment_ fragment_ = new RequestCardSuccessFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
