/*
 * Launches the camera toward a new selfie file, and onSaveInstanceState keeps that file's Uri so
 * onActivityResult can still find it after recreation. On success, onActivityResult compresses the
 * photo, reads it in full, base64-encodes it and saves it before finishing.
 */
package br.com.talvotec.appmobilemotorista.ui.cadastro.faceDetection;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;
import br.com.talvotec.appmobilemotorista.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Selfie screen. It opens the camera at once; the photo is compressed, stored as base64 in the
 * imageBase64 preference (PreferenceHelper.saveImageBitmap) and RESULT_OK is returned. A cancelled
 * or failed capture returns RESULT_CANCELED.
 */
public class FaceTrackerActivity extends AppCompatActivity {

    /**
     * onActivityResult ignores results whose request code is anything else.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final String FILE_URI_STATE = "fileUri";

    /**
     * The camera writes the photo here. If restored state lacks it, onActivityResult reports
     * RESULT_CANCELED.
     */
    private Uri fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the camera is already open, so only the target file is restored.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable(FILE_URI_STATE);
            return;
        }

        fileUri = FileUtils.getOutputMediaFile(this, "selfie");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the photo goes to fileUri, so onActivityResult reads the file and not
        // the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        try {
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(FILE_URI_STATE, fileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST) {
            return;
        }

        // Stays RESULT_CANCELED unless compressing, reading and saving all succeed; an IOException
        // at any step keeps it.
        int result = RESULT_CANCELED;
        if (resultCode == RESULT_OK && fileUri != null) {
            try {
                File photo = FileUtils.saveAndCompressImage(fileUri);
                // NO_WRAP produces a single line with no line breaks.
                PreferenceHelper.saveImageBitmap(this, Base64.encodeToString(readBytes(photo), Base64.NO_WRAP));
                result = RESULT_OK;
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        setResult(result);
        finish();
    }

    private static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read may return fewer bytes than the buffer holds, so only the count read is copied.
            // An empty file yields an empty array.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
