/*
 * Checks the wallpaper service. Once the service is created, a first video is on the card with its
 * path under KEY, and the engine plays it looped while visible. A new KEY switches the player,
 * hiding the wallpaper releases it, and creation removes the old library folder together with its
 * preferences.
 */
package com.ixravex.ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;

import com.ixravex.ace.preferences.PreferenceConnector;
import com.ixravex.ace.utils.Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveWallpaperTest {

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
		// The player is given paths without .dll, so media info is registered for those paths.
		for (String video : new String[] { "Lighthouse", "Coral" }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Utils.VIDEOS_LIBRARY_PATH + video),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	@Test
	public void playsTheChosenVideoWhileVisible() throws Exception {
		VideoLiveWallpaper service = Robolectric.setupService(VideoLiveWallpaper.class);
		// setUp emptied the card, so this file comes from creating the service.
		assertTrue(new File(Utils.VIDEOS_LIBRARY_PATH + "Lighthouse.dll").exists());
		assertEquals(Utils.VIDEOS_LIBRARY_PATH + "Lighthouse.dll",
				PreferenceConnector.readString(service, "KEY", null));

		WallpaperService.Engine engine = TestDevice.showEngine(service);
		MediaPlayer mp = service.mp;
		// KEY holds the .dll path, while the player gets the same path without the extension.
		assertEquals(DataSource.toDataSource(Utils.VIDEOS_LIBRARY_PATH + "Lighthouse"), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
		assertTrue(mp.isLooping());

		new File(Utils.VIDEOS_LIBRARY_PATH + "Coral.dll").createNewFile();
		// No call follows the write, so the switch must come from the wallpaper listening to its
		// preferences; the file is made first so the new choice exists.
		PreferenceConnector.writeString(service, "KEY", Utils.VIDEOS_LIBRARY_PATH + "Coral.dll");
		assertEquals(DataSource.toDataSource(Utils.VIDEOS_LIBRARY_PATH + "Coral"), shadowOf(service.mp).getDataSource());
		assertTrue(service.mp.isPlaying());

		engine.onVisibilityChanged(false);
		// END means the player was released, not just paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mp).getState());
	}

	@Test
	public void theOldAliveWallpaperFolderGoesWithItsPreferences() throws Exception {
		new File(Utils.OLD_LIBRAY_PATH).mkdirs();
		new File(Utils.OLD_LIBRAY_PATH, "Old.dll").createNewFile();
		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "OLD", "old");

		Robolectric.setupService(VideoLiveWallpaper.class);
		assertFalse(new File(Utils.OLD_LIBRAY_PATH).exists());
		assertNull(PreferenceConnector.readString(RuntimeEnvironment.getApplication(), "OLD", null));
	}
}
