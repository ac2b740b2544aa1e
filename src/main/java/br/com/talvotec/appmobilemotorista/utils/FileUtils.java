package br.com.talvotec.appmobilemotorista.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Files for document photos. They live in the app's external pictures folder, which needs no
 * storage permission, and are handed around as file:// URIs, whose getPath() is the file's path.
 */
public class FileUtils {

    /** Longest side of an image after saveAndCompressImage. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    /**
     * A new file for a photo, named after the document (e.g. "cnh_1588888888888.jpg").
     */
    public static Uri getOutputMediaFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs())
            Timber.w("Could not create %s", dir);
        return Uri.fromFile(new File(dir, name + "_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * Writes the image at the file URI again as a JPEG (quality 60, longest side at most 1280 px)
     * beside it, with "_compressed" added to its name, and returns the new file. The original is
     * returned when it cannot be read or written.
     */
    public static File saveAndCompressImage(Uri uri) {
        File source = new File(uri.getPath());
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null)
            return source;

        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }

        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compressed.jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Timber.e(e);
            return source;
        }
        return target;
    }
}
