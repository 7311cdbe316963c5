/*
 * Checks that starting the launcher activity from the home screen opens the system's live
 * wallpaper chooser and then finishes the launcher.
 */
package com.ixravex.ace.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuncherActivityTest {

	@Test
	public void opensTheLiveWallpaperChooserAndFinishes() {
		// This uses the same action and category as a tap on the home screen icon.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LuncherActivity activity = Robolectric.buildActivity(LuncherActivity.class, launch).setup().get();
		// Only the started intent's action is compared, not its component.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}
}
