package com.belvabex.sign_in.config;

import com.belvabex.sign_in.util.LogUtil;

public class Config {

	public static LogUtil.DEBUG DEVELOPER_MODE = LogUtil.DEBUG.TRUE;

	/**
	 * Base URL of the event platform's API, without a trailing slash. Set with the system property
	 * sign_in.api_url.
	 */
	public static String API_URL = System.getProperty("sign_in.api_url", "http://127.0.0.1:8280");
}
