package com.ixravex.ace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.widget.ListView;

import com.android.internal.os.HandlerCaller;
import com.ixravex.ace.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInService;

/* The device's part in the tests: the stand-in service where the build points Utils, and an SD card */
public class TestDevice {

	/**
	 * This is static, so one server serves every test in the JVM and the port in build_url is
	 * bound only once.
	 */
	private static HttpServer service;

	/* Starts the stand-in once, mounts an empty SD card, and runs AsyncTasks where they are started */
	public static void setUp() throws IOException {
		if (service == null) {
			// When the service is already running, it is reused as is.
			service = StandInService.start(new URL(Utils.build_url).getPort(), new File("stubs/sample"), false);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only the plain files in each folder are deleted. A subfolder that still has files in it
		// stays.
		for (String path : new String[] { Utils.VIDEOS_LIBRARY_PATH, Utils.THUMBS_LIBRARY_PATH }) {
			File[] files = new File(path).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			// The folder is created again here in case it has never existed.
			new File(path).mkdirs();
		}
		// AsyncTasks now run to the end inside execute(), so a test sees their results without
		// waiting.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/* Runs the job with the videos list from a stand-in that streams every reply with no Content-Length */
	public static void withStreamedReplies(Runnable job) throws IOException {
		// Port 0 takes any free port, so this server runs beside the shared one.
		HttpServer streamed = StandInService.start(0, new File("stubs/sample"), true);
		String getVideosJsonURL = Utils.getVideosJsonURL;
		Utils.getVideosJsonURL = "http://127.0.0.1:" + streamed.getAddress().getPort() + "/GetVideosList/";
		try {
			job.run();
		} finally {
			// The URL is restored even when the job throws, so later tests use the shared service.
			Utils.getVideosJsonURL = getVideosJsonURL;
			streamed.stop(0);
		}
	}

	/*
	 * The wallpaper host's part: WallpaperManager can't load under Robolectric 4.18.1 on SDK 35,
	 * so the engine gets the host's message caller by hand, then is created and made visible
	 */
	public static WallpaperService.Engine showEngine(VideoLiveWallpaper service) {
		WallpaperService.Engine engine = service.onCreateEngine();
		// The caller's callback ignores every message, so the engine can only be driven by the
		// direct calls below.
		ReflectionHelpers.setField(engine, "mCaller",
				new HandlerCaller(service, Looper.getMainLooper(), message -> {}, true));
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		return engine;
	}

	/* A user's tap on the row of the preference with that key or title */
	public static void tap(PreferenceActivity activity, String keyOrTitle) {
		ListView list = activity.getListView();
		// Every row whose key or title matches is clicked, not just the first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference preference = (Preference) list.getAdapter().getItem(i);
			if (keyOrTitle.equals(preference.getKey()) || keyOrTitle.equals(String.valueOf(preference.getTitle()))) {
				shadowOf(list).performItemClick(i);
			}
		}
		// This runs the work the clicks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
