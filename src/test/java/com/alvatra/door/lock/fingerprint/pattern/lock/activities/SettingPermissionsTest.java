/*
 * Drives the settings screen through its permission callbacks and checks what it requests, starts
 * or stores after each one. Each test opens the screen with SettingActivitySSTest.launch(), then
 * feeds results straight into onRequestPermissionsResult or onActivityResult. Robolectric shadows
 * set the outside state the screen reads: rationale flags, the overlay permission and the
 * write-settings app op. Started activities are drained before each check, so only what the
 * callback under test started is read.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.alvatra.door.lock.fingerprint.pattern.lock.broadcast_receivers.ScreenStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

/** The permission branches of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingPermissionsTest {
    /**
     * One-element arrays that match the permission arguments the screen itself passes, for handing
     * results back to it.
     */
    private static final String[] CAMERA = { Manifest.permission.CAMERA };
    private static final int[] DENIED = { PackageManager.PERMISSION_DENIED };

    @Test
    public void refusedCameraAsksAgainWhenARationaleShouldBeShown() {
        // The screen is expected to request the camera while opening, and that request is kept to
        // compare against the next one.
        SettingActivitySS activity = SettingActivitySSTest.launch();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CAMERA, first.requestedPermissions);

        // With a rationale set, a refusal takes the branch that asks for the camera again instead
        // of showing the alert.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // 1010 is the request code the screen answers to for the camera, and the next test sees
        // the same code on the app details request.
        activity.onRequestPermissionsResult(1010, CAMERA, DENIED);
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A different request object shows a second request was made, not the one left over from
        // opening.
        assertNotSame(first, again);
        assertArrayEquals(CAMERA, again.requestedPermissions);
    }

    @Test
    public void refusedCameraWithoutRationaleShowsTheAlertThatOpensAppDetails() {
        SettingActivitySS activity = SettingActivitySSTest.launch();
        // No rationale is set, so the refusal takes the alert branch.
        activity.onRequestPermissionsResult(1010, CAMERA, DENIED);

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Permission Alert", shadowOf(alert).getTitle());
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // skip what the screen started when it opened
        }
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The click's effects are posted, so the main looper must run before the started activity
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1010, details.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        // The data URI names this app's own package, so app details settings opens on this app.
        assertEquals("package:" + activity.getPackageName(), details.intent.getDataString());
    }

    @Test
    public void overlayResultStoresWhetherTheAppMayDrawOverlays() {
        SettingActivitySS activity = SettingActivitySSTest.launch();
        // Mode 0 is a private preferences file, the same "lock_prefs" file the screen writes.
        SharedPreferences prefs = activity.getSharedPreferences("lock_prefs", 0);

        ShadowSettings.setCanDrawOverlays(true);
        // The stored flag follows canDrawOverlays, not the result code: RESULT_OK here stores
        // true, and RESULT_CANCELED below stores false.
        shadowOf(activity).callOnActivityResult(101, Activity.RESULT_OK, null);
        // The two reads use opposite defaults, false here and true below, so a key that was never
        // written fails one of them.
        assertTrue(prefs.getBoolean("window_permission_check", false));

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(activity).callOnActivityResult(101, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("window_permission_check", true));
    }

    @Test
    public void cancelledWriteSettingsAsksAgainWhileTheAppCannotWrite() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        // Set before launch so the screen sees that it cannot write settings while it opens.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        SettingActivitySS activity = SettingActivitySSTest.launch();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // skip what the screen started when it opened
        }

        // 103 is the write-settings result. The app op is still errored, so the screen is expected
        // to send the user back to that settings page.
        shadowOf(activity).callOnActivityResult(103, Activity.RESULT_CANCELED, null);
        IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(-1, again.requestCode); // no result, so no endless asking
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, again.intent.getAction());

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // Once the op is allowed, the same cancelled result starts nothing.
        shadowOf(activity).callOnActivityResult(103, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void resetPasswordResultKeepsTheOverlaySoTheNextLockScreenShowsTheDoor() {
        // Any MediaPlayer made in this test reports a 100 ms length and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Lets the reset-password result store true for the overlay flag.
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        SettingActivitySS activity = SettingActivitySSTest.launch();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // skip what the screen started when it opened
        }

        SettingActivitySSTest.row(activity, 1).performClick();
        IntentForResult reset = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, reset.requestCode);
        // Hands RESULT_OK back for the exact intent the row started, so it arrives under request
        // code 1.
        shadowOf(activity).receiveResult(reset.intent, Activity.RESULT_OK, null);
        assertTrue(app.getSharedPreferences("lock_prefs", 0).getBoolean("window_permission_check", false));

        while (shadowOf(app).getNextStartedActivity() != null) {
            // skip what the settings screen started
        }
        // Screen-off goes straight to the receiver, which is expected to start the lock screen
        // through the application context.
        new ScreenStateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // The lock screen is built from the very intent the receiver started.
        MainLockScreenActivitySS lock = Robolectric.buildActivity(MainLockScreenActivitySS.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // A set door layout field shows that the lock screen took the path that shows the door.
        assertNotNull(lock.doorPart1Layout);
    }
}
