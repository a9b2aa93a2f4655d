/*
 * Wraps one SharedPreferences file: reads go straight to the stored values, while writes collect
 * in one Editor until commit.
 */
package com.rensalia.chihaod.apptool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences包装：put/remove先记在同一个Editor里，commit时才写入
 */
public class PreferencesWrapper {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private PreferencesWrapper(SharedPreferences preferences) {
		this.preferences = preferences;
		// One Editor lives as long as the wrapper, so every put and remove joins the same batch.
		this.editor = preferences.edit();
	}

	public static PreferencesWrapper open(Context context, String name) {
		return new PreferencesWrapper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public void putString(String key, String value) {
		// Until commit, getString still returns the stored value, not this one.
		editor.putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void remove(String key) {
		editor.remove(key);
	}

	public boolean commit() {
		// Writes the batch synchronously and returns whether it was stored.
		return editor.commit();
	}
}
