/*
 * Drives the lock screen's four dials and door handle against a stored combination, then advances
 * the main looper clock to see which branch the unlock took. Launching, idling, touching and box
 * lookup come from MainLockScreenActivitySSTest, so the activity starts the way the lock service
 * starts it. The stored combination is 3-1-4-1, and each unlock test ends by checking that the
 * screen closes.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import static com.alvatra.door.lock.fingerprint.pattern.lock.activities.MainLockScreenActivitySSTest.box;
import static com.alvatra.door.lock.fingerprint.pattern.lock.activities.MainLockScreenActivitySSTest.idle;
import static com.alvatra.door.lock.fingerprint.pattern.lock.activities.MainLockScreenActivitySSTest.start;
import static com.alvatra.door.lock.fingerprint.pattern.lock.activities.MainLockScreenActivitySSTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

/** The unlock's right, wrong, calculator and camera branches. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenUnlockTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // sounds long enough to be still playing when checked
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Mode 0 is MODE_PRIVATE; the activity only sees the combination if it reads this same
        // file name.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lock_prefs", 0);
        // the combination as SetPatternActivitySS saves it
        prefs.edit().putInt("firstSeekBar", 3).putInt("secondSeekBar", 1).putInt("thirldSeekBar", 4)
                .putInt("fourSeekBar", 1).commit();
    }

    /** Sets the dials and turns the handle until the turn ends. */
    private void turn(MainLockScreenActivitySS activity, int... dials) {
        // The dials are set before the touch because the handle touch is what checks them; only a
        // down event is sent.
        activity.firstSeekBar.setProgress(dials[0]);
        activity.secondSeekBar.setProgress(dials[1]);
        activity.thirdSeekBar.setProgress(dials[2]);
        activity.fourthSeekBar.setProgress(dials[3]);
        touch(activity.doorHandleView);
        // 520 ms of looper time lets the handle's turn and the check run before the caller's
        // asserts.
        idle(520);
    }

    @Test
    public void rightCombinationOpensTheDoorAndCountsTheUnlock() {
        // Each pair is the stored count before the unlock and the count expected after it: 0
        // becomes 1, while 2 goes back to 0.
        int[][] counts = { { 0, 1 }, { 2, 0 } };
        for (int[] count : counts) {
            prefs.edit().putInt("showadCount", count[0]).putBoolean("isSound", true).commit();
            // A fresh activity on each pass reads the count just stored.
            MainLockScreenActivitySS activity = start().get();
            turn(activity, 3, 1, 4, 1);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.creakSound).getState());
            assertEquals(View.GONE, activity.handleLayout.getVisibility());
            assertEquals(View.GONE, activity.patternLayout.getVisibility());
            // At this point the door has started moving but is still shown.
            assertNotNull(activity.doorPart1Layout.getAnimation());
            // Another 1200 ms lets the door animation end; after that both halves are hidden and
            // the count is written.
            idle(1200);
            assertEquals(View.INVISIBLE, activity.doorPart1Layout.getVisibility());
            assertEquals(View.INVISIBLE, activity.doorPart2Layout.getVisibility());
            assertEquals(count[1], prefs.getInt("showadCount", -1));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void wrongCombinationShakesVibratesAndLetsTheHandleTurnAgain() {
        MainLockScreenActivitySS activity = start().get();
        View wrong = activity.overlayLayout.findViewById(R.id.textIncorrectPassword);
        // Only the last dial differs from the stored 3-1-4-1.
        turn(activity, 3, 1, 4, 2);
        assertEquals(View.VISIBLE, wrong.getVisibility());
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // There is one 500 ms vibration, and no handle animation is left running.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertNull(activity.doorHandleView.getAnimation());

        // By 1500 ms the wrong-combination message is hidden again, and the same screen still
        // accepts a correct turn.
        idle(1500);
        assertEquals(View.INVISIBLE, wrong.getVisibility());
        assertFalse(activity.isFinishing());
        turn(activity, 3, 1, 4, 1);
        idle(1200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calculatorOpensAfterTheUnlockWhenAsked() {
        MainLockScreenActivitySS activity = start().get();
        ComponentName calculator = new ComponentName("com.example.calculator", "com.example.calculator.Main");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // A fake calculator is registered with a MAIN/LAUNCHER filter so the unlock has an app to
        // hand over to; the started intent must name its package.
        packages.addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(calculator, launcher);

        box(activity, R.id.calc_btn).setChecked(true);
        turn(activity, 3, 1, 4, 1);
        idle(1200);
        assertEquals(calculator.getPackageName(), shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockClosesTheScreenWhenNoCalculatorIsInstalled() {
        // The same unlock with no calculator installed still closes the screen.
        MainLockScreenActivitySS activity = start().get();
        box(activity, R.id.calc_btn).setChecked(true);
        turn(activity, 3, 1, 4, 1);
        idle(1200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraOpensAfterTheUnlockWhenAsked() {
        MainLockScreenActivitySS activity = start().get();
        // With both boxes on, only the camera capture is checked: it is started for a result with
        // request code 0.
        box(activity, R.id.camera_btn).setChecked(true);
        box(activity, R.id.calc_btn).setChecked(true);
        turn(activity, 3, 1, 4, 1);
        idle(1200);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, camera.requestCode);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        assertTrue(activity.isFinishing());
    }
}
