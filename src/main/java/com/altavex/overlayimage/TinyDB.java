package com.altavex.overlayimage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor screens' own SharedPreferences store; clear() empties it when an edit is done.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences("tinydb", Context.MODE_PRIVATE);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
