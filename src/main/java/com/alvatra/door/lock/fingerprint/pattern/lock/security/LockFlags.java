package com.alvatra.door.lock.fingerprint.pattern.lock.security;

/**
 * Shared static ints with no initializer, so both read as zero in each process until assigned.
 */
public class LockFlags {
    public static int flagOne;
    public static int flagTwo;
}
