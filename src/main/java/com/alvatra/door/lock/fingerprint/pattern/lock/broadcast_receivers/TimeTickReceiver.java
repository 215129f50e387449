/*
 * Keeps the views given to its constructor and, on a tick, wraps them with the receiving context
 * in a new ClockDisplay; because it takes arguments, the views' owner registers it in code.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alvatra.door.lock.fingerprint.pattern.lock.ClockDisplay;

/**
 * Redraws the lock screen's time and date through ClockDisplay on each minute tick.
 */
public class TimeTickReceiver extends BroadcastReceiver {
    private TextView timeView;
    private TextView dateView;

    public TimeTickReceiver(TextView timeView, TextView dateView) {
        this.timeView = timeView;
        this.dateView = dateView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions leave the views untouched.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            new ClockDisplay(context, timeView, dateView).update();
        }
    }
}
