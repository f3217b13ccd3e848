/*
 * Drives the app under Robolectric from the launcher through each screen. Each test clicks views,
 * then builds whatever activity the previous screen started, from its recorded intent. State is
 * shared through the app context (the "favorite" preferences, the content resolver and the
 * WRITE_SETTINGS app op) and through Start_Activity's static ad fields, which most tests reset by
 * creating a new Start_Activity.
 */
package com.example.ab.myringtoneapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test starts at Start_Activity and goes through the screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The application context, whose preferences and content resolver are the ones the activities
     * use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The screen that `from` started last, checked to be `cls`, brought up. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the started
        // screens in order and return null once none is left.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the screen is ready for
        // clicks.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static <T extends Activity> ActivityController<T> startAndClick(int buttonId, Class<T> cls) {
        // A new Start_Activity per call runs the ad load again; the first test shows that
        // adLoading is already false after setup, so the screens opened from here do not wait.
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        start.findViewById(buttonId).performClick();
        return next(start, cls);
    }

    private static ActivityController<HomeScreen> home() {
        return startAndClick(R.id.btn_st_ringtone, HomeScreen.class);
    }

    private static Ringtone openTune(HomeScreen home, int position) {
        // Grid positions count from 0 while tune names count from 1: position 6 is "Caller Tune
        // 7".
        shadowOf((GridView) home.findViewById(R.id.lv_hs_ringtones)).performItemClick(position);
        return next(home, Ringtone.class).get();
    }

    private static int drawableId(Drawable drawable) {
        // The shadow keeps the resource id the drawable was created from, so backgrounds can be
        // compared with R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private void setWriteSettings(int mode) {
        // Tests pass MODE_ERRORED to make this app op deny the app the right to write system
        // settings.
        shadowOf(context.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
    }

    private static void assertOpensWriteSettings(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Both screens send the same action, with a package: URI naming this app.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:com.example.ab.myringtoneapp", intent.getDataString());
    }

    @Test
    public void startLoadsTheInterstitialAndOpensBothScreens() {
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        // The stand-in never fills, so the screens must not wait for it.
        assertFalse(Start_Activity.adLoading);
        assertFalse(Start_Activity.finterstitialAd.isAdLoaded());
        start.findViewById(R.id.btn_st_simcard).performClick();
        // next pops each intent, so the screen from the second click is checked on its own.
        next(start, Select_Card.class);
        start.findViewById(R.id.btn_st_ringtone).performClick();
        next(start, HomeScreen.class);
    }

    @Test
    public void homeShowsTheFifteenTunesAndAnEmptyHeart() {
        HomeScreen home = home().get();
        assertEquals("Caller Tunes", ((TextView) home.findViewById(R.id.tv_hs_title)).getText().toString());
        GridView grid = home.findViewById(R.id.lv_hs_ringtones);
        // Fifteen cells, named "Caller Tune 1" to "Caller Tune 15"; getView is called directly
        // with no recycled view.
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals("Caller Tune 15", ((TextView) grid.getAdapter().getView(14, null, grid)).getText().toString());
        // With no favorites saved, the home heart starts blank.
        assertEquals(R.drawable.heartblank, drawableId(home.findViewById(R.id.btn_hs_fav).getBackground()));
    }

    @Test
    public void storagePermissionGrantedOpensWriteSettingsRefusedShowsToast() {
        // Write settings are refused, so a granted storage permission must lead on to the
        // write-settings screen.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        HomeScreen home = home().get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(permissions, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // Request code 1 with a granted result opens the write-settings screen; a denied result
        // shows the toast instead.
        home.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOpensWriteSettings(home);

        home.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
        // An interrupted request (no results) counts as refused.
        ShadowToast.reset();
        // The toast list was emptied just before, so only a toast from this call can pass the
        // check.
        home.onRequestPermissionsResult(1, permissions, new int[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage permission"));
    }

    @Test
    public void tappingATuneShowsTheWaitDialogThenOpensRingtone() {
        HomeScreen home = home().get();
        shadowOf((GridView) home.findViewById(R.id.lv_hs_ringtones)).performItemClick(2);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Showing ads Please wait....", shadowOf(dialog).getMessage().toString());
        // Already dismissed: with adLoading false, the tap reaches Ringtone without any more
        // looper time.
        assertFalse(dialog.isShowing());
        Intent intent = next(home, Ringtone.class).getIntent();
        // Position 2 sends "Caller Tune 3", raw alarm_3 and index 2.
        assertEquals("Caller Tune 3", intent.getStringExtra("ringname"));
        assertEquals(R.raw.alarm_3, intent.getIntExtra("ringtone", 0));
        assertEquals(2, intent.getIntExtra("position", -1));
    }

    @Test
    public void ringtonePlaysAndStopsItsOwnTune() {
        // Every data source gets a 500 ms tune with no preparation delay; ShadowMediaPlayer
        // rejects sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Ringtone ringtone = openTune(home().get(), 6);
        assertEquals("Caller Tune 7", ((TextView) ringtone.findViewById(R.id.tv_rt_name)).getText().toString());
        Button play = ringtone.findViewById(R.id.btn_rt_play);
        play.performClick();
        assertTrue(ringtone.mediaPlayer.isPlaying());
        // MediaPlayer.create with a raw id is recorded as an android.resource URI for that id,
        // which proves the player got alarm_7.
        assertEquals(DataSource.toDataSource("android.resource://com.example.ab.myringtoneapp/" + R.raw.alarm_7),
                shadowOf(ringtone.mediaPlayer).getDataSource());
        // A second tap stops the tune: mediaPlayer becomes null and the label returns to Play.
        play.performClick();
        assertNull(ringtone.mediaPlayer);
        assertEquals("Play", play.getText().toString());
        // Leaving the screen stops the tune.
        play.performClick();
        // Started again, then paused: onPause must release the player.
        ringtone.onPause();
        assertNull(ringtone.mediaPlayer);
    }

    @Test
    public void setAsRingtoneStoresTheTuneAndMakesTheLastOneSetTheDefault() throws Exception {
        HomeScreen home = home().get();
        // Tune 2 is set first, then tune 7, each from its own Ringtone screen.
        openTune(home, 1).findViewById(R.id.btn_rt_set).performClick();
        openTune(home, 6).findViewById(R.id.btn_rt_set).performClick();
        // The default ringtone names the row of the tune set last, and its file holds the raw tune.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // The query reads the inserted media row back through the app's content resolver.
        Cursor row = context.getContentResolver().query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("Caller Tune 7", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)));
        File file = new File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        // The file lies in the public Ringtones folder and holds the same bytes as the raw
        // resource, so the copy loop ran to the end.
        assertEquals("Ringtones", file.getParentFile().getName());
        try (InputStream raw = context.getResources().openRawResource(R.raw.alarm_7)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void setAsRingtoneWithoutWriteSettingsOpensTheSettingsScreenAndSetsNothing() {
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        Ringtone ringtone = openTune(home().get(), 1);
        ringtone.findViewById(R.id.btn_rt_set).performClick();
        assertOpensWriteSettings(ringtone);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        // No row was inserted, because setRingtone returned before building its values.
        assertTrue(shadowOf(context.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void favouriteIsAddedThenRemovedAndTheHomeHeartFollows() {
        ActivityController<HomeScreen> home = home();
        Button homeHeart = home.get().findViewById(R.id.btn_hs_fav);
        Button heart = openTune(home.get(), 1).findViewById(R.id.btn_rt_fav);
        // One tap adds "Caller Tune 2" and fills both this heart and the saved set.
        heart.performClick();
        assertEquals(R.drawable.heartfill, drawableId(heart.getBackground()));
        assertEquals(new HashSet<>(Arrays.asList("Caller Tune 2")),
                context.getSharedPreferences("favorite", 0).getStringSet("ringnames", null));
        // A full stop and restart cycle makes HomeScreen redraw its heart from the saved set;
        // homeHeart is the same view throughout.
        home.pause().stop().restart().start().resume();
        assertEquals(R.drawable.heartfill, drawableId(homeHeart.getBackground()));

        // A second tap on the same screen removes the name again.
        heart.performClick();
        assertEquals(R.drawable.heartblank, drawableId(heart.getBackground()));
        home.pause().stop().restart().start().resume();
        assertEquals(R.drawable.heartblank, drawableId(homeHeart.getBackground()));
    }

    @Test
    public void heartWithNoFavouritesShowsTheAlert() {
        home().get().findViewById(R.id.btn_hs_fav).performClick();
        // With nothing saved, the heart shows an alert instead of opening the list.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(" No Data In Favorite", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void favouritesListShowsSavedNamesInOrderAndOpensThem() {
        context.getSharedPreferences("favorite", 0).edit()
                .putStringSet("ringnames", new HashSet<>(Arrays.asList("Caller Tune 9", "Caller Tune 4"))).commit();
        HomeScreen home = home().get();
        home.findViewById(R.id.btn_hs_fav).performClick();
        ActivityController<Favorite_Ringtone> list = next(home, Favorite_Ringtone.class);
        ListView names = list.get().findViewById(R.id.lv_fav_ringtones);
        assertEquals(2, names.getCount());
        // Tune 4 comes first although the set holds both names in no order, because rows follow
        // the tune index.
        assertEquals("Caller Tune 4", names.getItemAtPosition(0));
        assertEquals("Caller Tune 9", names.getItemAtPosition(1));

        shadowOf(names).performItemClick(1);
        ActivityController<Ringtone> ringtone = next(list.get(), Ringtone.class);
        assertEquals("Caller Tune 9", ringtone.getIntent().getStringExtra("ringname"));
        assertEquals(R.raw.alarm_9, ringtone.getIntent().getIntExtra("ringtone", 0));
        // Row 1 is tune 9, whose index in the home arrays is 8.
        assertEquals(8, ringtone.getIntent().getIntExtra("position", -1));
        // Removed there, it leaves the list on return.
        ringtone.get().findViewById(R.id.btn_rt_fav).performClick();
        // Pause and resume run onResume again, which rebuilds the same ListView from the new set.
        list.pause().resume();
        assertEquals(1, names.getCount());
        assertEquals("Caller Tune 4", names.getItemAtPosition(0));
    }

    @Test
    public void heartTappedAgainWhileTheAdLoadsOpensOneFavouritesScreen() {
        context.getSharedPreferences("favorite", 0).edit()
                .putStringSet("ringnames", new HashSet<>(Arrays.asList("Caller Tune 2"))).commit();
        HomeScreen home = home().get();
        // Drops anything HomeScreen started while it was set up, so only the starts from the taps
        // are counted.
        shadowOf(home).clearNextStartedActivities();
        // Forced true, so each tap finds the ad load still open.
        Start_Activity.adLoading = true;
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.btn_hs_fav).performClick();
        }
        Start_Activity.adLoading = false;
        // Two seconds of main-looper time run any delayed work left from the taps, now that the
        // load has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(home, Favorite_Ringtone.class);
        // Three taps must give exactly one Favorite_Ringtone start.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void simCardImageOpensItsOperatorPictureAndBackReturns() {
        Select_Card select = startAndClick(R.id.btn_st_simcard, Select_Card.class).get();
        // The jio image maps to drawable s3 in the preview.
        select.findViewById(R.id.img_jio).performClick();
        Simcard_Preview preview = next(select, Simcard_Preview.class).get();
        assertEquals(R.drawable.s3, drawableId(((ImageView) preview.findViewById(R.id.img_sim)).getDrawable()));
        preview.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the preview.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void simCardPreviewShowsTheIconForAnUnknownKey() {
        // A key the preview does not know falls back to R.drawable.icon.
        Intent intent = new Intent(context, Simcard_Preview.class).putExtra("sim", "unknown");
        Simcard_Preview preview = Robolectric.buildActivity(Simcard_Preview.class, intent).setup().get();
        assertEquals(R.drawable.icon, drawableId(((ImageView) preview.findViewById(R.id.img_sim)).getDrawable()));
    }
}
