/*
 * Handles Google Cloud Messaging registration and alarm scheduling. CheckDeviceForGPS tests
 * whether Play services are available. When they are, it starts registration through a throwaway
 * instance, and either way it sets an alarm with argument 5. Registration is done on a background
 * thread: it stores the new ID in preferences and sends it to the server along with device
 * details, or on failure it sends an error email from the UI thread. The connection callbacks
 * reschedule alarms, passing 30 after a connect and 5 after a failure or suspension.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.WebServiceHelper;

import ZENNOVIO.EMAIL_SEND;
import ZENNOVIO.MEMBER;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GooglePlayServices extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * This sender ID is passed to GCM.register.
	 */
	private String APIprojectID = "YOUR_GCM_SENDER_ID";
	/**
	 * This field is written on the calling thread and again on the registration thread, and the
	 * error email reads it.
	 */
	private String GCMregistrationID = "";
	private GoogleCloudMessaging GCM;

	public GooglePlayServices() {
		// do nothing
	}

	public GooglePlayServices(Context context) {

	}

	public static void InitiateGoogleCloudMessagingConnection(Context context,
			boolean blnForceRegister) {
		// The context argument is ignored by this constructor; the context is passed on to
		// InitiateConnection instead.
		GooglePlayServices gpsHelper = new GooglePlayServices(context);

		gpsHelper.InitiateConnection(context, blnForceRegister);
	}

	public static boolean CheckDeviceForGPS(Context context) {
		boolean blnConnectionSuccess = false;

		// Only ConnectionResult.SUCCESS counts as available; any other status leaves the result
		// false.
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (result == ConnectionResult.SUCCESS) { 
			blnConnectionSuccess = true;
		}
		
		if (blnConnectionSuccess){
			InitiateGoogleCloudMessagingConnection(context, false);
			
			// set an alarm event
			AlarmReceiver alarmReceiver = new AlarmReceiver();
			alarmReceiver.SetAlarm(context, 5);
		}else{
			AlarmReceiver alarmReceiver = new AlarmReceiver();
			// The alarm is set with the same argument whether or not Play services are available.
			alarmReceiver.SetAlarm(context, 5);
		}
		
		return blnConnectionSuccess;
	}

	/**
	 * For example, with no stored ID and no force, DeviceIsRegistered is false and registration
	 * starts; with a stored ID and force, it registers again; with a stored ID and no force, the
	 * stored ID is only loaded.
	 */
	private void InitiateConnection(Context context, boolean blnForceRegister) {
		// Registration is attempted when no ID is stored or when forced.
		if (!DeviceIsRegistered(context) || blnForceRegister) {
			GCM = GoogleCloudMessaging.getInstance(context);

			GCMregistrationID = PreferencesHelper
					.GetGCMregistrationID(context);

			if (blnForceRegister || GCMregistrationID == null || GCMregistrationID.equals("")) {
				RegisterDeviceforGCM(context);
			}

		} else {
			GCMregistrationID = PreferencesHelper
					.GetGCMregistrationID(context);
		}
	}

	private boolean DeviceIsRegistered(Context context) {
		return !PreferencesHelper.GetGCMregistrationID(context).equals("");
	}

	private void RegisterDeviceforGCM(final Context context) {
		// GCM.register performs a blocking network call, so it runs on its own thread instead of
		// the caller's.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The thread waits 5000 ms before it checks for a current member.
					Thread.sleep(5000);

					MEMBER member = MEMBER.GetCurrentMember(context);
					// Without a member, or with a blank or BlankItem GUID, nothing is stored, so
					// the next call finds no ID and tries again.
					if (member != null
							&& !member.member_guid
									.equals(MobileToDoClass.BlankItem)
							&& !member.member_guid.equals("")) {

						// The GCM instance used here was assigned in InitiateConnection before the
						// thread started.
						GCMregistrationID = GCM.register(APIprojectID);

						PreferencesHelper.SetGCMregistrationID(context,
								GCMregistrationID);

						WebServiceHelper.SendGCMregistrationToServer(
								context,
								MEMBER.GetCurrentMember(context).member_guid,
								DataLogicHelper.GetDeviceID(context),
								String.valueOf(DataLogicHelper
										.GetVersionCode(context)),
								DataLogicHelper.GetCountry(context),
								GCMregistrationID);
					}
				} catch (Exception ex) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// The catch block casts the context to Activity to reach the UI
							// thread, so it requires that the caller passed an Activity.
							EMAIL_SEND.SendEmailContactUs(context,
									"GCM Registration Error",
									"Error During Regisration - Device ID: "
											+ DataLogicHelper
													.GetDeviceID(context)
											+ " Registration ID: "
											+ GCMregistrationID);
						}
					});
				}
			}
		};
		thread.start();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

		// set an alarm event
		AlarmReceiver alarmReceiver = new AlarmReceiver();
		alarmReceiver.SetAlarm(this, 5);

	}

	@Override
	public void onConnected(Bundle arg0) {
		// Any pending alarm is cancelled before a new one is set with argument 30.
		AlarmReceiver.CancelAlarm(this);
		
		// set an alarm event
		AlarmReceiver alarmReceiver = new AlarmReceiver();
		alarmReceiver.SetAlarm(this, 30);
	}

	@Override
	public void onConnectionSuspended(int arg0) {

		// set an alarm event
		AlarmReceiver alarmReceiver = new AlarmReceiver();
		alarmReceiver.SetAlarm(this, 5);
	}
}
