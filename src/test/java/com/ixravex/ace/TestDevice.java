package com.ixravex.ace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.ixravex.ace.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInService;

/* The device's part in the tests: the stand-in service where the build points Utils, and an SD card */
public class TestDevice {

	private static HttpServer service;

	/* Starts the stand-in once, mounts an empty SD card, and runs AsyncTasks where they are started */
	public static void setUp() throws IOException {
		if (service == null) {
			service = StandInService.start(new URL(Utils.build_url).getPort(), new File("stubs/sample"));
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String path : new String[] { Utils.VIDEOS_LIBRARY_PATH, Utils.THUMBS_LIBRARY_PATH }) {
			File[] files = new File(path).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			new File(path).mkdirs();
		}
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/* A user's tap on the row of the preference with that key or title */
	public static void tap(PreferenceActivity activity, String keyOrTitle) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference preference = (Preference) list.getAdapter().getItem(i);
			if (keyOrTitle.equals(preference.getKey()) || keyOrTitle.equals(String.valueOf(preference.getTitle()))) {
				shadowOf(list).performItemClick(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
