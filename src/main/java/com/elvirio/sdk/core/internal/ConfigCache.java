/*
 * A process-wide singleton whose methods all lock on the one instance. init must run before put,
 * which writes through to preferences. load copies a snapshot into memory and writes nothing back.
 * get returns whatever object was stored, without conversion.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store of the SDK. Every value stays in memory; plain values (strings, ints,
 * longs) are also written to SharedPreferences, so they survive a restart once load() is
 * given what that file holds.
 */
public final class ConfigCache {

    // the SharedPreferences file the plain values go to
    public static final String PREFS_NAME = "elvirio_sdk_cache";

    private static final ConfigCache instance = new ConfigCache();

    /**
     * A plain HashMap guarded by the instance lock.
     */
    private final Map<String, Object> values = new HashMap<>();
    private SharedPreferences preferences;

    private ConfigCache() {
    }

    public static ConfigCache getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Takes in the values persisted before (the contents of PREFS_NAME).
    public synchronized void load(Map<String, ?> stored) {
        // Keys already in memory are overwritten by stored ones with the same name.
        values.putAll(stored);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    // The type only names what the caller expects back; the value is returned as stored.
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, Class<T> type) {
        // A wrong type shows up as ClassCastException where the caller assigns the result, not
        // here.
        return (T) values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
        // preferences is null until init, so put before init throws NullPointerException.
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // null, or a value that lives in memory only: nothing of the key stays on disk
            editor.remove(key);
        }
        // apply writes to disk asynchronously; the in-memory value is visible at once.
        editor.apply();
    }
}
