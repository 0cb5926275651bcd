/*
 * Launches ExampleActivity under Robolectric with an app key from a system property, drains the
 * main looper, and reports the outcome instead of failing.
 */
package com.elvirio.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example host under Robolectric and prints what happened (README: the example command).
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void runExample() {
        // Without the appKey property an empty key is passed, so the extra is always present.
        String appKey = System.getProperty("appKey", "");
        System.out.println("example: starting the host with app key '" + appKey + "'");
        Intent intent = new Intent().putExtra("appKey", appKey);
        // Catching Throwable means the test never fails.
        try {
            Robolectric.buildActivity(ExampleActivity.class, intent).setup();
            // Runs tasks posted to the main looper, so queued callbacks are delivered before the
            // test returns.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("example: the host ran to the end");
        } catch (Throwable e) {
            System.out.println("example: the SDK threw:");
            e.printStackTrace(System.out);
        }
    }
}
