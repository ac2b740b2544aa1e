// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no Maven
// registry reachable here serves. Shows an image fitted in the view with a crop frame over it (at
// first the whole image); dragging near an edge or corner resizes the frame, dragging inside moves
// it. rotateImage() turns the image, startCrop() cuts the framed part out and writes it to the
// given Uri in the set compress format and quality. Loading and writing run off the main thread;
// callbacks come on the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends AppCompatImageView {

    public enum RotateDegrees {
        /**
         * This stub offers only the quarter turn, whereas SimpleCropView's RotateDegrees also has
         * 180 and 270 degree turns and their negative counterparts; a caller that needs another
         * angle must call rotateImage() more than once.
         */
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private static final float MIN_FRAME = 16f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    /** Crop frame in bitmap pixels. */
    private final RectF frame = new RectF();
    private final float touchSlop;

    private Bitmap bitmap;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;

    // Which frame edges the current drag moves; all four means the whole frame moves.
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        dimPaint.setColor(0x99000000);
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        this.compressQuality = quality;
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try (InputStream in = openInput(sourceUri)) {
                    // The stream is decoded at full size and as stored, so a photo whose EXIF
                    // orientation says it is rotated shows unturned here, unlike SimpleCropView,
                    // which reads the EXIF orientation when it loads an image.
                    loaded = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    loaded = null;
                }
                final Bitmap result = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            if (callback != null) callback.onError();
                            return;
                        }
                        showBitmap(result);
                        if (callback != null) callback.onSuccess();
                    }
                });
            }
        }, "CropImageView-load").start();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.value);
        showBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        if (bitmap == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cropCallback != null) cropCallback.onError();
                    if (saveCallback != null) saveCallback.onError();
                }
            });
            return;
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        // The width and height are each kept at least 1 and within the bitmap, because
        // createBitmap throws when the rectangle falls outside the source.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
        final Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        final Bitmap.CompressFormat format = compressFormat;
        final int quality = compressQuality;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try (OutputStream out = openOutput(saveUri)) {
                    saved = cropped.compress(format, quality, out);
                } catch (Exception e) {
                    saved = false;
                }
                final boolean ok = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The crop callback gets the bitmap even when writing to saveUri failed;
                        // only the save callback learns about the failure.
                        if (cropCallback != null) cropCallback.onSuccess(cropped);
                        if (saveCallback == null) return;
                        if (ok) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }, "CropImageView-save").start();
    }

    private InputStream openInput(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return getContext().getContentResolver().openInputStream(uri);
    }

    private OutputStream openOutput(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        return getContext().getContentResolver().openOutputStream(uri);
    }

    private void showBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
        // Each new or rotated bitmap resets the frame to cover the whole image, and the frame is
        // always free-form here: this stub has no crop modes or fixed aspect ratios, unlike
        // SimpleCropView's setCropMode().
        frame.set(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        setImageBitmap(newBitmap);
    }

    /** Maps bitmap pixels to view pixels, as the image is drawn. */
    private Matrix bitmapToView() {
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF(frame);
        Matrix m = bitmapToView();
        m.mapRect(image);
        m.mapRect(shown);
        canvas.drawRect(image.left, image.top, image.right, shown.top, dimPaint);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF shown = new RectF(frame);
                bitmapToView().mapRect(shown);
                float x = event.getX();
                float y = event.getY();
                boolean withinY = y > shown.top - touchSlop && y < shown.bottom + touchSlop;
                boolean withinX = x > shown.left - touchSlop && x < shown.right + touchSlop;
                dragLeft = withinY && Math.abs(x - shown.left) < touchSlop;
                dragRight = withinY && !dragLeft && Math.abs(x - shown.right) < touchSlop;
                dragTop = withinX && Math.abs(y - shown.top) < touchSlop;
                dragBottom = withinX && !dragTop && Math.abs(y - shown.bottom) < touchSlop;
                if (!dragLeft && !dragRight && !dragTop && !dragBottom) {
                    if (!shown.contains(x, y)) {
                        return false;
                    }
                    dragLeft = dragRight = dragTop = dragBottom = true;
                }
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                Matrix toBitmap = new Matrix();
                bitmapToView().invert(toBitmap);
                float[] pts = {lastX, lastY, event.getX(), event.getY()};
                toBitmap.mapPoints(pts);
                dragFrame(pts[2] - pts[0], pts[3] - pts[1]);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void dragFrame(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (dragLeft && dragRight && dragTop && dragBottom) {
            dx = Math.max(-frame.left, Math.min(w - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(h - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        if (dragLeft) frame.left = Math.max(0, Math.min(frame.right - MIN_FRAME, frame.left + dx));
        if (dragRight) frame.right = Math.min(w, Math.max(frame.left + MIN_FRAME, frame.right + dx));
        if (dragTop) frame.top = Math.max(0, Math.min(frame.bottom - MIN_FRAME, frame.top + dy));
        if (dragBottom) frame.bottom = Math.min(h, Math.max(frame.top + MIN_FRAME, frame.bottom + dy));
    }
}
