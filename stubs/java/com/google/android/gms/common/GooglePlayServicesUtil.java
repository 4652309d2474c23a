package com.google.android.gms.common;

import android.content.Context;

/**
 * STAND-IN for Google Play services' availability check (not served here): the stand-in services
 * of this folder are always there.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context)
	{
		// Fixed SUCCESS; Play services checks whether it is installed and up to date.
		return ConnectionResult.SUCCESS;
	}
}
