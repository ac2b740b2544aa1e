package br.com.talvotec.appmobilemotorista;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/**
 * Network answers reach the app on background threads and come back to it through the main looper: this runs the
 * main looper until a condition holds (or a value is there), or fails after a timeout.
 */
final class Await {

    private static final long TIMEOUT_MS = 20_000;

    private Await() {
    }

    static <T> T value(String what, Supplier<T> value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static void until(String what, Supplier<Boolean> condition) throws InterruptedException {
        value(what, condition);
    }
}
