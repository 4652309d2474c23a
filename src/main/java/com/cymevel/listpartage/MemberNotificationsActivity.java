package com.cymevel.listpartage;

import com.mobeta.android.dslv.DragSortListView;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.FileHelper;
import HELPER_CLASSES.MemberNotificationArrayAdapter;

import ZENNOVIO.MEMBER_NOTIFICATION;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * SHOWS THE DEVICE'S MEMBER NOTIFICATIONS IN A DRAG SORT LIST. THE PAGE CLOSES ITSELF WHENEVER A
 * RELOAD FINDS NO NOTIFICATIONS, AND IT CHECKS FOR NEW ONES EVERY 15 SECONDS WHILE OPEN.
 */
public class MemberNotificationsActivity extends ListActivity {
	
	private DragSortListView dslv;

	private AppThemeHelper m_AppThemeHelper;
	private LinearLayout layoutMain;
	private LinearLayout lnr_TopActionBar;
	private TextView txtvListNotifications;
	private TextView txtvMemberNotification;
	private TextView txtvClearAll;
	private TextView txtvCancel;
	private TextView txtvNoListNotifications;
	
	private LinearLayout lnrLayoutDragSort;
			
	private MemberNotificationArrayAdapter m_ArrayAdapter;
	/**
	 * COUNT SHOWN BY THE LAST RELOAD THAT FOUND ITEMS. THE CHECK LOOP RELOADS ONLY WHEN THE STORED
	 * COUNT GROWS PAST THIS, SO A SMALLER COUNT ALONE NEVER TRIGGERS A RELOAD.
	 */
	private int CurrentNotifications = 0;
	private Thread NotificationCheckThread;
	
	final Activity activity = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MUST COME BEFORE SETCONTENTVIEW, BECAUSE ANDROID REJECTS WINDOW FEATURES REQUESTED AFTER
        // THE CONTENT IS SET.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_member_notifications);
        
        //DEFINE THE LAYOUT VIEWS AND SET THE THEME
        DefineViewsAndSetTheme();
        
        //SET UP THE LIST VIEW AND CLEAR THE PENDING DEVICE NOTIFICATIONS
        Thread t = new Thread() {
        	@Override
        	public void run() {
        		//DEFINE THE LIST VIEW
        		dslv = (DragSortListView)getListView();
        		
        		//ADD A LISTENER TO DETECT LIST ITEMS REMOVED FROM THE LIST
        		dslv.setRemoveListener(onRemove);
        		
        		//SINCE THIS IS THE ONLY PAGE THE USER REVIEWS THEIR MEMBER NOTIFICATIONS, 
        		//ANY MEMBER NOTIFICATIONS THAT ARE UP FOR NOTIFICATION IN THE DEVICE WILL BE CLEARED.
        		MEMBER_NOTIFICATION.DeleteAllMemberNotifications(activity, true);
        	}
    	};
    	// THIS RUNS ALONGSIDE FILLNOTIFICATIONS BELOW, WHICH READS THE LIST WITH FALSE WHILE THIS
    	// THREAD DELETES WITH TRUE.
    	t.start();
    	
    	//FILL THE LIST WITH ITEMS
    	FillNotifications();
    	
    	//RUN THE CHECK TO SEE IF NOTIFICATION AMOUNT HAS CHANGED
    	RunNotificationCheckLoop();
    }
	
	private void DefineViewsAndSetTheme() {
		//INSTANTIATE THE HELPER CLASS AND CALL ANY NECESSARY METHODS
        m_AppThemeHelper = new AppThemeHelper(this);
        
        //DEFINE  AND SET THE MAIN LAYOUT
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        layoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
        
        //DEFINE THE TOP ACTION BAR LAYOUT
        lnr_TopActionBar = (LinearLayout) findViewById(R.id.lnr_TopActionBar);
        lnr_TopActionBar.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
        
        //DEFINE AND SET THE LIST NOTIFICATION TEXT VIEW
        txtvListNotifications = (TextView) findViewById(R.id.txtvListNotifications);
        txtvListNotifications.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

        //DEFINE AND SET THE MEMBER NOTIFICATION TEXT VIEW
        txtvMemberNotification = (TextView) findViewById(R.id.txtvMemberNotification);
        txtvMemberNotification.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
        txtvMemberNotification.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
        
        //DEFINE AND SET THE CLEAR ALL TEXT VIEW
        txtvClearAll = (TextView) findViewById(R.id.txtvClearAll);
        txtvClearAll.setTextColor(m_AppThemeHelper.LightTextResourceInt);
        txtvClearAll.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
        
        //DEFINE AND SET THE CANCEL TEXT VIEW
        txtvCancel = (TextView) findViewById(R.id.txtvCancel);
        txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
        txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
        
        //DEFINE AND SET THE NO LIST NOTIFICATIONS TEXT VIEW
        txtvNoListNotifications = (TextView) findViewById(R.id.txtvNoListNotifications);
        txtvNoListNotifications.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
        
        //DEFINE THE DRAG SORT LIST LAYOUT
        lnrLayoutDragSort = (LinearLayout) findViewById(R.id.lnrLayoutDragSort);
	}
	
	private void RunNotificationCheckLoop() {
		//CREATE A NEW THREAD TO RUN THE MEMBER NOTIFICATION CHECK EVERY 15 SECONDS
    	NotificationCheckThread = new Thread() {
        	@Override
        	public void run() {
        	    // INTERRUPTED() ALSO CLEARS THE FLAG. AN INTERRUPT DURING THE SLEEP ENDS THE LOOP
        	    // THROUGH THE CATCH BELOW. ANY OTHER EXCEPTION IS IGNORED AND THE LOOP GOES ON.
        	    while (!Thread.interrupted()) {
        	        try {
        	            // 15000 MS IS 15 SECONDS, SO THE FIRST CHECK HAPPENS 15 SECONDS AFTER THE
        	            // PAGE OPENS.
        	            Thread.sleep(15000);
        	            // THE COUNT IS READ AND FILLNOTIFICATIONS IS CALLED ON THE UI THREAD, THE
        	            // SAME THREAD THAT WRITES CURRENTNOTIFICATIONS.
        	            activity.runOnUiThread(new Runnable() {
        	        		@Override
        	        		public void run() {
        	        			//GET ALL MEMBER NOTIFICACATIONS THAT HAVE BEEN SENT TO THIS DEVICE
        	        			List<MEMBER_NOTIFICATION> lstMemberNotifications = MEMBER_NOTIFICATION.GetAllMemberNotifications(activity, false);
        	    		    	
        	        			//IF THE COUNT IS ABOVE THE CURRENT NUMBER, REFRESH THE DISPLAY
        	        			if (lstMemberNotifications.size() > CurrentNotifications)
        	        				FillNotifications();
        	        		}
						});
        	        } catch (InterruptedException e) {
        	        	//THE PAGE IS CLOSED, STOP THE CHECK
        	        	return;
        	        } catch (Exception e) { }
        	    }
        	}
    	};
    	NotificationCheckThread.start();
	}
	
	/**
	 * WITHOUT THE INTERRUPT BELOW, THE CHECK THREAD KEEPS POSTING RELOADS AFTER THE PAGE IS GONE.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//STOP THE MEMBER NOTIFICATION CHECK LOOP
		NotificationCheckThread.interrupt();
	}
	
	/**
	 * THE WORKER THREAD ONLY POSTS TO THE UI THREAD. READING THE NOTIFICATIONS AND ALL VIEW
	 * CHANGES HAPPEN ON THE MAIN THREAD. AN EMPTY RESULT CLOSES THE PAGE AND LEAVES
	 * CURRENTNOTIFICATIONS UNCHANGED.
	 */
	private void FillNotifications() {
	    //CREATE A NEW THREAD TO GET THE MEMBER NOTIFICATION ITEMS
    	Thread t = new Thread() {
    		@Override
    		public void run() {
    			//DUE TO USER INTERFACE UPDATES, THESE ACTIONS MUST BE RUN ON THE MAIN THREAD
    			activity.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					//GET ALL MEMBER NOTIFICACATIONS THAT HAVE BEEN SENT TO THIS DEVICE
    					List<MEMBER_NOTIFICATION> lstMemberNotifications = MEMBER_NOTIFICATION.GetAllMemberNotificationsSorted(activity, false);
    					
    					//IF THERE ARE NOTIFICATIONS TO BE DISPLAYED
    			    	if (lstMemberNotifications.size() > 0) {
    			    		//SET THE NOTIFICATION AMOUNT AND HIDE/SHOW NECESSARY VIEWS
    			    		CurrentNotifications = lstMemberNotifications.size();
    			    		txtvNoListNotifications.setVisibility(View.GONE);
    			    		lnrLayoutDragSort.setVisibility(View.VISIBLE);
    			    		// EXACTLY ONE USES THE SINGULAR STRING, E.G. "1 NOTIFICATION". ANY
    			    		// OTHER COUNT USES THE PLURAL, E.G. "3 NOTIFICATIONS".
    			    		if (lstMemberNotifications.size() == 1)
    			    			txtvMemberNotification.setText(lstMemberNotifications.size() + " " + getString(R.string.notification));
    			    		else
    			    			txtvMemberNotification.setText(lstMemberNotifications.size() + " " + getString(R.string.notifications));
    			    		txtvMemberNotification.setVisibility(View.VISIBLE);
    			    		
    			    		//CREATE A NEW MEMBER NOTIFICATION LIST WITH THE MODIFED DATE FIELD TO STORE THE POSITION FOR SORTING
    			    		List<MEMBER_NOTIFICATION> ModifiedMemberNotifications = MEMBER_NOTIFICATION.GetModifiedMemberNotificationsList(activity, lstMemberNotifications);
    			    		
    			    		//CREATE A NEW ARRAY ADAPTER TO STORE THIS DATA IN THE ARRAY ADAPTER
    			    		m_ArrayAdapter = new MemberNotificationArrayAdapter(activity, ModifiedMemberNotifications);
    			    		
    			    		//SET THE LIST ADAPTER
    			    		setListAdapter(m_ArrayAdapter);
    			    	}
    			    	//ONLY KEEP PAGE OPEN IF THERE ARE MEMBER NOTIFICATIONS TO DISPLAY
    					else {
    			    		// DELETING THE LAST ITEM BY SWIPE ENDS UP HERE THROUGH
    			    		// PROCESSDELETEMEMBERNOTIFICATION.
    			    		finish();
    			    	}
    				}
    			});
    		}
    	};
    	t.start();
	}
	
	//RUNS WHEN THE USER CLICKS THE CLEAR ALL TEXT VIEW
	public void onClearAllClick(View view) {
		//CLEAR ALL OF THE CURRENT MEMBER NOTIFICATION ITEMS
		FileHelper.DeleteFile(this, "MEMBER_NOTIFICATION.txt");
		
		//SHOW THE USER THAT THE FILE HAS BEEN CLEARED
		Toast.makeText(this, R.string.notifications_cleared, Toast.LENGTH_SHORT).show();
		
		//NOTIFY THE PARENT THAT ITEMS HAVE BEEN REMOVED
		Intent returnIntent  = new Intent();
		// ONLY CLEAR ALL SETS RESULT_OK. CANCEL, BACK AND SWIPE DELETES LEAVE THE DEFAULT RESULT,
		// RESULT_CANCELED.
		setResult(RESULT_OK, returnIntent);	
		
		//CLOSE THE PAGE
		finish();
	}
	
	//TRIGGERED WHEN AN ITEM IS REMOVED FROM THE DRAG SORT LIST VIEW
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        // INTREMOVED IS THE POSITION IN THE CURRENT ADAPTER. THE ITEM MUST BE READ BEFORE THE
        // RELOAD REPLACES THE ADAPTER.
        @Override
        public void remove(int intRemoved) {
        	//GET THE MEMBER NOTIFICATION BEING REMOVED
        	MEMBER_NOTIFICATION memberNotification = m_ArrayAdapter.getItem(intRemoved);
        	
        	//PROCESS THE ACTUAL DELETE OF THE MEMBER NOTIFICATION
        	ProcessDeleteMemberNotification(memberNotification);
        }
    };
	
    //PERFORM THE ACTUAL REMOVE OF THE MEMBER NOTIFICATION
    private void ProcessDeleteMemberNotification(MEMBER_NOTIFICATION pMemberNotification) {
    	//DELETE THE SELECTED MEMBER NOTIFICATION
    	MEMBER_NOTIFICATION.DeleteMemberNotification(this, pMemberNotification, false);
    	
    	//NOTIFY THE USER
    	Toast.makeText(this, getString(R.string.deleted), Toast.LENGTH_SHORT).show();
    	
    	//UPDATE THE PROGRAM TO SHOW THE UPDATED NOTIFICATIONS
        FillNotifications();
    }
    
    //RUNS WHEN THE USER CLICKS CANCEL ON THE PAGE
    public void onCancelClick(View view) {
		//CLOSE THE PAGE
		finish();
    }
}
