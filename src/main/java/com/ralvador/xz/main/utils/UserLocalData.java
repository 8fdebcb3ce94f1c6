/*
 * Saves the user and the config as JSON strings in preferences under two fixed keys, and parses
 * them back on read. Clearing writes an empty string, which both getters treat as nothing stored.
 */
package com.ralvador.xz.main.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvador.xz.main.bean.Config;
import com.ralvador.xz.main.bean.User;

/**
 * 用户本地数据管理
 */

public class UserLocalData {

	public static void putUser(Context context, User user) {
		PreferencesUtils.putString(context, "USER_DATA_USER", JSONUtil.toJSON(user));
	}

	public static User getUser(Context context) {
		String userStr = PreferencesUtils.getString(context, "USER_DATA_USER");
		// A missing or empty entry, as left by clearUser, returns null.
		if (!TextUtils.isEmpty(userStr)) {
			return JSONUtil.fromJson(userStr, User.class);
		}
		return null;
	}
	public static void clearUser(Context context) {
		// The key is kept but its value is blanked.
		PreferencesUtils.putString(context, "USER_DATA_USER", "");
	}

	public static void putConfig(Context context, Config config) {
		PreferencesUtils.putString(context, "USER_DATA_CONFIG", JSONUtil.toJSON(config));
	}

	public static Config getConfig(Context context) {
		String configStr = PreferencesUtils.getString(context, "USER_DATA_CONFIG");
		if (!TextUtils.isEmpty(configStr)) {
			return JSONUtil.fromJson(configStr, Config.class);
		}
		// Unlike getUser, an empty entry gives a new default Config rather than null.
		return new Config();
	}

	public static void clearConfig(Context context) {
		PreferencesUtils.putString(context, "USER_DATA_CONFIG", "");
	}
}
