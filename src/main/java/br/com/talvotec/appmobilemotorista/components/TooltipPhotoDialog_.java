/*
 * Prepares TooltipPhotoDialog around the fragment lifecycle. onCreate installs a private
 * view-change notifier, registers this fragment and builds the pager adapter from the host
 * activity, then runs the parent's onCreate and restores the previous notifier. onCreateView falls
 * back to inflating dialog_tooltip_photo, and onViewCreated fires the notifier, which binds the
 * pager and the indicator, wires the close view and calls afterViews. onDestroyView clears the
 * view references.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import br.com.talvotec.appmobilemotorista.R;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is the class to instantiate. It creates the pager adapter bean, inflates
 * dialog_tooltip_photo, binds the pager and the indicator, and wires the close button.
 */
public final class TooltipPhotoDialog_
        extends TooltipPhotoDialog
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration done in init_ attaches to this instance
        // rather than to another fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so the adapter already exists when the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the parent supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_tooltip_photo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewPager and indicator are dropped with the view; the adapter is kept for the
        // fragment's lifetime.
        contentView_ = null;
        viewPager = null;
        indicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bean is built from the host activity, which is attached by the time onCreate runs.
        adapter = TooltipPhotoDialog_.TooltipAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the point where the views are bound, right after the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TooltipPhotoDialog_.FragmentBuilder_ builder() {
        return new TooltipPhotoDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.vpagePhoto);
        indicator = (CircleIndicator) hasViews.internalFindViewById(R.id.indiPhoto);
        View view_dismissDailog = hasViews.internalFindViewById(R.id.dismissDailog);
        // Without that view in the layout, no close handler is set.
        if (view_dismissDailog != null) {
            view_dismissDailog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TooltipPhotoDialog_.this.dismissDailog();
                }

            });
        }
        // Called last, so viewPager and indicator are bound before afterViews uses them.
        afterViews();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<TooltipPhotoDialog_.FragmentBuilder_, TooltipPhotoDialog> {

        @Override
        public TooltipPhotoDialog build() {
            TooltipPhotoDialog_ fragment_ = new TooltipPhotoDialog_();
            // Whatever bundle the base builder holds becomes the fragment's arguments; this
            // builder adds no setters of its own.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Bean companion of TooltipAdapter: sets the inflater from the context it is built with.
     */
    public static final class TooltipAdapter_
            extends TooltipPhotoDialog.TooltipAdapter {

        private Context context_;

        /**
         * The inflater is set right in the constructor, so the adapter can inflate pages as soon
         * as it is built.
         */
        private TooltipAdapter_(Context context) {
            context_ = context;
            init_();
        }

        /**
         * Each call builds a new adapter bound to the given context.
         */
        public static TooltipPhotoDialog_.TooltipAdapter_ getInstance_(Context context) {
            return new TooltipPhotoDialog_.TooltipAdapter_(context);
        }

        private void init_() {
            // The inflater comes from the context's layout-inflater service, so pages take that
            // context's theme.
            inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        /**
         * Swaps in another context and rebuilds the inflater from it, for reuse after the old
         * context is gone.
         */
        public void rebind(Context context) {
            context_ = context;
            init_();
        }

    }

}
