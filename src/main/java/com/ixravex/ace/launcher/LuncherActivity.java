/*
 * Opens the system live wallpaper chooser as soon as it is created, then finishes so no screen of
 * its own stays behind.
 */
package com.ixravex.ace.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;

public class LuncherActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        startActivity(intent);
        finish();

	}
}
