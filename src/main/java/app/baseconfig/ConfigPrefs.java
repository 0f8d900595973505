/*
 * Stores base-config settings in one SharedPreferences file per type string, such as "current",
 * and keeps one cached SharedPreferences and one cached Editor per type. Most keys are prefixed
 * with that type's stored base_config_version. Values written under one version are therefore not
 * seen after the version changes, though they stay in the file until clearType. Every setter
 * writes through the shared Editor and commits at once, returning the commit result. getInstance
 * must run first, because getPrefs reads the static appContext that it sets.
 */
package app.baseconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigPrefs {

	public static volatile ConfigPrefs instance;
	public final String tag = ConfigPrefs.class.getSimpleName();
	public static Context appContext;
	public SharedPreferences prefs;
	public Editor editor;
	/**
	 * Each element maps one type to its object; getPrefs and getEditor scan the list in order and
	 * append a new one-entry map when the type is missing.
	 */
	public CopyOnWriteArrayList<Map<String, Editor>> editorCache = new CopyOnWriteArrayList<>();
	public CopyOnWriteArrayList<Map<String, SharedPreferences>> prefsCache = new CopyOnWriteArrayList<>();


	public static ConfigPrefs getInstance(Context context) {
		// Overwritten on every call, even once the instance exists; the application context is
		// kept, never the caller's own context.
		appContext = context.getApplicationContext();
		if (instance == null) {
			synchronized (ConfigPrefs.class) {
				if (instance == null)
					instance = new ConfigPrefs();
			}
		}
		return instance;
	}

	/***
	 * 获取当前基线版本号
	 * @return 基线版本号base_config_version
	 */
	public String getBaseConfigVersion(String type) {
		// Stored without a version prefix so it can be read before any prefixed key is built;
		// every prefixed getter and setter for the type calls this first.
		return getPrefs(type).getString("base_config_version", "");
	}

	/***
	 * 设置基线版本号
	 */
	public boolean setBaseConfigVersion(String type, String newVersion) {
		// Changing this moves every later prefixed key for the type, e.g. from "1_lang_info" to
		// "2_lang_info"; the old entries remain in the file.
		return getEditor(type).putString("base_config_version", newVersion).commit();
	}

	/**
	 * 设置老版本版本号
	 */
	public boolean setOldBaseConfigVersion(String type, String oldVersion) {
		return getEditor(type).putString("old_base_config_version", oldVersion).commit();
	}

	/**
	 * 设置基线版是否开启
	 */
	public boolean setBaseConfigEnabled(String type, boolean enabled) {
		return getEditor(type).putString(getBaseConfigVersion(type) + "_base_config_enable", enabled ? "true" : "false").commit();
	}

	/**
	 * 获取基线版是否开启（从current中读取）
	 */
	public boolean isBaseConfigEnabled(String type) {
		// Takes the version prefix from the given type but reads the flag from the "current" file,
		// so the flag must exist there under that version's key; a missing key yields false.
		return TextUtils.equals(getPrefs("current").getString(getBaseConfigVersion(type) + "_base_config_enable", ""),"true");
	}

	public String getCurrentLangInfo() {
		return getPrefs("current").getString(getBaseConfigVersion("current") + "_lang_info", "");
	}

	public boolean setLangInfo(String type, String langVersion, String langInfo) {
		// The version is committed first and the info second, both under the same prefix; only the
		// second commit's result is returned.
		setLangVersion(type, langVersion);
		return getEditor(type).putString(getBaseConfigVersion(type) + "_lang_info", langInfo).commit();
	}

	public boolean setImageInfo(String type, String imageVersion, String imageInfo) {
		setImageVersion(type, imageVersion);
		return getEditor(type).putString(getBaseConfigVersion(type) + "_image_info", imageInfo).commit();
	}

	public String getImageInfo(String type) {
		return getPrefs(type).getString(getBaseConfigVersion(type) + "_image_info", "");
	}

	public String getImageVersion(String type) {
		return getPrefs(type).getString(getBaseConfigVersion(type) + "_image_version", "");
	}

	public final boolean setImageVersion(String type, String imageVersion) {
		return getEditor(type).putString(getBaseConfigVersion(type) + "_image_version", imageVersion).commit();
	}

	public String getStorageUrl(String type) {
		return getPrefs(type).getString(getBaseConfigVersion(type) + "_storage_url", "");
	}

	// langVersion 未使用
	public boolean setStorageUrl(String type, String langVersion, String storageUrl) {
		return getEditor(type).putString(getBaseConfigVersion(type) + "_storage_url", storageUrl).commit();
	}

	public String getLangVersion(String type) {
		return getPrefs(type).getString(getBaseConfigVersion(type) + "_lang_version", "");
	}

	public final boolean setLangVersion(String type, String langVersion) {
		return getEditor(type).putString(getBaseConfigVersion(type) + "_lang_version", langVersion).commit();
	}

	public boolean isLangUpdate(String type) {
		return TextUtils.equals("true", getPrefs(type).getString(getBaseConfigVersion(type) + "_lang_update", ""));
	}

	public boolean setLangUpdate(String type, boolean update) {
		return getEditor(type).putString(getBaseConfigVersion(type) + "_lang_update", update ? "true" : "false").commit();
	}

	public boolean isImageUpdate(String type) {
		return TextUtils.equals("true", getPrefs(type).getString(getBaseConfigVersion(type) + "_image_update", ""));
	}

	public boolean setImageUpdate(String type, boolean update) {
		return getEditor(type).putString(getBaseConfigVersion(type) + "_image_update", update ? "true" : "false").commit();
	}

	public String getSpeedKey(String type) {
		return getPrefs(type).getString(getBaseConfigVersion(type) + "_speed_key", "default");
	}

	public boolean setSpeedKey(String type, String speedKey) {
		return getEditor(type).putString(getBaseConfigVersion(type) + "_speed_key", speedKey).commit();
	}

	// key 前拼接当前基线版本号后保存
	public boolean putValue(String type, String key, String value) {
		// Example: with version "5" and key "host", the value is saved as "5_host".
		String realKey = getBaseConfigVersion(type) + "_" + key;
		return getEditor(type).putString(realKey, value).commit();
	}

	// 直接以原始 key 保存
	public boolean putRawValue(String type, String key, String value) {
		return getEditor(type).putString(key, value).commit();
	}

	// 读取 current 中当前基线版本下的值
	public String getCurrentValue(String key) {
		String realKey = getBaseConfigVersion("current") + "_" + key;
		return getPrefs("current").getString(realKey, "");
	}

	public boolean isEmpty(String type) {
		return getPrefs(type).getAll().size() == 0;
	}

	public boolean clearType(String type) {
		Log.i(tag, "当前正在清除的type为：" + type);
		// Removes every key of the type, base_config_version included, through the shared cached
		// Editor, which stays usable afterwards.
		return getEditor(type).clear().commit();
	}

	/**
	 * Synchronized together with getEditor on this object, so two threads asking for a new type
	 * cannot both add a map for it; the file name is the type plus "_sp_base_config.txt", opened
	 * in private mode.
	 */
	public synchronized SharedPreferences getPrefs(String type) {
		for (Map<String, SharedPreferences> prefsMap : prefsCache) {
			if (prefsMap.containsKey(type)) {
				return prefsMap.get(type);
			}
		}
		prefs = appContext.getSharedPreferences(type + "_sp_base_config.txt", Context.MODE_PRIVATE);
		Map<String, SharedPreferences> preferencesMap = new HashMap<>();
		preferencesMap.put(type, prefs);
		prefsCache.add(preferencesMap);
		return prefs;
	}

	public final synchronized Editor getEditor(String type) {
		for (Map<String, Editor> editorMap : editorCache) {
			if (editorMap.containsKey(type)) {
				return editorMap.get(type);
			}
		}
		// Built from the cached prefs of the same type; the same Editor object is then returned
		// for every later call with this type, so edits from all callers share it until each
		// commit.
		editor = getPrefs(type).edit();
		Map<String, Editor> editorMap = new HashMap<>();
		editorMap.put(type, editor);
		editorCache.add(editorMap);
		return editor;
	}
}
