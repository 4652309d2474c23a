/*
 * Models one item of a shared list and manages the per-list text file that stores every item,
 * soft-deleted ones included. Each item is one record of eleven fields, written by GetMobileString
 * and parsed back by FillListItemObject. Readers load the whole file and filter on last_action,
 * where "D" marks deleted items that stay on disk for history and sync. Writers rebuild the file
 * from in-memory lists, merging by list_item_guid, then queue the file for the server and refresh
 * the widget. Item saves also start a background rescan that rebuilds a shared reminder file for
 * the current member, and the selected item and selected history items are cached in static
 * fields.
 */
package ZENNOVIO;

import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.FileHelper;
import HELPER_CLASSES.PreferencesHelper;

import android.content.Context;
import android.text.Html;

import com.google.common.base.Joiner;
import com.cymevel.listpartage.MobileToDoClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LIST_ITEM {

	/**
	 * Item id; every merge, lookup and replace in this class matches on it.
	 */
	public String list_item_guid = "";
	public String list_guid = "";
	public String name = "";
	/**
	 * 1-based position among the list's non-deleted items, kept as text; deleted or hidden items
	 * get "-1". Sorting compares it through GetSortOrderZoned, while UpdateSortOrder parses it as
	 * an integer.
	 */
	public String sort_order = "";
	/**
	 * Guid of the member who created the item; DeleteAllListItems compares it to decide own-item
	 * delete rights.
	 */
	public String member_created = "";
	/**
	 * UTC time text; among items tied on group and position, the newer value sorts first.
	 */
	public String last_updated = "";
	/**
	 * Group index ("0", "1" or "2" in UpdateSortOrder), compared as text ahead of sort_order, so
	 * items group by it before their position counts.
	 */
	public String list_sub_item_value_index = "";
	public String list_reminder_value = "";
	/**
	 * Pipe-separated; the third field is a comma-separated list of member guids still to be
	 * notified, read by the reminder rescan and trimmed by UpdateForReminderShown.
	 */
	public String list_reminder_members = "";
	/**
	 * "A" when created or restored from history, "U" on update, "D" on delete; the display,
	 * history and reminder readers all filter on "D".
	 */
	public String last_action = "";
	/**
	 * "y" keeps a deleted item in the history list; "n" hides it there while its record stays in
	 * the file.
	 */
	public String show_in_history = "";
	
	/**
	 * Process-wide cache for GetSelectedListItem; SetSelectedListItem fills it together with the
	 * saved preference.
	 */
	private static LIST_ITEM SelectedListItem;
	/**
	 * These delimiters come from MobileToDoClass and frame every record that GetMobileString
	 * builds.
	 */
	private static String LineSeperator = MobileToDoClass.LineSeperator; 
	public static String ItemSeperator = MobileToDoClass.ItemSeperator;
	public static String BlankItem = MobileToDoClass.BlankItem;
	
	/**
	 * Items picked on the history screen; null until the first AddToSelectedHistoryItem and again
	 * after ResetSelectedHistoryItems, so every reader checks for null.
	 */
	private static List<LIST_ITEM> SelectedHistoryItems = null;
	
	public LIST_ITEM()
	{		
	}
	
	/**
	 * Loads a record from the file named for memberList.member_list_guid; when the read gives null
	 * or only whitespace, all fields keep their empty defaults.
	 */
	public LIST_ITEM(Context context, MEMBER_LIST memberList)
	{
		String strListItemString = FileHelper.GetFileContentString(context, FileHelper.GetListItemFileName(memberList.member_list_guid));
		
		if(strListItemString != null && !strListItemString.trim().equals(""))
			FillListItemObject(strListItemString);
	}	
	
	public LIST_ITEM(String strListItemString)
	{
		FillListItemObject(strListItemString);		
	}	
		
	/**
	 * Strips line delimiters, splits on FileHelper.ItemSplitter and reads positions 1 to 11 in the
	 * order GetMobileString writes them after its type tag; position 0 is not read. Fewer than
	 * twelve parts throws ArrayIndexOutOfBoundsException. Blank fields become BlankItem, and the
	 * name goes through Html.fromHtml, so "&amp;" is stored as "&".
	 */
	private void FillListItemObject(String strListItemString)
	{
		String strLine = strListItemString.replace(LineSeperator, "");
		String[] strArrayItems = strLine.split(FileHelper.ItemSplitter);
														
		list_item_guid = ReplaceIfBlank(strArrayItems[1]);
		list_guid = ReplaceIfBlank(strArrayItems[2]);
		name = Html.fromHtml(ReplaceIfBlank(strArrayItems[3])).toString();
		sort_order = ReplaceIfBlank(strArrayItems[4]);
		member_created = ReplaceIfBlank(strArrayItems[5]);
		last_updated = ReplaceIfBlank(strArrayItems[6]);				
		list_sub_item_value_index = ReplaceIfBlank(strArrayItems[7]);
		list_reminder_value = ReplaceIfBlank(strArrayItems[8]);
		list_reminder_members = ReplaceIfBlank(strArrayItems[9]);
		last_action = ReplaceIfBlank(strArrayItems[10]);	
		show_in_history = ReplaceIfBlank(strArrayItems[11]);	
	}
	
	/**
	 * Serializes this item as one record: line delimiter, the LIST_ITEM type tag, the eleven
	 * fields joined by ItemSeperator, then a closing line delimiter. The field order must stay in
	 * step with FillListItemObject.
	 */
	public String GetMobileString()
	{
		return LineSeperator + MobileToDoClass.MobileObject.LIST_ITEM.toString() + ItemSeperator   + list_item_guid + ItemSeperator 
									   + list_guid 	        + ItemSeperator 	+ name        		   + ItemSeperator 
									   + sort_order         + ItemSeperator 	+ member_created      + ItemSeperator 
									   + last_updated       + ItemSeperator 	+ list_sub_item_value_index   + ItemSeperator  
									   + list_reminder_value     + ItemSeperator	+ list_reminder_members    + ItemSeperator									  
									   + last_action		+ ItemSeperator	+ show_in_history    + LineSeperator;
	}
	
	/**
	 * Static twin of the instance GetMobileString with the same field order; a change to one must
	 * also be made to the other.
	 */
	public static String GetMobileString(LIST_ITEM NewListItem)
	{
		return LineSeperator + MobileToDoClass.MobileObject.LIST_ITEM.toString() + ItemSeperator   + NewListItem.list_item_guid + ItemSeperator 
									   + NewListItem.list_guid 	    		  + ItemSeperator 	+ NewListItem.name 		    				  + ItemSeperator 
									   + NewListItem.sort_order		          + ItemSeperator 	+ NewListItem.member_created                 + ItemSeperator 
									   + NewListItem.last_updated  			  + ItemSeperator 	+ NewListItem.list_sub_item_value_index       + ItemSeperator  
									   + NewListItem.list_reminder_value      + ItemSeperator	+ NewListItem.list_reminder_members         + ItemSeperator									 
									   + NewListItem.last_action		      + ItemSeperator	+ NewListItem.show_in_history               + LineSeperator;
	}
	
	/**
	 * Null or whitespace-only input becomes BlankItem; any other value is returned untrimmed, so "
	 * a " stays " a ".
	 */
	public String ReplaceIfBlank(String strItem)
	{
		if(strItem == null)
		{
			strItem = BlankItem;
		}
		else if(strItem.trim().equals(""))
		{
			strItem = BlankItem;
		}
		return strItem;
	}
	
	/**
	 * Builds a new item placed after the given items, appends its record to the list file without
	 * rewriting it, and returns it. sort_order is the count of listItems plus one, so with four
	 * items the new one gets "5". It also gets a fresh 10-digit id, the current UTC time, action
	 * "A", and is visible in history.
	 */
	public static LIST_ITEM CreateNew(Context context,
			MEMBER member,
			MEMBER_LIST memberList,
			String strListItemName,
			String strSubItemValueIndex,
			List<LIST_ITEM> listItems,
			int intSortToAdd,
			Boolean blnSendToServer,
			Boolean blnIsFromSpeechAdd,
			Boolean blnIsLastSpeechAdd) {
		
		int intListItemCount = (GetListItemCount(listItems) + 1);
		
		LIST_ITEM NewListItem = new LIST_ITEM();
		NewListItem.list_item_guid = DataLogicHelper.GetUUID10Digits();
		NewListItem.list_guid = memberList.list_guid;
		NewListItem.name = Html.fromHtml(strListItemName).toString();
		NewListItem.sort_order = String.valueOf(intListItemCount);
		NewListItem.member_created = member.member_guid;
		NewListItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
		NewListItem.list_sub_item_value_index = strSubItemValueIndex;
		NewListItem.list_reminder_value = BlankItem;
		NewListItem.list_reminder_members = BlankItem;
		NewListItem.last_action = "A";
		NewListItem.show_in_history = "y";
		
		String strListItemMobileString = GetMobileString(NewListItem);
		
		AppendToListItemFile(context, memberList, strListItemMobileString);

		// Queues the file only when sending is asked for and this is either a normal add or the
		// last of a speech batch; for three dictated items, only the third, flagged as last,
		// queues it.
		if((!blnIsFromSpeechAdd || blnIsLastSpeechAdd) && blnSendToServer)
		{
			MobileToDoClass.AddToDoItemToFile(context, FileHelper.GetListItemFileName(NewListItem.list_guid), true, false);
		}
		
		return NewListItem;
	}	
	
	/**
	 * Returns the cached item or, on first use, looks up the preference guid among the display
	 * items of the selected member list and caches a hit. When the guid matches no non-deleted
	 * item of that list the result is null and nothing is cached, so the next call searches again.
	 */
	public static LIST_ITEM GetSelectedListItem(Context context)
	{
		if(SelectedListItem != null)
		{
			return SelectedListItem;
		}
		else
		{
			String strSelectedListItemGUID = PreferencesHelper.GetSelectedListItemGUID(context);
			
			if(strSelectedListItemGUID != "")
			{
				LIST_ITEM listItem = GetListItemByGUID(context, strSelectedListItemGUID);
				SelectedListItem = listItem;
			}
			
			return SelectedListItem;
		}
	}	
	
	/**
	 * Saves the guid before the cache; a null argument throws before either one changes.
	 */
	public static void SetSelectedListItem(Context context, LIST_ITEM SelectedListItem)
	{
		PreferencesHelper.SetSelectedListItemGUID(context, SelectedListItem.list_item_guid);
		LIST_ITEM.SelectedListItem = SelectedListItem;
	}
	
	/**
	 * Zero-based position in the sorted display list of the selected member list; a position past
	 * the end, or a negative one, returns null.
	 */
	public static LIST_ITEM GetListItemByIndex(Context context, String strListID, int intListItemIndex)
	{	
		int intIndex = 0;
		List<LIST_ITEM> listListItems = LIST_ITEM.GetListItemsForDisplay(context);
		
		for (LIST_ITEM listItem : listListItems) 
		{
	 		if(intIndex == intListItemIndex)
	 			return listItem;
	 		
	 		intIndex++;
		}
		
		return null;
	}
	
	/**
	 * Exact guid match among the selected list's display items, so deleted items are never
	 * returned; GetListItemFromHistory covers those.
	 */
	public static LIST_ITEM GetListItemByGUID(Context context, String strListItemGUID)
	{
		List<LIST_ITEM> listListItems = LIST_ITEM.GetListItemsForDisplay(context);
		
		for (LIST_ITEM listItem : listListItems) 
		{
	 		if(listItem.list_item_guid.equals(strListItemGUID))
	 			return listItem;
		}
		
		return null;
	}
	
	/**
	 * Same search over the history items, which are the deleted items still shown in history.
	 */
	public static LIST_ITEM GetListItemFromHistory(Context context, String strListItemGUID)
	{
		List<LIST_ITEM> listListItems = LIST_ITEM.GetListItemsForHistory(context);
		
		for (LIST_ITEM listItem : listListItems) 
		{
	 		if(listItem.list_item_guid.equals(strListItemGUID))
	 			return listItem;
		}
		
		return null;
	}
	
	/**
	 * Every record of the list file in file order, deleted ones included and unsorted; writers use
	 * it as the base they merge into. A null member list or an empty file yields an empty list.
	 */
	public static List<LIST_ITEM> GetAllListItems(Context context, MEMBER_LIST memberList)
	{
		List<LIST_ITEM> lstListItems = new ArrayList<LIST_ITEM>();
		
		String strListItemsString = GetListItemFileContent(context, memberList);
		
		if(strListItemsString != null && !strListItemsString.trim().equals(""))
		{
			String[] strArrayListItems = strListItemsString.split(FileHelper.LineSplitter);
			
			if(strArrayListItems != null)
			{
				for(String strListItemString : strArrayListItems)
				{
					if(!strListItemString.trim().equals(""))
					{
						LIST_ITEM listItem = new LIST_ITEM(strListItemString);
						lstListItems.add(listItem);
					}
				}
			}
		}
		
		return lstListItems;
	}
	
	/**
	 * Starts a background thread that rebuilds the shared reminder file for the list whose item
	 * file is strFileName, and returns at once.
	 */
	public static void ProcessAllReminderListItems(final Context context, String strFileName)
	{
		final String strFileName2 = strFileName;
		
		Thread thread = new Thread() {
		    public void run() {
		    	// ONE RESCAN AT A TIME, SO THAT NONE WRITES THE REMINDER FILE OVER ANOTHER'S RESULT
		    	synchronized (LIST_ITEM.class) {
		    	
			    	MEMBER CurrentMember = MEMBER.GetCurrentMember(context);
			    	// File names look like LIST_ITEM_<list guid>.txt
			    	String strListGUID = strFileName2.replace(".txt", "").split("\\_")[2]; 
		    			    	
			    	// For "LIST_ITEM_ab12.txt", dropping ".txt" gives "LIST_ITEM_ab12" and
			    	// splitting on "_" gives LIST, ITEM, ab12, so the guid is ab12. The rescan
			    	// starts from the reminder entries of every other list, so this list's old
			    	// entries are dropped here and rebuilt below.
			    	List<LIST_ITEM> reminderListItems = GetReminderListItems(context, true, strListGUID);
		    	
			    	List<LIST_ITEM> listItemsToSearch = new ArrayList<LIST_ITEM>();
		    	
			    	// Reads the named file directly rather than through a member list, and deleted
			    	// items are skipped.
			    	String strListItemsString = FileHelper.GetFileContentString(context, strFileName2);
		    	
			    	if(strListItemsString != null && !strListItemsString.trim().equals(""))
			    	{
			    		String[] strArrayListItems = strListItemsString.split(FileHelper.LineSplitter);
					
			    		if(strArrayListItems != null)
						{
							for(String strListItemString : strArrayListItems)
							{
								if(!strListItemString.trim().equals(""))
						    	{
									LIST_ITEM listItem = new LIST_ITEM(strListItemString);
								
									if(!listItem.last_action.equals("D"))
										listItemsToSearch.add(listItem);
						    	}
							}
						}
			    	}
		    	
					for (LIST_ITEM listItemToSearch : listItemsToSearch) 
					{
						// Only items with a reminder value and at least three pipe fields in
						// list_reminder_members are checked. An item is added once when the
						// current member's guid is in the third field, so "x|y|A,B" matches member
						// B.
						if(!listItemToSearch.list_reminder_value.equals(FileHelper.BlankItem))
						{
							String[] strFieldArray = listItemToSearch.list_reminder_members.split("\\|");
						
							if(strFieldArray != null && strFieldArray.length >= 3)
							{
								String[] strNotifiees = strFieldArray[2].split("\\,");
							
								for (String strNotifiee : strNotifiees) 
								{
									if(strNotifiee.equals(CurrentMember.member_guid))
									{
										reminderListItems.add(listItemToSearch);
										break;
									}
								}
							}
						}
					}
		    	
					// Overwrites the reminder file with the merged result: other lists' entries
					// plus this list's entries for the current member.
					ReplaceReminderListItemFile(context, reminderListItems);
		    	}
		    }
		};
		thread.start(); 
	}
	
	/**
	 * Non-deleted entries of the shared reminder file. With blnOmitSubmittedList set, entries of
	 * strListGUID are left out so that a rescan of that list can replace them.
	 */
	public static List<LIST_ITEM> GetReminderListItems(Context context, boolean blnOmitSubmittedList, String strListGUID)
	{
		List<LIST_ITEM> lstListItems = new ArrayList<LIST_ITEM>();
		
		String strListItemsString = FileHelper.GetFileContentString(context, "REMINDER_LIST_ITEM.txt");
		
		if(strListItemsString != null && !strListItemsString.trim().equals(""))
		{
			String[] strArrayListItems = strListItemsString.split(FileHelper.LineSplitter);
			
			if(strArrayListItems != null)
			{
				for(String strListItemString : strArrayListItems)
				{
					if(!strListItemString.trim().equals(""))
					{
						LIST_ITEM listItem = new LIST_ITEM(strListItemString);
						
						if(!listItem.last_action.equals("D"))
						{
							if(!blnOmitSubmittedList)
							{
								lstListItems.add(listItem);
							}
							else
							{
								if(!listItem.list_guid.equals(strListGUID))
									lstListItems.add(listItem);
							}
						}
					}
				}
			}
		}
		
		return lstListItems;
	}
	
	/**
	 * Uses whichever member list is selected at call time.
	 */
	public static List<LIST_ITEM> GetListItemsForHistory(Context context)
	{
		MEMBER_LIST memberList = MEMBER_LIST.GetSelectedMemberList(context);
		return GetListItemsForHistory(context, memberList);
	}
	
	/**
	 * History holds items that are deleted and still flagged "y", ordered by name ignoring case,
	 * so "apple" comes before "Banana".
	 */
	public static List<LIST_ITEM> GetListItemsForHistory(Context context, MEMBER_LIST memberList)
	{
		List<LIST_ITEM> lstListItems = new ArrayList<LIST_ITEM>();
		
		String strListItemsString = GetListItemFileContent(context, memberList);
		
		if(strListItemsString != null && !strListItemsString.trim().equals(""))
		{
			String[] strArrayListItems = strListItemsString.split(FileHelper.LineSplitter);
			
			if(strArrayListItems != null)
			{
				for(String strListItemString : strArrayListItems)
				{
					if(!strListItemString.trim().equals(""))
					{
						LIST_ITEM listItem = new LIST_ITEM(strListItemString);
						
						if(listItem.last_action.equals("D") && listItem.show_in_history.equals("y"))
						{
							lstListItems.add(listItem);
						}
					}
				}
			}
		}

		Collections.sort(lstListItems, new Comparator() {	
			public int compare(Object o1, Object o2) 
			{
				LIST_ITEM m1 = (LIST_ITEM) o1;
				LIST_ITEM m2 = (LIST_ITEM) o2;
				
				return m1.name.compareToIgnoreCase(m2.name); 
			}
		});
		
		return lstListItems;
	}
	
	public static List<LIST_ITEM> GetListItemsForDisplay(Context context)
	{
		MEMBER_LIST memberList = MEMBER_LIST.GetSelectedMemberList(context);
		return GetListItemsForDisplay(context, memberList);
	}
	
	/**
	 * Reads and parses the whole file just to count the non-deleted items.
	 */
	public static int GetListItemCount(Context context, MEMBER_LIST memberList)
	{
		List<LIST_ITEM> listItems = GetListItemsForDisplay(context, memberList);
		return listItems.size();
	}
	
	public static int GetListItemCount(List<LIST_ITEM> listItems)
	{
		return listItems.size();
	}
	
	/**
	 * Non-deleted items, ordered by sub-item group, then position, then most recent update first.
	 */
	public static List<LIST_ITEM> GetListItemsForDisplay(Context context, MEMBER_LIST memberList)
	{
		List<LIST_ITEM> lstListItems = new ArrayList<LIST_ITEM>();
		
		String strListItemsString = GetListItemFileContent(context, memberList);
		
		if(strListItemsString != null && !strListItemsString.trim().equals(""))
		{
			String[] strArrayListItems = strListItemsString.split(FileHelper.LineSplitter);
			
			if(strArrayListItems != null)
			{
				for(String strListItemString : strArrayListItems)
				{
					if(!strListItemString.trim().equals(""))
					{
						LIST_ITEM listItem = new LIST_ITEM(strListItemString);
						
						if(!listItem.last_action.equals("D"))
							lstListItems.add(listItem);
					}
				}
			}
		}
		
		return GetSortedListItems(lstListItems);
	}
	
	/**
	 * Left-pads sort_order to four characters so that text order matches numeric order: "7" gives
	 * "0007", "42" gives "0042", and "1234" stays as it is. Unpadded, "10" would sort before "9".
	 * An empty value or one of five or more characters gives "0", and "-1" gives "00-1", which
	 * sorts before "0001".
	 */
	public String GetSortOrderZoned()
	{
		return sort_order.trim().length() == 1 ? "000" + sort_order.trim() : sort_order.trim().length() == 2 ? "00" + sort_order.trim() : sort_order.trim().length() == 3 ? "0" + sort_order.trim() : sort_order.trim().length() == 4 ? sort_order.trim() : "0";
	}
	
	/**
	 * Orders by name within each sub-item group, then renumbers positions from 1 in that order and
	 * saves.
	 */
	public static List<LIST_ITEM> SortAlphabetically(Context context, 
			MEMBER member, 
			MEMBER_LIST memberList,	
			List<LIST_ITEM> lstListItems,
			Boolean blnIsDescending) 
	{
		List<LIST_ITEM> updatedListItems = GetAlphabeticalListItems(lstListItems, blnIsDescending);
		
		return AdjustSortOrderAndSave(context, member, memberList, updatedListItems);
	}
	
	/**
	 * Renumbers and saves the remaining items after a delete, then rereads the display list so the
	 * caller gets the on-disk state.
	 */
	public static List<LIST_ITEM> UpdateSortOrderForRemoval(Context context, 
			List<LIST_ITEM> displayListItems, 
			MEMBER member, 
			MEMBER_LIST memberList,
			LIST_ITEM updatedListItem,
			String strOriginalSort) 
	{			
		 EnsureSortOrderConsistencyAndSave(context, member, memberList, displayListItems);
		
		 return GetListItemsForDisplay(context, memberList);
	}
	
	private static List<LIST_ITEM> EnsureSortOrderConsistencyAndSave(Context context, 
			MEMBER member, 
			MEMBER_LIST memberList,
			List<LIST_ITEM> listItems)
	{
		return EnsureSortOrderConsistencyAndSave(context, member, memberList, listItems, 0, 0);
	}
	
	/**
	 * Sorts the items, then gives non-deleted ones positions 1, 2, 3 in that order, stamping the
	 * time only on items whose position changed; deleted items keep their value and take no
	 * number. For example, positions 10, 30, 40, 45, 50 after a move become 1 to 5. The result is
	 * saved, then re-sorted by position alone for the caller.
	 */
	private static List<LIST_ITEM> EnsureSortOrderConsistencyAndSave(Context context, 
			MEMBER member, 
			MEMBER_LIST memberList,
			List<LIST_ITEM> listItems,
			int intFromSort,
			int intToSort)
	{
		if(listItems != null)
		{
			listItems = GetSortedListItems(listItems, intFromSort, intToSort);			
			int intSortOrder = 1;
			
			for (LIST_ITEM listItem : listItems) {
				
				String strSortOrder = String.valueOf(intSortOrder);
				
				if(!listItem.last_action.equals("D"))
				{
					if(!listItem.sort_order.equals(strSortOrder))
					{
						listItem.sort_order = strSortOrder;
						listItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
					}
					
					intSortOrder++;
				}
			}
			
			// Saving before the final sort has no effect on file order, because UpdateAll merges
			// by guid into the file's own sequence.
			UpdateAll(context, memberList, listItems);
			
			Collections.sort(listItems, new Comparator() 
			{	
				public int compare(Object o1, Object o2) 
				{
					LIST_ITEM m1 = (LIST_ITEM) o1;
					LIST_ITEM m2 = (LIST_ITEM) o2;
					
					return m1.GetSortOrderZoned().compareTo(m2.GetSortOrderZoned());
				}
			});
			
			return listItems;
		}
		
		return listItems;
	}
	
	/**
	 * Numbers non-deleted items 1, 2, 3 in the order given and stamps every one of them with the
	 * current time, even when its position is unchanged, then saves and re-sorts by position.
	 */
	private static List<LIST_ITEM> AdjustSortOrderAndSave(Context context, 
			MEMBER member, 
			MEMBER_LIST memberList,
			List<LIST_ITEM> listItems)
	{
		if(listItems != null)
		{				
			int intSortOrder = 1;
			
			for (LIST_ITEM listItem : listItems) 
			{				
				if(!listItem.last_action.equals("D"))
				{
					listItem.sort_order = String.valueOf(intSortOrder);
					listItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
					intSortOrder++;
				}
			}
			
			UpdateAll(context, memberList, listItems);
			
			Collections.sort(listItems, new Comparator() 
			{	
				public int compare(Object o1, Object o2) 
				{
					LIST_ITEM m1 = (LIST_ITEM) o1;
					LIST_ITEM m2 = (LIST_ITEM) o2;
					
					return m1.GetSortOrderZoned().compareTo(m2.GetSortOrderZoned());
				}
			});
			
			return listItems;
		}
		
		return listItems;
	}
	
	/**
	 * Sorts in place and returns the same list instance.
	 */
	public static List<LIST_ITEM> GetSortedListItems(List<LIST_ITEM> listItemsToSort)
	{
		return GetSortedListItems(listItemsToSort, 0, 0);
	}
	
	/**
	 * Moves every non-deleted item of the list into group "0", then saves and queues the file;
	 * deleted items keep their group.
	 */
	public static void ResetListSubItemsToZero(Context context, MEMBER_LIST memberList) {
		
		List<LIST_ITEM> listItems = GetListItemsForDisplay(context, memberList);
		
		for (LIST_ITEM listItem : listItems) {
			listItem.list_sub_item_value_index = "0";
		}		
		
		UpdateAll(context, memberList, listItems);
	}
	
	/**
	 * Sorts in place by sub-item group as text, then by zero-padded position, then by last_updated
	 * with the newer time first. For example, two items both at "0003" in group "0" are ordered by
	 * which one was updated more recently.
	 */
	public static List<LIST_ITEM> GetSortedListItems(List<LIST_ITEM> listItemsToSort, int intFromSort, int intToSort)
	{
		Collections.sort(listItemsToSort, new Comparator() 
		{	
			public int compare(Object o1, Object o2) 
			{
				LIST_ITEM m1 = (LIST_ITEM) o1;
				LIST_ITEM m2 = (LIST_ITEM) o2;
							
				int c = m1.list_sub_item_value_index.compareTo(m2.list_sub_item_value_index);
				
				if (c == 0) 
				{
					c = m1.GetSortOrderZoned().compareTo(m2.GetSortOrderZoned());
				}
			
				if (c == 0) 
				{
					Date m1LastUpdatedDate = DataLogicHelper.GetDate(m1.last_updated).getTime();
					Date m2LastUpdatedDate = DataLogicHelper.GetDate(m2.last_updated).getTime();
					
					c = m2LastUpdatedDate.compareTo(m1LastUpdatedDate);
				}
				
				return c;
			}
		});
		
		return listItemsToSort;
	}
	
	/**
	 * Sorts in place with groups always ascending; only the name order flips when descending, so
	 * group "0" leads in both directions.
	 */
	public static List<LIST_ITEM> GetAlphabeticalListItems(List<LIST_ITEM> listItemsToSort, final Boolean blnIsDescendingOrder)
	{
		Collections.sort(listItemsToSort, new Comparator() 
		{	
			public int compare(Object o1, Object o2) 
			{
				LIST_ITEM m1 = (LIST_ITEM) o1;
				LIST_ITEM m2 = (LIST_ITEM) o2;
							
				int c = m1.list_sub_item_value_index.compareTo(m2.list_sub_item_value_index);
				
				if (c == 0) 
				{
					if(!blnIsDescendingOrder)
					{
						c = m1.name.compareToIgnoreCase(m2.name);
					}
					else
					{
						c = m2.name.compareToIgnoreCase(m1.name);
					}
				}
							
				return c;
			}
		});
		
		return listItemsToSort;
	}
	
	/**
	 * Moves listItemToUpdate from intFromSortOrder to intNewSortOrder. All positions are
	 * multiplied by 10, and the moved item is placed 5 past its target in the direction of travel;
	 * renumbering then closes the gaps. Moving from 2 to 4 among five items leaves the others at
	 * 10, 30, 40, 50 and puts the moved one at 45, so it lands fourth. Moving from 4 to 2 gives
	 * 15, so it lands second.
	 */
	public static List<LIST_ITEM> UpdateSortOrder(Context context, 
														  MEMBER member, 
														  MEMBER_LIST memberList,	
														  LIST_ITEM listItemToUpdate,
														  List<LIST_ITEM> listItems, 
														  int intFromSortOrder, 
														  int intNewSortOrder,
														  int intSeperator1, 
														  int intSeperator2) 
	{	
		for (LIST_ITEM listItem : listItems) {
			int intScaledSortOrder = Integer.parseInt(listItem.sort_order) * 10;
			listItem.sort_order = String.valueOf(intScaledSortOrder);
		}
		
		int intFromSort = intFromSortOrder * 10;
		int intToSort = intNewSortOrder * 10;
		int intNumOfSeparators = 0;
		
		// Integer.MAX_VALUE means a separator is absent. A present first separator is scaled and
		// pushed 10 further; the second is scaled and pushed 10 further only when the first
		// exists. Separators 3 and 6 become 40 and 70.
		if(intSeperator1 != Integer.MAX_VALUE)
		{
			intSeperator1 = (intSeperator1 * 10) + 10;
			intNumOfSeparators++;
		}
		
		if(intSeperator2 != Integer.MAX_VALUE)
		{
			intSeperator2 = intSeperator2 * 10;
			
			if(intSeperator1 != Integer.MAX_VALUE)
			{
				intSeperator2 = intSeperator2 + 10;
			}
			intNumOfSeparators++;
		}	
				
		if(intFromSort < intToSort)
		{
			intToSort = intToSort + 5;
		}
		else
		{
			intToSort = intToSort - 5;
		}
		
		for (LIST_ITEM listItem : listItems) 
		{
			if(listItem.list_item_guid.equals(listItemToUpdate.list_item_guid))
			{
				// The group changes only when the list has sub-items and a separator exists. A
				// target below the first separator joins group "0"; a target above the second
				// joins "2" and drops 10 per separator; anything else joins "1" and drops 10. With
				// separators at 40 and 70, a target of 55 becomes group "1" at 45. Without a
				// second separator the "2" branch is never taken.
				if(!memberList.list_sub_item_id.equals("0") && intNumOfSeparators > 0)
				{
					if(intToSort < intSeperator1 && intSeperator1 != Integer.MAX_VALUE)
					{
						listItem.list_sub_item_value_index = "0";
					}
					else if(intToSort > intSeperator2)
					{
						listItem.list_sub_item_value_index = "2";
						intToSort = intToSort - (intNumOfSeparators * 10);
					}
					else
					{
						listItem.list_sub_item_value_index = "1";
						intToSort = intToSort - 10;
					}
				}
				
				listItem.sort_order = String.valueOf(intToSort);
				// Stored zero-padded, for example "0045"; the renumbering that follows replaces it
				// with a plain number.
				listItem.sort_order = listItem.GetSortOrderZoned();
				listItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
			}
		}
		
		return EnsureSortOrderConsistencyAndSave(context, member, memberList, listItems, intFromSort, intToSort);
	}	
	
	/**
	 * Applies one record line to the list file. The item first loaded from file is fully
	 * overwritten by parsing strToDoLine, then it replaces the entry with the same guid or is
	 * appended. Nothing is queued for the server.
	 */
	public static void Update(Context context,
			MEMBER_LIST memberList,
			String strToDoLine)
	{
		MEMBER member = new MEMBER(context);
		List<LIST_ITEM> listItems = GetAllListItems(context, memberList);
		
		LIST_ITEM listItem = new LIST_ITEM(context, memberList);
		listItem.FillListItemObject(strToDoLine);
		
		Update(context, memberList, listItem, member, listItems, false, false, false, false);
	}
	
	/**
	 * Sets the group of one item, or of every item when blnUpdateAllSubItems is set, and the name
	 * of listItemToUpdate, then saves and queues the file.
	 */
	public static List<LIST_ITEM> Update(Context context, 
			MEMBER member, 
			MEMBER_LIST memberList,
			LIST_ITEM listItemToUpdate,
			List<LIST_ITEM> listItems,
			String strNewListItemNameText,
			String strNewListSubItemIndex,
			boolean blnUpdateAllSubItems,
			boolean blnEnsureSortOrder)
	{		
		if(!blnUpdateAllSubItems)
			listItemToUpdate.list_sub_item_value_index = strNewListSubItemIndex;
		else {
			for (LIST_ITEM listItem : listItems) {
				listItem.list_sub_item_value_index = strNewListSubItemIndex;
			}
		}
		
		listItemToUpdate.name = Html.fromHtml(strNewListItemNameText).toString();		
		return Update(context, memberList, listItemToUpdate, member, listItems, true, blnUpdateAllSubItems, blnEnsureSortOrder, false);
	}
	
	/**
	 * Removes the current member from the item's notifiees after a reminder is shown: "x|y|A,B"
	 * for member A becomes "x|y|B". When no one remains, both reminder fields are cleared to
	 * BlankItem. The item is then saved, which starts one rescan, and a second rescan starts after
	 * the calling thread is blocked for 5 seconds.
	 */
	public static void UpdateForReminderShown(final Context context, final MEMBER member, final MEMBER_LIST memberList, final LIST_ITEM listItemToUpdate)
	{				
		String[] strFieldArray = listItemToUpdate.list_reminder_members.split("\\|");
		
		if(strFieldArray != null && strFieldArray.length >= 3)
		{					
			List<String> lstNewNotifiees = new ArrayList<String>();
			String[] strNotifiees = strFieldArray[2].split("\\,");
			
			for (String strNotifiee : strNotifiees) 
			{
				if(!strNotifiee.equals(member.member_guid))
					lstNewNotifiees.add(strNotifiee);
			}
			
			if(lstNewNotifiees.size() > 0)
				listItemToUpdate.list_reminder_members = strFieldArray[0] + "|" + strFieldArray[1] + "|" + Joiner.on(",").join(lstNewNotifiees);
			else {
				listItemToUpdate.list_reminder_members = MobileToDoClass.BlankItem;
				listItemToUpdate.list_reminder_value =  MobileToDoClass.BlankItem;
			}
		}
				
		Update(context, memberList, listItemToUpdate, member, GetAllListItems(context, memberList), true, false, false, false);

		try {
			Thread.sleep(5000);
		} catch (InterruptedException ex) { ex.printStackTrace(); }
		
		ProcessAllReminderListItems(context, "LIST_ITEM_" + memberList.list_guid + ".txt");
	}	
	
	/**
	 * Stores the new reminder fields on the item and saves it against the display items, then
	 * queues the file; the private Update carries deleted items over from disk.
	 */
	public static void Update(Context context, 
			MEMBER member, 
			MEMBER_LIST memberList,
			LIST_ITEM listItemToUpdate,
			String strReminderValue,
			String strReminderMembers)
	{		
		listItemToUpdate.list_reminder_value = strReminderValue;
		listItemToUpdate.list_reminder_members = strReminderMembers;
		
		List<LIST_ITEM> listItems = GetListItemsForDisplay(context, memberList);
		
		Update(context, memberList, listItemToUpdate, member, listItems, true, false, false, false);
	}
	
	/**
	 * Rebuilds the list file from listItems, swapping in updatedListItem by guid (ignoring case);
	 * that item is stamped with the current time and, unless deleting, with action "U". Items with
	 * an empty guid are not written, and if no guid matches, the updated item is appended. With
	 * blnUpdateAllSubItems every item is stamped "U" and only the instances in listItems are
	 * written, so the caller must already have changed them.
	 */
	private static List<LIST_ITEM>  Update(Context context,
			MEMBER_LIST memberList, 
			LIST_ITEM updatedListItem, 
			MEMBER member, 
			List<LIST_ITEM> listItems, 
			Boolean blnSendToServer, 
			boolean blnUpdateAllSubItems,
			boolean blnEnsureSortOrder,
			boolean blnIsDeletingListItem) 
	{
		Boolean blnUpdateObjectFound = false;
		String strListItemObjectsString = "";
		
		updatedListItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
		
		if (!blnIsDeletingListItem)
			updatedListItem.last_action = "U";

		for (LIST_ITEM listItem : listItems) {

			if (blnUpdateAllSubItems) {
				listItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
				listItem.last_action = "U";
				if (!listItem.list_item_guid.equals("")) {
					strListItemObjectsString += GetMobileString(listItem);
				}
				blnUpdateObjectFound = true;
			} else {
				if (listItem.list_item_guid
						.equalsIgnoreCase(updatedListItem.list_item_guid)) {
					strListItemObjectsString += GetMobileString(updatedListItem);
					blnUpdateObjectFound = true;
				} else {
					if (!listItem.list_item_guid.equals(""))
						strListItemObjectsString += GetMobileString(listItem);
				}
			}
		}

		if (!blnUpdateObjectFound)
			strListItemObjectsString += GetMobileString(updatedListItem);

		// DELETED ENTRIES NOT PASSED IN STAY IN THE FILE FOR HISTORY AND SYNC
		for (LIST_ITEM listItem : GetAllListItems(context, memberList)) {
			// The guid check keeps an updated item that is already deleted from being written
			// twice, because it was appended above when it was missing from listItems. When
			// listItems comes from GetAllListItems, deleted items are found in it and are not
			// added again.
			if (listItem.last_action.equals("D") && FindListItem(listItems, listItem) == null && !listItem.list_item_guid.equalsIgnoreCase(updatedListItem.list_item_guid))
				strListItemObjectsString += GetMobileString(listItem);
		}

		ReplaceListItemFile(context, memberList, strListItemObjectsString);

		if (blnSendToServer) {
			MobileToDoClass.AddToDoItemToFile(context,
					FileHelper.GetListItemFileName(memberList.list_guid), true, false);
		}
		
		// This pass rereads the file through UpdateAll and writes it a second time with renumbered
		// positions.
		if (blnEnsureSortOrder)
			EnsureSortOrderConsistencyAndSave(context, member, memberList, listItems);

		// Every save through here starts a reminder rescan for this list and returns a fresh
		// display list read from disk, not the list that was passed in.
		ProcessAllReminderListItems(context, "LIST_ITEM_" + memberList.list_guid + ".txt");
		return GetListItemsForDisplay(context, memberList);
	}
	
	/**
	 * Merges updated items into the file by guid while keeping the file's order; items whose guid
	 * is not already in the file are not added. The whole file is rewritten and queued for the
	 * server.
	 */
	private static void UpdateAll(Context context, 
			MEMBER_LIST memberList, 
			List<LIST_ITEM> updatedListItems)
	{		
		List<LIST_ITEM> currentListItems = GetAllListItems(context, memberList);
		List<LIST_ITEM> newListItems = new ArrayList<LIST_ITEM>();
		
		for (LIST_ITEM currentListItem : currentListItems) 
		{
			LIST_ITEM foundListItem = FindListItem(updatedListItems, currentListItem);
			
			if(foundListItem != null)
				newListItems.add(foundListItem);
			else
				newListItems.add(currentListItem);
		}
		
		ReplaceListItemFile(context, memberList, newListItems);
		MobileToDoClass.AddToDoItemToFile(context, FileHelper.GetListItemFileName(memberList.list_guid), true, false);
	}
	
	/**
	 * First exact, case-sensitive guid match, or null.
	 */
	private static LIST_ITEM FindListItem(List<LIST_ITEM> listItemsToSearch, LIST_ITEM listItemToFind)
	{		
		for (LIST_ITEM listItem : listItemsToSearch) {
			if(listItem.list_item_guid.equals(listItemToFind.list_item_guid))
				return listItem;
		}
		
		return null;
	}
	
	/**
	 * Soft-deletes one item of displayListItems by setting action "D", position "-1" and a fresh
	 * time, then renumbers, saves and returns the reread display list. When the guid is not found,
	 * the input list is returned and nothing is written.
	 */
	public static List<LIST_ITEM> DeleteListItem(Context context, List<LIST_ITEM> displayListItems, MEMBER member, MEMBER_LIST memberList, LIST_ITEM listItemToDelete)
	{
		boolean blnDeleteItemFound = false;
		String strOriginalSort = "0";
		
		for (LIST_ITEM list_item : displayListItems) {
			if(list_item.list_item_guid.equals(listItemToDelete.list_item_guid))
			{
				strOriginalSort = list_item.sort_order;
				list_item.last_action = "D";
				list_item.sort_order = "-1";
				list_item.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
				blnDeleteItemFound = true;
				break;
			}
		}
		
		return !blnDeleteItemFound ? displayListItems : UpdateSortOrderForRemoval(context, displayListItems, member, memberList, listItemToDelete, strOriginalSort);
	}
	
	/**
	 * Marks an item deleted when the list allows deleting any item, or when the member created it
	 * and may delete own items. Returns true when at least one item was kept. The file is
	 * rewritten and queued even when nothing was deleted.
	 */
	public static Boolean DeleteAllListItems(Context context, List<LIST_ITEM> displayListItems, MEMBER member, MEMBER_LIST memberList)
	{
		Boolean blnOneOrMoreNotDeleted = false;
		
		for (LIST_ITEM list_item : displayListItems) {
			
			Boolean blnIsOwnItem = list_item.member_created.equals(member.member_guid);
			
			if(memberList.can_delete_any_items.equals("y")  ||
			  (blnIsOwnItem && memberList.can_delete_own_items.equals("y")))
			{			
				list_item.last_action = "D";
				list_item.sort_order = "-1";
				list_item.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
			}
			else{
				blnOneOrMoreNotDeleted = true;
			}
		}
		
		UpdateAll(context, memberList, displayListItems);
		return blnOneOrMoreNotDeleted;
	}
	
	public static void ResetSelectedHistoryItems(){ 		
		SelectedHistoryItems = null;		
	}
	
	public static List<LIST_ITEM> GetSelectedHistoryItems(){ 
		return SelectedHistoryItems;
	}
	
	/**
	 * Creates the list on first use; the same item can be added more than once.
	 */
	public static void AddToSelectedHistoryItem(LIST_ITEM historyItem) 
	{	
		if(SelectedHistoryItems == null)			
			SelectedHistoryItems = new ArrayList<LIST_ITEM>();
		
		SelectedHistoryItems.add(historyItem);
	}
	
	/**
	 * Removes the first element equal to the argument; LIST_ITEM does not override equals, so only
	 * that same instance is removed.
	 */
	public static void RemoveHistoryItem(LIST_ITEM historyItem) 
	{	
		if(SelectedHistoryItems != null)
			SelectedHistoryItems.remove(historyItem);
	}
	
	/**
	 * Restores every history item with action "A", the current time, and positions continuing
	 * after the visible items. With four visible items and two in history, the restored ones
	 * become 5 and 6, in name order.
	 */
	public static void AddAllHistoryItemsToList(Context context, MEMBER_LIST memberList) 
	{			
		List<LIST_ITEM> listItems = GetListItemsForHistory(context, memberList);
		
		int intSortOrderToUse = GetListItemsForDisplay(context, memberList).size() + 1;
		
		for (LIST_ITEM historyItem : listItems) 
		{	
			historyItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
			historyItem.last_action = "A";
			historyItem.sort_order = String.valueOf(intSortOrderToUse);
			
			intSortOrderToUse++;
		}
		
		UpdateAll(context, memberList, listItems);
	}
	
	/**
	 * Same restore for the selected history items only. They must be in this list's file, since
	 * UpdateAll ignores guids it does not find there. The selection is not cleared.
	 */
	public static void AddSelectedHistoryItemsToList(Context context, MEMBER_LIST memberList) 
	{	
		if(SelectedHistoryItems != null)
		{
			int intSortOrderToUse = GetListItemsForDisplay(context, memberList).size() + 1;
			
			for (LIST_ITEM historyItem : SelectedHistoryItems) 
			{
				historyItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
				historyItem.last_action = "A";
				historyItem.sort_order = String.valueOf(intSortOrderToUse);
				
				intSortOrderToUse++;
			}
			
			UpdateAll(context, memberList, SelectedHistoryItems);
		}
	}
	
	/**
	 * Hides the selected items from history: they stay deleted and in the file with
	 * show_in_history "n", so neither display nor history reads return them.
	 */
	public static void RemoveSelectedHistoryItemsFromHistory(Context context, MEMBER_LIST memberList) 
	{	
		if(SelectedHistoryItems != null)
		{
			for (LIST_ITEM historyItem : SelectedHistoryItems) 
			{
				historyItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
				historyItem.show_in_history = "n";
				historyItem.sort_order = "-1";	
			}
			
			UpdateAll(context, memberList, SelectedHistoryItems);
		}
	}

	/**
	 * Same as the selected version, applied to every history item of the list.
	 */
	public static void RemoveAllHistoryItemsFromHistory(Context context, MEMBER_LIST memberList) 
	{			
		List<LIST_ITEM> listItems = GetListItemsForHistory(context, memberList);
		
		for (LIST_ITEM historyItem : listItems) 
		{
			historyItem.last_updated = DataLogicHelper.GetUtcDateTimeString(context);
			historyItem.show_in_history = "n";	
			historyItem.sort_order = "-1";	
		}
		
		UpdateAll(context, memberList, listItems);
	}
	
	/**
	 * Raw text of the list's item file; a null member list gives "", which the readers treat as no
	 * items.
	 */
	public static String GetListItemFileContent(Context context, MEMBER_LIST memberList)
	{
		if(memberList != null)
		{			
			return FileHelper.GetFileContentString(context, FileHelper.GetListItemFileName(memberList.list_guid));
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Appends one record without reading the file, then refreshes the widget; nothing is queued
	 * here.
	 */
	public static void AppendToListItemFile(Context context, MEMBER_LIST SelectedMemberList, String strListItemMobileString)
	{
		FileHelper.AppendToFile(context, FileHelper.GetListItemFileName(SelectedMemberList.list_guid), strListItemMobileString);
		MEMBER_LIST.UpdateWidgetIfExists(context);
	}
	
	/**
	 * Writes the reminder file from scratch, so an empty list leaves it empty.
	 */
	private static void ReplaceReminderListItemFile(Context context, List<LIST_ITEM> reminderListItems)
	{
		String strListItemObjects = "";
		
		for (LIST_ITEM listItem : reminderListItems) {
			strListItemObjects += GetMobileString(listItem);
		}
		
		FileHelper.CreateOrReplaceFile(context, "REMINDER_LIST_ITEM.txt", strListItemObjects);
	}
	
	/**
	 * Concatenates every record in list order and replaces the file with the result.
	 */
	private static void ReplaceListItemFile(Context context, MEMBER_LIST memberList, List<LIST_ITEM> allListItems)
	{
		String strListItemObjects = "";
		
		for (LIST_ITEM listItem : allListItems) {
			strListItemObjects += GetMobileString(listItem);
		}
		
		ReplaceListItemFile(context, memberList, strListItemObjects);
	}
	
	/**
	 * Overwrites the whole item file and refreshes the widget; with a null member list nothing
	 * happens.
	 */
	public static void ReplaceListItemFile(Context context, MEMBER_LIST memberList, String strListItemMobileObjects)
	{
		if(memberList != null)
		{
			FileHelper.CreateOrReplaceFile(context, FileHelper.GetListItemFileName(memberList.list_guid), strListItemMobileObjects);
			MEMBER_LIST.UpdateWidgetIfExists(context);
		}
	}
}
