/*
 * Keeps member notifications as delimited text records in one of two local files, picked by the
 * boolean flag: MEMBER_NOTIFICATION.txt when false and NOTIFY_MEMBER_NOTIFICATION.txt when true.
 * The string constructor parses one record and fills the display fields by looking up the list and
 * the notifier. GetMobileString writes a record back in the same field order. Each delete reads
 * every record, keeps the survivors and rewrites the file; when called with false it then repeats
 * itself with true, so both files are pruned. For display, records are sorted, grouped under
 * inserted separator and header rows, and turned into HTML-like text.
 */
package ZENNOVIO;

import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.FileHelper;

import android.content.Context;

import com.cymevel.listpartage.MobileToDoClass;
import com.cymevel.listpartage.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MEMBER_NOTIFICATION {

	/**
	 * Record delimiters shared with MobileToDoClass; GetMobileString wraps every record in
	 * LineSeperator and puts ItemSeperator between fields.
	 */
	private static String LineSeperator = MobileToDoClass.LineSeperator;
	public static String ItemSeperator = MobileToDoClass.ItemSeperator;
	/**
	 * Written in place of null or whitespace-only fields by ReplaceIfBlank, so a parsed record
	 * never holds an empty field among items 1 to 16.
	 */
	public static String BlankItem = MobileToDoClass.BlankItem;
	
	public String member_notification_guid = "";
	public String member_notifier_guid = "";  // calling MEMBER's guid
	public String member_notifiee_guid = "";  // the one to get the notification
	public String related_list_guid = "";
	public String related_list_item_guid = "";
	public String related_participant_guid = "";
	public String from_text = "";
	public String to_text = "";
	public String notification_medium = "";
	/**
	 * Holds a NotificationAction ID as a decimal string, for example "3" for ListItemAdd; it is
	 * parsed with Integer.parseInt and compared with String.valueOf(getValue()).
	 */
	public String action_to_notify_on = ""; // see below
	public String notification_sent = "";
	public String date_time_added = "";
	public String date_time_to_send = "";
	public String date_time_sent = "";
	public String timezone_offset = "";
	public String notif_lang = "";
	/**
	 * These three fields are written by GetMobileString but never read back by the parser, which
	 * always fills them again from the list and member lookups.
	 */
	public String list_name = "";
	public String image_name = "";
	public String participant_display = "";
	/**
	 * Never written to the file; only GetModifiedMemberNotificationsList sets it, on the rows it
	 * creates, so records read from a file keep "".
	 */
	public String notification_tag = "";  // "list" or "action" in header row...seperator if between lists...blank is normal notification
	
	/**
	 * The integer IDs, not the ordinal names, are what get stored in action_to_notify_on and
	 * matched by the text methods.
	 */
	public enum NotificationAction {
		None(0), ListNameEdit(1), ListDelete(2), ListItemAdd(3), ListItemNameEdit(4), ListItemDelete(5), 
		ParticipantInvited(6), ParticipantAccepted(7); 

	    private final int intNotificationActionID;

	    private NotificationAction(int intNotificationActionID) {
	    	this.intNotificationActionID = intNotificationActionID;
	    }
	   
	    public int getValue() { return intNotificationActionID; }
	}
	
	
    /* constructor */
    public MEMBER_NOTIFICATION()
    { 
    }
    
    public MEMBER_NOTIFICATION(Context context, String strMemberNotificationString)
    { 
    	// Parses the record and then does two lookups, so building many objects costs one list
    	// lookup and one member lookup each.
    	FillMemberNotificationObject(context, strMemberNotificationString); // from a mobile string
    }
   
    private void FillMemberNotificationObject(Context context, String strMemberNotificationString)
    {    
        // Every LineSeperator is removed first, because GetMobileString puts one at both ends of
        // each record.
        String strLine = strMemberNotificationString.replace(LineSeperator, "");
        // Item 0 is the object type name that GetMobileString writes first, so the fields start at
        // index 1; a line with fewer than 17 items throws ArrayIndexOutOfBoundsException.
        String[] strArrayItems = strLine.split(FileHelper.ItemSplitter);
        
        member_notification_guid = ReplaceIfBlank(strArrayItems[1]);
        member_notifier_guid = ReplaceIfBlank(strArrayItems[2]);
        member_notifiee_guid = ReplaceIfBlank(strArrayItems[3]);
        related_list_guid = ReplaceIfBlank(strArrayItems[4]);
        related_list_item_guid = ReplaceIfBlank(strArrayItems[5]);
        related_participant_guid = ReplaceIfBlank(strArrayItems[6]);
        from_text = ReplaceIfBlank(strArrayItems[7]);
        to_text = ReplaceIfBlank(strArrayItems[8]);
        notification_medium = ReplaceIfBlank(strArrayItems[9]);
        action_to_notify_on = ReplaceIfBlank(strArrayItems[10]);
        notification_sent = ReplaceIfBlank(strArrayItems[11]);
        date_time_added = ReplaceIfBlank(strArrayItems[12]);
        date_time_to_send = ReplaceIfBlank(strArrayItems[13]);
        date_time_sent = ReplaceIfBlank(strArrayItems[14]);
        timezone_offset = ReplaceIfBlank(strArrayItems[15]);
        notif_lang = ReplaceIfBlank(strArrayItems[16]);
        
        String strListName = "";
        String strImageName = "";
        String strParticipantDisplay = "";
        // When no list matches, list_name stays "", which DeleteMemberNotificationsByListName then
        // matches only against an empty name.
        MEMBER_LIST memberList = MEMBER_LIST.GetMemberListByListGUID(context, related_list_guid);
        if (memberList != null)
        {
        	strListName = memberList.name;
        	strImageName = memberList.list_image_name;
        }
        
        // The display name comes from the notifier guid, not from related_participant_guid, even
        // for the participant actions.
        MEMBER member = MEMBER.GetMember(context, member_notifier_guid);
        if (member != null)
        {
        	strParticipantDisplay = member.GetLoginIfBlankThenFirstPartofEmail();
        }
        
        list_name = strListName;
        image_name = strImageName;
        participant_display = strParticipantDisplay;
    }
    
    /**
     * The field order here must stay the same as the indexes in FillMemberNotificationObject;
     * items 17 to 19 are written but skipped on read. Fields of a default-constructed object are
     * written as "" rather than BlankItem.
     */
    public String GetMobileString() {
    	return LineSeperator + 
    			MobileToDoClass.MobileObject.MEMBER_NOTIFICATION.toString() + ItemSeperator + 
    			member_notification_guid + ItemSeperator +  
    			member_notifier_guid + ItemSeperator +  
    			member_notifiee_guid + ItemSeperator +  
    			related_list_guid + ItemSeperator + 
    			related_list_item_guid + ItemSeperator + 
    			related_participant_guid + ItemSeperator + 
    			from_text + ItemSeperator + 
    			to_text + ItemSeperator + 
    			notification_medium + ItemSeperator + 
    			action_to_notify_on + ItemSeperator +
    			notification_sent  + ItemSeperator +
    			date_time_added  + ItemSeperator +
    			date_time_to_send  + ItemSeperator +
    			date_time_sent  + ItemSeperator +
    			timezone_offset  + ItemSeperator +
    			notif_lang  + ItemSeperator +
    			list_name  + ItemSeperator +
    			image_name  + ItemSeperator +
    			participant_display +  
    			LineSeperator;
    }
    
    /**
     * Builds the same layout from the argument and ignores the fields of this instance.
     */
    public String GetMobileString(MEMBER_NOTIFICATION memberNotification) {
    	return LineSeperator + 
    			MobileToDoClass.MobileObject.MEMBER_NOTIFICATION.toString() + ItemSeperator + 
    			memberNotification.member_notification_guid + ItemSeperator +  
    			memberNotification.member_notifier_guid + ItemSeperator +  
    			memberNotification.member_notifiee_guid + ItemSeperator +  
    			memberNotification.related_list_guid + ItemSeperator + 
    			memberNotification.related_list_item_guid + ItemSeperator + 
    			memberNotification.related_participant_guid + ItemSeperator + 
    			memberNotification.from_text + ItemSeperator + 
    			memberNotification.to_text + ItemSeperator + 
    			memberNotification.notification_medium + ItemSeperator + 
    			memberNotification.action_to_notify_on + ItemSeperator +
    			memberNotification.notification_sent  + ItemSeperator +
    			memberNotification.date_time_added  + ItemSeperator +
    			memberNotification.date_time_to_send  + ItemSeperator +
    			memberNotification.date_time_sent  + ItemSeperator +
    			memberNotification.timezone_offset  + ItemSeperator +
    			memberNotification.notif_lang  + ItemSeperator +
    			memberNotification.list_name  + ItemSeperator +
    			memberNotification.image_name  + ItemSeperator +
    			memberNotification.participant_display +  
    			LineSeperator;
    }
	
    /**
     * Only null or all-whitespace input is replaced; for example "  " becomes BlankItem, while " a
     * " comes back untrimmed.
     */
    public static String ReplaceIfBlank(String strItem) {
    	if (strItem == null)
    	{
    		strItem = BlankItem;
    	} else {
	   		if (strItem.trim().equals(""))
	   		{
	   			strItem = BlankItem;
	   		}
    	}
    	return strItem;
    }
    
    /**
     * Returns an empty list when the file content is null or blank; otherwise each non-blank line
     * becomes one object, in file order.
     */
    public static List<MEMBER_NOTIFICATION> GetAllMemberNotifications(Context context, boolean blnReturnNotifyRecords)
    {
		List<MEMBER_NOTIFICATION> lstMemberNotifications = new ArrayList<MEMBER_NOTIFICATION>();
		String strMemberNotificationsString = GetMemberNotificationFileContent(context, blnReturnNotifyRecords);
		
		if (strMemberNotificationsString != null && strMemberNotificationsString.trim().equals("") == false)
    	{
	    	String[] strArrayMemberNotifications = strMemberNotificationsString.split(FileHelper.LineSplitter);
	    	
	      	if (strArrayMemberNotifications != null)
	      	{
	      		for (String strMemberNotificationString : strArrayMemberNotifications) {
	      			if (strMemberNotificationString.trim().equals("") == false)
	      			{
	      				MEMBER_NOTIFICATION MemberNotification = new MEMBER_NOTIFICATION(context, strMemberNotificationString);
	      				lstMemberNotifications.add(MemberNotification);
	      			}
	      		}
	      	}
    	}
		
		return lstMemberNotifications;
    }
    
    /**
     * Counts the same non-blank lines as GetAllMemberNotifications but parses none of them, so it
     * does no lookups and cannot fail on a short record.
     */
    public static int GetMemberNotificationsCount(Context context, boolean blnReturnNotifyRecords)
    {
		int intNotificationsCount = 0;
		String strMemberNotificationsString = GetMemberNotificationFileContent(context, blnReturnNotifyRecords);
		
		if (strMemberNotificationsString != null && strMemberNotificationsString.trim().equals("") == false)
    	{
	    	String[] strArrayMemberNotifications = strMemberNotificationsString.split(FileHelper.LineSplitter);
	    	
	      	if (strArrayMemberNotifications != null)
	      	{
	      		for (String strMemberNotificationString : strArrayMemberNotifications) {
	      			if (strMemberNotificationString.trim().equals("") == false)
	      			{
	      				intNotificationsCount +=1;
	      			}
	      		}
	      	}
    	}
		
		return intNotificationsCount;
    }
    
	/**
	 * GetModifiedMemberNotificationsList groups only neighbouring rows, so it expects the order
	 * this method produces.
	 */
	public static List<MEMBER_NOTIFICATION> GetAllMemberNotificationsSorted(Context context, boolean blnReturnNotifyRecords)
	{
		List<MEMBER_NOTIFICATION> memberNotificationsToSort = MEMBER_NOTIFICATION.GetAllMemberNotifications(context, blnReturnNotifyRecords);
		return GetAllMemberNotificationsSorted(memberNotificationsToSort);
	}
	
	private static List<MEMBER_NOTIFICATION> GetAllMemberNotificationsSorted(List<MEMBER_NOTIFICATION> MemberNotificationsToSort)
	{

		  // Sorts the given list in place and returns the same list. Keys are related_list_guid,
		  // then action_to_notify_on as a string, then date_time_added with the oldest first.
		  Collections.sort(MemberNotificationsToSort, new Comparator() {
		
		    public int compare(Object o1, Object o2) {
		 
		    	MEMBER_NOTIFICATION m1 = (MEMBER_NOTIFICATION)o1;
		    	MEMBER_NOTIFICATION m2 = (MEMBER_NOTIFICATION)o2;
		 
		        int c;        
		        c = m1.related_list_guid.compareTo(m2.related_list_guid);
		        if (c == 0) {
			        c = m1.action_to_notify_on.compareTo(m2.action_to_notify_on);
			        if (c == 0)
			        {
			        	try {
				        	// then by date added, oldest first
			            	Date date1 = DataLogicHelper.GetDate(m1.date_time_added).getTime();
			            	Date date2 = DataLogicHelper.GetDate(m2.date_time_added).getTime();
			            	// If either date fails to parse, the exception is swallowed and c
			            	// stays 0 from the action comparison, so the two records count as
			            	// equal.
			            	c =  date1.compareTo(date2);
				        } catch(Exception ex) {
				        }
			        }
		        }
		        return c;
		    }});
		
		return MemberNotificationsToSort;
	}
	
	/**
	 * Deletes only the file picked by the flag; unlike the other deletes it does not go on to the
	 * notify file.
	 */
	public static void DeleteAllMemberNotifications(Context context, boolean blnReturnNotifyRecords)
	{
		if (blnReturnNotifyRecords == false)
		{
			FileHelper.DeleteFile(context, "MEMBER_NOTIFICATION.txt");  
		} else {
			FileHelper.DeleteFile(context, "NOTIFY_MEMBER_NOTIFICATION.txt");
		}
	}
	
	public static void DeleteMemberNotificationsByListName(Context context, String strListName, boolean blnReturnNotifyRecords)
	{
		List<MEMBER_NOTIFICATION> memberNotifications = GetAllMemberNotifications(context, blnReturnNotifyRecords);
		String strMobileString = "";
		boolean blnDeleteItem = false;
		
		for (MEMBER_NOTIFICATION memberNotification : memberNotifications) {
			blnDeleteItem = false;
			
			// Matches on list_name, which the parser set from the current list lookup, with an
			// exact and case-sensitive comparison.
			if (memberNotification.list_name.equals(strListName))
			{
				blnDeleteItem = true;
			}
				
			if (blnDeleteItem == false)
			{
				strMobileString += memberNotification.GetMobileString();
			}
		}
		if (blnReturnNotifyRecords == false)
		{
			// Rewrites the whole file from the survivors; if none are left, the file is replaced
			// with an empty string.
			FileHelper.CreateOrReplaceFile(context, "MEMBER_NOTIFICATION.txt", strMobileString);  
			// Running the same filter with true prunes NOTIFY_MEMBER_NOTIFICATION.txt as well;
			// that call writes its own file and stops there.
			DeleteMemberNotificationsByListName(context, strListName, true);
		} else {
			FileHelper.CreateOrReplaceFile(context, "NOTIFY_MEMBER_NOTIFICATION.txt", strMobileString);
		}
	}
	
	public static void DeleteMemberNotification(Context context, MEMBER_NOTIFICATION memberNotificationToDelete, boolean blnReturnNotifyRecords) {

		List<MEMBER_NOTIFICATION> memberNotifications = GetAllMemberNotifications(context, blnReturnNotifyRecords);
		// Header rows built by GetModifiedMemberNotificationsList carry the tag "list" or "action".
		// Deleting a "list" header removes every notification of that list. Deleting an "action"
		// header removes the notifications with that list and action. A row with any other tag is
		// removed by its own guid.
		boolean blnDeleteByList = memberNotificationToDelete.notification_tag.equals("list");  
		boolean blnDeleteByAction = memberNotificationToDelete.notification_tag.equals("action");  
		String strMobileString = "";
		
		boolean blnDeleteItem = false;
		
		// Header rows copy the guid of the first record in their group, so the final guid match
		// also removes that record in any mode.
		for (MEMBER_NOTIFICATION memberNotification : memberNotifications) {
			
			blnDeleteItem = false;
			
			if (blnDeleteByList && memberNotification.related_list_guid.equals(memberNotificationToDelete.related_list_guid)) 
			{
				blnDeleteItem = true;
			} else if (blnDeleteByAction &&
					memberNotification.related_list_guid.equals(memberNotificationToDelete.related_list_guid) &&
					memberNotification.action_to_notify_on.equals(memberNotificationToDelete.action_to_notify_on)  ) 
			{
				blnDeleteItem = true;
			} else if (memberNotification.member_notification_guid.equals(memberNotificationToDelete.member_notification_guid)) 
			{
				blnDeleteItem = true;
			}
			
			if (blnDeleteItem == false)
			{
				strMobileString += memberNotification.GetMobileString();
			}
		}
		if (blnReturnNotifyRecords == false)
		{
			FileHelper.CreateOrReplaceFile(context, "MEMBER_NOTIFICATION.txt", strMobileString);  
			// The same object and tag are passed on, so the notify file is pruned by the same
			// list, action or guid rule.
			DeleteMemberNotification(context, memberNotificationToDelete, true);
		} else {
			FileHelper.CreateOrReplaceFile(context, "NOTIFY_MEMBER_NOTIFICATION.txt", strMobileString);
		}
	}
	
	/**
	 * Matches only on member_notification_guid; the inner loop stops at the first match, and an
	 * empty list to delete rewrites the file unchanged.
	 */
	public static void DeleteMemberNotifications(Context context, List<MEMBER_NOTIFICATION> memberNotificationsToDelete, boolean blnReturnNotifyRecords) {

		List<MEMBER_NOTIFICATION> memberNotifications = GetAllMemberNotifications(context, blnReturnNotifyRecords);
		String strMobileString = "";
		
		boolean blnItemFound = false;
		
		for (MEMBER_NOTIFICATION memberNotification : memberNotifications) {
			blnItemFound = false;
			
			for (MEMBER_NOTIFICATION memberNotificationToDelete : memberNotificationsToDelete) {			
				if (memberNotification.member_notification_guid.equals(memberNotificationToDelete.member_notification_guid) ) 
				{
					blnItemFound = true;
					break;
				}
			}
			
			if (blnItemFound == false)
			{
				strMobileString += memberNotification.GetMobileString();
			}
		}
		if (blnReturnNotifyRecords == false)
		{
			FileHelper.CreateOrReplaceFile(context, "MEMBER_NOTIFICATION.txt", strMobileString);  
			DeleteMemberNotifications(context, memberNotificationsToDelete, true);
		} else {
			FileHelper.CreateOrReplaceFile(context, "NOTIFY_MEMBER_NOTIFICATION.txt", strMobileString);
		}
	}
	
	/**
	 * Passes on whatever FileHelper returns; the callers treat null and blank content as having no
	 * records.
	 */
	public static String GetMemberNotificationFileContent(Context context, boolean blnReturnNotifyRecords)
	{
		String strMemberNotificationContent = null;
		if (blnReturnNotifyRecords == false)
		{
			strMemberNotificationContent = FileHelper.GetFileContentString(context, "MEMBER_NOTIFICATION.txt");
		} else {
			strMemberNotificationContent = FileHelper.GetFileContentString(context, "NOTIFY_MEMBER_NOTIFICATION.txt");
		}
		
		return strMemberNotificationContent;
	}
	
	/**
	 * The string should come from GetMobileString, because the readers split records on line
	 * delimiters and fields on item delimiters.
	 */
	public static void AppendToMemberNotificationFile(Context context, String strMemberNotificationMobileString, boolean blnReturnNotifyRecords)
	{
		if (blnReturnNotifyRecords == false)
		{
	    	FileHelper.AppendToFile(context, "MEMBER_NOTIFICATION.txt", strMemberNotificationMobileString);
		} else {
	    	FileHelper.AppendToFile(context, "NOTIFY_MEMBER_NOTIFICATION.txt", strMemberNotificationMobileString);
		}
	}
	
	/**
	 * Expects input sorted by list and then action. Example: A/add r1, A/add r2, A/item-delete r3,
	 * B/list-delete r4 gives separator, list A header, "add" header, r1, r2, "delete" header, r3,
	 * separator, list B header, "list deleted" header; r4 itself is left out.
	 */
	public static List<MEMBER_NOTIFICATION> GetModifiedMemberNotificationsList(Context context, List<MEMBER_NOTIFICATION> memberNotificationList)
	{
		String strCurrentListID = "";
		String strCurrentNotificationAction = "";
		boolean blnIsNewList = false;
		
		List<MEMBER_NOTIFICATION> modifiedMemberNotificationList = new ArrayList<MEMBER_NOTIFICATION>();
		
		// A null or empty input gives an empty list, with no separator rows.
		if (memberNotificationList != null && memberNotificationList.size() > 0)
		{			
		    /* loop through notification list so we can categorize them */
			for (MEMBER_NOTIFICATION memberNotification : memberNotificationList) {
				
				// A separator row comes before every list group, the first one included, because
				// strCurrentListID starts as "".
				if (memberNotification.related_list_guid.equals(strCurrentListID) == false)
				{
			 		MEMBER_NOTIFICATION listSeperator = new MEMBER_NOTIFICATION();  // phony object as a seperator
			 		listSeperator.notification_tag = "seperator";
					modifiedMemberNotificationList.add(listSeperator);
					
					blnIsNewList = true;
					strCurrentListID = memberNotification.related_list_guid;
					
				 	MEMBER_NOTIFICATION listNameHeader = new MEMBER_NOTIFICATION();  
				 	listNameHeader.member_notification_guid = memberNotification.member_notification_guid;
				 	listNameHeader.related_list_guid = memberNotification.related_list_guid;
				 	listNameHeader.list_name = memberNotification.list_name;
					listNameHeader.action_to_notify_on = memberNotification.action_to_notify_on;
				 	listNameHeader.image_name = memberNotification.image_name;
				 	listNameHeader.notification_tag = "list";
				 	modifiedMemberNotificationList.add(listNameHeader);
				}
				// blnIsNewList forces an action header at the start of each list, even when its
				// first action equals the last action of the previous list.
				if (memberNotification.action_to_notify_on.equals(strCurrentNotificationAction) == false || blnIsNewList)
				{
					strCurrentNotificationAction = memberNotification.action_to_notify_on;
					blnIsNewList = false;
					
					MEMBER_NOTIFICATION actionNameHeader = new MEMBER_NOTIFICATION(); // phony object as a header
					actionNameHeader.member_notification_guid = memberNotification.member_notification_guid;
				 	actionNameHeader.related_list_guid = memberNotification.related_list_guid;
				 	// The action header uses list_name to carry its localized label instead of a
				 	// list name.
				 	actionNameHeader.list_name = GetActionNotificationText(context, memberNotification.action_to_notify_on);
				 	actionNameHeader.action_to_notify_on = memberNotification.action_to_notify_on;
				 	actionNameHeader.notification_tag = "action";
				 	modifiedMemberNotificationList.add(actionNameHeader);
				}

				// list delete actions only show their headers
				if (memberNotification.action_to_notify_on.equals(String.valueOf(NotificationAction.ListDelete.getValue())) == false)
				{
					modifiedMemberNotificationList.add(memberNotification);
				}
			}	
		}
		return modifiedMemberNotificationList;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on text that is not a number, such as
	 * BlankItem; None (0) and unknown IDs return "".
	 */
	public static String GetActionNotificationText(Context context, String strNotificationActionID)
	{
		String strHeaderText = "";
		int intNotificationActionID = Integer.parseInt(strNotificationActionID);
		if (intNotificationActionID == NotificationAction.ListItemDelete.getValue())
		{
			strHeaderText = context.getString(R.string.deleted_items);
		} else if (intNotificationActionID == NotificationAction.ListItemNameEdit.getValue())
		{
			strHeaderText = context.getString(R.string.updated_items);
		} else if (intNotificationActionID == NotificationAction.ListItemAdd.getValue())
		{
			strHeaderText = context.getString(R.string.added_items);
		} else if (intNotificationActionID == NotificationAction.ListDelete.getValue())
		{
			strHeaderText = context.getString(R.string.this_list_deleted);
		} else if (intNotificationActionID == NotificationAction.ListNameEdit.getValue())
		{
			strHeaderText = context.getString(R.string.this_list_updated);
		} else if (intNotificationActionID == NotificationAction.ParticipantAccepted.getValue())
		{
			strHeaderText = context.getString(R.string.accepted_participants);
		} else if (intNotificationActionID == NotificationAction.ParticipantInvited.getValue())
		{
			strHeaderText = context.getString(R.string.invited_participants);
		}
			
		return strHeaderText;
	}
	
	/**
	 * Also changes the passed object: each from_text and to_text containing the marker has it
	 * replaced and gets ")</font>" appended.
	 */
	public static String GetNotificationText(Context context, MEMBER_NOTIFICATION memberNotification)
	{
		String strNotificationText = "";
		int intNotificationActionID = Integer.parseInt(memberNotification.action_to_notify_on);
		
		if (memberNotification.from_text.contains("|^|^|"))
		{
			// Example: "Milk|^|^|2" becomes "Milk <font size='x-small'>(2)</font>"; a second call
			// finds no marker, so the text is not wrapped twice.
			memberNotification.from_text = memberNotification.from_text.replace("|^|^|", " <font size='x-small'>(") + ")</font>";
		}
		if (memberNotification.to_text.contains("|^|^|"))
		{
			memberNotification.to_text = memberNotification.to_text.replace("|^|^|", " <font size='x-small'>(") + ")</font>";
		}
		
		// Item deletes show the old text (from_text), adds show the new text (to_text), and edits
		// show old, then a bold label, then new.
		if (intNotificationActionID == NotificationAction.ListItemDelete.getValue())
		{
			strNotificationText = DataLogicHelper.GetDisplayText(memberNotification.from_text);
		} else if (intNotificationActionID == NotificationAction.ListItemNameEdit.getValue())
		{
			strNotificationText = DataLogicHelper.GetDisplayText(memberNotification.from_text) + "<br><b>" + context.getString(R.string.has_been_updated) + " " + context.getString(R.string.to_text) + "...</b><br>" + 
					DataLogicHelper.GetDisplayText(memberNotification.to_text);
		} else if (intNotificationActionID == NotificationAction.ListItemAdd.getValue())
		{
			strNotificationText = DataLogicHelper.GetDisplayText(memberNotification.to_text);
		} else if (intNotificationActionID == NotificationAction.ListDelete.getValue())
		{
			// a deleted list has no detail text
		} else if (intNotificationActionID == NotificationAction.ListNameEdit.getValue())
		{
			strNotificationText = DataLogicHelper.GetDisplayText(memberNotification.from_text) + "<br><b>" + context.getString(R.string.has_been_updated) + " " + context.getString(R.string.to_text) + "...</b><br>" + 
					DataLogicHelper.GetDisplayText(memberNotification.to_text);
		} else if (intNotificationActionID == NotificationAction.ParticipantAccepted.getValue())
		{
			// Both participant actions show the notifier's display name filled in at parse time.
			strNotificationText = DataLogicHelper.GetDisplayText(memberNotification.participant_display);
		} else if (intNotificationActionID == NotificationAction.ParticipantInvited.getValue())
		{
			strNotificationText = DataLogicHelper.GetDisplayText(memberNotification.participant_display);
		}
			
		return strNotificationText;
	}
	
	public static String GetNotificationDateAddedText(Context context, MEMBER_NOTIFICATION memberNotification)
	{
		String strDateAdded = "";
		
		try {
			// Any failure, including a date that cannot be parsed, is caught and leaves the result
			// as "".
			Date dtmDateAdded = DataLogicHelper.GetDate(memberNotification.date_time_added).getTime();
			// hh is a 12-hour clock with no AM/PM marker; for example, 14:05 on 3 March formats as
			// "Mar 03 (02:05)".
			SimpleDateFormat sdfDateAdded = new SimpleDateFormat("MMM dd (hh:mm)", Locale.US);
			strDateAdded = sdfDateAdded.format(dtmDateAdded);
		} catch(Exception ex) {
		}
		
		return strDateAdded;
	}

}
