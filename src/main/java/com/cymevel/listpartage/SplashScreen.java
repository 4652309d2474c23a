/*
 * Shows the splash layout and decides where the app goes next. Three pieces of work start from
 * onCreate. A worker thread sets the network time offset and, if possible, unlocks the member. A
 * timer thread runs BeginApplication, which picks the member screen, the lists home screen or an
 * offline dialog. A UI-thread check decides whether to verify Google Play Services. The
 * HasConnectivity field is read by several of these paths. onCreate sets it before any thread
 * starts, and it is not updated afterwards.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.WebServiceHelper;

import ZENNOVIO.MEMBER;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SplashScreen extends Activity
{
	final Activity activity = this;
	/**
	 * The true default only lasts until onCreate overwrites it with the receiver's answer. The
	 * timer thread and the Play Services check then read that single snapshot.
	 */
	private boolean HasConnectivity = true;//must assume true here 

	private AppThemeHelper m_AppThemeHelper;
	private LinearLayout lnrMain;
	private TextView txtvAppTitle;
	private TextView txtvAppNameText;
	private TextView txtvAppModow;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{        
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash); 
		
		HasConnectivity = ConnectionChangeReceiver.HasConnectivity(this);
		
		DefineViewsAndSetTheme(); //define and set theme
		
		if(WebServiceHelper.IsProVersion(this))
		{
			txtvAppNameText.setText(R.string.app_name_pro_wrap);
		}
		

		// This thread runs alongside the timer thread below, and nothing orders the two.
		// BeginApplication may therefore start before the offset and unlock calls have finished.
		Thread thread = new Thread() 
		{
			@Override
			public void run() 
			{
				DataLogicHelper.SetNetworkUTCtoDeviceOffset(activity); //set network utc and device datetime offset in case local is fudged
				
				// Connectivity is asked again here instead of reading the field. The unlock is
				// tried only for a device that already has a member file.
				if(MEMBER.HasMemberFileInfo(activity) && ConnectionChangeReceiver.HasConnectivity(activity))
				{
					WebServiceHelper.EnsureMemberUnlocked(activity);
				}
				
			}
		};
		thread.start();
		
		//Start timer and launch main activity
		Thread timer = new Thread() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// BeginApplication runs on this timer thread after a 100 ms pause. Its network
					// call and its sleep therefore stay off the UI thread.
					sleep(100);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				BeginApplication();
			}
		};
		timer.start();

		//Check Google Play Services unless an alarm broadcast already exists
		this.runOnUiThread(new Runnable() {
		    @Override
		    public void run() { 
		    	// onCreate already runs on the UI thread, so runOnUiThread executes this at once.
		    	// For example, if an AlarmReceiver broadcast with request code 0 already exists,
		    	// or the device is offline, the check is skipped.
		    	boolean blnAlarmReceiver = false;
		    	Intent intentCheck = new Intent(activity, AlarmReceiver.class);  
		    	boolean blnHasConnectivity = HasConnectivity;
		    	//below will return null if broadcast NOT registered
		    	PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intentCheck,PendingIntent.FLAG_NO_CREATE);

		    	// With FLAG_NO_CREATE, getBroadcast returns null instead of creating a
		    	// PendingIntent when no matching one exists.
		    	if (pendingIntent!=null)
				{
					blnAlarmReceiver = true;
				}
		    	
		    	if(!blnAlarmReceiver && blnHasConnectivity)
		    	{
		    		GooglePlayServices.CheckDeviceForGPS(activity);
		    	}
		    }
		});
	} 

	@Override
	public void onResume()
	{
		super.onResume(); 	
		
		// The theme is reapplied on every resume, so on first launch it runs twice: once in
		// onCreate and once here.
		DefineViewsAndSetTheme();
	}
	
	/**
	 * Creates a fresh AppThemeHelper each time and looks the views up again. It must run after
	 * setContentView, because findViewById searches that layout.
	 */
	private void DefineViewsAndSetTheme()
	{
		m_AppThemeHelper = new AppThemeHelper(this);
		lnrMain = (LinearLayout) findViewById(R.id.lnrMain);
		lnrMain.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientSelectableBackground());
		txtvAppTitle = (TextView) findViewById(R.id.txtvAppTitle);
		txtvAppTitle.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvAppNameText = (TextView) findViewById(R.id.txtvAppNameText);
		txtvAppNameText.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvAppModow = (TextView) findViewById(R.id.txtvAppModow);
		txtvAppModow.setTextColor(m_AppThemeHelper.LightTextResourceInt);
	}
   
	/**
	 * Runs on the timer thread. Offline with no member file shows a dialog. A member file goes to
	 * lists home without refresh. Otherwise the fetched result decides: NORESULTS or FAIL opens
	 * the member screen, and anything else is stored before going to lists home with refresh.
	 */
	private void BeginApplication()
	{
		//reset server sync flags on cold start
		PreferencesHelper.SetIsRetrievingFromServer(this, false);
		PreferencesHelper.SetIsSendingToServer(this, false);
		
		// This default survives only when offline, and the offline paths never read it.
		String strMemberInfo = MobileToDoClass.ToDoActionResult.NORESULTS.toString();
		
		if(HasConnectivity)
		{//only fetch the member when connected
			strMemberInfo = WebServiceHelper.GetMember(this, DataLogicHelper.GetDeviceID(this));
		} 
		
		if(!HasConnectivity && !MEMBER.HasMemberFileInfo(this)) 
		{//no connection and no local member, ask the user how to proceed

			// This method runs on the timer thread, so the dialog has to be built and shown on the
			// UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(activity, getString(R.string.no_internet_detected),getString(R.string.welcome_internet_connection), null);		          						          
					alert.setPositiveButton(getString(R.string.continue_new_member), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							dialog.dismiss();
							ShowMemberActivity("IsNewMember");
						}
					});

					alert.setNegativeButton(getString(R.string.wait_for_connection), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{

							dialog.dismiss();
							// Choosing to wait closes the splash without starting any other
							// screen.
							finish();

						}
					});
					
					alert.show();
				}
			});

		} 
		else
		{
			if(MEMBER.HasMemberFileInfo(this))  //we already have a local member, proceed
			{
				ShowListsHomeActivity(false);
				finish();
			} 
			else
			{
				// Only reachable when online, because the offline-without-member case was handled
				// above.
				if (strMemberInfo.equals(MobileToDoClass.ToDoActionResult.NORESULTS.toString()) || strMemberInfo.equals(MobileToDoClass.ToDoActionResult.FAIL.toString()))
				{//there was a problem
					ShowMemberActivity("IsNewMember");
					
				}else
				{//store the retrieved member
					MEMBER.AddMember(this, strMemberInfo);
					try
					{
						// The pause is on the timer thread and delays the lists home screen by two
						// seconds after the member is stored.
						Thread.sleep(2000);
					} 
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					ShowListsHomeActivity(true); 
				}
			}
		}		
	}
	
	/**
	 * Puts the value 1 under the given key. Every call in this file passes "IsNewMember".
	 */
	private void ShowMemberActivity(String strExtra)
	{	
		Intent memberIntent = new Intent(this, MemberActivity.class);
		memberIntent.putExtra(strExtra, 1);
		startActivity(memberIntent);
		finish();
	}
	
	/**
	 * RefreshFromWeb is added only when true. Otherwise the receiving screen finds the extra
	 * absent, not false.
	 */
	private void ShowListsHomeActivity(Boolean blnRefreshFromWeb)
	{
		Intent listsHomeIntent = new Intent(this, ListsHomeActivity.class);
		listsHomeIntent.putExtra("IsNewMember", 0);
		if(blnRefreshFromWeb)
		{
			listsHomeIntent.putExtra("RefreshFromWeb", true);
		}
		startActivity(listsHomeIntent);
		finish();
	}
	
}
