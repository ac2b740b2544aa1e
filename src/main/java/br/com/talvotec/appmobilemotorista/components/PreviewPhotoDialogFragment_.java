/*
 * Subclass of PreviewPhotoDialogFragment that supplies its arguments, layout and view wiring.
 * FragmentBuilder_ stores fileUri, isCamera and filename in the argument bundle, and onCreate
 * reads them back and then calls afterInject. onCreateView inflates dialog_preview_photo unless
 * the superclass returns a view. onViewCreated notifies this fragment's own notifier, which runs
 * onViewChanged to find the views, attach the rotate, new and save handlers, and finally call
 * afterViews. onDestroyView clears the view references, so the fragment stops pointing at the
 * destroyed views.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talvotec.appmobilemotorista.R;

import com.isseiaoki.simplecropview.CropImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreviewPhotoDialogFragment_
        extends PreviewPhotoDialogFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them.
     */
    public final static String FILE_URI_ARG = "fileUri";

    public final static String IS_CAMERA_ARG = "isCamera";

    public final static String FILENAME_ARG = "filename";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ registers the fragment, then the
        // previous one is restored after super.onCreate, so the registration goes only to this
        // fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists, that is, before onCreateView or after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is kept if it creates a view; otherwise the layout is inflated
        // without attaching it to the container, leaving the dialog to host it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_preview_photo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        preview = null;
        mainLayout = null;
        loading = null;
    }

    /**
     * Arguments are injected before afterInject and long before the views exist, so afterViews
     * already has fileUri when it starts loading.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once contentView_ is set, so internalFindViewById can search it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PreviewPhotoDialogFragment_.FragmentBuilder_ builder() {
        return new PreviewPhotoDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        preview = (com.isseiaoki.simplecropview.CropImageView) hasViews.internalFindViewById(R.id.preview);
        mainLayout = (android.view.ViewGroup) hasViews.internalFindViewById(R.id.main_layout);
        loading = (android.view.ViewGroup) hasViews.internalFindViewById(R.id.loading);
        View view_rotate = hasViews.internalFindViewById(R.id.rotate);
        View view_new_button = hasViews.internalFindViewById(R.id.new_button);
        View view_save_button = hasViews.internalFindViewById(R.id.save_button);
        if (view_rotate != null) {
            view_rotate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PreviewPhotoDialogFragment_.this.rotateImage();
                }

            });
        }
        if (view_new_button != null) {
            view_new_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PreviewPhotoDialogFragment_.this.newPhoto();
                }

            });
        }
        if (view_save_button != null) {
            view_save_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PreviewPhotoDialogFragment_.this.savePhoto();
                }

            });
        }
        // afterViews runs last because it starts loading fileUri into preview, which is assigned
        // above.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing keys leave the fields at their defaults: fileUri and filename stay null and
        // isCamera stays false.
        if (args_ != null) {
            if (args_.containsKey(FILE_URI_ARG)) {
                fileUri = args_.getParcelable(FILE_URI_ARG);
            }
            if (args_.containsKey(IS_CAMERA_ARG)) {
                isCamera = args_.getBoolean(IS_CAMERA_ARG);
            }
            if (args_.containsKey(FILENAME_ARG)) {
                filename = args_.getString(FILENAME_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<PreviewPhotoDialogFragment_.FragmentBuilder_, PreviewPhotoDialogFragment> {

        @Override
        public PreviewPhotoDialogFragment build() {
            PreviewPhotoDialogFragment_ fragment_ = new PreviewPhotoDialogFragment_();
            // args is the bundle filled by the chained setters. For example,
            // builder().fileUri(u).isCamera(true).filename("cnh").build() gives a fragment whose
            // onCreate sets those three fields.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PreviewPhotoDialogFragment_.FragmentBuilder_ fileUri(Uri fileUri) {
            args.putParcelable(FILE_URI_ARG, fileUri);
            return this;
        }

        public PreviewPhotoDialogFragment_.FragmentBuilder_ isCamera(boolean isCamera) {
            args.putBoolean(IS_CAMERA_ARG, isCamera);
            return this;
        }

        public PreviewPhotoDialogFragment_.FragmentBuilder_ filename(String filename) {
            args.putString(FILENAME_ARG, filename);
            return this;
        }

    }

}
