/*
 * Exercises the lock screen activity under Robolectric: the door art and sound from the stored
 * theme, the clock and battery readouts fed by broadcasts, the bell and sliding panel, the
 * quick-setting boxes and brightness bar, the shortcut buttons, and the back key and call
 * broadcast. The package-private static helpers start, idle, touch and box are shared with the
 * unlock tests. Looper time moves only when idle is called, so each step that waits on a posted
 * task or animation is followed by an idle of a chosen length. Setup gives every sound a 100 ms
 * length so players complete quickly.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainLockScreenActivitySSTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The host's part: Robolectric's MediaPlayer plays the raw sounds once told of them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("lock_prefs", 0);
    }

    /** Starts the lock screen as ScreenLockService does. */
    static ActivityController<MainLockScreenActivitySS> start() {
        // NEW_TASK matches a start from outside an activity, as from a service.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainLockScreenActivitySS.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup takes the activity through create, start and resume.
        ActivityController<MainLockScreenActivitySS> controller =
                Robolectric.buildActivity(MainLockScreenActivitySS.class, intent).setup();
        // Runs tasks posted during setup that are already due.
        idle(0);
        return controller;
    }

    static void idle(long millis) {
        // Advances the main looper clock by millis and runs every task that falls due within it; 0
        // runs only the tasks due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Robolectric draws no frames: scrolls the panel frame by frame as drawing would. */
    private static void slide(MainLockScreenActivitySS activity) {
        // 60 steps of 16 ms cover 960 ms, which gives the panel time to settle in the tests below.
        for (int frame = 0; frame < 60; frame++) {
            idle(16);
            activity.slidingLayout.computeScroll();
        }
    }

    static void touch(View view) {
        // Only a down event is sent, at the view's top-left corner with time 0 and no release, so
        // anything the view does must happen on press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static String text(MainLockScreenActivitySS activity, int id) {
        // The text is trimmed so padding spaces do not break the exact matches below.
        return ((TextView) activity.overlayLayout.findViewById(id)).getText().toString().trim();
    }

    static CheckBox box(MainLockScreenActivitySS activity, int id) {
        return (CheckBox) activity.overlayLayout.findViewById(id);
    }

    private DataSource sound(int rawId) {
        // Builds the android.resource URI of a raw resource id, for comparing with a player's data
        // source.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId);
    }

    @Test
    public void themeSetsTheDoorArtAndTheCreakSound() {
        // Each row holds a stored theme index, the two door halves, the border and the door sound:
        // index 1 gives the door2 art and index 4 the door5 art.
        int[][] themes = { { 1, R.drawable.door2_part1, R.drawable.door2_part2, R.drawable.border2, R.raw.creakingdoor },
                { 4, R.drawable.door5_part1, R.drawable.door5_part2, R.drawable.border5, R.raw.steelgateopen } };
        for (int[] theme : themes) {
            prefs.edit().putInt("theme_bg", theme[0]).commit();
            MainLockScreenActivitySS activity = start().get();
            // getCreatedFromResId names the resource the drawable was loaded from.
            assertEquals(theme[1], shadowOf(activity.doorPart1Layout.getBackground()).getCreatedFromResId());
            assertEquals(theme[2], shadowOf(activity.doorPart2Layout.getBackground()).getCreatedFromResId());
            assertEquals(theme[3], shadowOf(activity.borderView.getBackground()).getCreatedFromResId());
            assertEquals(sound(theme[4]), shadowOf(activity.creakSound).getDataSource());
        }
    }

    @Test
    public void clockShowsTimeAndDateAndRedrawsEachMinuteWhileResumed() {
        prefs.edit().putBoolean("is_12", true).commit();
        ActivityController<MainLockScreenActivitySS> controller = start();
        MainLockScreenActivitySS activity = controller.get();
        // The 12-hour form has hours 01 to 12, two-digit minutes and an AM or PM suffix.
        assertTrue(text(activity, R.id.tvTime).matches("(0[1-9]|1[0-2]):[0-5]\\d(AM|PM)"));
        // The date is a weekday abbreviation, a comma, the day of the month without a leading zero
        // and a month abbreviation.
        assertTrue(text(activity, R.id.tvDate).matches("(Sun|Mon|Tue|Wed|Thu|Fri|Sat), \\d{1,2} [A-Z][a-z]{2}"));

        // The style flag is read again on each tick, so after the broadcast the time is in 24-hour
        // form.
        prefs.edit().putBoolean("is_12", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        assertTrue(text(activity, R.id.tvTime).matches("([01]\\d|2[0-3]):[0-5]\\d"));

        // After pausing, the time view is blanked so that any redraw would show; if it stays
        // empty, ticks no longer reach it.
        controller.pause();
        ((TextView) activity.overlayLayout.findViewById(R.id.tvTime)).setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        assertEquals("", text(activity, R.id.tvTime));
    }

    @Test
    public void batteryShowsItsLevelWithAChargingMarkUntilFull() {
        MainLockScreenActivitySS activity = start().get();
        // 45 of a 50 scale reads 90%, and plugged 1 shows the charging mark.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("plugged", 1));
        idle(0);
        assertEquals("90%", text(activity, R.id.batteryLevel));
        assertEquals(View.VISIBLE, activity.overlayLayout.findViewById(R.id.lightning).getVisibility());

        // At 100% the mark is hidden even though the charger is still plugged.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 100).putExtra("scale", 100).putExtra("plugged", 1));
        idle(0);
        assertEquals("100%", text(activity, R.id.batteryLevel));
        assertEquals(View.GONE, activity.overlayLayout.findViewById(R.id.lightning).getVisibility());
    }

    @Test
    public void bellRingsAndOpensThePanelOnceUntilItIsDraggedAgain() {
        MainLockScreenActivitySS activity = start().get();
        ShadowMediaPlayer bell = shadowOf(activity.bellSound);
        touch(activity.bellView);
        assertEquals(ShadowMediaPlayer.State.STARTED, bell.getState());
        // 200 ms is past the 100 ms sound, so the bell has completed.
        idle(200);
        // Touching the top image now does not ring the bell again; the bell stays completed.
        touch(activity.topImageView);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, bell.getState());
        slide(activity);
        assertEquals(PanelState.EXPANDED, activity.slidingLayout.getPanelState());

        // Once the panel is collapsed, the next top-image touch rings the bell again and opens the
        // panel.
        activity.slidingLayout.setPanelState(PanelState.COLLAPSED);
        slide(activity);
        assertEquals(PanelState.COLLAPSED, activity.slidingLayout.getPanelState());
        touch(activity.topImageView);
        assertEquals(ShadowMediaPlayer.State.STARTED, bell.getState());
        slide(activity);
        assertEquals(PanelState.EXPANDED, activity.slidingLayout.getPanelState());
    }

    @Test
    public void panelBoxesAndBarSetTheDevice() {
        ActivityController<MainLockScreenActivitySS> controller = start();
        MainLockScreenActivitySS activity = controller.get();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // The boxes flip the current state, so each check compares with the negation of whatever
        // state the device started in.
        boolean wifiWas = wifi.isWifiEnabled();
        box(activity, R.id.wifi_btn).performClick();
        assertEquals(!wifiWas, wifi.isWifiEnabled());

        boolean bluetoothWas = BluetoothAdapter.getDefaultAdapter().isEnabled();
        box(activity, R.id.blutooth_btn).performClick();
        assertEquals(!bluetoothWas, BluetoothAdapter.getDefaultAdapter().isEnabled());

        box(activity, R.id.rotate_btn).setChecked(true);
        // ACCELEROMETER_ROTATION 1 means auto-rotate is on.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        box(activity, R.id.tourch_btn).setChecked(true);
        // The torch box sets the flash mode of the camera the activity holds: torch when checked
        // and off when cleared.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.torchCamera.getParameters().getFlashMode());
        box(activity, R.id.tourch_btn).setChecked(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.torchCamera.getParameters().getFlashMode());

        box(activity, R.id.sound_btn).setChecked(true);
        // A checked sound box puts the ringer into silent mode.
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());

        box(activity, R.id.data_connection_btn).setChecked(true);
        // The data box opens the data usage settings screen rather than writing a setting.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The bar value is written as the screen brightness, and the brightness mode is set to
        // manual.
        activity.brightnessBar.setProgress(200);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // Destroying the activity releases the torch camera.
        controller.destroy();
        assertTrue(shadowOf(activity.torchCamera).isReleased());
    }

    @Test
    public void shortcutsOpenCallLogCameraAndMessagesWithAClickSound() {
        prefs.edit().putBoolean("isSound", true).commit();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created; the list is cleared after start, so
        // index 0 is the player made by the shortcut tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String[] labels = { "Call Log", "Photo", "Messages" };
        // Request codes are paired by index with the labels: Call Log 34, Photo 23, Messages 56.
        int[] requestCodes = { 34, 23, 56 };
        for (int i = 0; i < labels.length; i++) {
            MainLockScreenActivitySS activity = start().get();
            players.clear();
            ArrayList<View> found = new ArrayList<>();
            // Clicks the first view whose text matches the label.
            activity.overlayLayout.findViewsWithText(found, labels[i], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();

            IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(requestCodes[i], opened.requestCode);
            // Each shortcut starts its screen for a result, closes the lock screen and plays the
            // click sound.
            assertTrue(activity.isFinishing());
            assertEquals(sound(R.raw.click), players.get(0).getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
            if (i == 0) {
                assertEquals(CallLog.Calls.CONTENT_TYPE, opened.intent.getType());
            } else if (i == 1) {
                assertEquals("android.media.action.IMAGE_CAPTURE", opened.intent.getAction());
            } else {
                assertEquals("vnd.android-dir/mms-sms", opened.intent.getType());
            }
        }
    }

    @Test
    public void backIsHeldAndAnIncomingCallClosesTheScreen() {
        MainLockScreenActivitySS activity = start().get();
        // A full back press, down and up, leaves the lock screen running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        // The app's own call broadcast closes the screen.
        app.sendBroadcast(new Intent("com.lock.call"));
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
