package com.alvatra.door.lock.fingerprint.pattern.lock.callbacks;

/**
 * Called with the new level each time it changes.
 */
public interface OnLevelChangedListener {

    void onLevelChanged(int level);
}
