// Stand-in for SimpleCropView (com.isseiaoki.simplecropview), which no Maven registry reachable
// here serves. Given the Uri the cropped image was written to (main thread) by
// CropImageView.startCrop().
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
