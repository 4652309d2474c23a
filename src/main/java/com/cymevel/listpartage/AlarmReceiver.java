/*
 * Schedules a repeating wake-up broadcast. On each delivery it starts a background thread that
 * syncs with the web service when a connection exists, then runs the notification and reminder
 * checks. SetAlarm and CancelAlarm build the same broadcast PendingIntent, which is how a cancel
 * finds the alarm that was set.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.NotificationHelper;
import HELPER_CLASSES.WebServiceHelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * The recurring alarm: each time it fires it syncs when connected, then shows the member
 * notifications and the reminders that are due.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		Log.i("AlarmReceiver", "On Receive");

		//THE NETWORK SYNC RUNS OFF THE MAIN THREAD
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Without connectivity the sync is skipped, but the local notification and
				// reminder checks still run.
				if (ConnectionChangeReceiver.HasConnectivity(context))
				{
					WebServiceHelper.ProcessSyncSendAndReceive(context, null, false);
				}
				NotificationHelper.ProcessNotificationCheck(context);
				NotificationHelper.ProcessReminderCheck(context);
			}
		};
		thread.start();
	}

	public void SetAlarm(Context context, int intMinutes)
	{
		// Minutes to milliseconds, for example 15 gives 900000; the first firing is one interval
		// from now.
		long lngInterval = intMinutes * 60 * 1000L;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + lngInterval,
				lngInterval, GetAlarmIntent(context));
	}

	public static void CancelAlarm(Context context)
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(GetAlarmIntent(context));
	}

	private static PendingIntent GetAlarmIntent(Context context)
	{
		Intent intent = new Intent(context, AlarmReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
}
