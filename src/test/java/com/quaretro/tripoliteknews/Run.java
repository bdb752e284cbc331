/*
 * Helpers that turn Robolectric's main looper so a test can wait for the app's background work and
 * for the screen that the splash starts. until polls a condition between looper turns. next moves
 * the looper clock forward a fixed time and builds whichever activity was started. mainPageOf
 * repeats next until the main page opens.
 */
package com.quaretro.tripoliteknews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Runs the app as Android would under Robolectric: the main looper is turned until the background
 * work it waits for has come back.
 */
public final class Run {

    /**
     * Turns the main looper until the condition holds, for 10 s at most.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Each turn runs the tasks queued on the main thread, such as results posted back from
            // background threads. The sleep gives those threads real time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lets the splash's delays pass and opens the screen it started, or returns null.
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen, long waitMillis) {
        // idleFor moves the looper's clock forward, so delayed posts that fall due within
        // waitMillis run now without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null)
            return null;
        if (!started.getComponent().getClassName().equals(screen.getName()))
            throw new AssertionError("opened " + started.getComponent());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Waits until the splash has opened the main page, and returns it.
     */
    public static MainActivityOld mainPageOf(Splash splash) throws InterruptedException {
        MainActivityOld[] main = new MainActivityOld[1];
        // Each try moves the clock on by another second. The one-slot array lets the lambda hand
        // the opened screen back out.
        until(() -> (main[0] = next(splash, MainActivityOld.class, 1000)) != null);
        return main[0];
    }
}
