/*
 * Sends a real boot-completed broadcast and checks that ScreenLockService starts only when
 * "isActivate" is true in "lock_prefs". The helper delivers the broadcast through the main looper
 * and returns the service intent that was started, or null if none was.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.broadcast_receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvatra.door.lock.fingerprint.pattern.lock.services.ScreenLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    /**
     * The broadcast reaches whatever receiver the app registers for boot-completed. Idling the
     * looper delivers it before the started service is read.
     */
    private Intent serviceStartedAfterBoot() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceWhenTheLockIsActive() {
        RuntimeEnvironment.getApplication().getSharedPreferences("lock_prefs", 0).edit()
                .putBoolean("isActivate", true).commit();
        assertEquals(ScreenLockService.class.getName(), serviceStartedAfterBoot().getComponent().getClassName());
    }

    @Test
    public void bootDoesNothingWhenTheLockIsInactiveOrNeverSet() {
        // The first call runs before the key is ever written, which covers the never-set case.
        // Then an explicit false is checked.
        assertNull(serviceStartedAfterBoot());
        RuntimeEnvironment.getApplication().getSharedPreferences("lock_prefs", 0).edit()
                .putBoolean("isActivate", false).commit();
        assertNull(serviceStartedAfterBoot());
    }
}
