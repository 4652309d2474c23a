/*
 * Gathers static helpers for display text, email and phone checks, device and package identity,
 * SMS sending, contact lookups, list sizing and date handling. None of them keeps state of its
 * own. Dates travel as text in the pattern MM/dd/yyyy hh:mm:ss aa: GetDateString and
 * GetUtcDateTimeString write that pattern, and GetDate reads it back. UTC conversion rests on one
 * whole-hour offset that SetNetworkUTCtoDeviceOffset stores through PreferencesHelper, so the
 * conversion methods only reflect the device zone after that has run. The contact queries return
 * rows of name, data value, data value and id, and GetUserEmailContact and GetUserPhoneContact
 * take the first row.
 */
package HELPER_CLASSES;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cymevel.listpartage.MobileToDoClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class DataLogicHelper {

	/**
	 * Returns "" for null, or for text whose trimmed form equals the MobileToDoClass.BlankItem
	 * marker. Any other text comes back unchanged and untrimmed, so surrounding spaces survive.
	 */
	public static String GetDisplayText(String strText)
	{
		String strReturnValue = "";
		
		if (strText != null)
		{
			if (!strText.trim().equals(MobileToDoClass.BlankItem))
			{
				strReturnValue = strText;
			}
		}
		
		return strReturnValue;
	}
	
	/**
	 * Walks the accounts in the order AccountManager reports them and returns the first name that
	 * passes IsValidEmailAddress, or "" when none does.
	 */
	public static String GetFirstEmail(Activity activity) 
	{
	     String strEmail = ""; 
	     Account[] accounts = AccountManager.get(activity).getAccounts(); 
	     for (Account account : accounts) { 
	        if (IsValidEmailAddress(account.name)) { 
	            strEmail = account.name;
	            break; 
	        } 
	     }
	     return strEmail; 
	}
	
	public static String GetNickNameFromEmail(String strEmailAddress)
	{
		String strReturnValue = "";
		
		if (strEmailAddress != null && !strEmailAddress.trim().equals("") && !strEmailAddress.trim().equals(FileHelper.BlankItem))
		{
			strReturnValue = strEmailAddress;
			String[] strArrayEmail = strEmailAddress.split("\\@");
			
			// The length check matters because split drops trailing empty parts: "@" splits to no
			// parts at all, so the whole input is kept, while "@mail.com" gives "".
			if (strArrayEmail.length > 0)
				strReturnValue = strArrayEmail[0];
		}
	
		return strReturnValue;
	}
	
	public static boolean IsValidEmailAddress(String strEmailAddress)
	{
		String strEmailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";		
		return strEmailAddress.matches(strEmailRegex);
	}
	
	@SuppressWarnings("deprecation")
	public static boolean IsValidPhoneNumber(String strPhoneNumber)
	{
		// Only spaces are removed before the check, so "555 123 4567" is tested as "5551234567",
		// while dashes and parentheses reach isGlobalPhoneNumber unchanged.
		return PhoneNumberUtils.isGlobalPhoneNumber(strPhoneNumber.replace(" ", ""));
	}
	
	public static String GetPhoneNumber(Activity activity)
	{
		TelephonyManager tMgr =(TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}
	
	// method will send multiple SMS messages to a phone number
	public static void SendSMSlist(String strPhoneNumber, List<String> lstMessages) 
	{		
		// Messages go out one after another on the calling thread. SendSMS pauses one second after
		// each entry, including skipped empty ones, so a list of five blocks the caller for about
		// five seconds.
		for(String strMessageText : lstMessages)
		{
			SendSMS(strPhoneNumber, strMessageText);
		}
	}	
	
	private static void SendSMS(String strPhoneNumber, String strMessageText) 
	{ 		
		// Null or empty texts are not sent, but the pause below still runs for them.
		if (strMessageText != null && !strMessageText.equals(""))
		{
			SmsManager sms = SmsManager.getDefault();
			// No sent or delivery PendingIntents are passed, so the caller gets no report of
			// whether the message left the device. sendTextMessage sends the text as a single
			// part.
			sms.sendTextMessage(strPhoneNumber, null, strMessageText, null, null);
		}
		
		try 
		{
			// The pause spaces out consecutive sends from SendSMSlist. An interrupt only ends it
			// early and prints the stack trace.
			Thread.sleep(1000);
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the addresses and text to the messaging app for the user to send. True only means the
	 * activity was started, not that anything was sent. Any exception while starting it, such as
	 * no app handling this type, yields false.
	 */
	public static boolean SendMMSviaApp(Activity activity, String strAddresses, String strMessageText) 
	{	
		boolean blnResult = false; 
	  
		try 
		{ 
			Intent smsIntent = new Intent(Intent.ACTION_VIEW); 
		    smsIntent.setType("vnd.android-dir/mms-sms"); 
		    smsIntent.putExtra("address",strAddresses); 
		    smsIntent.putExtra("sms_body", strMessageText); 
		    activity.startActivity(smsIntent);
		    blnResult = true;
		} 
		catch (Exception e) 
		{ 
			blnResult = false; 
		} 
		
		return blnResult;
	}
	
	public static String GetCountry(Context context)
	{
		// getDisplayCountry gives the country name in the default locale's language, and gives ""
		// when the configured locale has no country.
		String strCountry = context.getResources().getConfiguration().locale.getDisplayCountry();
		
		if (strCountry == null || strCountry.equals(""))
			strCountry = "";
		
		return strCountry;
	}
	
	public static String GetDeviceID(Context context)
	{
		String strAndroidID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		return strAndroidID;
	}	
	
	
	public static String GetPackageName(Context context)
	{
		return context.getApplicationContext().getPackageName();
	}
	
	public static int GetVersionCode(Context context)
	{
		// Stays 0 when the package lookup throws.
		int intVersionCode = 0;
	
		try 
	    {
	        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        intVersionCode = pInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) 
	    {
			e.printStackTrace();
		}
		
		return intVersionCode;
	}
	
	/**
	 * Builds "package|versionCode|versionName", for example "com.example.app|12|1.4".
	 * String.valueOf turns a missing versionName into the text "null". If the lookup fails, only
	 * the bare package name comes back with no separators, so a reader splitting on "|" gets one
	 * part.
	 */
	public static String GetPackageAndVersionText(Context context)
	{
		String strReturnValue;
	
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			String strPackageName = pInfo.packageName;
			String strVersionCode = String.valueOf(pInfo.versionCode);
			String strVersionName = String.valueOf(pInfo.versionName);
			
			strReturnValue = String.format("%s|%s|%s", strPackageName, strVersionCode, strVersionName);
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		
			strReturnValue = GetPackageName(context);
		}
		
		return strReturnValue;
	}
	
	@SuppressLint("DefaultLocale")
	public static String GetUUID10Digits()
	{
		UUID uuid = UUID.randomUUID();
	
		// A random UUID's text starts with 8 hex digits and a hyphen. After hyphens become 'X' and
		// 10 characters are kept, the result is always 8 hex digits, then 'X', then one hex digit,
		// upper-cased (for example "3F2A9C1BXE"). Only 9 of its characters vary.
		return uuid.toString().replace('-', 'X').substring(0, 10).toUpperCase();
	}
	
	/**
	 * Stores the device zone's offset from UTC in whole hours. getRawOffset is the standard offset
	 * without daylight saving, and the TimeUnit conversion truncates toward zero. So +5:30
	 * (19,800,000 ms) is stored as 5, and -3:30 as -3.
	 */
	public static void SetNetworkUTCtoDeviceOffset(Context context)
	{
		Calendar mCalendar = new GregorianCalendar();
		TimeZone mTimeZone = mCalendar.getTimeZone();
		int mUTCOffset = mTimeZone.getRawOffset();
		
		int intHoursOffset = (int)TimeUnit.HOURS.convert(mUTCOffset, TimeUnit.MILLISECONDS);
			
		PreferencesHelper.SetUTCOffsetHours(context, intHoursOffset);
	}
	
	/**
	 * Shifts the given Calendar in place by the stored offset and returns that same object, so the
	 * caller's UTC value changes too. With an offset of 2, 10:00 becomes 12:00.
	 */
	public static Calendar GetDeviceDateFromUTC(Context context, Calendar calUtcDate)
	{
		int intOffset = PreferencesHelper.GetUTCOffsetHours(context);
		calUtcDate.add(Calendar.HOUR, intOffset);
		
		return calUtcDate;
	}
	
	/**
	 * Inverse of GetDeviceDateFromUTC: subtracts the stored offset in place on the given Calendar,
	 * so with an offset of 2, 12:00 becomes 10:00.
	 */
	public static Calendar GetUtcDateFromDevice(Context context, Calendar calDeviceDate)
	{
		int intOffset = PreferencesHelper.GetUTCOffsetHours(context) * -1;
		calDeviceDate.add(Calendar.HOUR, intOffset);
		
		return calDeviceDate;
	}
	
	/**
	 * Current device time minus the stored offset. The Calendar keeps the device time zone; only
	 * its field values are moved.
	 */
	public static Calendar GetUtcDateTime(Context context)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR, (PreferencesHelper.GetUTCOffsetHours(context) * -1));
		
		return calendar;
	}
	
	public static String GetUtcDateTimeString(Context context)
	{
		// Same pattern that GetDate parses. Locale.US fixes the marker text to "AM" and "PM",
		// which GetDate compares against. hh writes midnight as 12, which GetDate's modulo maps
		// back to hour 0.
		SimpleDateFormat sdfUtcDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		String strFormattedDate = sdfUtcDate.format(GetUtcDateTime(context).getTime());
		
		return strFormattedDate;
	}
	
	/**
	 * Parses with GetDate and then shifts the result to device time. A failed parse yields
	 * GetDate's Long.MIN_VALUE calendar, which is shifted as well.
	 */
	public static Calendar GetDeviceDateFromUTC(Context context, String strUtcDate)
	{
		Calendar calUtc = GetDate(strUtcDate);
		return GetDeviceDateFromUTC(context, calUtc);
	}
	
	/**
	 * Formats without any offset shift; GetDate reads the result back.
	 */
	public static String GetDateString(Calendar calendar)
	{
		SimpleDateFormat sdfUtcDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
		String strFormattedDate = sdfUtcDate.format(calendar.getTime());
		
		return strFormattedDate;
	}
	
	/**
	 * Starts from the current time and overwrites only the fields present in the text.
	 * Milliseconds therefore stay those of now, and text without a time part keeps the current
	 * hour, minute and second. Null, empty or unparsable input returns a calendar set to
	 * Long.MIN_VALUE milliseconds.
	 */
	public static Calendar GetDate(String strDate)
	{
		Calendar calendar;
		
		if (strDate != null && !strDate.equals(""))
		{
			try
			{
				int intMonth = 0;
				int intDay = 0;
				int intYear = 0;
				
				int intHour = 0;
				int intMinute = 0;			
				int intSeconds = 0;
				
				String strAMPM = "";
				
				boolean blnDateSet = false;
				boolean blnTimeSet = false;
				boolean blnAMPMset = false;
				
				// Parts are split on single spaces. A doubled space between date and time leaves
				// an empty part whose parseInt throws, so the result is the Long.MIN_VALUE
				// calendar.
				String[] arrDateParts = strDate.split(" ");
				
				if (arrDateParts.length >= 1)
				{
					String[] arrDateItems = arrDateParts[0].split("/");
					
					if (arrDateItems.length >= 1)
						intMonth = Integer.parseInt(arrDateItems[0]);
					
					if (arrDateItems.length >= 2)
						intDay = Integer.parseInt(arrDateItems[1]);
					
					if (arrDateItems.length >= 3)
						intYear = Integer.parseInt(arrDateItems[2]);	
					
					blnDateSet = true;
				}
				
				if (arrDateParts.length >= 2)
				{
					String[] arrTimeItems = arrDateParts[1].split(":");
					
					if (arrTimeItems.length >= 1)
						intHour = Integer.parseInt(arrTimeItems[0]);
					
					if (arrTimeItems.length >= 2)
						intMinute = Integer.parseInt(arrTimeItems[1]);
					
					if (arrTimeItems.length >= 3)
						intSeconds = Integer.parseInt(arrTimeItems[2]);					
					
					blnTimeSet = true;
				}
				
				if (arrDateParts.length >= 3)
				{
					strAMPM = arrDateParts[2];
					
					blnAMPMset = true;
				}
				
				calendar = Calendar.getInstance();
				
				if (blnDateSet)
				{
					calendar.set(Calendar.MONTH, intMonth - 1);  // Calendar months are zero based
					// A missing day or year part is set as 0, which the lenient Calendar rolls
					// over rather than rejects; day 0 of March becomes the last day of February.
					calendar.set(Calendar.DAY_OF_MONTH, intDay);
					calendar.set(Calendar.YEAR, intYear);
				}
				
				if (blnTimeSet)
				{
					// With an AM/PM token the hour is 12-hour based, and "12" is HOUR 0 of its
					// half day. Without the token the hour is read as 0-23. Any token other
					// than exactly "AM" counts as PM.
					if (blnAMPMset)
					{
						if (strAMPM.equals("AM"))
							calendar.set(Calendar.AM_PM, Calendar.AM);
						else
							calendar.set(Calendar.AM_PM, Calendar.PM);	
						
						// Traces: "12:30:00 AM" sets HOUR 0 with AM, giving 00:30. "12:30:00 PM"
						// sets HOUR 0 with PM, giving 12:30. "7:05:00 PM" gives 19:05.
						calendar.set(Calendar.HOUR, intHour % 12);
					}
					else
					{
						// Without a marker, "19:00:00" sets 19:00 directly.
						calendar.set(Calendar.HOUR_OF_DAY, intHour);
					}
					
					calendar.set(Calendar.MINUTE, intMinute);
					calendar.set(Calendar.SECOND, intSeconds);
				}
			}
			catch (Exception e)
			{
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Long.MIN_VALUE);
			}
		}
		else
		{
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.MIN_VALUE);
		}
		
		return calendar;
	}
	
	@SuppressLint("DefaultLocale")
	public static String GetProperCase(String strToConvert)
	{
		String strCapitalized = "";
		// Splits on single spaces, upper-cases each word's first letter and lower-cases the rest,
		// so "hELLO wORLD" becomes "Hello World". Empty words from doubled spaces stay as extra
		// spaces. If the first word is empty, as with "" or a leading space, the whole result is
		// "".
		String[] words = strToConvert.split(" ");
	    StringBuilder sb = new StringBuilder();
	    
	    if (words[0].length() > 0) 
	    {
	    	sb.append(Character.toUpperCase(words[0].charAt(0)) + words[0].subSequence(1, words[0].length()).toString().toLowerCase());	    	
	    	
	    	for (int i = 1; i < words.length; i++) 
	    	{
	    		sb.append(" ");
	    		if (words[i].length() > 0)
	    			sb.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
	    	}
	    	
	    	strCapitalized = sb.toString();
	    }
	 
	
		return strCapitalized;
	}	
	
	/**
	 * strDisplayName acts as a substring filter on address or display name, not an exact match.
	 * The address (element 1) of the first row comes back; rows are sorted by display name, then
	 * address. Returns null when nothing matches.
	 */
	public static String GetUserEmailContact(Activity activity, String strDisplayName)
	{
		String strReturn = null;
		
		 ArrayList<String[]> contactsList = GetUserEmailContacts(activity, strDisplayName);
	
		 if (contactsList != null && contactsList.size() > 0)
		 {
			 // pick top one
			 strReturn = contactsList.get(0)[1];
		 }
		
		return strReturn;
	}
	
	/**
	 * Same as GetUserEmailContact over phone rows, taking element 2, the number. Returns null when
	 * nothing matches.
	 */
	public static String GetUserPhoneContact(Activity activity, String strDisplayName)
	{
		String strReturn = null;
		
		 ArrayList<String[]> contactsList = GetUserMobileContacts(activity, strDisplayName);
	
		 if (contactsList != null && contactsList.size() > 0)
		 {
			 // pick top one
			 strReturn = contactsList.get(0)[2];
		 }
		
		return strReturn;
	}
	
	@SuppressLint("DefaultLocale")
	public static ArrayList<String[]> GetUserEmailContacts(Activity activity, String strFilterText) 
	{	
		// Each row is {display name, data value, data value, row id}. Email.DATA and Phone.DATA
		// both name the generic data1 column, so on the email table elements 1 and 2 carry the
		// same address.
		ArrayList<String[]> emlRecs = new ArrayList<String[]>();
		
		HashSet<String> emlRecsHS = new HashSet<String>();	
		
		Context context = activity;	
		ContentResolver cr = context.getContentResolver();
		final String[] PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
			    ContactsContract.CommonDataKinds.Email.DATA, 
			    ContactsContract.CommonDataKinds.Phone.DATA,
			    ContactsContract.CommonDataKinds.Phone._ID
			};
		
		// COLLATE NOCASE binds only to the data column, so display names sort with the default
		// collation and ties break case-insensitively on the address.
		String order = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
		      + ", " + ContactsContract.CommonDataKinds.Email.DATA + " COLLATE NOCASE";
		
		String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
		String[] filterArgs = null;
		
		// With no filter text, only rows with a non-empty address are returned. With text, the
		// query returns rows whose address or display name contains it anywhere. The text goes in
		// as query arguments rather than into the SQL string, and it must not be null.
		if (!strFilterText.equals(""))
		{		
			filter = ContactsContract.CommonDataKinds.Email.DATA + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
			filterArgs = new String[] { "%" + strFilterText + "%", "%" + strFilterText + "%" };
		}
		
		Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, filterArgs, order);
		
		if (cur.moveToFirst()) 
		{
		    do 
		    {
		        String strName = cur.getString(0);
		        String strEmailAddress = cur.getString(1);
		        String strPhoneNum = cur.getString(2);
		        String strID = cur.getString(3);
		        
		        if (emlRecsHS.add(strEmailAddress.toLowerCase()))
		        	emlRecs.add(new String[]{strName, strEmailAddress, strPhoneNum, strID});
		    } 
		    while (cur.moveToNext());
		}

		cur.close();
		
		return emlRecs;
	}
	
	@SuppressLint("DefaultLocale")
	public static ArrayList<String[]> GetUserMobileContacts(Activity activity, String strFilterText) 
	{	
		ArrayList<String[]> emlRecs = new ArrayList<String[]>();
		
		HashSet<String> emlRecsHS = new HashSet<String>();	
		
		Context context = activity;	
		ContentResolver cr = context.getContentResolver();
		final String[] PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
			    ContactsContract.CommonDataKinds.Email.DATA, 
			    ContactsContract.CommonDataKinds.Phone.DATA,
			    ContactsContract.CommonDataKinds.Phone._ID
			};
		
		String order = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
		      + ", " + ContactsContract.CommonDataKinds.Email.DATA + " COLLATE NOCASE";
		
		String filter = ContactsContract.CommonDataKinds.Phone.NUMBER + " NOT LIKE ''";
		String[] filterArgs = null;
		
		if (!strFilterText.equals(""))
		{		
			filter = ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
			filterArgs = new String[] { "%" + strFilterText + "%", "%" + strFilterText + "%" };
		}
		
		Cursor curPhone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, filter, filterArgs, order);
		
		if (curPhone.moveToFirst()) 
		{
		    do 
		    {
		        String strName = curPhone.getString(0);
		        String strEmailAddress = curPhone.getString(1);
		        String strPhoneNumber = curPhone.getString(2);
		        String strID = curPhone.getString(3);
		        
		        // Duplicates are judged on the exact number text, so "555-1234" and "5551234" both
		        // appear; lower-casing only affects letters.
		        if (emlRecsHS.add(strPhoneNumber.toLowerCase()))
		        	emlRecs.add(new String[]{strName, strEmailAddress, strPhoneNumber, strID});
		    } 
		    while (curPhone.moveToNext());
		}

		curPhone.close();
		
		return emlRecs;
	}
	
	/**
	 * Sets the ListView height so every row fits. The height is the sum of each row's measured
	 * height, plus one divider between each pair of rows: three 50 px rows with 2 px dividers give
	 * 150 + 2 × 2 = 154. Each row view is built fresh by getView with no recycled view.
	 */
	public static void setListViewDynamicHeight(ListView listView) 
	{
	    ListAdapter listAdapter = listView.getAdapter();
	    
	    if (listAdapter != null)
	    {	    	
		    int intHeight = 0;
		    
		    for (int i = 0; i < listAdapter.getCount(); i++) 
		    {
		        View listItem = listAdapter.getView(i, null, listView);		        
		        // UNSPECIFIED measure specs, so rows are measured at their natural height, ignoring
		        // the list width.
		        listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);		       
		        intHeight += listItem.getMeasuredHeight();
		    }
		
		    ViewGroup.LayoutParams params = listView.getLayoutParams();		
		    params.height = intHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		    
		    listView.setLayoutParams(params);
	    }
	}
	
	/**
	 * Asks ActivityManager for the single top running task and returns the user-visible label of
	 * its package, or "" when that package is not found. Only NameNotFoundException is caught, so
	 * an empty task list throws out of this method.
	 */
	public static String GetForegroundAppName(Context context) {
	    String foregroundAppPackageName;

	    try {
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
	        ActivityManager.RunningTaskInfo foregroundTaskInfo = task.get(0);
	        String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();

	        PackageManager pm = context.getPackageManager();
	        PackageInfo foregroundAppPackageInfo = pm.getPackageInfo(foregroundTaskPackageName, 0);
	        foregroundAppPackageName = foregroundAppPackageInfo.applicationInfo.loadLabel(pm).toString();

	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        foregroundAppPackageName = "";
	    }

	    return foregroundAppPackageName;
	}

}
