/*
 * Mutable holder for one list row: a title, checked state, image resource, whether a checkbox
 * appears, and row and line heights, all set in the constructor and public afterwards.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.model;

public class LockEntry {

    public String title;
    public boolean checked;
    public int imageResId;
    public boolean hasCheckBox;
    public int rowHeight;
    public int lineHeight;

    public LockEntry(String title, boolean checked, int imageResId, boolean hasCheckBox, int rowHeight, int lineHeight) {
        this.title = title;
        this.checked = checked;
        this.imageResId = imageResId;
        this.hasCheckBox = hasCheckBox;
        this.rowHeight = rowHeight;
        this.lineHeight = lineHeight;
    }
}
