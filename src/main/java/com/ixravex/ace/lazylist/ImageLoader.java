package com.ixravex.ace.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixravex.ace.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/* Shows the stub at once, then the image at the url (http: or file:), loaded off the UI thread */
public class ImageLoader {

	final int stub_id = R.drawable.stub;
	/** Images loaded so far, by url */
	private Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	/** The url each view shows now: a recycled row gets a new one */
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(stub_id);
			new PhotoLoader(url, imageView).execute();
		}
	}

	public class PhotoLoader extends AsyncTask<String, String, Bitmap> {
		private String url;
		private ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				InputStream input = new URL(url).openStream();
				try {
					return BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
				if (url.equals(imageViews.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
}
