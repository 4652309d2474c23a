/*
 * Models one member's link to a shared list as a flat record of string fields, and stores these
 * records as separator-framed lines in one file per member. GetMobileString and the string
 * constructor write and parse a record, and GetStaticMemberLists parses every member-list file
 * into two static caches: the current member's active lists and all other members' lists. The
 * lookup, invite and display methods read through those caches. The create, update and sort-order
 * methods append to or rewrite the owning member's file, and pass the file name to
 * MobileToDoClass.AddToDoItemToFile when their send flag is set or always, depending on the
 * method. CreateNew and CreateInviteeMemberList null a cache so the next read reparses the files,
 * while in-place updates change the cached objects directly.
 */
package ZENNOVIO;

import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.FileHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.WebServiceHelper;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.cymevel.listpartage.MobileToDoClass;
import com.cymevel.listpartage.R;
import com.cymevel.listpartage.WidgetEasyAdd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class MEMBER_LIST {
	
	/**
	 * The separators and the blank placeholder are taken from MobileToDoClass. GetMobileString
	 * frames each record with LineSeperator and joins its fields with ItemSeperator.
	 */
	public static String LineSeperator = MobileToDoClass.LineSeperator;
	public static String ItemSeperator = MobileToDoClass.ItemSeperator;
	public static String BlankItem = MobileToDoClass.BlankItem;

	/**
	 * All fields are strings, in the same order as the serialized record. Permission flags hold
	 * "y" or "n", while member_list_relation and active_status hold the codes from the enums
	 * below.
	 */
	public String member_list_guid = "";
	public String member_guid = "";
	public String list_guid = "";
	public String sort_order = "";
	public String member_list_relation = "";
	public String can_add_items = "";
	public String can_edit_any_items = "";
	public String can_edit_own_items = "";
	public String can_delete_any_items = "";
	public String can_delete_own_items = "";
    public String can_invite_participants = "";
	public String list_image_name = "";
	public String notification_interval = "";
	public String active_status = "";
	public String last_updated = "";
	public String name = "";
	public String list_sub_item_id = "";
	public String list_sub_item_default_index = "";
	public String reminder_id = "";
	/**
	 * The notification fields start from the class defaults, so a parsed record too short to carry
	 * them keeps these values.
	 */
	public String notif_list_item_add = NotifListItemAddDefault;
	public String notif_list_item_mod = NotifListItemModDefault;
	public String notif_list_item_del = NotifListItemDelDefault;
	public String notif_list_name_mod = NotifListNameModDefault;
	public String notif_list_del = NotifListDelDefault;
	public String notif_participant_inv = NotifParticipantInvDefault;
	public String notif_participant_acpt = NotifParticipantAcptDefault;
	/**
	 * CreateNew and the full Update set this to "y" or "n". It stays "" on a parsed record that
	 * has no element at index 27.
	 */
	public String one_click_status = "";

	/**
	 * Rebuilt on every GetListItems call.
	 */
	private List<LIST_ITEM> ListItems = null;
	/**
	 * Per-object cache filled by Member(context) once a lookup succeeds.
	 */
	private MEMBER m_Member = null;
	
	public MEMBER_LIST() {
		
	}
	
	/**
	 * A null or whitespace-only string leaves every field at its initial value.
	 */
	public MEMBER_LIST(String strMemberListString) {
		if (strMemberListString != null && !strMemberListString.trim().equals(""))
			LoadMemberListObject(strMemberListString);
	}
	
	/**
	 * Never returns null. When the lookup fails, a fresh empty MEMBER is returned and nothing is
	 * cached, so the next call tries the lookup again.
	 */
	public MEMBER Member(Context context){
		if (m_Member == null)
			m_Member = MEMBER.GetMember(context, member_guid);
		if (m_Member == null)
			return new MEMBER();
		return m_Member;
	}
	
	public String GetLoginIfBlankThenEmail(Context context){
		String strLoginIfBlankThenEmail = "";
		// Member never returns null, so this branch always runs. The second call reuses m_Member
		// whenever the first lookup found one.
		if (Member(context) != null)
			strLoginIfBlankThenEmail = Member(context).GetLoginIfBlankThenFirstPartofEmail();
		
		return strLoginIfBlankThenEmail;
	}
	
	private void LoadMemberListObject(String strMemberListString) {
		
		// Every LineSeperator is removed before splitting, so a record with or without its framing
		// parses the same way.
		String strLine = strMemberListString.replace(LineSeperator, "");
		// String.split treats FileHelper.ItemSplitter as a regular expression. Reading starts at
		// index 1, which matches GetMobileString writing the object name ahead of the first field.
		// Fewer than 20 elements throws ArrayIndexOutOfBoundsException.
		String[] strArrayItems = strLine.split(FileHelper.ItemSplitter);
		// Each value passes through ReplaceIfBlank, so a blank field comes back as BlankItem
		// rather than as an empty string.
		member_list_guid = ReplaceIfBlank(strArrayItems[1]);
		member_guid = ReplaceIfBlank(strArrayItems[2]);
		list_guid = ReplaceIfBlank(strArrayItems[3]);
		sort_order = ReplaceIfBlank(strArrayItems[4]);
		member_list_relation = ReplaceIfBlank(strArrayItems[5]);
		can_add_items = ReplaceIfBlank(strArrayItems[6]);
		can_edit_any_items = ReplaceIfBlank(strArrayItems[7]);
		can_edit_own_items = ReplaceIfBlank(strArrayItems[8]);
		can_delete_any_items = ReplaceIfBlank(strArrayItems[9]);
		can_delete_own_items = ReplaceIfBlank(strArrayItems[10]);
        can_invite_participants = ReplaceIfBlank(strArrayItems[11]);
		list_image_name = ReplaceIfBlank(strArrayItems[12]);
		notification_interval = ReplaceIfBlank(strArrayItems[13]);
		active_status = ReplaceIfBlank(strArrayItems[14]);
		last_updated = ReplaceIfBlank(strArrayItems[15]);
		// Html.fromHtml turns entities into plain text, so a stored "A &amp; B" becomes "A & B".
		name =  Html.fromHtml(ReplaceIfBlank(strArrayItems[16])).toString();
		list_sub_item_id = ReplaceIfBlank(strArrayItems[17]);
		list_sub_item_default_index = ReplaceIfBlank(strArrayItems[18]);
		reminder_id = ReplaceIfBlank(strArrayItems[19]);
		// A length above 26 guarantees indices 20 to 26 exist. A 20-element record skips this
		// block and keeps the notification defaults.
		if (strArrayItems.length > 26){
			notif_list_item_add = ReplaceIfBlank(strArrayItems[20]);
			notif_list_item_mod = ReplaceIfBlank(strArrayItems[21]);
			notif_list_item_del = ReplaceIfBlank(strArrayItems[22]);
			notif_list_name_mod = ReplaceIfBlank(strArrayItems[23]);
			notif_list_del = ReplaceIfBlank(strArrayItems[24]);
			notif_participant_inv = ReplaceIfBlank(strArrayItems[25]);
			notif_participant_acpt = ReplaceIfBlank(strArrayItems[26]);
		} if (strArrayItems.length > 27){
			one_click_status = ReplaceIfBlank(strArrayItems[27]);
		}
	}
	
	/**
	 * Writes LineSeperator, the object name, then 27 fields each preceded by ItemSeperator, and a
	 * closing LineSeperator. The order must stay in step with LoadMemberListObject's indices 1 to
	 * 27. Fields are written raw; blank replacement happens only when a record is parsed.
	 */
	public static String GetMobileString(MEMBER_LIST member_list){
		String strMemberListString = LineSeperator + MobileToDoClass.MobileObject.MEMBER_LIST.toString()
				+ ItemSeperator + member_list.member_list_guid
				+ ItemSeperator + member_list.member_guid
				+ ItemSeperator + member_list.list_guid
				+ ItemSeperator + member_list.sort_order
				+ ItemSeperator + member_list.member_list_relation
				+ ItemSeperator + member_list.can_add_items
				+ ItemSeperator + member_list.can_edit_any_items
				+ ItemSeperator + member_list.can_edit_own_items
				+ ItemSeperator + member_list.can_delete_any_items
				+ ItemSeperator + member_list.can_delete_own_items
                + ItemSeperator + member_list.can_invite_participants
				+ ItemSeperator + member_list.list_image_name
				+ ItemSeperator + member_list.notification_interval
				+ ItemSeperator + member_list.active_status
				+ ItemSeperator + member_list.last_updated
				+ ItemSeperator + member_list.name
				+ ItemSeperator + member_list.list_sub_item_id
				+ ItemSeperator + member_list.list_sub_item_default_index
				+ ItemSeperator + member_list.reminder_id
				+ ItemSeperator + member_list.notif_list_item_add
				+ ItemSeperator + member_list.notif_list_item_mod
				+ ItemSeperator + member_list.notif_list_item_del
				+ ItemSeperator + member_list.notif_list_name_mod
				+ ItemSeperator + member_list.notif_list_del
				+ ItemSeperator + member_list.notif_participant_inv
				+ ItemSeperator + member_list.notif_participant_acpt
				+ ItemSeperator + member_list.one_click_status
				+ LineSeperator;

		return strMemberListString;
	}
	
	/**
	 * Concatenates each list's framed record in list order. This is the same layout
	 * ReplaceMemberListFile builds for a whole file.
	 */
	public static String GetMobileString(List<MEMBER_LIST> lstMemberLists){
		String strMemberListObjectsString = "";
		String strMemberListString;
		for (int i = 0; i < lstMemberLists.size(); i++){
			strMemberListString = MEMBER_LIST.GetMobileString(lstMemberLists.get(i));
			if (!strMemberListString.equals(""))
				strMemberListObjectsString = strMemberListObjectsString + strMemberListString;
		}
		return strMemberListObjectsString;
	}
	
	/**
	 * Null or whitespace-only input becomes BlankItem. Any other value is returned unchanged,
	 * including its surrounding spaces.
	 */
	public String ReplaceIfBlank(String strItem){
		if (strItem == null)
			strItem = BlankItem;
		else if (strItem.trim().equals(""))
			strItem = BlankItem;
		
		return strItem;
	}
	
	/**
	 * Left-pads the trimmed order to three digits so string comparison follows numeric order: "7"
	 * becomes "007" and "12" becomes "012", so "007" sorts before "012". An empty value or one
	 * longer than three characters becomes "0", which sorts ahead of every padded value.
	 */
	public String GetSortOrderZoned(){
		if (sort_order.trim().length() == 1)
			return "00" + sort_order.trim();
		else if (sort_order.trim().length() == 2)
			return "0" + sort_order.trim();
		else if (sort_order.trim().length() == 3)
			return sort_order.trim();
		else
			return "0";
	}

	/**
	 * Value() gives the code stored in member_list_relation. Creator "1" sorts before Participant
	 * "2" in GetSelectedMemberListParticipants.
	 */
	public enum MemberListRelation {
		Creator("1"), Participant("2");

		private final String strMemberListRelation;

		MemberListRelation(String strMemberListRelation) {

			this.strMemberListRelation = strMemberListRelation;
		}

		public String Value() {
			return strMemberListRelation;
		}
	}

	/**
	 * Value() gives the code stored in active_status. GetStaticMemberLists drops Deleted records,
	 * and EnsureSortOrderConsistencyAndSave renumbers only Active ones.
	 */
	public enum ActiveStatus {
		Active("1"), Invited("2"), Inactive("3"), Suspended("4"), Deleted("5");

		private final String strActiveStatus;

		ActiveStatus(String strActiveStatus) {

			this.strActiveStatus = strActiveStatus;
		}

		public String Value() {
			return strActiveStatus;
		}
	}
	
	public enum ListSendMethod {
		Email, MobileText
	}
	
	/**
	 * Used by the notification field initializers and by ProcessSuggestedListsAdd for each new
	 * list.
	 */
	public static final String NotifListItemAddDefault = "2";
	public static final String NotifListItemModDefault = "2";
	public static final String NotifListItemDelDefault = "2";
	public static final String NotifListNameModDefault = "4";
	public static final String NotifListDelDefault = "4";
	public static final String NotifParticipantInvDefault = "2";
	public static final String NotifParticipantAcptDefault = "2";

	/**
	 * Process-wide caches shared by all static methods. CurrentMemberLists holds the current
	 * member's active lists, ParticipantMemberLists holds every other member's non-deleted lists,
	 * and the two selected fields hold the lists last chosen. NullifyStaticLists clears all of
	 * them except SelectedMemberListParticipant.
	 */
	private static List<MEMBER_LIST> CurrentMemberLists;
	private static List<MEMBER_LIST> ParticipantMemberLists;
	private static MEMBER_LIST SelectedMemberList;
	private static MEMBER_LIST SelectedMemberListParticipant;
	
	/**
	 * Collects the image names first, then starts one thread per name. A name shared by several
	 * lists is downloaded once per list.
	 */
	public static void RefreshListImages(final Context context){
		List<String> lstImages = new ArrayList<String>();
		List<MEMBER_LIST> memberLists = GetCurrentMemberLists(context);
		for (MEMBER_LIST memberList : memberLists)
			lstImages.add(memberList.list_image_name);
		
		for (final String strImage : lstImages){
			Thread thread = new Thread(new Runnable() {
				public void run() {
					ImageHelper.DownloadListImageFromUrl(context, strImage);
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Runs the download on a new thread, so the caller returns before the image is stored.
	 */
	public static void DownloadListImage(final Context context, final MEMBER_LIST memberList){
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ImageHelper.DownloadListImageFromUrl(context, memberList.list_image_name);				
			}
		});
		thread.start();
	}
	
	public static MEMBER_LIST CreateInviteeMemberList(Context context, MEMBER inviteeMember, MEMBER_LIST inviterMemberList){
		// The count is fixed at 0, so every invitee record gets sort_order "1".
		int intMemberListCount = 0;
		int intSortOrder = intMemberListCount + 1;
		
		MEMBER_LIST member_list = new MEMBER_LIST();
		member_list.member_list_guid = DataLogicHelper.GetUUID10Digits();
		member_list.member_guid = inviteeMember.member_guid;
		// Reuses the inviter's list_guid so the invitee's record points at the same list. A new
		// member_list_guid still keeps the records apart.
		member_list.list_guid = inviterMemberList.list_guid;
		member_list.sort_order = Integer.toString(intSortOrder);
		member_list.member_list_relation = MemberListRelation.Participant.Value();
		member_list.can_add_items = "y";
		member_list.can_edit_any_items = "y";
		member_list.can_edit_own_items = "y";
		member_list.can_delete_any_items = "y";
		member_list.can_delete_own_items = "y";
        member_list.can_invite_participants = "y";
		member_list.list_image_name = inviterMemberList.list_image_name;
		member_list.notification_interval = inviterMemberList.notification_interval;
		// Starts as Invited with Participant relation. The record leaves the invites view only
		// when UpdateStatus sets it to Active.
		member_list.active_status = ActiveStatus.Invited.Value();
		member_list.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
		member_list.name = Html.fromHtml(inviterMemberList.name).toString();
		member_list.list_sub_item_id = inviterMemberList.list_sub_item_id;
		member_list.list_sub_item_default_index = inviterMemberList.list_sub_item_default_index;
		member_list.reminder_id = inviterMemberList.reminder_id;
		member_list.notif_list_item_add = inviterMemberList.notif_list_item_add;
		member_list.notif_list_item_mod = inviterMemberList.notif_list_item_mod;
		member_list.notif_list_item_del = inviterMemberList.notif_list_item_del;
		member_list.notif_list_name_mod = inviterMemberList.notif_list_name_mod;
		member_list.notif_list_del = inviterMemberList.notif_list_del;
		member_list.notif_participant_inv = inviterMemberList.notif_participant_inv;
		member_list.notif_participant_acpt = inviterMemberList.notif_participant_acpt;

		member_list.one_click_status = "n";
		
		String strMemberListMobileString = MEMBER_LIST.GetMobileString(member_list);
		// Appends to the invitee's own member-list file, not to the inviter's.
		FileHelper.AppendToFile(context, FileHelper.GetMemberListFileName(inviteeMember.member_guid), strMemberListMobileString);		
		// THE NEXT READ OF THE PARTICIPANTS RELOADS FROM THE FILES, WITH THE APPENDED RECORD
		ParticipantMemberLists = null;
		// The file is passed to MobileToDoClass.AddToDoItemToFile on every invite, since this
		// method has no send flag.
		MobileToDoClass.AddToDoItemToFile(context,FileHelper.GetMemberListFileName(inviteeMember.member_guid), true, false);
		
		return member_list;		
	}
	
	/**
	 * Each suggestedLists entry must look like "name|image". An index that is not a number, falls
	 * outside the array or points to an entry with no "|" throws.
	 */
	public static List<String> ProcessSuggestedListsAdd(Context context, MEMBER member, String[] suggestedLists, List<String> selectedListIndexes){
		// The LinkedHashSet drops repeated indexes and keeps first-seen order: "2","0","2" becomes
		// "2","0". This prevents the same suggestion from being created twice.
		List<String> distinctListIndexes = new ArrayList<String>(new LinkedHashSet<String>(selectedListIndexes));
		
		String strImageName;
		String strListName;
		
		for (String strListIndex : distinctListIndexes){
			int intIndex = Integer.parseInt(strListIndex);
			String selectedList = suggestedLists[intIndex];
			// The pipe is escaped because split takes a regular expression, and an unescaped "|"
			// would split between every character.
			String[] listNameAndPic = selectedList.split("\\|");
			
			strListName = listNameAndPic[0];
			strImageName = listNameAndPic[1];
			
			// Created with the send flag off, so each list is only appended locally. The single
			// AddToDoItemToFile call after the loop then covers the whole file.
			CreateNew(context, member, strImageName, "1", strListName, "0", "0", NotifListItemAddDefault, NotifListItemModDefault, NotifListItemDelDefault, NotifListNameModDefault, NotifListDelDefault, NotifParticipantInvDefault, NotifParticipantAcptDefault,"OFF", false);
		}
		
		MobileToDoClass.AddToDoItemToFile(context,FileHelper.GetMemberListFileName(member.member_guid), true, false);
		
		return distinctListIndexes;
	}
	
	public static MEMBER_LIST CreateNew(Context context, MEMBER member, String strImageName, String strRemindersSelection, String strListName, String strListSubItemID, String strMarkerDefault, String strNotifListItemsAdd, String strNotifListItemsMod, String strNotifListItemsDel, String strNotifListNameMod, String strNotifListDel, String strNotifParticipantInv, String strNotifParticipantAcpt, String strOneClickStatus, Boolean blnSendToServer){
		// The new list goes after the current active lists: with 3 active lists the count is 3 and
		// sort_order becomes "4".
		int intMemberListCount = new MEMBER_LIST().GetMemberListsCount(context);
		int intSortOrder = intMemberListCount + 1;
		
		MEMBER_LIST member_list = new MEMBER_LIST();
		member_list.member_list_guid = DataLogicHelper.GetUUID10Digits();
		member_list.member_guid = member.member_guid;
		member_list.list_guid = DataLogicHelper.GetUUID10Digits();
		member_list.sort_order = Integer.toString(intSortOrder);
		member_list.member_list_relation = MemberListRelation.Creator.Value();
		member_list.can_add_items = "y";
		member_list.can_edit_any_items = "y";
		member_list.can_edit_own_items = "y";
		member_list.can_delete_any_items = "y";
		member_list.can_delete_own_items = "y";
        member_list.can_invite_participants = "y";
		member_list.list_image_name = strImageName;
		// notification_interval is taken from the item-modification setting, not from a separate
		// argument.
		member_list.notification_interval = strNotifListItemsMod;
		member_list.active_status = ActiveStatus.Active.Value();
		member_list.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
		member_list.name = Html.fromHtml(strListName).toString();
		member_list.list_sub_item_id = strListSubItemID;
		member_list.list_sub_item_default_index = strMarkerDefault;
		member_list.reminder_id = strRemindersSelection;
		member_list.notif_list_item_add = strNotifListItemsAdd;
		member_list.notif_list_item_mod = strNotifListItemsMod;
		member_list.notif_list_item_del = strNotifListItemsDel;
		member_list.notif_list_name_mod = strNotifListNameMod;	
		member_list.notif_list_del = strNotifListDel;
		member_list.notif_participant_inv = strNotifParticipantInv;
		member_list.notif_participant_acpt = strNotifParticipantAcpt;
		
		// Only the exact string "ON" turns one-click on. Any other value stores "n" and "OFF", and
		// a null argument throws.
		if (strOneClickStatus.equals("ON")){
			member_list.one_click_status = "y";
			PreferencesHelper.SetOneClickStatusPreference(context, member_list.member_list_guid, "ON");
		} else {
			member_list.one_click_status = "n";
			PreferencesHelper.SetOneClickStatusPreference(context, member_list.member_list_guid, "OFF");
		}
		
		
		String strMemberListMobileString = MEMBER_LIST.GetMobileString(member_list);
		FileHelper.AppendToFile(context, FileHelper.GetMemberListFileName(member.member_guid), strMemberListMobileString);

        // Clearing the cache makes the next GetCurrentMemberLists reparse the files, including the
        // record just appended. The new list also becomes the selected one, but only in memory;
        // the preference is not updated here.
        CurrentMemberLists = null;
        SelectedMemberList = member_list;
		
		if (blnSendToServer)
			MobileToDoClass.AddToDoItemToFile(context,FileHelper.GetMemberListFileName(member.member_guid), true, false);

        DownloadListImage(context, member_list);

		return member_list;
	}
	
	/**
	 * Uses only the static cache and does not read this object's fields.
	 */
	public int GetMemberListsCount(Context context){
		int intLists = 0;
		List<MEMBER_LIST> lstMemberLists = GetCurrentMemberLists(context);
		if (lstMemberLists != null)
			intLists = lstMemberLists.size();
		
		return intLists;
	}

	/**
	 * Gathers records from every member-list file FileHelper reports, split on LineSplitter. Blank
	 * pieces are skipped, so there is no status or member filtering here.
	 */
	private static List<String> GetMemberListObjects(Context context) {
		List<String> lstMemberListStrings = new ArrayList<String>();
		List<String> lstMemberListFileNames = FileHelper.GetMemberListFileNames(context);
		for (String strFileName : lstMemberListFileNames){
			String strMemberListString = FileHelper.GetFileContentString(context, strFileName);
			
			String[] strArrayMemberListsInFile = strMemberListString.split(FileHelper.LineSplitter);
			for (String strMemberListInFile : strArrayMemberListsInFile){
				if (strMemberListInFile != null && !strMemberListInFile.trim().equals(""))
					lstMemberListStrings.add(strMemberListInFile);
			}
		}
		return lstMemberListStrings;
	}

	/**
	 * A null argument is ignored and leaves both the preference and the cached selection
	 * unchanged.
	 */
	public static void SetSelectedMemberList(Context context, MEMBER_LIST memberList){
		if (memberList != null){
			PreferencesHelper.SetSelectedMemberListGUID(context, memberList.member_list_guid);
			SelectedMemberList = memberList;
		}
	}
	
	/**
	 * Unlike SetSelectedMemberList this does not check for null; a null memberList throws.
	 */
	public static void SetSelectedMemberListParticipant(Context context, MEMBER_LIST memberList){
		PreferencesHelper.SetSelectedMemberListParticipantGUID(context, memberList.member_list_guid);
		SelectedMemberListParticipant = memberList;
	}
	
	public static void NullifyStaticLists(Context context){
		SelectedMemberList = null;
		CurrentMemberLists = null;
		ParticipantMemberLists = null;
	}
	
	/**
	 * The static field is filled lazily from the GUID kept in preferences. The result is null when
	 * no stored GUID matches a current active list.
	 */
	public static MEMBER_LIST GetSelectedMemberList(Context context){
		if (SelectedMemberList != null){
			return SelectedMemberList;
		} else {
			String strMemberListGUID = PreferencesHelper.GetSelectedMemberListGUID(context);
			if (strMemberListGUID != ""){
				SelectedMemberList = GetMemberListByGUID(context, strMemberListGUID);
			}
			
			return SelectedMemberList;
		}
	}
	
	public static MEMBER_LIST GetSelectedMemberListParticipant(Context context){
		if (SelectedMemberListParticipant != null){
			return SelectedMemberListParticipant;
		} else {
			// The context is cast to Activity, so callers must pass an Activity. The GUID is then
			// looked up among the current member's active lists only.
			String strMemberListGUID = PreferencesHelper.GetSelectedMemberListParticipantGUID((Activity)context);
			if (strMemberListGUID != ""){
				SelectedMemberListParticipant = GetMemberListByGUID(context, strMemberListGUID);
			}
			
			return SelectedMemberListParticipant;
		}
	}
	
	/**
	 * Counts positions in the sorted active list. A negative or too-large index returns null.
	 */
	public static MEMBER_LIST GetMemberListByIndex(Context context, int intMemberListIndex){
		int intIndex = 0;
		for (MEMBER_LIST memberList : GetCurrentMemberLists(context)) {
			if (intIndex == intMemberListIndex)
				return memberList;
			intIndex++;
		}
		return null;
	}

	/**
	 * These lookups return the first match among the current member's active lists only. Invited,
	 * inactive and other members' records are never found here.
	 */
	public static MEMBER_LIST GetMemberListByGUID(Context context, String strMemberListGUID) {
		for (MEMBER_LIST memberList : GetCurrentMemberLists(context)) {
			if (memberList.member_list_guid.equals(strMemberListGUID))
				return memberList;
		}
		return null;
	}
	
	public static MEMBER_LIST GetMemberListByListGUID(Context context, String strListGUID) {
		for (MEMBER_LIST memberList : GetCurrentMemberLists(context)) {
			if (memberList.list_guid.equals(strListGUID))
				return memberList;
		}
		return null;
	}
	
	public static MEMBER_LIST GetMemberListByNameAndPic(Context context, String strListName, String strPicName) {
		for (MEMBER_LIST memberList : GetCurrentMemberLists(context)) {
			if (memberList.name.equals(strListName) && memberList.list_image_name.equals(strPicName))
				return memberList;
		}
		return null;
	}
	
	/**
	 * Reparses every file on each call without using the caches, so it also finds invited,
	 * inactive and Deleted records of any member.
	 */
	public static MEMBER_LIST GetMemberListByMemberAndList(Context context, String strMemberGUID, String strListGUID) {
		List<String> strArrayMemberLists = GetMemberListObjects(context);
		if (strArrayMemberLists != null){
			for (String strMemberListString : strArrayMemberLists) {
				if (!strMemberListString.trim().equals("")) {
					MEMBER_LIST memberList = new MEMBER_LIST(strMemberListString);
					if (memberList != null){
						if (memberList.member_guid.equals(strMemberGUID) && memberList.list_guid.equals(strListGUID))
							return memberList;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads one member's file and keeps every record in file order, whatever its status and
	 * without sorting. The private Update and UpdateAll rewrite files from this view.
	 */
	public static List<MEMBER_LIST> GetAllMemberLists(Context context, MEMBER member){
		List<MEMBER_LIST> lstMemberLists = new ArrayList<MEMBER_LIST>();
		
		String strMemberListsString = FileHelper.GetFileContentString(context, FileHelper.GetMemberListFileName(member.member_guid));
		if (strMemberListsString != null && !strMemberListsString.trim().equals("")){
			String[] strArrayMemberLists = strMemberListsString.split(FileHelper.LineSplitter);
			if (strArrayMemberLists != null){
	            for (String strMemberListString : strArrayMemberLists) {
	                if (!strMemberListString.trim().equals("")) {
	                        MEMBER_LIST memberList = new MEMBER_LIST(strMemberListString);
	                        if (memberList != null)
	                                lstMemberLists.add(memberList);
	                }
				}
			}
		}
		return lstMemberLists;
	}
	
	/**
	 * Cached: the first call parses all files and later calls return the same list object.
	 */
	public static List<MEMBER_LIST> GetCurrentMemberLists(Context context) {
		return GetStaticMemberLists(context, true, false, ActiveStatus.Active);
	}
	
	/**
	 * Not cached, because GetStaticMemberLists caches only the Active current-member query. Every
	 * call reparses the files.
	 */
	public static List<MEMBER_LIST> GetCurrentMemberListInvites(Context context) {
		return GetStaticMemberLists(context, true, false, ActiveStatus.Invited);
	}
	
	/**
	 * Cached. The activeStatus argument has no effect on the participant filter, so any
	 * non-Deleted status is included.
	 */
	public static List<MEMBER_LIST> GetParticipantMemberLists(Context context) {
		return GetStaticMemberLists(context, false, true, ActiveStatus.Active);
	}
	
	public static List<MEMBER_LIST> GetMemberLists(Context context, MEMBER member){
		// returns the MEMBER_LISTs owned by this member, taken from the current member's
		// active lists or from the participant lists
		List<MEMBER_LIST> thisMemberLists = new ArrayList<MEMBER_LIST>();
		List<MEMBER_LIST> memberLists = new ArrayList<MEMBER_LIST>();
		
		// The current member's lists come from the active-only cache, while any other member's
		// lists come from the participant cache, which also holds invited and inactive records.
		if (member.member_guid.equals(MEMBER.GetCurrentMember(context).member_guid))
			memberLists = GetStaticMemberLists(context, true, false, ActiveStatus.Active);
		else
			memberLists = GetStaticMemberLists(context, false, true, ActiveStatus.Active);
		
		// A new list is returned, but its elements are the cached objects, so changing one changes
		// the cache too.
		for (MEMBER_LIST memberList : memberLists){
			if (memberList.member_guid.equals(member.member_guid))
				thisMemberLists.add(memberList);
		}
		
		return thisMemberLists;
		
	}
	
	/**
	 * The selected list is always first in the result and is not itself filtered by status. Only
	 * other members' records with the same trimmed list_guid and an Active or Invited status are
	 * added.
	 */
	public static List<MEMBER_LIST> GetSelectedMemberListParticipants(Context context, MEMBER_LIST selectedParticipantList) {
		List<MEMBER_LIST> selectedListParticipants =  new ArrayList<MEMBER_LIST>();
		selectedListParticipants.add(selectedParticipantList);
		
		List<MEMBER_LIST> participantLists = GetParticipantMemberLists(context);
		for (MEMBER_LIST participantList : participantLists) {
			if (participantList.list_guid.trim().equals(selectedParticipantList.list_guid.trim())
					&&(participantList.active_status.equals(ActiveStatus.Active.Value()) 
					|| participantList.active_status.equals(ActiveStatus.Invited.Value())))
				selectedListParticipants.add(participantList);
		}
		
		// Sorts by relation code, so Creator "1" comes before Participant "2". Collections.sort is
		// stable, so records with the same relation keep their order.
		Collections.sort(selectedListParticipants, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				MEMBER_LIST m1 = (MEMBER_LIST) arg0;
				MEMBER_LIST m2 = (MEMBER_LIST) arg1;
				return m1.member_list_relation.compareToIgnoreCase(m2.member_list_relation);
			}
		});

		return selectedListParticipants;
	}
	
	public static String GetMemberListParticipantInviteDisplay(Context context, MEMBER_LIST memberListInvite) {
		String strParticipantDisplay = "";
		List<String> lstMemberParticipants = new ArrayList<String>();
		List<MEMBER_LIST> memberLists = GetSelectedMemberListParticipants(context, memberListInvite);
		// Only Active participants are shown, even though invited ones are also in the list.
		for (MEMBER_LIST memberList : memberLists){
			if (memberList.active_status.equals(ActiveStatus.Active.Value()))
				lstMemberParticipants.add(memberList.Member(context).GetLoginIfBlankThenFirstPartofEmail());
		}
		if (lstMemberParticipants.size() > 0){
			List<String> distinctParticipants = new ArrayList<String>(new LinkedHashSet<String>(lstMemberParticipants));
			// List.toString gives "[ann, bob]". Replacing commas and brackets gives "ann/ bob",
			// with the space kept, and the wrap gives "(ann/ bob)". With no active participants
			// the result is "".
			strParticipantDisplay = distinctParticipants.toString().replace(",", "/").replace("[", "").replace("]", "");
			if (!strParticipantDisplay.trim().equals(""))
				strParticipantDisplay = "(" + strParticipantDisplay + ")";
		}
		return strParticipantDisplay;
	}

	/**
	 * Exactly one of the two flags is set by every caller in this class. The current-member branch
	 * also needs the status to match, while the participant branch takes any member other than the
	 * current one.
	 */
	private static List<MEMBER_LIST> GetStaticMemberLists(Context context, Boolean blnCurrentMemberOnly, Boolean blnParticipantMembersOnly, ActiveStatus activeStatus) {
		
		List<MEMBER_LIST> lstMemberLists = new ArrayList<MEMBER_LIST>();
		// Cache hits return the stored list object itself, so callers share one instance until a
		// create or NullifyStaticLists nulls the field.
		if (blnCurrentMemberOnly && activeStatus.equals(ActiveStatus.Active) && CurrentMemberLists != null)
			return CurrentMemberLists;
		else if (blnParticipantMembersOnly && ParticipantMemberLists != null)
			return ParticipantMemberLists;
		else {
			List<String> strArrayMemberLists = GetMemberListObjects(context);
			if (strArrayMemberLists != null){
				for (String strMemberListString : strArrayMemberLists) {
					if (!strMemberListString.equals("")){
						MEMBER_LIST memberList = new MEMBER_LIST(strMemberListString);
						// Deleted records are dropped for every query before the member filters
						// run.
						if (!memberList.active_status.equalsIgnoreCase(ActiveStatus.Deleted.Value())){
							if (blnCurrentMemberOnly && memberList.member_guid.equals(MEMBER.GetCurrentMember(context).member_guid) && memberList.active_status.equals(activeStatus.Value()))
								lstMemberLists.add(memberList);
							if (blnParticipantMembersOnly && !memberList.member_guid.equals(MEMBER.GetCurrentMember(context).member_guid))
								lstMemberLists.add(memberList);
						}	
					}
				}
			}
	
			// Compares zoned sort orders so "2" ("002") comes before "10" ("010"). Plain string
			// comparison would place "10" first.
			Collections.sort(lstMemberLists, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					MEMBER_LIST m1 = (MEMBER_LIST) arg0;
					MEMBER_LIST m2 = (MEMBER_LIST) arg1;
	
					return m1.GetSortOrderZoned().compareToIgnoreCase(m2.GetSortOrderZoned());
				}
			});
			// Only the Active current-member query and the participant query are stored; any other
			// combination is rebuilt on every call.
			if (blnCurrentMemberOnly && activeStatus.equals(ActiveStatus.Active)) {
				CurrentMemberLists = lstMemberLists;
				return CurrentMemberLists;
			} else if (blnParticipantMembersOnly){
				ParticipantMemberLists = lstMemberLists;
				return ParticipantMemberLists;
			} else
				return lstMemberLists;
		}
	}
	
	public static void UpdateStatusToInactive(Context context, MEMBER_LIST memberList){
		if (memberList != null){
			// Sets Deleted, not Inactive. The status reaches the file only through UpdateAll,
			// which writes the objects in the list GetMemberLists returns, so the change is saved
			// when memberList is one of those cached objects.
			memberList.active_status = ActiveStatus.Deleted.Value();
			memberList.last_updated = DataLogicHelper.GetUtcDateTimeString(context);			
		
			UpdateSortOrderForRemoval(context, memberList);
		}
	}
	
	/**
	 * Each flag maps to "y" when true and "n" when false. A null Boolean throws on unboxing. The
	 * record is then rewritten and sent.
	 */
	public static void UpdateSettings(Context context, MEMBER member, MEMBER_LIST memberList, Boolean blnCanAddNew, Boolean blnCanEditAny, Boolean blnCanEditOwn, Boolean blnCanDeleteAny, Boolean blnCanDeleteOwn, Boolean blnCanInvite){
		if (memberList != null){
			if (blnCanAddNew){
				memberList.can_add_items = "y";
			} else {
				memberList.can_add_items = "n";
			}
			if (blnCanEditAny){
				memberList.can_edit_any_items = "y";
			} else {
				memberList.can_edit_any_items = "n";
			}
			if (blnCanEditOwn){
				memberList.can_edit_own_items = "y";
			} else {
				memberList.can_edit_own_items = "n";
			}
			if (blnCanDeleteAny){
				memberList.can_delete_any_items = "y";
			} else {
				memberList.can_delete_any_items = "n";
			}
			if (blnCanDeleteOwn){
				memberList.can_delete_own_items = "y";
			} else {
				memberList.can_delete_own_items = "n";
			}
			if (blnCanInvite){
				memberList.can_invite_participants = "y";
			} else {
				memberList.can_invite_participants = "n";
			}
			Update(context, memberList, true);
		}
	}
	
	public static void UpdateStatus(Context context, MEMBER_LIST memberList, ActiveStatus activeStatus){
		// A record with an empty member_list_guid is ignored.
		if (memberList != null && !memberList.member_list_guid.equals("")){
			memberList.active_status = activeStatus.Value();
			memberList.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
			// Reactivating puts the list last. If the member has 3 lists in the chosen view,
			// sort_order becomes "4".
			if (activeStatus.equals(ActiveStatus.Active))
				memberList.sort_order = String.valueOf(MEMBER_LIST.GetMemberLists(context, memberList.Member(context)).size() + 1);
			
			Update(context, memberList, true);
		}
	}
	
	/**
	 * Moves the list at position intFrom to intTo and shifts the lists in between. From 2 to 4,
	 * the list at 2 becomes 4 and lists 3 and 4 become 2 and 3. From 4 to 1, the list at 4 becomes
	 * 1 and lists 1 to 3 become 2 to 4. Every sort_order must be numeric, or parseInt throws.
	 */
	public static List<MEMBER_LIST>  UpdateSortOrder(Context context, MEMBER member,  List<MEMBER_LIST> displayMemberLists, int intFrom, int intTo){
		int intMemberListSort;
		int intNewSort;
		String strNewSort;
		String strTo = String.valueOf(intTo);
		
		for (MEMBER_LIST memberList : displayMemberLists){
			intMemberListSort = Integer.parseInt(memberList.sort_order);
			if (intMemberListSort == intFrom){
				memberList.sort_order = strTo;
				memberList.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
			}
			else if (intFrom < intTo){
				if (intMemberListSort > intFrom && intMemberListSort <= intTo){
					intNewSort = intMemberListSort - 1;
					strNewSort = String.valueOf(intNewSort);
					memberList.sort_order = strNewSort;
					memberList.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
				}
			} else
			{
				if (intMemberListSort >= intTo && intMemberListSort < intFrom){
					intNewSort = intMemberListSort + 1;
					strNewSort = String.valueOf(intNewSort);
					memberList.sort_order = strNewSort;
					memberList.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
				}
			}
		}
		
		// Renumbering afterwards closes any gaps, and it also saves the member's file.
		EnsureSortOrderConsistencyAndSave(context, member, displayMemberLists);
		
		return displayMemberLists;
	}
	
	/**
	 * Recomputes the member's lists after a status change so the remaining Active lists are
	 * renumbered without gaps.
	 */
	public static void UpdateSortOrderForRemoval(Context context, MEMBER_LIST updatedMemberList){
		List<MEMBER_LIST> memberLists = MEMBER_LIST.GetMemberLists(context, updatedMemberList.Member(context));
		EnsureSortOrderConsistencyAndSave(context, updatedMemberList.Member(context),memberLists);		
	}
	
	private static void EnsureSortOrderConsistencyAndSave(Context context, MEMBER member, List<MEMBER_LIST> memberLists){

		if (memberLists != null) {

			// Sorts the caller's list in place, so the caller sees the new order as well.
			Collections.sort(memberLists, new Comparator() {
				public int compare(Object arg0, Object arg1) {
					MEMBER_LIST m1 = (MEMBER_LIST) arg0;
					MEMBER_LIST m2 = (MEMBER_LIST) arg1;

					return m1.GetSortOrderZoned().compareToIgnoreCase(m2.GetSortOrderZoned());
				}
			});
			
			int intSortOrder = 1;
			// Only Active lists get new numbers, counting from 1: orders 1, 3 and 7 become 1, 2
			// and 3. Other statuses keep their old sort_order but still take up their position in
			// the sorted list.
			for (MEMBER_LIST memberList : memberLists) {
				if (memberList.active_status.equals(ActiveStatus.Active.Value())) {
					memberList.sort_order = String.valueOf(intSortOrder);
					intSortOrder++;
				}
			}
			MEMBER_LIST.UpdateAll(context, member, memberLists);
		}
	}
	
	/**
	 * Parses a full serialized record and writes it through the private Update with the given send
	 * flag.
	 */
	public static void Update(Context context, String strToDoLine, Boolean blnSendToServer){		
		MEMBER_LIST member_list = new MEMBER_LIST(strToDoLine);
		Update(context, member_list, blnSendToServer);
	}

    public static void Update(Context context, MEMBER_LIST memberList, String strImageName, int intRemindersSelection, String strListName, String strListSubItemID, int intMarkerDefault, String strNotifListItemsAdd, String strNotifListItemsMod, String strNotifListItemsDel, String strNotifListNameMod, String strNotifListDel, String strNotifParticipantInv, String strNotifParticipantAcpt, String strOneClickStatus) {
        // Runs before list_sub_item_id is overwritten, so the reset receives the list with its old
        // sub-item settings still in place.
        if (!memberList.list_sub_item_id.equals(strListSubItemID))
            LIST_ITEM.ResetListSubItemsToZero(context, memberList);

        // The old name is kept so the image is downloaded again only when it actually changes.
        String strPreviousImageName = memberList.list_image_name;
        memberList.list_image_name = strImageName;
        memberList.notification_interval = strNotifListItemsMod;
        memberList.reminder_id = String.valueOf(intRemindersSelection);
        memberList.name = Html.fromHtml(strListName).toString();
        memberList.list_sub_item_id = strListSubItemID;
        memberList.list_sub_item_default_index = Integer.toString(intMarkerDefault);
        memberList.notif_list_item_add = strNotifListItemsAdd;
        memberList.notif_list_item_mod = strNotifListItemsMod;
        memberList.notif_list_item_del = strNotifListItemsDel;
        memberList.notif_list_name_mod = strNotifListNameMod;
        memberList.notif_list_del = strNotifListDel;
        memberList.notif_participant_inv = strNotifParticipantInv;
        memberList.notif_participant_acpt = strNotifParticipantAcpt;

        if (strOneClickStatus.equals("ON")){
            memberList.one_click_status = "y";
            PreferencesHelper.SetOneClickStatusPreference(context, memberList.member_list_guid, "ON");
        } else {
            memberList.one_click_status = "n";
            PreferencesHelper.SetOneClickStatusPreference(context, memberList.member_list_guid, "OFF");
        }

        // last_updated is set again inside the private Update, so the stored value is the later of
        // the two.
        memberList.last_updated = DataLogicHelper.GetUtcDateTimeString(context);

        // download list image if necessary
        if (!strImageName.equals(strPreviousImageName))
            DownloadListImage(context, memberList);

        Update(context, memberList, true);
    }

	/**
	 * Rebuilds the owner's whole file from the parsed records. Every record whose member_list_guid
	 * matches, ignoring case, is replaced by updatedMemberList. When none match, the record is
	 * appended at the end.
	 */
	private static void Update(Context context, MEMBER_LIST updatedMemberList, Boolean blnSendToServer) {

		Boolean blnUpdateObjectFound = false;
		String strMemberListObjectsString = "";

		updatedMemberList.last_updated = DataLogicHelper.GetUtcDateTimeString(context);

		// The records are read through Member(context), but the file is written under
		// updatedMemberList.member_guid, so the two member GUIDs are expected to agree.
		List<MEMBER_LIST> lstMemberLists = GetAllMemberLists(context, updatedMemberList.Member(context));
		for (MEMBER_LIST memberList : lstMemberLists) {
			if (memberList.member_list_guid.equalsIgnoreCase(updatedMemberList.member_list_guid)) {
				strMemberListObjectsString += MEMBER_LIST.GetMobileString(updatedMemberList);
				blnUpdateObjectFound = true;
			} else
				strMemberListObjectsString += MEMBER_LIST.GetMobileString(memberList);
		}

		if (!blnUpdateObjectFound)
			strMemberListObjectsString += MEMBER_LIST.GetMobileString(updatedMemberList);

        // Save the file locally
		FileHelper.CreateOrReplaceFile(context, FileHelper.GetMemberListFileName(updatedMemberList.member_guid), strMemberListObjectsString);

        // The widget refresh runs on its own thread and does not wait for the server step.
        MEMBER_LIST.UpdateWidgetIfExists(context);

		if (blnSendToServer)
			MobileToDoClass.AddToDoItemToFile(context, FileHelper.GetMemberListFileName(updatedMemberList.member_guid), true, false);

	}

	/**
	 * Keeps the file's own set and order of records, replacing each one that has a counterpart in
	 * updatedMemberLists. An updated list whose GUID is not in the file is not added.
	 */
	private static void UpdateAll(Context context, MEMBER member, List<MEMBER_LIST> updatedMemberLists ){

		List<MEMBER_LIST> currentMemberLists = GetAllMemberLists(context, member);

		List<MEMBER_LIST> newMemberLists = new ArrayList<MEMBER_LIST>();

		for (MEMBER_LIST currentMemberList : currentMemberLists){
			MEMBER_LIST foundMemberList = FindMemberList(updatedMemberLists, currentMemberList);
			if (foundMemberList != null) 
				newMemberLists.add(foundMemberList);
			else
				newMemberLists.add(currentMemberList);
		}

		ReplaceMemberListFile(context, member, newMemberLists);
		// Always passes the file to AddToDoItemToFile, and unlike the other callers with true as
		// the last argument.
		MobileToDoClass.AddToDoItemToFile(context, FileHelper.GetMemberListFileName(member.member_guid), true, true);	

	}

	/**
	 * Exact, case-sensitive GUID match that returns the first hit, unlike the private Update,
	 * which ignores case.
	 */
	private static MEMBER_LIST FindMemberList(List<MEMBER_LIST>  memberListsToSearch, MEMBER_LIST memberListToFind){
		for (MEMBER_LIST memberList : memberListsToSearch){
			if (memberList.member_list_guid.equals(memberListToFind.member_list_guid))
				return memberList;
		}
		return null;
	}

	/**
	 * Filters all display items by this list's list_guid and stores the result in ListItems,
	 * replacing any earlier result.
	 */
	public List<LIST_ITEM> GetListItems(Context context) {
		ListItems = new ArrayList<LIST_ITEM>();
		List<LIST_ITEM> lstListItems = LIST_ITEM.GetListItemsForDisplay(context);
		for (LIST_ITEM listItem : lstListItems) {
			if (listItem.list_guid.equals(this.list_guid))
				ListItems.add(listItem);
		}
		return ListItems;
	}

	public static void ProcessMemberListInvites(Context context, MEMBER_LIST baseMemberList, List<String> lstEmailAddress){
		MEMBER inviteeMember;
		String strServerMember;
		for (String strEmailAddress : lstEmailAddress){
			// The member is looked up locally first, and the server is asked only when no local
			// member is found. A server NORESULTS reply creates a new local member with Invited
			// status.
			inviteeMember = MEMBER.GetMemberByEmail(context, strEmailAddress);
			if (inviteeMember == null){
                strServerMember = WebServiceHelper.GetMemberByEmailAddress(context, strEmailAddress);
                if (strServerMember.equals(MobileToDoClass.ToDoActionResult.NORESULTS.toString()))
                    inviteeMember = MEMBER.CreateNew(context,  strEmailAddress.trim(), "", "", "", ActiveStatus.Invited, "", MEMBER.NotificationMedium.DeviceWithEmailBackup, true, true);
                else
    				inviteeMember = new MEMBER(context, strServerMember);
        }
			if (inviteeMember != null) {
				if (!inviteeMember.member_guid.equals("")){
					// An existing member who is not Active is marked Invited with the password
					// cleared, and the member is saved and sent. Active members are left
					// unchanged.
					if (!inviteeMember.active_status.equals(ActiveStatus.Active.Value())){
						inviteeMember.active_status = ActiveStatus.Invited.Value();
						inviteeMember.login_password = "";
						MEMBER.Update(context, inviteeMember, true);
					}
				}
			}
				
			// Runs for every address, so a repeated address creates a second invitee record for
			// the same list.
			MEMBER_LIST.CreateInviteeMemberList(context, inviteeMember, baseMemberList);
		}
	}

	/**
	 * Overwrites the member's file with the records in the given order, then refreshes the widget.
	 * Nothing is sent from here.
	 */
	private static void ReplaceMemberListFile(Context context, MEMBER member, List<MEMBER_LIST> allMemberLists  ) {

		String strMemberListObjects = "";

		for (MEMBER_LIST memberList : allMemberLists) {
			strMemberListObjects = strMemberListObjects + MEMBER_LIST.GetMobileString(memberList);
		}

		FileHelper.CreateOrReplaceFile(context, FileHelper.GetMemberListFileName(member.member_guid), strMemberListObjects);
        MEMBER_LIST.UpdateWidgetIfExists(context);
	}

    /**
     * Asks every WidgetEasyAdd widget to refresh by broadcasting ACTION_APPWIDGET_UPDATE with all
     * of their ids. This runs on a new thread so file writers do not block on it.
     */
    public static void UpdateWidgetIfExists(final Context context) {

        Thread thread = new Thread() {
            public void run() {
                ComponentName easyUpdateWidget = new ComponentName(context, WidgetEasyAdd.class);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(easyUpdateWidget);

                Intent intent = new Intent(context, WidgetEasyAdd.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                        appWidgetIds);
                context.sendBroadcast(intent);
            }
        };
        thread.start();
    }
	
	/**
	 * Builds one text: the optional message, the list name with a colon, one "sort. name" line per
	 * item, and a footer. For items 1 Milk and 2 Eggs the body reads "Groceries:\r\n\r\n1.
	 * Milk\r\n2. Eggs". A null list or a null item list returns "".
	 */
	public static String GetListForSMS(Activity activity, MEMBER_LIST memberList, String strOptionalMessage){
		String strCurrentMessage = "";
		
		if (memberList != null){
			List<LIST_ITEM> lstItems = LIST_ITEM.GetListItemsForDisplay(activity, memberList);
			if (lstItems != null){
				if (strOptionalMessage != null && !strOptionalMessage.equals(""))
					strCurrentMessage = strOptionalMessage + "\r\n";
				strCurrentMessage += memberList.name + ":\r\n";
								
				for (LIST_ITEM listItem : lstItems) {
					strCurrentMessage += "\r\n" + listItem.sort_order + ". " + listItem.name;
				}
				
				// An empty list gets "..." so the text is not just a header.
				if (lstItems.size() == 0)
					strCurrentMessage +="\r\n...";
				
				strCurrentMessage += "\r\n\r\n" + activity.getString(R.string.from) + " " + activity.getString(R.string.app_name);
				return strCurrentMessage;				
			}
		}
		return strCurrentMessage;
	}
	
	/**
	 * Splits the same content into parts with a limit of 160 characters. Each item is held one
	 * step as strPreviousListItem and added to the message on the next pass, so it can be measured
	 * against the running size first.
	 */
	public static List<String> GetListForSMS160Split(Activity activity, MEMBER_LIST memberList, String strOptionalMessage){
		List<String> lstMessages = new ArrayList<String>();
		String strPreviousListItem = "";
		String strCurrentListItem = "";
		String strLastPart = "";
		String strCurrentMessage = "";
		int intCurrentMessageSize = 0;
		
		if (memberList != null){
			List<LIST_ITEM> lstItems = LIST_ITEM.GetListItemsForDisplay(activity, memberList);
			if (lstItems != null){
				if (strOptionalMessage != null && !strOptionalMessage.equals(""))
					strCurrentMessage = strOptionalMessage + "\r\n\r\n";
				strCurrentMessage += memberList.name + ":\r\n";
				// Size is counted with String.length, that is in UTF-16 chars.
				intCurrentMessageSize = strCurrentMessage.length();

				for (LIST_ITEM listItem : lstItems) {
					strCurrentListItem = "\r\n" + listItem.sort_order + ". " + listItem.name;
					if (!strPreviousListItem.equals("")){
						// The pending item joins the current part only while the total stays below
						// 160. Otherwise the part is closed and the item starts the next one, so a
						// single item longer than 160 still forms a part on its own.
						if (strPreviousListItem.length() + intCurrentMessageSize < 160){
							strCurrentMessage += strPreviousListItem;
							intCurrentMessageSize = intCurrentMessageSize + strPreviousListItem.length();
						} else {
							lstMessages.add(strCurrentMessage);
							strCurrentMessage = strPreviousListItem;
							intCurrentMessageSize = strCurrentMessage.length();
						}
					}
					
					// Once a part reaches 147 characters it is closed early and an empty part
					// begins.
					if (intCurrentMessageSize >= 147){
						lstMessages.add(strCurrentMessage);
						strCurrentMessage = "";
						intCurrentMessageSize = 0;
					}
					
					strPreviousListItem = strCurrentListItem;
				}
				
				// Flushes the last pending item. When it does not fit, the current part is sent and
				// that pending item starts a new part.
				if (strPreviousListItem.length() + intCurrentMessageSize < 160){
					strCurrentMessage += strPreviousListItem;
					intCurrentMessageSize = intCurrentMessageSize + strPreviousListItem.length();
				} else {
					lstMessages.add(strCurrentMessage);
					strCurrentMessage = strPreviousListItem;
					intCurrentMessageSize = strCurrentMessage.length();
				}
				
				// The "..." is not added to intCurrentMessageSize, so the footer check below does
				// not count it.
				if (lstItems.size() == 0)
					strCurrentMessage +="\r\n...";
				
				strLastPart = "\r\n\r\n" + activity.getString(R.string.from) + " " + activity.getString(R.string.app_name);				
				// The footer joins the last part when that part is at most 140 characters.
				// Otherwise the part is closed and the footer is sent alone. With a 12-character
				// header and two 9-character items the size is 30, so everything fits in one part.
				if (intCurrentMessageSize <= 140)
					strCurrentMessage = strCurrentMessage + strLastPart;
				else {
					lstMessages.add(strCurrentMessage);
					strCurrentMessage = strLastPart;
				}
				
				// The final part, with or without the footer, is always added, so a non-null list
				// always yields at least one message.
				lstMessages.add(strCurrentMessage);

				return lstMessages;
			}
		}
		return lstMessages;
	}


}
