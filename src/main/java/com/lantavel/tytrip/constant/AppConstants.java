package com.lantavel.tytrip.constant;

/**
 * App-wide constants that have no better home.
 */
public class AppConstants {

	/**
	 * Application key handed to the speech SDK by speech/NuanceSession. No key ships with the
	 * app, so it is empty.
	 */
	public static final byte[] SECRET_KEY_BYTES = new byte[0];
}
