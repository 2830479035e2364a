/*
 * Shows the about screen: a toolbar with an Up arrow and a banner ad, with no other state or
 * logic.
 */
package com.brivelor.cores;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SobreActivity extends AppCompatActivity {

    Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);
        // An empty title keeps the toolbar from showing any title text.
        setTitle("");

        //Ativar a Toolbar
        toolBar = findViewById(R.id.toolbarSobre);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Fim da Toolbar

        //Carregamento dos anúncios.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

    }

}
