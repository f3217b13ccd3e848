/*
 * Plays one tune, installs it as the phone's default ringtone and toggles it in the saved
 * favorites. Play and stop share mediaPlayer, which is non-null only while a tune is loaded.
 * stopTune is the one place that releases the player and resets the button, whether the call comes
 * from a second tap, the end of the tune or onPause. The heart button rewrites the "favorite" set
 * and redraws itself from the set it just wrote.
 */
package com.example.ab.myringtoneapp;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * One tune, from the extras HomeScreen and Favorite_Ringtone send: "ringname", "ringtone" (its raw
 * resource id) and "position". It plays the tune, sets it as the phone's ringtone and keeps the
 * name in the "favorite" preferences that HomeScreen reads.
 */
public class Ringtone extends AppCompatActivity {

    TextView tv_rt_name;
    Button btn_rt_play, btn_rt_set, btn_rt_fav;
    ImageView iv_back;
    String ringname;
    int ringtone, position;
    /**
     * Null when nothing plays; a tap on the play button checks it to choose between stop and
     * start.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);
        tv_rt_name = findViewById(R.id.tv_rt_name);
        btn_rt_play = findViewById(R.id.btn_rt_play);
        btn_rt_set = findViewById(R.id.btn_rt_set);
        btn_rt_fav = findViewById(R.id.btn_rt_fav);
        iv_back = findViewById(R.id.iv_back);

        ringname = getIntent().getStringExtra("ringname");
        ringtone = getIntent().getIntExtra("ringtone", 0);
        position = getIntent().getIntExtra("position", 0);
        tv_rt_name.setText(ringname);
        // The heart is drawn from the saved set once here, and after that only after each tap on
        // it.
        showHeart(getFavorites().contains(ringname));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_rt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    stopTune();
                } else {
                    // A fresh player for each start, because stopTune releases the old one and a
                    // released player cannot be reused.
                    mediaPlayer = MediaPlayer.create(Ringtone.this, ringtone);
                    // When the tune ends, the player is released and the label goes back to Play
                    // without a tap.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopTune();
                        }
                    });
                    mediaPlayer.start();
                    btn_rt_play.setText("Stop");
                }
            }
        });
        btn_rt_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRingtone();
            }
        });
        btn_rt_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new set: the one getStringSet returns must not be changed in place.
                Set<String> set = new HashSet<>(getFavorites());
                // remove returns false when the name was absent, so one call both toggles and
                // tells which way: an absent name is added, a present one is dropped.
                if (!set.remove(ringname)) {
                    set.add(ringname);
                }
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // getFavorites calls that follow, here or in other screens, already see the new
                // set.
                getSharedPreferences("favorite", MODE_PRIVATE).edit().putStringSet("ringnames", set).apply();
                showHeart(set.contains(ringname));
            }
        });
    }

    /**
     * The stored set, or a new empty one when nothing is saved; callers copy it before changing
     * it.
     */
    private Set<String> getFavorites() {
        return getSharedPreferences("favorite", MODE_PRIVATE).getStringSet("ringnames", new HashSet<String>());
    }

    private void showHeart(boolean favorite) {
        btn_rt_fav.setBackgroundResource(favorite ? R.drawable.heartfill : R.drawable.heartblank);
    }

    /**
     * Can be called with no player, as onPause does; it then only resets the label.
     */
    void stopTune() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        btn_rt_play.setText("Play");
    }

    /**
     * Registers a file named after the tune in the public Ringtones folder with the media store,
     * copies the raw resource into it and makes it the default ringtone. Without the
     * settings-write grant it opens the same screen HomeScreen opens for it, and sets nothing.
     */
    private void setRingtone() {
        // canWrite exists only from API 23; below that level the check is skipped and the
        // settings-write grant from the manifest is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    .setData(Uri.parse("package:" + this.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, ringname);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri uri;
        try {
            OutputStream out;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q the media store makes the file itself and hands out a stream to fill it.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringname + ".wav");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                out = getContentResolver().openOutputStream(uri);
            } else {
                // Before Q the app writes the file itself and records its path in DATA before it
                // inserts the row.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
                dir.mkdirs();
                File file = new File(dir, ringname + ".wav");
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                out = new FileOutputStream(file);
                // getContentUriForPath picks the internal or the external audio table from where
                // the path lies.
                uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            }
            InputStream in = getResources().openRawResource(ringtone);
            try {
                byte[] buffer = new byte[4096];
                int n;
                // Copies 4 KB at a time until read reports the end of the resource.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams close even when a read or write throws, and the IOException then
                // reaches the catch below.
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // A failed copy returns before the default is touched, so the previous ringtone stays.
            Toast.makeText(this, "Could not store the ringtone", Toast.LENGTH_SHORT).show();
            return;
        }
        // The default now points at the media row inserted above, not at the raw resource.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(this, ringname + " is set as ringtone", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and frees the player, so no tune keeps playing behind other
        // screens.
        stopTune();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        super.onBackPressed();
    }
}
