/*
 * Reports whether the device has a secure system lock set. From API 23 it asks
 * KeyguardManager.isDeviceSecure; on older versions it accepts either the lock_pattern_autolock
 * secure setting being 1 or a secure keyguard.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.security;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class LockSecurity {

    public static boolean isLockEnabled(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? LockSecurity.isDeviceSecure(context): LockSecurity.hasPatternAutoLock(context) || LockSecurity.isKeyguardSecure(context);
    }

    private static boolean hasPatternAutoLock(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean autoLock = false;
        try {
            // A missing setting throws SettingNotFoundException; it is logged and the result stays
            // false, so isLockEnabled falls through to the keyguard check.
            if (Settings.Secure.getInt(contentResolver, "lock_pattern_autolock") == 1) {
                autoLock = true;
            }
        }
        catch (Settings.SettingNotFoundException settingNotFoundException) {
            Log.e("", settingNotFoundException.getMessage());
        }
        return autoLock;
    }

    private static boolean isKeyguardSecure(Context context) {
        return ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    /**
     * Reached only from isLockEnabled after its SDK check, since isDeviceSecure exists only from
     * API 23.
     */
    @TargetApi(value=23)
    private static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure();
    }
}
