/*
 * Shows eight SIM card images; a tap puts up a blocking progress dialog and passes that card's
 * string key to addshow. addshow waits for the shared interstitial in Start_Activity, then opens
 * Simcard_Preview with the key in the "sim" extra. The keys must match the strings Simcard_Preview
 * compares against, or the preview falls back to its default image. Pending retries run on this
 * screen's handler and are dropped in onDestroy.
 */
package com.example.ab.myringtoneapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class Select_Card extends AppCompatActivity implements View.OnClickListener {

    /**
     * The eight card images. All share this activity as their click listener, so one switch in
     * onClick handles them.
     */
    ImageView idea_img, vodafone_img, jio_img, videocon_img, bsnl_img, docomo_img, airtel_img, mts_img;
    ImageView iv_back;
    /**
     * Progress dialog from the last tap, replaced on each tap. addshow dismisses it before
     * navigating, and onDestroy dismisses it if the screen closes first.
     */
    ProgressDialog dialog;
    /** Runs the ad-wait retries, so that onDestroy can drop the pending one. */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        idea_img = findViewById(R.id.img_idea);
        vodafone_img = findViewById(R.id.img_vodafone);
        jio_img = findViewById(R.id.img_jio);
        videocon_img = findViewById(R.id.img_videocon);
        bsnl_img = findViewById(R.id.img_bsnl);
        docomo_img = findViewById(R.id.img_docomo);
        airtel_img = findViewById(R.id.img_airtel);
        mts_img = findViewById(R.id.img_mts);


        // Registering the activity itself sends every card tap to onClick below; iv_back keeps its
        // own listener.
        idea_img.setOnClickListener(this);
        vodafone_img.setOnClickListener(this);
        jio_img.setOnClickListener(this);
        videocon_img.setOnClickListener(this);
        bsnl_img.setOnClickListener(this);
        docomo_img.setOnClickListener(this);
        airtel_img.setOnClickListener(this);
        mts_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the tapped view's id. Every case builds the same non-cancelable dialog and
        // differs only in the key passed to addshow, which becomes the "sim" extra.
        switch (v.getId()) {
            case R.id.img_idea: {
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("idea");
            }
            break;
            case R.id.img_vodafone: {
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("vodafone");
            }
            break;
            case R.id.img_jio: {
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("jio");
            }
            break;
            case R.id.img_videocon: {
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("videocon");
            }
            break;
            case R.id.img_bsnl: {
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("bsnl");
            }
            break;
            case R.id.img_docomo: {
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("docomo");
            }
            break;
            case R.id.img_airtel: {
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("airtel");
            }
            break;
            case R.id.img_mts: {
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("mts");
            }
            break;
            default: {
                // Passes an empty key, which matches none of Simcard_Preview's comparisons and so
                // shows its fallback icon.
                dialog = new ProgressDialog(Select_Card.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                addshow("");
            }
            }
        }

    /**
     * simname is final so the delayed Runnable can capture it for the retry. When the ad is
     * loaded, it navigates and then shows it. Otherwise it checks again every 1000 ms while
     * Start_Activity.adLoading is true, and navigates without an ad once that flag is false.
     */
    public void addshow(final String simname) {
        if (Start_Activity.finterstitialAd.isAdLoaded()){
            // The dialog is dismissed before navigating, so it does not stay over this screen
            // behind the ad.
            dialog.dismiss();
            Intent intent = new Intent(Select_Card.this, Simcard_Preview.class);
            intent.putExtra("sim", simname);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            // The ad is shown only after the preview has been started and the transition set.
            Start_Activity.finterstitialAd.show();
        }else{
            if (Start_Activity.adLoading) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addshow(simname);
                    }
                }, 1000);

            } else {
                // The ad load has ended without an ad, so the preview opens right away without
                // one.
                dialog.dismiss();
                Intent intent = new Intent(Select_Card.this, Simcard_Preview.class);
                intent.putExtra("sim", simname);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending retry so addshow cannot run on a destroyed screen, then dismisses a
        // still-showing dialog.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Uses the forward animations in reverse order, so leaving slides the opposite way.
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        super.onBackPressed();
    }
}
