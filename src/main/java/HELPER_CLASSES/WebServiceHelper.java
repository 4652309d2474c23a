/*
 * Sends queued to-do item files to a remote web service, pulls server changes back, and runs the
 * member and device lookups that the service offers. Each call builds a RestClient against the
 * service URL, adds the pass code and device details, and posts through ProcessPostRequest.
 * ProcessPostRequest reduces every reply to the text inside its string element, or to the FAIL or
 * SUCCESS marker. A sync sends first and then, unless a process is already running, retrieves.
 * Shared preference flags mark a send or retrieve in progress, so timer ticks and manual syncs do
 * not overlap. Two static timers start a background sync every four seconds.
 */
package HELPER_CLASSES;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cymevel.listpartage.ConnectionChangeReceiver;
import com.cymevel.listpartage.MobileToDoClass;
import com.cymevel.listpartage.MobileToDoClass.ToDoActionResult;
import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Extends Activity, but it is created with new from a sync listener; its instance methods act on
 * the Activity passed in by the caller.
 */
@SuppressLint("Registered")
public class WebServiceHelper extends Activity
{
	/**
	 * Static, so every constructor call replaces it, and all instances and the helpers built by
	 * the timer tasks report to the listener set most recently.
	 */
	static SyncListenerHelper m_SyncListenerHelper = null;

    /**
     * Sent as strDeviceType on most service calls so the server can tell which client platform is
     * calling.
     */
    private static String DeviceType = "Android";
    
    /**
     * Replaced, never reused, by the reset methods, because a cancelled java.util.Timer rejects
     * new tasks with IllegalStateException.
     */
    public static Timer SendTimer = new Timer();
    public static Timer RetrieveTimer = new Timer();
	
	/**
	 * Timeout for the short lookup calls; sends and retrieves pass longer values of 30, 60 or 120.
	 */
	private static int DefaultServiceTimeout = 7;
    
    /**
     * Added as strServicePassCode to every request this class builds.
     */
    private static String ServicePassCode = "YOUR_SERVICE_PASS_CODE";

	/**
	 * KillTimers sets this to false; the timer tasks test the flag captured when they were
	 * scheduled, not this field.
	 */
	public boolean IsInFront;

    public WebServiceHelper(SyncListenerHelper syncListener)
	{
    	m_SyncListenerHelper = syncListener;
	}

    /**
     * Lowercases the package name and looks for ".pro." inside it; for example
     * "com.example.pro.app" gives true, while "com.example.pro" gives false because no dot follows
     * "pro", and a null or empty name also gives false.
     */
    @SuppressLint("DefaultLocale") 
    public static boolean IsProVersion(Context context)
    {
    	boolean blnIsProVersion = false;
    	
		//GET PACKAGE NAME
    	String strPackageName = DataLogicHelper.GetPackageName(context);
		if (strPackageName != null && !strPackageName.equals(""))
		{
			strPackageName = strPackageName.toLowerCase();
			
			if (strPackageName.contains(".pro."))
			{
				blnIsProVersion = true;
			}
		}
		
    	return blnIsProVersion;
    }

    /**
     * Every endpoint appends "/MethodName?" to this address, and the RestClient then adds the
     * named parameters to the request.
     */
    private static String MobileService(Context context)
	{
		return WebUrl(context) + "/Services/MobileService.asmx";		        		        
	}	
    
    public static String WebUrl(Context context)
	{
		String strWebUrl = context.getString(R.string.web_url);
		
		return strWebUrl;		        		        
	}
    
    /**
     * Pulls the text of the first string element out of a service reply; a null reply, or one
     * without both "<string" and "</string>", yields the FAIL marker text instead of an empty
     * string.
     */
    private static String GetStringTagContents(String strItem)
    {
    	String strItemText = "";
    	
    	if (strItem != null && strItem.contains("<string") && strItem.contains("</string>"))
    	{
	    	int intStringTagEndOpen = strItem.indexOf("</string>");
	    	
	    	int intStringTagStartClose = -1;
	    	
	    	// Scans backwards from the closing tag to the nearest '>', which ends the opening tag
	    	// even when it carries attributes; for "<string a=\"b\">abc</string>" the '>' before
	    	// "abc" is found and "abc" is returned.
	    	for (int i = intStringTagEndOpen; i >= 0; i--)
	    	{
	    		char chrCurrent = strItem.charAt(i);
	    		if (chrCurrent == '>')
	    		{
	    			intStringTagStartClose = i;
	    			break;
	    		}
	    	}
	    	
	    	// An element with nothing inside, such as "<string></string>", gives an empty string
	    	// here, which ProcessPostRequest then maps to SUCCESS or FAIL.
	    	strItemText = strItem.substring(intStringTagStartClose + 1, intStringTagEndOpen);
    	}
    	else
    	{
    		strItemText = ToDoActionResult.FAIL.toString();
    	}
    	
    	return strItemText;    	
    }
    
    /**
     * Runs only the send half of a sync and returns its result unchanged: FAIL, NORESULTS or
     * SUCCESS.
     */
    public static ToDoActionResult ProcessSendToServerOnly(Context context)
	{
		ToDoActionResult SendResult = ToDoActionResult.NORESULTS;
		
		SendResult = SendToDoItemsToServer(context);		
		
		return SendResult;
	}	
        
    /**
     * Passes a null progress bar, so any progress during the retrieve is shown only through the
     * dialog helper.
     */
    public static ToDoActionResult ProcessRetrieveFromServerOnly(Context context, Boolean blnIsRetrieveAll, AlertDialogHelper m_AlertDialogHelper)
	{
    	ToDoActionResult ProcessResult = ToDoActionResult.NORESULTS;
		
    	ProcessResult = RetrieveItemsFromServer(context, null, m_AlertDialogHelper, blnIsRetrieveAll);
			
		return ProcessResult;
	}    
    
    /**
     * Blocks its thread for about 1.5 seconds in total for the progress steps at 20, 50 and 100,
     * so it must run off the UI thread, as ProcessSync does.
     */
    public static ToDoActionResult ProcessSyncSendAndReceive(Context context, ProgressBar ConstantUpdateProgress, boolean blnIsFullRetrieve)
	{
		ToDoActionResult ProcessResult = ToDoActionResult.NORESULTS;

		// Read once before the send, so a process that starts during the send does not stop the
		// retrieve that follows.
		Boolean blnIsPerformingProcess = PreferencesHelper.IsPerformingProcess(context);
		
		if (ConstantUpdateProgress != null)
    	{
			ConstantUpdateProgress.setProgress(20);
			
			try
			{
			    Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			    e.printStackTrace();
			}
    	}
		
		ToDoActionResult SendResult = SendToDoItemsToServer(context);
		
		// A send result of NORESULTS, meaning an empty queue or a send already in progress, still
		// moves on to the retrieve; only FAIL skips it.
		if (SendResult.equals(ToDoActionResult.FAIL))
		{
			ProcessResult = ToDoActionResult.FAIL;
		}
		else
		{			
			if (ConstantUpdateProgress != null)
	    	{
				ConstantUpdateProgress.setProgress(50);
				
				try
				{
				    Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
				    e.printStackTrace();
				}
	    	}
			
			// While another process is running, the retrieve is skipped and NORESULTS is returned
			// even when the send succeeded.
			if (!blnIsPerformingProcess)
			{
				ProcessResult = RetrieveItemsFromServer(context, ConstantUpdateProgress, null, blnIsFullRetrieve);								
				
				if (ConstantUpdateProgress != null)
		    	{
		    		ConstantUpdateProgress.setProgress(100);
		    		
		    		try
		    		{
		    		    Thread.sleep(500);
		    		}
		    		catch (InterruptedException e)
		    		{
		    		    e.printStackTrace();
		    		}
		    	}
			}
			else
			{
				ProcessResult = ToDoActionResult.NORESULTS;
			}
		}
		
		return ProcessResult;
	}
    
    /**
     * Returns FAIL without network access, NORESULTS for a null or blank request, and otherwise
     * SUCCESS for any reply except the FAIL marker.
     */
    public static ToDoActionResult ProcessServerFileRequest(Context context, String strRequestedFiles)
	{
		ToDoActionResult ProcessResult  = ToDoActionResult.NORESULTS;

		if (!ConnectionChangeReceiver.HasConnectivity(context))
		{
			return ToDoActionResult.FAIL;
		}		

		if (strRequestedFiles != null && !strRequestedFiles.trim().equals(""))
		{			
			//GET MEMBER GUID FROM PREFERENCES
			String strMemberGUID = PreferencesHelper.GetDeviceMemberGUID(context);
			
			//GET DEVICE ID FROM DATA LOGIC
			String strDeviceID = DataLogicHelper.GetDeviceID(context);			
			
			String strResponse = "";
			
			String strMethod = "/ProcessServerFileRequestNew?";
			
			RestClient client = new RestClient(MobileService(context) + strMethod);
			
			client.AddParam("strServicePassCode", ServicePassCode);
			client.AddParam("strRequestedFiles", strRequestedFiles);
			client.AddParam("strMobileDeviceID", strDeviceID);
			client.AddParam("strMemberGUID", strMemberGUID);
			client.AddParam("strDeviceType", DeviceType);
			
			strResponse = ProcessPostRequest(client, 30);

			// Only the FAIL marker counts as failure; any other reply text, whatever it holds, is
			// reported as SUCCESS.
			if (strResponse.equals(ToDoActionResult.FAIL.toString()))
			{
				ProcessResult = ToDoActionResult.FAIL;
			}
			else
			{
				ProcessResult = ToDoActionResult.SUCCESS;
			}
		}
		
		return ProcessResult;
	}
    
    /**
     * Drains the to-do queue file: each queued name refers to a separate file whose content is
     * posted to the service one at a time. Names that fail are appended back to the queue for a
     * later pass.
     */
    private static ToDoActionResult SendToDoItemsToServer(Context context)
    {
    	ToDoActionResult Result = ToDoActionResult.NORESULTS;
    	
    	//LOAD TO DO FILE
    	String strToDoFileContent = FileHelper.GetFileContentString(context, FileHelper.ListPartageToDoFile);
    	
    	// An empty queue also clears the sending flag, which releases a flag left set by an
    	// earlier run.
    	if (strToDoFileContent != null && !strToDoFileContent.trim().equals(""))
    	{
    		Boolean blnIsSendingToServer;
    		
    		Boolean blnIsTimeToSendToDoFile;
    		
    		//CHECK AND SET THE SENDING FLAG IN ONE STEP, SO TWO THREADS CANNOT BOTH START A SEND
    		synchronized (WebServiceHelper.class)
    		{
    			blnIsSendingToServer = PreferencesHelper.IsSendingToServer(context);
    			blnIsTimeToSendToDoFile = PreferencesHelper.IsTimeToSendToDoFile(context);
    			if (!blnIsSendingToServer && blnIsTimeToSendToDoFile)
    			{
    				PreferencesHelper.SetIsSendingToServer(context, true);
    			}
    		}
    		
    		// Uses the values read under the lock, so only the thread that set the flag goes on to
    		// send; the others return NORESULTS.
    		if (!blnIsSendingToServer && blnIsTimeToSendToDoFile)
    		{
    			Log.w("TO DO TEST", "Sent to Server");
    			
    			// The flag must be cleared on this early return, or every later send would be
    			// refused.
    			if (!ConnectionChangeReceiver.HasConnectivity(context))
        		{
    				PreferencesHelper.SetIsSendingToServer(context, false);
    				
        			return ToDoActionResult.FAIL;
        		}
    			        			
    			//DELETE TO DO FILE, TAKING IN WHAT WAS APPENDED SINCE IT WAS LOADED
    			synchronized (FileHelper.class)
    			{
    				// Deleting the queue here means items queued after this point go into a fresh
    				// file and are not lost when failures are appended back.
    				strToDoFileContent = FileHelper.GetFileContentString(context, FileHelper.ListPartageToDoFile);
    				FileHelper.DeleteFile(context, FileHelper.ListPartageToDoFile);
    			}
    			
    			//GET MEMBER GUID FROM PREFERENCES
    			String strMemberGUID = PreferencesHelper.GetDeviceMemberGUID(context);		
    			
    			//GET DEVICE ID FROM DATA LOGIC
    			String strDeviceID = DataLogicHelper.GetDeviceID(context);
    			
    			//LOOP THROUGH ITEMS TO DO FILE FOR SENDING TO SERVER
    			List<String> strArrayFilesForServer = GetSortedToDoItems(context, strToDoFileContent);
    			
    			List<String> lstFailedItems = new ArrayList<String>();
    			
    			String strPackage = DataLogicHelper.GetPackageName(context);
    			
    			String strVersion = String.valueOf(DataLogicHelper.GetVersionCode(context));
    			String strCountry = DataLogicHelper.GetCountry(context);
    			
				// Follows the type order from GetSortedToDoItems, so members reach the server
				// before the lists, connections and items that may refer to them.
				for (String strFileName : strArrayFilesForServer)
				{		
					//GET FILE CONTENT
					String strFileContent = FileHelper.GetFileContentString(context, strFileName);
					
					// A queued name whose file is missing or blank is skipped; it is neither sent
					// nor put back in the queue.
					if (strFileContent != null && !strFileContent.trim().equals(""))
					{
						//SEND ITEM TO THE WEB SERVICE
						String strResponse = "";
						
						String strMethod = "/ProcessListPartageToDoNew?";		
						
						RestClient client = new RestClient(MobileService(context) + strMethod);
					
						client.AddParam("strServicePassCode", ServicePassCode);
						client.AddParam("strFileName", strFileName);
						client.AddParam("strFileContent", strFileContent);
						client.AddParam("strMobileDeviceID", strDeviceID);
						client.AddParam("strMemberGUID", strMemberGUID);
						client.AddParam("strDeviceType", DeviceType);
						
						client.AddParam("strPackage", strPackage);
						client.AddParam("strVersion", strVersion);
						client.AddParam("strCountry", strCountry);
						
						// The 30-second timeout applies to each item separately, so a long queue
						// can take many times that.
						strResponse = ProcessPostRequest(client, 30);
						
						try
						{
						    // A short pause after each post spaces out the requests to the
						    // service.
						    Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
						    e.printStackTrace();
						}
				
						if (strResponse.equals(ToDoActionResult.FAIL.toString()))
						{
							lstFailedItems.add(strFileName);
						}
						else
						{
							// Only EMAIL_SEND files are removed after a successful post; the files
							// for other item types stay on the device.
							if (strFileName.startsWith("EMAIL_SEND"))
							{
								FileHelper.DeleteFile(context, strFileName);
							}
						}
					}
				}
    			
    			//HANDLE FAILED ITEMS
    			
    			if (lstFailedItems.size() > 0)
    			{
    				// Each failed name is wrapped in separators on both sides; for failures A and
    				// B the appended text is sep A sep sep B sep, where sep is
    				// MobileToDoClass.FileSeperator.
    				String strFailedItems = "";
    				for (String strFailedItem : lstFailedItems)
    				{
    					strFailedItems += MobileToDoClass.FileSeperator + strFailedItem + MobileToDoClass.FileSeperator;
    				}
    				
    				FileHelper.AppendToFile(context, FileHelper.ListPartageToDoFile, strFailedItems);
    			}

    			// SUCCESS is returned even when some items failed, because those items are back in
    			// the queue for the next pass.
    			PreferencesHelper.SetIsSendingToServer(context, false);
    			
    			Result = ToDoActionResult.SUCCESS;
    		}
    		else
    		{
    			Log.w("TO DO TEST", "Denied Sent to Server");
    			Result = ToDoActionResult.NORESULTS;
    		}
    	}
    	else
    	{
    		PreferencesHelper.SetIsSendingToServer(context, false);
    		
    		Result = ToDoActionResult.NORESULTS;
    	}
    	
    	return Result;
    }
    
    /**
     * Fetches server changes and passes them to MobileToDoClass for processing. A full retrieve
     * first prepares local files for a full sync, calls the retrieve-all endpoint with the member
     * GUID, and skips the in-progress and timing checks.
     */
    public static ToDoActionResult RetrieveItemsFromServer(Context context, ProgressBar ConstantUpdateProgress, AlertDialogHelper m_AlertDialogHelper, boolean blnIsFullRetrieve)
    {    	
    	ToDoActionResult Result = ToDoActionResult.NORESULTS;
    	
    	Boolean blnIsRetrievingFromServer = PreferencesHelper.IsRetrievingFromServer(context);
		
		Boolean blnIsTimeToRetrieveFile = PreferencesHelper.IsTimeToRetrieveFromServer(context);
		
		// A full retrieve runs even while another retrieve is flagged as running.
		if ((!blnIsRetrievingFromServer && blnIsTimeToRetrieveFile) || blnIsFullRetrieve)		
		{
			Log.w("TO DO TEST", "Retrieved from Server");
			// Every exit path after this point clears the flag again: no connection, FAIL,
			// NORESULTS, or processed results.
			PreferencesHelper.SetIsRetrievingFromServer(context, true);
			
			String strResponse = "";
			String strMethod = "";
			
			if (!ConnectionChangeReceiver.HasConnectivity(context))
    		{
				PreferencesHelper.SetIsRetrievingFromServer(context, false);
				
    			return ToDoActionResult.FAIL;
    		}
			
			//GET MEMBER GUID FROM PREFERENCES
			String strMemberGUID = PreferencesHelper.GetDeviceMemberGUID(context);
			
			//GET DEVICE ID FROM DATA LOGIC 
	        
	        String strDeviceID = DataLogicHelper.GetDeviceID(context);
	        
	        RestClient client = null;
	        
	        // PrepareFilesForFullSync runs before the request is sent, so it has already acted on
	        // local files even if the request then fails.
	        if (blnIsFullRetrieve)
	        {	
				FileHelper.PrepareFilesForFullSync(context, strMemberGUID);
	        	
	        	strMethod = "/ProcessListPartageRetrieveAllNew?";
	        
				client = new RestClient(MobileService(context) + strMethod);
	        	
	            client.AddParam("strServicePassCode", ServicePassCode);
	            client.AddParam("strMemberGUID", strMemberGUID);
	            client.AddParam("strDeviceID", strDeviceID);
	            client.AddParam("strDeviceType", DeviceType);
	        }
	        else
	        {	        
	        	// An incremental retrieve identifies the caller only by device ID, sent as
	        	// strMobileDeviceID, and not by member GUID.
	        	strMethod = "/ProcessListPartageRetrieveNew?";
	        	
	        	client = new RestClient(MobileService(context) + strMethod);
	        	
		        client.AddParam("strServicePassCode", ServicePassCode);
		        client.AddParam("strMobileDeviceID", strDeviceID);
		        client.AddParam("strDeviceType", DeviceType);
	        }
	        	        	
			// Two minutes, the longest timeout in this class, since a retrieve reply can carry all
			// of a member's data.
			int intTimeOutSeconds = 120;
				        
	        strResponse = ProcessPostRequest(client, intTimeOutSeconds);
	        	        
	        if (ConstantUpdateProgress != null)
	    	{
	    		ConstantUpdateProgress.setProgress(65);
			}
	        
	        if (m_AlertDialogHelper != null)
	    	{
	    		m_AlertDialogHelper.SetProgress(65);
	    	}
			
	        // The FAIL and NORESULTS markers are compared as exact strings; any other reply is
	        // treated as item data.
	        if (strResponse.equals(ToDoActionResult.FAIL.toString()))
			{
	        	Log.i("Retrieve Results", "FAIL");
	        	
	        	PreferencesHelper.SetIsRetrievingFromServer(context, false);
	        	
				Result = ToDoActionResult.FAIL;
			}
			else if (strResponse.equals(ToDoActionResult.NORESULTS.toString()))
			{
				Log.i("Retrieve Results", "NORESULTS");
				
				PreferencesHelper.SetIsRetrievingFromServer(context, false);
				
				Result = ToDoActionResult.NORESULTS;
			}
			else
			{
				Log.i("Retrieve Results", "SOME RESULTS ... starting processing of server items");
				
				// The result of processing becomes the result of the retrieve, and the flag is
				// cleared only after processing returns.
				Result = MobileToDoClass.ProcessRetrievedItemsFromServer(context, ConstantUpdateProgress, m_AlertDialogHelper, strResponse, blnIsFullRetrieve);
				
				if (ConstantUpdateProgress != null)
		    	{
		    		ConstantUpdateProgress.setProgress(100);
		    	}
				
				if (m_AlertDialogHelper != null)
		    	{
		    		m_AlertDialogHelper.SetProgress(100);
		    	}
				
				PreferencesHelper.SetIsRetrievingFromServer(context, false);
				
				try
				{
				    Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
				    e.printStackTrace();
				}
			}
		}	
		else
		{
			Log.w("TO DO TEST", "Denied Retrieve from Server");
			Result = ToDoActionResult.NORESULTS;
		}
		
		return Result;    	
    }
    
    /**
     * Reorders the queued names into eight type groups, keeping the file order within each group;
     * names matching no group, including blank ones, are dropped. For example MEMBER_A,
     * LIST_ITEM_1, MEMBER_LIST_INVITE_X, MEMBER_LIST_2 comes out as MEMBER_A, MEMBER_LIST_2,
     * LIST_ITEM_1, MEMBER_LIST_INVITE_X, because every MEMBER_LIST and MEMBER_CONNECTION name is
     * kept out of the plain member group. Duplicate names are kept. The splitter is passed to
     * String.split, which reads it as a regular expression.
     */
    private static List<String> GetSortedToDoItems(Context context, String strToDoFileContent)
    {
    	List<String> lstSortedToDoItems = new ArrayList<String>();
    	
    	//Split all the items
    	String[] strToDoItemsArray = strToDoFileContent.split(FileHelper.FileSplitter);
    	
    	// LOOP AS MANY TIMES AS THERE ARE DISTINCT TYPES
    	for (int i = 0; i <= 7; i++)
    	{
    		// CHECK FOR DISTINCT TYPE
    		for (String strToDoItem : strToDoItemsArray)
    		{
    			//1ST DISTINCT TYPE => MEMBERS
    			if (i == 0)
    			{
    				//CHECK IF STARTS WITH MEMBER
    				if (strToDoItem.startsWith("MEMBER_"))
    				{
    					//MAKE SURE IT IS NOT A MEMBER LIST OR MEMBER CONNECTION
    					if (!strToDoItem.startsWith("MEMBER_LIST") && !strToDoItem.startsWith("MEMBER_CONNECTION"))
    					{
    						lstSortedToDoItems.add(strToDoItem);
    					}    					
    				}
    			}
    			//2ND DISTINCT TYPE => MEMBER LISTS
    			else if (i == 1)
				{
					//CHECK IF STARTS WITH MEMBER LIST
					if (strToDoItem.startsWith("MEMBER_LIST"))
					{
						//MAKE SURE IT IS NOT A MEMBER LIST INVITATION
						if (!strToDoItem.startsWith("MEMBER_LIST_INVITE"))
						{
							lstSortedToDoItems.add(strToDoItem);
						}    					
					}
				}
    			//3RD DISTINCT TYPE => MEMBER CONNECTION
				else if (i == 2)
				{
					//CHECK IF STARTS WITH MEMBER CONNECTION
					if (strToDoItem.startsWith("MEMBER_CONNECTION"))
					{
						lstSortedToDoItems.add(strToDoItem);					
					}
				}
				//4TH DISTINCT TYPE => LIST ITEM
				else if (i == 3)
				{
					//CHECK IF STARTS WITH LIST ITEM
					if (strToDoItem.startsWith("LIST_ITEM"))
					{
						lstSortedToDoItems.add(strToDoItem);					
					}
				}
    			//5TH DISTINCT TYPE => MEMBER LIST INVITATIONS
				else if (i == 4)
				{
					//CHECK IF STARTS WITH MEMBER LIST INVITE
					if (strToDoItem.startsWith("MEMBER_LIST_INVITE"))
					{
						lstSortedToDoItems.add(strToDoItem);
					}
				}
    			//6TH DISTINCT TYPE => EMAIL SEND
				else if (i == 5)
				{
					//CHECK IF STARTS WITH EMAIL SEND
					if (strToDoItem.startsWith("EMAIL_SEND"))
					{
						lstSortedToDoItems.add(strToDoItem);
					}
				}
    			//7TH DISTINCT TYPE => FEEDBACK REQUEST
				else if (i == 6)
				{
					//CHECK IF STARTS WITH FEEDBACK REQUEST
					if (strToDoItem.startsWith("FEEDBACK_REQUEST"))
					{
						lstSortedToDoItems.add(strToDoItem);
					}
				}
    			//8TH DISTINCT TYPE => CLEAR MEMBER NOTIFICATION
				else if (i == 7)
				{
					//CHECK IF STARTS WITH CLEAR MEMBER NOTIFICATION
					if (strToDoItem.startsWith("CLEAR_MEMBER_NOTIFICATION"))
					{
						lstSortedToDoItems.add(strToDoItem);
					}
				}
    		}
    	}    	
    	
    	return lstSortedToDoItems;		
    }
    
    /**
     * A null or blank member GUID returns the FAIL marker without any network call; otherwise the
     * reply text from ProcessPostRequest is returned.
     */
    public static String EnsureMemberUnlocked(Context context)
    {
    	String strResponse = "";
		
		//GET MEMBER GUID FROM PREFERENCES
		String strMemberGUID = PreferencesHelper.GetDeviceMemberGUID(context);
		
		if (strMemberGUID != null && !strMemberGUID.trim().equals(""))
		{			
			String strMethod = "/EnsureMemberUnlocked?";		
			
			RestClient client = new RestClient(MobileService(context) + strMethod);
				
			client.AddParam("strServicePassCode", ServicePassCode);
			client.AddParam("strMemberGUID", strMemberGUID);
							
			strResponse = ProcessPostRequest(client, DefaultServiceTimeout);
		}
		else
		{
			strResponse = ToDoActionResult.FAIL.toString();
		}
		
		return strResponse;
    }
    
    /**
     * Only a null device ID is rejected; an empty one is still sent.
     */
    public static String GetMember(Context context, String strDeviceID)
    {
    	String strResponse = "";
		
		if (strDeviceID != null)
		{			
			String strMethod = "/GetMemberByDeviceNew?";		
			
			RestClient client = new RestClient(MobileService(context) + strMethod);
				
			client.AddParam("strServicePassCode", ServicePassCode);
			client.AddParam("strMobileDeviceID", strDeviceID);
			client.AddParam("strDeviceType", DeviceType);
							
			strResponse = ProcessPostRequest(client, DefaultServiceTimeout);
		}
		else
		{
			strResponse = ToDoActionResult.FAIL.toString();
		}
		
		return strResponse;
    }
    
    /**
     * The password is sent exactly as received; nothing here encrypts it.
     */
    public static String GetMember(Context context, String strEmailAddress, String strEncryptedPassword)
    {
    	String strResponse = "";
		
		if (strEmailAddress != null && strEncryptedPassword != null)
		{			
			String strMethod = "/GetMemberByLogin?";		
			
			RestClient client = new RestClient(MobileService(context) + strMethod);
				
			client.AddParam("strServicePassCode", ServicePassCode);
			client.AddParam("strEmailAddress", strEmailAddress);
			client.AddParam("strPassword", strEncryptedPassword);
							
			strResponse = ProcessPostRequest(client, DefaultServiceTimeout);
		}
		else
		{
			strResponse = ToDoActionResult.FAIL.toString();
		}
		
		return strResponse;
    }
    
    /**
     * Returns the reply text, or the FAIL marker for a null address.
     */
    public static String GetMemberByEmailAddress(Context context, String strEmailAddress)
    {
    	String strResponse = "";
		
		if (strEmailAddress != null)
		{			
			String strMethod = "/GetMemberByEmailAddress?";		
			
			RestClient client = new RestClient(MobileService(context) + strMethod);
				
			client.AddParam("strServicePassCode", ServicePassCode);
			client.AddParam("strEmailAddress", strEmailAddress);
							
			strResponse = ProcessPostRequest(client, DefaultServiceTimeout);
		}
		else
		{
			strResponse = ToDoActionResult.FAIL.toString();
		}
		
		return strResponse;
    }
    
    /**
     * Returns a list that is never null; whatever text ProcessPostRequest returns, a FAIL marker
     * included, is split by FileHelper.ItemSplitter and added entry by entry.
     */
    public static List<String> GetListImageNames(Context context)
    {
    	List<String> lstListImageNames = new ArrayList<String>();
    	
    	//PREPARE THE SERVICE AND ITS PARAMETERS
    	String strMethod = "/GetListImageNames?";
		
		RestClient client = new RestClient(MobileService(context) + strMethod);
		
		client.AddParam("strServicePassCode", ServicePassCode);
		
		//GET LIST IMAGE NAMES
		String strListImageNames = ProcessPostRequest(client, DefaultServiceTimeout);
		
		//SPLIT LIST IMAGE NAMES
		if (strListImageNames != null)
		{
			String[] strArrayListImageNames = strListImageNames.split(FileHelper.ItemSplitter);
			
			if (strArrayListImageNames != null)
			{
				for (String strListImageName : strArrayListImageNames)
				{
					lstListImageNames.add(strListImageName);
				}
			}
		}
		
		return lstListImageNames;
    }
    
    /**
     * Reads the registration ID stored in preferences and sends it together with the member,
     * device, package, version and country; the 60-second timeout is longer than the other
     * lookups.
     */
    public static String LinkMemberToDevice(Context context, String strMemberGUID, String strDeviceID, String strVersion, String strCountry)
    {
		String strGCMregistrationID = PreferencesHelper.GetGCMregistrationID(context);
		
    	String strResponse = "";
			
		String strMethod = "/LinkMemberToDeviceNewTwo?";
		
		RestClient client = new RestClient(MobileService(context) + strMethod);
			
		client.AddParam("strServicePassCode", ServicePassCode);
		client.AddParam("strMemberGUID", strMemberGUID);
		client.AddParam("strDeviceID", strDeviceID);
		client.AddParam("strDeviceType", DeviceType);
		
		client.AddParam("strPackage", DataLogicHelper.GetPackageName(context));
		client.AddParam("strVersion", strVersion);
		client.AddParam("strCountry", strCountry);
		
		client.AddParam("strGCMregistrationID", strGCMregistrationID);
					
		strResponse = ProcessPostRequest(client, 60);
				
		return strResponse;
    }
    
    /**
     * Same fields as LinkMemberToDevice, but the registration ID comes from the caller instead of
     * preferences, and the 30-second timeout is shorter.
     */
    public static String SendGCMregistrationToServer(Context context, String strMemberGUID, String strDeviceID, String strVersion, String strCountry, String strGCMregistrationID)
    {
    	String strResponse = "";
			
		String strMethod = "/SaveGCMregistrationID?";		
		
		RestClient client = new RestClient(MobileService(context) + strMethod);
			
		client.AddParam("strServicePassCode", ServicePassCode);
		client.AddParam("strMemberGUID", strMemberGUID);
		client.AddParam("strDeviceID", strDeviceID);
		client.AddParam("strDeviceType", DeviceType);
		
		client.AddParam("strPackage", DataLogicHelper.GetPackageName(context));
		client.AddParam("strVersion", strVersion);
		client.AddParam("strCountry", strCountry);
		
		client.AddParam("strGCMregistrationID", strGCMregistrationID);
					
		strResponse = ProcessPostRequest(client, 30);
				
		return strResponse;
    }
    
    /**
     * Turns a POST into one of three kinds of text: the element content, the SUCCESS marker, or
     * the FAIL marker. Callers compare this text with those marker strings. Only
     * ConnectTimeoutException is caught here.
     */
    private static String ProcessPostRequest(RestClient client, int intTimeOutSeconds)
    {
    	String strItemText = "";
			
		try 
		{
			ToDoActionResult ConnectionResult = client.Execute(RestClient.RequestMethod.POST, intTimeOutSeconds);
			
			// A failed connection gives FAIL without reading the response.
			if (ConnectionResult == ToDoActionResult.FAIL)
			{
				strItemText = ToDoActionResult.FAIL.toString();
			}
			else
			{			
				String strItem = client.getResponse();
				
				strItemText = GetStringTagContents(strItem);
				
				// A SUCCESS connection with a null body counts as success. A null body with any
				// other connection result falls to the next branch and gives FAIL.
				if (strItem == null && ConnectionResult == ToDoActionResult.SUCCESS)
				{
					strItemText = ToDoActionResult.SUCCESS.toString();
				}
				else if (strItem == null || strItemText == null || strItemText.trim().equals(""))
				{
					//AN EMPTY RESPONSE FROM A SUCCESSFUL CONNECTION STILL COUNTS AS SUCCESS
					if (strItem != null && strItemText != null && ConnectionResult == ToDoActionResult.SUCCESS)
					{
						strItemText = ToDoActionResult.SUCCESS.toString();
					}
					else
					{
						strItemText = ToDoActionResult.FAIL.toString();
					}
				}
			}
		}
		catch (ConnectTimeoutException cte)
		{
			// A connect timeout is reported as FAIL, just like a failed connection.
			cte.printStackTrace();
			
			strItemText = ToDoActionResult.FAIL.toString();
		}
		
		return strItemText;    	
    }
    
    /**
     * Runs ProcessSyncSendAndReceive on a new thread each time it is called, then reports to the
     * shared listener and, when visible, shows a toast on the UI thread.
     */
    public void ProcessSync(final Activity parent, final ProgressBar ConstantUpdateProgress, final Boolean blnIsVisible)
	{
    	Thread t = new Thread(){
			public void run() {
				ToDoActionResult SyncResult = ProcessSyncSendAndReceive(parent, ConstantUpdateProgress, false);
				
				// A missing connection after the sync is treated as failure even when the sync
				// itself did not return FAIL.
				if (!SyncResult.equals(ToDoActionResult.FAIL) && 
					ConnectionChangeReceiver.HasConnectivity(parent))
				{
					boolean blnIsSuccess = true;
								
					// NORESULTS is passed to the listener as unsuccessful, though it follows the
					// branch that shows the sync-complete toast.
					if (SyncResult.equals(ToDoActionResult.NORESULTS) || SyncResult.equals(ToDoActionResult.FAIL))
			        {
						blnIsSuccess = false;
			        }
					
					// The listener is called on the background thread, not on the UI thread.
					if (m_SyncListenerHelper != null)
			    	{
						m_SyncListenerHelper.SyncCallBack(parent, blnIsSuccess, false);
			    	}
					
					if (blnIsVisible)
					{
						final ToDoActionResult finalSyncResult = SyncResult;
						parent.runOnUiThread(new Runnable() {
							public void run() 
							{
								if (finalSyncResult == ToDoActionResult.FAIL)
								{
									Toast.makeText(parent, parent.getString(R.string.toast_no_connect_sync), Toast.LENGTH_LONG).show();
								}
								else
								{
									Toast.makeText(parent, parent.getString(R.string.sync_complete), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}	
				}
				else
				{
					if (blnIsVisible)
					{
						parent.runOnUiThread(new Runnable() {
							public void run() 
							{
								Toast.makeText(parent, parent.getString(R.string.toast_no_connect_sync), Toast.LENGTH_LONG).show();
							}
						});
					}
						
					// The third argument, true, tells the listener that this failure came from a
					// failed sync or a lost connection.
					if (m_SyncListenerHelper != null)
			    	{
						m_SyncListenerHelper.SyncCallBack(parent, false, true);
			    	}
				}
			}
		};
		
		t.start();
	}
    
    /**
     * Schedules a sync every 4000 ms after a start delay in milliseconds. A tick does nothing when
     * blnIsInFront was false at scheduling time.
     */
    public static void ResetSendTimer(final Activity activity, int intStartDelay, final boolean blnIsInFront)
	{
		// Cancelling first stops the ticks of the previous schedule, so repeated resets never
		// leave two send schedules running.
		SendTimer.cancel();
		SendTimer = new Timer();
		
		// Each tick hops to the UI thread only to start ProcessSync, which then does its work on a
		// new background thread without a progress bar or toasts.
		SendTimer.schedule(new TimerTask() {         
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {                  
                    public void run() {
                    	
                    	if (blnIsInFront) 
                    	{
                    		WebServiceHelper serviceHelper = new WebServiceHelper(m_SyncListenerHelper);
                			serviceHelper.ProcessSync(activity, null, false);						
                    	}                    	 
                    	
                    }
                });
            }
        }, intStartDelay, 4000);
	}
    
    /**
     * Runs the same full sync as ResetSendTimer on its own timer, so with both timers active two
     * syncs start about every four seconds. The send lock and the retrieve flags keep the work in
     * those syncs from overlapping.
     */
    public static void ResetRetrieveTimer(final Activity activity, int intStartDelay, final boolean blnIsInFront)
	{
    	RetrieveTimer.cancel();
    	RetrieveTimer = new Timer();
		
		RetrieveTimer.schedule(new TimerTask() {         
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {                  
                    public void run() {
                    	
                    	if (blnIsInFront) 
                    	{
                    		WebServiceHelper serviceHelper = new WebServiceHelper(m_SyncListenerHelper);
                			serviceHelper.ProcessSync(activity, null, false);						
                    	}                    	 
                    	
                    }
                });
            }
        }, intStartDelay, 4000);
	}
    
    //KILL TIMERS
  	public void KillTimers()
  	{
  		// After cancel and purge the static timers accept no new tasks until one of the reset
  		// methods replaces them.
  		SendTimer.cancel();
  		SendTimer.purge();
  		
  		RetrieveTimer.cancel();
  		RetrieveTimer.purge();
  		
  		IsInFront = false;
  	}	
}
