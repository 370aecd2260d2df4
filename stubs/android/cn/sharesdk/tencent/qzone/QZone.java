/*
 * Stand-in for the ShareSDK sign-in service (cn.sharesdk), written for this project. It holds no
 * account of its own: only the platform users that a test sets with ShareSDK.setTestUser exist.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getNicknameKey() {
		return "nickname";
	}
}
