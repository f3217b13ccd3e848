/*
 * Shows the SIM card image that matches the "sim" extra set by Select_Card. Eight known keys map
 * to images s1 through s8, and any other value, including the empty key, shows the app icon
 * instead.
 */
package com.example.ab.myringtoneapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class Simcard_Preview extends AppCompatActivity {
    ImageView img_sim;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simcard__preview);
        img_sim = findViewById(R.id.img_sim);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Set by Select_Card.addshow. Each comparison below is exact and case-sensitive.
        String sim = getIntent().getStringExtra("sim");
        if (sim.equals("idea")) {
            img_sim.setImageResource(R.drawable.s1);
        } else if (sim.equals("vodafone")) {
            img_sim.setImageResource(R.drawable.s2);
        } else if (sim.equals("jio")) {
            img_sim.setImageResource(R.drawable.s3);
        } else if (sim.equals("videocon")) {
            img_sim.setImageResource(R.drawable.s4);
        } else if (sim.equals("bsnl")) {
            img_sim.setImageResource(R.drawable.s5);
        } else if (sim.equals("docomo")) {
            img_sim.setImageResource(R.drawable.s6);
        } else if (sim.equals("airtel")) {
            img_sim.setImageResource(R.drawable.s7);
        } else if (sim.equals("mts")) {
            img_sim.setImageResource(R.drawable.s8);
        } else {
            // Reached for the empty key from Select_Card's default case, and for any other value
            // that is not one of the eight keys.
            img_sim.setImageResource(R.drawable.icon);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the forward animations in reverse order, so going back slides the opposite way.
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        super.onBackPressed();
    }
}
