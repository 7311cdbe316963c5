/*
 * Downloads, in one background pass, every active video from the server list that is not yet in
 * the videos folder, and reports how many finished. The constructor reads the device resolution
 * and starts the task at once, so creating the object is the whole call. onPreExecute shows a
 * horizontal progress dialog. doInBackground fetches the list, saves each thumbnail through
 * ThumbsStore's static fields and streams each video, publishing name and percent to
 * onProgressUpdate. onPostExecute closes the dialog and toasts countOfDownloadedVideos.
 */
package com.ixravex.ace.downloadallvideos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixravex.ace.thumbstore.ThumbsStore;
import com.ixravex.ace.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/** Downloads every active video that is not in the SD card yet, in one go */
public class DownloadAllVideos {

	Activity activity;
	int deviceResolution;
	private ProgressDialog progressDialog;
	/**
	 * Only doInBackground raises this, once per video whose download returns true, and
	 * onPostExecute reads it after that work ends.
	 */
	int countOfDownloadedVideos = 0;

	public DownloadAllVideos(Activity activity) {
		this.activity = activity;
		// This is read before the task starts because mGetResponseFromServer picks the small or
		// large list from it.
		deviceResolution = Utils.deviceResolution(activity);
		new AsyncToDownloadAllVideos().execute();
	}

	private void mShowLongToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	public class AsyncToDownloadAllVideos extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Downloading...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				File videoFolderPathInSDCard = new File(Utils.VIDEOS_LIBRARY_PATH);
				if (!videoFolderPathInSDCard.exists()) {
					videoFolderPathInSDCard.mkdirs();
				}
				// Any failure here or in the loop (network, JSON parsing, a missing key) jumps to
				// the catch and ends the whole pass; videos saved before it stay counted.
				JSONArray jsonArray = new JSONObject(mGetResponseFromServer())
						.getJSONArray("Table");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String videoName = jsonObject.getString("VideoName");
					File videoFile = new File(videoFolderPathInSDCard, videoName + ".dll");
					// Skipped entries are inactive ones, names already present bare or as .dll,
					// and names that resolve outside the folder. For example, with the folder at
					// /sdcard/v the name ../x gives /sdcard/x.dll, which doesn't start with
					// /sdcard/v/ and so is skipped.
					if (!jsonObject.getString("IsActive").equalsIgnoreCase("true")
							|| new File(videoFolderPathInSDCard, videoName).exists()
							|| videoFile.exists()
							|| !videoFile.getCanonicalPath().startsWith(
									videoFolderPathInSDCard.getCanonicalPath() + File.separator)) {
						continue;
					}
					ThumbsStore.thumbURL = jsonObject.getString("ThumbnailLink");
					ThumbsStore.thumbName = videoName;
					ThumbsStore.SaveThumbIntoSDcard();

					if (mDownloadVideo(videoName, jsonObject.getString("VideoLink"), videoFile)) {
						countOfDownloadedVideos++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/** Same list and size rule as VideosListFromServer */
		private String mGetResponseFromServer() throws Exception {
			// A resolution of 1500 still asks for the small list; 1501 asks for the large one.
			String typeOfVideoSmallOrLargeOrXLarge = deviceResolution <= 1500 ? "small" : "large";
			URL url = new URL(Utils.getVideosJsonURL + typeOfVideoSmallOrLargeOrXLarge
					+ "/" + "yes" + "/" + "YOUR_APP_ID");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					url.openConnection().getInputStream()));
			String line, response = "";
			// Each line replaces the response, so only the last line counts: its text from the
			// first { up to the closing GetVideosListResult tag. A line missing either marker
			// makes substring throw, which ends the pass with nothing downloaded.
			while ((line = in.readLine()) != null) {
				response = line.substring(line.indexOf("{"),
						line.lastIndexOf("</GetVideosListResult>"));
			}
			in.close();
			return response;
		}

		/** A download that fails leaves no file behind; with no length from the server, one that ends is whole */
		private boolean mDownloadVideo(String videoName, String videoLink, File videoFile) {
			try {
				URLConnection conection = new URL(videoLink).openConnection();
				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(conection.getInputStream());
				OutputStream output = new FileOutputStream(videoFile);
				byte data[] = new byte[5 * 1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// total is a long, so total * 100 can't overflow an int; 1024 of 2048 bytes
					// gives 50, and with no length the bar stays at 0.
					publishProgress(videoName, String.valueOf(lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				// getContentLength gives -1 when no length was sent. So 2048 of 2048 bytes returns
				// true, -1 returns true, and 1024 of 2048 falls through to the delete.
				if (total == lenghtOfFile || lenghtOfFile < 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is reached on a short read or an exception; removing the partial file keeps the
			// exists check from skipping this video on the next pass.
			videoFile.delete();
			return false;
		}

		@Override
		public void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			progressDialog.setMessage("Downloading " + values[0] + "...");
			progressDialog.setProgress(Integer.valueOf(values[1]));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			mShowLongToast(countOfDownloadedVideos + " videos downloaded.");
		}
	}
}
