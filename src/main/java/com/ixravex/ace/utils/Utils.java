package com.ixravex.ace.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixravex.ace.VideoWallpaperSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Utils {

	public static final String THEME = "Oceans4719"; /*Theme code sent along with the promo code*/
	public static String DEV = "http://staging.example/VideoUploaderservice/Android/AndroidService.svc/";
	public static String LIVE = "http://services.example/webservices/Android/AndroidService.svc/";
	/**
	 * The endpoint URLs below are built from this value once, at class load, so changing it later
	 * does not change them.
	 */
	public static String build_url = System.getProperty("ace.build_url", LIVE); /*A run off the device points it at the stand-in*/
	public static final String Free = "yes";		/*Server reply for a valid promo code*/	
	/**
	 * Not stored here; it is "no" again each time the process starts.
	 */
	public static String isFree = "no";		/*Holds the last promo code verification result*/
	// Timeout for json web connection
	private static final int TIMEOUT_CONNECTION = 10000; // 10 seconds
	/**
	 * One client is shared by all requests and created on first use.
	 */
	private static HttpClient client = null;

	// Active and inactive video lists
	public static ArrayList<String> activeVideosListOnServer = new ArrayList<String>();
	public static ArrayList<String> inActiveVideosListOnServer = new ArrayList<String>();

	// Web service endpoints
	public static String verifyCodeJsonURL = build_url+"VerifyCode/";
	public static String getVideosJsonURL = build_url+"GetVideosList/";
	public static String getTokenURL = build_url+"GetMessageDetails/";
	
	public static String VIDEOS_LIBRARY_PATH = Environment.getExternalStorageDirectory() + "/Library/Library_O/Library_O/"; /*Videos Folder in SD card*/
	public static String THUMBS_LIBRARY_PATH = Environment.getExternalStorageDirectory() + "/Library/Library_O/Thumbs_O/"; /*Thumbnails Folder in SD card*/
	public static String OLD_LIBRAY_PATH = Environment.getExternalStorageDirectory() + "/AliveWallpaper"; /*Old videos Folder in SD card*/
 	/*
	 * Creating HTTP client and getting back the result in JSON format for the
	 * request
	 */
	public static String getResponse(String url, JSONObject jObj) {
		 if (client == null) 
		       client = new DefaultHttpClient();
		     // Sets only the connection timeout, 10000 ms. The socket read timeout is left as it
		     // is.
		     HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_CONNECTION);
		String json = null;
		HttpPost httpPost = new HttpPost(url);
		try {
			/* Posting the JSON object as a string */
			StringEntity se = new StringEntity(jObj.toString(), HTTP.UTF_8);
			se.setContentType("application/json");
			/* Setting the JSONifyed request as entity for the POST request */
			httpPost.setEntity(se);
			/* Sending the request */
			BasicHttpResponse httpResponse = (BasicHttpResponse) client
					.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			/* Getting the response in JSON format */
			json = EntityUtils.toString(httpEntity);

		} catch (ParseException e) {
			Log.e(" Parse Exception", e.getMessage());
		} catch (IOException e) {
			Log.e(" IO Exception", e.getMessage());
		}

		// Null when a parse or I/O error was caught, so callers must check for null.
		return json;
	}

	/*
	 * Method that checks whether internet connection is available or not.
	 */
	public static boolean checkInternet(Context cxt) {

		// True only when an active network exists and is connected or connecting. The later
		// branches only set false again, so every other case gives false.
		boolean flag = false;

		ConnectivityManager cm = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isConnectedOrConnecting()) {
			flag = true;
		} else if (info != null
				&& ((info.getState() == NetworkInfo.State.DISCONNECTED)
				|| (info.getState() == NetworkInfo.State.DISCONNECTING)
				|| (info.getState() == NetworkInfo.State.SUSPENDED))) {
			flag = false;
		} else if (info != null
				&& (info.getState() == NetworkInfo.State.UNKNOWN)) {
			flag = false;
		}

		return flag;
	}

	/*
	 * Method to convert inputstream to string. This is part of JSON PARSING
	 * (String to JSON and JSON to String)
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		String line = "";
		StringBuilder sb = new StringBuilder();

		// Decodes bytes as ISO-8859-1, so multibyte UTF-8 text becomes several characters. Every
		// line, the last included, gets a trailing "\n".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"iso-8859-1"));

		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}

		// The stream is closed here, so callers cannot read from it afterwards.
		is.close();

		return sb.toString();
	}

	/* Displaying alert dialog for invalid promo code */
	public static AlertDialog showDialog(Context context, String title,
			String message) {

		// The OK button only dismisses. The dialog is shown before it is returned, so the context
		// must be a live Activity.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Showing Alert Message
		alertDialog.show();

		return alertDialog;
	}

	/**
	 * Returns width plus height in pixels, not their product: 720 by 1280 gives 2000. The context
	 * must be an Activity or the cast fails.
	 */
	public static int deviceResolution(Context context) {
		int sum = 0;
        DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Log.d("~~~Deviceresolution~~~~", width+" by "+ height);
		sum = width+height;    
		return sum;
    }
	/**
	 * Same sum as deviceResolution, but it takes the settings activity directly, so no cast is
	 * needed.
	 */
	public static int mDeviceResolution(VideoWallpaperSettings mBaseContext) {
		int sum = 0;
        DisplayMetrics dm = new DisplayMetrics();
        mBaseContext.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Log.d("~~~Deviceresolution~~~~", width+" by "+ height);
		sum = width+height;    
		return sum;
    }
	
}
