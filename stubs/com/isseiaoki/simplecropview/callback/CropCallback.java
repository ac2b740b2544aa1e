// Stand-in for SimpleCropView (com.isseiaoki.simplecropview), which no Maven registry reachable
// here serves. Given the cropped bitmap (main thread) by CropImageView.startCrop().
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
