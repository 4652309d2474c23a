package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * STAND-IN for Google Cloud Messaging (a push service, not served here): register gives a
 * registration id made on the device; no message is ever pushed, the app polls its web service.
 */
public class GoogleCloudMessaging {

	private GoogleCloudMessaging()
	{
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException
	{
		// Made on the device, never failing; GCM gets the id from Google's servers and throws
		// IOException on failure.
		return "LOCAL-" + senderIds[0] + "-" + UUID.randomUUID().toString();
	}
}
