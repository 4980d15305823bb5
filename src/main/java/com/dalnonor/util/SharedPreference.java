/*
 * Wraps the default SharedPreferences in static methods that share one preferences object and one
 * editor. initialize must run before any other call, and the first context passed stays in use.
 * Numbers and booleans are saved as text and read back as strings. Every write commits
 * synchronously.
 */
package com.dalnonor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SharedPreference {

	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;
	private static Context context;

	public static Context getContext() {
		return context;
	}

	/**
	 * Each field is set only while it is still null, so later calls change nothing.
	 */
	public static void initialize(Context context) {
		if (SharedPreference.context == null) SharedPreference.context = context;
		if (preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(SharedPreference.context);
		if (editor == null) editor = preferences.edit();
	}

	/**
	 * commit writes synchronously and its success result is discarded.
	 */
	public static void save(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Stored as text: save("k", 5) stores "5", and a null Integer becomes "null" through
	 * String.valueOf.
	 */
	public static void save(String key, Integer value) {
		save(key, String.valueOf(value));
	}

	public static void save(String key, Boolean value) {
		save(key, String.valueOf(value));
	}

	public static void save(String key, Long value) {
		save(key, String.valueOf(value));
	}


	/**
	 * Returns null when the key is absent.
	 */
	public static String get(String key) {
		return preferences.getString(key, null);
	}

	public static Set<String> getObjectSet(String key) {
		return preferences.getStringSet(key, null);
	}

	public static void setObjectSet(String key, Set<String> set) {
		editor.putStringSet(key, set);
		editor.commit();
	}

	public static Boolean contains(String key) {
		return preferences.contains(key);
	}

	public static void removeKey(String key) {
		editor.remove(key);
		editor.commit();
	}

}
