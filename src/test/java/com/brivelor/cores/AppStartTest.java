/*
 * Drives the app through Robolectric's paused main looper and checks its first screens. The splash
 * counts openings in its own preferences and hands over to the menu after two seconds. The menu's
 * three entries lead to the test, the about screen and exit, and about returns to the menu through
 * Up. Most tests reach the menu with AppFlow.startApp, which idles the two seconds for them; the
 * timing test builds the splash itself to look at the 1900 ms mark.
 */
package com.brivelor.cores;

import static com.brivelor.cores.AppFlow.entries;
import static com.brivelor.cores.AppFlow.follow;
import static com.brivelor.cores.AppFlow.idle;
import static com.brivelor.cores.AppFlow.startApp;
import static com.brivelor.cores.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences splashPreferences =
            app.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE);

    @Test
    public void firstOpeningIsCountedAndTheMenuOpensAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms nothing has been started; the further 100 ms reaches the two-second mark,
        // after which follow finds the MainActivity intent.
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        MainActivity main = follow(splash, MainActivity.class);

        assertTrue(splash.isFinishing());
        // The default of -1 would show the key was never written, so 1 means the splash stored
        // this first opening.
        assertEquals(1, splashPreferences.getInt("aberto", -1));
        assertEquals(ConsentStatus.NOT_REQUIRED,
                UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
        assertEquals(List.of("Novo teste", "Sobre", "Sair"), entries(main.findViewById(R.id.listView)));
    }

    @Test
    public void fourthOpeningTriesTheInterstitialThenStillOpensTheMenu() {
        // Preset to 3 so this run is the fourth opening; commit writes synchronously, before the
        // splash reads the value.
        splashPreferences.edit().putInt("aberto", 3).commit();
        startApp();

        assertEquals(4, splashPreferences.getInt("aberto", -1));
        // The interstitial failed to load, which resets the consent status.
        assertEquals(ConsentStatus.UNKNOWN,
                UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
    }

    @Test
    public void menuOpensTheTestAndAboutWarnsOnBackAndLeaves() {
        MainActivity main = startApp();
        tap(main, 0);
        follow(main, TesteActivity.class);
        // getNextStartedActivity removes the intent it returns, so after the first follow this one
        // reads only the intent started by this tap.
        tap(main, 1);
        follow(main, SobreActivity.class);

        // The first back press only shows the warning toast and leaves the menu running.
        main.onBackPressed();
        assertEquals(app.getString(R.string.confirma_sair), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Position 2 is Sair, which finishes the menu directly.
        tap(main, 2);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsUpThatGoesBackToTheMenu() {
        MainActivity main = startApp();
        tap(main, 1);
        SobreActivity sobre = follow(main, SobreActivity.class);

        ActionBar bar = sobre.getActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Clicking android.R.id.home acts as the action bar's Up; true means it was handled, and
        // follow confirms MainActivity was started.
        assertTrue(shadowOf(sobre).clickMenuItem(android.R.id.home));
        follow(sobre, MainActivity.class);
        assertTrue(sobre.isFinishing());
    }
}
