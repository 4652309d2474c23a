/*
 * Reacts to connectivity broadcasts and tracks, in the static IsCurrentlyConnected, whether a
 * connection was already seen. On a transition from disconnected to connected it starts a
 * background sync through WebServiceHelper and runs the Google Play Services check. When no
 * connection is found it cancels the recurring alarm, and HasConnectivity clears the flag, so the
 * next connection counts as new again.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.WebServiceHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	public static boolean IsCurrentlyConnected = false;

	@Override
	public void onReceive(final Context context, final Intent startedIntent) {
		try {
			Log.i("ConnectionChangeReceiver", "On Receive");

			Boolean blnHasConnection = HasConnectivity(context);
			if (blnHasConnection && context != null) {
				// A connection counts as new only when the flag is false. ProcessConnectionInfo
				// then sets the flag to true, so repeated broadcasts while still connected do not
				// trigger another sync or check.
				boolean blnIsNewConnection = IsCurrentlyConnected ? false : true;

				ProcessConnectionInfo(context, blnIsNewConnection);

				if (blnIsNewConnection) {
					EnableGCMorAlarmReceiver(context);
				}
			} else {
				// Cancel the recurring alarm
				AlarmReceiver.CancelAlarm(context);
			}
		} catch (Exception ex) {
			// Any exception is printed and swallowed so that none propagates out of onReceive.
			ex.printStackTrace();
		}
	}

	public static void ProcessConnectionInfo(final Context context, boolean blnIsNewConnection) {
		Log.i("ConnectionChangeReceiver", "On ProcessConnectionInfo");

		// Process the SYNC and SEND/RECEIVE commands
		if (context != null && blnIsNewConnection) {
			// The sync call runs on its own thread rather than on the receiver's calling thread.
			Thread thread = new Thread() {
				@Override
				public void run() {
					{
						Log.i("ConnectionChangeReceiver", "Processing Sync and Retrieve ...");
						WebServiceHelper.ProcessSyncSendAndReceive(context,
								null, false);
					}
				}
			};
			thread.start();
		}

		IsCurrentlyConnected = true;
	}

	public static Boolean HasConnectivity(final Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();

				if (netInfo != null && netInfo.isConnectedOrConnecting()) {
					return true;
				}
			}
		}
		// Reached for a null context, a missing ConnectivityManager or no active connection; each
		// of these resets the flag.
		IsCurrentlyConnected = false;
		return false;
	}

	private void EnableGCMorAlarmReceiver(final Context context) {
		// Check the device for Google Play Services
		GooglePlayServices.CheckDeviceForGPS(context);
	}

}
