/*
 * On any broadcast it receives, starts ScreenLockService if the lock_prefs preference isActivate
 * is true; a missing value counts as false, so nothing starts until it has been saved as true.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvatra.door.lock.fingerprint.pattern.lock.services.ScreenLockService;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean activated = context.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE).getBoolean("isActivate", false);

        if (activated){
            context.startService(new Intent(context, ScreenLockService.class));
        }
    }
}
