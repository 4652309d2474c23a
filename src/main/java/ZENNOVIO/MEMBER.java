/*
 * Keeps app members as one-line delimited text files, one file per member guid, and caches the
 * device's own member in a static field. The constructors parse that text with FillMemberObject,
 * and GetMobileString builds it in the same field order, so a member read from a file or passed in
 * as text can be written back unchanged. The static helpers that write files clear the
 * CurrentMember cache and may set the device member guid, so the next GetCurrentMember call
 * reloads from disk. Lookups by guid or email re-read and parse every member file on each call.
 */
package ZENNOVIO;

import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.FileHelper;
import HELPER_CLASSES.PreferencesHelper;

import android.app.Activity;
import android.content.Context;

import com.cymevel.listpartage.MobileToDoClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MEMBER {
	/**
	 * Process-wide cache of the device member, filled lazily by GetCurrentMember and set to null
	 * by any write that could change which member is current.
	 */
	private static MEMBER CurrentMember;
	private static String LineSeperator = MobileToDoClass.LineSeperator;
	public static String ItemSeperator = MobileToDoClass.ItemSeperator;
	public static String BlankItem = MobileToDoClass.BlankItem;

	/**
	 * Fields start as "" and stay so when no file is found; values parsed or set through
	 * ReplaceIfBlank become BlankItem instead of empty.
	 */
	public String member_guid = "";
	public String login_name = "";
	public String login_password = "";
	public String email_address = "";
	public String phone_number = "";
	public String active_status = "";
	public String last_updated = "";
	public String time_zone_offset = "";
	public String app_theme = "";
	public String list_notification_option = "";

	/**
	 * Lazily filled by MemberAndConnections and never refreshed for this instance.
	 */
	private List<MEMBER> m_MemberAndConnections = null;

	public MEMBER() {

	}

	/**
	 * Reads the file of the cached member's guid when one is cached, otherwise the file of the
	 * device member guid from preferences. With neither available, every field stays "".
	 */
	public MEMBER(Context context) {
		// loads the current member, or the device member if none is cached

		String strMemberString = "";
		if (CurrentMember != null) {
			strMemberString = FileHelper.GetFileContentString(context,
					FileHelper.GetMemberFileName(CurrentMember.member_guid));
		} else {
			String strDeviceMemberID = PreferencesHelper.GetDeviceMemberGUID(context);
			if (!strDeviceMemberID.trim().equals("")) {
				strMemberString = FileHelper.GetFileContentString(context,
						FileHelper.GetMemberFileName(strDeviceMemberID));
			}
		}

		// FillMemberObject indexes up to position 9 without a bounds check, so blank content has
		// to be skipped here.
		if (strMemberString != null && !strMemberString.trim().equals("")) {
			// only fill the object if its not blank
			FillMemberObject(context, strMemberString);
		}
	}

	public MEMBER(Context context, String strMemberString) {
		FillMemberObject(context, strMemberString);
	}

	/**
	 * Builds a member only in memory; CreateNew writes it out. Stamps the current UTC time and the
	 * device's UTC offset in hours.
	 */
	public MEMBER(Context context, String strEmailAddress, String strPassword, String strNickName,
			String strPhoneNumber, MEMBER_LIST.ActiveStatus activeStatus,
			String strAppTheme, NotificationMedium notificationOption) {

		// new member with a freshly generated guid
		this.member_guid = DataLogicHelper.GetUUID10Digits();
		this.login_name = ReplaceIfBlank(strNickName);
		this.login_password = ReplaceIfBlank(strPassword);
		this.email_address = ReplaceIfBlank(strEmailAddress);
		this.phone_number = ReplaceIfBlank(strPhoneNumber);
		this.active_status = activeStatus.Value();
		this.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
		this.time_zone_offset = String.valueOf(PreferencesHelper.GetUTCOffsetHours(context));
		this.app_theme = strAppTheme;
		this.list_notification_option = notificationOption.Value();
	}

	/**
	 * Computes the list only on the first call, so later list or participant changes are not seen
	 * by this object.
	 */
	public List<MEMBER> MemberAndConnections(Context context) {
		if (m_MemberAndConnections == null) {
			m_MemberAndConnections = GetMemberAndConnections(context, this);
		}
		return m_MemberAndConnections;
	}

	/**
	 * Returns true as soon as any stored member text splits into 12 or more items. Otherwise it
	 * depends on the last retrieve time: a retrieve 40 days ago is before the one-month cutoff and
	 * gives true, while 10 days ago gives false.
	 */
	public static boolean NeedsWebRefresh(Context context) {
		boolean blnNeedsRefresh = true;
		List<String> members = GetMemberObjects(context);
		for (String strMember : members) {
			String[] strArrayItems = strMember.split(FileHelper.ItemSplitter);

			if (strArrayItems.length >= 12) {
				return blnNeedsRefresh;
			}
		}

		// now see how long ago the list was updated
		String strLastRetrieve = PreferencesHelper.GetLastRetrieve(context);
		SimpleDateFormat dateFormat = PreferencesHelper.StandardDateFormat();

		Date dtmLastRetrieve = null;
		try {
			// A value that does not parse leaves dtmLastRetrieve null, which forces a refresh
			// below.
			dtmLastRetrieve = dateFormat.parse(strLastRetrieve);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		// The cutoff is computed in GMT, so the comparison does not depend on the device time
		// zone.
		Calendar calOneMonthBack = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calOneMonthBack.add(Calendar.MONTH, -1);// go back one month

		if (dtmLastRetrieve == null) {
			blnNeedsRefresh = true;
		} else {
			if (dtmLastRetrieve.before(calOneMonthBack.getTime())) {
				// not updated less than a month ago, so refresh member and list cache
				blnNeedsRefresh = true;
			} else {
				// it was updated less than a month ago, so no need to refresh
				blnNeedsRefresh = false;

			}
		}
		return blnNeedsRefresh;
	}

	public static void NullifyStaticObjects(Context context) {
		CurrentMember = null;
	}

	/**
	 * A missing or blank guid means the earlier load found no file, so each call retries reading
	 * from disk until one exists.
	 */
	public static MEMBER GetCurrentMember(Context context) {
		if (CurrentMember == null || CurrentMember.member_guid.trim().equals("")) {
			// not loaded yet, so read it from the file
			CurrentMember = new MEMBER(context);
		}
		return CurrentMember;
	}

	/**
	 * Trims both sides before comparing and returns the first match, or null when nothing matches.
	 */
	public static MEMBER GetMember(Context context, String strMemberGUID) {
		List<MEMBER> Members = GetMembers(context);
		for (MEMBER member : Members) {
			if (member.member_guid.trim().equals(strMemberGUID.trim())) {
				return member;
			}
		}
		return null;
	}

	/**
	 * Matching is exact and case-sensitive after trimming, and the first match wins.
	 */
	public static MEMBER GetMemberByEmail(Context context, String strEmailAddress) {
		List<MEMBER> Members = GetMembers(context);
		for (MEMBER member : Members) {
			if (member.email_address.trim().equals(strEmailAddress.trim())) {
				return member;
			}
		}
		return null;
	}

	/**
	 * Treats both "" and BlankItem as having no login name.
	 */
	public String GetLoginIfBlankThenFirstPartofEmail() {
		if (this.login_name.equals(MobileToDoClass.BlankItem) || this.login_name.equals("")) {
			return DataLogicHelper.GetNickNameFromEmail(this.email_address);
		} else {
			return this.login_name;
		}
	}

	/**
	 * Index 0 holds the object tag that GetMobileString writes first, so fields are read from
	 * position 1 in the same order they are written. Text with fewer than 10 items throws.
	 */
	private void FillMemberObject(Context context, String strMemberString) {
		// make sure to strip linebreak
		strMemberString = strMemberString.replace(LineSeperator, "");
		String[] strArrayItems = strMemberString.split(FileHelper.ItemSplitter);
		this.member_guid = ReplaceIfBlank(strArrayItems[1]);
		this.login_name = ReplaceIfBlank(strArrayItems[2]);
		this.login_password = ReplaceIfBlank(strArrayItems[3]);
		this.email_address = ReplaceIfBlank(strArrayItems[4]);
		this.phone_number = ReplaceIfBlank(strArrayItems[5]);
		this.active_status = ReplaceIfBlank(strArrayItems[6]);
		this.last_updated = ReplaceIfBlank(strArrayItems[7]);
		this.time_zone_offset = ReplaceIfBlank(strArrayItems[8]);
		this.app_theme = ReplaceIfBlank(strArrayItems[9]);
		if (strArrayItems.length > 10) {
			// in case older app versions had fewer items and its read after updating
			this.list_notification_option = ReplaceIfBlank(strArrayItems[10]);
		}
	}

	/**
	 * Changes only the object in memory. The Update overload that calls this writes the file, and
	 * it also restamps the time zone offset and last_updated so later writes carry the new values.
	 */
	public void UpdateMemberInfo(Context context, String strEmailAddress, String strPassword,
			String strNickName, String strPhoneNumber,
			MEMBER_LIST.ActiveStatus activeStatus) {

		this.email_address = ReplaceIfBlank(strEmailAddress);
		this.login_password = ReplaceIfBlank(strPassword);
		this.login_name = ReplaceIfBlank(strNickName);
		this.phone_number = ReplaceIfBlank(strPhoneNumber);
		this.active_status = activeStatus.Value();
		this.time_zone_offset = String.valueOf(PreferencesHelper.GetUTCOffsetHours(context));
		this.last_updated = DataLogicHelper.GetUtcDateTimeString(context);

	}

	/**
	 * Produces eleven items: the MEMBER tag followed by the ten fields, wrapped in a line
	 * separator at both ends. The order must match the indexes in FillMemberObject.
	 */
	public String GetMobileString(Context context) {
		return LineSeperator
				+ MobileToDoClass.MobileObject.MEMBER.toString()
				+ ItemSeperator
				+ this.member_guid
				+ ItemSeperator
				+ this.login_name
				+ ItemSeperator
				+ this.login_password
				+ ItemSeperator
				+ this.email_address
				+ ItemSeperator
				+ this.phone_number
				+ ItemSeperator
				+ this.active_status
				+ ItemSeperator
				+ this.last_updated
				+ ItemSeperator
				+ this.time_zone_offset
				+ ItemSeperator
				+ this.app_theme
				+ ItemSeperator
				+ this.list_notification_option
				+ LineSeperator;
	}

	/**
	 * Replaces null or whitespace-only values with BlankItem, so no field is ever written as an
	 * empty slot between separators.
	 */
	public String ReplaceIfBlank(String strItem) {
		if (strItem == null) {
			strItem = BlankItem;
		} else {
			if (strItem.trim().equals("")) {
				strItem = BlankItem;
			}
		}
		return strItem;
	}

	/**
	 * Stores a member received as text. When no device member is loaded yet, or the guid matches
	 * it, the record is treated as the device member: it gets this device's offset and applies its
	 * theme. Any other member's password is blanked before saving.
	 */
	public static void AddMember(Context context, String strMobileMember) {
		MEMBER currentMember = new MEMBER(context);
		MEMBER thisMember = new MEMBER(context, strMobileMember);

		// A device member that could not be loaded keeps its "" defaults, so a blank email here
		// means there is no current member to compare against.
		if (currentMember.email_address.trim().equals("")
				|| thisMember.member_guid.equals(currentMember.member_guid)) {
			// this is the device member, so keep its time zone current
			thisMember.time_zone_offset = String.valueOf(PreferencesHelper.GetUTCOffsetHours(context));

			// set the member theme so its consistent with the user
			PreferencesHelper.SetAppThemeColorsFromString(context, thisMember);
		} else {
			// another member, so don't keep the password
			thisMember.login_password = BlankItem;
		}

		String strThisMemberMobile = thisMember.GetMobileString(context);
		FileHelper.CreateOrReplaceFile(context,
				FileHelper.GetMemberFileName(thisMember.member_guid), strThisMemberMobile);

		// clear the cached current member so it gets reloaded
		CurrentMember = null;

		// check if the device guid is blank
		String strDeviceMemberID = PreferencesHelper.GetDeviceMemberGUID(context);
		// Only the first stored member becomes the device member; later calls never replace an
		// existing device guid.
		if (strDeviceMemberID.trim().equals("")) {
			// if it is, set it
			PreferencesHelper.SetDeviceMemberGUID(context, thisMember.member_guid);
		}
	}

	/**
	 * Writes the new member's file. A non-invitee also becomes the device member. With
	 * blnSendToServer set, the file name is queued through MobileToDoClass.AddToDoItemToFile.
	 */
	public static MEMBER CreateNew(Context context, String strEmailAddress, String strPassword,
			String strNickName,
			String strPhoneNumber, MEMBER_LIST.ActiveStatus activeStatus,
			String strAppTheme, NotificationMedium notificationOption,
			boolean blnIsInvitee, boolean blnSendToServer) {

		MEMBER thisMember = new MEMBER(context, strEmailAddress, strPassword, strNickName,
				strPhoneNumber, activeStatus, strAppTheme, notificationOption);
		// populated so time to write it out
		String strMemberMobile = thisMember.GetMobileString(context);

		if (!blnIsInvitee) { // invitees don't become the device member
			// The cache is cleared before the device guid changes so GetCurrentMember does not
			// keep returning the previous member.
			CurrentMember = null;
			PreferencesHelper.SetDeviceMemberGUID(context, thisMember.member_guid);
		}
		FileHelper.CreateOrReplaceFile(context,
				FileHelper.GetMemberFileName(thisMember.member_guid), strMemberMobile);
		if (blnSendToServer) {
			MobileToDoClass.AddToDoItemToFile(context,
					FileHelper.GetMemberFileName(thisMember.member_guid), true, true);
		}
		return thisMember;
	}

	/**
	 * Unlike AddMember, this always makes the linked member the device member, replacing any
	 * earlier device guid, and takes this device's time zone and theme.
	 */
	public static MEMBER LinkNewMember(Activity activity, String strFoundMemberToLink) {
		MEMBER newMember = new MEMBER(activity, strFoundMemberToLink);

		newMember.time_zone_offset = String.valueOf(PreferencesHelper.GetUTCOffsetHours(activity));

		// set the member theme so its consistent with the user
		PreferencesHelper.SetAppThemeColorsFromString(activity, newMember);

		String newMemberObjectString = newMember.GetMobileString(activity);
		FileHelper.CreateOrReplaceFile(activity,
				FileHelper.GetMemberFileName(newMember.member_guid), newMemberObjectString);
		CurrentMember = null;
		PreferencesHelper.SetDeviceMemberGUID(activity, newMember.member_guid);
		return newMember;
	}

	/**
	 * Overwrites last_updated with the current time before saving, so any timestamp the caller set
	 * is lost.
	 */
	public static MEMBER Update(Context context, MEMBER updatedMember, boolean blnSendToServer) {
		updatedMember.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
		String strMemberString = updatedMember.GetMobileString(context);
		FileHelper.CreateOrReplaceFile(context,
				FileHelper.GetMemberFileName(updatedMember.member_guid), strMemberString);
		if (blnSendToServer) {
			MobileToDoClass.AddToDoItemToFile(context,
					FileHelper.GetMemberFileName(updatedMember.member_guid), true, true);
		}
		return updatedMember;
	}

	/**
	 * The Boolean flags are unboxed in the if tests, so passing null throws a
	 * NullPointerException.
	 */
	public static MEMBER Update(Context context, MEMBER member, String strEmailAddress,
			String strPassword, String strNickName,
			String strPhoneNumber, MEMBER_LIST.ActiveStatus activeStatus,
			String strDeviceID, Boolean blnSetAsDeviceID, Boolean blnSendToServer) {

		member.UpdateMemberInfo(context, strEmailAddress, strPassword, strNickName,
				strPhoneNumber, activeStatus);
		String strMemberString = member.GetMobileString(context);
		FileHelper.CreateOrReplaceFile(context, FileHelper.GetMemberFileName(member.member_guid),
				strMemberString);
		if (blnSetAsDeviceID) {
			PreferencesHelper.SetDeviceMemberGUID(context, member.member_guid);
		}
		if (blnSendToServer) {
			MobileToDoClass.AddToDoItemToFile(context,
					FileHelper.GetMemberFileName(member.member_guid), true, true);
		}
		return member;
	}

	/**
	 * Parses the text, then delegates, so the parsed last_updated is replaced with the current
	 * time.
	 */
	public static void Update(Context context, String strMemberMobileString, boolean blnSendToServer) {
		// overload where mobile string is passed

		MEMBER member = new MEMBER(context, strMemberMobileString);
		Update(context, member, blnSendToServer);
	}

	/**
	 * The member itself is always first in the result. Participants of the member's lists are then
	 * added once each if their status is Active or Invited. Each GetMember call re-reads every
	 * member file, so the cost grows with lists times participants times files.
	 */
	public static List<MEMBER> GetMemberAndConnections(Context context, MEMBER member) {
		List<MEMBER> memberAndConnections = new ArrayList<MEMBER>();
		List<String> memberGUIDs = new ArrayList<String>();
		List<MEMBER_LIST> memberLists = MEMBER_LIST.GetMemberLists(context, member);
		List<MEMBER_LIST> participantLists = MEMBER_LIST.GetParticipantMemberLists(context);

		memberAndConnections.add(member);
		for (MEMBER_LIST memberList : memberLists) {
			for (MEMBER_LIST participantList : participantLists) {
				if ((participantList.active_status.equals(MEMBER_LIST.ActiveStatus.Active.Value())
						|| participantList.active_status.equals(MEMBER_LIST.ActiveStatus.Invited.Value()))
						&& participantList.list_guid.equals(memberList.list_guid)
						&& (participantList.active_status.equals(MEMBER_LIST.ActiveStatus.Active.Value()) || participantList.active_status
								.equals(MEMBER_LIST.ActiveStatus.Invited.Value()))) {
					// active or invited participant of one of the member's lists

					MEMBER participantMember = GetMember(context, participantList.member_guid);
					// Guids found without a member file are skipped, and memberGUIDs keeps repeats
					// out when one person shares several lists.
					if (participantMember != null && !participantList.member_guid.equals("")
							&& !memberGUIDs.contains(participantMember.member_guid)) {
						// don't add participant if already there
						memberAndConnections.add(participantMember);
						memberGUIDs.add(participantMember.member_guid);
					}
				}
			}
		}
		return memberAndConnections;
	}

	/**
	 * Parses every non-empty member text into a new object on each call; nothing is cached.
	 */
	private static List<MEMBER> GetMembers(Context context) {
		List<MEMBER> lstMembers = new ArrayList<MEMBER>();
		List<String> strArrayMembers = GetMemberObjects(context);
		if (strArrayMembers != null) {
			for (String strMember : strArrayMembers) {
				if (!strMember.equals("")) {
					MEMBER member = new MEMBER(context, strMember);
					lstMembers.add(member);
				}
			}
		}
		return lstMembers;
	}

	/**
	 * Reads each file that FileHelper reports as a member file and drops null or whitespace-only
	 * content.
	 */
	private static List<String> GetMemberObjects(Context context) {
		List<String> lstMemberStrings = new ArrayList<String>();
		List<String> lstMemberFileNames = FileHelper.GetMemberFileNames(context);
		for (String strFileName : lstMemberFileNames) {
			// get all the member's string info
			String strMemberString = FileHelper.GetFileContentString(context, strFileName);
			if (strMemberString != null && !strMemberString.trim().equals("")) {
				// don't return the blank things
				lstMemberStrings.add(strMemberString);
			}
		}
		return lstMemberStrings;
	}

	/**
	 * True only when a device guid is set, its file exists, and the content is not blank.
	 */
	public static boolean HasMemberFileInfo(Context context) {
		boolean blnHasFile = false;
		String strDeviceMemberID = PreferencesHelper.GetDeviceMemberGUID(context);
		if (!strDeviceMemberID.trim().equals("")) {
			if (FileHelper.FileExists(context, FileHelper.GetMemberFileName(strDeviceMemberID))) {
				String strMemberContent = FileHelper.GetFileContentString(context,
						FileHelper.GetMemberFileName(strDeviceMemberID));
				if (strMemberContent != null && !strMemberContent.trim().equals("")) {
					// the device member file exists and has content
					blnHasFile = true;
				}
			}

		}
		return blnHasFile;
	}

	/**
	 * The numeric codes are what list_notification_option stores, so reading a member back means
	 * mapping these strings rather than the enum names.
	 */
	public enum NotificationMedium {
		Email("0"), Device("1"), DeviceWithEmailBackup("2");

		private final String strNotificationMedium;

		NotificationMedium(String strNotificationMedium) {
			this.strNotificationMedium = strNotificationMedium;
		}

		public String Value() {
			return this.strNotificationMedium;
		}

	}
}
