/*
 * Callback interface passing one boolean, the new enabled state, to its implementer.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.callbacks;

public interface OnToggleListener {

    void onToggled(boolean enabled);

}
