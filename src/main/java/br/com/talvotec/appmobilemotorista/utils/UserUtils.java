/*
 * Routes a driver to the next screen from the stored user and the app metadata. With no user it
 * goes to login, and while terms are pending it goes to the terms screen. Otherwise it picks the
 * main, registration or account screen by registration status. redirectUser starts its chosen
 * screen itself, while intentUser starts some targets and only returns others. A static flag set
 * by intentUser when it opens registration changes later redirectUser choices. The remaining
 * helpers test the vehicle type in the metadata and delete the app cache directory.
 */
package br.com.talvotec.appmobilemotorista.utils;

import android.content.Context;
import android.content.Intent;

import br.com.talvotec.appmobilemotorista.MainActivity_;
import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.enumerations.DriveRegisterStatus;
import br.com.talvotec.appmobilemotorista.models.Metadata;
import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterDriverActivity;
import br.com.talvotec.appmobilemotorista.ui.login.LoginActivity;
import br.com.talvotec.appmobilemotorista.ui.myaccount.MyAccountActivity_;
import br.com.talvotec.appmobilemotorista.ui.terms.TermsActivity;
import br.com.talvotec.appmobilemotorista.util.PreferenceHelper;

import java.io.File;

import timber.log.Timber;

public class UserUtils {

    /**
     * Set only by intentUser on its registration branch and never reset here. Once set,
     * redirectUser skips registration and sends non-active drivers to the account screen only when
     * their status is ON_APPROVAL.
     */
    private static boolean hasStartedRegisterActivity = false;

    public static void redirectUser(TalvotecActivity activity, User user, boolean showMessages, String chatUri) {
        if (user != null) {
            if (!Global.getInstance().getMetaDataPreferences().isPendingTerms()) {

                DriveRegisterStatus status = DriveRegisterStatus.getStatus(user.getStatus());
                Timber.d(status.name());

                // The checks run in order, so ACTIVE wins first. The next branch then tests the
                // raw status text 9 together with a non-empty driver guid, not the parsed status.
                if (status == DriveRegisterStatus.ACTIVE) {
                    MainActivity_.intent(activity)
                            .isFromLogin(true)
                            .chatUri(chatUri)
                            .showMessages(showMessages)
                            .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();
                } else if (!user.getDriverGuid().isEmpty() && user.getStatus().equals("9") && !hasStartedRegisterActivity) {
                    Intent i = new Intent(activity, RegisterDriverActivity.class);
                    i.putExtra("onLogin", true);
                    activity.startActivity(i);
                } else if (!hasStartedRegisterActivity || status == DriveRegisterStatus.ON_APPROVAL) {
                    MyAccountActivity_.intent(activity)
                            .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();
                }
                // Finishes the caller on every status branch. The terms and login branches start a
                // screen without finishing the caller.
                activity.finish();

            } else {
                Intent intent = new Intent(activity, TermsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * The login and registration branches start their screen here and also return its intent. The
     * main and account branches only build and return an intent, leaving the start to the caller.
     */
    public static Intent intentUser(Context context, User user) {
        if (user == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            return intent;
        } else {
            DriveRegisterStatus status = DriveRegisterStatus.getStatus(user.getStatus());
            Timber.d(status.name());
            if (status == DriveRegisterStatus.ACTIVE) {
                return MainActivity_.intent(context).get();
            } else if(!user.getDriverGuid().isEmpty() && user.getStatus().equals("9")) {
                hasStartedRegisterActivity = true;
                Intent intent = new Intent(context, RegisterDriverActivity.class);
                intent.putExtra("onLogin", true);
                context.startActivity(intent);
                return intent;
            } else {
                return MyAccountActivity_.intent(context).get();
            }
        }
    }

    /**
     * Example: a type of PARTICULAR gives true. A missing metadata, call config or type gives
     * false, so the boxed result is never null.
     */
    public static Boolean isParticular() {
        Metadata preferences = Global.getInstance().getMetaDataPreferences();
        return preferences != null &&
                preferences.getCallConfig() != null &&
                preferences.getCallConfig().getTypeVehicle() != null &&
                preferences.getCallConfig().getTypeVehicle().equalsIgnoreCase("particular");
    }

    /**
     * Any exception is printed and swallowed. If one is thrown before it, the PreferenceHelper
     * call is skipped, but a false result from deleteDir does not stop that call.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
            PreferenceHelper.cleanCache(context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false and leaving the
     * remaining entries in place. On success, the directory itself is removed too. A null or
     * non-existent path gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
