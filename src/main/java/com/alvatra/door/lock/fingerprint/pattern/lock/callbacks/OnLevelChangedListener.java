package com.alvatra.door.lock.fingerprint.pattern.lock.callbacks;

/**
 * Called with the position of a clicked settings row.
 */
public interface OnLevelChangedListener {

    void onLevelChanged(int position);
}
