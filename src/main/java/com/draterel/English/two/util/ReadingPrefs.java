package com.draterel.English.two.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reading position ("chapNumber", "pageNumber") kept in the app's SharedPreferences.
 */
public class ReadingPrefs {
    private final SharedPreferences prefs;

    public ReadingPrefs(Context context) {
        // One file, "reading", private to the app.
        prefs = context.getSharedPreferences("reading", Context.MODE_PRIVATE);
    }

    /** The stored value, or 0 when none was stored. */
    public int getInt(String key) {
        // A stored 0 and a key never stored read the same.
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply writes in the background, but getInt sees the new value at once.
        prefs.edit().putInt(key, value).apply();
    }
}
