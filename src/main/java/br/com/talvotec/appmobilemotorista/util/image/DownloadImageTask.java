/*
 * doInBackground opens and decodes only the first URL on a worker thread; onPostExecute, on the UI
 * thread, sets the bitmap and tells the callback whether it got one.
 */
package br.com.talvotec.appmobilemotorista.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import timber.log.Timber;

/**
 * Downloads the image at the URL given to execute() and shows it in the ImageView.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageView imageView;
    private final DownloadImageCallback callback;

    public DownloadImageTask(ImageView imageView, DownloadImageCallback callback) {
        this.imageView = imageView;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // A thrown error, or data that decodeStream cannot read, gives null, so the view keeps its
        // image and the callback gets false.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        if (callback != null)
            callback.onFinish(bitmap != null);
    }
}
