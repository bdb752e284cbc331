/*
 * Shows a screen with a banner ad, a titled toolbar whose navigation icon acts as back, and two
 * pictures fetched from the app server. The pictures are requested only when MainApplication
 * reports a connection; otherwise a long toast is shown and the image views keep whatever the
 * layout gives them.
 */
package com.quaretro.tripoliteknews;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MekanikActivity extends AppCompatActivity {

    public MainApplication app;

    public AdView adView;
    public CoordinatorLayout coordinatorLayout;
    public ImageView detailImage1, detailImage2;
    public TextView caption1, caption2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mekanik);

        // Assigned first because the connection check at the end of onCreate goes through it.
        app = (MainApplication) getApplication();

        detailImage1 = findViewById(R.id.imgDetails1);
        detailImage2 = findViewById(R.id.imgDetails2);
        caption1 = findViewById(R.id.txtimg1);
        caption2 = findViewById(R.id.txtimg2);

        adView = findViewById(R.id.advote);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("TEST_DEVICE_ID")
                .build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        adView.loadAd(adRequest);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Clearing translucent status and requesting system-bar backgrounds lets setStatusBarColor
        // take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ColorPrimaryDark));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("المعاينة الميكانيكية");
        setSupportActionBar(toolbar);
        // Any exception while enabling the up button is swallowed so the image loading below still
        // runs.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception ignored) {
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The check happens once, in onCreate; a connection gained later does not trigger a
        // reload.
        if (app.connectionPresent()) {
            // Picasso loads asynchronously and resizes each picture to 300 by 200 pixels before
            // placing it in its view, so onCreate returns without waiting for the network.
            Picasso.with(this)
                    .load("https://app-server.example/FCM/data/mekanik_img/tmo2.jpeg")
                    .resize(300, 200)
                    .into(detailImage1);
            Picasso.with(this)
                    .load("https://app-server.example/FCM/data/mekanik_img/tmo3.jpeg")
                    .resize(300, 200)
                    .into(detailImage2);
        } else {
            // Shown on the base context for the long duration; neither image request is made in
            // this branch.
            Toast.makeText(getBaseContext(), "خدمة الانترنت غير متوفرة حاليا...", Toast.LENGTH_LONG).show();
        }
    }

}
