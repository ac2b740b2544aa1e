package br.com.talvotec.appmobilemotorista.bll;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.util.TalvotecTrackerUtils;
import br.com.talvotec.appmobilemotorista.utils.DateUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Static helpers shared by the screens: views and keyboard, money and dates in the Brazilian
 * format, documents (CPF, chassis) and device actions.
 */
public class BLLUtil {

    private static final Locale PT_BR = new Locale("pt", "BR");

    /**
     * Dates written by the old JSON services, e.g. "/Date(1496275200000-0300)/": milliseconds since
     * the epoch, with an optional offset that does not change the instant.
     */
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    private static final String[] MONTHS = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
            "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    //region Views

    /**
     * Walks the view and its children and applies the app font to every TextView, keeping each
     * view's bold/italic style. The app ships no font files, so the font is the system sans-serif.
     */
    public static void loadFonts(View view) {
        if (view == null)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL;
            textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                loadFonts(group.getChildAt(i));
        }
    }

    /**
     * Puts the frame animation R.drawable.loading behind the image and starts it once the view is
     * laid out (an AnimationDrawable started earlier may not run).
     */
    public static void animateLoading(final ImageView imageView) {
        if (imageView == null)
            return;
        imageView.setBackgroundResource(R.drawable.loading);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Drawable background = imageView.getBackground();
                if (background instanceof AnimationDrawable)
                    ((AnimationDrawable) background).start();
            }
        });
    }

    /**
     * The colour of a plain colour background, or Color.BLACK when the view has any other
     * background (TalvotecEditText then keeps its normal look).
     */
    public static int getBackgroundColor(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable)
            return ((ColorDrawable) background).getColor();
        return Color.BLACK;
    }

    public static float convertDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    //endregion

    //region Keyboard

    public static void hideKeyboard(View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        if (view == null)
            return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard of whatever view has the focus in the activity.
     */
    public static void hideKeyboardFromActivity(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        hideKeyboard(view);
    }

    //endregion

    //region Money and dates

    /**
     * Brazilian currency text, e.g. 1234.5 gives "R$ 1.234,50".
     */
    public static String formatToMoney(double value) {
        return NumberFormat.getCurrencyInstance(PT_BR).format(value);
    }

    public static String formatToMoney(Context context, double value) {
        return formatToMoney(value);
    }

    /**
     * Reads a date sent by the server, either "/Date(ms[+-zzzz])/" or the server format of
     * DateUtils. Throws IllegalArgumentException for anything else.
     */
    public static Date parseJSONDate(String jsonDate) {
        if (jsonDate == null)
            throw new IllegalArgumentException("Null date");
        Matcher matcher = JSON_DATE.matcher(jsonDate);
        if (matcher.find())
            return new Date(Long.parseLong(matcher.group(1)));
        Date date = DateUtils.parseServerDate(jsonDate);
        if (date == null)
            throw new IllegalArgumentException("Unparseable date: " + jsonDate);
        return date;
    }

    /**
     * The month's name in Portuguese, e.g. "Março".
     */
    public static String monthToString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return MONTHS[calendar.get(Calendar.MONTH)];
    }

    /**
     * E.g. "12 de março de 2020 às 14:05".
     */
    public static String formatToLongDateTimeHHmm(Date date) {
        if (date == null)
            return "";
        return new SimpleDateFormat("d 'de' MMMM 'de' yyyy 'às' HH:mm", PT_BR).format(date);
    }

    /**
     * Reads a date typed by the user as dd/MM/yyyy.
     */
    public static Date formataData(String userDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.USER_FORMAT, PT_BR);
        format.setLenient(false);
        return format.parse(userDate);
    }

    /**
     * A server date as dd/MM/yyyy, or "" when it cannot be read as a server date.
     */
    public static String formateDate(String serverDate) {
        return DateUtils.formatServerToUser(serverDate, true);
    }

    //endregion

    //region Validation

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Accepts the CPF with or without its mask (000.000.000-00). It must have 11 digits, not all
     * the same, and both check digits must match.
     */
    public static boolean isValidCPF(String cpf) {
        if (cpf == null)
            return false;
        String digits = cpf.replaceAll("[.\\-\\s]", "");
        if (!digits.matches("\\d{11}") || digits.matches("(\\d)\\1{10}"))
            return false;
        return cpfDigit(digits, 9) == digits.charAt(9) - '0'
                && cpfDigit(digits, 10) == digits.charAt(10) - '0';
    }

    /**
     * The check digit for the first length digits: weights length + 1 down to 2, sum * 10 mod 11,
     * where 10 counts as 0.
     */
    private static int cpfDigit(String digits, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++)
            sum += (digits.charAt(i) - '0') * (length + 1 - i);
        int digit = (sum * 10) % 11;
        return digit == 10 ? 0 : digit;
    }

    /**
     * Returns true when the chassis (VIN) is INVALID: it must be 17 letters and digits, without
     * I, O or Q.
     */
    public static boolean validateChassi(String chassi) {
        return chassi == null || !chassi.trim().toUpperCase(Locale.US).matches("[A-HJ-NPR-Z0-9]{17}");
    }

    //endregion

    //region Device

    /**
     * The app's versionCode from the package manager, or 0 if it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(milliseconds);
    }

    /**
     * Turns the screen on for a few seconds. An activity is also shown over the lock screen.
     */
    @SuppressWarnings("deprecation")
    public static void unlockScreen(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isInteractive()) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "talvotec:unlockScreen");
            wakeLock.acquire(5000);
        }
    }

    /**
     * Distance in meters between two points.
     */
    public static float distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    /**
     * Sends an analytics event, in the default category, through TalvotecTrackerUtils.
     */
    public static void GAEvent(Context context, String action) {
        TalvotecTrackerUtils.getsInstance().logEvent(context, action);
    }

    //endregion
}
