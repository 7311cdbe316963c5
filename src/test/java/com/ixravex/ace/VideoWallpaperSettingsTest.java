/*
 * Tests the settings screen: which videos list opens depending on the network and the RapidCheck
 * box, that the box keeps its state, the license dialog, and the team message that shows once and
 * is stored under tokenPrefs. The service URLs in Utils are static fields, so a test that repoints
 * one restores it in finally.
 */
package com.ixravex.ace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;

import com.ixravex.ace.utils.Utils;
import com.ixravex.ace.videoslist.ExistingVideosList;
import com.ixravex.ace.videoslist.VideosListFromServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInService;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperSettingsTest {

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
	}

	private VideoWallpaperSettings open() {
		return Robolectric.setupActivity(VideoWallpaperSettings.class);
	}

	/**
	 * Every route to a list also finishes the settings, so the helper asserts that before
	 * returning the started class name.
	 */
	private String videosListOpened(VideoWallpaperSettings settings) {
		TestDevice.tap(settings, "aliveWallpaperList");
		assertTrue(settings.isFinishing());
		return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void videosListOpensByNetworkAndRapidCheck() {
		// With a network and RapidCheck unchecked, the list from the server opens.
		assertEquals(VideosListFromServer.class.getName(), videosListOpened(open()));

		VideoWallpaperSettings settings = open();
		TestDevice.tap(settings, "RapidCheck");
		assertEquals(ExistingVideosList.class.getName(), videosListOpened(settings));

		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		// RapidCheck is still checked from the tap above, since preferences outlive the activity,
		// so the toast is what shows the no-network route ran.
		settings = open();
		assertEquals(ExistingVideosList.class.getName(), videosListOpened(settings));
		assertEquals("No Network Connection.Set wallpaper from existing videos.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rapidCheckKeepsItsStateOnTheNextOpening() {
		ActivityController<VideoWallpaperSettings> controller = Robolectric
				.buildActivity(VideoWallpaperSettings.class).setup();
		TestDevice.tap(controller.get(), "RapidCheck");
		// The activity goes through its whole teardown, so the reopened one can only see the saved
		// state.
		controller.pause().stop().destroy();

		VideoWallpaperSettings settings = open();
		assertTrue(((CheckBoxPreference) settings.findPreference("RapidCheck")).isChecked());
	}

	@Test
	public void licenseShowsTheTerms() {
		TestDevice.tap(open(), "License");
		assertEquals("Ocean Alive Video Wallpaper +",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private int messagesShown() {
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Each matching dialog must carry the expected message; the callers compare the count.
			if ("Message from Alive team".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
				assertEquals("New ocean videos are on their way.",
						String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()));
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void teamMessageShowsOnceAndIsSaved() {
		open();
		// Two openings yet one counted dialog shows the saved message stops a repeat.
		open();
		assertEquals(1, messagesShown());
		assertEquals("New ocean videos are on their way.", RuntimeEnvironment.getApplication()
				.getSharedPreferences("tokenPrefs", Context.MODE_PRIVATE).getString("token", null));
	}

	@Test
	public void noMessageShowsNoDialog() throws Exception {
		// An empty directory as the service root gives the message endpoint nothing to serve.
		HttpServer emptyService = StandInService.start(0, Files.createTempDirectory("empty").toFile(), false);
		String getTokenURL = Utils.getTokenURL;
		Utils.getTokenURL = "http://127.0.0.1:" + emptyService.getAddress().getPort() + "/GetMessageDetails/";
		try {
			open();
			assertEquals(0, messagesShown());
		} finally {
			Utils.getTokenURL = getTokenURL;
			emptyService.stop(0);
		}
	}
}
