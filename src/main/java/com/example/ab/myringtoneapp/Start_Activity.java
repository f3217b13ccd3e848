/*
 * Opens the two main screens and starts one interstitial load, which they share through static
 * fields. adLoading is raised before loadAd and lowered by either callback. It therefore tells the
 * other screens whether the load is still open, not whether an ad arrived; the ad's own isAdLoaded
 * tells that.
 */
package com.example.ab.myringtoneapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * The launcher. It loads the interstitial that HomeScreen and Select_Card show before they
 * navigate; they wait while adLoading is true, that is while the load has not ended.
 */
public class Start_Activity extends AppCompatActivity {

    /** Placement id of the native ad on HomeScreen. */
    public static String fnative = "native_placement";
    /**
     * Static, so the screens opened from here reach the same ad; each creation of this screen
     * replaces it with a new one.
     */
    public static InterstitialAd finterstitialAd;
    public static boolean adLoading;
    Button btn_st_ringtone, btn_st_simcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        btn_st_ringtone = findViewById(R.id.btn_st_ringtone);
        btn_st_simcard = findViewById(R.id.btn_st_simcard);

        // Raised before the listener is set and the load starts, so a callback that fires during
        // loadAd itself still leaves it false.
        adLoading = true;
        finterstitialAd = new InterstitialAd(this, "interstitial_placement");
        finterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load also ends the wait, so the screens go on without an ad instead of
                // waiting forever.
                adLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLoading = false;
            }
        });
        finterstitialAd.loadAd();

        btn_st_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Start_Activity.this, HomeScreen.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        btn_st_simcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Start_Activity.this, Select_Card.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
    }
}
