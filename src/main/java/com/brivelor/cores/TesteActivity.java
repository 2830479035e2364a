/*
 * Runs a two-round color-ordering test. A dialog opens each round; then eight buttons show
 * shuffled colors, and each click appends that color's fixed index to the round's string. The
 * eighth click of round one waits half a second and opens the second dialog. The eighth click of
 * round two, once both strings hold eight characters, loads an interstitial ad, and its load
 * failure, show failure and dismissal each call resultado, which passes both strings to
 * ResultadoActivity. The fields vez and contador1 are shared between the click listener, the
 * dialogs and configurar.
 */
package com.brivelor.cores;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class TesteActivity extends AppCompatActivity {

    AdRequest adRequest;
    Dialog dialog1, dialog2;
    TextView contagem;
    /**
     * Extra keys built in onCreate from the package_name string plus a suffix; the receiving
     * activity has to read the strings with these same keys.
     */
    String PRIMEIRA_SEQUENCIA = "";
    String SEGUNDA_SEQUENCIA = "";
    private InterstitialAd mInterstitialAd;
    private Button button0, button1, button2, button3, button4, button5, button6, button7;
    /**
     * Index strings of rounds one and two; each click appends one digit from 0 to 7, so a full
     * round yields eight characters, such as "30574216".
     */
    private String t1 = "";
    private String t2 = "";
    /**
     * Clicks counted so far in the current round; the eighth click sees 7, and configurar resets
     * it to 0.
     */
    public int contador1 = 0;
    /**
     * Current round: 1 from showDialog1, 2 from showDialog2; the click listener uses it to choose
     * between t1 and t2.
     */
    public int vez = 0;
    /**
     * Eight opaque ARGB colors whose hex forms are exactly the cases in getCorId; embaralhar
     * reorders this array in place, so the order changes each round but the contents do not.
     */
    Integer[] cores = {0xff85817e, 0xff3b406b, 0xff478180, 0xfffd4d2c, 0xfffde102, 0xffa52165, 0xffb75441,
            0xff1a1a1a};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teste);

        adRequest = new AdRequest.Builder().build();

        dialog1 = new Dialog(TesteActivity.this);
        dialog1.setCanceledOnTouchOutside(false);
        dialog2 = new Dialog(TesteActivity.this);
        dialog2.setCancelable(false);
        dialog2.setCanceledOnTouchOutside(false);
        // Dialog1 can still be cancelled with back; calling super.onBackPressed skips this class's
        // empty override so the platform's back handling runs.
        dialog1.setOnCancelListener(di -> {
            super.onBackPressed();
            super.onBackPressed();
        });
        showDialog1();

        PRIMEIRA_SEQUENCIA = getString(R.string.package_name) + ".PRIMEIRA";
        SEGUNDA_SEQUENCIA = getString(R.string.package_name) + ".SEGUNDA";

        button0 = findViewById(R.id.button0);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        button7 = findViewById(R.id.button7);

        button0.setVisibility(View.INVISIBLE);
        button1.setVisibility(View.INVISIBLE);
        button2.setVisibility(View.INVISIBLE);
        button3.setVisibility(View.INVISIBLE);
        button4.setVisibility(View.INVISIBLE);
        button5.setVisibility(View.INVISIBLE);
        button6.setVisibility(View.INVISIBLE);
        button7.setVisibility(View.INVISIBLE);

        //Registra a cor de cada botao clicado na sequencia da vez
        View.OnClickListener listener = view -> {
            // toHexString of an opaque color gives eight lowercase hex digits starting with "ff",
            // the form getCorId matches; the cast holds because colorir set each background with
            // setBackgroundColor.
            String corInt = Integer.toHexString(((ColorDrawable) view.getBackground()).getColor());
            if (vez == 1) t1 += getCorId(corInt);
            if (vez == 2) t2 += getCorId(corInt);
            // After recording, the button is repainted and made unclickable so each color counts
            // once per round; colorir restores both.
            view.setBackgroundColor(255);
            view.setClickable(false);

            //Apos o oitavo click
            if (contador1 == 7) {
                // Round one ends here; contador1 stays at 7 until configurar runs from the second
                // dialog.
                if (vez == 1) recarregar();
                // True only on round two's eighth click with both strings at eight characters; vez
                // is still 1 during round one because showDialog2 runs after a delay, and an
                // unmatched color appends "99", lengthening the string past eight.
                boolean check = vez == 2 & t2.length() == 8 & t1.length() == 8;
                if (check) {
                    callAd();
                }
            } else {
                contador1 = contador1 + 1;
            }
        };
        button0.setOnClickListener(listener);
        button1.setOnClickListener(listener);
        button2.setOnClickListener(listener);
        button3.setOnClickListener(listener);
        button4.setOnClickListener(listener);
        button5.setOnClickListener(listener);
        button6.setOnClickListener(listener);
        button7.setOnClickListener(listener);
    }

    /**
     * The back key does nothing in the activity itself, so only the first dialog's cancel paths
     * lead back.
     */
    @Override
    public void onBackPressed() {
        // nothing here
    }

    private void callAd() {
        adLoad();
    }

    public void showDialog1(){
        // requestWindowFeature has to come before setContentView on the dialog, or the framework
        // throws.
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.primeiropop);

        Button buttonNovo = dialog1.findViewById(R.id.buttonNovo);
        // Starts a round: the dialog closes and configurar reshuffles and reveals the buttons.
        buttonNovo.setOnClickListener(view -> {
            dialog1.dismiss();
            configurar();
        });

        TextView buttonCancel  = dialog1.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(view -> {
            super.onBackPressed();
            super.onBackPressed();
        });
        // vez is set before the dialog shows so the first round's clicks go to t1.
        vez = 1;
        dialog1.show();
    }

    public void showDialog2(){
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.segundopop);

        Button buttonContinuar = dialog2.findViewById(R.id.buttonContinuar);
        buttonContinuar.setOnClickListener(view -> {
            dialog2.dismiss();
            configurar();
        });
        contagem = dialog2.findViewById(R.id.textContagem);
        vez = 2;
        dialog2.show();

        //Contagem Regressiva ao preencher o dialog
        new CountDownTimer(60000, 1000) {
            // Shows whole seconds left; integer division turns 59500 ms into 59.
            public void onTick(long millisUntilFinished) {
                contagem.setText("" + millisUntilFinished / 1000);
            }
            // The timer is not cancelled when Continuar is pressed, so the isShowing check keeps
            // configurar from running a second time and resetting a round already in progress.
            public void onFinish() {
                if (dialog2.isShowing()){
                    dialog2.dismiss();
                    configurar();
                }
            }
        }.start();
    }

    public void recarregar(){
        // A single 500 ms interval, so onTick does nothing and onFinish acts as a half-second
        // delay before the second dialog.
        new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                showDialog2();
            }
        }.start();
    }

    public void configurar(){

        contador1 = 0;
        // Shuffling before colorir places the same eight colors on the buttons in a new order each
        // round.
        embaralhar(cores);
        colorir(cores);
    }

    public void colorir(Integer[] cores){
        button0.setBackgroundColor(cores[0]);
        button1.setBackgroundColor(cores[1]);
        button2.setBackgroundColor(cores[2]);
        button3.setBackgroundColor(cores[3]);
        button4.setBackgroundColor(cores[4]);
        button5.setBackgroundColor(cores[5]);
        button6.setBackgroundColor(cores[6]);
        button7.setBackgroundColor(cores[7]);
        button0.setClickable(true);
        button1.setClickable(true);
        button2.setClickable(true);
        button3.setClickable(true);
        button4.setClickable(true);
        button5.setClickable(true);
        button6.setClickable(true);
        button7.setClickable(true);

        button0.setVisibility(View.VISIBLE);
        button1.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        button4.setVisibility(View.VISIBLE);
        button5.setVisibility(View.VISIBLE);
        button6.setVisibility(View.VISIBLE);
        button7.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a color's hex string back to its position in the original order of cores, independent
     * of the current shuffle; any other string gives 99.
     */
    public int getCorId(String cor){

        int id = 99;

        switch (cor)
        {
            case "ff85817e":
                id = 0;
                break;
            case "ff3b406b":
                id = 1;
                break;
            case "ff478180":
                id = 2;
                break;
            case "fffd4d2c":
                id = 3;
                break;
            case "fffde102":
                id = 4;
                break;
            case "ffa52165":
                id = 5;
                break;
            case "ffb75441":
                id = 6;
                break;
            case "ff1a1a1a":
                id = 7;
                break;
        }
        return id;
    }

    //Embaralhar
    public static void embaralhar(Object[] array) {
        // Fisher-Yates shuffle: for each i it swaps in an element picked from positions i to
        // length-1. With length 8 and i = 3, Math.random() times 5 floors to 0-4, so newIndex is
        // 3-7.
        int length = array.length;
        for (int i = 0; i < length; i++) {
            int newIndex = (int)(Math.random() * (length - i)) + i;
            Object temp = array[newIndex];
            array[newIndex] = array[i];
            array[i] = temp;
        }
    }

    public void resultado(){
        //---------- Intent para enviar os dados entre as activitys ----------//
        Intent intentResult = new Intent(getApplicationContext(), ResultadoActivity.class);
        // The intent is built at once but started only after the 500 ms delay below.
        intentResult.putExtra(PRIMEIRA_SEQUENCIA, t1);
        intentResult.putExtra(SEGUNDA_SEQUENCIA,  t2);
        //---------- Intent para enviar os dados entre as activitys ----------//

        new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                startActivity(intentResult);
            }
        }.start();
    }

    /**
     * Loads with the request built in onCreate; every path except onAdShowedFullScreenContent ends
     * in resultado, so the results open whether or not an ad appears.
     */
    public void adLoad() {
        // Config InterstitialAd
        InterstitialAd.load(
                TesteActivity.this,
                getString(R.string.admob_inter_id),
                adRequest,
                new InterstitialAdLoadCallback() {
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
                                // The reference is cleared before moving on so the same ad is not
                                // shown twice.
                                resultado();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                resultado();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                        mInterstitialAd.show(TesteActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        resultado();
                    }
                });
    }
}
