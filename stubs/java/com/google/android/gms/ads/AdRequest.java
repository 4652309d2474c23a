package com.google.android.gms.ads;

/**
 * STAND-IN for the ads SDK's AdRequest (an ad service, not rebuilt): the builder that the app
 * calls, holding nothing.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private AdRequest()
	{
	}

	public static class Builder {

		/**
		 * Ignores the id; the ads SDK's builder records it as a test device.
		 */
		public Builder addTestDevice(String strDeviceId)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
