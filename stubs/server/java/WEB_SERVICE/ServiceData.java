/*
 * STAND-IN for the data side of the app's web service (MobileService.asmx and its database), which
 * can't be had here: the MEMBER, MEMBER_LIST and LIST_ITEM records merged one by one by GUID, the
 * device to member links, what each device was last sent, the member notifications, the feedback
 * requests and an outbox in place of the mails. All in memory; one lock (synchronized) for all.
 */
package WEB_SERVICE;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

class ServiceData
{
	static final String SUCCESS = "SUCCESS";
	static final String FAIL = "FAIL";
	static final String NORESULTS = "NORESULTS";

	private static final String FileSeperator = "|~~|";
	private static final String FileNameSeperator = "|~|";
	private static final String LineSeperator = "|**|";
	private static final String ItemSeperator = "|*|";
	private static final String BlankItem = "^B^";

	private static final DateTimeFormatter ClientDateFormat = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);

	//ONE STORED RECORD, KEPT VERBATIM AS ITS FIELDS (TAG AT INDEX 0, NO |**| WRAPPERS)
	private static class Record
	{
		String[] arrFields;
		Set<String> setSeenLastUpdated = new HashSet<String>();
		long lngChanged;
	}

	private static class Device
	{
		String strMemberGUID = "";
		String strDeviceType = "";
		String strPackage = "";
		String strVersion = "";
		String strCountry = "";
		String strGCMregistrationID = "";
		Map<String, String> mapDeliveredHashes = new HashMap<String, String>();
		List<String> lstLastNotificationBatch = new ArrayList<String>();
	}

	private static class Notification
	{
		String[] arrFields;
		long lngDue;
		Set<String> setDeliveredTo = new HashSet<String>();
	}

	private final Map<String, Record> mapMembers = new LinkedHashMap<String, Record>();
	private final Map<String, Record> mapMemberLists = new LinkedHashMap<String, Record>();
	private final Map<String, Record> mapListItems = new LinkedHashMap<String, Record>();
	private final Map<String, Device> mapDevices = new HashMap<String, Device>();
	private final Map<String, Notification> mapNotifications = new LinkedHashMap<String, Notification>();
	private final Map<String, String> mapFeedbackRequests = new HashMap<String, String>();
	private final Map<String, Long> mapMemberLastSeen = new HashMap<String, Long>();
	private final List<String> lstOutbox = new ArrayList<String>();
	private long lngChangeCounter = 0;

	// ---------------------------------------------------------------------------------------------
	// MEMBER LOOKUPS (#1 - #4)
	// ---------------------------------------------------------------------------------------------

	synchronized String EnsureMemberUnlocked(String strMemberGUID)
	{
		if (!mapMembers.containsKey(strMemberGUID))
		{
			return NORESULTS;
		}
		mapMemberLastSeen.put(strMemberGUID, System.currentTimeMillis());
		return SUCCESS;
	}

	synchronized String GetMemberByDevice(String strDeviceID)
	{
		Device device = mapDevices.get(strDeviceID);
		Record recMember = device == null ? null : mapMembers.get(device.strMemberGUID);
		return recMember == null ? NORESULTS : RenderMember(recMember, true);
	}

	synchronized String GetMemberByLogin(String strEmailAddress, String strPassword)
	{
		if (IsBlank(strPassword))
		{
			return NORESULTS;
		}
		Record recMember = FindMemberByEmail(strEmailAddress, strPassword);
		return recMember == null ? NORESULTS : RenderMember(recMember, true);
	}

	synchronized String GetMemberByEmailAddress(String strEmailAddress)
	{
		Record recMember = FindMemberByEmail(strEmailAddress, null);
		return recMember == null ? NORESULTS : RenderMember(recMember, false);
	}

	//ACTIVE BEFORE INVITED BEFORE THE REST, THEN THE MOST RECENTLY CHANGED
	private Record FindMemberByEmail(String strEmailAddress, String strPassword)
	{
		Record recBest = null;
		if (IsBlank(strEmailAddress))
		{
			return null;
		}
		for (Record recMember : mapMembers.values())
		{
			String[] arrFields = recMember.arrFields;
			if (!arrFields[4].trim().equalsIgnoreCase(strEmailAddress.trim()))
			{
				continue;
			}
			if (strPassword != null && !arrFields[3].equals(strPassword))
			{
				continue;
			}
			if (recBest == null || StatusRank(recMember) < StatusRank(recBest)
				|| (StatusRank(recMember) == StatusRank(recBest) && recMember.lngChanged > recBest.lngChanged))
			{
				recBest = recMember;
			}
		}
		return recBest;
	}

	private static int StatusRank(Record recMember)
	{
		String strStatus = recMember.arrFields[6].trim();
		return strStatus.equals("1") ? 0 : (strStatus.equals("2") ? 1 : 2);
	}

	// ---------------------------------------------------------------------------------------------
	// DEVICE LINKS (#6, #7 AND EVERY CALL CARRYING A MEMBER GUID)
	// ---------------------------------------------------------------------------------------------

	synchronized String LinkMemberToDevice(String strMemberGUID, String strDeviceID, String strDeviceType,
		String strPackage, String strVersion, String strCountry, String strGCMregistrationID, boolean blnMemberRequired)
	{
		if (blnMemberRequired && IsBlank(strMemberGUID))
		{
			return FAIL;
		}
		if (!IsBlank(strDeviceID))
		{
			Device device = LinkDevice(strDeviceID, strMemberGUID);
			device.strDeviceType = strDeviceType;
			device.strPackage = strPackage;
			device.strVersion = strVersion;
			device.strCountry = strCountry;
			if (!IsBlank(strGCMregistrationID))
			{
				device.strGCMregistrationID = strGCMregistrationID;
			}
		}
		return SUCCESS;
	}

	//LATEST MEMBER WINS; A DEVICE THAT CHANGES MEMBER STARTS AGAIN FROM NOTHING DELIVERED
	private Device LinkDevice(String strDeviceID, String strMemberGUID)
	{
		Device device = mapDevices.get(strDeviceID);
		if (device == null)
		{
			device = new Device();
			mapDevices.put(strDeviceID, device);
		}
		if (!IsBlank(strMemberGUID) && !strMemberGUID.equals(device.strMemberGUID))
		{
			device.strMemberGUID = strMemberGUID;
			device.mapDeliveredHashes.clear();
			device.lstLastNotificationBatch.clear();
		}
		return device;
	}

	// ---------------------------------------------------------------------------------------------
	// UPLOAD (#8)
	// ---------------------------------------------------------------------------------------------

	synchronized String ProcessUpload(String strFileName, String strFileContent, String strDeviceID, String strMemberGUID)
	{
		Device device = IsBlank(strDeviceID) ? null : LinkDevice(strDeviceID, strMemberGUID);
		String strUploader = !IsBlank(strMemberGUID) ? strMemberGUID : (device != null ? device.strMemberGUID : "");
		String strName = strFileName.trim();

		//DISPATCH ON THE FILE NAME, MOST SPECIFIC PREFIX FIRST
		if (strName.startsWith("CLEAR_MEMBER_NOTIFICATION"))
		{
			ClearNotifications(strDeviceID);
		}
		else if (strName.startsWith("EMAIL_SEND"))
		{
			AddToOutbox(strFileContent, strDeviceID, strUploader);
		}
		else if (strName.startsWith("FEEDBACK_REQUEST"))
		{
			for (String[] arrFields : ParseRecords(strFileContent, "FEEDBACK_REQUEST", 6))
			{
				if (!IsBlank(strUploader))
				{
					mapFeedbackRequests.put(strUploader, String.join(ItemSeperator, arrFields));
				}
			}
		}
		else if (strName.startsWith("MEMBER_LIST_INVITE") || strName.startsWith("MEMBER_CONNECTION") || strName.startsWith("LIST_ITEM_HISTORY"))
		{
			//NEVER WRITTEN BY THIS CLIENT: ACCEPTED AND IGNORED
		}
		else if (strName.startsWith("MEMBER_LIST_"))
		{
			MergeMemberLists(strFileContent, strUploader);
		}
		else if (strName.startsWith("MEMBER_"))
		{
			MergeMembers(strFileContent, strUploader);
		}
		else if (strName.startsWith("LIST_ITEM_"))
		{
			MergeListItems(strFileContent, strUploader);
		}

		//ECHO SUPPRESSION: THE DEVICE ALREADY HOLDS WHAT IT SENT, IF THAT IS WHAT IT WOULD BE SENT
		if (device != null && !IsBlank(device.strMemberGUID))
		{
			String strRendered = RenderFilesFor(device.strMemberGUID).get(strName);
			if (strFileContent.equals(strRendered))
			{
				device.mapDeliveredHashes.put(strName, Hash(strFileContent));
			}
			else
			{
				device.mapDeliveredHashes.remove(strName);
			}
		}
		return SUCCESS;
	}

	private void MergeMembers(String strFileContent, String strUploader)
	{
		for (String[] arrFields : ParseRecords(strFileContent, "MEMBER", 10))
		{
			Record recStored = mapMembers.get(arrFields[1]);
			if (recStored != null && recStored.arrFields[6].trim().equals("1"))
			{
				//AN ACTIVE MEMBER IS ONLY CHANGED BY HIS OWN DEVICES
				if (!IsBlank(strUploader) && !strUploader.equals(arrFields[1]))
				{
					continue;
				}
				//NEVER BLANK THE PASSWORD OF AN ACTIVE MEMBER
				if (IsBlank(arrFields[3]) && !IsBlank(recStored.arrFields[3]))
				{
					arrFields[3] = recStored.arrFields[3];
				}
			}
			StoreRecord(mapMembers, arrFields, 7);
		}
	}

	private void MergeMemberLists(String strFileContent, String strUploader)
	{
		for (String[] arrFields : ParseRecords(strFileContent, "MEMBER_LIST", 20))
		{
			Record recOld = mapMemberLists.get(arrFields[1]);
			String[] arrOld = recOld == null ? null : recOld.arrFields;
			if (!StoreRecord(mapMemberLists, arrFields, 15))
			{
				continue;
			}

			//EVENTS FOR THE OTHER PARTICIPANTS
			String strNotifier = !IsBlank(strUploader) ? strUploader : arrFields[2];
			String strListGUID = arrFields[3];
			String strStatus = arrFields[14].trim();
			if (arrOld == null)
			{
				if (strStatus.equals("2"))
				{
					AddNotifications(strNotifier, strListGUID, 6, BlankItem, arrFields[2], BlankItem, BlankItem);
				}
				continue;
			}
			String strOldStatus = arrOld[14].trim();
			if (strOldStatus.equals("2") && strStatus.equals("1"))
			{
				AddNotifications(strNotifier, strListGUID, 7, BlankItem, arrFields[2], BlankItem, BlankItem);
			}
			if (arrFields[5].trim().equals("1") && strStatus.equals("5") && !strOldStatus.equals("5"))
			{
				AddNotifications(strNotifier, strListGUID, 2, BlankItem, BlankItem, arrFields[16], BlankItem);
			}
			if (!arrOld[16].equals(arrFields[16]))
			{
				AddNotifications(strNotifier, strListGUID, 1, BlankItem, BlankItem, arrOld[16], arrFields[16]);
			}

			//EACH PARTICIPANT HOLDS ITS OWN COPY OF NAME, IMAGE AND LIST TYPE: PASS A CHANGE ON
			if (!arrOld[16].equals(arrFields[16]) || !arrOld[12].equals(arrFields[12]) || !arrOld[17].equals(arrFields[17]))
			{
				PropagateListProperties(arrFields);
			}
		}
	}

	private void PropagateListProperties(String[] arrSource)
	{
		String strNow = FormatClientDate(System.currentTimeMillis());
		for (Record recMemberList : mapMemberLists.values())
		{
			String[] arrFields = recMemberList.arrFields;
			if (!arrFields[3].equals(arrSource[3]) || arrFields[1].equals(arrSource[1]))
			{
				continue;
			}
			if (arrFields[16].equals(arrSource[16]) && arrFields[12].equals(arrSource[12]) && arrFields[17].equals(arrSource[17]))
			{
				continue;
			}
			arrFields[12] = arrSource[12];
			arrFields[16] = arrSource[16];
			arrFields[17] = arrSource[17];
			arrFields[15] = strNow;
			recMemberList.setSeenLastUpdated.add(strNow);
			recMemberList.lngChanged = ++lngChangeCounter;
		}
	}

	private void MergeListItems(String strFileContent, String strUploader)
	{
		for (String[] arrFields : ParseRecords(strFileContent, "LIST_ITEM", 12))
		{
			Record recOld = mapListItems.get(arrFields[1]);
			String[] arrOld = recOld == null ? null : recOld.arrFields;
			if (!StoreRecord(mapListItems, arrFields, 6))
			{
				continue;
			}

			//EVENTS: ADDED, DELETED (FLAGGED D), RESTORED, RENAMED
			String strNotifier = !IsBlank(strUploader) ? strUploader : arrFields[5];
			boolean blnDeleted = arrFields[10].trim().equals("D");
			if (arrOld == null)
			{
				if (!blnDeleted)
				{
					AddNotifications(strNotifier, arrFields[2], 3, arrFields[1], BlankItem, BlankItem, arrFields[3]);
				}
				continue;
			}
			boolean blnWasDeleted = arrOld[10].trim().equals("D");
			if (!blnWasDeleted && blnDeleted)
			{
				AddNotifications(strNotifier, arrFields[2], 5, arrFields[1], BlankItem, arrFields[3], BlankItem);
			}
			else if (blnWasDeleted && !blnDeleted)
			{
				AddNotifications(strNotifier, arrFields[2], 3, arrFields[1], BlankItem, BlankItem, arrFields[3]);
			}
			else if (!arrOld[3].equals(arrFields[3]))
			{
				AddNotifications(strNotifier, arrFields[2], 4, arrFields[1], BlankItem, arrOld[3], arrFields[3]);
			}
		}
	}

	//MERGE THE RECORD BY GUID: NEW -> INSERT, SAME -> NOTHING, A LAST_UPDATED ALREADY SEEN (AND
	//SUPERSEDED) -> STALE COPY, IGNORED; ELSE THE LAST ARRIVAL WINS. RETURNS TRUE WHEN STORED.
	private boolean StoreRecord(Map<String, Record> mapRecords, String[] arrFields, int intLastUpdatedIndex)
	{
		Record recStored = mapRecords.get(arrFields[1]);
		String strLastUpdated = arrFields[intLastUpdatedIndex];
		if (recStored == null)
		{
			recStored = new Record();
			mapRecords.put(arrFields[1], recStored);
		}
		else if (String.join(ItemSeperator, recStored.arrFields).equals(String.join(ItemSeperator, arrFields)))
		{
			return false;
		}
		else if (recStored.setSeenLastUpdated.contains(strLastUpdated) && !strLastUpdated.equals(recStored.arrFields[intLastUpdatedIndex]))
		{
			return false;
		}
		recStored.arrFields = arrFields;
		recStored.setSeenLastUpdated.add(strLastUpdated);
		recStored.lngChanged = ++lngChangeCounter;
		return true;
	}

	//SPLIT A FILE INTO RECORDS AND FIELDS, KEEPING EMPTY FIELDS; MALFORMED RECORDS ARE SKIPPED
	private static List<String[]> ParseRecords(String strFileContent, String strTag, int intMinFields)
	{
		List<String[]> lstRecords = new ArrayList<String[]>();
		for (String strRecord : strFileContent.split(Pattern.quote(LineSeperator), -1))
		{
			String[] arrFields = strRecord.split(Pattern.quote(ItemSeperator), -1);
			if (arrFields.length >= intMinFields && arrFields[0].trim().equals(strTag) && !IsBlank(arrFields[1]))
			{
				arrFields[0] = strTag;
				lstRecords.add(arrFields);
			}
		}
		return lstRecords;
	}

	// ---------------------------------------------------------------------------------------------
	// RETRIEVES (#9, #10) AND RE-REQUEST (#11)
	// ---------------------------------------------------------------------------------------------

	//INCREMENTAL: WHAT CHANGED SINCE THE DEVICE WAS LAST SENT IT, PLUS DUE NOTIFICATIONS
	synchronized String RetrieveNew(String strDeviceID)
	{
		Device device = mapDevices.get(strDeviceID);
		if (device == null || IsBlank(device.strMemberGUID))
		{
			return NORESULTS;
		}
		StringBuilder sbReply = new StringBuilder();
		for (Map.Entry<String, String> entry : RenderFilesFor(device.strMemberGUID).entrySet())
		{
			String strHash = Hash(entry.getValue());
			if (!strHash.equals(device.mapDeliveredHashes.get(entry.getKey())))
			{
				AppendFile(sbReply, entry.getKey(), entry.getValue());
				device.mapDeliveredHashes.put(entry.getKey(), strHash);
			}
		}
		AppendNotifications(sbReply, strDeviceID, device);
		return sbReply.length() == 0 ? NORESULTS : sbReply.toString();
	}

	//FULL: THE MEMBER'S WHOLE STATE; NO HASHES KEPT, SO THE NEXT INCREMENTAL REPEATS IT ONCE
	synchronized String RetrieveAll(String strMemberGUID, String strDeviceID)
	{
		if (IsBlank(strMemberGUID))
		{
			return NORESULTS;
		}
		Device device = null;
		if (!IsBlank(strDeviceID))
		{
			device = LinkDevice(strDeviceID, strMemberGUID);
			device.mapDeliveredHashes.clear();
		}
		StringBuilder sbReply = new StringBuilder();
		for (Map.Entry<String, String> entry : RenderFilesFor(strMemberGUID).entrySet())
		{
			AppendFile(sbReply, entry.getKey(), entry.getValue());
		}
		if (device != null)
		{
			AppendNotifications(sbReply, strDeviceID, device);
		}
		return sbReply.length() == 0 ? NORESULTS : sbReply.toString();
	}

	//THE DEVICE SKIPPED THESE FILES (UNSENT LOCAL CHANGES): FORGET THEY WERE SENT
	synchronized String ServerFileRequest(String strRequestedFiles, String strDeviceID, String strMemberGUID)
	{
		if (IsBlank(strDeviceID))
		{
			return SUCCESS;
		}
		Device device = LinkDevice(strDeviceID, strMemberGUID);
		for (String strName : strRequestedFiles.split(Pattern.quote(FileNameSeperator)))
		{
			strName = strName.trim();
			if (strName.isEmpty())
			{
				continue;
			}
			device.mapDeliveredHashes.remove(strName);
			if (strName.equals("MEMBER_NOTIFICATION.txt"))
			{
				for (String strGUID : device.lstLastNotificationBatch)
				{
					Notification notification = mapNotifications.get(strGUID);
					if (notification != null)
					{
						notification.setDeliveredTo.remove(strDeviceID);
					}
				}
				device.lstLastNotificationBatch.clear();
			}
		}
		return SUCCESS;
	}

	private static void AppendFile(StringBuilder sbReply, String strName, String strContent)
	{
		if (sbReply.length() > 0)
		{
			sbReply.append(FileSeperator);
		}
		sbReply.append(strName).append(FileNameSeperator).append(strContent);
	}

	// ---------------------------------------------------------------------------------------------
	// RENDERING: THE FILES A MEMBER RECEIVES (server.md §3.4)
	// ---------------------------------------------------------------------------------------------

	private Map<String, String> RenderFilesFor(String strMemberGUID)
	{
		//LISTS THE MEMBER IS ACTIVE OR INVITED ON, AND THE OTHER MEMBERS ON THEM
		Set<String> setVisibleLists = new LinkedHashSet<String>();
		for (Record recMemberList : mapMemberLists.values())
		{
			String[] arrFields = recMemberList.arrFields;
			String strStatus = arrFields[14].trim();
			if (arrFields[2].equals(strMemberGUID) && (strStatus.equals("1") || strStatus.equals("2")))
			{
				setVisibleLists.add(arrFields[3]);
			}
		}
		Set<String> setCoMembers = new LinkedHashSet<String>();
		for (Record recMemberList : mapMemberLists.values())
		{
			if (setVisibleLists.contains(recMemberList.arrFields[3]) && !recMemberList.arrFields[2].equals(strMemberGUID))
			{
				setCoMembers.add(recMemberList.arrFields[2]);
			}
		}

		Map<String, String> mapFiles = new LinkedHashMap<String, String>();
		AddFile(mapFiles, "MEMBER_" + strMemberGUID + ".txt", RenderMember(mapMembers.get(strMemberGUID), true));
		for (String strCoMember : setCoMembers)
		{
			AddFile(mapFiles, "MEMBER_" + strCoMember + ".txt", RenderMember(mapMembers.get(strCoMember), false));
		}
		AddFile(mapFiles, "MEMBER_LIST_" + strMemberGUID + ".txt", RenderRecords(mapMemberLists, 2, strMemberGUID, null));
		for (String strCoMember : setCoMembers)
		{
			AddFile(mapFiles, "MEMBER_LIST_" + strCoMember + ".txt", RenderRecords(mapMemberLists, 2, strCoMember, setVisibleLists));
		}
		for (String strListGUID : setVisibleLists)
		{
			AddFile(mapFiles, "LIST_ITEM_" + strListGUID + ".txt", RenderRecords(mapListItems, 2, strListGUID, null));
		}
		String strFeedbackRequest = mapFeedbackRequests.get(strMemberGUID);
		if (strFeedbackRequest != null)
		{
			AddFile(mapFiles, "FEEDBACK_REQUEST.txt", LineSeperator + strFeedbackRequest + LineSeperator);
		}
		return mapFiles;
	}

	//NEVER AN EMPTY FILE
	private static void AddFile(Map<String, String> mapFiles, String strName, String strContent)
	{
		if (!strContent.isEmpty())
		{
			mapFiles.put(strName, strContent);
		}
	}

	private static String RenderMember(Record recMember, boolean blnWithPassword)
	{
		if (recMember == null)
		{
			return "";
		}
		String[] arrFields = recMember.arrFields.clone();
		if (!blnWithPassword)
		{
			arrFields[3] = BlankItem;
		}
		return LineSeperator + String.join(ItemSeperator, arrFields) + LineSeperator;
	}

	//RECORDS WHOSE FIELD intKeyIndex EQUALS strKey (AND, IF GIVEN, WHOSE LIST IS IN setLists)
	private static String RenderRecords(Map<String, Record> mapRecords, int intKeyIndex, String strKey, Set<String> setLists)
	{
		StringBuilder sbContent = new StringBuilder();
		for (Record record : mapRecords.values())
		{
			if (record.arrFields[intKeyIndex].equals(strKey) && (setLists == null || setLists.contains(record.arrFields[3])))
			{
				sbContent.append(LineSeperator).append(String.join(ItemSeperator, record.arrFields)).append(LineSeperator);
			}
		}
		return sbContent.toString();
	}

	// ---------------------------------------------------------------------------------------------
	// MEMBER NOTIFICATIONS (server.md §3.8)
	// ---------------------------------------------------------------------------------------------

	//ONE NOTIFICATION FOR EACH OTHER ACTIVE PARTICIPANT WHOSE SETTING FOR THIS ACTION IS NOT "NEVER"
	private void AddNotifications(String strNotifier, String strListGUID, int intAction,
		String strItemGUID, String strParticipantGUID, String strFromText, String strToText)
	{
		//ACTION -> MEMBER_LIST SETTING FIELD, AND THE CLIENT'S DEFAULT WHEN THE RECORD HAS NONE
		int[] arrSettingIndex = { 0, 23, 24, 20, 21, 22, 25, 26 };
		int[] arrSettingDefault = { 0, 4, 4, 2, 2, 2, 2, 2 };
		long lngNow = System.currentTimeMillis();
		for (Record recMemberList : new ArrayList<Record>(mapMemberLists.values()))
		{
			String[] arrFields = recMemberList.arrFields;
			if (!arrFields[3].equals(strListGUID) || !arrFields[14].trim().equals("1") || arrFields[2].equals(strNotifier))
			{
				continue;
			}
			int intSetting = arrSettingDefault[intAction];
			if (arrFields.length > arrSettingIndex[intAction])
			{
				intSetting = ParseInt(arrFields[arrSettingIndex[intAction]], intSetting);
			}
			if (intSetting <= 0)
			{
				continue;
			}
			Notification notification = new Notification();
			notification.lngDue = AddInterval(lngNow, intSetting);
			String strGUID = UUID.randomUUID().toString().replace('-', 'X').substring(0, 10).toUpperCase();
			notification.arrFields = new String[] { "MEMBER_NOTIFICATION", strGUID, OrBlank(strNotifier), arrFields[2], strListGUID,
				OrBlank(strItemGUID), OrBlank(strParticipantGUID), OrBlank(strFromText), OrBlank(strToText), GetNotificationMedium(arrFields[2]),
				String.valueOf(intAction), "n", FormatClientDate(lngNow), FormatClientDate(notification.lngDue), BlankItem,
				BlankItem, BlankItem, BlankItem, BlankItem, BlankItem };
			mapNotifications.put(strGUID, notification);
		}
	}

	//MEMBER FIELD 10: 0 EMAIL, 1 DEVICE, 2 DEVICE + EMAIL; UNKNOWN COUNTS AS DEVICE
	private String GetNotificationMedium(String strMemberGUID)
	{
		Record recMember = mapMembers.get(strMemberGUID);
		if (recMember == null || recMember.arrFields.length < 11 || IsBlank(recMember.arrFields[10]))
		{
			return "1";
		}
		return recMember.arrFields[10].trim();
	}

	//DUE NOTIFICATIONS FOR THE DEVICE'S MEMBER NOT YET SENT TO THIS DEVICE, AS ONE ENTRY, LAST
	private void AppendNotifications(StringBuilder sbReply, String strDeviceID, Device device)
	{
		long lngNow = System.currentTimeMillis();
		StringBuilder sbRecords = new StringBuilder();
		List<String> lstBatch = new ArrayList<String>();
		for (Notification notification : mapNotifications.values())
		{
			String[] arrFields = notification.arrFields;
			if (arrFields[3].equals(device.strMemberGUID) && notification.lngDue <= lngNow && !arrFields[9].equals("0")
				&& !notification.setDeliveredTo.contains(strDeviceID))
			{
				sbRecords.append(LineSeperator).append(String.join(ItemSeperator, arrFields)).append(LineSeperator);
				notification.setDeliveredTo.add(strDeviceID);
				lstBatch.add(arrFields[1]);
			}
		}
		if (!lstBatch.isEmpty())
		{
			device.lstLastNotificationBatch = lstBatch;
			AppendFile(sbReply, "MEMBER_NOTIFICATION.txt", sbRecords.toString());
		}
	}

	//BOOKKEEPING ONLY: WHAT WAS DELIVERED TO THIS DEVICE IS NOW SENT
	private void ClearNotifications(String strDeviceID)
	{
		String strNow = FormatClientDate(System.currentTimeMillis());
		for (Notification notification : mapNotifications.values())
		{
			if (notification.setDeliveredTo.contains(strDeviceID) && notification.arrFields[11].equals("n"))
			{
				notification.arrFields[11] = "y";
				notification.arrFields[14] = strNow;
			}
		}
	}

	private static long AddInterval(long lngMillis, int intSetting)
	{
		ZonedDateTime dtmStart = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(lngMillis), ZoneOffset.UTC);
		ZonedDateTime dtmDue;
		switch (intSetting)
		{
			case 2: dtmDue = dtmStart.plusMinutes(15); break;
			case 3: dtmDue = dtmStart.plusMinutes(30); break;
			case 4: dtmDue = dtmStart.plusHours(1); break;
			case 5: dtmDue = dtmStart.plusDays(1); break;
			case 6: dtmDue = dtmStart.plusDays(7); break;
			case 7: dtmDue = dtmStart.plusMonths(1); break;
			case 8: dtmDue = dtmStart.plusMonths(3); break;
			case 9: dtmDue = dtmStart.plusMonths(6); break;
			case 10: dtmDue = dtmStart.plusYears(1); break;
			default: dtmDue = dtmStart; break;
		}
		return dtmDue.toInstant().toEpochMilli();
	}

	// ---------------------------------------------------------------------------------------------
	// OUTBOX (EMAIL_SEND) AND FEEDBACK REQUESTS
	// ---------------------------------------------------------------------------------------------

	//NO MAIL IS SENT: EACH EMAIL_SEND RECORD BECOMES ONE LINE OF THE OUTBOX
	private void AddToOutbox(String strFileContent, String strDeviceID, String strUploader)
	{
		for (String[] arrFields : ParseRecords(strFileContent, "EMAIL_SEND", 5))
		{
			String[] arrTopic = arrFields[1].split(Pattern.quote("|"), 2);
			String strKind = arrTopic[0].trim();
			String strReference = arrTopic.length > 1 ? arrTopic[1].trim() : "";
			StringBuilder sbMail = new StringBuilder(strKind + " to " + arrFields[2]);
			Record recMemberList = mapMemberLists.get(strReference);
			if (strKind.equals("LIST_SEND") && recMemberList != null)
			{
				List<String> lstItems = new ArrayList<String>();
				for (Record recItem : mapListItems.values())
				{
					if (recItem.arrFields[2].equals(recMemberList.arrFields[3]) && !recItem.arrFields[10].trim().equals("D"))
					{
						lstItems.add(recItem.arrFields[3]);
					}
				}
				sbMail.append(": list \"" + recMemberList.arrFields[16] + "\" items " + lstItems);
			}
			else if (strKind.equals("LIST_INVITE") && recMemberList != null)
			{
				Record recInviter = mapMembers.get(recMemberList.arrFields[2]);
				String strInviter = recInviter == null ? recMemberList.arrFields[2] : recInviter.arrFields[4];
				sbMail.append(": invitation from " + strInviter + " to list \"" + recMemberList.arrFields[16] + "\"");
			}
			else if (strKind.equals("FORGOT_PASSWORD"))
			{
				Record recMember = FindMemberByEmail(arrFields[2], null);
				sbMail.append(": password " + (recMember == null ? "(no such member)" : recMember.arrFields[3]));
			}
			if (!arrFields[3].equals(BlankItem))
			{
				sbMail.append(": subject \"" + arrFields[3] + "\"");
			}
			if (!arrFields[4].equals(BlankItem))
			{
				sbMail.append(": message \"" + arrFields[4] + "\"");
			}
			sbMail.append(" (member " + OrBlank(strUploader) + ", device " + OrBlank(strDeviceID) + ")");
			lstOutbox.add(sbMail.toString());
			System.out.println("OUTBOX: " + sbMail);
		}
	}

	synchronized List<String> GetOutbox()
	{
		return new ArrayList<String>(lstOutbox);
	}

	//ADMIN HOOK: ASK THE MEMBER TO RATE THE APP (THE PACKAGE MUST BE THE APP'S)
	synchronized void AddFeedbackRequest(String strMemberGUID, String strEmailAddress, String strPackage)
	{
		mapFeedbackRequests.put(strMemberGUID, String.join(ItemSeperator, "FEEDBACK_REQUEST", strEmailAddress,
			FormatClientDate(System.currentTimeMillis()), BlankItem, BlankItem, BlankItem, strPackage));
	}

	// ---------------------------------------------------------------------------------------------
	// SMALL HELPERS
	// ---------------------------------------------------------------------------------------------

	static boolean IsBlank(String strValue)
	{
		return strValue == null || strValue.trim().isEmpty() || strValue.trim().equals(BlankItem);
	}

	private static String OrBlank(String strValue)
	{
		return IsBlank(strValue) ? BlankItem : strValue;
	}

	private static int ParseInt(String strValue, int intDefault)
	{
		try
		{
			return Integer.parseInt(strValue.trim());
		}
		catch (NumberFormatException ex)
		{
			return intDefault;
		}
	}

	private static String FormatClientDate(long lngMillis)
	{
		return ClientDateFormat.format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(lngMillis), ZoneOffset.UTC));
	}

	private static String Hash(String strContent)
	{
		try
		{
			byte[] arrDigest = MessageDigest.getInstance("SHA-1").digest(strContent.getBytes(StandardCharsets.UTF_8));
			StringBuilder sbHex = new StringBuilder();
			for (byte bytDigest : arrDigest)
			{
				sbHex.append(String.format("%02x", bytDigest));
			}
			return sbHex.toString();
		}
		catch (Exception ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
