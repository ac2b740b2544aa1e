/*
 * Shows a modal overlay with an optional image, texts, a text field and up to four buttons inside
 * a TalvotecActivity, and reports the tapped area through DialogResult. Every openDialog overload
 * ends in the String-based sixteen-argument one. That method inflates R.layout.dialog, fills or
 * hides each part, attaches the view to the top of the window's view tree and adds it to the
 * activity's dialog list. One shown button may carry a countdown: a java.util.Timer ticks every
 * 900 ms, updates a counter on the UI thread and at the end clicks that button itself. Each click
 * goes through onClick, which calls back() to animate the overlay out and remove it, then calls
 * the callback.
 */
package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * The constructors only forward to FrameLayout, which lets the inflater build the root of
 * R.layout.dialog as this class. Every view field below stays null until openDialog fills it, so
 * back(), onClick and the timer task expect an instance built by openDialog.
 */
public class TalvotecDialog extends FrameLayout {

    //region Attributes

    public static final int DISMISS = 0;
    /**
     * Tags set on each shown button's container and passed to DialogResult.result as the button
     * code. The background view carries DISMISS (0) instead. These values are matched by the
     * switch statements in ttTime, so they must stay distinct.
     */
    public static final int BUTTON1 = 1;
    public static final int BUTTON2 = 2;
    public static final int BUTTON3 = 3;
    public static final int BUTTON4 = 4;

    /**
     * Opaque ARGB text colors picked by a button's time code: 0 gives gray, -1 blue, -2 red and -3
     * green, either directly or through the last digit of a timed code.
     */
    private final static int grayColor = 0xffa0a0a0;
    private final static int blueColor = 0xff33b5e5;
    private final static int redColor = 0xffff4444;
    private final static int greenColor = 0xff99cc00;

    /**
     * Painted on a tapped button's container in onClick, after back() has already started the exit
     * animation.
     */
    private final static int selectedColor = 0xffe0e0e0;
    /**
     * Written into txtEdit just before the automatic click, so the callback receives "auto" as its
     * text even when the text field is hidden.
     */
    public final static String TIMEUP_INFO = "auto";

    /**
     * Time codes from 0 down to -3 only pick a color. Codes of 5000 or more start a countdown of
     * that many milliseconds, and their last digit picks the color: the GRAY values end in 0,
     * because -(10000 % 10) = 0 = TIME_NO_GRAY.
     */
    public final static int TIME_NO_GRAY = 0;
    public final static int TIME_05_SECONDS_GRAY = 5000;
    public final static int TIME_10_SECONDS_GRAY = 10000;
    public final static int TIME_15_SECONDS_GRAY = 15000;
    public final static int TIME_20_SECONDS_GRAY = 20000;
    public final static int TIME_30_SECONDS_GRAY = 30000;

    public final static int TIME_NO_BLUE = -1;
    /**
     * The BLUE codes end in 1. For 5001, -(5001 % 10) = -1 = TIME_NO_BLUE, and the countdown
     * starts from 5001 ms.
     */
    public final static int TIME_05_SECONDS_BLUE = 5001;
    public final static int TIME_10_SECONDS_BLUE = 10001;
    public final static int TIME_15_SECONDS_BLUE = 15001;
    public final static int TIME_20_SECONDS_BLUE = 20001;
    public final static int TIME_30_SECONDS_BLUE = 30001;

    public final static int TIME_NO_RED = -2;
    /**
     * The RED codes end in 2. For example, 10002 counts down from 10002 ms in red, and 10002 /
     * 1000 = 10 is the first number shown on the counter.
     */
    public final static int TIME_05_SECONDS_RED = 5002;
    public final static int TIME_10_SECONDS_RED = 10002;
    public final static int TIME_15_SECONDS_RED = 15002;
    public final static int TIME_20_SECONDS_RED = 20002;
    public final static int TIME_30_SECONDS_RED = 30002;

    public final static int TIME_NO_GREEN = -3;
    /**
     * The GREEN codes end in 3. Any code matching none of these families, such as 1 to 4999 or
     * anything below -3, hits no branch in openDialog, so the button keeps the layout's own text
     * color and gets no timer.
     */
    public final static int TIME_05_SECONDS_GREEN = 5003;
    public final static int TIME_10_SECONDS_GREEN = 10003;
    public final static int TIME_15_SECONDS_GREEN = 15003;
    public final static int TIME_20_SECONDS_GREEN = 20003;
    public final static int TIME_30_SECONDS_GREEN = 30003;

    /**
     * The panel that is animated in and out on its own, separately from the full-window background
     * behind it.
     */
    private View layDialog;

    private TextView txtPreTitle;
    private TextView txtTitle;
    private TextView txtSubTitle;
    /**
     * Always looked up and read in onClick, even when withEdit is false and the view is GONE.
     */
    private TalvotecEditText txtEdit;

    private ImageView imgPreImage;
    private ImageView imgPosImage;

    /**
     * Looked up only when the two-short-buttons arrangement applies; otherwise it stays null.
     */
    private LinearLayout layTwo;

    /**
     * The click listeners sit on each button's parent, not on the button. back() disables these
     * buttons, but the guard onClick relies on is the background's enabled flag.
     */
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;

    /**
     * Carries the DISMISS tag, so a tap outside the panel closes the dialog. Its enabled state is
     * the flag that tells onClick the dialog is already closing.
     */
    private View viwBackgroud;
    /**
     * Per-slot countdown containers. ttTime makes the timed slot's container visible on the first
     * tick and writes the seconds into the matching txtLoading view.
     */
    private View layLoading1;
    private View layLoading2;
    private View layLoading3;
    private View layLoading4;

    private ImageView imgLoading1;
    private ImageView imgLoading2;
    private ImageView imgLoading3;
    private ImageView imgLoading4;

    private TextView txtLoading1;
    private TextView txtLoading2;
    private TextView txtLoading3;
    private TextView txtLoading4;

    /**
     * Dividers are hidden along with empty slots. Divider 2 is reshaped into a vertical line when
     * two short buttons share a row.
     */
    private View viwDivider1;
    private View viwDivider2;
    private View viwDivider3;
    private View viwDivider4;

    /**
     * Countdown state written by setTimer and read by ttTime. It holds the button code to click,
     * the milliseconds still left (reduced by 900 on every tick and allowed to go negative), and
     * the starting span used to scale the displayed seconds.
     */
    private int timeButton;
    private int timeRemaining;
    private int timeRemainingTotal;

    /**
     * Set by openDialog right after inflation. dialogResult may be null, in which case clicks only
     * close the dialog.
     */
    private TalvotecActivity wActivity;
    private DialogResult dialogResult;

    /**
     * The running countdown Timer, or null when there is none. openDialog's failure path, back()
     * and the final tick each cancel it; back() and the final tick also reset it to null.
     */
    private Timer time;

    //endregion

    //region Constructors

    public TalvotecDialog(final Context context) {
        super(context);
    }

    public TalvotecDialog(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TalvotecDialog(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    //endregion

    //region openDialog

    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1) {
        // The null check must come before the getString calls below, which would fail on a null
        // activity. A resource id of 0 becomes an empty string: that hides the subtitle and the
        // button but leaves the title blank. The pre-title and buttons 2 to 4 are passed as null
        // with TIME_NO_GRAY, so they stay hidden.
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 != 0) ? wActivity.getString(button1) : "",
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                false);
    }

    /**
     * A pre-title id of 0 resolves to an empty string, which hides txtPreTitle exactly as the null
     * passed by the forms without a pre-title does.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 != 0) ? wActivity.getString(button1) : "",
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                false);
    }

    /**
     * Tapping the button reports BUTTON1, and tapping the background reports DISMISS. Either way
     * the text argument is the trimmed field content, or null when blank, unless the countdown
     * fired and wrote TIMEUP_INFO into the field.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1, final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 != 0) ? wActivity.getString(button1) : "",
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    /**
     * Each nonzero id goes through getString before openDialog builds anything, so an id missing
     * from the resources throws here and no dialog appears.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1, final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 != 0) ? wActivity.getString(button1) : "",
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    /**
     * With withEdit true, the text field stays visible and receives focus and the keyboard once
     * the entry animation ends. The callback then gets its trimmed text, or null if it is blank.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1, final DialogResult dialogResult, final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 != 0) ? wActivity.getString(button1) : "",
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1, final DialogResult dialogResult, final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 != 0) ? wActivity.getString(button1) : "",
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    /**
     * When both resolved labels are 1 to 12 characters long, openDialog puts the two buttons in
     * one row. For example, "Yes" (3) and "No" (2) share a row, while a 13-character label leaves
     * the layout's own arrangement.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    /**
     * The edited text is delivered with whichever code was tapped, including DISMISS for a
     * background tap, so the callback must check the code before using the text.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final DialogResult dialogResult, final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final DialogResult dialogResult, final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    /**
     * A nonempty third label turns off the side-by-side row, even when every label is short.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final int button3, final int timeButton3, final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final int button3, final int timeButton3, final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final int button3, final int timeButton3, final DialogResult dialogResult, final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final int button3, final int timeButton3, final DialogResult dialogResult, final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    /**
     * If several time codes are 5000 or more, only the first shown button in order 1 to 4 counts
     * down. Example: timeButton1 = TIME_NO_BLUE, timeButton3 = TIME_15_SECONDS_GREEN and
     * timeButton4 = TIME_05_SECONDS_RED. Button 3 counts from 15003 ms in green, and timeButton4
     * becomes -(5002 % 10) = -2, red with no timer.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final int button3, final int timeButton3, final int button4, final int timeButton4, final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                (button4 == 0) ? "" : wActivity.getString(button4),
                timeButton4,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final int button3, final int timeButton3, final int button4, final int timeButton4, final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                (button4 == 0) ? "" : wActivity.getString(button4),
                timeButton4,
                dialogResult,
                false);
    }

    /**
     * image is a drawable resource id. It is shown in imgPreImage when withPreImage is true and in
     * imgPosImage otherwise, and 0 hides both. The forms without an image pass DISMISS here, whose
     * value 0 hides both image views.
     */
    public static void openDialog(
            final TalvotecActivity wActivity,
            final int image,
            final boolean withPreImage,
            final int preTitle,
            final int title,
            final int subTitle,
            final int button1,
            final int timeButton1,
            final int button2,
            final int timeButton2,
            final int button3,
            final int timeButton3,
            final int button4,
            final int timeButton4,
            final DialogResult dialogResult) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                image,
                withPreImage,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                (button4 == 0) ? "" : wActivity.getString(button4),
                timeButton4,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final int button3, final int timeButton3, final int button4, final int timeButton4, final DialogResult dialogResult, final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                (button4 == 0) ? "" : wActivity.getString(button4),
                timeButton4,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int preTitle, final int title, final int subTitle, final int button1, final int timeButton1, final int button2, final int timeButton2, final int button3, final int timeButton3, final int button4, final int timeButton4, final DialogResult dialogResult, final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                DISMISS,
                false,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                (button4 == 0) ? "" : wActivity.getString(button4),
                timeButton4,
                dialogResult,
                withEdit);
    }

    public static void openDialog(
            final TalvotecActivity wActivity,
            final int image,
            final boolean withPreImage,
            final int preTitle,
            final int title,
            final int subTitle,
            final int button1,
            final int timeButton1,
            final int button2,
            final int timeButton2,
            final int button3,
            final int timeButton3,
            final int button4,
            final int timeButton4,
            final DialogResult dialogResult,
            final boolean withEdit) {
        if (wActivity == null) return;
        openDialog(
                wActivity,
                image,
                withPreImage,
                (preTitle == 0) ? "" : wActivity.getString(preTitle),
                (title == 0) ? "" : wActivity.getString(title),
                (subTitle == 0) ? "" : wActivity.getString(subTitle),
                (button1 == 0) ? "" : wActivity.getString(button1),
                timeButton1,
                (button2 == 0) ? "" : wActivity.getString(button2),
                timeButton2,
                (button3 == 0) ? "" : wActivity.getString(button3),
                timeButton3,
                (button4 == 0) ? "" : wActivity.getString(button4),
                timeButton4,
                dialogResult,
                withEdit);
    }

    /**
     * The String forms skip a local null check because the target method checks wActivity itself,
     * together with its finishing, restricted and visibility state.
     */
    public static void openDialog(final TalvotecActivity wActivity, final String title, final String subTitle, final String button1, final int timeButton1) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                false);
    }

    /**
     * A null or empty preTitle hides the pre-title line. The forms without this argument pass
     * null.
     */
    public static void openDialog(final TalvotecActivity wActivity, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                false);
    }

    /**
     * With image 0, no picture appears even when withPreImage is true, since both image branches
     * test image == 0 first.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String title, final String subTitle, final String button1, final int timeButton1) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                false);
    }

    /**
     * If button1 is null or empty, no button is shown and no countdown starts. The only way to
     * close is then a background tap, which reports DISMISS.
     */
    public static void openDialog(final TalvotecActivity wActivity, final String title, final String subTitle, final String button1, final int timeButton1, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String title, final String subTitle, final String button1, final int timeButton1, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final String title, final String subTitle, final String button1, final int timeButton1, final DialogResult dialogResult, final boolean withEdit) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String title, final String subTitle, final String button1, final int timeButton1, final DialogResult dialogResult, final boolean withEdit) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1, final DialogResult dialogResult, final boolean withEdit) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1, final DialogResult dialogResult, final boolean withEdit) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    /**
     * A null or empty label with a timed code starts no countdown and does not rewrite the later
     * codes, because the timer branch sits inside the shown-button branch.
     */
    public static void openDialog(final TalvotecActivity wActivity, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    public static void openDialog(final TalvotecActivity wActivity, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final DialogResult dialogResult, final boolean withEdit) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final DialogResult dialogResult, final boolean withEdit) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final DialogResult dialogResult, final boolean withEdit) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String preTitle, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final DialogResult dialogResult, final boolean withEdit) {
        openDialog(
                wActivity,
                image,
                withPreImage,
                preTitle,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                null,
                TIME_NO_GRAY,
                null,
                TIME_NO_GRAY,
                dialogResult,
                withEdit);
    }

    /**
     * button4 is passed as null and stays hidden. The side-by-side row cannot apply here unless
     * button3 is null or empty.
     */
    public static void openDialog(final TalvotecActivity wActivity, final String title, final String subTitle, final String button1, final int timeButton1, final String button2, final int timeButton2, final String button3, final int timeButton3, final DialogResult dialogResult) {
        openDialog(
                wActivity,
                DISMISS,
                false,
                null,
                title,
                subTitle,
                button1,
                timeButton1,
                button2,
                timeButton2,
                button3,
                timeButton3,
                null,
                TIME_NO_GRAY,
                dialogResult,
                false);
    }

    /**
     * Common end point of every overload. It hides each optional part whose value is null or empty
     * (0 for image), wires the shown buttons, sets their colors and at most one countdown, and
     * chooses the two-button row. It then attaches the dialog and starts the entry animations.
     * timeButton2 to timeButton4 are not final because an earlier timed button rewrites them.
     */
    public static void openDialog(final TalvotecActivity wActivity, final int image, final boolean withPreImage, final String preTitle, final String title,
                                  final String subTitle, final String button1, final int timeButton1, final String button2, int timeButton2,
                                  final String button3, int timeButton3, final String button4, int timeButton4,
                                  final DialogResult dialogResult, final boolean withEdit) {
        // Returns without showing anything, and without calling dialogResult, when the activity is
        // null, finishing, restricted, or reports itself not visible.
        if ((wActivity == null) || (wActivity.isFinishing()) || (wActivity.isRestricted()) || (!wActivity.isActivityVisible())) return;

        // Inflated with a null root, so the layout root's own params are dropped; addView below
        // supplies MATCH_PARENT for both sizes. The layout's root must be a TalvotecDialog for this
        // cast.
        final TalvotecDialog thisDialog = (TalvotecDialog)LayoutInflater.from(wActivity).inflate(R.layout.dialog, null);
        BLLUtil.loadFonts(thisDialog);

        // Stored on the instance so that onClick, back() and the timer task can reach the activity
        // and the callback later.
        thisDialog.wActivity = wActivity;
        thisDialog.dialogResult = dialogResult;

        // The background gets the DISMISS tag and the shared listener, so a tap outside the panel
        // closes the dialog and reports 0.
        thisDialog.viwBackgroud = thisDialog.findViewById(R.id.viwBackgroud);
        thisDialog.viwBackgroud.setTag(DISMISS);
        thisDialog.viwBackgroud.setOnClickListener(thisDialog.onClick);

        thisDialog.layDialog = thisDialog.findViewById(R.id.layDialog);

        thisDialog.imgPreImage = (ImageView)thisDialog.findViewById(R.id.imgPreImage);
        // The image goes into at most one slot. With withPreImage true it fills imgPreImage and
        // imgPosImage is hidden below; with false the roles swap; with image 0 both are hidden.
        if ((image == 0) || (!withPreImage)) {
            thisDialog.imgPreImage.setVisibility(View.GONE);
        }
        else {
            thisDialog.imgPreImage.setImageResource(image);
        }

        thisDialog.txtPreTitle = (TextView)thisDialog.findViewById(R.id.txtPreTitle);
        if ((preTitle == null) || (preTitle.length() <= 0)) {
            thisDialog.txtPreTitle.setVisibility(View.GONE);
        }
        else {
            thisDialog.txtPreTitle.setText(preTitle);
        }

        thisDialog.txtTitle = (TextView)thisDialog.findViewById(R.id.txtTitle);
        // The title is set unconditionally and is never hidden, unlike the pre-title and subtitle.
        thisDialog.txtTitle.setText(title);

        thisDialog.txtSubTitle = (TextView)thisDialog.findViewById(R.id.txtSubTitle);
        if ((subTitle != null) && (subTitle.length() > 0)) {
            thisDialog.txtSubTitle.setText(subTitle);
        }
        else {
            thisDialog.txtSubTitle.setVisibility(View.GONE);
        }

        thisDialog.imgPosImage = (ImageView)thisDialog.findViewById(R.id.imgPosImage);
        if ((image == 0) || (withPreImage)) {
            thisDialog.imgPosImage.setVisibility(View.GONE);
        }
        else {
            thisDialog.imgPosImage.setImageResource(image);
        }

        // The cast requires txtEdit in the layout to be a TalvotecEditText. Hiding it with GONE
        // keeps it readable, so onClick can still read it and ttTime can still write TIMEUP_INFO
        // into it.
        thisDialog.txtEdit = (TalvotecEditText) thisDialog.findViewById(R.id.txtEdit);
        if (!withEdit) {
            thisDialog.txtEdit.setVisibility(View.GONE);
        }

        // Every slot's loading views are looked up, because ttTime later picks the pair that
        // matches timeButton without checking whether the slot is shown.
        thisDialog.viwDivider1 = thisDialog.findViewById(R.id.viwDivider1);
        thisDialog.btn1 = (Button)thisDialog.findViewById(R.id.btn1);
        thisDialog.layLoading1 = (View) thisDialog.findViewById(R.id.layLoading1);
        thisDialog.imgLoading1 = (ImageView) thisDialog.findViewById(R.id.imgLoading1);
        thisDialog.txtLoading1 = (TextView) thisDialog.findViewById(R.id.txtLoading1);
        // A null or empty label hides both the divider and the button's parent, so the slot takes
        // no space and receives no tag or listener.
        if ((button1 == null) || (button1.length() == 0)) {
            thisDialog.viwDivider1.setVisibility(View.GONE);
            ((View) thisDialog.btn1.getParent()).setVisibility(View.GONE);
        }
        else {
            // The tag and listener go on the button's parent. onClick compares the clicked view
            // with each parent and reads the button code from that tag.
            thisDialog.btn1.setText(button1);
            ((View) thisDialog.btn1.getParent()).setTag(BUTTON1);
            ((View) thisDialog.btn1.getParent()).setOnClickListener(thisDialog.onClick);
            // Codes 0 to -3 only set a text color. A code that is none of these and below 5000
            // falls through every branch, leaving the color untouched and starting no timer.
            if (timeButton1 == TIME_NO_GRAY) {
                thisDialog.btn1.setTextColor(grayColor);
            }
            else if (timeButton1 == TIME_NO_BLUE) {
                thisDialog.btn1.setTextColor(blueColor);
            }
            else if (timeButton1 == TIME_NO_RED) {
                thisDialog.btn1.setTextColor(redColor);
            }
            else if (timeButton1 == TIME_NO_GREEN) {
                thisDialog.btn1.setTextColor(greenColor);
            }
            else if (timeButton1 >= 5000) {
                // The countdown starts before the dialog is attached. Any exception from setTimer
                // is only logged, and the dialog still opens.
                try {
                    thisDialog.setTimer(BUTTON1, timeButton1);
                } catch (Exception e) {
                    Timber.e(e);
                }

                // Only the timed slot's loading image is animated. Its container becomes visible
                // on the timer's first tick.
                BLLUtil.animateLoading(thisDialog.imgLoading1);

                // The code's last digit picks the color. For TIME_20_SECONDS_GREEN = 20003, 20003
                // % 10 = 3, and -3 equals TIME_NO_GREEN. A last digit from 4 to 9 matches no
                // branch, and the button keeps its layout color.
                if ((-(timeButton1 % 10)) == TIME_NO_GRAY) {
                    thisDialog.btn1.setTextColor(grayColor);
                }
                else if ((-(timeButton1 % 10)) == TIME_NO_BLUE) {
                    thisDialog.btn1.setTextColor(blueColor);
                }
                else if ((-(timeButton1 % 10)) == TIME_NO_RED) {
                    thisDialog.btn1.setTextColor(redColor);
                }
                else if ((-(timeButton1 % 10)) == TIME_NO_GREEN) {
                    thisDialog.btn1.setTextColor(greenColor);
                }
                // Only one button can have a timer; the others keep just their color
                if (timeButton2 >= 5000) timeButton2 = -(timeButton2 % 10);
                // For example, timeButton3 = 15001 becomes -(15001 % 10) = -1, so slot 3 later
                // takes the plain TIME_NO_BLUE branch and turns blue without a timer.
                if (timeButton3 >= 5000) timeButton3 = -(timeButton3 % 10);
                if (timeButton4 >= 5000) timeButton4 = -(timeButton4 % 10);
            }
        }

        thisDialog.viwDivider2 = thisDialog.findViewById(R.id.viwDivider2);
        thisDialog.btn2 = (Button)thisDialog.findViewById(R.id.btn2);
        thisDialog.layLoading2 = (View) thisDialog.findViewById(R.id.layLoading2);
        thisDialog.imgLoading2 = (ImageView) thisDialog.findViewById(R.id.imgLoading2);
        thisDialog.txtLoading2 = (TextView) thisDialog.findViewById(R.id.txtLoading2);
        if ((button2 == null) || (button2.length() <= 0)) {
            thisDialog.viwDivider2.setVisibility(View.GONE);
            ((View)thisDialog.btn2.getParent()).setVisibility(View.GONE);
        }
        else {
            thisDialog.btn2.setText(button2);
            ((View) thisDialog.btn2.getParent()).setTag(BUTTON2);
            ((View) thisDialog.btn2.getParent()).setOnClickListener(thisDialog.onClick);
            // Same color rules as slot 1. This test is reached with a timed code only if button 1
            // is hidden or was not timed, since a shown, timed button 1 has already rewritten
            // timeButton2.
            if (timeButton2 == TIME_NO_GRAY) {
                thisDialog.btn2.setTextColor(grayColor);
            }
            else if (timeButton2 == TIME_NO_BLUE) {
                thisDialog.btn2.setTextColor(blueColor);
            }
            else if (timeButton2 == TIME_NO_RED) {
                thisDialog.btn2.setTextColor(redColor);
            }
            else if (timeButton2 == TIME_NO_GREEN) {
                thisDialog.btn2.setTextColor(greenColor);
            }
            else if (timeButton2 >= 5000) {
                // Because every earlier timed slot downgrades the later codes, setTimer runs at
                // most once per dialog.
                try {
                    thisDialog.setTimer(BUTTON2, timeButton2);
                } catch (Exception e) {
                    Timber.e(e);
                }

                BLLUtil.animateLoading(thisDialog.imgLoading2);

                if ((-(timeButton2 % 10)) == TIME_NO_GRAY) {
                    thisDialog.btn2.setTextColor(grayColor);
                }
                else if ((-(timeButton2 % 10)) == TIME_NO_BLUE) {
                    thisDialog.btn2.setTextColor(blueColor);
                }
                else if ((-(timeButton2 % 10)) == TIME_NO_RED) {
                    thisDialog.btn2.setTextColor(redColor);
                }
                else if ((-(timeButton2 % 10)) == TIME_NO_GREEN) {
                    thisDialog.btn2.setTextColor(greenColor);
                }
                // Slot 2 holds the countdown, so slots 3 and 4 keep only the color from their last
                // digit.
                if (timeButton3 >= 5000) timeButton3 = -(timeButton3 % 10);
                if (timeButton4 >= 5000) timeButton4 = -(timeButton4 % 10);
            }
        }

        thisDialog.viwDivider3 = thisDialog.findViewById(R.id.viwDivider3);
        thisDialog.btn3 = (Button)thisDialog.findViewById(R.id.btn3);
        thisDialog.layLoading3 = (View) thisDialog.findViewById(R.id.layLoading3);
        thisDialog.imgLoading3 = (ImageView) thisDialog.findViewById(R.id.imgLoading3);
        thisDialog.txtLoading3 = (TextView) thisDialog.findViewById(R.id.txtLoading3);
        if ((button3 == null) || (button3.length() <= 0)) {
            thisDialog.viwDivider3.setVisibility(View.GONE);
            ((View)thisDialog.btn3.getParent()).setVisibility(View.GONE);
        }
        else {
            thisDialog.btn3.setText(button3);
            ((View) thisDialog.btn3.getParent()).setTag(BUTTON3);
            ((View) thisDialog.btn3.getParent()).setOnClickListener(thisDialog.onClick);
            if (timeButton3 == TIME_NO_GRAY) {
                thisDialog.btn3.setTextColor(grayColor);
            }
            else if (timeButton3 == TIME_NO_BLUE) {
                thisDialog.btn3.setTextColor(blueColor);
            }
            else if (timeButton3 == TIME_NO_RED) {
                thisDialog.btn3.setTextColor(redColor);
            }
            else if (timeButton3 == TIME_NO_GREEN) {
                thisDialog.btn3.setTextColor(greenColor);
            }
            else if (timeButton3 >= 5000) {
                // Reached only when neither slot 1 nor slot 2 started a countdown.
                try {
                    thisDialog.setTimer(BUTTON3, timeButton3);

                } catch (Exception e) {
                    Timber.e(e);
                }
                BLLUtil.animateLoading(thisDialog.imgLoading3);

                if ((-(timeButton3 % 10)) == TIME_NO_GRAY) {
                    thisDialog.btn3.setTextColor(grayColor);
                }
                else if ((-(timeButton3 % 10)) == TIME_NO_BLUE) {
                    thisDialog.btn3.setTextColor(blueColor);
                }
                else if ((-(timeButton3 % 10)) == TIME_NO_RED) {
                    thisDialog.btn3.setTextColor(redColor);
                }
                else if ((-(timeButton3 % 10)) == TIME_NO_GREEN) {
                    thisDialog.btn3.setTextColor(greenColor);
                }
                // Slot 3 holds the countdown, so slot 4 keeps only its color.
                if (timeButton4 >= 5000) timeButton4 = -(timeButton4 % 10);
            }
        }

        // Slot 4 has no later slot to downgrade. If it reaches its timer branch, no earlier shown
        // button had a timed code.
        thisDialog.viwDivider4 = thisDialog.findViewById(R.id.viwDivider4);
        thisDialog.btn4 = (Button)thisDialog.findViewById(R.id.btn4);
        thisDialog.layLoading4 = (View) thisDialog.findViewById(R.id.layLoading4);
        thisDialog.imgLoading4 = (ImageView) thisDialog.findViewById(R.id.imgLoading4);
        thisDialog.txtLoading4 = (TextView) thisDialog.findViewById(R.id.txtLoading4);
        if ((button4 == null) || (button4.length() <= 0)) {
            thisDialog.viwDivider4.setVisibility(View.GONE);
            ((View)thisDialog.btn4.getParent()).setVisibility(View.GONE);
        }
        else {
            thisDialog.btn4.setText(button4);
            ((View) thisDialog.btn4.getParent()).setTag(BUTTON4);
            ((View) thisDialog.btn4.getParent()).setOnClickListener(thisDialog.onClick);
            if (timeButton4 == TIME_NO_GRAY) {
                thisDialog.btn4.setTextColor(grayColor);
            }
            else if (timeButton4 == TIME_NO_BLUE) {
                thisDialog.btn4.setTextColor(blueColor);
            }
            else if (timeButton4 == TIME_NO_RED) {
                thisDialog.btn4.setTextColor(redColor);
            }
            else if (timeButton4 == TIME_NO_GREEN) {
                thisDialog.btn4.setTextColor(greenColor);
            }
            else if (timeButton4 >= 5000) {
                try {
                    thisDialog.setTimer(BUTTON4, timeButton4);

                } catch (Exception e) {
                    Timber.e(e);
                }
                BLLUtil.animateLoading(thisDialog.imgLoading4);

                if ((-(timeButton4 % 10)) == TIME_NO_GRAY) {
                    thisDialog.btn4.setTextColor(grayColor);
                }
                else if ((-(timeButton4 % 10)) == TIME_NO_BLUE) {
                    thisDialog.btn4.setTextColor(blueColor);
                }
                else if ((-(timeButton4 % 10)) == TIME_NO_RED) {
                    thisDialog.btn4.setTextColor(redColor);
                }
                else if ((-(timeButton4 % 10)) == TIME_NO_GREEN) {
                    thisDialog.btn4.setTextColor(greenColor);
                }
            }
        }

        // Two short buttons are shown side by side
        if (((button1 != null) && (button1.length() > 0) && (button1.length() <= 12)) &&
            ((button2 != null) && (button2.length() > 0) && (button2.length() <= 12)) &&
            ((button3 == null) || (button3.length() == 0))) {
            // Example: labels "Yes" and "No" with no third label pass the test above, while
            // "Confirm payment" (15 characters) fails it. The casts below require each button's
            // parent to carry LinearLayout.LayoutParams. button4 is not part of the test.
            thisDialog.layTwo = (LinearLayout) thisDialog.findViewById(R.id.layTwo);
            thisDialog.layTwo.setOrientation(LinearLayout.HORIZONTAL);

            // The same params object is given to both containers, so both get width 0 and weight 1
            // and split the row equally.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((View) thisDialog.btn1.getParent()).getLayoutParams();
            params.width = 0;
            params.weight = 1.0f;
            ((View) thisDialog.btn1.getParent()).setLayoutParams(params);
            ((View) thisDialog.btn2.getParent()).setLayoutParams(params);

            params = (LinearLayout.LayoutParams) thisDialog.viwDivider2.getLayoutParams();
            // 1 dp is converted to pixels using the display density. For example, it becomes 3 px
            // at density 3.0, giving a thin vertical line as tall as the row.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, wActivity.getResources().getDisplayMetrics());
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            thisDialog.viwDivider2.setLayoutParams(params);
        }

        // The dialog is added at the top of the window's view tree with MATCH_PARENT in both
        // directions, then registered in the activity's dialog list.
        try {
            ((ViewGroup) (wActivity.findViewById(android.R.id.content).getRootView())).addView(thisDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            wActivity.getDialogs().add(thisDialog);
        } catch (Exception ex) {
            // On failure, the exception goes to Crashlytics and the countdown started above is
            // cancelled, so it cannot click a dialog that is not showing. No animation runs.
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (thisDialog.time != null) thisDialog.time.cancel();
            return;
        }

        // The background fades in while the panel plays its own entry animation below.
        Animation transition = AnimationUtils.loadAnimation(wActivity.getApplicationContext(), R.anim.transition_fade_in);
        thisDialog.viwBackgroud.startAnimation(transition);

        transition = AnimationUtils.loadAnimation(wActivity.getApplicationContext(), R.anim.transition_dialog_in);
        // Only dialogs with a text field get the listener. Focus and the keyboard wait until the
        // panel has finished entering.
        if ((withEdit) && (transition != null)) {
            transition.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    thisDialog.txtEdit.requestFocus();
                    BLLUtil.showKeyboard(thisDialog.txtEdit);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // The panel animation starts whether or not a listener was attached.
        thisDialog.layDialog.startAnimation(transition);

        // BLLUtil.vibrate is called with 400 and the application context each time a dialog opens.
        BLLUtil.vibrate(wActivity.getApplicationContext(), 400);
        // This runs at once, before the entry animation ends. With withEdit, the listener above
        // shows the keyboard again afterwards.
        BLLUtil.hideKeyboard(thisDialog);
    }

    //endregion

    public void back() {
        // Closes the dialog without calling dialogResult. Only onClick reports a result, and it
        // calls this method first. Disabling the background here makes onClick ignore every later
        // tap, as well as a pending automatic click.
        viwBackgroud.setEnabled(false);
        btn1.setEnabled(false);
        btn2.setEnabled(false);
        btn3.setEnabled(false);
        btn4.setEnabled(false);
        // The timer is stopped so no tick can fire an automatic click on a closing dialog. time is
        // set to null in finally even if cancel throws.
        try {
            if (time != null) {
                time.cancel();
                time.purge();
            }
        } catch (final Exception e) {
            Timber.e(e);
        } finally {
            time = null;
        }

        // The view is removed only when the fade-out ends, so the exit animations can play on a
        // still-attached view.
        Animation transition = AnimationUtils.loadAnimation(wActivity.getApplicationContext(), R.anim.transition_fade_out);
        if (transition != null) {
            transition.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted to a later message instead of changing the view tree
                    // inside the animation callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) (getParent())).removeView(TalvotecDialog.this);
                            // Dropping the dialog from the activity's list mirrors the add done in
                            // openDialog.
                            wActivity.getDialogs().remove(TalvotecDialog.this);
                        }
                    });
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Each animation is started before its view is set GONE, so it is already attached when
        // the view disappears.
        viwBackgroud.startAnimation(transition);
        viwBackgroud.setVisibility(View.GONE);

        // The panel leaves with its own exit animation, without a listener. The background's
        // fade-out listener alone handles removal.
        transition = AnimationUtils.loadAnimation(wActivity.getApplicationContext(), R.anim.transition_dialog_out);
        layDialog.startAnimation(transition);
        layDialog.setVisibility(View.GONE);

        // Hides any keyboard that the text field may have opened.
        BLLUtil.hideKeyboard(layDialog);
    }

    //region Interface

    public static interface DialogResult {
        /**
         * button is the tag of the tapped view: DISMISS (0) for the background, or BUTTON1 to
         * BUTTON4. result is the trimmed field text, null when empty, and TIMEUP_INFO after an
         * automatic click. It runs on the UI thread after back() has begun.
         */
        public abstract void result(int button, String result);
    }

    //endregion

    //region Controller

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // back() runs before the callback, so the dialog is already closing and its timer
            // cancelled when result() is called.
            // A click delivered after the dialog has begun closing is ignored.
            if (!viwBackgroud.isEnabled()) return;
            back();

            // Only the four button containers are tinted. A background tap is reported but not
            // tinted.
            if (v != null) {
                if ((v == btn1.getParent()) || (v == btn2.getParent()) || (v == btn3.getParent()) || (v == btn4.getParent())) {
                    v.setBackgroundColor(selectedColor);
                }

                // No callback runs without a listener or a tag. The tag is unboxed as an Integer,
                // which holds for the BUTTON and DISMISS tags set in openDialog.
                if ((dialogResult != null) && (v.getTag() != null)) {
                    // The field is read even when hidden. An empty or all-blank field gives null,
                    // so " abc " arrives as "abc" and "   " arrives as null.
                    String result = txtEdit.getText().toString().trim();
                    dialogResult.result(
                            (Integer)v.getTag(),
                            (result.length() == 0)
                                    ? null
                                    : result);
                }
            }
        }
    };

    /**
     * Runs on the Timer's own background thread every 900 ms. It touches views only inside
     * runOnUiThread, as Android requires. Example with TIME_10_SECONDS_GRAY = 10000: runs at 0,
     * 900, ... 9900 ms see 10000 down to 100 left, and the run at 10800 ms sees -800 and clicks
     * the button.
     */
    private class ttTime extends TimerTask {

        @Override
        public void run() {
            if (timeRemaining > 0) {
                View layLoading = null;
                TextView txtLoading = null;
                // Picks the loading container and counter of the timed slot. For any other code
                // both stay null and the UI runnable does nothing.
                switch (timeButton) {
                    case BUTTON1:
                        layLoading = layLoading1;
                        txtLoading = txtLoading1;
                        break;
                    case BUTTON2:
                        layLoading = layLoading2;
                        txtLoading = txtLoading2;
                        break;
                    case BUTTON3:
                        layLoading = layLoading3;
                        txtLoading = txtLoading3;
                        break;
                    case BUTTON4:
                        layLoading = layLoading4;
                        txtLoading = txtLoading4;
                        break;
                }

                final View finalLayLoading = layLoading;
                final TextView finalTxtLoading = txtLoading;
                wActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalLayLoading != null) {
                            if (finalLayLoading.getVisibility() != VISIBLE) finalLayLoading.setVisibility(VISIBLE);
                            // The number shown is remaining / total × (total / 1000), with total /
                            // 1000 in integer math, then cut to an int. For total 10002 and
                            // remaining 9102, 0.91 × 10 = 9.1 shows "9". timeRemaining is read
                            // when this runnable runs, not when it was posted.
                            if (finalTxtLoading != null) finalTxtLoading.setText((int) (((float) timeRemaining / (float) timeRemainingTotal) * (timeRemainingTotal / 1000)) + "");
                        }
                    }
                });
            }
            else {
                // Time is up: the timed button is clicked automatically
                wActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text is set before the click, so onClick reads TIMEUP_INFO as the
                        // result.
                        txtEdit.setText(TIMEUP_INFO);
                        // performClick on the container goes through the same onClick as a tap and
                        // reports the timed button's code.
                        switch (timeButton) {
                            case BUTTON1:
                                ((View) btn1.getParent()).performClick();
                                break;
                            case BUTTON2:
                                ((View) btn2.getParent()).performClick();
                                break;
                            case BUTTON3:
                                ((View) btn3.getParent()).performClick();
                                break;
                            case BUTTON4:
                                ((View) btn4.getParent()).performClick();
                                break;
                        }
                    }
                });

                // Cancelling from inside the running task makes this run the last one. Setting
                // time to null leaves back() nothing to cancel.
                if (time != null) {
                    try {
                        time.cancel();
                        time.purge();
                        time = null;
                    } catch (NullPointerException e) {
                        Timber.e(e);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }
            // The count drops by exactly the 900 ms period on every run, including the final one.
            timeRemaining -= 900;
        }
    }

    /**
     * Records which button to click and the full span, then schedules ttTime with no delay and a
     * 900 ms period, so the first tick runs right away on the Timer's thread. Calling it again
     * would overwrite this.time without cancelling the earlier Timer; openDialog calls it at most
     * once.
     */
    private void setTimer(final int timeButton, final int time) {
        this.timeButton = timeButton;
        this.timeRemaining = time;
        this.timeRemainingTotal = time;
        this.time = new Timer();
        this.time.schedule(new ttTime(), 0, 900);
    }

    //endregion
}
