package com.bravalor.jokerly.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image and puts it on whichever target is set: an image view, an image button, or
 * a layout's background. The result is the bitmap, or null when the download failed.
 */
public class DownloadImagesTask extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = "DownloadImagesTask";

	public ImageView imageView;
	public ImageButton imageButton;
	public RelativeLayout relativeLayout;

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, urls[0] + ": HTTP " + conn.getResponseCode());
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			Log.e(TAG, urls[0] + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) return;
		if (imageView != null) imageView.setImageBitmap(bitmap);
		if (imageButton != null) imageButton.setImageBitmap(bitmap);
		if (relativeLayout != null) relativeLayout.setBackground(new BitmapDrawable(relativeLayout.getResources(), bitmap));
	}
}
