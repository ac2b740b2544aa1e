/*
 * Builds Timber trees. The debug tree logs every line under the tag "Talvotec" with the class and
 * line of the call, and the release tree keeps only warnings and errors. In the release tree,
 * warnings become Crashlytics log lines, errors become recorded exceptions, and both are printed
 * to logcat.
 */
package br.com.talvotec.appmobilemotorista.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class TimberUtil {

    /**
     * Debug tree
     *
     * @return DebugTree
     */
    public static Timber.Tree plantDebugTree() {
        return new Timber.DebugTree() {
            @Override
            protected String createStackElementTag(StackTraceElement element) {
                // Appends "|" and the line number to Timber's tag, which comes from the class
                // name, giving for example "MainActivity|42".
                return super.createStackElementTag(element) + "|" + element.getLineNumber();
            }

            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // A tag of "MainActivity|42" becomes ".(MainActivity.java:42) - message" under the
                // fixed tag "Talvotec". The split depends on the "|" added in createStackElementTag.
                String[] parts = tag.split("\\|");
                if (parts.length > 1) {
                    Log.println(priority, "Talvotec", String.format(".(%s.java:%s) - %s", parts[0], parts[1], message));
                } else {
                    // A tag without "|", such as one set explicitly through Timber.tag, is printed
                    // as "tag - message".
                    Log.println(priority, "Talvotec", String.format("%s - %s", tag, message));
                }
            }
        };
    }

    /**
     * Release tree
     *
     * @return ReleaseTree
     */
    public static Timber.Tree plantReleaseTree() {
        return new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (priority == Log.WARN) {
                    FirebaseCrashlytics.getInstance().log(message);
                } else if (priority == Log.ERROR) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }

                // In release builds, verbose, debug and info lines are dropped completely.
                if (priority == Log.ERROR || priority == Log.WARN) {
                    Log.println(priority, tag, message);
                }
            }
        };
    }

}
