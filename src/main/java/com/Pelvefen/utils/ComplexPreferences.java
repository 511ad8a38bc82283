package com.Pelvefen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences that keep objects as JSON. Puts and clears take effect on commit.
 */
public class ComplexPreferences {

	private static final Gson GSON = new Gson();

	private final SharedPreferences preferences;
	private final SharedPreferences.Editor editor;

	private ComplexPreferences(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
		editor = preferences.edit();
	}

	public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
		return new ComplexPreferences(context, name, mode);
	}

	public void putObject(String key, Object object) {
		editor.putString(key, GSON.toJson(object));
	}

	/**
	 * Gives null when nothing is stored under the key.
	 */
	public <T> T getObject(String key, Class<T> type) {
		String json = preferences.getString(key, null);
		return json == null ? null : GSON.fromJson(json, type);
	}

	public void commit() {
		editor.commit();
	}

	public void clear() {
		editor.clear();
	}
}
