/*
 * Tests the list of videos already on the card. It names each .dll file without its suffix, a tap
 * stores that file's path under KEY and closes the list, and an empty card shows the empty view.
 */
package com.ixravex.ace.videoslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravex.ace.R;
import com.ixravex.ace.TestDevice;
import com.ixravex.ace.preferences.PreferenceConnector;
import com.ixravex.ace.utils.Utils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExistingVideosListTest {

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
	}

	/* The names the list shows, one row after another */
	static String shownNames(ListView list) {
		// Each row is built fresh with no view to reuse and its vedioName text is taken; the
		// trailing space is trimmed, giving for example "Coral Lighthouse".
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.append(((TextView) row.findViewById(R.id.vedioName)).getText()).append(" ");
		}
		return names.toString().trim();
	}

	@Test
	public void aTapSetsTheVideoOnTheCard() throws Exception {
		// Empty files are enough, since only the names are listed.
		new File(Utils.VIDEOS_LIBRARY_PATH + "Coral.dll").createNewFile();
		new File(Utils.VIDEOS_LIBRARY_PATH + "Lighthouse.dll").createNewFile();
		ExistingVideosList activity = Robolectric.setupActivity(ExistingVideosList.class);
		assertEquals("Coral Lighthouse", shownNames(activity.getListView()));

		// Row 1 is Lighthouse, the second name shown.
		shadowOf(activity.getListView()).performItemClick(1);
		assertEquals(Utils.VIDEOS_LIBRARY_PATH + "Lighthouse.dll",
				PreferenceConnector.readString(activity, "KEY", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyCardShowsTheEmptyText() {
		ExistingVideosList activity = Robolectric.setupActivity(ExistingVideosList.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}
}
