/*
 * Stores the app's flags, ids, credentials, message count and notification ids in the default
 * SharedPreferences, with one typed getter and setter per key. Each setter opens an editor, writes
 * one key and calls commit(), which writes synchronously, so the value is on disk before the
 * setter returns. Each getter passes its own default for a missing key, so a fresh install reads
 * first-launch, new-app and new-user as true. Every instance, whatever Context built it, reads the
 * same per-package default store.
 */
package com.dalnonor.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class Settings {
	/**
	 * Resolved once in the constructor; every getter and setter goes through it.
	 */
	private SharedPreferences preferences;

	/**
	 * These strings are the stored key names; renaming one leaves values saved under the old name
	 * unread on installed devices.
	 */
	static final String DB_VERSION = "db_version";
	static final String IS_FIRST_LAUNCH = "is_first_launch";
	static final String IS_NEW_APP = "is_new_app";
	static final String IS_NEW_USER = "is_new_user";
	static final String EP_ID = "ep_id";
	static final String PATIENT_ID = "patient_id";
	static final String USER_NAME = "user_name";
	static final String REMEMBER_ME = "remember_me";
	static final String APP_LANGUAGE_ID = "app_language_id";
	static final String PASSWORD = "password";
	static final String IS_ACTIVE = "active";
	static final String IS_CANCEL = "cancel";
	static final String IS_DEACTIVE = "deactive";
	static final String MESSAGES = "messages";
	static final String NOTIFICATION_ID = "notification_id";

	/**
	 * The default store is also where the preference screen persists its own keys, so those values
	 * sit beside the ones written here.
	 */
	public Settings(Context context) {
		preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
	}

	public boolean isFirstLaunch() {
		// True until setFirstLaunch(false) has been stored.
		return preferences.getBoolean(IS_FIRST_LAUNCH, true);
	}

	public void setFirstLaunch(boolean isFirstLaunch) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_FIRST_LAUNCH, isFirstLaunch);
		editor.commit();
	}

	public boolean isNewApp() {
		return preferences.getBoolean(IS_NEW_APP, true);
	}

	public void setNewApp(boolean newApp) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_NEW_APP, newApp);
		editor.commit();
	}

	public int getDBVersion() {
		// Returns 0 until setDBVersion has stored a value.
		return preferences.getInt(DB_VERSION, 0);
	}

	public void setDBVersion(int dbVersion) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(DB_VERSION, dbVersion);
		editor.commit();
	}

	public boolean isNewUser() {
		return preferences.getBoolean(IS_NEW_USER, true);
	}

	public void setNewUser(boolean isNewUser) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_NEW_USER, isNewUser);
		editor.commit();
	}

	public boolean isRememberMe() {
		// The only boolean flag in this class that defaults to false when absent.
		return preferences.getBoolean(REMEMBER_ME, false);
	}

	public void setRememberMe(boolean rememberMe) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(REMEMBER_ME, rememberMe);
		editor.commit();
	}

	public boolean isActive() {
		// Active, deactive and cancel each default to true on their own; nothing here keeps them
		// mutually exclusive.
		return preferences.getBoolean(IS_ACTIVE, true);
	}

	public void setActive(boolean Active) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_ACTIVE, Active);
		editor.commit();
	}

	public boolean isDeative() {
		return preferences.getBoolean(IS_DEACTIVE, true);
	}

	public void setDeactive(boolean Deactive) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_DEACTIVE, Deactive);
		editor.commit();
	}

	public boolean isCancel() {
		return preferences.getBoolean(IS_CANCEL, true);
	}

	public void setCancel(boolean Cancel) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_CANCEL, Cancel);
		editor.commit();
	}

	public int getAppLangID() {
		// -1 when absent; SettingsActivity stores 1 for Hindi, 2 for Marathi and -1 again for
		// English.
		return preferences.getInt(APP_LANGUAGE_ID, -1);
	}

	public void setAppLangID(int appLangID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(APP_LANGUAGE_ID, appLangID);
		editor.commit();
	}

	public int getEpID() {
		// -1 when nothing has been stored.
		return preferences.getInt(EP_ID, -1);
	}

	public void setEpID(int epID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(EP_ID, epID);
		editor.commit();
	}

	public Long getPatientId() {
		// The primitive from getLong is boxed, so this never returns null; 0 means no patient id
		// is stored.
		return preferences.getLong(PATIENT_ID, 0);
	}

	/**
	 * putLong takes a primitive, so a null pId throws NullPointerException during unboxing and
	 * nothing is written.
	 */
	public void setPatientId(Long pId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(PATIENT_ID, pId);
		editor.commit();
	}

	public String getUserName() {
		// Returns an empty string, not null, when no name is stored.
		return preferences.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(USER_NAME, userName);
		editor.commit();
	}

	public String getPassword() {
		return preferences.getString(PASSWORD, "");
	}

	public void setPassword(String password) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PASSWORD, password);
		editor.commit();
	}

	public Integer getMessagesCount() {
		return preferences.getInt(MESSAGES, 0);
	}

	/**
	 * Unboxed by putInt, so a null count throws before the editor commits.
	 */
	public void setMessagesCount(Integer messagesCount) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(MESSAGES, messagesCount);
		editor.commit();
	}

	public Set<String> getNotificationId() {
		// When the key is absent, a new empty HashSet is returned on each call.
		return preferences.getStringSet(NOTIFICATION_ID,new HashSet<String>());
	}

	/**
	 * Stored as a set of strings, so duplicate ids collapse and insertion order is not kept.
	 */
	public void setNotificationId(HashSet<String> setdata) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet(NOTIFICATION_ID, setdata);
		editor.commit();

	}


}
