/*
 * Base activity for a lock screen. It adds a full-screen translucent RelativeLayout to the window
 * manager as an overlay and installs a process-wide crash handler, but only when both permission
 * flags stored in "lock_prefs" are true. Once setViews has supplied the clock and date views and a
 * typeface, onResume starts the clock, date and battery display, and onPause stops them. The call
 * log, camera and messaging buttons play an optional click sound, launch the matching app and
 * finish. A "com.lock.call" broadcast also finishes the activity; that receiver is registered in
 * onResume and unregistered in onDestroy.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Process;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatra.door.lock.fingerprint.pattern.lock.ClockDisplay;
import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.alvatra.door.lock.fingerprint.pattern.lock.battery.BatteryIndicator;
import com.alvatra.door.lock.fingerprint.pattern.lock.broadcast_receivers.TimeTickReceiver;

public class LockScreenActivity extends Activity {

    /**
     * Stays null unless the overlay branch in onCreate ran, and onDestroy relies on that to decide
     * whether to remove the overlay.
     */
    protected WindowManager windowManager;
    /**
     * Root of the overlay. setViews looks up R.id.batteryLayout inside it, so setViews needs this
     * layout to exist and to already contain that child; if it is null, findViewById throws a
     * NullPointerException.
     */
    protected RelativeLayout overlayLayout = null;

    protected SharedPreferences prefs;
    protected int overlayType;
    /**
     * Set to R.raw.click in onCreate and played by playClickSound.
     */
    protected int soundResId;

    private TextView clockView, dateView;
    private Typeface typeface;
    private BatteryIndicator batteryIndicator;
    private TimeTickReceiver timeTickReceiver;
    private Thread.UncaughtExceptionHandler crashHandler;

    /**
     * Finishes this activity when a broadcast with action "com.lock.call" arrives.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    /**
     * Initializes the clock and its components
     */
    private void initClockAndDate() {
        // The typeface is applied and update() is called once, so the views show the current time
        // before the first tick arrives.
        clockView.setTypeface(typeface);
        dateView.setTypeface(typeface);
        ClockDisplay clockDisplay = new ClockDisplay(this, clockView, dateView);
        clockDisplay.update();

        // A fresh receiver is registered on every resume, and onPause unregisters it. The
        // ACTION_TIME_TICK broadcast is sent by the system once per minute.
        timeTickReceiver = new TimeTickReceiver(clockView, dateView);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
    }

    /**
     * Plays click sound while pressing the button
     */
    private void playClickSound() {
        // Sound plays only when "isSound" is true, and a missing key counts as off. Each click
        // creates its own MediaPlayer, which releases itself in the completion listener, so rapid
        // clicks do not share one player.
        if (prefs.getBoolean("isSound", false)) {
            MediaPlayer mMediaPlayer = MediaPlayer.create(this,
                    soundResId);
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });

            mMediaPlayer.setLooping(false);
            // Plays at 0.3 of full volume on both the left and right channels.
            mMediaPlayer.setVolume(0.3f, 0.3f);
            mMediaPlayer.start();
        }
    }

    /**
     * Instantiates clock text views and the battery indicator in the overlay
     */
    protected void setViews(TextView clockTxt, TextView dateTxt,
                            Typeface typefaceThin) {
        clockView = clockTxt;
        dateView = dateTxt;
        typeface = typefaceThin;
        LinearLayout batteryContainer = (LinearLayout) overlayLayout.findViewById(R.id.batteryLayout);
        // Creating the indicator does not start it: onResume calls register(). If setViews runs
        // after onResume, battery updates begin only at the next resume.
        batteryIndicator = new BatteryIndicator(this, batteryContainer, typefaceThin, 14f, Color.WHITE,
                R.drawable.battery_icon, R.drawable.lightning, 0, new int[] { R.id.batteryLevel });
    }

    /**
     * Opens call log activity
     */
    public void initCallLog(View view) {
        playClickSound();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with the call log content type opens the phone's call history. finish()
        // right after this tears down the overlay in onDestroy, so the launched screen is visible.
        i.setType(CallLog.Calls.CONTENT_TYPE);
        startActivityForResult(i, 34);
        finish();
    }

    /**
     * Open camera activity
     */
    public void initCamera(View view) {
        playClickSound();
        // Opens a camera app for a photo. The activity then finishes so the overlay no longer
        // covers the camera.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 23);
        finish();
    }

    /**
     * Opens sms log activity
     */
    public void initMsgLog(View view) {
        playClickSound();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // ACTION_MAIN with this MIME type opens the messaging app's conversation list.
        i.setType("vnd.android-dir/mms-sms");
        startActivityForResult(i, 56);
        finish();
    }

    @Override
    public void onBackPressed() {
        playClickSound();
        super.onBackPressed();
        // finish() is called after super.onBackPressed, so the activity closes even if the default
        // back handling changes.
        finish();
    }


    /**
     * Initializes variables and sets the overlay of this activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        soundResId = R.raw.click;
        // This is the same preference file that SettingActivitySS writes.
        prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);

        // Both flags default to true, so the overlay is added unless a flag has been stored as
        // false. SettingActivitySS stores false in window_permission_check when overlay drawing is
        // denied.
        boolean callsmssPermission = prefs.getBoolean("call_sms_permission_check", true);
        boolean windowPermission = prefs.getBoolean("window_permission_check", true);

        // If either flag is false, no overlay and no crash handler are installed, and
        // windowManager and overlayLayout stay null.
        if (callsmssPermission && windowPermission) {
            // a view served as a overlay here
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, // must fill horizontal
                    WindowManager.LayoutParams.MATCH_PARENT, // and vertical amount
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, // put it in the type that can stay above the Lock screen.
                    // full screen, without the status bar
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    // let the pixels under transparent overlay areas be displayed
                    PixelFormat.TRANSLUCENT
            );

            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
            Window window = getWindow();
            // The same parameters are applied to the activity's own window as well as to the
            // separate overlay view.
            window.setAttributes(params);
            overlayLayout = new RelativeLayout(getBaseContext());
            windowManager.addView(overlayLayout, params);

            crashHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    // kill off the crashed app (this one)
                    Process.killProcess(Process.myPid());
                }
            };
            // This replaces the default handler for every thread in the process. Any uncaught
            // exception therefore kills the process instead of going through normal crash
            // handling.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onResume.
        unregisterReceiver(finishReceiver);
        // the overlay exists only when it was added in onCreate
        if (windowManager != null && overlayLayout != null) {
            windowManager.removeView(overlayLayout);
            // Child views are cleared only after the layout has been detached from the window
            // manager.
            overlayLayout.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Suppress back button
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null checks cover the case where setViews was never called. Unregistering here stops
        // battery and clock updates while the activity is in the background.
        if (batteryIndicator != null) {
            batteryIndicator.unregister();
        }
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (batteryIndicator != null) {
            batteryIndicator.register();
        }

        // The clock is started only after setViews has provided all three values.
        if (clockView!= null && dateView != null && typeface != null)
            initClockAndDate();

        // Registered on every resume, and unregistered only in onDestroy.
        registerReceiver(finishReceiver, new IntentFilter("com.lock.call"));
    }
}
