/*
 * Shows fifteen bundled tunes in a grid and routes each tap, through a wait for the interstitial
 * ad, to the tune screen or the favourites screen. The static arrays ringtone and ringname are
 * parallel and indexed by grid position, and the tapped index is kept in pos until addshow
 * navigates. The favourites set is read from the "favorite" preferences under "ringnames", and it
 * picks the heart icon in onCreate and onRestart. A native ad is requested in onCreate and drawn
 * by inflateAd only once it has loaded. On Android M and later the screen also asks for storage
 * permission and for system-settings write access.
 */
package com.example.ab.myringtoneapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeScreen extends AppCompatActivity {

    /**
     * Grid of tunes, filled by a homescreen_adapter built from ringtone and ringname; which branch
     * in onCreate runs does not change what it shows.
     */
    ExpandableHeightGridView lv_hs_ringtones;
    /**
     * Raw resource ids of the tunes. Entry i belongs with ringname[i] (15 entries each), so a new
     * tune must be added to both arrays at the same index.
     */
    public static Integer[] ringtone = {
            R.raw.alarm_1, R.raw.alarm_2, R.raw.alarm_3, R.raw.alarm_4, R.raw.alarm_5, R.raw.alarm_6, R.raw.alarm_7, R.raw.alarm_8,
            R.raw.alarm_9, R.raw.alarm_10, R.raw.alarm_11, R.raw.alarm_12, R.raw.alarm_13, R.raw.alarm_14, R.raw.alarm_15
    };
    public static String[] ringname = {
            "Caller Tune 1", "Caller Tune 2", "Caller Tune 3", "Caller Tune 4", "Caller Tune 5",
            "Caller Tune 6", "Caller Tune 7", "Caller Tune 8", "Caller Tune 9", "Caller Tune 10",
            "Caller Tune 11", "Caller Tune 12", "Caller Tune 13", "Caller Tune 14", "Caller Tune 15"
    };
    Button btn_hs_fav;
    TextView tv_hs_title;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Grid position of the last tapped tune. addshow reads it when it navigates, which may be
     * several one-second retries after the tap.
     */
    int pos;
    /**
     * Names of favourite tunes. It is replaced by the stored set in onCreate and onRestart, and
     * being static it is one set for the whole process.
     */
    public static Set<String> set_ringname = new HashSet<>();
    /**
     * Progress dialog from the last tune tap. addshow dismisses it before navigating, and
     * onDestroy dismisses it if the screen closes first.
     */
    ProgressDialog dialog;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    /** Runs the ad-wait retries, so that a new wait or onDestroy can drop the pending one. */
    private final Handler handler = new Handler();
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        tv_hs_title = findViewById(R.id.tv_hs_title);
        lv_hs_ringtones = findViewById(R.id.lv_hs_ringtones);
        btn_hs_fav = findViewById(R.id.btn_hs_fav);
        SharedPreferences sharedPreferences = getSharedPreferences("favorite", MODE_PRIVATE);
        // The empty-set default keeps set_ringname non-null here, so a first launch shows the
        // blank heart.
        set_ringname = sharedPreferences.getStringSet("ringnames", new HashSet<String>());
        if (set_ringname != null && set_ringname.size() != 0) {
            btn_hs_fav.setBackground(getResources().getDrawable(R.drawable.heartfill));
        } else {
            btn_hs_fav.setBackground(getResources().getDrawable(R.drawable.heartblank));
        }
        // Loading is asynchronous; the ad container stays empty until onAdLoaded calls inflateAd.
        loadNativeAd();

        btn_hs_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the set at click time rather than at creation, because onRestart may have
                // replaced it, even with null.
                if (set_ringname != null && set_ringname.size() != 0) {
                    addshowfav();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                    builder.setMessage(" No Data In Favorite")
                            .setIcon(R.drawable.icon)
                            .setTitle("Alert..")
                            .setCancelable(false)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // The adapter is set in every branch, so the list appears whether or not any permission is
        // granted; the branches differ only in what they go on to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                //main logic or main code
                if (Settings.System.canWrite(this)) {
                    homescreen_adapter adapter = new homescreen_adapter(this, ringtone, ringname);
                    lv_hs_ringtones.setAdapter(adapter);
                } else {
                    // Do stuff if we can't write settings yet
                    homescreen_adapter adapter = new homescreen_adapter(this, ringtone, ringname);
                    lv_hs_ringtones.setAdapter(adapter);
                    // Opens the system screen where the user grants this package (package: URI)
                    // the right to modify system settings; the grid is already filled behind it.
                    startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            .setData(Uri.parse("package:" + this.getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            } else {
                // request permission (see result in onRequestPermissionsResult() method)
                homescreen_adapter adapter = new homescreen_adapter(this, ringtone, ringname);
                lv_hs_ringtones.setAdapter(adapter);
                // The user's answer arrives later in onRequestPermissionsResult with
                // PERMISSION_REQUEST_CODE.
                requestPermission();
            }
        } else {
            homescreen_adapter adapter = new homescreen_adapter(this, ringtone, ringname);
            lv_hs_ringtones.setAdapter(adapter);
        }

        lv_hs_ringtones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog = new ProgressDialog(HomeScreen.this);
                dialog.setMessage("Showing ads Please wait....");
                dialog.setIndeterminate(true);
                // Not cancelable, so it blocks the screen until addshow dismisses it on one of its
                // navigating paths.
                dialog.setCancelable(false);
                dialog.show();

                // Must be set before addshow, which reads pos instead of taking the position as an
                // argument.
                pos = position;
                addshow();
            }
        });
    }

    /**
     * The placement id comes from Start_Activity.fnative. Only onAdLoaded does anything; on error
     * no view is added, so the ad area stays empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, Start_Activity.fnative);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Request an ad
        nativeAd.loadAd();
    }

    private void inflateAd(NativeAd nativeAd) {
        // Clears any earlier registration before the views are registered again at the end of this
        // method.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Emptied first so that inflating again replaces the options view instead of stacking a
        // second one.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
    /**
     * Opens favourites, showing the interstitial if it is loaded. Otherwise it checks again every
     * 1000 ms while Start_Activity.adLoading is true, and navigates without an ad once that flag is
     * false. A further tap while it waits replaces the pending check rather than adding one.
     */
    public void addshowfav() {
        if (Start_Activity.finterstitialAd.isAdLoaded()) {
            Intent intent = new Intent(HomeScreen.this, Favorite_Ringtone.class);
            startActivity(intent);
            Start_Activity.finterstitialAd.show();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else {
            if (Start_Activity.adLoading) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addshowfav();
                    }
                }, 1000);

            } else {
                Intent intent = new Intent(HomeScreen.this, Favorite_Ringtone.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }
    /**
     * Same flow as addshowfav for a tapped tune. The progress dialog is dismissed on both
     * navigating paths but not while retrying.
     */
    public void addshow() {
        if (Start_Activity.finterstitialAd.isAdLoaded()) {
            dialog.dismiss();
            Intent intent = new Intent(HomeScreen.this, Ringtone.class);
            // All three extras come from the same pos, so the tune's name, raw id and position
            // always match.
            intent.putExtra("ringname", ringname[pos]);
            intent.putExtra("ringtone", ringtone[pos]);
            intent.putExtra("position", pos);
            startActivity(intent);
            Start_Activity.finterstitialAd.show();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

        } else {

            if (Start_Activity.adLoading) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addshow();
                    }
                }, 1000);

            } else {
                dialog.dismiss();
                Intent intent = new Intent(HomeScreen.this, Ringtone.class);
                intent.putExtra("ringname", ringname[pos]);
                intent.putExtra("ringtone", ringtone[pos]);
                intent.putExtra("position", pos);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        }
    }

    private boolean checkPermission() {
        // True only when WRITE_EXTERNAL_STORAGE is already granted; it never asks for it.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // When a rationale is due, which follows an earlier denial, only a toast is shown and no
        // request is made, so the user must grant the permission in App Settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store Ringtone. " +
                    "Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            // We can request the permission.
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, as happens when the request is interrupted, counts as a
                // denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // With storage granted, write-settings access is asked for as well, but
                        // only if it is still missing.
                        if (!Settings.System.canWrite(this)) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            .setData(Uri.parse("package:" + this.getPackageName()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                } else {
                    Toast.makeText(this, "Write External Storage permission allows us to do store Ringtone. Please allow this permission in App Settings.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onRestart() {
        super.onRestart();
        SharedPreferences pref = getSharedPreferences("favorite", MODE_PRIVATE);
        // Unlike onCreate, the default here is null, so set_ringname can become null; the checks
        // below and in the favourites click handle that.
        set_ringname = pref.getStringSet("ringnames", null);
        if (set_ringname != null && set_ringname.size() != 0){
            btn_hs_fav.setBackground(getResources().getDrawable(R.drawable.heartfill));
        }else {
            btn_hs_fav.setBackground(getResources().getDrawable(R.drawable.heartblank));
        }
    }
    @Override
    protected void onDestroy() {
        // Drops any pending addshowfav or addshow retry so it cannot navigate from a destroyed
        // screen. The dialog is dismissed so its window does not outlive the activity.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        // nativeAd is always set by loadNativeAd in onCreate, so it is non-null here.
        nativeAd.destroy();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Uses the forward animations in reverse order, so going back slides the opposite way.
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        super.onBackPressed();
    }
}
