/*
 * Wraps a map view to observe every touch that reaches it without consuming any. Each event goes
 * first to the OnMapTouchListener, is then timed to detect a quick tap, and is finally handed to
 * normal FrameLayout dispatch, so the child map still receives it.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Calendar;

public class TalvotecMapWrapperLayout extends FrameLayout {

    /**
     * A tap counts as a click only if it is shorter than this many milliseconds. For example, down
     * at 1000 and up at 1150 gives 150, a click, while up at 1200 gives exactly 200, no click.
     */
    private static final int MAX_CLICK_DURATION = 200;
    private long startClickTime;
    private OnMapTouchListener mOnMapTouchListener;

    public TalvotecMapWrapperLayout(Context context) {
        super(context);
    }

    public TalvotecMapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalvotecMapWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TalvotecMapWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This interface must be implemented to handle touch events over the global map view space
     */
    public interface OnMapTouchListener {
        void onClick();
        void onTouch(MotionEvent ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnMapTouchListener != null) {
            mOnMapTouchListener.onTouch(ev);
        }

        // getAction() is not masked, so events carrying a secondary pointer index match neither
        // case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if(clickDuration < MAX_CLICK_DURATION) {
                   if (mOnMapTouchListener != null) {
                       mOnMapTouchListener.onClick();
                   }
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener){
        mOnMapTouchListener = listener;
    }

}
