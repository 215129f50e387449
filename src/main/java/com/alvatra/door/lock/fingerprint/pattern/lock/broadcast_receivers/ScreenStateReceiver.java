/*
 * Starts the lock screen activity from a screen-state broadcast. Turning the screen off starts
 * MainLockScreenActivitySS, so the lock is already in front when the user wakes the device.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvatra.door.lock.fingerprint.pattern.lock.activities.MainLockScreenActivitySS;

public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
            if (intent.getAction().equals((Intent.ACTION_SCREEN_ON))) {
                Intent i = new Intent(context, MainLockScreenActivitySS.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                Log.e("ScreenStateReceiver", "MyDoorScreenLock Screen is on");
            }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Intent i = new Intent(context, MainLockScreenActivitySS.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver's context
            // rather than from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            Log.e("ScreenStateReceiver", "MyDoorScreenLock Screen is off");
        }
    }
}
