/*
 * Runs once when the process starts: it builds the preference store that Constants and APIClient
 * reach through the static getter, sets up the shared image loader, and records the screen height
 * in Constants.
 */
package com.belvabex.sign_in;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
	private static final String TAG = App.class.getSimpleName();

	private static PreferenceManager sPreferenceManager;

	@Override
	public void onCreate() {
		super.onCreate();
		sPreferenceManager = new PreferenceManager(this);

		// ImageLoader is a singleton that outlives this Application object, so it is set up once.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}

		// Constants.screenHeight stays 0 until this line runs.
		Constants.screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	public static PreferenceManager getPreferenceManager() {
		// Null until onCreate has run, since the field is only assigned there.
		return sPreferenceManager;
	}
}
