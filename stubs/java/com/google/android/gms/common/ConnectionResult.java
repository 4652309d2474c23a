package com.google.android.gms.common;

/**
 * STAND-IN for Google Play services' ConnectionResult (not served here): the status codes that
 * the app compares with.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
