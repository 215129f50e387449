/*
 * Walks the combination screen through entry and confirmation by setting its four seek bars and
 * clicking the image that submits them, reading the prompt text after each step. A first entry
 * only clears the bars and asks for confirmation. A matching second entry writes the four dial
 * values and the password flag, sets RESULT_OK and finishes, while a mismatch shows a toast and
 * starts over. A third test marks the device as secure, so the screen shows a popup on open and,
 * after a save, starts the activity that sends the user to the security settings.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPatternActivitySSTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The host's part: Robolectric's MediaPlayer plays the raw sounds once told of them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lock_prefs", 0);
    }

    /** Opens the combination screen as the settings screen does. */
    private SetPatternActivitySS open() {
        // The which extra of 1st is the one the settings rows send when they open this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPatternActivitySS.class)
                .putExtra("which", "1st");
        return Robolectric.buildActivity(SetPatternActivitySS.class, intent).setup().get();
    }

    private void enter(SetPatternActivitySS activity, int... dials) {
        // The ids are in dial order, and their names match the preference keys the saved values go
        // under.
        int[] ids = { R.id.firstSeekBar, R.id.secondSeekBar, R.id.thirldSeekBar, R.id.fourSeekBar };
        for (int i = 0; i < ids.length; i++) {
            ((SeekBar) activity.findViewById(ids[i])).setProgress(dials[i]);
        }
        // imageView1 submits the four values.
        activity.findViewById(R.id.imageView1).performClick();
    }

    private String message(SetPatternActivitySS activity) {
        // The prompt sits in the TextView with id imageView3.
        return ((TextView) activity.findViewById(R.id.imageView3)).getText().toString();
    }

    @Test
    public void matchingConfirmationSavesTheCombination() {
        SetPatternActivitySS activity = open();
        assertEquals("Please Enter the New\nLock Combination", message(activity));

        enter(activity, 3, 1, 4, 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.clickSound).getState());
        assertEquals("Please Confirm the New\nLock Combination", message(activity));
        // After a first entry the bars are back at 0 and nothing is stored yet.
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.firstSeekBar)).getProgress());
        assertFalse(prefs.contains("isPassword"));

        enter(activity, 3, 1, 4, 1);
        assertEquals(3, prefs.getInt("firstSeekBar", -1));
        assertEquals(1, prefs.getInt("secondSeekBar", -1));
        assertEquals(4, prefs.getInt("thirldSeekBar", -1));
        assertEquals(1, prefs.getInt("fourSeekBar", -1));
        assertTrue(prefs.getBoolean("isPassword", false));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // When the device has no secure lock, nothing further is opened after saving.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mismatchSaysWrongPasscodeAndStartsOver() {
        SetPatternActivitySS activity = open();
        enter(activity, 3, 1, 4, 1);
        enter(activity, 3, 1, 4, 2);

        assertEquals("Wrong Passcode", ShadowToast.getTextOfLatestToast());
        // The restart prompt breaks its line in a different place from the opening prompt, so the
        // exact strings matter.
        assertEquals("Please Enter the New Lock\nCombination", message(activity));
        assertFalse(prefs.contains("isPassword"));
        assertFalse(activity.isFinishing());

        // After a mismatch, a fresh pair of entries saves normally.
        enter(activity, 5, 5, 5, 5);
        enter(activity, 5, 5, 5, 5);
        assertEquals(5, prefs.getInt("firstSeekBar", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceLockShowsThePopupAndLeadsToTheSecuritySettings() {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // A secure device makes the screen show its popup on open.
        shadowOf(keyguard).setIsDeviceSecure(true);
        SetPatternActivitySS activity = open();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.okBtn).performClick();
        assertFalse(popup.isShowing());

        enter(activity, 2, 2, 2, 2);
        enter(activity, 2, 2, 2, 2);
        // After the save, the next started activity is DisableSystemLockActivitySS.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisableSystemLockActivitySS.class.getName(), next.getComponent().getClassName());

        DisableSystemLockActivitySS disable =
                Robolectric.buildActivity(DisableSystemLockActivitySS.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The content's first child is the layout built in onCreate; its child 1 is the button
        // that follows the message.
        ViewGroup content = disable.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(disable).getNextStartedActivity().getAction());
    }
}
