/*
 * Polls a condition for up to 60 seconds of wall time. Before each check it drains the main looper
 * so posted callbacks run, and between checks it sleeps 20 ms so other threads can deliver
 * answers.
 */
package com.eldadex.skedula;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper run, as the app's network answers arrive on other threads. */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt while sleeping also fails the test.
                throw new AssertionError(e);
            }
        }
    }
}
