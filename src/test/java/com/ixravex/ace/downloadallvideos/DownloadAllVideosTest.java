/*
 * Tests the download-all button in settings. With a network it downloads each active video once
 * and keeps videos streamed with no length; with no network it shows an alert instead.
 */
package com.ixravex.ace.downloadallvideos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixravex.ace.TestDevice;
import com.ixravex.ace.VideoWallpaperSettings;
import com.ixravex.ace.utils.Utils;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadAllVideosTest {

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
	}

	/**
	 * The button asks first, so the positive button is pressed. The main looper is then idled so
	 * queued UI work, such as the closing toast, runs; the tasks themselves run inline as
	 * TestDevice set up.
	 */
	private void downloadAll(VideoWallpaperSettings settings) {
		TestDevice.tap(settings, "download_all_videos_button");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * File.list has no set order, so the names are sorted before comparing.
	 */
	private String[] videosOnTheCard() {
		String[] videos = new File(Utils.VIDEOS_LIBRARY_PATH).list();
		Arrays.sort(videos);
		return videos;
	}

	@Test
	public void downloadsEachActiveVideoOnce() {
		VideoWallpaperSettings settings = Robolectric.setupActivity(VideoWallpaperSettings.class);
		downloadAll(settings);
		assertEquals("2 videos downloaded.", ShadowToast.getTextOfLatestToast());
		// Two videos land, each with the .dll suffix, and the Dolphins thumbnail is saved
		// alongside.
		assertArrayEquals(new String[] { "Coral.dll", "Dolphins.dll" }, videosOnTheCard());
		assertEquals(2048, new File(Utils.VIDEOS_LIBRARY_PATH + "Coral.dll").length());
		assertTrue(new File(Utils.THUMBS_LIBRARY_PATH + "Dolphins").exists());

		// Both files now exist, so the second pass skips them and reports 0.
		downloadAll(settings);
		assertEquals("0 videos downloaded.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { "Coral.dll", "Dolphins.dll" }, videosOnTheCard());
	}

	@Test
	public void keepsVideosStreamedWithNoLength() throws Exception {
		VideoWallpaperSettings settings = Robolectric.setupActivity(VideoWallpaperSettings.class);
		// With no Content-Length the downloads see a length of -1 and are kept rather than
		// deleted.
		TestDevice.withStreamedReplies(() -> downloadAll(settings));
		assertEquals("2 videos downloaded.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { "Coral.dll", "Dolphins.dll" }, videosOnTheCard());
	}

	@Test
	public void withoutANetworkTheAlertShowsInstead() {
		VideoWallpaperSettings settings = Robolectric.setupActivity(VideoWallpaperSettings.class);
		// A null active network means no connection.
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		TestDevice.tap(settings, "download_all_videos_button");
		assertEquals("No Network Connection.",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
