package com.alvatra.door.lock.fingerprint.pattern.lock.security;

/**
 * The screen size in pixels, shared as static ints with no initializer, so both read as zero in
 * each process until assigned.
 */
public class LockFlags {
    public static int screenHeight;
    public static int screenWidth;
}
