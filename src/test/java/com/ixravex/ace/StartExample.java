/*
 * Runs the app once under Robolectric and prints what each part shows: the launcher's next
 * activity, the file the wallpaper plays with its playing and looping flags, each settings row,
 * and the dialog opened with the settings. It asserts nothing, so its output is read rather than
 * checked.
 */
package com.ixravex.ace;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.ixravex.ace.launcher.LuncherActivity;
import com.ixravex.ace.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/*
 * The README's start command runs this. Robolectric is Android here; this class does the
 * host's part: the stand-in service, the SD card, the launcher, the wallpaper picker, and the
 * device's video decoder, which takes any file.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		// This must come first, because it mounts the SD card and starts the service the app's
		// URLs point at.
		TestDevice.setUp();
		System.out.println("Web service (stand-in): " + Utils.build_url);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LuncherActivity launcher = Robolectric.buildActivity(LuncherActivity.class, launch).setup().get();
		System.out.println("Launcher starts: " + shadowOf(launcher).getNextStartedActivity());

		// Every data source gets a 1000 ms duration and no preparing delay, so the player accepts
		// whatever path the wallpaper picks.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		VideoLiveWallpaper service = Robolectric.setupService(VideoLiveWallpaper.class);
		TestDevice.showEngine(service);
		// The played path is read by reflection from the shadow's DataSource object.
		System.out.println("Wallpaper plays: "
				+ ReflectionHelpers.getField(shadowOf(service.mp).getDataSource(), "dataSource")
				+ " (playing " + service.mp.isPlaying() + ", looping " + service.mp.isLooping() + ")");

		VideoWallpaperSettings settings = Robolectric.setupActivity(VideoWallpaperSettings.class);
		System.out.println("Settings show:");
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			System.out.println("  " + preference.getTitle() + (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
		}
		System.out.println("  dialog \"" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "\": "
				+ shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
