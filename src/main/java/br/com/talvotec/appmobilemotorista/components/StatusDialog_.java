/*
 * Fills in StatusDialog's view fields and its registerStatus argument around the fragment
 * lifecycle. In onCreate it installs its own view-change notifier, registers itself and copies the
 * argument before the parent's onCreate runs, then restores the previous notifier. onCreateView
 * inflates dialog_status unless the parent returns a view. onViewCreated fires the notifier, which
 * binds the views, wires the dismiss view and calls afterViews. onDestroyView drops every view
 * reference.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This is the class to instantiate. builder() stores registerStatus as a fragment argument, read
 * back in onCreate; the dialog_status views are bound and afterViews runs once the view exists.
 */
public final class StatusDialog_
        extends StatusDialog
        implements HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder's registerStatus setter and injectFragmentArguments_, so both must
     * use this constant.
     */
    public final static String REGISTER_STATUS_ARG = "registerStatus";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration done in init_ lands on this instance;
        // the old one is put back afterwards so other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so registerStatus is already set when the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a binding pass at those
        // times leaves the fields null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the parent's onCreateView returns no view of its
        // own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_status, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared so the fragment does not hold on to a destroyed view
        // hierarchy while it outlives it.
        contentView_ = null;
        statusIcon = null;
        statusTitle = null;
        statusText = null;
        dialogButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the parent's onViewCreated, on the view returned by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatusDialog_.FragmentBuilder_ builder() {
        return new StatusDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        statusIcon = (ImageView) hasViews.internalFindViewById(R.id.statusIcon);
        statusTitle = (TextView) hasViews.internalFindViewById(R.id.statusTitle);
        statusText = (TextView) hasViews.internalFindViewById(R.id.statusText);
        dialogButton = (TextView) hasViews.internalFindViewById(R.id.dialogButton);
        View view_dismissDialog = hasViews.internalFindViewById(R.id.dismissDialog);
        // A layout without a dismissDialog view simply gets no close handler.
        if (view_dismissDialog != null) {
            view_dismissDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    StatusDialog_.this.dismissDialog();
                }

            });
        }
        // Called last, so every view field above is already bound when afterViews runs.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // When the key is absent, registerStatus keeps whatever value it already had.
            if (args_.containsKey(REGISTER_STATUS_ARG)) {
                registerStatus = (DriveRegisterStatus) args_.getSerializable(REGISTER_STATUS_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<StatusDialog_.FragmentBuilder_, StatusDialog> {

        @Override
        public StatusDialog build() {
            StatusDialog_ fragment_ = new StatusDialog_();
            // The bundle filled by the builder's setters becomes the fragment's arguments, which
            // are read back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public StatusDialog_.FragmentBuilder_ registerStatus(DriveRegisterStatus registerStatus) {
            // Stored as Serializable, so the enum value survives the fragment being recreated from
            // its arguments.
            args.putSerializable(REGISTER_STATUS_ARG, registerStatus);
            return this;
        }

    }

}
