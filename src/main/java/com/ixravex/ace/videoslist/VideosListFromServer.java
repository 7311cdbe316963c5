package com.ixravex.ace.videoslist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravex.ace.R;
import com.ixravex.ace.app.MyApplication;
import com.ixravex.ace.lazylist.LazyAdapter;
import com.ixravex.ace.log.VideoLog;
import com.ixravex.ace.preferences.PreferenceConnector;
import com.ixravex.ace.thumbstore.ThumbsStore;
import com.ixravex.ace.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the video list from the server, shows it, and either sets a saved video as the wallpaper
 * or downloads it first. Every path that picks a video ends by finishing this activity.
 */
public class VideosListFromServer extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener {

	/** ListView */
	ListView listView;
	LazyAdapter lazyAdapter;
	TextView empty;

	/** Progress Dialog */
	private ProgressDialog progressDialog;

	/** Video name */
	String videoName;
	/** Video link url */
	String videoLink;
	/** Video thumb link */
	String thumbLink;
	/** Is Video Active */
	String isActive;

	/** Videos List Log Variables */
	String video_name;
	String isactive;

	/** Intent */
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view);

		/** Clear the keep-screen-on flag and dismiss the keyguard */
		mClearKeepScreenOnAndDismissKeyguard();

		/** Get Error Text View */
		empty = (TextView) findViewById(R.id.empty);

		/** Check whether the app is the free version */
		MyApplication mApplication = (MyApplication) getApplicationContext();
		// Set before any list or adapter code reads Utils.isFree.
		Utils.isFree = mApplication.getIsFreeResult();

		/** Device resolution decides which size of videos is requested */
		deviceResolution = Utils.deviceResolution(this);

		/**
		 * Videos Folder has got videos which are already downloaded in SDCard
		 */
		videoFolderPathInSDCard = new File(Utils.VIDEOS_LIBRARY_PATH);

		/** Initialize List View instance */
		listView = getListView();
		/** Remove Divider line */
		getListView().setDivider(null);

		/** Get List of Videos From Server */
		mGetListOfVideos();

	}

	private void mGetListOfVideos() {

		// Without a network the list cannot load, so the user is sent to the videos already saved
		// and this screen closes.
		if (!Utils.checkInternet(getBaseContext())) {
			mShowLongToast("No Network Connection.Set wallpaper from existing videos.");
			intent = mGetIntent(VideosListFromServer.this,
					ExistingVideosList.class);
			startActivity(intent);
			finish();
		} else {
			// Kept in a field because the loading dialog's cancel listener cancels this same task.
			asyncParseJson = new AsyncParseJson(); // AsyncTask instance
			asyncParseJson.execute();
		}
	}

	private Intent mGetIntent(VideosListFromServer videosListFromServer,
			Class<?> mClass) {
		return new Intent(videosListFromServer, mClass);
	}

	private void mShowLongToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private void mShowSmallToast(String message) {
		Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
	}

	private void mClearKeepScreenOnAndDismissKeyguard() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	AsyncToDownloadVideos asyncToDownloadVideos_Obj;
	AsyncParseJson asyncParseJson;
	String videoURL;
	File videoFolderPathInSDCard;
	String videoFileName;
	int deviceResolution;

	/** Arraylist to hold VideoLog.java objects */
	ArrayList<VideoLog> arrayListTypeOfVideoLog = new ArrayList<VideoLog>();

	/** Copy Downloaded file names */
	String[] videoNameInArrayFromSDCard;

	/**
	 * 
	 * Asynctask to parse Json data
	 */
	public class AsyncParseJson extends AsyncTask<String, String, String> {
		private ProgressDialog _progressDialog;

		/** Clear keep-screen-on flag and show loading dialog */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mClearKeepScreenOn();

			mSetProgressDialog();
		}

		private void mSetProgressDialog() {

			_progressDialog = new ProgressDialog(VideosListFromServer.this);
			_progressDialog.setMessage("Loading...");
			_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_progressDialog.setCanceledOnTouchOutside(false);
			_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					// Back can still cancel the dialog; only touches outside it are blocked.
					asyncParseJson.cancel(true);
					empty.setVisibility(View.VISIBLE);
				}
			});

			_progressDialog.show();
		}

		/** Get Device type */
		String typeOfVideoSmallOrLargeOrXLarge = "";

		URLConnection urlConnection = null;
		BufferedReader in = null;
		String response = "";
		String line = "";
		URL url = null;

		/** Get JSON Data from Server */
		@Override
		protected String doInBackground(String... params) {

			try {
				/** Get Device type */
				mGetDeviceType();
				/** Get Video Links Json Object array from server */
				mGetFinalUrl();
				/** Get Response From Server */
				mGetResponseFromServer();
				/** Parse Response from Server */
				mParseResponse();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			_progressDialog.dismiss();
			mSetLazyAdapter();
			// An empty response means the fetch failed or was cancelled. The adapter is still set,
			// with whatever was parsed.
			if (response.equals("")) {
				empty.setVisibility(View.VISIBLE);
			}
		}

		/** Parse Json Data */
		private void mParseResponse() throws JSONException {

			JSONObject jasonOnj = new JSONObject(response);
			// A reply without "Table" throws here. Items parsed before a bad entry stay in the
			// list and are still shown.
			JSONArray jsonArray = jasonOnj.getJSONArray("Table");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jasonOnj2 = jsonArray.getJSONObject(i);
				videoName = jasonOnj2.getString("VideoName");
				videoLink = jasonOnj2.getString("VideoLink");
				thumbLink = jasonOnj2.getString("ThumbnailLink");
				isActive = jasonOnj2.getString("IsActive");

				mSaveThumbsInToSDCard();

				VideoLog videoLog = new VideoLog();
				// The list and the SD card file name carry ".dll", so later lookups and the saved
				// path use this form.
				videoLog.setVideoName(videoName + ".dll");
				videoLog.setVideoLink(videoLink);
				videoLog.setThumbLink(thumbLink);
				videoLog.setIsActive(isActive);

				arrayListTypeOfVideoLog.add(videoLog);
			}

		}

		/**
		 * Save thumb images to the SD card
		 * 
		 */
		private void mSaveThumbsInToSDCard() {

			// ThumbsStore takes its input through static fields, so each set and save must run as
			// one step and never overlap another.
			ThumbsStore.thumbURL = thumbLink;
			// The thumb is stored under the name without ".dll", because the suffix is only added
			// further down.
			ThumbsStore.thumbName = videoName;
			ThumbsStore.SaveThumbIntoSDcard();

		}

		private void mGetResponseFromServer() throws IOException {
			urlConnection = url.openConnection();
			in = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream()));
			while ((line = in.readLine()) != null) {
				// Only the last line read survives, cut from its first "{" up to the last
				// "</GetVideosListResult>". A line missing either marker throws, which stops the
				// read, and response stays "" unless an earlier line already set it.
				response = line.substring(line.indexOf("{"),
						line.lastIndexOf("</GetVideosListResult>"));
				Log.i("response~~~~~~~~~", response);
			}
		}

		private void mGetFinalUrl() throws MalformedURLException {

			/** Get List Of Videos From Server with Url */
			url = new URL(Utils.getVideosJsonURL
					+ typeOfVideoSmallOrLargeOrXLarge + "/" + "yes" + "/"
					+ "YOUR_APP_ID");

			Log.d("URL_parse_list", Utils.getVideosJsonURL
					+ typeOfVideoSmallOrLargeOrXLarge + "/" + "yes" + "/"
					+ "YOUR_APP_ID");
		}

		private void mGetDeviceType() {

			// Only "small" or "large" is ever requested, with 1500 itself counting as small.
			if (deviceResolution <= 1500)
				typeOfVideoSmallOrLargeOrXLarge = "small";
			else
				typeOfVideoSmallOrLargeOrXLarge = "large";

		}

		private void mSetLazyAdapter() {

			lazyAdapter = new LazyAdapter(VideosListFromServer.this,
					deviceResolution, arrayListTypeOfVideoLog);
			listView.setAdapter(lazyAdapter);
			listView.setOnItemClickListener(VideosListFromServer.this);

		}

	}

	/** Clear the keep-screen-on flag */
	private void mClearKeepScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();

		try {
			// progressDialog stays null until a download starts; the catch covers leaving before
			// that.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	int countPercentDownload = 0;

	/** Download videos which are not in the videos folder from the server */
	public class AsyncToDownloadVideos extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			mClearKeepScreenOn();
			mSetProgressDialog();
		}

		/** Progress Dialog to display download percentage */
		private void mSetProgressDialog() {
			progressDialog = new ProgressDialog(VideosListFromServer.this);
			progressDialog.setMessage("Downloading...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					asyncToDownloadVideos_Obj.cancel(true);
					mShowSmallToast("Download Interrupted");
				}
			});

			progressDialog.setButton("Cancel",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							asyncToDownloadVideos_Obj.cancel(true);
							mShowSmallToast("Download Interrupted");
						}
					});

			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				URL url = new URL(videoURL);
				URLConnection conection = url.openConnection();
				conection.connect();

				File videoFolderPathInSDCard = new File(
						Utils.VIDEOS_LIBRARY_PATH);

				if (!videoFolderPathInSDCard.exists()) {
					videoFolderPathInSDCard.mkdirs();
				}

				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());

				OutputStream output = new FileOutputStream(new File(
						videoFolderPathInSDCard, videoFileName));

				// Copies in 5 KB chunks, updating the progress bar after each one.
				byte data[] = new byte[5 * 1024];
				long total = 0;
				int count;

				while ((count = input.read(data)) != -1) {

					if (isCancelled()) {
						// On cancel, the partial file is removed before leaving the loop, so
						// countPercentDownload stays under 100.
						new File(videoFolderPathInSDCard, videoFileName)
								.delete();
						break;
					}
					total += count;
					progressDialog
							.setProgress((int) ((total * 100) / lenghtOfFile));

					/** Countpercentdownload should be 100 before download finish */
					countPercentDownload = (int) ((total * 100) / lenghtOfFile);

					output.write(data, 0, count);
				}
				/** With no length from the server, a stream that ends is the whole video */
				if (lenghtOfFile < 0)
					countPercentDownload = 100;

				output.flush();
				output.close();
				input.close();

			} catch (Exception e) {

				e.printStackTrace();
				progressDialog.cancel();
				/** If downloading fails videofile from sdcard will be deleted */
				File videoFolderPathInSDCard = new File(
						Utils.VIDEOS_LIBRARY_PATH);
				new File(videoFolderPathInSDCard, videoFileName).delete();
				/** Previous Video will be set if downloading Fails */
				PreferenceConnector.writeString(VideosListFromServer.this,
						"KEY", Utils.VIDEOS_LIBRARY_PATH
								+ currentVideoName);

			}
			return null;
		}

		@Override
		public void onProgressUpdate(String... values) {

			super.onProgressUpdate(values);
			progressDialog.setProgress(Integer.valueOf(values[0]));

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Only a full 100 counts as a finished download; anything less deletes the file. A
			// cancelled task gets onCancelled instead of this method, so a cancel neither finishes
			// the activity nor reaches this cleanup.
			if (countPercentDownload == 100) {
				/** If downloading is done set the selected videowall paper */
				PreferenceConnector.writeString(VideosListFromServer.this,
						"KEY", Utils.VIDEOS_LIBRARY_PATH
								+ video_name);
			} else {
				File videoFolderPathInSDCard = new File(
						Utils.VIDEOS_LIBRARY_PATH);
				new File(videoFolderPathInSDCard, videoFileName).delete();
			}

			/** Finish after downloading file */
			finish();

		}
	}

	/** Get fileNames list of existing videos from sdcard */
	String[] filesInFolder;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		video_name = arrayListTypeOfVideoLog.get(position).getvideoName();

		// if videoFolderPathInSDCard doesn't exist make directory
		if (!videoFolderPathInSDCard.exists()) {
			videoFolderPathInSDCard.mkdirs();
		}

		/** Get fileNames list of existing videos from sdcard */
		filesInFolder = videoFolderPathInSDCard.list();

		/** which position is active || which position is not active */
		isactive = arrayListTypeOfVideoLog.get(position).getIsActive();

		/** Get current videoName from SharedPrefs */
		currentVideoUri = PreferenceConnector.readString(this,
				"KEY", Utils.VIDEOS_LIBRARY_PATH + "Lighthouse.dll");
		/** Get current videoName in SD card */
		currentVideoName = currentVideoUri
				.substring(currentVideoUri.lastIndexOf("/"));

		mDownloadOrSetVideoWallpaer(position);
	}

	/** Current Video Name in End of path includes '/' */
	String currentVideoName = "";
	String currentVideoUri = "";

	private void mDownloadOrSetVideoWallpaer(int position) {

		// An active video that is already on the card becomes the wallpaper at once, with no
		// download.
		if ((Arrays.asList(filesInFolder).contains(video_name) || Arrays
				.asList(filesInFolder).contains(video_name + ".dll"))
				&& isactive.equalsIgnoreCase("true")) {

			/** If file exists already put into Shared Preferences */
			PreferenceConnector.writeString(this, "KEY",
					Utils.VIDEOS_LIBRARY_PATH + video_name);

			finish();

		} else /** If file doesn't exists already download it */{

			videoURL = arrayListTypeOfVideoLog.get(position).getVideoLink();
			videoFileName = arrayListTypeOfVideoLog.get(position).getvideoName();

			// Canonical paths resolve ".." and links. The separator added to the base keeps a
			// sibling folder with the same prefix from passing. A null name or an IOException also
			// rejects the item, and nothing is downloaded.
			if (!isInsideFolder(videoFolderPathInSDCard, videoFileName)) {
				return;
			}

			mDownloadHere();

		}

	}

	/** Check that a file name resolves to a file inside the given folder */
	private boolean isInsideFolder(File folder, String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			String base = folder.getCanonicalPath() + File.separator;
			String target = new File(folder, fileName).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/** Download Selected Video */
	private void mDownloadHere() {

		if (Utils.checkInternet(getBaseContext())) {
			if (isactive.equalsIgnoreCase("true")
					&& !Arrays.asList(filesInFolder).contains(video_name)
					&& !Arrays.asList(filesInFolder)
							.contains(video_name + ".dll")) {
				asyncToDownloadVideos_Obj = new AsyncToDownloadVideos();
				asyncToDownloadVideos_Obj.execute(); // call do in background
				// method
			} else /** Locked video: offer the paid version */{
				// Reached for inactive videos, and for active ones already on the card.
				showDialog(getBaseContext());
			}
		}

		else {

			mShowLongToast("No network connection. Set wallpapers from existing videos.");
			intent = mGetIntent(VideosListFromServer.this,
					ExistingVideosList.class);
			startActivity(intent);
			finish();

		}
	}

	private void showDialog(Context baseContext) {

		new AlertDialog.Builder(this)
				.setTitle("Choose an option")
				.setMessage(
						"To get these videos, download Waterfall Video Wallpapers Ace")
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								/** Go to play store to download paid Version */
								downloadProVersion();
								dialog.cancel();
							}

							private void downloadProVersion() {
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW)
										.setData(Uri
												.parse("market://details?id=com.waterfall.paid"));
								startActivity(goToMarket);
							}
						}).setNegativeButton("NO", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				}).show();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

}
