package com.brivelor.cores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Walks the app as a user does: from the launcher activity to the screen each step opens. */
final class AppFlow {
    /**
     * Read when the class loads, which happens before runAsAndroid10 can overwrite it, so
     * restoreSdk puts back the runner's own level.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of main-looper time: AppStartTest shows the splash starts MainActivity only
        // once 2000 ms have passed.
        idle(2000);
        return follow(splash, MainActivity.class);
    }

    /** Builds the activity that {@code from} started last, from the intent it started it with. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Null when nothing was started, which makes the next line throw. Reading it consumes the
        // intent, so each started activity can be followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Opens the result as TesteActivity does, with the two rounds' colour sequences. */
    static ResultadoActivity openResult(String first, String second) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultadoActivity.class)
                .putExtra("com.brivelor.cores.PRIMEIRA", first)
                .putExtra("com.brivelor.cores.SEGUNDA", second);
        return Robolectric.buildActivity(ResultadoActivity.class, intent).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<Object> entries(ListView list) {
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter row is a map, and all of its values are collected, so a row with
            // several keys adds several entries.
            entries.addAll(((Map<?, ?>) list.getAdapter().getItem(i)).values());
        }
        return entries;
    }

    /**
     * The position is the row index in the adapter, in the same order that entries() lists them.
     */
    static void tap(Activity activity, int menuPosition) {
        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, menuPosition, 0);
    }

    /** The app's own SDK checks take their Android 10 branches until {@link #restoreSdk()}. */
    static void runAsAndroid10() {
        // Changes the framework's static field for the whole sandbox, so the tests pair it with
        // restoreSdk in an @After.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
    }

    static void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    /** The first bytes of a file, enough to tell a PDF. */
    static String head(InputStream in) throws IOException {
        try (in) {
            // Five bytes, the length of "%PDF-", which is what the tests compare against.
            return new String(in.readNBytes(5));
        }
    }
}
