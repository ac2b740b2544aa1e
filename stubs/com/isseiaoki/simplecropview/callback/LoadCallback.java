// Stand-in for SimpleCropView (com.isseiaoki.simplecropview), which no Maven registry reachable
// here serves. Told on the main thread whether CropImageView.startLoad() could show the image.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
