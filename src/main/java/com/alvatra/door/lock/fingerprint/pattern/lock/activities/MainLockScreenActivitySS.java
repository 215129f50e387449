/*
 * Runs a door-themed lock screen: the user sets four seek bars to a code and turns the door
 * handle, and a matching code plays the door-opening animation and closes the activity. onCreate
 * inflates the door layout into the inherited overlay, picks door images and opening sound by the
 * stored theme index, wires the controls to this activity and loads the saved code from prefs.
 * Touching the handle rotates it and then calls checkPattern, which compares the live seek bar
 * values with the saved ones. A sliding panel, opened by touching the bell or top image, holds
 * toggles for data, Wi-Fi, Bluetooth, rotation, torch, silent mode and brightness, plus camera and
 * calculator requests that are acted on only after the next successful unlock.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Serves as its own listener for the handle touch, the toggle boxes, the four code seek bars and
 * the panel, so each callback branches on which view fired it.
 */
public class MainLockScreenActivitySS extends LockScreenActivity implements OnTouchListener, OnCheckedChangeListener,
        OnSeekBarChangeListener, PanelSlideListener {
    AudioManager audioManager;
    /**
     * Set once the bell or top image has rung and expanded the panel; while it is set, further
     * touches do nothing until the panel is dragged closed.
     */
    private boolean bellTriggered = false;
    /**
     * These two flags are set by checking the camera or calculator box and read only when the
     * door-opening animation ends; the camera wins if both are set.
     */
    private boolean cameraRequested = false;
    private boolean calcRequested = false;
    RelativeLayout handleLayout;
    private boolean adShown = false;
    SeekBar brightnessBar;
    /**
     * Theme index read from lock_prefs; 0 to 5 select door and border images, and 2, 4, 5 and 9
     * select the steel gate sound.
     */
    int theme;
    private CheckBox dataConnectionBox;
    private CheckBox wifiBox;
    private CheckBox bluetoothBox;
    private CheckBox rotateBox;
    private CheckBox torchBox;
    private CheckBox soundBox;
    private CheckBox calcBox;
    private CheckBox cameraBox;
    ImageView doorHandleView;
    ImageView bellView;
    ImageView topImageView;
    Camera camera;
    ImageView borderView;
    RelativeLayout doorPart1Layout;
    RelativeLayout doorPart2Layout;
    RelativeLayout patternLayout;
    /**
     * Four-slot codes: savedPattern holds the stored seek bar values and enteredPattern the bars'
     * current values, both filled in onCreate before any progress callback can write into them.
     */
    Integer[] savedPattern;
    Integer[] enteredPattern;
    SlidingUpPanelLayout slidingLayout;
    WifiManager wifiManager;
    BluetoothAdapter bluetoothAdapter;
    SeekBar firstSeekBar;
    SeekBar secondSeekBar;
    SeekBar thirdSeekBar;
    SeekBar fourthSeekBar;
    Parameters cameraParameters;
    /**
     * Camera opened on first torch use and kept open, with only its flash mode switched, until
     * onDestroy releases it.
     */
    Camera torchCamera = null;
    ImageView wrongPasswordView;
    SurfaceHolder surfaceHolder;
    SharedPreferences prefs2;
    MediaPlayer clickSound;
    MediaPlayer bellSound;
    MediaPlayer handleSound;
    /**
     * Package of the first launchable app whose package name contains calc, filled by findCalcApp.
     */
    String calcPackage = "";
    MediaPlayer creakSound;
    int brightness;

    // Toggles mobile data through the hidden service behind ConnectivityManager via reflection.
    private void setMobileData(Context context, boolean enabled) throws ClassNotFoundException,
            NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ConnectivityManager conman = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Class conmanClass;
        // Reads the private mService field off the ConnectivityManager instance, then looks up
        // setMobileDataEnabled(boolean) on the class of that object; a missing field or method
        // surfaces as one of the declared checked exceptions, which onCheckedChanged handles.
        conmanClass = Class.forName(conman.getClass().getName());

        final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
        iConnectivityManagerField.setAccessible(true);
        final Object iConnectivityManager = iConnectivityManagerField
                .get(conman);
        final Class iConnectivityManagerClass = Class
                .forName(iConnectivityManager.getClass().getName());
        final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        setMobileDataEnabledMethod.setAccessible(true);
        setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
    }

    private void setTorch(boolean on) {
        if (on) {
            torchOn();
        } else {
            torchOff();
        }
    }

    /**
     * Returns true only when both arrays have the same length and no position differs; the first
     * mismatch stops the scan. Two empty arrays count as the same, and arrays of lengths 4 and 3
     * give false without any element being checked.
     */
    private boolean samePattern(Object[] array1, Object[] array2) {
        boolean isSameArray = false;
        if (array1.length == array2.length) {
            isSameArray = true;
            for (int i = 0; i < array1.length; i++) {
                if (array1[i] != array2[i]) {
                    isSameArray = false;
                    break;
                }
            }
        }
        return isSameArray;
    }

    /**
     * A true argument means silent, matching soundBox, whose checked state shows silence; false
     * restores normal ringing rather than vibrate.
     */
    private void setRingerSilent(boolean silent) {
        if (!silent) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    /**
     * Looks the banner up in the inflated overlay, so it must run after the door layout is
     * inflated in onCreate.
     */
    private void loadAdBanner() {

        AdView adView = (AdView) overlayLayout.findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Scans installed apps in the order the package manager returns them and keeps the first with
     * a launch intent whose package name contains calc. If none match, calcPackage keeps whatever
     * it held; an error for one app is printed and the scan goes on.
     */
    private void findCalcApp() {
        PackageManager manager = getPackageManager();
        List<ApplicationInfo> apps = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            try {
                Intent i = manager.getLaunchIntentForPackage(app.packageName);
                if (i != null && app.packageName.contains("calc")) {
                    calcPackage = app.packageName;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the request flag, starts the image capture screen with request code 0 and closes the
     * lock screen straight away; onActivityResult also finishes on code 0 whatever the result.
     */
    private void openCameraApp() {
        cameraRequested = false;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath());
        startActivityForResult(intent, 0);
        finish();
    }

    /**
     * Loads a second banner, found by its own id in the same overlay, so it has the same ordering
     * need as loadAdBanner.
     */
    private void loadDrawerAd() {

        AdView adView = (AdView) overlayLayout.findViewById(R.id.adViewBannerDrawer);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Besides syncing the box, assigns wifiManager, which the Wi-Fi branch of onCheckedChanged
     * needs. Because the box listener is already attached when onCreate calls this, a box change
     * here runs onCheckedChanged, which sends the same state back to the adapter.
     */
    private void refreshWifiState() {
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiBox.setChecked(true);
        } else {
            wifiBox.setChecked(false);
        }
    }

    /**
     * Assigns bluetoothAdapter before touching the box, since the box change goes through
     * onCheckedChanged, which calls enable or disable on that adapter; any failure is printed and
     * the box keeps its layout state.
     */
    private void refreshBluetoothState() {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                bluetoothBox.setChecked(true);
            } else {
                bluetoothBox.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the box when auto-rotate reads 1; a missing setting reads as 0, and any failure
     * leaves the box as it was.
     */
    private void refreshRotationState() {
        try {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                rotateBox.setChecked(true);
            } else {
                rotateBox.setChecked(false);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Checked means silent, while vibrate and normal both leave it unchecked. audioManager is
     * assigned first because checking the box calls setRingerSilent through onCheckedChanged.
     */
    private void refreshSoundState() {
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            soundBox.setChecked(true);
        } else {
            soundBox.setChecked(false);
        }
    }

    /**
     * Entered when the handle's turn ends. On a match the two door halves run their opening
     * animations; only the first half's listener drives what follows, hiding the bell as it starts
     * and, at its end, counting the unlock for ads and then opening the camera, the calculator or
     * nothing before finishing. On a mismatch the error image shakes and the handle is reset so it
     * can be turned again.
     */
    public void checkPattern() {

        if (samePattern(savedPattern, enteredPattern)) {
            Animation animDoorPart1 = AnimationUtils.loadAnimation(this, R.anim.door1_part1_animation);
            Animation animDoorPart2 = AnimationUtils.loadAnimation(this, R.anim.door1_part2_animation);
            animDoorPart1.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The bell is cleared and hidden as soon as the doors start moving.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bellView.clearAnimation();
                            bellView.setVisibility(View.GONE);
                        }
                    });
                    if (prefs.getBoolean("isSound", false)) {
                        creakSound.start();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    {
                        // Every third unlock resets the counter and flags an ad.
                        int adCount = prefs2.getInt("showadCount", 0);
                        // With a stored count of 0 this writes 1, with 1 it writes 2, and with 2
                        // it writes 0 and sets adShown.
                        if (adCount == 2) {
                            prefs2.edit().putInt("showadCount", 0).commit();
                            adShown = true;
                        } else {
                            prefs2.edit().putInt("showadCount", adCount + 1).commit();
                        }
                        // Camera takes priority over the calculator when both were requested; both
                        // paths finish the activity themselves.
                        if (cameraRequested) {
                            openCameraApp();
                        } else if (calcRequested) {
                            launchCalcApp();
                        } else {
                            // With the border and doors hidden, none of them shows during the
                            // short delay before the activity closes.
                            borderView.setVisibility(View.INVISIBLE);
                            doorPart1Layout.setVisibility(View.INVISIBLE);
                            doorPart2Layout.setVisibility(View.INVISIBLE);
                            finishLater();
                        }
                    }
                }
            });

            // GONE views take no touches, so the handle and code bars can't be used again while
            // the doors open.
            handleLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.GONE);
            doorPart1Layout.startAnimation(animDoorPart1);
            doorPart2Layout.startAnimation(animDoorPart2);
        } else {
            // The handle holds its 30 degree turn through fillAfter, so clearing its animation
            // returns it upright, and re-attaching this listener re-arms it, since onTouch removed
            // it.
            shakeWrongPassword();
            wrongPasswordView.setVisibility(View.VISIBLE);
            doorHandleView.clearAnimation();
            doorHandleView.setOnTouchListener(this);
        }

    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    /**
     * Touch on the panel is on only while it is open or being dragged from open, so a closed panel
     * can be opened only by the bell or top image. A drag that stops at ANCHORED is pushed closed
     * and a drag starting from ANCHORED is pushed open, so the panel never rests half open.
     */
    @Override
    public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        Log.e("LockScreenAct", "Slider New States:" + newState + " && Previous:" + previousState);
        if (previousState.equals(PanelState.COLLAPSED) && newState.equals(PanelState.DRAGGING)) {
            slidingLayout.setTouchEnabled(false);
        } else if (newState.equals(PanelState.EXPANDED) && previousState.equals(PanelState.DRAGGING)) {
            slidingLayout.setTouchEnabled(true);
        }
        if (previousState.equals(PanelState.EXPANDED) && newState.equals(PanelState.DRAGGING)) {
            slidingLayout.setTouchEnabled(true);
        } else if (newState.equals(PanelState.COLLAPSED) && previousState.equals(PanelState.DRAGGING)) {
            // Clearing the flag once the panel is closed lets the bell ring and expand the panel
            // again the next time it is touched.
            bellTriggered = false;
            slidingLayout.setTouchEnabled(false);
        }

        if (previousState.equals(PanelState.DRAGGING) && newState.equals(PanelState.ANCHORED)) {
            slidingLayout.setTouchEnabled(false);
            slidingLayout.setPanelState(PanelState.COLLAPSED);
        }
        if (previousState.equals(PanelState.ANCHORED) && newState.equals(PanelState.DRAGGING)) {
            slidingLayout.setTouchEnabled(true);
            slidingLayout.setPanelState(PanelState.EXPANDED);
        }
    }

    /**
     * Posts finish 100 ms later on the calling thread's looper; its one caller here is the door
     * animation's end on the UI thread.
     */
    public void finishLater() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);

    }

    /**
     * The error image stays visible for 1500 ms after the failed attempt; a second failure within
     * that time posts another hide, and the earlier one still fires on schedule.
     */
    public void hideWrongPasswordLater() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wrongPasswordView.setVisibility(View.INVISIBLE);
            }
        }, 1500);

    }

    /**
     * Shakes the error image, schedules its hiding and vibrates for 500 ms; checkPattern makes the
     * image visible right after this call.
     */
    public void shakeWrongPassword() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        wrongPasswordView.startAnimation(shake);
        hideWrongPasswordLater();
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);
    }

    /**
     * Any failure to find or start a launch intent is swallowed, and the activity still closes
     * behind the opened door.
     */
    public void launchCalcApp() {
        // Runs a fresh scan each time, so the package is looked up at launch rather than at
        // startup.
        findCalcApp();
        try {
            Intent i = getPackageManager().getLaunchIntentForPackage(calcPackage);
            startActivity(i);
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Turns any lit torch off first, opens the camera and starts its preview only on first use,
     * then sets the flash mode to torch. The camera is not released here, so later calls reuse it.
     */
    public void torchOn() {
        torchOff();
        if (torchCamera == null) {
            torchCamera = Camera.open();
            try {
                torchCamera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("LockScreenActivty", "errorwa is:" + e);
            }
            torchCamera.startPreview();
        }
        cameraParameters = torchCamera.getParameters();
        cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
        torchCamera.setParameters(cameraParameters);
    }

    /**
     * Switches the flash off only when it is in torch mode, and leaves the camera open; with no
     * opened camera it does nothing.
     */
    public void torchOff() {
        if (torchCamera != null) {
            cameraParameters = torchCamera.getParameters();
            if (cameraParameters.getFlashMode().equals(Parameters.FLASH_MODE_TORCH)) {
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                torchCamera.setParameters(cameraParameters);
            }
        }

    }

    /**
     * Opens the system data usage screen by explicit component; where that activity doesn't exist
     * the exception is dropped.
     */
    public void openDataUsageSettings() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"
                    + "$DataUsageSummaryActivity"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // do nothing
        }
    }

    /**
     * Request code 0 is the camera capture started by openCameraApp; every result closes the lock
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            } else {

                finish();
            }
        }
    }

    /**
     * Each branch sets its box to the value it already reports, which does not fire the listener
     * again since the state is unchanged, then applies the change. Device toggles act at once; the
     * calculator and camera boxes only record a request and collapse the panel, and unchecking
     * them leaves the request in place.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(dataConnectionBox)) {
            dataConnectionBox.setChecked(isChecked);
            try {
                setMobileData(this, isChecked);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // Only a missing setMobileDataEnabled method falls back to the settings screen;
                // other reflection failures are printed and the box stays as the user left it.
                openDataUsageSettings();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else if (buttonView.equals(wifiBox)) {
            wifiBox.setChecked(isChecked);
            // Re-reads the adapter state into the box only when the request is refused. An accepted
            // one is applied later, and reading the old state now would switch it back.
            if (!wifiManager.setWifiEnabled(isChecked)) {
                refreshWifiState();
            }
        } else if (buttonView.equals(bluetoothBox)) {
            bluetoothBox.setChecked(isChecked);
            if (isChecked) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
        } else if (buttonView.equals(rotateBox)) {
            rotateBox.setChecked(isChecked);
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, isChecked ? 1 : 0);
        } else if (buttonView.equals(torchBox)) {
            torchBox.setChecked(isChecked);
            setTorch(isChecked);
        } else if (buttonView.equals(soundBox)) {
            soundBox.setChecked(isChecked);
            setRingerSilent(isChecked);
        } else if (buttonView.equals(calcBox)) {
            calcBox.setChecked(isChecked);
            if (isChecked) {
                calcRequested = true;
                slidingLayout.setPanelState(PanelState.COLLAPSED);
            }
        } else if (buttonView.equals(cameraBox)) {
            cameraBox.setChecked(isChecked);

            if (isChecked) {
                cameraRequested = true;
                slidingLayout.setPanelState(PanelState.COLLAPSED);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Everything in the setup runs inside one try; an exception at any step is logged and all
        // later steps are skipped, leaving those fields null.
        try {
            prefs2 = getSharedPreferences("lock_prefs", MODE_PRIVATE);
            theme = prefs2.getInt("theme_bg", 0);
            // The door layout is inflated into the inherited overlayLayout, which every later
            // findViewById searches.
            overlayType = R.layout.door1;
            View.inflate(this, overlayType, overlayLayout);
            Typeface type = Typeface.createFromAsset(getAssets(), "MyriadPro-Regular_0.otf");
            TextView tvTime = (TextView) overlayLayout.findViewById(R.id.tvTime);
            TextView tvDate = (TextView) overlayLayout.findViewById(R.id.tvDate);
            setViews(tvTime, tvDate, type);

            handleLayout = (RelativeLayout) overlayLayout.findViewById(R.id.handleLayout);
            patternLayout = (RelativeLayout) overlayLayout.findViewById(R.id.patternLayout);
            borderView = (ImageView) overlayLayout.findViewById(R.id.borderlayout);
            doorPart1Layout = (RelativeLayout) overlayLayout.findViewById(R.id.door_part1);
            doorPart2Layout = (RelativeLayout) overlayLayout.findViewById(R.id.door_part2);
            // Themes outside 0 to 5 keep the layout's own backgrounds.
            if (theme == 0) {
                doorPart1Layout.setBackgroundResource(R.drawable.door1_part1);
                doorPart2Layout.setBackgroundResource(R.drawable.door1_part2);
                borderView.setBackgroundResource(R.drawable.border1);
            } else if (theme == 1) {
                doorPart1Layout.setBackgroundResource(R.drawable.door2_part1);
                doorPart2Layout.setBackgroundResource(R.drawable.door2_part2);
                borderView.setBackgroundResource(R.drawable.border2);
            } else if (theme == 2) {
                doorPart1Layout.setBackgroundResource(R.drawable.door3_part1);
                doorPart2Layout.setBackgroundResource(R.drawable.door3_part2);
                borderView.setBackgroundResource(R.drawable.border3);
            } else if (theme == 3) {
                doorPart1Layout.setBackgroundResource(R.drawable.door4_part1);
                doorPart2Layout.setBackgroundResource(R.drawable.door4_part2);
                borderView.setBackgroundResource(R.drawable.border4);
            } else if (theme == 4) {
                doorPart1Layout.setBackgroundResource(R.drawable.door5_part1);
                doorPart2Layout.setBackgroundResource(R.drawable.door5_part2);
                borderView.setBackgroundResource(R.drawable.border5);
            } else if (theme == 5) {
                doorPart1Layout.setBackgroundResource(R.drawable.door6_part1);
                doorPart2Layout.setBackgroundResource(R.drawable.door6_part2);
                borderView.setBackgroundResource(R.drawable.border6);
            }

            dataConnectionBox = (CheckBox) overlayLayout.findViewById(R.id.data_connection_btn);
            wifiBox = (CheckBox) overlayLayout.findViewById(R.id.wifi_btn);
            bluetoothBox = (CheckBox) overlayLayout.findViewById(R.id.blutooth_btn);
            rotateBox = (CheckBox) overlayLayout.findViewById(R.id.rotate_btn);
            torchBox = (CheckBox) overlayLayout.findViewById(R.id.tourch_btn);
            soundBox = (CheckBox) overlayLayout.findViewById(R.id.sound_btn);
            calcBox = (CheckBox) overlayLayout.findViewById(R.id.calc_btn);
            cameraBox = (CheckBox) overlayLayout.findViewById(R.id.camera_btn);
            wrongPasswordView = (ImageView) overlayLayout.findViewById(R.id.textIncorrectPassword);

            dataConnectionBox.setOnCheckedChangeListener(this);
            wifiBox.setOnCheckedChangeListener(this);
            bluetoothBox.setOnCheckedChangeListener(this);
            rotateBox.setOnCheckedChangeListener(this);
            torchBox.setOnCheckedChangeListener(this);
            soundBox.setOnCheckedChangeListener(this);
            calcBox.setOnCheckedChangeListener(this);
            cameraBox.setOnCheckedChangeListener(this);

            clickSound = MediaPlayer.create(this, R.raw.click);
            bellSound = MediaPlayer.create(this, R.raw.bell);
            handleSound = MediaPlayer.create(this, R.raw.handleanother);
            // Theme 9 only changes the sound here; it has no door images in the chain above.
            if (theme == 2 || theme == 4 || theme == 5 || theme == 9) {
                creakSound = MediaPlayer.create(this, R.raw.steelgateopen);
            } else {
                creakSound = MediaPlayer.create(this, R.raw.creakingdoor);
            }
            firstSeekBar = (SeekBar) overlayLayout.findViewById(R.id.firstSeekBar);
            secondSeekBar = (SeekBar) overlayLayout.findViewById(R.id.secondSeekBar);
            thirdSeekBar = (SeekBar) overlayLayout.findViewById(R.id.thirldSeekBar);
            fourthSeekBar = (SeekBar) overlayLayout.findViewById(R.id.fourSeekBar);

            doorHandleView = (ImageView) overlayLayout.findViewById(R.id.door_handle);
            doorHandleView.setOnTouchListener(this);
            slidingLayout = (SlidingUpPanelLayout) overlayLayout.findViewById(R.id.sliding_layout);
            slidingLayout.addPanelSlideListener(this);
            // The panel starts untouchable; onPanelStateChanged turns touch on only once it is
            // open.
            slidingLayout.setTouchEnabled(false);
            bellView = (ImageView) overlayLayout.findViewById(R.id.bell);
            topImageView = (ImageView) overlayLayout.findViewById(R.id.topImage);
            // ACTION_DOWN and hover moves both ring the bell and expand the panel, but only once
            // until the panel is next closed. Returning false lets the event
            // continue to other handlers.
            bellView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                        if (!bellTriggered) {
                            bellSound.seekTo(0);
                            bellSound.start();
                            slidingLayout.setPanelState(PanelState.EXPANDED);
                            bellTriggered = true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!bellTriggered) {
                            bellSound.seekTo(0);
                            bellSound.start();
                            slidingLayout.setPanelState(PanelState.EXPANDED);
                            bellTriggered = true;
                        }
                    }

                    return false;
                }
            });

            // Same as the bell: the top image rings it and opens the panel once until the panel is
            // closed again.
            topImageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                        if (!bellTriggered) {
                            bellSound.seekTo(0);
                            bellSound.start();
                            slidingLayout.setPanelState(PanelState.EXPANDED);
                            bellTriggered = true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!bellTriggered) {
                            bellSound.seekTo(0);
                            bellSound.start();
                            slidingLayout.setPanelState(PanelState.EXPANDED);
                            bellTriggered = true;
                        }
                    }

                    return false;
                }
            });

            brightnessBar = (SeekBar) overlayLayout.findViewById(R.id.sbBrightness);
            try {

                Drawable thumb = getResources().getDrawable(R.drawable.brightness_thumb);
                brightnessBar.setThumb(thumb);
                // The current system brightness, or 0 if unset, becomes the bar's starting
                // progress, which SeekBar clamps to the bar's max. The listener is attached after
                // this setProgress, so the start value is not written back.
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
                brightnessBar.setProgress(brightness);
                brightnessBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                        try {
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        } catch (Exception e) {
                        }

                    }

                    // Each move switches off automatic brightness and writes the raw progress as
                    // the brightness; a failure to set the mode is ignored, but a failing
                    // brightness write is not caught here.
                    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                        try {
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        } catch (Exception e) {
                        }
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progressValue);
                    }
                });

            } catch (Exception e) {
                Log.e("MainLockScreenActivitySS", "brightness Exception is: " + e);

            }
            // Both codes start as four zeros, and each saved slot falls back to 0 when its pref
            // key is missing; with only firstSeekBar stored as 5, the saved code is 5, 0, 0, 0.
            enteredPattern = new Integer[4];
            enteredPattern[0] = 0;
            enteredPattern[1] = 0;
            enteredPattern[2] = 0;
            enteredPattern[3] = 0;

            savedPattern = new Integer[4];
            savedPattern[0] = 0;
            savedPattern[1] = 0;
            savedPattern[2] = 0;
            savedPattern[3] = 0;
            // The code bars' listener is attached only after enteredPattern exists, since
            // onProgressChanged writes into it.
            firstSeekBar.setOnSeekBarChangeListener(this);
            secondSeekBar.setOnSeekBarChangeListener(this);
            thirdSeekBar.setOnSeekBarChangeListener(this);
            fourthSeekBar.setOnSeekBarChangeListener(this);

            savedPattern[0] = prefs.getInt("firstSeekBar", savedPattern[0]);
            savedPattern[1] = prefs.getInt("secondSeekBar", savedPattern[1]);
            savedPattern[2] = prefs.getInt("thirldSeekBar", savedPattern[2]);
            savedPattern[3] = prefs.getInt("fourSeekBar", savedPattern[3]);

            // These calls run after the box listeners are attached, so each box that differs from
            // the device state echoes that state back through onCheckedChanged.
            loadAdBanner();
            refreshWifiState();
            refreshBluetoothState();
            refreshRotationState();
            loadDrawerAd();
            refreshSoundState();

        } catch (Exception e) {
            Log.e("LockScreen", "Exception is:" + e);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (prefs.getBoolean("isSound", false)) {
            clickSound.start();
        }
        switch (seekBar.getId()) {
            case R.id.firstSeekBar:
                enteredPattern[0] = progress;

                break;
            case R.id.secondSeekBar:
                enteredPattern[1] = progress;

                break;
            case R.id.thirldSeekBar:
                enteredPattern[2] = progress;

                break;
            case R.id.fourSeekBar:
                enteredPattern[3] = progress;
                break;

            default:
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (camera != null) {
            camera.release();
        }

    }

    @Override
    protected void onDestroy() {
        // Gives back the torch's camera and the sound players.
        if (torchCamera != null) {
            torchCamera.release();
        }
        for (MediaPlayer player : new MediaPlayer[] { clickSound, bellSound, handleSound, creakSound }) {
            if (player != null) {
                player.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.door_handle:
                doorHandleView.setOnTouchListener(null);
                if (prefs.getBoolean("isSound", false)) {
                    handleSound.seekTo(0);
                    handleSound.start();
                }
                RotateAnimation rotateAnimation = new RotateAnimation(0, 30,
                        Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.7f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(500);
                rotateAnimation.setFillEnabled(true);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        checkPattern();
                    }
                });
                doorHandleView.startAnimation(rotateAnimation);
                break;
            default:
                break;
        }
        return true;
    }
}
