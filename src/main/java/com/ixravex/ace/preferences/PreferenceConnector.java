package com.ixravex.ace.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixravex.ace.VideoLiveWallpaper;

/* Values kept in the wallpaper's own preferences, so that its listener sees a new choice */
public class PreferenceConnector {

	public static SharedPreferences.Editor getEditor(Context context) {
		return context.getSharedPreferences(VideoLiveWallpaper.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE).edit();
	}

	public static void writeString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}

	public static String readString(Context context, String key,
			String defaultValue) {
		return context.getSharedPreferences(VideoLiveWallpaper.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
