/*
 * Application subclass that opens five private preference files in onCreate and keeps them in
 * fields. Each getter reads one key and returns a fixed default when the key is absent. The
 * getters depend on onCreate having run, since the fields stay null until then.
 */
package com.ixravex.ace.app;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApplication extends Application {
	private SharedPreferences passwordPrefs, boolLicensePreferences, tokenPrefs, resultPreferences, firstTimePrefs;
	
	@Override
	public void onCreate() {
		super.onCreate();

		passwordPrefs = getSharedPreferences("passwordPrefs",
				MODE_PRIVATE);
		boolLicensePreferences = getSharedPreferences("boolLicensePrefs",MODE_PRIVATE);
		resultPreferences = getSharedPreferences("resultPreferences",MODE_PRIVATE);
		tokenPrefs = getSharedPreferences("tokenPrefs",MODE_PRIVATE);

		firstTimePrefs = getSharedPreferences("firstTimePrefs", MODE_PRIVATE);

	}

	public String getPassword() {
		return passwordPrefs.getString("password", null);
	}

	public int getTest() {
		return passwordPrefs.getInt("test", 0);
	}

	public boolean getboolLicense() {
		return boolLicensePreferences.getBoolean("boolLicense",false);
	}
	public String getIsFreeResult() {
		return resultPreferences.getString("result", "no");
	}
	
	public String getToken(){
		// Returns null when no token has been saved yet, for example before the first successful
		// fetch.
		return tokenPrefs.getString("token", null);
	}
	
	public int getFirstTime() {
		return firstTimePrefs.getInt("first", 0);
	}

}
