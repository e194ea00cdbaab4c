/*
 * Thin wrapper over one named, private SharedPreferences file. Each getter reads with a
 * caller-supplied default, and each setter writes a single value through apply(), which updates
 * memory at once and writes to disk in the background. The preferences are looked up again on
 * every call from the stored context and name.
 */
package com.dranenex.barcode.generation.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

	private final Context context;
	private final String  prefName;

	public PreferenceStore(Context context, String prefName) {
		this.context = context;
		this.prefName = prefName;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor edit() {
		return prefs().edit();
	}

	/**
	 * Returns defaultValue when the key is absent; a key stored under a different type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public int getInt2(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	public long getLong2(String key, long defaultValue) {
		return prefs().getLong(key, defaultValue);
	}

	public String getString2(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}


	public boolean getBoolean2(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}
	public void putInt2(String key, int value) {
		// Each put opens its own editor, so several puts are several separate apply() writes.
		edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		edit().putLong(key, value).apply();
	}

	public void putString2(String key, String value) {
		edit().putString(key, value).apply();
	}


	public void putBoolean2(String key, boolean value) {
		edit().putBoolean(key, value).apply();
	}

}
