package com.cymevel.listpartage;

import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.SpeechHelper;
import HELPER_CLASSES.SyncListenerHelper;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.List;

/**
 * SHORT LIVED PAGE THAT RUNS ONE SPEECH RECOGNITION AND CLOSES. IT CAN BE STARTED WITH OR WITHOUT
 * A WIDGET ID.
 */
public class MicrophoneDialogActivity extends Activity implements SyncListenerHelper {
	
	final Activity CurrentActivity = this;
	private SpeechHelper m_SpeechHelper;
	private int CurrentAppWidgetID;
	
	MEMBER Member;
	MEMBER_LIST SelectedMemberList;
	public List<LIST_ITEM> ListItems;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //BEFORE DOING ANYTHING CHECK IF THE DEVICE HAS SPEECH RECOGNIZER FUNCTIONALITY
        PackageManager pm = getPackageManager();
		// AN EMPTY RESULT MEANS NO RECOGNIZER IS INSTALLED. M_SPEECHHELPER THEN STAYS NULL AND
		// RUNMICCLICK CLOSES THE PAGE.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		
		//IF THERE IS SPEECH RECOGNIZER FUNCTIONALITY
		if(activities.size() != 0)
		{
			//CREATE THE SPEECH HELPER
			m_SpeechHelper = new SpeechHelper(CurrentActivity, this, true);
		}
		
		//GET THE CURRENT APP WIDGET ID
		CurrentAppWidgetID = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// THIS MUST RUN BEFORE GETSELECTEDMEMBERLIST BELOW, SO THE WIDGET'S LIST IS THE ONE READ.
		// WITHOUT A WIDGET ID, THE EXISTING SELECTION IS USED.
		if (CurrentAppWidgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
			//DETERMINE THE SELECTED MEMBER LIST BASED ON THE WIDGET
			MEMBER_LIST memberList = MEMBER_LIST.GetMemberListByGUID(this, PreferencesHelper.GetAppWidgetMemberListID(this, CurrentAppWidgetID));
			
			//SET THE SELECTED MEMBER LIST TO THE MEMBER LIST ATTACHED TO THE WIDGET
			MEMBER_LIST.SetSelectedMemberList(this, memberList);
		}
		
  	  	//GET THE CURRENT MEMBER
		Member = MEMBER.GetCurrentMember(this);
		
		//GET THE CURRENTLY SELECTED MEMBER LIST
		SelectedMemberList = MEMBER_LIST.GetSelectedMemberList(this);
		
		//GET THE LIST ITEMS
        ListItems = LIST_ITEM.GetListItemsForDisplay(this); 
		
		//AFTER PROCESS THE SPEECH RECOGNITION
		RunMicClick();
    }
	
	//START THE SPEECH RECOGNITION
	private void RunMicClick() {
		//WITHOUT SPEECH RECOGNIZER FUNCTIONALITY THERE IS NOTHING TO DO
		if (m_SpeechHelper == null) {
			finish();
			// FINISH DOES NOT END THIS METHOD, SO THE RETURN IS WHAT STOPS THE NULL HELPER FROM
			// BEING USED.
			return;
		}
		
		//RESET THE SPEECH TIMER TO MAKE SURE ANY TIMERS ARE KILLED
		m_SpeechHelper.ResetSpeechTimer();
		
		//PROCESS THE SPEECH REQUEST AND FINISH WHEN COMPLETE
		m_SpeechHelper.ProcessSpeechRecognizer(false, true, Member, SelectedMemberList, ListItems);
	}

	//CLOSE THE PAGE WHEN THE BACK BUTTON IS PRESSED
	@Override
	public void onBackPressed()
	{
		// MOVETASKTOBACK(TRUE) SENDS THE WHOLE TASK TO THE BACK, NOT ONLY THIS PAGE.
		finish();
		moveTaskToBack(true);
		super.onBackPressed();
	}
	
	//RUNS WHEN THE SPEAKING DIALOG IS HIDDEN
	@Override
    public void SyncCallBack(final Activity activity, final boolean blnRefresh, boolean blnShowNoConnection)
    {
		// THE CALLER MAY NOT BE ON THE MAIN THREAD, SO THE BROADCAST AND FINISH ARE POSTED TO THE
		// UI THREAD.
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
           	 	//UPDATE THE APP WIDGET IF TRUE
           	 	if (blnRefresh) {
	           	   	 //TRIGGER THE WIDGET UPDATE AND SEND TO BROADCAST
	   		  	   	 Intent intentWidgetUpdate = new Intent(activity, WidgetEasyAdd.class);
	   		  	   	 intentWidgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	   		  	   	 // WHEN STARTED WITHOUT A WIDGET, THIS SENDS INVALID_APPWIDGET_ID.
	   		  	   	 intentWidgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, CurrentAppWidgetID);
	   		  	   	 sendBroadcast(intentWidgetUpdate);
           	 	}
           	 	
           	 	//KILL THE SPEECH RECOGNIZER
               	m_SpeechHelper.KillSpeechRecognizer();

           	 	//CLOSE THE WINDOW
           	 	finish();
           	 	moveTaskToBack(true);
           	}
       });
    }
}
