package com.alvatra.door.lock.fingerprint.pattern.lock.model;

/**
 * Plain holder. All fields are public and can be changed directly after construction.
 */
public class LockEntry {

    public String title;
    public boolean locked;
    public int imageResId;
    public boolean visible;
    public int width;
    public int height;

    public LockEntry(String title, boolean locked, int imageResId, boolean visible, int width, int height) {
        this.title = title;
        this.locked = locked;
        this.imageResId = imageResId;
        this.visible = visible;
        this.width = width;
        this.height = height;
    }
}
