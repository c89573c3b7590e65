/*
 * Typed reads fall back to fixed defaults (empty string, 0, false, or the caller's default for
 * longs), and each write is its own apply call; int lists and JSON arrays are kept as text under
 * ordinary string keys.
 */
package com.talnera.neestream.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's local store: typed reads and writes over the default SharedPreferences.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isValidKey(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        // A missing key reads as empty, which getListInt turns into an empty list.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        String stored = getString(key);
        if (stored.isEmpty()) return list;
        // Example: "3,10,7" gives [3, 10, 7]; a piece that is not an integer throws
        // NumberFormatException.
        for (String item : stored.split(",")) list.add(Integer.parseInt(item));
        return list;
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        // Example: [3, 10] is stored as "3,10", and an empty list as an empty string.
        putString(key, TextUtils.join(",", list));
    }

    public JSONArray getJsonArray(String key) throws JSONException {
        // A missing key parses as an empty array; text that is not a JSON array throws
        // JSONException.
        return new JSONArray(preferences.getString(key, "[]"));
    }

    public void putJsonArray(String key, JSONArray array) {
        putString(key, array.toString());
    }

    public void clear() {
        // Clears every key in the default preferences, not only those this class wrote.
        preferences.edit().clear().apply();
    }
}
