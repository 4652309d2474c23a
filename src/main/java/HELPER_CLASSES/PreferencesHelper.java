package HELPER_CLASSES;

import ZENNOVIO.MEMBER;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.common.base.Joiner;
import com.cymevel.listpartage.ConnectionChangeReceiver;
import com.cymevel.listpartage.ListPartageEULA;
import com.cymevel.listpartage.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PreferencesHelper {

	/**
	 * A new formatter is returned on each call because SimpleDateFormat is not thread-safe. All
	 * stored timestamps (last_send, last_retrieve, earliest_retrieve) are written and parsed with
	 * this exact pattern, so changing it makes existing values unreadable. Locale.US keeps the
	 * AM/PM marker stable across device locales. The time is in the device's default time zone.
	 */
	public static final SimpleDateFormat StandardDateFormat() {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
	}

	/**
	 * Returns null if the package lookup fails; callers below dereference the result without
	 * checking.
	 */
	private static PackageInfo GetPackageInfo(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	public static void PerformEulaCheck(Activity activity) {
		// get the current version details
		PackageInfo versionInfo = GetPackageInfo(activity);

		// the eulaKey changes every time you increment the version number in
		// the AndroidManifest.xml
		final String strEulaKey = "eula_" + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		boolean blnEULAbeenShown = prefs.getBoolean(strEulaKey, false);

		if (!blnEULAbeenShown) {
			ListPartageEULA eula = new ListPartageEULA(activity);
			eula.show(versionInfo, prefs, strEulaKey);
		}
	}

	/**
	 * Order is dark text, dark, mid, light, light text, which matches the order
	 * SetAppThemeColorsFromString reads back by index.
	 */
	public static String GetAppThemeColorsString(final Context context) {

		String[] strAppThemeArray = GetAppThemeColors(context);

		// Get it into a comma delimited string
		String strAppTheme = Joiner.on(',').join(strAppThemeArray);

		return strAppTheme;
	}

	public static void SetAppThemeColorsFromString(Context context,
			MEMBER member) {
		if (member.app_theme != null) {
			// Break up the color string
			String[] strAppThemeColorRefs = member.app_theme.split(",");
			// A string with fewer than five parts is ignored and the stored colors stay unchanged.
			// Parts after the fifth are dropped.
			if (strAppThemeColorRefs.length > 4) {
				SetAppThemeColors(context, member, strAppThemeColorRefs[0],
						strAppThemeColorRefs[1], strAppThemeColorRefs[2],
						strAppThemeColorRefs[3], strAppThemeColorRefs[4]);
			}
		}
	}

	public static String[] GetAppThemeColors(final Context context) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Set the color dark text
		String strColorDarkText = prefs.getString("app_color_dark_text",
				"blue_dark_text");

		// Set the color dark
		String strColorDark = prefs.getString("app_color_dark", "blue_dark");

		// Set the color mid
		String strColorMid = prefs.getString("app_color_mid", "blue_mid");

		// Set the color light
		String strColorLight = prefs.getString("app_color_light",
				"blue_light");

		// Set the color light text
		String strColorLightText = prefs.getString("app_color_light_text",
				"blue_light_text");

		return new String[] { strColorDarkText, strColorDark, strColorMid,
				strColorLight, strColorLightText };
	}

	/**
	 * The preferences are committed before member.app_theme is rebuilt, because
	 * GetAppThemeColorsString reads the values back from the preferences.
	 */
	public static void SetAppThemeColors(final Context context,
			final MEMBER member, final String strDarkTextColorName,
			final String strDarkColorName, final String strMidColorName,
			final String strLightColorName, final String strLightTextColorName) {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Set the color dark text
		editor.putString("app_color_dark_text", strDarkTextColorName);

		// Set the color dark
		editor.putString("app_color_dark", strDarkColorName);

		// Set the color mid
		editor.putString("app_color_mid", strMidColorName);

		// Set the color light
		editor.putString("app_color_light", strLightColorName);

		// Set the color light text
		editor.putString("app_color_light_text", strLightTextColorName);

		// Commit
		editor.commit();

		// Need to set these values to the member record
		member.app_theme = GetAppThemeColorsString(context);

		// Update the DB
		MEMBER.Update(context, member, true);
	}

	/**
	 * The key carries the version code, so after an upgrade this returns "" until a new ID is
	 * stored for that version. IDs stored under earlier versions are never read.
	 */
	public static String GetGCMregistrationID(final Context context) {
		int intAppVersion = DataLogicHelper.GetVersionCode(context);

		// The registration id is stored per app version
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(
				"gcm_registration_id_" + String.valueOf(intAppVersion), "");
	}

	public static void SetGCMregistrationID(final Context context,
			final String strGCMregistrationID) {

		// Store regid in prefs for this version
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Which app version is this for?
		int intAppVersion = DataLogicHelper.GetVersionCode(context);

		editor.putString(
				"gcm_registration_id_" + String.valueOf(intAppVersion),
				strGCMregistrationID);

		// Commit
		editor.commit();
	}

	public static String GetNotificationSoundUri(final Context context) {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Get the selected notification ringtone
		return prefs.getString("notification_sound_uri", "");
	}

	public static void SetNotificationSoundUri(final Context context,
			final String strNotificationSoundUri) {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Set the selected notification ringtone
		editor.putString("notification_sound_uri", strNotificationSoundUri);

		// Commit
		editor.commit();
	}

	public static Boolean IsPlayingNotificationSound(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Get whether to play the notification sounds
		return prefs.getBoolean("play_notification_sound", true);
	}

	public static void SetPlayingNotificationSound(final Context context,
			final Boolean blnPlayingNotificationSound) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("play_notification_sound",
				blnPlayingNotificationSound);

		// Commit
		editor.commit();
	}

	public static Boolean IsPlayingNotificationVibrate(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Get whether to play the notification vibrations
		return prefs.getBoolean("play_notification_vibrate", false);
	}

	public static void SetPlayingNotificationVibrate(final Context context,
			final Boolean blnPlayingNotificationVibrate) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("play_notification_vibrate",
				blnPlayingNotificationVibrate);

		// Commit
		editor.commit();
	}

	public static Boolean IsPerformingProcess(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Get whether a process is running
		return prefs.getBoolean("performing_process", false);
	}

	public static void SetPerformingProcess(final Context context,
			final Boolean blnIsPerformingProcess) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("performing_process", blnIsPerformingProcess);

		// Commit
		editor.commit();
	}

	public static String GetAppWidgetMemberListID(final Context context,
			int intAppWidgetID) {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Get the member list assigned to this widget
		return prefs.getString("app_widget_" + String.valueOf(intAppWidgetID),
				"");
	}

	public static void SetAppWidgetMemberListID(final Context context,
			final int intAppWidgetID, String strMemberListGUID) {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Assign the member list to this widget
		editor.putString("app_widget_" + String.valueOf(intAppWidgetID),
				strMemberListGUID);

		// Commit
		editor.commit();
	}

	public static int GetUTCOffsetHours(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// 0 is returned when the value has never been set.
		return prefs.getInt("utc_offset", 0);
	}

	public static void SetUTCOffsetHours(final Context context,
			final int intHours) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("utc_offset", intHours);

		// Commit
		editor.commit();
	}

	public static String GetOneClickStatusPreference(final Context context,
			String strMemberListGUID) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The key prefix is spelled "once_click_status_", so readers and writers must use that
		// exact spelling. The default is "OFF".
		return prefs.getString("once_click_status_" + strMemberListGUID, "OFF");
	}

	public static void SetOneClickStatusPreference(final Context context,
			String strMemberListGUID, String strOneClickStatusYN) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Any value other than exactly "ON", including null and lower case, is stored as "OFF".
		if (strOneClickStatusYN != null && strOneClickStatusYN.equals("ON"))
			editor.putString("once_click_status_" + strMemberListGUID, "ON");
		else
			editor.putString("once_click_status_" + strMemberListGUID, "OFF");

		// Commit
		editor.commit();
	}

	public static String GetDeviceMemberGUID(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getString("device_member_id", "");
	}

	public static void SetDeviceMemberGUID(final Context context,
			final String strDeviceMemberID) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("device_member_id", strDeviceMemberID);

		// Commit
		editor.commit();
	}

	public static String GetSelectedListItemGUID(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getString("selected_list_item_guid", "");
	}

	public static void SetSelectedListItemGUID(final Context context,
			final String strListItemGUID) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("selected_list_item_guid", strListItemGUID);

		// Commit
		editor.commit();
	}

	public static String GetSelectedMemberListGUID(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return prefs.getString("selected_member_list_guid", "");
	}

	public static void SetSelectedMemberListGUID(final Context context,
			final String strMemberListGUID) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("selected_member_list_guid", strMemberListGUID);

		// Commit
		editor.commit();
	}

	public static String GetSelectedMemberListParticipantGUID(
			final Activity activity) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);

		return prefs.getString("selected_member_list_participant_guid", "");
	}

	public static void SetSelectedMemberListParticipantGUID(
			final Context context, final String strMemberListGUID) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("selected_member_list_participant_guid",
				strMemberListGUID);

		// Commit
		editor.commit();
	}

	public static boolean ShowInviteOnNewList(final Activity activity) {

		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);

		// The default is true
		return prefs.getBoolean("new_list_show_invite", true);
	}

	public static void SetInviteOnNewListPref(final Context context,
			boolean blnShowInvite) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("new_list_show_invite", blnShowInvite);

		// Commit
		editor.commit();
	}

	public static boolean IsSendingToServer(final Context context) {

		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The default is false
		return prefs.getBoolean("is_sending", false);
	}

	public static void SetIsSendingToServer(final Context context,
			boolean blnIsSending) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("is_sending", blnIsSending);

		// Commit
		editor.commit();

		// Finished sending - record the last send
		if (!blnIsSending)
			SetLastSend(context);
	}

	private static void SetLastSend(final Context context) {

		SimpleDateFormat dateFormat = PreferencesHelper.StandardDateFormat();

		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Get the date string for now
		editor.putString("last_send", dateFormat.format(new Date()));

		// Commit
		editor.commit();
	}

	public static String GetLastSend(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString("last_send", "");
	}

	public static boolean IsRetrievingFromServer(final Context context) {

		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The default is false
		return prefs.getBoolean("is_retrieving", false);
	}

	public static void SetIsRetrievingFromServer(final Context context,
			boolean blnIsRetrieving) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("is_retrieving", blnIsRetrieving);

		// Commit
		editor.commit();

		// The last-retrieve time is stamped only when a retrieve finishes while connectivity is
		// present, so an offline finish leaves the previous time and the status text keeps aging.
		if (!blnIsRetrieving && ConnectionChangeReceiver.HasConnectivity(context)) {
			// Set that we have had a successful retrieve
			SetLastRetrieve(context);
		}
	}

	public static void SetEarliestAllowedRetrieve(final Context context,
			final int intSecondOffSetFromNow) {

		SimpleDateFormat dateFormat = PreferencesHelper.StandardDateFormat();

		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Get the current calendar date
		Calendar calendar = Calendar.getInstance();

		// And offset it by the time interval in seconds
		calendar.add(Calendar.SECOND, intSecondOffSetFromNow);
		// A negative offset sets a time in the past, so retrieves are allowed at once. Example:
		// 300 gives now plus 5 minutes.
		editor.putString("earliest_retrieve",
				dateFormat.format(calendar.getTime()));

		// Commit
		editor.commit();
	}

	/**
	 * Returns null when nothing is stored or the stored text cannot be parsed. Either case means
	 * there is no restriction on retrieving.
	 */
	private static Date GetEarliestAllowedRetrieve(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String strEarliest = prefs.getString("earliest_retrieve", "");

		SimpleDateFormat dateFormat = PreferencesHelper.StandardDateFormat();
		Date dtmEarliestRetrieve = null;

		// Does a date exist?
		if (!strEarliest.equals("")) {
			try {
				dtmEarliestRetrieve = dateFormat.parse(strEarliest);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else
			dtmEarliestRetrieve = null;

		return dtmEarliestRetrieve;
	}

	private static void SetLastRetrieve(final Context context) {

		SimpleDateFormat dateFormat = PreferencesHelper.StandardDateFormat();

		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// Get the date string for now
		editor.putString("last_retrieve", dateFormat.format(new Date()));

		// Commit
		editor.commit();
	}

	public static String GetLastRetrieve(final Context context) {
		// Get the local preferences for this app
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString("last_retrieve", "");
	}

	public static String GetRetrieveMinutesText(final Context context,
			boolean blnAddBreak) {

		String strLastRetrieve = GetLastRetrieve(context);
		String strRetrieveText;

		String strSeperatorText = " ~ ";
		if (blnAddBreak)
			strSeperatorText = "\r\n";

		SimpleDateFormat dateFormat = PreferencesHelper.StandardDateFormat();

		Date dtmLastRetrieve = null;
		try {
			// An empty stored value makes parse throw, which is caught here; the null check below
			// then picks the "never" text.
			dtmLastRetrieve = dateFormat.parse(strLastRetrieve);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// What should the text be?
		if (dtmLastRetrieve == null || strLastRetrieve.equals(""))
			strRetrieveText = context.getString(R.string.last_sync)
					+ strSeperatorText + context.getString(R.string.never);
		else {

			Date dtmNow = new Date();

			long lngDiffInMillSecs = dtmNow.getTime()
					- dtmLastRetrieve.getTime();
			long lngDiffInSecs = TimeUnit.MILLISECONDS
					.toSeconds(lngDiffInMillSecs);

			// Thresholds use whole seconds, truncated toward zero: 0-5 gives "just now", 6-59
			// gives seconds, 60-120 gives about one minute. A future timestamp (clock moved back)
			// gives a negative difference and lands in "just now".
			if (lngDiffInSecs <= 5)
				strRetrieveText = context.getString(R.string.last_sync)
						+ strSeperatorText
						+ context.getString(R.string.just_now);
			else if (lngDiffInSecs < 60)
				strRetrieveText = context.getString(R.string.last_sync)
						+ strSeperatorText + lngDiffInSecs + " "
						+ context.getString(R.string.seconds_low);
			else if (lngDiffInSecs <= 120)
				strRetrieveText = context.getString(R.string.last_sync)
						+ strSeperatorText
						+ context.getString(R.string.about_1_min);
			else {
				// The cast applies to lngDiffInSecs before the division, so a difference beyond
				// the int range wraps before it is turned into minutes. Example: 7,500 seconds
				// gives 125 minutes.
				int intMins = (int) lngDiffInSecs / 60;

				// Greater than 2 mins and up to 60 minutes?
				if (lngDiffInSecs > 120 && lngDiffInSecs <= 3600)
					strRetrieveText = context.getString(R.string.last_sync)
							+ strSeperatorText + intMins + " "
							+ context.getString(R.string.mins);
				else {

					// Is it hours?
					if (intMins > 60 && intMins < 1440) {

						// Integer division rounds down, so 119 minutes shows as 1 hour; that is
						// why the text says "over/more than".
						int intHours = intMins / 60;

						// Is it 1 hour?
						if (intHours == 1)
							strRetrieveText = context
									.getString(R.string.last_sync)
									+ strSeperatorText
									+ context.getString(R.string.over_more_than)
									+ " "
									+ intHours
									+ " "
									+ context.getString(R.string.hour_low);
						else
							strRetrieveText = context
									.getString(R.string.last_sync)
									+ strSeperatorText
									+ context.getString(R.string.over_more_than)
									+ " "
									+ intHours
									+ " "
									+ context.getString(R.string.hours_low);

					} else {
						// Is it days?
						if (intMins >= 1440) {
							// 1440 minutes is one day; 2,879 minutes still shows as 1 day.
							int intDays = intMins / 1440;

							// Is it 1 day?
							if (intDays == 1)
								strRetrieveText = context
										.getString(R.string.last_sync)
										+ strSeperatorText
										+ context
												.getString(R.string.over_more_than)
										+ " "
										+ intDays
										+ " "
										+ context.getString(R.string.day_low);
							else
								strRetrieveText = context
										.getString(R.string.last_sync)
										+ strSeperatorText
										+ context
												.getString(R.string.over_more_than)
										+ " "
										+ intDays
										+ " "
										+ context
												.getString(R.string.days_low);
						} else
							// Is it mins?
							strRetrieveText = context
									.getString(R.string.last_sync)
									+ strSeperatorText
									+ intMins
									+ " "
									+ context
											.getString(R.string.mins_ago);
					}

				}
			}

		}

		return strRetrieveText;
	}

	public static int GetRetrieveMinutes(final Context context) {

		// GetLastRetrieveSeconds returns -1 when there has been no retrieve, so -1 / 60 is 0 and
		// is raised to 1 below. The result is always at least 1, so "never" and "within the last
		// minute" look the same to callers.
		int intSeconds = GetLastRetrieveSeconds(context);
		int intMinutes = intSeconds / 60;

		if (intMinutes < 1)
			intMinutes = 1;

		return intMinutes;
	}

	public static int GetLastSendSeconds(final Context context) {

		String strLastSend = GetLastSend(context);
		SimpleDateFormat dateFormat = PreferencesHelper.StandardDateFormat();

		Date dtmLastSend = null;
		try {
			dtmLastSend = dateFormat.parse(strLastSend);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		int intSeconds = -1;

		// Seconds since the last send, -1 if none
		if (dtmLastSend != null && !strLastSend.equals("")) {

			Date dtmNow = new Date();

			long lngDiffInMillSecs = dtmNow.getTime() - dtmLastSend.getTime();
			long lngDiffInSecs = TimeUnit.MILLISECONDS
					.toSeconds(lngDiffInMillSecs);
			// The narrowing cast wraps for differences beyond about 68 years; a clock set back
			// gives a negative value, which the < 4 checks treat as too soon.
			intSeconds = (int) lngDiffInSecs;
		}
		return intSeconds;
	}

	public static Boolean IsTimeToSendToDoFile(final Context context) {

		int intLastSendSeconds = GetLastSendSeconds(context);

		// -1 means no send has been recorded, which allows a send. Otherwise sends less than 4
		// seconds apart are refused, to throttle repeated sends.
		if (intLastSendSeconds < 4 && intLastSendSeconds != -1)
			return false;
		else
			return true;
	}

	public static Boolean IsTimeToRetrieveFromServer(final Context context) {

		int intLastRetrieveSeconds = GetLastRetrieveSeconds(context);
		Date dtmNow = new Date();
		Date dtmEarliestRetrieveTime = GetEarliestAllowedRetrieve(context);

		// A retrieve is refused if the last one was under 4 seconds ago, or if a stored
		// earliest-retrieve time has not yet passed. A missing or unparsable earliest time does
		// not block.
		if ((intLastRetrieveSeconds < 4 && intLastRetrieveSeconds != -1)
				|| (dtmEarliestRetrieveTime != null && !dtmNow
						.after(dtmEarliestRetrieveTime)))
			return false;
		else
			return true;
	}

	public static int GetLastRetrieveSeconds(final Context context) {

		String strLastRetrieve = GetLastRetrieve(context);
		SimpleDateFormat dateFormat = PreferencesHelper.StandardDateFormat();

		Date dtmLastRetrieve = null;
		// The empty-string guard skips parse for an unset value, so no exception is logged when
		// there has been no retrieve yet.
		if (!strLastRetrieve.equals("")) {
			try {
				dtmLastRetrieve = dateFormat.parse(strLastRetrieve);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int intSeconds = -1;

		// Seconds since the last retrieve, -1 if none
		if (dtmLastRetrieve != null && !strLastRetrieve.equals("")) {

			Date dtmNow = new Date();

			long lngDiffInMillSecs = dtmNow.getTime()
					- dtmLastRetrieve.getTime();
			long lngDiffInSecs = TimeUnit.MILLISECONDS
					.toSeconds(lngDiffInMillSecs);
			intSeconds = (int) lngDiffInSecs;
		}

		return intSeconds;
	}
}
