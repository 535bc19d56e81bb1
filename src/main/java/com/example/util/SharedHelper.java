/*
 * Lazily creates one process-wide wrapper around a private SharedPreferences file and exposes a
 * boolean read and a boolean write.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写
 */
public class SharedHelper {
    private static SharedHelper instance;
    private SharedPreferences sp;

    private SharedHelper(Context context) {
        // Uses the application context, so the singleton does not keep the Activity that first
        // asked for it.
        sp = context.getApplicationContext().getSharedPreferences("xhdlsm", Context.MODE_PRIVATE);
    }

    public static synchronized SharedHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedHelper(context);
        }
        return instance;
    }

    public boolean readBooleanPS(String key) {
        // A key that was never saved reads as false.
        return sp.getBoolean(key, false);
    }

    public void savePS(String key, boolean value) {
        // apply() writes to disk asynchronously, but later reads through the same preferences
        // already see the new value.
        sp.edit().putBoolean(key, value).apply();
    }
}
