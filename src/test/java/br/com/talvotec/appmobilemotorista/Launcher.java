package br.com.talvotec.appmobilemotorista;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Starts the app as Android does: Robolectric creates the manifest's Application; the content providers that the
 * manifest declares (Firebase's initializer, lifecycle-process's) are created here, as Android creates them at process start; the
 * launcher activity that the manifest names is resolved through the package manager and brought to the resumed
 * state.
 */
final class Launcher {

    private Launcher() {
    }

    static Activity launch() throws Exception {
        return start().get();
    }

    /** As launch, with the launcher activity's controller, to take the app to the background and back. */
    static ActivityController<? extends Activity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        newProcessLifecycle();
        // Every Android device has an id (Settings.Secure.ANDROID_ID); Robolectric's settings start without one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * ProcessLifecycleOwner is a singleton of the process, which ends with each test on a device; Robolectric keeps it
     * from one test to the next, with the started and resumed activities that earlier tests left counted. A new
     * process counts none.
     */
    private static void newProcessLifecycle() throws ReflectiveOperationException {
        Object owner = ProcessLifecycleOwner.get();
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(owner, 0);
        }
        for (String sent : new String[]{"mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(sent);
            field.setAccessible(true);
            field.setBoolean(owner, true);
        }
    }

    /** Starts the app, logs in on its form and returns the intent of the screen that the app starts next. */
    static Intent logIn(String login, String password) throws Exception {
        Activity screen = launch();
        Screens.type(screen, R.id.talvotecEditTextLogin, login);
        Screens.type(screen, R.id.talvotecEditTextPassword, password);
        Screens.tap(screen, R.id.buttonLogin);
        return Await.value("the next screen", () -> shadowOf(screen).getNextStartedActivity());
    }

    /** Logs in as the seed's ACTIVE driver and brings the main screen that the app starts to the resumed state. */
    static MainActivity_ mainScreen() throws Exception {
        return Robolectric.buildActivity(MainActivity_.class, logIn("12345678909", "12345678")).setup().get();
    }
}
