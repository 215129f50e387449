package com.alvatra.door.lock.fingerprint.pattern.lock.model;

/**
 * Position and count are fixed at construction. Only the enabled state can change afterwards.
 */
public class LockItem {
    private int position;
    private int count;
    private boolean enabled;

    public LockItem(int position, int count, boolean enabled)
    {
        this.position = position;
        this.count = count;
        this.enabled = enabled;
    }

    public int getPosition() {
        return position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
