/*
 * Starts the splash, waits its two seconds on the paused main looper, then builds whichever
 * activity the splash started, by its class name, and prints each menu row's "menuKey" value. It
 * asserts nothing, so it passes whenever the flow does not throw.
 */
package com.brivelor.cores;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** Starts the app from its launcher activity and prints the screen it reaches. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws ClassNotFoundException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Class.forName on the intent's component follows any target rather than assuming
        // MainActivity; asSubclass throws ClassCastException when it is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        ListView menu = screen.findViewById(R.id.listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each adapter item is a map; only its "menuKey" value is printed.
            System.out.println("  " + ((Map<?, ?>) menu.getAdapter().getItem(i)).get("menuKey"));
        }
    }
}
