package com.cymevel.listpartage;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.FileHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.WebServiceHelper;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

/**
 * STATIC HELPERS FOR THE TO DO FILE. THIS FILE LISTS THE NAMES OF LOCAL FILES THAT STILL NEED TO
 * REACH THE SERVER.
 */
public class MobileToDoClass {
	
	/**
	 * EACH TO DO ENTRY IS WRAPPED ON BOTH SIDES, E.G. "|~~|LIST_ITEM.txt|~~|". THE WRAPPING KEEPS
	 * A SEARCH FOR "ITEM.txt" FROM MATCHING "LIST_ITEM.txt".
	 */
	public static String FileSeperator = "|~~|";
	public static String FileNameSeperator = "|~|";
	public static String LineSeperator = "|**|";
	public static String ItemSeperator = "|*|";
	public static String BlankItem = "^B^";
	/**
	 * HOLDS THE HELPER FROM THE LAST PROCESSREFRESHFROMWEB CALL THAT HAD A CONNECTION.
	 */
	private static AlertDialogHelper SyncAlertDialogHelper;
	
	//ADD ITEM TO TO DO FILE WITH THREAD BEING SAFE
	public static void AddToDoItemToFile(final Context context, final String strFileName, final Boolean blnAlsoSendToServer, final Boolean blnAlsoTriggerRetrieve)
	{
		//CREATE A LIST ITEM ON ANOTHER THREAD TO FORGO DELAYS
    	Thread t = new Thread(new Runnable() {
        // NULL OR BLANK NAMES, AND NAMES ALREADY IN THE FILE, ARE SKIPPED. IN THAT CASE NO SEND,
        // RETRIEVE OR PREFERENCE CHANGE HAPPENS EITHER.
        public void run() {
        	//IF SUPPOSED TO ADD THE ITEM DO THAT
        	if (strFileName != null 
        	 && !strFileName.trim().equals("")
        	 && !ToDoFileNameExists(context, strFileName))
        	{
        		//GENERATE STRING TO APPEND TO THE FILE
        		String strAppendString = FileSeperator + strFileName + FileSeperator;

        		//DEBUG ONLY
        		Log.w("TO DO TEST", strAppendString + " made it in ToDo File");
        		
        		//APPEND LINE INFO TO END OF FILE
        		FileHelper.AppendToFile(context, FileHelper.ListPartageToDoFile, strAppendString);
        		
    			//IF TOLD TO ALSO SEND DATA TO THE SERVER
    			if (blnAlsoSendToServer) {
					//START A THREAD TO PROCESS UPLOADING ALL DATA TO THE SERVER
					WebServiceHelper.ProcessSendToServerOnly(context);
				}
    			
    			//IF TOLD TO ALSO TRIGGER A RETRIEVE FROM THE SERVER
    			if (blnAlsoTriggerRetrieve) {
					//START A THREAD TO PROCESS RETRIEVING DATA FROM THE SERVER
					WebServiceHelper.ProcessRetrieveFromServerOnly(context, false, null);
				}
    			
    			//SET EARLIEST AVAILABLE FOR SYNC
    			PreferencesHelper.SetEarliestAllowedRetrieve(context, 12);
        	}
        }
      });
 
      //PERFORMS THE ACTUAL THREAD
      t.start();
	}
	
	//CHECK THE TO DO CONTENT TO SEE IF THE FILE TO BE ADDED EXISTS. 
	private static boolean ToDoFileNameExists(final Context context, final String strFileName)
	{
		//RETURN VALUE
		boolean blnFileExists = false;
		
		// A MISSING OR BLANK TO DO FILE GIVES FALSE.
		String strToDoContent = null;
		
		//GET THE CONTENT OF THE TO DO FILE
		strToDoContent = FileHelper.GetFileContentString(context, FileHelper.ListPartageToDoFile);
		
		//DEBUG ONLY
		Log.w("TO DO TEST", "Current File Contains: " + strToDoContent);
		
		//IF THE FILE IS NOT NULL AND WASN'T EMPTY DO THE FILENAME TEST
		if (strToDoContent != null && !strToDoContent.trim().equals(""))
		{
			//CHECK IF THE CONTENT IS CONTAINED IN THE MASTER LIST
			blnFileExists = strToDoContent.contains(FileSeperator + strFileName + FileSeperator);
		}
		
		//RETURN THE RESULTS
		return blnFileExists;
	}
	
	//PROCESS THE ITEMS RETRIEVED FROM THE SERVER AND CREATE LIST OF ANY ITEMS THAT NEED TO BE REQUERIED
	@SuppressLint("DefaultLocale")
	public static ToDoActionResult ProcessRetrievedItemsFromServer(final Context context, ProgressBar pProgress, AlertDialogHelper pAlertDialogHelper, String strResultString, Boolean blnIsRetrievingAll)
	{
		//DEFAULT THE RETURN VALUE TO NO RESULTS
		ToDoActionResult enToDoResult = ToDoActionResult.NORESULTS;
		
		//SET PROGRESS TO 65 SINCE GETTING STRING FROM SERVER
		int intProgressCount = 65;
		
		//IF THE RESULT STRING ISN'T EMPTY AND IS NON-ZERO	
		if (strResultString != null && !strResultString.trim().equals("") && !strResultString.equals(ToDoActionResult.NORESULTS.toString())) {
			//CREATE AN ARRAY FOR FILE DATA
			String[] strSeperatedFiles;
			//CREATE AN ARRAY FOR LIST ITEMS
			String[] strSeperatedListItems;
			
			// NAMES TO REQUERY ARE WRAPPED ON BOTH SIDES, E.G. "|~|A.txt|~||~|B.txt|~|".
			String strToBeRequestedFromServer = "";
			String strListPartageFileName = "";
			String strServerDataContent = "";
			
			//SPLIT THE RECEIVED STRING TO THE FILE ITEMS ITSELF AND THE CONTENT
			strSeperatedFiles = strResultString.split(FileHelper.FileSplitter);
			
			//GET PROGRESS AMOUNT
			final int intProgressPerFile = GetRetrievedProgressAmount(strSeperatedFiles.length, intProgressCount);
			
			//ADD THE PROGRESS FOR STRING RETRIEVED FROM SERVER TO UI
			intProgressCount += intProgressPerFile;
			// BOTH PROGRESS TARGETS ARE OPTIONAL. EITHER ONE MAY BE NULL.
			if (pProgress != null)
				pProgress.setProgress(intProgressCount);
			if (pAlertDialogHelper != null)
				pAlertDialogHelper.SetProgress(intProgressCount);
			
			//GET THE TO DO CONTENT
			String strToDoContent = FileHelper.GetFileContentString(context, FileHelper.ListPartageToDoFile);
			// A MISSING TO DO FILE COUNTS AS EMPTY, SO EVERY RETRIEVED FILE GETS STORED.
			if (strToDoContent == null)
				strToDoContent = "";
			
			//PERFORM FOR EACH FILE RECEIVED FROM THE SERVER
			for (String strFile: strSeperatedFiles) {
				//IF THE STRING IS NOT EMPTY
				if (!strFile.trim().equals("")) {
					//REINITIALIZE TO DO FILENAME AND CONTENT TO SET SIZE + EMPTY STRING
					strListPartageFileName = "";
					// A PART THAT DOES NOT SPLIT INTO EXACTLY TWO PIECES KEEPS THESE EMPTY VALUES.
					// THE -1 LIMIT KEEPS EMPTY CONTENT, SO "NAME" PLUS THE SPLITTER STILL GIVES
					// TWO PIECES.
					strServerDataContent = "";
					
					//GET ALL FILE DATA FROM THE SPLIT
					strSeperatedListItems = strFile.split(FileHelper.FileNameSplitter, -1);
					
					//IF THE SPLIT IS THE CORRECT LENGTH
					if (strSeperatedListItems.length == 2) {
						//ASSIGN INDEX 0 AS THE FILENAME
						strListPartageFileName = strSeperatedListItems[0];
						//ASSIGN INDEX 1 AS THE CONTENT OF THE FILE
						strServerDataContent = strSeperatedListItems[1];
					}
					
					//DETERMINE IF FILENAME IS LOCALLY AVAILABLE TO DO 
					if (!strToDoContent.contains(FileSeperator + strListPartageFileName + FileSeperator)) {
						//SPECIAL TREATMENT FOR NOTIFICATION ITEMS THAT ARE TO BE NOTIFIED AND CLEARED.
						if (strListPartageFileName.toUpperCase().contains("MEMBER_NOTIFICATION")) {
							// NOTIFICATION CONTENT IS APPENDED, NOT REPLACED, TO KEEP
							// NOTIFICATIONS ALREADY ON THE DEVICE. A COPY ALSO GOES TO THE NOTIFY
							// FILE.
							FileHelper.AppendToFile(context, strListPartageFileName, strServerDataContent);
							FileHelper.AppendToFile(context, "NOTIFY_MEMBER_NOTIFICATION.txt", strServerDataContent);
							
							//TRIGGER A NOTIFICATION CLEAR FOR THE SERVER
			        		String strFileContent = "CLEAR_MEMBER_NOTIFICATION.txt" + MobileToDoClass.ItemSeperator + MEMBER.GetCurrentMember(context).member_guid;
			        		// THE CLEAR FILE IS REWRITTEN EACH TIME AS THE FILE NAME, "|*|" AND
			        		// THE CURRENT MEMBER GUID. IT IS QUEUED ONCE TO SEND WITHOUT A
			        		// RETRIEVE.
			        		FileHelper.CreateOrReplaceFile(context, "CLEAR_MEMBER_NOTIFICATION.txt", strFileContent);
			    			
			        		//ADD ITEM TO MOBILE TO DO FILE LIST TO CLEAR NOTIFICATION ON SERVER
				    		AddToDoItemToFile(context, "CLEAR_MEMBER_NOTIFICATION.txt", true, false);
						} 
						//OTHERWISE STORE FILE LOCALLY
						else {
							// EVERY OTHER FILE IS OVERWRITTEN WHOLE WITH THE SERVER CONTENT. THIS
							// HAPPENS ONLY WHEN NO LOCAL CHANGE IS PENDING FOR THAT NAME.
							FileHelper.CreateOrReplaceFile(context, strListPartageFileName, strServerDataContent);
						}
						
						//IF THE FILE BEING PROCESSED IS A LIST ITEM FILE, ENSURES REMINDER ITEMS ARE CREATED TOO
						if (strListPartageFileName.toUpperCase().contains("LIST_ITEM")) {
							// THIS RUNS AFTER THE FILE IS STORED, SO THE REMINDERS ARE BUILT FROM
							// THE NEW CONTENT.
							LIST_ITEM.ProcessAllReminderListItems(context, strListPartageFileName);
						}
						Log.i("Retrieved Items Processing", strListPartageFileName + " - Created or Replaced");
					} else {
						//IF THE FILENAME IS STILL PENDING LOCALLY THEN ADD IT TO THE STRING TO BE REQUERIED
						strToBeRequestedFromServer += FileNameSeperator + strListPartageFileName + FileNameSeperator;
					}
					
					//ADD THE PROGRESS FOR THIS FILE
					intProgressCount += intProgressPerFile;
					if (pProgress != null)
						pProgress.setProgress(intProgressCount);
					if (pAlertDialogHelper != null)
						pAlertDialogHelper.SetProgress(intProgressCount);
				}
			}
			
			//IF RETRIEVING ALL ITEMS THEN MAKE SURE LIST IMAGES ARE PROPERLY REFRESHED
			if (blnIsRetrievingAll)
				MEMBER_LIST.RefreshListImages(context);
        	
        	//COMPLETE THE PROGRESS TO 100
        	if (pProgress != null)
        		pProgress.setProgress(100);
        	// THE BAR ENDS AT 100 EVEN IF THE STEPS ABOVE OVERSHOT OR FELL SHORT.
        	if (pAlertDialogHelper != null)
				pAlertDialogHelper.SetProgress(100);
        	
        	//IF THERE ARE FILES LISTED TO BE REQUESTED FROM SERVER
        	if (!strToBeRequestedFromServer.equals("")) {
        		//FORCE THE REQUESTING OF THE FILES
        		ProcessRequestedFiles(context, strToBeRequestedFromServer);
        	}
        	
        	//UPDATE THE WIDGET IF IT EXISTS
        	MEMBER_LIST.UpdateWidgetIfExists(context);
        	
        	//THE RESULT WAS A SUCCESS
    		enToDoResult = ToDoActionResult.SUCCESS;
		} else {
			//THERE WERE NO RESULTS
			enToDoResult = ToDoActionResult.NORESULTS;
		}
		
		//RETURN THE RESULTS
		return enToDoResult;
	}
	
	//REQUEST THE FILES FROM THE SERVER, BUT WAIT MORE THAN ONE SECOND
	//TO ENSURE THE FILES FOR REQUEST ARE SET
	private static void ProcessRequestedFiles(final Context context, final String strRequestedFiles)
	{	
		//CREATE A NEW THREAD AND RUN SEPERATELY
		Thread t = new Thread(new Runnable() {
			public void run() {
		        try {
		        	//WAIT FOR THREE SECONDS TO ENSURE THE REQUESTED FILES ARE UP TO DATE
		            Thread.sleep(3000);
		        } catch (InterruptedException e) {
		            // AN INTERRUPTED WAIT STILL GOES ON TO MAKE THE REQUEST.
		            e.printStackTrace();
		        }
				
		        //PROCESS THE SERVER FILE REQUEST
		        WebServiceHelper.ProcessServerFileRequest(context, strRequestedFiles);
			}
		});
		
		//START THE THREAD
		t.start();
	}
	
	//DETERMINE THE AMOUNT THAT PROGRESS BAR SHOULD NUMBERS SHOULD BE INCREASED
	private static int GetRetrievedProgressAmount(int intArrayLength, int intProgressCount) 
	{
		//CREATE A RETURN VALUE
		int intProgressAmount = 1;
		
		//IF THE ARRAY LENGTH IS LESS THAN ONE THEN MAKE SURE THIS COMES BACK WITH 1
		if (intArrayLength < 1)
			intProgressAmount = 1;
		else {
			//STANDIN TOTAL OF 100
			int intFullProgressAmount = 100;
			
			//DETERMINE PROGRESS TO BE REMAINING
			intFullProgressAmount -= intProgressCount;
			
			//GET THE AMOUNT THAT SHOULD BE INCREASED
			intProgressAmount = intFullProgressAmount / intArrayLength;
			
			//IF THE INT IS ZERO THEN JUST SET TO 1
			if (intProgressAmount < 1)
				intProgressAmount = 1;
		}
		
		//RETURN THE RESULTS
		return intProgressAmount;
	}
	
	/**
	 * BLOCKS THE CALLING THREAD FOR AT LEAST 2.5 SECONDS, OR 3.5 WHEN THE LINK SUCCEEDS, PLUS THE
	 * NETWORK CALLS. WITH A CONNECTION, EVERY PATH CLEARS THE PERFORMING PROCESS FLAG AGAIN. ON
	 * THE FAILED LINK PATH THIS HAPPENS ON THE UI THREAD, SO THE FLAG MAY STILL BE SET WHEN THIS
	 * RETURNS.
	 */
	public static ToDoActionResult ProcessRefreshFromWeb(final Activity activity, AlertDialogHelper alertDialogHelper, MEMBER member) {
		//CREATE A RETURN VALUE
		ToDoActionResult enReturnValue;
		
		//MAKE SURE HAS CONNECTIVITY
		if (!ConnectionChangeReceiver.HasConnectivity(activity)) {
			//TELL USER THERE IS NO INTERNET CONNECTION
			MessageHelper.ShowNeutralValidation(activity, activity.getString(R.string.no_internet_detected), activity.getString(R.string.please_try_internet_again));
			
			//THE REFRESH WAS A FAIL
			enReturnValue = MobileToDoClass.ToDoActionResult.FAIL;
		} else {
			//SET PERFORMING PROCESS TO TRUE
			PreferencesHelper.SetPerformingProcess(activity, true);
			
			//SET THE ALERT DIALOG HELPER
			SyncAlertDialogHelper = alertDialogHelper;
			
			//SET THE PROGRESS DIALOG IN THE ALERT DIALOG HELPER TO 10
			SyncAlertDialogHelper.SetProgress(10);
			
			//WAIT TWO AND A HALF SECONDS TO UPDATE UNDERLYING UI AND SHOW WHAT IS GOING ON
	        try {
	            // 2500 MS IS 2.5 SECONDS, DURING WHICH THE DIALOG SHOWS 10 PERCENT.
	            Thread.sleep(2500);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
			
	        //GET THE MEMBER GUID
	        String strMemberID = member.member_guid;
	        
	        //GET THE DEVICE GUID 
			String strDeviceID = DataLogicHelper.GetDeviceID(activity);
			
			//GET THE APP VERSION
			String strVersion = String.valueOf(DataLogicHelper.GetVersionCode(activity));
			
			//GET THE APP COUNTRY
			String strCountry = DataLogicHelper.GetCountry(activity);
			
			//AUTHORIZE DEVICE
			String strToDoReturn = WebServiceHelper.LinkMemberToDevice(activity, strMemberID, strDeviceID, strVersion, strCountry);
			
			//CHANGE PROGRESS TO 20
			alertDialogHelper.SetProgress(20);
			
			//IF THE RESPONSE WAS THE SAME AS THE SUCCESS ENUM VALUE
			if (strToDoReturn.equals(ToDoActionResult.SUCCESS.toString())) {
				//DEVICE IS READY SO ATTEMPT TO RETRIVE ALL ITEMS
				
				//WAIT ONE SECOND TO UPDATE UNDERLYING UI AND SHOW WHAT IS GOING ON
		        try {
		            // 1000 MS IS 1 SECOND, DURING WHICH THE DIALOG SHOWS 20 PERCENT.
		            Thread.sleep(1000);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        
		        //PERFORM THE ACTUAL RETRIEVAL
		        ToDoActionResult enRetrieveResult = WebServiceHelper.ProcessRetrieveFromServerOnly(activity, true, alertDialogHelper);
		        
		        //IF THE RETRIEVE FAILED
		        if (enRetrieveResult.equals(ToDoActionResult.FAIL)) {
		        	//TELL THE USER THE ACCOUNT WASN'T RETRIEVED
		        	activity.runOnUiThread(new Runnable() {
		        	     @Override
		        	     public void run() {
		        	    	 MessageHelper.ShowNeutralValidation(activity, activity.getString(R.string.account_not_retrieved), activity.getString(R.string.please_try_again_seconds));
		        	     }
		        	 });
		        	
		        	//SET PERFORMING PROCESS FALSE
		        	PreferencesHelper.SetPerformingProcess(activity, false);
		        	
		        	//SET THE RETURN VALUE TO FAIL
		        	enReturnValue = MobileToDoClass.ToDoActionResult.FAIL;
		        } else {
			        //SET THE RETURN VALUE TO SUCCESS SINCE IT RAN
		        	enReturnValue = MobileToDoClass.ToDoActionResult.SUCCESS;
		        	
		        	//SET PERFORMING PROCESS FALSE
		        	PreferencesHelper.SetPerformingProcess(activity, false);
		        }
			} else {
				//TELL THE USER THERE WAS AN ISSUE
				activity.runOnUiThread(new Runnable() {
	        	     @Override
	        	     public void run() {
	        	    	 //SET PERFORMING PROCESS FALSE
	     		        PreferencesHelper.SetPerformingProcess(activity, false);
	        	    	 
	        	    	 //TELL THE USER SOMETHING IS WRONG
	     		        MessageHelper.ShowNeutralValidation(activity, activity.getString(R.string.account_retrieve_error), activity.getString(R.string.error_while_retrieving_account));
	        	     }
	        	 });
				
				//SET THE RETURN VALUE TO FAIL
				enReturnValue = MobileToDoClass.ToDoActionResult.FAIL;
			}
		}
		
		//RETURN THE VALUE
		return enReturnValue;
	}
	
	//RESULTS OF THE TO DO ACTIONS
	public enum ToDoActionResult {
		/**
		 * THE NAMES ARE COMPARED AS TEXT WITH SERVER RESPONSES, E.G. "SUCCESS" AND "NORESULTS", SO
		 * RENAMING A CONSTANT CHANGES WHAT MATCHES.
		 */
		SUCCESS, 
		FAIL,
		NORESULTS,
		REVERSE,
		UNDEFINED
	}
	
	//MOBILE OBJECT TYPES
	public enum MobileObject {
		EMAIL_SEND,
		FEEDBACK_REQUEST,
		MEMBER,
		MEMBER_LIST,
		LIST_ITEM,
		LIST_ITEM_HISTORY,
		LIST_SUB_ITEM,
		MEMBER_CONNECTION,
		MEMBER_LIST_INVITE,
		MEMBER_NOTIFICATION,
		UNDEFINED
	}
}
