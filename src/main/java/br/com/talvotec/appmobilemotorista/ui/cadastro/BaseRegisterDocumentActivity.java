/*
 * Base for the document-upload registration screens. The user picks a photo from the gallery or
 * camera, the file is queued as a DocumentUploadRequest, and the queue is sent through
 * RegisterAPIClient. The current DocumentType and the queue are mirrored as JSON in Preferences_
 * under actualRequestPhoto and documentsToSend, so updateValues can restore them, and finish
 * clears both. The flow runs clickSendDoc, then the permission checks, then the tooltip or
 * chooser. attachmentResult then launches the gallery or camera, and onGalleryChoose or
 * onCameraChoose shows a preview, while addFile queues a chosen path. Failed uploads collect in
 * blacklist, which checkFinishUpload reports and empties.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.adapters.DocumentsAdapter;
import br.com.talvotec.appmobilemotorista.components.DocumentGridItemView;
import br.com.talvotec.appmobilemotorista.components.PreviewPhotoDialogFragment_;
import br.com.talvotec.appmobilemotorista.components.TooltipPhotoDialog_;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.enumerations.DocumentType;
import br.com.talvotec.appmobilemotorista.rest.RegisterAPIClient;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.DocumentUploadRequest;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverData;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverDocument;
import br.com.talvotec.appmobilemotorista.rest.models.responses.ValidateRequest;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;
import br.com.talvotec.appmobilemotorista.utils.FileUtils;
import br.com.talvotec.appmobilemotorista.utils.Preferences_;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseRegisterDocumentActivity extends TalvotecActivity
{
    /**
     * Request codes passed to startActivityForResult and requestPermissions to tell the gallery,
     * camera and permission results apart.
     */
    private static final int GALLERY_REQUEST = 123;
    private static final int CAMERA_REQUEST = 124;
    private static final int REQUEST_PERMISSION = 125;

    protected Toolbar appToolbar;
    protected Preferences_ prefs;

    public BaseRegisterDocumentActivity() {
        super(false);
    }

    public abstract DocumentListType getType();
    protected abstract boolean showTutorial();
    protected abstract boolean canBack();

    public enum DocumentListType {
        LIST,
        GRID,
        NONE
    }

    /**
     * Optional list or grid view. When it is present, baseAfterViews binds adapter to it.
     */
    protected AbsListView items;

    @Override
    public Class<?> getService() {
        return null;
    }

    /**
     * The up arrow enabled here is handled by onOptionsItemSelected, which routes it to
     * onBackPressed.
     */
    void baseAfterViews() {
        setSupportActionBar(appToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(items != null)
            items.setAdapter(adapter);
    }

    /**
     * Newest entries come first because addFile uses addFirst. addFile also drops the earlier
     * entry whose document name matches, ignoring case, so the same document is not queued twice.
     */
    protected LinkedList<DocumentUploadRequest> uploads = new LinkedList<>();
    /**
     * Holds requests whose upload failed or returned an error result. checkFinishUpload empties it
     * after reporting.
     */
    protected List<DocumentUploadRequest> blacklist = new ArrayList<>();

    /**
     * Shows the tooltip when the count is 1 or a multiple of 15, and the chooser otherwise. For
     * example, counts 15 and 30 show the tooltip and 16 shows the chooser. A count of 0 also
     * passes the modulo test.
     */
    private void showToolTip() throws Exception{
        int count = prefs.countTutorial().get();
        if (count == 1 || (count % 15) == 0)
            TooltipPhotoDialog_.builder().build().show(getSupportFragmentManager(), "TooltipDialog");
        else
            showChooserDialog();
    }

    /**
     * Raises the tutorial count once per injection, then restores the current document and the
     * queue from preferences.
     */
    void baseAfterInject() {
        updateCount();
        updateValues();
    }

    private void updateCount() {
        if(!showTutorial())
            return;
        int count = prefs.countTutorial().get();
        prefs.countTutorial().put(++count);
    }

    /**
     * An actualRequest that is already set gets written to preferences. Otherwise the field is
     * rebuilt from the saved JSON, but only when that JSON is non-empty.
     */
    private void updateValues() {
        if(actualRequest != null){
            updateActualRequest(actualRequest);
        } else if(prefs.actualRequestPhoto().get() != null && !prefs.actualRequestPhoto().get().isEmpty()) {
            actualRequest = new Gson().fromJson(prefs.actualRequestPhoto().get(), DocumentType.class);
        }
        // Entries saved by updateUploads replace the in-memory queue.
        DocumentUploadRequest.DocumentUploadRequestHolder holder = new Gson()
                .fromJson(prefs.documentsToSend().get(), DocumentUploadRequest.DocumentUploadRequestHolder.class);
        // An empty saved list leaves the in-memory queue untouched.
        if(holder.size() > 0) {
            uploads.clear();
            uploads.addAll(holder);
        }
    }

    /**
     * Drops the persisted document and queue so that a later instance restores nothing from this
     * session.
     */
    @Override
    public void finish() {
        prefs.actualRequestPhoto().remove();
        prefs.documentsToSend().remove();
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When canBack is false, a confirmation dialog appears. Its positive button calls the
        // superclass directly and skips this check.
        if(canBack()) {
            super.onBackPressed();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.break_register_title)
                    .content(R.string.break_register_text)
                    .positiveText(getString(R.string.f_interrupt).toUpperCase())
                    .negativeText(getString(R.string.continuar_cadastro).toUpperCase())
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            BaseRegisterDocumentActivity.super.onBackPressed();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }


    /**
     * Uploads the queued request at the given index. An error result and a network error both add
     * it to blacklist, and every outcome ends in checkFinishUpload. sendDocs passes 0, the most
     * recently added file.
     */
    protected void sendDocument(int line) {
        final DocumentUploadRequest request = uploads.get(line);
        RegisterAPIClient.getInstance().uploadDocument(request.getPathFile(), request.getDocumentName(), request.getDocumentTypeId(), new ResultCallback<ValidateRequest>() {
            @Override
            public void success(ValidateRequest result) {
                // A null result is treated as a success.
                if (result != null && result.isError()) {
                    blacklist.add(request);
                }
                checkFinishUpload();
            }

            @Override
            public void error(RestError error) {
                blacklist.add(request);
                checkFinishUpload();
            }
        });
    }

    /**
     * With an empty queue, no loading indicator starts and nothing is sent.
     */
    protected void sendDocs() {
        if (uploads.size() > 0){
            startLoading(getString(R.string.f_sending));
            sendDocument(0);
        }
    }

    private void checkFinishUpload() {
        // Any failure unchecks the grid item of each failed upload, clears the blacklist and shows an
        // error toast. Loading ends in every case.
        boolean uploadFailed = blacklist.size() > 0;
        if (uploadFailed) {
            for (DocumentUploadRequest failed : blacklist) {
                // The view id was copied from the DocumentType in addFile, so it points at that
                // document's grid item.
                DocumentGridItemView view = (DocumentGridItemView) findViewById(failed.getViewId());
                if(view != null)
                    view.uncheck();
            }
            blacklist.clear();
            Toast.makeText(this, getString(R.string.error_upload_docs), Toast.LENGTH_SHORT).show();
        }
        endLoading();

        // With the default true, this opens MyAccountActivity_ in a cleared task and finishes,
        // once no upload failed.
        if(!uploadFailed && canFinishBeforeUpload()) {
            Toast.makeText(this, getString(R.string.success_upload_docs), Toast.LENGTH_SHORT).show();
            MyAccountActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            finish();
        }
    }
    /**
     * Returning false keeps the activity open after a successful upload. The loading indicator
     * still ends.
     */
    protected boolean canFinishBeforeUpload() {
        return true;
    }

    /**
     * The document type being captured. addFile, callCamera, onGalleryChoose and onCameraChoose
     * all dereference it, so updateActualRequest or the restore in updateValues must have set it
     * first.
     */
    protected DocumentType actualRequest;

    /**
     * On API 23 and later, returns true only when the write-storage, read-storage and camera
     * permissions are all held. Otherwise it requests the first missing group (storage before
     * camera) and returns false. A fresh install can therefore see two prompts, each followed by
     * onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= 23) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
               if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                   if(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                   } else {
                       ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
                       return false;
                   }
               } else{
                   ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                   return false;
               }
            } else {

                //If permission is not granted returning false
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(permissions != null && grantResults != null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Only the first grant result is checked. A storage grant re-enters clickSendDoc,
            // which may then ask for the camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                clickSendDoc();
        }
    }

    protected void clickSendDoc() {
        Timber.d("ClickSendDoc");

        if(!isStoragePermissionGranted())
            return;

        // Exceptions from showToolTip, such as from reading preferences, are logged, and a generic
        // dialog is shown instead of the chooser.
        if (!showTutorial()) {
            showChooserDialog();
        } else {
            try{
                showToolTip();
            } catch (Exception e){
                Timber.e(e);
                TalvotecDialog.openDialog(this, R.string.f_unknown, R.string.f_server_inaccessible, R.string.f_ok, TalvotecDialog.TIME_05_SECONDS_BLUE);
            }
        }
    }

    /**
     * Code 1 opens the gallery and code 2 the camera. Any other code does nothing.
     */
    public TalvotecDialog.DialogResult attachmentResult = new TalvotecDialog.DialogResult() {
        @Override
        public void result(int responseCode, String tag) {
            switch (responseCode) {
                case 1:
                    try{
                        openGallery();
                    } catch (Exception e){
                        Timber.e(e);
                        TalvotecDialog.openDialog(BaseRegisterDocumentActivity.this, getString(R.string.f_error), getString(R.string.f_unknown), getString(R.string.f_ok), 0);
                    }
                    break;
                case 2:
                    try{
                        callCamera();
                    } catch (ActivityNotFoundException e){
                        Timber.e(e);
                        TalvotecDialog.openDialog(BaseRegisterDocumentActivity.this, getString(R.string.f_error), getString(R.string.f_unknown), getString(R.string.f_ok), 0);
                    }
                    break;
            }
        }

    };

    public void showChooserDialog(){
        Timber.d("NeedsShowChooser");
        // A document whose name is "cnh", in any case, shows the CNH instruction dialog instead of
        // the gallery/camera chooser.
        if(actualRequest != null && actualRequest.getName().equalsIgnoreCase("cnh"))
            InstructionCnhDialogFragment.show(getSupportFragmentManager());
        else
            TalvotecDialog.openDialog(this,
                    R.string.anexar, R.string.escolha_de_onde_anexar,
                    R.string.galeria, -1,
                    R.string.camera, -1,
                    R.string.f_to_cancel, 0,
                    attachmentResult);
    }

    /**
     * Only RESULT_OK leads to a preview. The image URI comes from the returned intent, and the
     * preview is named after actualRequest.
     */
    void onGalleryChoose(int resultCode, Intent data) {
        if(resultCode == RESULT_OK)
            PreviewPhotoDialogFragment_.builder().fileUri(data.getData()).filename(actualRequest.getName()).isCamera(false).build().show(getSupportFragmentManager(), "PreviewPhoto");
    }

    /**
     * Calls updateValues first so that actualRequest and the queue are restored from preferences
     * if this instance lost them.
     */
    void onCameraChoose(int resultCode, Intent data) {
        updateValues();
        if(resultCode == RESULT_OK){
            // fall back to the URI stored before the camera was launched
            if (fileUri == null)
                if (data != null && data.getData() != null)
                    fileUri = data.getData();
                else
                    fileUri = Uri.parse(prefs.actualRequestUri().get());

            PreviewPhotoDialogFragment_.builder().fileUri(fileUri).isCamera(true).filename(actualRequest.getName()).build().show(getSupportFragmentManager(), "PreviewPhoto");
        }
    }

    protected void beforeAddFile(){

    }

    /**
     * Replaces any earlier file for the same document and pushes the new one to the front. It
     * persists the queue at once and then calls the beforeAddFile hook.
     */
    public void addFile(String path){
        removeAfterDocument();
        DocumentUploadRequest request = new DocumentUploadRequest();
        request.setDocumentName(actualRequest.getName());
        request.setViewId(actualRequest.getViewId());
        request.setDocumentTypeId(actualRequest.getDocument(this).getTypeDocumentId());
        request.setPathFile(path);
        uploads.addFirst(request);
        updateUploads();
        beforeAddFile();
    }

    /**
     * Keeps the last index whose name matches, ignoring case, and removes only that one entry.
     */
    private void removeAfterDocument() {
        int index = -1;
        for (int i = 0; i < uploads.size(); i++)
            if (uploads.get(i).getDocumentName().equalsIgnoreCase(actualRequest.getName()))
                index = i;
        if(index != -1)
            uploads.remove(index);
    }

    /**
     * Serializes the whole queue into documentsToSend, which updateValues reads back.
     */
    private void updateUploads(){
        prefs.documentsToSend().put(new Gson().toJson(DocumentUploadRequest.DocumentUploadRequestHolder.generateByList(uploads)));
    }

    /**
     * Sets the field and its persisted copy together, so both always name the same document.
     */
    public void updateActualRequest(DocumentType type) {
        this.actualRequest = type;
        prefs.actualRequestPhoto().put(new Gson().toJson(actualRequest));
    }


    protected Uri fileUri;
    public void openGallery() throws Exception {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, GALLERY_REQUEST);
    }

    /**
     * The output URI is saved to preferences before launch. If fileUri is null when the camera
     * returns, onCameraChoose falls back to the returned data and then to this saved value.
     */
    public void callCamera() throws ActivityNotFoundException{
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        fileUri = FileUtils.getOutputMediaFile(this, actualRequest.getName());
        prefs.actualRequestUri().put(fileUri.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    protected DocumentsAdapter adapter;
    public void clickedItem(DocumentType type) {

    }

    /**
     * Parses the stored driverData JSON again on every call.
     */
    public DriverDocument.DriverDocumentHolder getDocuments() {
        return new Gson().fromJson(prefs.driverData().get(), DriverData.class).getDocuments();
    }


    public String getTypeVehicle(){
        DriverData data = new Gson().fromJson(prefs.driverData().get(), DriverData.class) ;
        // Returns an empty string when the stored data has no vehicle type.
        return data.getTypeVehicle() != null ? data.getTypeVehicle() : "";
    }
}
