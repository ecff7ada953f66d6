/*
 * Static helpers, one per value type; apply updates the in-memory map at once and writes to disk
 * in the background, so a read right after sees the new value.
 */
package com.google.android.gms.internal.measurement;

import android.content.SharedPreferences;

/**
 * The app's shared one-line preference writers (kept under the name the callers use): each puts
 * one value and applies.
 */
public final class d4_2 {
    public static void s(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void t(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
