package com.lantavel.tytrip.constant;

import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.util.PackageUtils;

/**
 * Addresses of the app's server and of the H5 navigation page. Both are settings, read from the
 * manifest meta-data API_HOST and H5_NAVIGATION_URL when the class is first used (after
 * SAApplication.onCreate has set the application context).
 */
public class ApiEndpoints {

	/** Base URL of every request path, e.g. "http://host:port" (no trailing slash). */
	public static final String API_HOST = PackageUtils.getMetaData(SAApplication.getAppContext(), "API_HOST");

	/** Page loaded by the map navigation screen. */
	public static final String H5_NAVIGATION_URL = PackageUtils.getMetaData(SAApplication.getAppContext(), "H5_NAVIGATION_URL");
}
