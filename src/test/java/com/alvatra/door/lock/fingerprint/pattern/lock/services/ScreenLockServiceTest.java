/*
 * Checks that ScreenLockService starts the lock screen on screen-off and follows the phone's call
 * state. A ringing call sends "com.lock.call" and stops screen-off from starting the lock screen.
 * Going idle starts the lock screen at once and brings screen-off handling back. Destroying the
 * service stops all of this and gives the keyguard back. The helpers send a broadcast or change
 * the call state through Robolectric shadows, then idle the main looper so the service's receivers
 * and listeners run before results are read.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alvatra.door.lock.fingerprint.pattern.lock.activities.MainLockScreenActivitySS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the next activity started after screen-off, or null when nothing reacted.
     */
    private Intent lockScreenAfterScreenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The shadow passes the new state to the registered call-state listeners. Idling lets any work
     * they post finish.
     */
    private void callState(int state) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffShowsTheLockScreenAsANewTask() {
        // startCommand(0, 1) passes no flags and start id 1 after create, the way a started
        // service is driven.
        Robolectric.buildService(ScreenLockService.class).create().startCommand(0, 1);
        Intent lock = lockScreenAfterScreenOff();
        assertEquals(MainLockScreenActivitySS.class.getName(), lock.getComponent().getClassName());
        // NEW_TASK is required because the lock screen is started from the service, not from an
        // activity.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void ringingClosesTheLockScreenAndIdleBringsItBack() {
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class).create();

        callState(TelephonyManager.CALL_STATE_RINGING);
        boolean closed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            closed |= "com.lock.call".equals(sent.getAction());
        }
        assertTrue(closed);
        // While ringing, screen-off must not start the lock screen.
        assertNull(lockScreenAfterScreenOff());

        callState(TelephonyManager.CALL_STATE_IDLE);
        // Going idle starts the lock screen directly, without any screen-off.
        assertEquals(MainLockScreenActivitySS.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainLockScreenActivitySS.class.getName(), lockScreenAfterScreenOff().getComponent().getClassName());

        service.destroy();
        // After destroy the screen-off receiver no longer answers.
        assertNull(lockScreenAfterScreenOff());
    }

    @Test
    public void destroyDuringACallLeavesTheUnregisteredReceiverAloneAndGivesTheKeyguardBack() {
        // This keyguard lock is taken before the service exists, and its state shows what the
        // service did to the keyguard.
        KeyguardManager.KeyguardLock keyguard = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class).create();
        assertFalse(shadowOf(keyguard).isEnabled());
        callState(TelephonyManager.CALL_STATE_RINGING);
        // Destroy comes while ringing, after the ringing state has already taken the screen-off
        // receiver away, so it must finish without that receiver.
        service.destroy();
        assertTrue(shadowOf(keyguard).isEnabled());
        callState(TelephonyManager.CALL_STATE_IDLE);
        // The listener is gone after destroy, so idle starts nothing and screen-off starts
        // nothing.
        assertNull(lockScreenAfterScreenOff());
    }
}
