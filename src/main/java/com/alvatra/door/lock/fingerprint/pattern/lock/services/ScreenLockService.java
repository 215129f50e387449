/*
 * Keeps the custom lock screen active in the background. onCreate disables the system keyguard,
 * registers ScreenStateReceiver for screen-on and screen-off, and starts listening to call state.
 * The registered flag is shared by the service and CallStateListener, so a ringing call can detach
 * the receiver and an idle state can reattach it once, and onDestroy unregisters only if it is
 * still attached. Returning START_STICKY asks Android to recreate the service after it is killed.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alvatra.door.lock.fingerprint.pattern.lock.activities.MainLockScreenActivitySS;
import com.alvatra.door.lock.fingerprint.pattern.lock.broadcast_receivers.ScreenStateReceiver;

public class ScreenLockService extends Service {
    private BroadcastReceiver screenReceiver;
    private boolean registered;
    private IntentFilter screenFilter;
    private KeyguardManager.KeyguardLock keyguardLock;
    private CallStateListener callStateListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KeyguardManager keyguardManager = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock is kept in a field because onDestroy needs this same instance to
        // re-enable the system keyguard.
        this.keyguardLock = keyguardManager.newKeyguardLock("IN");
        keyguardLock.disableKeyguard();
        this.screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        this.screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        this.screenReceiver  = new ScreenStateReceiver();
        this.registerReceiver(this.screenReceiver, this.screenFilter);
        this.registered = true;
        this.callStateListener = new CallStateListener();
        TelephonyManager telephonyManager  = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // registered is already true when listening starts, so an IDLE state reported while the
        // receiver is attached neither registers it again nor relaunches the lock screen.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives the system keyguard back and stops the call listener, which would otherwise
        // register the receiver again and start the lock screen after a call.
        this.keyguardLock.reenableKeyguard();
        ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
        // Skipped when a ringing call has already unregistered the receiver, since unregistering
        // it a second time throws.
        if (this.registered) {
            this.unregisterReceiver(this.screenReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }

    // Suspends the lock screen while the phone rings and restores it once the call ends
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            try {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Announces the call under a custom action, then detaches the screen receiver
                    // so that switching the screen off during the call does not bring up the lock
                    // screen.
                    sendBroadcast(new Intent("com.lock.call"));
                    unregisterReceiver(screenReceiver);
                    registered = false;
                } else if ((state == TelephonyManager.CALL_STATE_IDLE)
                        && (!registered)) {
                    registerReceiver(screenReceiver, screenFilter);
                    registered = true;

                    Intent i = new Intent(ScreenLockService.this, MainLockScreenActivitySS.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    Log.e("ScreenStateReceiver", "MyDoorScreenLock CALL_STATE_IDLE");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
