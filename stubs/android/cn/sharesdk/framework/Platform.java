/*
 * Stand-in for the ShareSDK sign-in service (cn.sharesdk), written for this project. It holds no
 * account of its own: only the platform users that a test sets with ShareSDK.setTestUser exist.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private PlatformActionListener mListener;
	private boolean mValid;
	private final PlatformDb mDb = new PlatformDb();

	public Platform(Context context) {
	}

	public abstract String getName();

	/** Key of the user's display name in the user info map. */
	protected abstract String getNicknameKey();

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return mValid;
	}

	public void removeAccount() {
		mValid = false;
		mDb.mUserId = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Reports, posted to the main thread, onComplete with the test user's info when one is set
	 * for this platform, onError otherwise. The account argument is ignored.
	 */
	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] user = ShareSDK.getTestUser(getName());
				if (user == null) {
					if (mListener != null) {
						mListener.onError(Platform.this, ACTION_USER_INFOR,
								new Throwable("no user of " + getName() + " on the ShareSDK stand-in"));
					}
					return;
				}
				mValid = true;
				mDb.mUserId = user[0];
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put(getNicknameKey(), user[1]);
				if (mListener != null) {
					mListener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
