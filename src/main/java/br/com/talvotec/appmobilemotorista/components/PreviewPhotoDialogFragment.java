/*
 * Full-screen photo preview with cropping, hosted by a BaseRegisterDocumentActivity. Its fields
 * are filled by PreviewPhotoDialogFragment_. afterInject takes the activity, and afterViews loads
 * fileUri into the crop view set to JPEG at quality 60. The rotate, new-photo and save buttons
 * call rotateImage, newPhoto and savePhoto. Saving crops into an output file built from filename
 * and passes the saved path to activity.addFile; when filename is "cnh", the output first goes
 * through FileUtils.saveAndCompressImage.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import br.com.talvotec.appmobilemotorista.ui.cadastro.BaseRegisterDocumentActivity;
import br.com.talvotec.appmobilemotorista.utils.FileUtils;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import timber.log.Timber;

public class PreviewPhotoDialogFragment extends DialogFragment {
    protected Uri fileUri;

    protected boolean isCamera;

    protected CropImageView preview;

    protected ViewGroup mainLayout;

    protected ViewGroup loading;

    protected String filename;

    private BaseRegisterDocumentActivity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is removed on the default dialog before any content is attached; the
        // content comes later from onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null)
        {
            // Done in onStart, once the dialog exists, so the full-screen size and transparent
            // background apply to the shown window; getDialog is null when the fragment is not
            // shown as a dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    void rotateImage() {
        preview.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    /**
     * isCamera decides whether the replacement photo comes from the camera or the gallery. The
     * dialog is dismissed either way, even when the launch failed and was only logged;
     * dismissAllowingStateLoss lets it close after state has been saved.
     */
    void newPhoto() {
        if (isCamera){
            try {
                activity.callCamera();
            } catch (ActivityNotFoundException ex){
                Timber.e(ex);
            }
        } else {
            try {
                activity.openGallery();
            } catch (Exception ex){
                Timber.e(ex);
            }
        }

        dismissAllowingStateLoss();
    }

    void savePhoto(){

        // The loading overlay stays visible until the save succeeds and the dialog is dismissed,
        // or until either error callback hides it.
        loading.setVisibility(View.VISIBLE);
        preview.startCrop(
                FileUtils.getOutputMediaFile(activity, filename),
                new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {

                    }

                    @Override
                    public void onError() {
                        loading.setVisibility(View.GONE);
                    }
                },
                new SaveCallback() {
                    @Override
                    public void onSuccess(Uri outputUri) {
                        // The comparison ignores case, so "CNH" also takes the compress-and-save
                        // path.
                        if (PreviewPhotoDialogFragment.this.filename.equalsIgnoreCase("cnh")){
                            activity.addFile(FileUtils.saveAndCompressImage(outputUri).getPath());
                        } else {
                            activity.addFile(outputUri.getPath());
                        }
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError() {
                        Timber.e("Erro2");
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    void afterInject() {
        // The host activity must be a BaseRegisterDocumentActivity, or this cast throws; it runs
        // from init_ during onCreate, before any view exists.
        activity = (BaseRegisterDocumentActivity) getActivity();
    }

    void afterViews() {
        preview.setCompressFormat(Bitmap.CompressFormat.JPEG);
        // JPEG at quality 60 out of 100 applies to the file written by startCrop in savePhoto.
        preview.setCompressQuality(60);
        preview.startLoad(fileUri, new LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Timber.e("Erro3");
            }
        });
    }
}
