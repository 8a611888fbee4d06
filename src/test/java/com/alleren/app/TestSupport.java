package com.alleren.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;

import com.alleren.app.utilities.ApiClient;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

/**
 * Starts the API stand-in of stubs/server once for the whole run and points the app at it, signs
 * the app as an installed one, and lets the main looper run while background tasks finish.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in unless it runs already; returns its origin. */
    public static synchronized String startApiStandIn() throws IOException {
        // The system property also serves as the "already started" flag. Later calls, such as the
        // one in every test class's setUp, return it without starting a second process. Because
        // the method is synchronized, two concurrent first calls cannot both see null.
        String origin = System.getProperty(ApiClient.ORIGIN_PROPERTY);
        if (origin == null) {
            Process process = new ProcessBuilder("python3", "stubs/server/api_server.py")
                    .redirectErrorStream(true).start();
            // Only the first output line is read, so the server has to print "listening on
            // <origin>" before anything else. Error output is merged into that stream, so a
            // startup error message ends up in the IOException text.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line == null || !line.startsWith("listening on ")) {
                throw new IOException("API stand-in did not start: " + line);
            }
            // Nothing else stops the server process, so this hook destroys it when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // The origin is everything after the "listening on " prefix, taken exactly as the
            // server printed it.
            origin = line.substring("listening on ".length());
            System.setProperty(ApiClient.ORIGIN_PROPERTY, origin);
        }
        return origin;
    }

    /** Gives the app the signing certificate an installed app has (Launcher logs its hash). */
    public static void signApp() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info is edited in place, so any later read of this
        // package's signatures through the package manager sees this one certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0123456789abcdef")};
    }

    /**
     * Runs the main looper until condition holds, failing after 10 seconds. Background work such
     * as AsyncTasks and HTTP calls goes on meanwhile in real time.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is fixed once, before the loop, so the total wait is bounded at ten seconds
        // no matter how long each idle pass takes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every main-looper message that is due now. Callbacks that background
            // threads have posted therefore run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition has failed, so a condition that
            // becomes true on the last pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // This short sleep gives background threads real time to make progress between
                // looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the AsyncTasks that a test started (all go through the serial executor) run to their
     * end, callbacks included, so that none reaches into the next test.
     */
    public static void finishBackgroundWork() throws ReflectiveOperationException {
        Executor serial = AsyncTask.SERIAL_EXECUTOR;
        // Reflection reads the executor's private fields. If the platform class has no fields with
        // these names, getDeclaredField throws and the wait fails before it starts.
        Field active = serial.getClass().getDeclaredField("mActive");
        Field tasks = serial.getClass().getDeclaredField("mTasks");
        active.setAccessible(true);
        tasks.setAccessible(true);
        waitUntil(() -> {
            // Reading both fields under the executor's own lock gives a consistent snapshot,
            // rather than a moment between a task leaving the queue and becoming active.
            synchronized (serial) {
                try {
                    // The work counts as finished only when no task is running, none is queued and
                    // the main looper has nothing pending. That last check means the tasks'
                    // main-thread callbacks have run too.
                    return active.get(serial) == null && ((Collection<?>) tasks.get(serial)).isEmpty()
                            && shadowOf(Looper.getMainLooper()).isIdle();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }
}
