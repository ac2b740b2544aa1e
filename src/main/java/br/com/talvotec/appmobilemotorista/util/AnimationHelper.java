package br.com.talvotec.appmobilemotorista.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import br.com.talvotec.appmobilemotorista.R;

/**
 * View animations used by the map and payment screens: show and hide by scale, fade in/out and
 * the circular reveal.
 */
public class AnimationHelper {

    private static final int SCALE_DURATION = 300;

    public interface AnimationEnd {
        void onAnimationEnd();
    }

    /**
     * Height of the status bar in pixels, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Shows the view after delay ms, growing it from nothing with an overshoot.
     */
    public static void animateView(View view, int delay) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(delay)
                .setDuration(SCALE_DURATION)
                .setInterpolator(new OvershootInterpolator())
                .setListener(null)
                .start();
    }

    /**
     * Shrinks the view to nothing, hides it (GONE), restores its scale and then calls animationEnd,
     * when given.
     */
    public static void hideViewByScaleOvershoot(final View view, Context context, final AnimationEnd animationEnd) {
        view.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setStartDelay(0)
                .setDuration(SCALE_DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setVisibility(View.GONE);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        if (animationEnd != null)
                            animationEnd.onAnimationEnd();
                    }
                })
                .start();
    }

    /**
     * Hides the view (GONE) after delay ms.
     */
    public static void hideViewDelay(final View view, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, delay);
    }

    /**
     * Hides the view with a circle closing on (cx, cy) over duration ms. The view ends INVISIBLE;
     * listener is told of the animation's events.
     */
    public static void hideRevealEffect(final View view, int cx, int cy, int duration, Animator.AnimatorListener listener) {
        float radius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), Math.max(cy, view.getHeight() - cy));
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        if (listener != null)
            animator.addListener(listener);
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    public static void fadeInAnimation(Context context, View view) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.transition_fade_in));
    }

    /**
     * Fades the views out and leaves them GONE.
     */
    public static void fadeOutAnimation(Context context, View... views) {
        for (View view : views) {
            Animation fade = AnimationUtils.loadAnimation(context, R.anim.transition_fade_out);
            view.startAnimation(fade);
            view.setVisibility(View.GONE);
        }
    }
}
