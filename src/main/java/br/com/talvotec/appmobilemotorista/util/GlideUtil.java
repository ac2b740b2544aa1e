/*
 * Loads images from a URL through Glide, tied to the given activity's lifecycle, either into an
 * ImageView or into a bitmap callback target. Each overload first checks whether the activity is
 * destroyed and, if not, starts one Glide request.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideUtil {

    public static void loadImage(TalvotecActivity activity, String urlImage, SimpleTarget<Bitmap> itemRoundedImageView){

        // Glide rejects requests started with a destroyed activity, so the method returns early
        // and the target never gets an image.
        if (activity.isDestroyed())
            return;

        Glide.with(activity)
                .asBitmap()
                .load(urlImage)
                .into(itemRoundedImageView);
    }

    public static void loadImage(TalvotecActivity activity, ImageView imageView, String urlImage){

        if (activity.isDestroyed())
            return;

        Glide.with(activity)
                .load(urlImage)
                .into(imageView);
    }

    public static void loadCropImage(TalvotecActivity activity, ImageView imageView, String urlImage){

        if (activity.isDestroyed())
            return;

        Glide.with(activity)
                .load(urlImage)
                .centerCrop()
                .into(imageView);
    }


}
