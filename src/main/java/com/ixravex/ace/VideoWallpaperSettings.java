/*
 * Settings screen for a video wallpaper, with its preferences bound to the
 * "videowallpapersettings" file. When online at start, a background task fetches a message token
 * from a web service. If the token differs from the one MyApplication reads from "tokenPrefs", the
 * task shows it in a dialog and saves it there. Click listeners send the wallpaper-list entry to a
 * local or server list, confirm a bulk download and show a license dialog. The RapidCheck box is
 * also saved to this activity's own preferences on pause and restored on resume.
 */
package com.ixravex.ace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.widget.Toast;

import com.ixravex.ace.app.MyApplication;
import com.ixravex.ace.downloadallvideos.DownloadAllVideos;
import com.ixravex.ace.utils.Utils;
import com.ixravex.ace.videoslist.ExistingVideosList;
import com.ixravex.ace.videoslist.VideosListFromServer;
import com.ixravex.ace.webprocess.ProcessPostService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParserException;

public class VideoWallpaperSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	CheckBoxPreference RapidCheckBoxPreference;
	String[] videoNameInArrayFromSDCard;
	private int noOfVideosInSdcard;
	Intent intent;	
	public String typeOfVideoSmallOrLargeOrXLarge, videoName,
			thumbLink, videoLink, isActive;
	public int deviceResolution;

	public URL url;
	public URLConnection urlConnection;

	File videoFolderPathInSDCard;
	String savedToken = "", result = null, token = "";
	public BufferedReader in;
	private String line, response;
	int first = 0;
	public static String blankVideo = "RANDOM_NAME102344df@@#%";
	public static String TAG = "VideoSettings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.master_bg);
		// Must come before addPreferencesFromResource so the inflated preferences read and write
		// this named file rather than the default one.
		getPreferenceManager().setSharedPreferencesName("videowallpapersettings");
		addPreferencesFromResource(R.xml.video_settings);

		deviceResolution = Utils.deviceResolution(VideoWallpaperSettings.this);

		videoFolderPathInSDCard = new File(Utils.VIDEOS_LIBRARY_PATH);

		// The token task is started only when a connection exists, so offline starts show no
		// progress dialog and no message.
		if (Utils.checkInternet(getBaseContext())) {
			new MessageServiceAsuncTask().execute();

		}
		getListView().setDivider(null);
		// Paired with the unregister call in onDestroy; the listener itself does nothing.
		getPreferenceManager().getSharedPreferences().
		registerOnSharedPreferenceChangeListener(VideoWallpaperSettings.this);

		// Kept in a field because the list click handler, onPause and onResume all read or set
		// this box.
		RapidCheckBoxPreference = (CheckBoxPreference) findPreference("RapidCheck");
		RapidCheckBoxPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Returning false leaves the click unhandled, so the framework carries on
						// with its normal preference handling.
						return false;
					}

				});

		final PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("aliveWallpaperList");
		preferenceScreen
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Routing: offline goes to ExistingVideosList with a toast; online with
						// RapidCheck ticked also goes to ExistingVideosList; online and unticked
						// goes to VideosListFromServer.
						if (!Utils
								.checkInternet(VideoWallpaperSettings.this
										.getBaseContext())) {
							// Show toast no connection available
							mShowLongToast("No Network Connection.Set wallpaper from existing videos.");
							intent = mGetIntent(
									getBaseContext(),
									ExistingVideosList.class);
						} else {

							if (RapidCheckBoxPreference.isChecked()) {
								intent = mGetIntent(
										getBaseContext(),
										ExistingVideosList.class);
							} else {
								intent = mGetIntent(getBaseContext(),
										VideosListFromServer.class);
							}

						}

						startActivity(intent);
						// Closing the settings screen lets the chosen list replace it rather than
						// sit above it.
						VideoWallpaperSettings.this.finish();
						return true;
					}
				});

		Preference downloadAllVideos = findPreference("download_all_videos_button");

		downloadAllVideos
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The confirmation dialog is offered only when online; otherwise a plain
						// alert explains why nothing happens.
						if (Utils
								.checkInternet(VideoWallpaperSettings.this.getBaseContext())) {
							showDialog_Download();
						} else {
							Utils.showDialog(VideoWallpaperSettings.this, "Alert",
									"No Network Connection.");
						}

						return false;
					}

					private void showDialog_Download() {
						final AlertDialog alertDialog = new AlertDialog.Builder(
								VideoWallpaperSettings.this).create();

						alertDialog.setIcon(android.R.drawable.ic_dialog_info);

						alertDialog
								.setTitle("Find fast & free internet connection");
						
						alertDialog
								.setMessage("All videos will be downloaded in one go. This could take a while, but only needs doing once.");

						// The Yes button only constructs DownloadAllVideos with this activity; no
						// reference to it is kept here.
						alertDialog.setButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new DownloadAllVideos(VideoWallpaperSettings.this);
									}
								});
						alertDialog.setButton2("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										alertDialog.cancel();
									}
								});
						alertDialog.show();

					}
				});

		PreferenceScreen aboutApplication = (PreferenceScreen) findPreference("License");
		aboutApplication
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						showDialog(VideoWallpaperSettings.this);
						return false;
					}

					public void showDialog(Context context) {
						final AlertDialog alertDialog = new AlertDialog.Builder(
								context).create();
						alertDialog.setTitle("Ocean Alive Video Wallpaper +");

						String section1 = "Copyright 2012. All rights reserved. For help and support visit <HTML><BODY <align=\"justify\" bgColor=\"black\" textColor=\"blue\"><font color=\"blue\"><a href= www.support-site.example> www.support-site.example </a><br/></font>  </BODY></HTML>";
						String text = "By installing and using this application, you agree to the following terms and conditions: <br/><br/>The software is provided as it is, without any warranty, express or implied, including but not limited to the warranties of merchantability, fitness for a particular  purpose and non-infringement. The author shall not be liable for any claim, damages or other liability, whether this be in action of contract, tort or otherwise,deriving from, out of or linked to the application.";
						// The two strings are joined and rendered as HTML, so the break tags
						// become line breaks and the anchor becomes styled link text.
						alertDialog.setMessage(Html.fromHtml(section1 + text));
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alertDialog.show();

					}

				});
	}

	private Intent mGetIntent(Context context, Class<?> name) {
		return new Intent(context, name);
	}
	
	
	protected void mShowLongToast(String message) {
		Toast.makeText(VideoWallpaperSettings.this, message,
				Toast.LENGTH_LONG).show();
	}

	private void mShowSmallToast(String message) {
		Toast toast = Toast.makeText(getBaseContext(), message,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved here so the box state survives leaving the screen; commit writes it synchronously
		// before the pause finishes.
		saveCheckBoxState(RapidCheckBoxPreference.isChecked());
	}

	/**
	 * The stored value is read straight from the checkbox, under key "check" in the
	 * activity-private preferences returned by getPreferences.
	 */
	private void saveCheckBoxState(boolean b) {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("check", RapidCheckBoxPreference.isChecked());
		editor.commit();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Overrides whatever the preference framework loaded for the box with the value saved in
		// onPause; on first run the default is false, so the box starts unticked.
		RapidCheckBoxPreference.setChecked(loadCheckBoxState());
		

	}

	private boolean loadCheckBoxState() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		return preferences.getBoolean("check", false);

	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy pairs with the registration in onCreate.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	// Token from Webservice

	private void messagingService() throws XmlPullParserException, IOException {
		// When offline the token field keeps its previous value, because no assignment happens.
		if (Utils.checkInternet(getBaseContext())) {
			token = mGetTokenFromWebService();

		}
	}

	/**
	 * The request URL is Utils.getTokenURL with the app key appended; the parsed result is stored
	 * in the result field as well as returned.
	 */
	private String mGetTokenFromWebService() throws XmlPullParserException,
			IOException {
		result = ProcessPostService.parseTokenService(Utils.getTokenURL
				+ "YOUR_APP_KEY");

		return result;
	}

	/**
	 * Writes the same file and key that MyApplication.getToken reads, so the next comparison sees
	 * this token and its dialog is not shown again.
	 */
	private void saveTokenInPreferences(String newToken) {
		SharedPreferences tokenPrefs = getSharedPreferences(
				"tokenPrefs", MODE_PRIVATE);

		SharedPreferences.Editor editor = tokenPrefs.edit();
		editor.putString("token", newToken);
		editor.commit();
	}

	private void showDialogWithMessageToken(String newToken) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			    	VideoWallpaperSettings.this);
				// set title
			    alertDialogBuilder.setTitle("Message from Alive team");
			 
				// set dialog message
				alertDialogBuilder
					.setMessage(newToken)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, close
							// the dialog
							dialog.cancel();
						}
					  });
				 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
	}

	// ****************Messaging Service Class*******************//
	public class MessageServiceAsuncTask extends
			AsyncTask<String, String, String> {
		/**
		 * Created in onPreExecute on the UI thread and dismissed in onPostExecute; it cannot be
		 * dismissed by touching outside it.
		 */
		private ProgressDialog _progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			_progressDialog = new ProgressDialog(VideoWallpaperSettings.this);

			_progressDialog.setMessage("Loading...");
			_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_progressDialog.setCanceledOnTouchOutside(false);

			_progressDialog.show();
		}

		/**
		 * Runs off the UI thread and writes the outer token field; parse or IO errors are printed
		 * and swallowed, leaving the token unchanged.
		 */
		@Override
		protected String doInBackground(String... params) {
			// Call service
			
			try {
				messagingService();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// The result parameter is always null here; the outcome is read from the outer token
			// field instead.
			super.onPostExecute(result);
			if (_progressDialog.isShowing()) {
				
				_progressDialog.dismiss();
			}

			// The null guard keeps the equalsIgnoreCase call below from throwing.
			if (token != null) {
				// Show the message only when it differs from the saved one
				MyApplication myApp = (MyApplication) getApplicationContext();
				// getToken returns null when nothing is saved, and equalsIgnoreCase(null) is
				// false. So the first token received is always shown and saved.
				savedToken = myApp.getToken();

				// The comparison ignores case, so a token that differs only in letter case from
				// the saved one is neither shown nor saved.
				if (!token.equalsIgnoreCase(savedToken)) {
					
					showDialogWithMessageToken(token);
					saveTokenInPreferences(token);
				}

			}
		
		}

	}
	

}
