/*
 * Shows and edits the items of the selected shared list in a drag-sort list view: items can be
 * added by typing or speech, edited or deleted by long press, deleted by swipe and reordered by
 * drag, and a bottom action bar opens history, participants, sort, send, settings and delete
 * actions. onCreate binds and themes the views, picks the selected list (from an app widget ID
 * when one is passed), wires the listeners and loads items. Every load goes through FillListItems,
 * which reads the list and its items on the UI thread and hands them to ResetPageDisplay; that
 * method rebuilds the adapter and restores the saved scroll. Each edit checks the list's "y"/"n"
 * permission flags, calls a static LIST_ITEM operation whose returned list replaces ListItems,
 * then redraws. Sync timers restart on resume, each edit pushes the retrieve timer back, onPause
 * kills them, and SyncCallBack lets the sync layer ask for a reload.
 */
package com.cymevel.listpartage;

import com.mobeta.android.dslv.DragSortListView;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.ListItemArrayAdapter;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.SpeechHelper;
import HELPER_CLASSES.SyncListenerHelper;
import HELPER_CLASSES.WebServiceHelper;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.LIST_SUB_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SyncListenerHelper so the sync layer can call SyncCallBack when a send or retrieve
 * finishes.
 */
public class ListItemsActivity extends ListActivity implements SyncListenerHelper {
	
	/**
	 * LOAD PAGE ELEMENTS
	 */
	private AppThemeHelper m_AppThemeHelper;
	private WebServiceHelper m_ServiceHelper;
	private RelativeLayout relLayoutMain;
	private LinearLayout lnr_actionBarTop;
	private ImageView imgvActionBarAppIcon;
	private TextView txtvActionBarAppIcon;
	private LinearLayout lnr_actionBarBottom;
	private ImageView imgvActionBarListHistory;
	private TextView txtvActionBarListHistory;
	private ImageView imgvActionBarParticipants;
	private TextView txtvActionBarParticipants;
	private ImageView imgvActionBarListSettings;
	private TextView txtvActionBarListSettings;
	private ImageView imgvActionBarExpand;
	private ImageView imgvActionBarAZsort;
	private TextView txtvActionBarAZsort;
	private ImageView imgvActionBarSendList;
	private TextView txtvActionBarSendList;
	private ImageView imgvActionBarDeleteAll;
	private TextView txtvActionBarDeleteAll;
	private ImageView imgvActionBarDeleteList;
	private TextView txtvActionBarDeleteList;
	private LinearLayout lnr_main;
	private ImageView imgvListItemListImage;
	private TextView txtvListName;
	private ProgressBar progBarSyncListItem;
	private TextView txtvLastSyncTextListItem;
	private LinearLayout list_item_add_bar;
	private ImageView imgvListItemMic;
	private EditText txtListItemAdd;
	private TextView txtvAdd;
	private TextView txtvNoListItems;
	private TextView txtvHistoryItems;
	/**
	* END PAGE ELEMENTS
	*/
	
	private MEMBER Member;
	/**
	 * The list being shown; it is re-read from MEMBER_LIST on every FillListItems, and a null
	 * value makes ResetPageDisplay close the screen.
	 */
	private MEMBER_LIST SelectedMemberList;
	/**
	 * Shared item list behind the adapter. Add, delete, reorder and sort replace it with the list
	 * the LIST_ITEM helper returns, so later reads must go through this field rather than a saved
	 * reference.
	 */
	public List<LIST_ITEM> ListItems;
	private ListItemArrayAdapter m_ArrayAdapter;										
	/**
	 * Item targeted by the last long press or swipe; ProcessSaveLogic and ProcessDeleteListItem
	 * act on this field, so it must be set before either runs.
	 */
	private LIST_ITEM SelectedListItem;
	private SpeechHelper m_SpeechHelper;
	/**
	 * Set true just before the first load in onCreate so the onResume that follows creation skips
	 * a second load; onResume then clears it.
	 */
	private Boolean IsCreatingPage = false;
	/**
	 * Direction flag for the A-Z action; its negation is passed to the sort and it is flipped
	 * after each sort.
	 */
	private Boolean SortingAZascending = true;
	/**
	 * Both this field and activity point at this instance; they are used from anonymous listeners
	 * and threads as the context argument.
	 */
	private ListActivity CurrentActivity = this;
	final Activity activity = this;
	/**
	 * First visible adapter position, saved on every scroll and restored by ResetPageDisplay.
	 */
	private int ListTopSelection = 0;
	/**
	 * Pixel offset of the first visible row's top edge, or 0 when the list has no children; it is
	 * paired with ListTopSelection so the restore lands on the same row at the same offset.
	 */
	private int TopPosition = 0;
	
	//MENU BUTTON / DRAG n DROP 
	private DragSortListView dslv;
	//CODE TO HANDLE DRAG ITEM 
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		
		// Called when a drag ends. With edit-any rights, the dragged item and both positions go to
		// UpdateSortOrder together with the adapter's two separator indexes. Otherwise a message
		// is shown. Either way the page is redrawn, which puts the row back where it was when the
		// move was refused.
		@Override
		public void drop(int intFrom, int intTo) {
			// The positions are shifted to 1-based before UpdateSortOrder; dragging row 0 to row 2
			// passes 1 and 3. The item is then fetched with intFrom - 1, which is the original
			// 0-based row.
			intFrom = intFrom + 1;
			intTo = intTo + 1;
			
			if(SelectedMemberList.can_edit_any_items.equals("y")){
				//RESET RETRIEVE TIMER
				WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
	
				LIST_ITEM listItem = m_ArrayAdapter.getItem(intFrom - 1);
				// Only the can_edit_any_items flag governs reordering; the own-item edit right
				// does not apply here.
				ListItems = LIST_ITEM.UpdateSortOrder(CurrentActivity, Member, SelectedMemberList, listItem, ListItems, intFrom, intTo, m_ArrayAdapter.Separator1Index, m_ArrayAdapter.Separator2Index);	
			}
			else{
				MessageHelper.ShowNeutralValidation(CurrentActivity, getString(R.string.no_access_resort), getString(R.string.sorry_cannot_sort));
			}
			
			// Rebuilding the adapter from ListItems is what makes the view show the new order, and
			// the saved scroll position is restored.
			ResetPageDisplay(true);						
		}
	};
	
	// CODE TO HANDLE REMOVE ITEM
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int intRemoved) {
			// Swipe removal works through the same SelectedListItem field as the long-press
			// dialog, so both paths share one delete routine.
			SelectedListItem = m_ArrayAdapter.getItem(intRemoved);
			// The permission check and redraw live in ProcessDeleteListItem; a refused swipe is
			// undone because the adapter is rebuilt from the unchanged ListItems.
			ProcessDeleteListItem();
		}
	};

	// CODE TO HANDLE SCROLL SPEED WHILE DRAGGING
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) 
		{
			// w is the drag position's share of the scroll zone. Beyond 0.8 the speed jumps to
			// item count / 0.001, so 20 items gives 20000, and the retrieve timer is cancelled.
			// Below that the speed is linear, so w = 0.5 gives 5.
			if(w > .80f) {
				WebServiceHelper.RetrieveTimer.cancel();
				return(m_ArrayAdapter.getCount() / .001f);
			} else {
				return (10.0f * w);
			} 
		}
	};
	
	/**
	 * The sync layer may call this off the UI thread, so the work is posted to the given
	 * activity's UI thread. A reload happens only when blnRefreshData is true; the last-sync text
	 * is refreshed in both cases.
	 */
	@Override
	public void SyncCallBack(final Activity activity, final boolean blnRefreshData, boolean blnShowNoConnection){
		activity.runOnUiThread(new Runnable() {
	        public void run() {				        	
			    //UPDATE DISPLAY DETAILS
				if(blnRefreshData){
					// Passes true so a background refresh keeps the user's scroll position.
					FillListItems(true);
				}
				
				SetSyncDisplayText();
	        }
	    });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_list_items);
		
		// Binds every view field. It runs before any listener or load below touches those fields,
		// and before the mic check that hides imgvListItemMic.
		DefineViewsAndSetTheme();
		m_ServiceHelper = new WebServiceHelper(this);
		
		//CHECK TO SEE IF THE DEVICE CAN HAVE SPEECH RECOGNITION BEFORE SHOWING MIC
        PackageManager pm = getPackageManager();
        // When no installed activity handles the speech-recognition intent, the mic is hidden;
        // ResetPageDisplay later reads that visibility to choose the empty-list message.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() == 0)
        {
        	imgvListItemMic.setVisibility(View.GONE);
        }
		

	    //GET APP WIDGET IF APPLICABLE
	    Intent intent = getIntent();
	    int appWidgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    
	    // A launch from a home-screen widget carries the widget ID. The member list saved for that
	    // widget is made the selected list, so the GetSelectedMemberList reads that follow pick it
	    // up.
	    if(appWidgetID != AppWidgetManager.INVALID_APPWIDGET_ID){
	    	MEMBER_LIST memberList = MEMBER_LIST.GetMemberListByGUID(CurrentActivity, PreferencesHelper.GetAppWidgetMemberListID(CurrentActivity, appWidgetID));
	    	MEMBER_LIST.SetSelectedMemberList(CurrentActivity, memberList);
	    }				
		
		//GET MEMBER AND SET UP PAGE LISTENERS
		Thread t = new Thread() {
		    public void run() {
				// The member and selected list are loaded on this worker thread; the long-press
				// and delete handlers rely on both being set before the user acts.
				Member = MEMBER.GetCurrentMember(CurrentActivity);						
				SelectedMemberList = MEMBER_LIST.GetSelectedMemberList(CurrentActivity);
					
				//UPDATE THE ADD ITEM VIEW
		        txtListItemAdd.setImeOptions(EditorInfo.IME_ACTION_SEND);
		        // The keyboard's action key sends IME_ACTION_SEND, which the listener below turns
		        // into an add.
		        txtListItemAdd.setImeActionLabel("ADD", EditorInfo.IME_ACTION_SEND);
		        txtListItemAdd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			        	
		            @Override
		            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		                if (actionId == EditorInfo.IME_ACTION_SEND) {
		                	ProcessAddLogic();	     
		                	return true;
		                }
		                return false;
		            }
		        
		        });
		        
		        //LAUNCH EDIT DIALOG
				CurrentActivity.getListView().setLongClickable(true);
				// Long press opens the edit dialog only with edit-any rights, or with edit-own
				// rights on an item whose member_created matches the current member's GUID.
				CurrentActivity.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {	
						
					public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
						
						//RESET RETRIEVE TIMER
						WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
							    				    			
		    			SelectedListItem = m_ArrayAdapter.getItem(position);

		    			Boolean blnIsOwnItem = SelectedListItem.member_created.equals(Member.member_guid);
		    			
		    			if(SelectedMemberList.can_edit_any_items.equals("y") || (blnIsOwnItem && SelectedMemberList.can_edit_own_items.equals("y"))){						    			
		    		        				        				        		
			    			AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(CurrentActivity, getString(R.string.edit)+" ~ "+getString(R.string.delete), "", null);

				            final EditText editText = new EditText(CurrentActivity); 
				            editText.setSingleLine();
				            editText.setHeight(315);
				            editText.setText(SelectedListItem.name);
				            editText.setSelectAllOnFocus(true);
				            editText.setHorizontallyScrolling(false);
				            editText.setEllipsize(null);
				            editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				            editText.setImeOptions(EditorInfo.IME_ACTION_GO);
				            editText.setImeActionLabel("", EditorInfo.IME_ACTION_NONE);				            
				            alert.setView(editText);
				            editText.requestFocus();
				            // Pressing the search key closes the edit dialog without saving.
				            alert.setOnKeyListener(new DialogInterface.OnKeyListener(){
				            	@Override
				            	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if(keyCode == KeyEvent.KEYCODE_SEARCH){
										dialog.dismiss();
										return true;
									}
									return false;
				            	}
				            }).create();

				            // Save hands the edited text to ProcessSaveLogic, which renames in
				            // memory first and then persists on a worker thread.
				            alert.setPositiveButton(getString(R.string.save_caps), new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				    			dialog.dismiss();
				    			ProcessSaveLogic(editText.getText().toString());               
				              }
				            });

				            // The dialog's negative button deletes rather than cancels; it goes
				            // through ProcessDeleteListItem, which checks the delete rights
				            // separately from the edit rights checked above.
				            alert.setNegativeButton(getString(R.string.delete_caps), new DialogInterface.OnClickListener() {
				              public void onClick(DialogInterface dialog, int whichButton) {
				                dialog.dismiss();
				                ProcessDeleteListItem();
				              }
				            });
				            
				            alert.setNeutralButton(getString(R.string.cancel_caps), new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int whichButton) {
				                  dialog.dismiss();
				                }
				              });
				            
				            alert.show();
		    			}
		    			else{
		    				MessageHelper.ShowNeutralValidation(CurrentActivity, getString(R.string.no_list_edit_access), getString(R.string.sorry_cant_edit));
		    			}			        				        		
							
						return true;	
					}				
				});	
	
				//MENU BUTTON / DRAG n DROP
				dslv = (DragSortListView) getListView();
				// All three drag-sort hooks act on the shared ListItems and adapter fields defined
				// above.
				dslv.setDropListener(onDrop);
				dslv.setRemoveListener(onRemove);
				dslv.setDragScrollProfile(ssProfile);
				// Every scroll records the first visible position and its top offset so a later
				// redraw can restore them.
				dslv.setOnScrollListener(new AbsListView.OnScrollListener() {
				    public void onScrollStateChanged(AbsListView view, int scrollState) {
				    	
				    }
				    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				            int totalItemCount) {
				        // getChildAt(0) is null while the list has no rows, and then the offset
				        // falls back to 0.
				        View v =  dslv.getChildAt(0);
				        if(v == null){
				        	TopPosition = 0;
				        }
				        else{
				        	TopPosition = v.getTop();
				        }
		        	
				        ListTopSelection = dslv.getFirstVisiblePosition();
				    }
				});
				
				//SHOW ADS
				if(!WebServiceHelper.IsProVersion(CurrentActivity)){
					//VIEWS ARE CHANGED ON THE UI THREAD ONLY
					CurrentActivity.runOnUiThread(new Runnable() {
						public void run() {
							//ADJUST LIST TO BE OFF THE BOTTOM EDGE WHERE THE AD GOES
					        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dslv.getLayoutParams();
					        // In the free version the list gets a 125 bottom margin so its last
					        // rows are not hidden under the ad strip that is made visible below.
					        layoutParams.setMargins(0, 0, 0, 125);
					        dslv.setLayoutParams(layoutParams);
					        
							LinearLayout lnrAds = (LinearLayout)findViewById(R.id.lnrAds);
							lnrAds.setVisibility(LinearLayout.VISIBLE);
						}
					});
				}

		    }
		};
		t.start();
		
		//LOAD LIST ITEMS
		// The empty list is set here, before the load below replaces it on this same thread.
		ListItems = new ArrayList<LIST_ITEM>();
		// Marks the first resume, so the load below is the only one that runs during creation.
		IsCreatingPage = true;
		// false skips scroll restore because there is no saved position yet. The load runs later
		// on the UI thread, so ListItems stays the empty list until then.
		FillListItems(false);		
		
		//RUN THREAD TO LOAD ADS
	    Thread tAds = new Thread() {
	        // The ad load is posted to the UI thread because AdView must be touched there. Any
	        // exception is swallowed, so a failed ad load leaves the screen working without an ad.
	        public void run() {
	        	CurrentActivity.runOnUiThread(new Runnable() {
	                public void run() {
	                	try
	                	{
		                	// Look up the AdView as a resource and load a request.
		                	AdView adView = (AdView) CurrentActivity.findViewById(R.id.adView);
		                	AdRequest adRequest = new AdRequest.Builder()
		                		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		                		.addTestDevice("71A93F04ADA92047C2CC07F194832A68")
		                	    .build();   
		                	adView.loadAd(adRequest);
	                	}
	                	catch(Exception err){}
	                }
	            });
	        }
	    };
	    tAds.start();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		//SET ACTION BAR TO BE HIDDEN
		lnr_actionBarBottom.setVisibility(View.GONE);
		
		// Labels show under the action icons only in landscape; portrait leaves them as laid out.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
			ProcessMenuText(true);
		}
		
		// On a return from another screen the list is reloaded with its scroll kept, and a fresh
		// WebServiceHelper replaces the one whose timers onPause killed.
		if(!IsCreatingPage){
			FillListItems(true);
			m_ServiceHelper = new WebServiceHelper(this);
		}
		else{
			IsCreatingPage = false;
		}
		
		// IsInFront has to be true before the timer resets, since each reset receives it as an
		// argument.
		m_ServiceHelper.IsInFront = true;
		WebServiceHelper.ResetSendTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
		// The retrieve timer is reset with 0 here, while edits pass 5000.
		WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 0, m_ServiceHelper.IsInFront);
	}
	
	/**
	 * Looks up each view by ID and applies the current theme's backgrounds, text colors and icon
	 * tints. It must run after setContentView, and it assumes every ID exists in
	 * activity_list_items.
	 */
	private void DefineViewsAndSetTheme(){
		m_AppThemeHelper = new AppThemeHelper(this);
		
		relLayoutMain = (RelativeLayout)findViewById(R.id.relLayoutMain);
		relLayoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMidResourceBackground());
		
		lnr_actionBarTop = (LinearLayout)findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
		
		imgvActionBarAppIcon = (ImageView)findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		txtvActionBarAppIcon = (TextView)findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		imgvActionBarListHistory = (ImageView)findViewById(R.id.imgvActionBarListHistory);
		imgvActionBarListHistory.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarListHistory.setColorFilter(m_AppThemeHelper.DarkResourceInt);
			
		txtvActionBarListHistory = (TextView)findViewById(R.id.txtvActionBarListHistory);
		txtvActionBarListHistory.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarListHistory.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			
		imgvActionBarParticipants = (ImageView)findViewById(R.id.imgvActionBarParticipants);
		imgvActionBarParticipants.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarParticipants.setColorFilter(m_AppThemeHelper.DarkResourceInt);
			
		txtvActionBarParticipants = (TextView)findViewById(R.id.txtvActionBarParticipants);
		txtvActionBarParticipants.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarParticipants.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			
		imgvActionBarListSettings = (ImageView)findViewById(R.id.imgvActionBarListSettings);
		imgvActionBarListSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarListSettings.setColorFilter(m_AppThemeHelper.DarkResourceInt);
			
		txtvActionBarListSettings = (TextView)findViewById(R.id.txtvActionBarListSettings);
		txtvActionBarListSettings.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarListSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			
		imgvActionBarExpand = (ImageView)findViewById(R.id.imgvActionBarExpand);
		imgvActionBarExpand.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarExpand.setColorFilter(m_AppThemeHelper.DarkResourceInt);
		
		lnr_actionBarBottom = (LinearLayout)findViewById(R.id.lnr_actionBarBottom);
		lnr_actionBarBottom.setBackgroundDrawable(m_AppThemeHelper.GetActionBarBottomGradientBackground());
		
		imgvActionBarAZsort = (ImageView)findViewById(R.id.imgvActionBarAZsort);
		imgvActionBarAZsort.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarAZsort.setColorFilter(m_AppThemeHelper.DarkResourceInt);
			
		txtvActionBarAZsort = (TextView)findViewById(R.id.txtvActionBarAZsort);
		txtvActionBarAZsort.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarAZsort.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			
		imgvActionBarSendList = (ImageView)findViewById(R.id.imgvActionBarSendList);
		imgvActionBarSendList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarSendList.setColorFilter(m_AppThemeHelper.DarkResourceInt);
			
		txtvActionBarSendList = (TextView)findViewById(R.id.txtvActionBarSendList);
		txtvActionBarSendList.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarSendList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			
		imgvActionBarDeleteAll = (ImageView)findViewById(R.id.imgvActionBarDeleteAll);
		imgvActionBarDeleteAll.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarDeleteAll.setColorFilter(m_AppThemeHelper.DarkResourceInt);
			
		txtvActionBarDeleteAll = (TextView)findViewById(R.id.txtvActionBarDeleteAll);
		txtvActionBarDeleteAll.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarDeleteAll.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			
		imgvActionBarDeleteList = (ImageView)findViewById(R.id.imgvActionBarDeleteList);
		imgvActionBarDeleteList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarDeleteList.setColorFilter(m_AppThemeHelper.DarkResourceInt);
			
		txtvActionBarDeleteList = (TextView)findViewById(R.id.txtvActionBarDeleteList);
		txtvActionBarDeleteList.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarDeleteList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			
		lnr_main = (LinearLayout)findViewById(R.id.lnr_main);
		lnr_main.setBackgroundDrawable(m_AppThemeHelper.GetListItemNonSelectorGradientBackground());
		
		imgvListItemListImage = (ImageView)findViewById(R.id.imgvListItemListImage);
		
		txtvListName = (TextView)findViewById(R.id.txtvListName);
		txtvListName.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		progBarSyncListItem = (ProgressBar)findViewById(R.id.progBarSyncListItem);
		txtvLastSyncTextListItem = (TextView)findViewById(R.id.txtvLastSyncTextListItem);
		txtvLastSyncTextListItem.setTextColor(m_AppThemeHelper.DarkResourceInt);
		
		list_item_add_bar = (LinearLayout)findViewById(R.id.list_item_add_bar);
		list_item_add_bar.setBackgroundDrawable(m_AppThemeHelper.GetMidResourceBackground());
		
		imgvListItemMic = (ImageView)findViewById(R.id.imgvListItemMic);
		
		txtListItemAdd = (EditText)findViewById(R.id.txtListItemAdd);
		txtListItemAdd.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
				
		txtvAdd = (TextView)findViewById(R.id.txtvAdd);
		txtvAdd.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvAdd.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvNoListItems = (TextView)findViewById(R.id.txtvNoListItems);
		txtvNoListItems.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		txtvHistoryItems = (TextView)findViewById(R.id.txtvHistoryItems);
		txtvHistoryItems.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvHistoryItems.setBackgroundDrawable(m_AppThemeHelper.GetLightGradientSelectableBackground());
	}
	
	  @Override
	    public boolean onKeyDown(int keycode, KeyEvent e) {
	    	boolean blnMenuOpen = false;
	    	
	        switch(keycode) {
	            case KeyEvent.KEYCODE_MENU:
    				// The hardware menu key toggles the bottom action bar, the same as the expand
    				// icon.
    				if(lnr_actionBarBottom.getVisibility() == View.GONE){    					
	    				lnr_actionBarBottom.setVisibility(View.VISIBLE);    	
    				}
    				else{
    					lnr_actionBarBottom.setVisibility(View.GONE);
    				}
            		blnMenuOpen = true;
	                break;
	
	        	default:
  	                return super.onKeyDown(keycode, e);

	        }

	        // Returning true consumes the menu key; every other key falls through to the default
	        // handling.
	        return blnMenuOpen;
	    }

	@Override
	public void onPause(){
		super.onPause();
		// Stops the send and retrieve timers while the screen is not in front; onResume recreates
		// the helper and restarts them.
		m_ServiceHelper.KillTimers();
	}
	
	/**
	 * The speech recognizer is stopped on rotation, and the menu labels are shown for landscape or
	 * cleared for portrait; any other orientation leaves them unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {	    
		super.onConfigurationChanged(newConfig);	    
		
		//SPEECH HELPER ONLY EXISTS AFTER THE MIC WAS USED
		if(m_SpeechHelper != null){
			m_SpeechHelper.KillSpeechRecognizer();
		}
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
			ProcessMenuText(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ProcessMenuText(false);
		}
	}
	
	/**
	 * Posted to the UI thread so it can be called from any thread; it sets the eight action-bar
	 * labels together, either to their strings or to empty text.
	 */
	private void ProcessMenuText(final boolean blnShowText){
		CurrentActivity.runOnUiThread(new Runnable() {
	        @Override
			public void run() {
	        	// The views are looked up again by ID here; these are the same views as the fields
	        	// of the same names.
	        	TextView txtvActionBarAppIcon = (TextView)findViewById(R.id.txtvActionBarAppIcon);
	        	TextView txtvActionBarListHistory = (TextView)findViewById(R.id.txtvActionBarListHistory);
	        	TextView txtvActionBarParticipants = (TextView)findViewById(R.id.txtvActionBarParticipants);
	        	TextView txtvActionBarAZsort = (TextView)findViewById(R.id.txtvActionBarAZsort);
	        	TextView txtvActionBarSendList = (TextView)findViewById(R.id.txtvActionBarSendList);
	        	TextView txtvActionBarListSettings = (TextView)findViewById(R.id.txtvActionBarListSettings);
	        	TextView txtvActionBarDeleteAll = (TextView)findViewById(R.id.txtvActionBarDeleteAll);
	        	TextView txtvActionBarDeleteList = (TextView)findViewById(R.id.txtvActionBarDeleteList);
	        	
	        	if(blnShowText){
		        	txtvActionBarAppIcon.setText(R.string.app_name);
		        	txtvActionBarListHistory.setText(R.string.add_from_history);
		        	txtvActionBarParticipants.setText(R.string.participants);
		        	txtvActionBarAZsort.setText(R.string.sort_alphabetical);
		        	txtvActionBarSendList.setText(R.string.send_list);
		        	txtvActionBarListSettings.setText(R.string.list_settings);
		        	txtvActionBarDeleteAll.setText(R.string.delete_all_items);
		        	txtvActionBarDeleteList.setText(R.string.delete_list);
	        	}
	        	else{
	        		txtvActionBarAppIcon.setText("");
		        	txtvActionBarListHistory.setText("");
		        	txtvActionBarParticipants.setText("");
		        	txtvActionBarAZsort.setText("");
		        	txtvActionBarSendList.setText("");
		        	txtvActionBarListSettings.setText("");
		        	txtvActionBarDeleteAll.setText("");
		        	txtvActionBarDeleteList.setText("");
	        	}
	        }
	    });
	}
	
	/**
	 * The worker thread only posts to the UI thread, so the list read and the redraw happen later
	 * on the UI thread and the caller returns before ListItems is replaced. The flag is passed
	 * through to ResetPageDisplay to keep or reset scroll.
	 */
	private void FillListItems(final boolean blnSetSaveScrollPosition){
		Thread t = new Thread() {
		    public void run() {
		    	CurrentActivity.runOnUiThread(new Runnable() {
	                public void run() {			
						SelectedMemberList = MEMBER_LIST.GetSelectedMemberList(CurrentActivity);						
						ListItems = LIST_ITEM.GetListItemsForDisplay(CurrentActivity);
						ResetPageDisplay(blnSetSaveScrollPosition);
	                 }
	             });
		    }  	
		};
		t.start();
	}
	
	/**
	 * Rebuilds the whole display from SelectedMemberList and ListItems: add-bar visibility, list
	 * image, empty-list messages, a new adapter, the list name and, when asked, the saved scroll
	 * position. With no selected list it closes the screen.
	 */
	public void ResetPageDisplay(Boolean blnSetSaveScrollPosition){

		if(SelectedMemberList != null){
			//GET PAGE ELEMENTS
			txtvNoListItems = (TextView)findViewById(R.id.txtvNoListItems);
			txtvHistoryItems = (TextView)findViewById(R.id.txtvHistoryItems);
			dslv = (DragSortListView)getListView();
			
			//HIDE ADD ITEM IF USER CANNOT ADD AN ITEM
			if(SelectedMemberList.can_add_items.equals("n")){
				// Only hides the add bar; it is not made visible again in this method.
				list_item_add_bar.setVisibility(LinearLayout.GONE);
			}
			
			//ASYNC THREAD TO SET THE IMAGE   	
			ImageHelper imageHelper = new ImageHelper();
			// The image is fetched on its own thread and set into the view when ready, so it may
			// appear after the rest of the page.
			imageHelper.fetchDrawableOnThread(activity, SelectedMemberList.list_image_name, imgvListItemListImage);
			
			//DISPLAY MESSAGE OR NOT DEPENDING ON WHETHER ITEMS EXIST ON LIST
			if(ListItems.size() > 0){			
				// With items present, the empty message and history link are hidden and the list
				// is shown; the empty case does the reverse.
				txtvNoListItems.setVisibility(View.GONE);
				txtvHistoryItems.setVisibility(View.GONE);
				dslv.setVisibility(View.VISIBLE);
			}
			else{
				txtvNoListItems.setVisibility(View.VISIBLE);				
				
				//CHECK IF MIC TO CHANGE MESSAGE
				if(imgvListItemMic.getVisibility() == View.VISIBLE){
					// The empty-list message mentions the mic only when the mic is visible,
					// meaning speech recognition was found.
					txtvNoListItems.setText(R.string.no_list_items_mic);
				}
				else{
					txtvNoListItems.setText(R.string.no_list_items);
				}
				
				//DISPLAY HISTORY LINK AND COUNT
				CurrentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// History items are counted for the hint; with 3 of them the text reads
						// dont_forget_you_have, 3, items_to_choose_from joined by spaces, and with
						// none the link is hidden.
						List<LIST_ITEM> histItems = LIST_ITEM.GetListItemsForHistory(CurrentActivity, SelectedMemberList);
				        int intHistCount = histItems.size();
				        
				        if(intHistCount > 0){
				        	txtvHistoryItems.setVisibility(View.VISIBLE);
				        	txtvHistoryItems.setText(getString(R.string.dont_forget_you_have)+" "+String.valueOf(intHistCount)+" "+getString(R.string.items_to_choose_from));
				        }
				        else{
				        	txtvHistoryItems.setVisibility(View.GONE);
				        }
					}
				});
				
				dslv.setVisibility(View.GONE);
			}
						
			//REFILL ARRAY ADAPTER (NEED TO CALL SUBITEM WHICH CALLS HEADERS)
			List<String> listItemMarkers = null;
			// list_sub_item_id is held as a string and parsed here; a value above 0 loads that
			// sub-item's default names as markers for the adapter, otherwise the markers stay
			// null.
			int intListSubItemID = Integer.parseInt(SelectedMemberList.list_sub_item_id);
			if(intListSubItemID > 0){
				LIST_SUB_ITEM listSubItem = LIST_SUB_ITEM.GetListSubItem(ListItemsActivity.this, SelectedMemberList.list_sub_item_id);
				listItemMarkers = listSubItem.GetSubItemDefaultNames();
			}
			
			// A new adapter is made on every redraw. This resets the list's scroll, which is why
			// the saved position is reapplied below.
			m_ArrayAdapter = new ListItemArrayAdapter(ListItemsActivity.this, ListItems, SelectedMemberList, listItemMarkers);
			setListAdapter(m_ArrayAdapter);
			
			txtvListName.setText(SelectedMemberList.name);
			
			if(blnSetSaveScrollPosition){
				// Restores the position recorded by the scroll listener, for example row 12 with
				// its top 30 pixels above the list edge when TopPosition is -30.
				dslv.setSelectionFromTop(ListTopSelection, TopPosition);
			}
		}	
		else{
			// With no selected list the screen has nothing to show, so it closes.
			finish();
		}
	}
	
	/**
	 * Deletes SelectedListItem when the user has delete-any rights, or delete-own rights on an
	 * item they created. It always redraws, which restores a swiped row when deletion is refused.
	 */
	private void ProcessDeleteListItem(){
		//RESET RETRIEVE TIMER
		WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
		
		// Ownership is decided by comparing the item's member_created with the current member's
		// GUID.
		Boolean blnIsOwnItem = SelectedListItem.member_created.equals(Member.member_guid);
		
		if(SelectedMemberList.can_delete_any_items.equals("y") || (blnIsOwnItem && SelectedMemberList.can_delete_own_items.equals("y"))){	
			ListItems = LIST_ITEM.DeleteListItem(CurrentActivity, ListItems, Member, SelectedMemberList, SelectedListItem);	
		}
		else{
			MessageHelper.ShowNeutralValidation(ListItemsActivity.this, getString(R.string.no_list_delete_access), getString(R.string.sorry_cant_delete));
		}
		
		ResetPageDisplay(true);
	}
	
	/**
	 * Asks for confirmation, then deletes all items on a worker thread behind a please-wait
	 * dialog, and finally reports the result and reloads from storage on the UI thread.
	 */
	private void ProcessDeleteAllListItems(){
		AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(ListItemsActivity.this, getString(R.string.delete_all_from_list), getString(R.string.are_you_sure), null);
		
		alert.setPositiveButton(getString(R.string.yes_delete_all), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.dismiss();
	            
	            // The wait dialog is created before the worker starts and is dismissed from the
	            // UI-thread block after the reload is requested.
	            final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(CurrentActivity, getString(R.string.please_wait), getString(R.string.deleting_list_items), false);
				
				new Thread(new Runnable() {
		            public void run() {
		            	// A half-second pause happens before deleting; an interrupt only prints
		            	// the stack trace and the delete still runs.
		            	try {Thread.sleep(500);} catch (InterruptedException e1) {e1.printStackTrace();}

		    			//DELETE ALL ITEMS	            	
		            	Boolean blnOneOrMoreNotDeleted = LIST_ITEM.DeleteAllListItems(CurrentActivity, ListItems, Member, SelectedMemberList);
		            			    			
		            	// DeleteAllListItems returns true when at least one item was left in
		            	// place, and that case shows the access message instead of the success
		            	// toast.
		            	runOnUiThread(new Runnable() {
		                    public void run() {		  
		            	    	if(blnOneOrMoreNotDeleted){
		            	    		MessageHelper.ShowNeutralValidation(CurrentActivity, getString(R.string.some_items_not_deleted), getString(R.string.not_deleted_all_access));
		            	    	}
		            	    	else{		            	    				            	    		
		            				Toast.makeText(CurrentActivity, getString(R.string.all_list_items_deleted), Toast.LENGTH_SHORT).show();
		            	    	}
		            				
		            			// Reloads through FillListItems instead of redrawing ListItems,
		            			// because the delete-all result is not assigned back to the field.
		            			FillListItems(false);
		            			alertDialogHelper.Dismiss();
		                    
		            	   }});

		            }
		        }).start();
			}
		});
		
		alert.setNegativeButton(getString(R.string.no_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();              
		    }
		});              
		
		alert.show();
	}
	
	/**
	 * Adds the trimmed text from the add field as a new item, re-sorts and redraws; blank text is
	 * refused with a message. The field is cleared and refocused in both cases.
	 */
	private void ProcessAddLogic(){
		
		//RESET RETRIEVE TIMER
		WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
	    			
		String strListItemName = txtListItemAdd.getText().toString().trim();
		
		if(!strListItemName.equals("")){						        
	        
	        // The new item takes the list's default sub-item index.
	        LIST_ITEM newListItem = LIST_ITEM.CreateNew(CurrentActivity, Member, SelectedMemberList, strListItemName, SelectedMemberList.list_sub_item_default_index, ListItems, 0, true, false, false);
			ListItems.add(newListItem);	        	        
			// The new item is appended and then the list is re-sorted, so it ends up in its sorted
			// place rather than last.
			ListItems = LIST_ITEM.GetSortedListItems(ListItems);
			ResetPageDisplay(true);		           
		}
		else{
			MessageHelper.ShowNeutralValidation(ListItemsActivity.this, getString(R.string.blank_list_item_q), getString(R.string.cant_add_blank_item));
		}
		
		txtListItemAdd.setText("");
		txtListItemAdd.requestFocus();
	}
	
	/**
	 * Renames SelectedListItem in memory and redraws at once, then persists the change on a worker
	 * thread, so the view can show the new name before storage is updated. No permission check
	 * happens here; the long-press handler checks before calling.
	 */
	private void ProcessSaveLogic(final String strNewText){
		
		//RESET RETRIEVE TIMER
		WebServiceHelper.ResetRetrieveTimer(CurrentActivity, 5000, m_ServiceHelper.IsInFront);
		
			SelectedListItem.name = strNewText;
			ResetPageDisplay(true);
			
			Thread t = new Thread() {
			    public void run() {
			    	// The item's current sub-item index is passed through unchanged, so only the
			    	// name changes.
			    	LIST_ITEM.Update(CurrentActivity, Member, SelectedMemberList, SelectedListItem, ListItems, strNewText, SelectedListItem.list_sub_item_value_index, false, false);
	            }  	
			};
			t.start();
	}
	
	/**
	 * Swaps the sync spinner for the last-sync text built from the stored retrieve time.
	 */
	private void SetSyncDisplayText(){
		progBarSyncListItem.setVisibility(View.GONE);
		txtvLastSyncTextListItem.setVisibility(View.VISIBLE);
		txtvLastSyncTextListItem.setText(PreferencesHelper.GetRetrieveMinutesText(CurrentActivity, true));
	}
	
	/**
	 * Taps need no handling of their own; editing is done by long press and the only action here
	 * is the default one.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
	
	/**
	 * The app icon closes this screen and returns to the one that opened it.
	 */
	public void onActionBarAppIconClick(View v){
		finish();
   	}
	
	/**
	 * Opened with request code 2 so onActivityResult reloads the items when the history screen
	 * returns RESULT_OK.
	 */
	public void onActionBarListHistoryClick(View v){
		Intent lstHistoryIntent = new Intent(this, ListHistoryActivity.class);
    	startActivityForResult(lstHistoryIntent, 2);
	}
	
	/**
	 * The empty-list history hint opens the same screen with the same request code as the
	 * action-bar history button.
	 */
	public void ontxtvHistoryItemsClick(View v){
		Intent lstHistoryIntent = new Intent(this, ListHistoryActivity.class);
    	startActivityForResult(lstHistoryIntent, 2);
	}
	
	public void onActionBarParticipantsClick(View v){
		Intent participantsIntent = new Intent(CurrentActivity, ParticipantsActivity.class);
    	startActivity(participantsIntent);
	}
	
	/**
	 * Sorts on a worker thread behind a wait dialog, passing the negated direction flag;
	 * successive taps therefore pass false, true, false, and so on. FillListItems then reloads
	 * ListItems from storage on the UI thread.
	 */
	public void onActionBarAZsortClick(View v){		
		final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(CurrentActivity, getString(R.string.please_wait), getString(R.string.processing), false);
		
		new Thread(new Runnable() {
          public void run() {
          	ListItems = LIST_ITEM.SortAlphabetically(CurrentActivity, Member, SelectedMemberList, ListItems, !SortingAZascending);
          		
          	FillListItems(false);
          	// The flag is flipped only after the sort call, so the next tap sorts the other way.
          	SortingAZascending = !SortingAZascending;
          	
         	alertDialogHelper.Dismiss();
          }
        }).start();
	}
	
	public void onActionBarSendListClick(View v){
		Intent listSendIntent = new Intent(CurrentActivity, ListSendActivity.class);
    	startActivity(listSendIntent);
	}
	
	/**
	 * Opens list settings for the current list with IsNewList false; on return, onResume reloads
	 * the items, since onActivityResult does not act on request code 1.
	 */
	public void onActionBarListSettingsClick(View v){		
		Intent listEditIntent = new Intent(this, ListEditActivity.class);
		listEditIntent.putExtra("IsNewList", false);   
		listEditIntent.putExtra("MemberListID", SelectedMemberList.member_list_guid);  	
    	startActivityForResult(listEditIntent, 1);
	}
	
	public void onActionBarDeleteAllClick(View v){
		ProcessDeleteAllListItems();
	}
	
	public void onActionBarDeleteListClick(View v){
		ProcessDeleteList();
	}
	
	/**
	 * Toggles the bottom action bar, the same as the hardware menu key in onKeyDown.
	 */
	public void onActionBarExpandClick(View v){
		if(lnr_actionBarBottom.getVisibility() == View.GONE){	
			lnr_actionBarBottom.setVisibility(View.VISIBLE);	
		}
		else{
			lnr_actionBarBottom.setVisibility(View.GONE);
		}
	}
	
	public void onAddClick(View v){
		ProcessAddLogic();
	}
	
	public void onListItemMicClick(View v){
		// A new SpeechHelper is made on each tap, and the field is kept so onConfigurationChanged
		// can stop the recognizer.
		m_SpeechHelper = new SpeechHelper(CurrentActivity, ListItemsActivity.this, false);
		
		txtListItemAdd.setText("");
		txtListItemAdd.requestFocus();
		
		m_SpeechHelper.ResetSpeechTimer();
		m_SpeechHelper.ProcessSpeechRecognizer(false, true, Member, SelectedMemberList, ListItems);
		
		//ADD ACTION LISTENER ON MIC CLICK BECAUSE OF SPEECH RECOGNITION
		txtListItemAdd.setOnEditorActionListener(new TextView.OnEditorActionListener() {		        	
		    // The send action is registered again after speech starts, with the same add behavior
		    // as the one set in onCreate.
		    @Override
		    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEND) {
		        	ProcessAddLogic();	     
		        	return true;
		        }
		        return false;
		    }
		    });
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only the history screen, request code 2, triggers a reload here, and only when it
    	// reports RESULT_OK.
    	if(requestCode == 2){
    		//returned from list history page
    		if(resultCode == Activity.RESULT_OK){    			
    			FillListItems(true);	
    		}
    	}
    }
	
	/**
	 * Asks for confirmation and then sets the member's link to this list inactive, shows a toast
	 * and closes with RESULT_OK. The title quotes the list name, or falls back to a generic phrase
	 * when no list is selected.
	 */
	private void ProcessDeleteList(){
		String strListName = getString(R.string.this_list);
		if(SelectedMemberList != null){
			strListName = "'"+SelectedMemberList.name+"'";
		}
				
		AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(this, getString(R.string.delete)+" "+strListName+"?", getString(R.string.are_you_sure_delete_list), null);
			
		alert.setPositiveButton(getString(R.string.yes_delete), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		    dialog.dismiss();
		    
		    //REMOVE THE USERS CONNECTION TO A LIST
		    MEMBER_LIST.UpdateStatusToInactive(CurrentActivity, SelectedMemberList);
		    
		    // The toast uses SelectedMemberList.name, so this step needs a selected list even
		    // though the title above allows for none.
		    Toast.makeText(CurrentActivity, SelectedMemberList.name+" "+getString(R.string.deleted), Toast.LENGTH_LONG).show();
		    
		    //SEND USER BACK TO THE CALLING PAGE
			Intent returnIntent = new Intent();
			// RESULT_OK tells the calling screen that the list was removed.
			setResult(RESULT_OK,returnIntent);        
			finish();
	    }
		});
		
		alert.setNegativeButton(getString(R.string.no_keep_list), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();                   
		    }
		});              
			 
		alert.show();
	}
}
