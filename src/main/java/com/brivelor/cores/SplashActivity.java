package com.brivelor.cores;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Splash screen that settles ad consent, may show an interstitial, and then opens MainActivity,
 * counting each opening in this activity's preferences.
 */
public class SplashActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Number of earlier openings read from preferences under "aberto"; it decides whether an
     * interstitial is tried.
     */
    int aberturas = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initStatusBarClr();

        //ContadorAberturas
        aberturas = getPreferences(MODE_PRIVATE).getInt("aberto", getResources().getInteger(R.integer.saved_default_key));

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Every branch below ends in adLoad or timerSplash, either directly or after the consent
        // form, so the app always moves on to MainActivity.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The form is only offered when consent is not already OBTAINED; if no form is
                    // available, ads load straight away.
                    if (consentInformation.isConsentFormAvailable()) {
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            adLoad();
                        } else {
                            loadForm();
                        }
                    } else {
                        adLoad();
                    }
                },
                requestConsentError -> timerSplash()
        );
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The process ends when the system asks to save state, so this splash is never restored
        // mid-flow; a later launch starts fresh. Not while an interstitial shows over it: its
        // dismissal opens MainActivity.
        if (mInterstitialAd == null) {
            finish();
            System.exit(0);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Fixed 2000 ms pause before MainActivity, used on every path that shows no ad.
     */
    private void timerSplash(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mostrarMainActivity();
            }
        }, 2000);
    }

    /**
     * Runs once per completed splash, so the counter moves only when MainActivity is actually
     * opened.
     */
    private void mostrarMainActivity(){
        aberturas++;
        // The counter wraps instead of growing: 999 becomes 1000 and is kept, 1000 becomes 1001
        // and is stored as 0, so the ad gate closes again for the next few openings.
        if (aberturas > 1000) aberturas = 0;
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("aberto", aberturas);
        editor.apply();

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The status bar color API needs API 21, so older devices keep the theme's status bar.
     */
    public void initStatusBarClr() {
        //Cor do Fundo. Apartir do AndroidApi 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Clear flag FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Add flag FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.colorFundoSplash));
        }
        //Cor do Fundo. Apartir do AndroidApi 21
    }

    /**
     * Loads the consent form and shows it only while the status is REQUIRED; otherwise ads load,
     * unless consent was OBTAINED, whose dismissal already called adLoad.
     */
    public void loadForm(){

        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    SplashActivity.this.consentForm = consentForm;
                    if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                SplashActivity.this,
                                loadAndShowError -> {
                                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                        adLoad();
                                    }
                                    // The form is loaded again after every dismissal, even after
                                    // consent was obtained, so a fresh form is ready while the
                                    // status stays REQUIRED.
                                    loadForm();
                                });
                    } else if (consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.OBTAINED) {
                        adLoad();
                    }
                },
                formError -> adLoad());
    }

    /**
     * Starts the ads SDK and shows a premium interstitial only from the fourth opening on (stored
     * count above 2); otherwise it falls back to the timed splash.
     */
    public void adLoad() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Config InterstitialAd
        if (aberturas > 2){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(SplashActivity.this, getString(R.string.admob_inter_premium_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // After the ad is closed, MainActivity opens at once with no extra
                                // delay.
                                mostrarMainActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                timerSplash();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                        mInterstitialAd.show(SplashActivity.this);
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        // A failed ad load also clears the stored consent state, so consent is
                        // requested again on the next launch.
                        consentInformation.reset();
                timerSplash();
            }
        });
        }
        else{
            timerSplash();
        }

    }
}
