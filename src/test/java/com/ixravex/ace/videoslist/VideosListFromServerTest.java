/*
 * Tests the list from the server. Opening it saves each thumbnail, and a cut-off thumbnail is
 * fetched again. A tap on an active video downloads it if needed, stores its path under KEY and
 * closes the list. A locked one offers the paid app, and an unreachable service shows the empty
 * view.
 */
package com.ixravex.ace.videoslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixravex.ace.R;
import com.ixravex.ace.TestDevice;
import com.ixravex.ace.preferences.PreferenceConnector;
import com.ixravex.ace.thumbstore.ThumbsStore;
import com.ixravex.ace.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideosListFromServerTest {

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
		// The wallpaper has stored its video before the list is opened
		PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "KEY",
				Utils.VIDEOS_LIBRARY_PATH + "Lighthouse.dll");
	}

	/**
	 * Idling the main looper runs the UI work queued after the tap, such as storing the choice and
	 * finishing.
	 */
	private VideosListFromServer tap(int position) {
		VideosListFromServer activity = Robolectric.setupActivity(VideosListFromServer.class);
		shadowOf(activity.getListView()).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aTapDownloadsAndSetsAnActiveVideo() {
		VideosListFromServer activity = Robolectric.setupActivity(VideosListFromServer.class);
		assertEquals("Coral Dolphins Reef", ExistingVideosListTest.shownNames(activity.getListView()));
		// The thumbnail is saved on opening, before any tap.
		assertTrue(new File(Utils.THUMBS_LIBRARY_PATH + "Reef").exists());

		shadowOf(activity.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2048, new File(Utils.VIDEOS_LIBRARY_PATH + "Coral.dll").length());
		assertEquals(Utils.VIDEOS_LIBRARY_PATH + "Coral.dll",
				PreferenceConnector.readString(activity, "KEY", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aTapBeforeAnyWallpaperRanSetsTheVideo() {
		// Clearing every preference covers a first run with no KEY yet.
		PreferenceConnector.getEditor(RuntimeEnvironment.getApplication()).clear().commit();
		VideosListFromServer activity = tap(0);
		assertEquals(Utils.VIDEOS_LIBRARY_PATH + "Coral.dll",
				PreferenceConnector.readString(activity, "KEY", null));
	}

	@Test
	public void aVideoStreamedWithNoLengthIsKeptAndSet() throws Exception {
		// With no Content-Length the download is still kept whole and set.
		TestDevice.withStreamedReplies(() -> tap(0));
		assertEquals(2048, new File(Utils.VIDEOS_LIBRARY_PATH + "Coral.dll").length());
		assertEquals(Utils.VIDEOS_LIBRARY_PATH + "Coral.dll",
				PreferenceConnector.readString(RuntimeEnvironment.getApplication(), "KEY", null));
	}

	/* A server that starts a chunked reply and drops the connection partway */
	private String cutOffReply() throws IOException {
		// Port 0 picks any free port, which the returned URL carries.
		ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (server; Socket socket = server.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				// This reads request lines up to the blank line that ends the headers before
				// answering.
				while (!request.readLine().isEmpty()) {
				}
				// The reply promises chunks and sends one of 10 bytes (size a in hex). The try
				// block then closes the socket and server without the final 0 chunk, so the
				// client's read fails partway.
				socket.getOutputStream().write(
						"HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/Coral.png";
	}

	@Test
	public void aThumbnailCutOffIsFetchedWholeNextTime() throws Exception {
		// ThumbsStore takes its input through static fields, so both are set before the call.
		ThumbsStore.thumbURL = cutOffReply();
		ThumbsStore.thumbName = "Coral";
		ThumbsStore.SaveThumbIntoSDcard();
		// Opening the list saves thumbnails again; the full size expected here means the cut-off
		// file was not taken as done.
		Robolectric.setupActivity(VideosListFromServer.class);
		assertEquals(new File("stubs/sample/small/Coral.png").length(),
				new File(Utils.THUMBS_LIBRARY_PATH + "Coral").length());
	}

	@Test
	public void aVideoOnTheCardIsSetWithoutADownload() throws Exception {
		// An empty Dolphins.dll is on the card; its length staying 0 shows no download replaced
		// it.
		new File(Utils.VIDEOS_LIBRARY_PATH + "Dolphins.dll").createNewFile();
		VideosListFromServer activity = tap(1);
		assertEquals(0, new File(Utils.VIDEOS_LIBRARY_PATH + "Dolphins.dll").length());
		assertEquals(Utils.VIDEOS_LIBRARY_PATH + "Dolphins.dll",
				PreferenceConnector.readString(activity, "KEY", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aLockedVideoOffersThePaidVersion() {
		VideosListFromServer activity = tap(2);
		assertEquals("To get these videos, download Waterfall Video Wallpapers Ace",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertFalse(new File(Utils.VIDEOS_LIBRARY_PATH + "Reef.dll").exists());
		// The list stays open behind the alert.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aServiceOutOfReachShowsTheEmptyText() throws Exception {
		String getVideosJsonURL = Utils.getVideosJsonURL;
		// Binding and then closing gives a port nothing listens on, so the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Utils.getVideosJsonURL = "http://127.0.0.1:" + closed.getLocalPort() + "/GetVideosList/";
		try {
			VideosListFromServer activity = Robolectric.setupActivity(VideosListFromServer.class);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		} finally {
			Utils.getVideosJsonURL = getVideosJsonURL;
		}
	}
}
