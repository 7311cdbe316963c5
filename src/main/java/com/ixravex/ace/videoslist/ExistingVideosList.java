/*
 * Shows the files found in the videos library folder as a list. onCreate reads the device
 * resolution and the folder path, then mGetListOfVideos fills arrayListTypeOfVideoLog in name
 * order, giving each entry a thumb uri, and hands the list to a LazyAdapter. List positions equal
 * the array's indices, so onItemClick takes the tapped entry by position, saves its full path
 * under the preference key "KEY", and closes the screen.
 */
package com.ixravex.ace.videoslist;

import android.app.ListActivity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravex.ace.R;
import com.ixravex.ace.lazylist.LazyAdapter;
import com.ixravex.ace.log.VideoLog;
import com.ixravex.ace.preferences.PreferenceConnector;
import com.ixravex.ace.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Lists the videos already in the SD card; a tap sets one as the wallpaper */
public class ExistingVideosList extends ListActivity implements
		AdapterView.OnItemClickListener {

	/** ListView */
	ListView listView;
	LazyAdapter lazyAdapter;
	TextView empty;

	/** Videos Folder in SDCard */
	File videoFolderPathInSDCard;
	int deviceResolution;

	/** Arraylist to hold VideoLog.java objects */
	ArrayList<VideoLog> arrayListTypeOfVideoLog = new ArrayList<VideoLog>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);

		empty = (TextView) findViewById(R.id.empty);
		deviceResolution = Utils.deviceResolution(this);
		videoFolderPathInSDCard = new File(Utils.VIDEOS_LIBRARY_PATH);

		listView = getListView();
		listView.setDivider(null);

		mGetListOfVideos();
	}

	/** Each video in the SD card, with its thumb saved under the video's name */
	private void mGetListOfVideos() {
		// File.list returns null when the folder is missing or unreadable; the loop is then
		// skipped, the list stays empty and the empty view is shown.
		String[] videoNameInArrayFromSDCard = videoFolderPathInSDCard.list();
		if (videoNameInArrayFromSDCard != null) {
			Arrays.sort(videoNameInArrayFromSDCard);
			for (String videoName : videoNameInArrayFromSDCard) {
				VideoLog videoLog = new VideoLog();
				videoLog.setVideoName(videoName);
				// The thumb path drops every ".dll" from the name, so "clip.dll" maps to
				// THUMBS_LIBRARY_PATH + "clip".
				videoLog.setThumbLink(Uri.fromFile(
						new File(Utils.THUMBS_LIBRARY_PATH
								+ videoName.replace(".dll", ""))).toString());
				videoLog.setIsActive("True");
				arrayListTypeOfVideoLog.add(videoLog);
			}
		}
		if (arrayListTypeOfVideoLog.isEmpty()) {
			empty.setVisibility(View.VISIBLE);
		}
		lazyAdapter = new LazyAdapter(this, deviceResolution,
				arrayListTypeOfVideoLog);
		listView.setAdapter(lazyAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saved with commit, so the value is stored before finish closes the screen.
		PreferenceConnector.writeString(this, "KEY", Utils.VIDEOS_LIBRARY_PATH
				+ arrayListTypeOfVideoLog.get(position).getvideoName());
		finish();
	}
}
