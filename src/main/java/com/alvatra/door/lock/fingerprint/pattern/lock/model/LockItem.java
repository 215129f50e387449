package com.alvatra.door.lock.fingerprint.pattern.lock.model;

/**
 * The image and tick drawables are fixed at construction. Only the enabled state can change
 * afterwards.
 */
public class LockItem {
    private int imageResId;
    private int tickResId;
    private boolean enabled;

    public LockItem(int imageResId, int tickResId, boolean enabled)
    {
        this.imageResId = imageResId;
        this.tickResId = tickResId;
        this.enabled = enabled;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTickResId() {
        return tickResId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
