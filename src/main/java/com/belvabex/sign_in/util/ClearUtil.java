/*
 * Empties the external and internal cache folders on a background thread and reports the start and
 * end of the work to a listener on the main thread. The listener must be set before execute() for
 * onPreClear to run. The two folders themselves are kept; only what they hold is deleted.
 */
package com.belvabex.sign_in.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the contents of both cache folders in the background; the folders themselves stay.
 */
public class ClearUtil extends AsyncTask<Void, Void, Void> {

	public interface OnClearListener {
		void onPreClear();

		void onPostClear();
	}

	private File mExternalCacheDir;
	private File mCacheDir;
	private OnClearListener mClearListener;

	public ClearUtil(Context context, File externalCacheDir, File cacheDir) {
		mExternalCacheDir = externalCacheDir;
		mCacheDir = cacheDir;
	}

	public void setClearListener(OnClearListener listener) {
		mClearListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (mClearListener != null) {
			mClearListener.onPreClear();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		deleteContents(mExternalCacheDir);
		deleteContents(mCacheDir);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mClearListener != null) {
			mClearListener.onPostClear();
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// A directory's own contents go first, because File.delete removes only an empty
			// directory.
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}
}
