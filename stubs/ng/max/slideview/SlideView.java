// Stand-in for the slide-to-confirm SlideView (ng.max.slideview), which no Maven registry reachable
// here serves. A slider whose thumb the user drags from the start to the end of the track: when it
// is let go at the end the OnSlideCompleteListener fires; either way the thumb goes back to the
// start.
package ng.max.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SlideView extends AppCompatSeekBar {

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideView slideView);
    }

    private static final int MAX = 100;
    /** How far (out of MAX) the thumb must be slid to count as complete. */
    private static final int COMPLETE_AT = 90;

    private OnSlideCompleteListener listener;
    private boolean sliding;

    public SlideView(Context context) {
        super(context);
        setMax(MAX);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX);
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A slide starts only on the thumb, so a tap elsewhere on the track does not jump it ahead.
        if (action == MotionEvent.ACTION_DOWN) {
            int thumbWidth = getThumb() != null ? getThumb().getBounds().right : 0;
            float minTouch = 48 * getResources().getDisplayMetrics().density;
            sliding = event.getX() <= getPaddingLeft() - getThumbOffset() + Math.max(thumbWidth, minTouch);
        }
        if (!sliding) {
            return false;
        }
        boolean handled = super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            sliding = false;
            boolean complete = action == MotionEvent.ACTION_UP && getProgress() >= COMPLETE_AT;
            setProgress(0);
            if (complete && listener != null) {
                listener.onSlideComplete(this);
            }
        }
        return handled;
    }
}
