/*
 * Lists the participants of the selected list and lets the viewing member open or remove one.
 * Every onResume rebuilds the screen from MEMBER_LIST, so returning from invite, settings or a
 * removal shows fresh data, and a null selected list closes the screen. A tap or long press first
 * stores the tapped participant with MEMBER_LIST.SetSelectedMemberListParticipant; the edit and
 * remove paths, and ParticipantSettingsActivity, read it back from there. Edit and remove both
 * refuse the list creator as a target and refuse any viewer whose own relation is Participant.
 * Action bar labels are shown only in landscape.
 */
package com.cymevel.listpartage;

import com.mobeta.android.dslv.DragSortListView;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.ParticipantArrayAdapter;

import ZENNOVIO.MEMBER_LIST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

public class ParticipantsActivity extends ListActivity {
	
	//ui
	private ScrollView scrollLayoutMain;
    private LinearLayout lnr_actionBarTop;
	private ImageView imgvActionBarAppIcon;
	private TextView txtvActionBarAppIcon;
	private ImageView imgvListSettings;
	private TextView txtvActionBarListSettings;
	private ImageView imgvActionContactSupport;
	private TextView txtvActionBarContactSupport;	
	private LinearLayout layoutTitleBar;
	private TextView txtvListTitle;

	private TextView txtvInvite;
	private TextView txtvCancel;
	private TextView txtvInviteText;
	private TextView txtvClickToEdit;
	/**
	 * This is the ListActivity's own list view cast to DragSortListView, so the layout's list must
	 * be that widget.
	 */
	private DragSortListView dslv;
	
	//context menu
	private AlertDialog ContextMenuAlertDialog;
	private AlertDialog.Builder ContextMenuDialog;	
	
	//objects
	private MEMBER_LIST SelectedMemberList;
    private ParticipantArrayAdapter m_ArrayAdapter;
    private AppThemeHelper m_AppThemeHelper;
    /**
     * Set to this in SetupForm. Anonymous listeners use it because inside them, this refers to the
     * listener.
     */
    private Activity CurrentActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_participants);
	    
	    // Data loading is left to onResume, which also runs after onCreate. That way the list is
	    // filled on first display and refreshed on every return.
	    DefineViewsAndSetTheme();

	}
	
	private void DefineViewsAndSetTheme(){
		//theme and define views
		m_AppThemeHelper = new AppThemeHelper(this);
		scrollLayoutMain = (ScrollView) findViewById(R.id.scrollLayoutMain);
		scrollLayoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		lnr_actionBarTop = (LinearLayout) findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());		
		imgvActionBarAppIcon = (ImageView) findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());	
		txtvActionBarAppIcon = (TextView) findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());	
		imgvListSettings = (ImageView) findViewById(R.id.imgvListSettings);
		imgvListSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvListSettings.setColorFilter((m_AppThemeHelper.DarkResourceInt));
		txtvActionBarListSettings = (TextView) findViewById(R.id.txtvActionBarListSettings);
		txtvActionBarListSettings.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarListSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());	
		imgvActionContactSupport = (ImageView) findViewById(R.id.imgvActionContactSupport);
		imgvActionContactSupport.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionContactSupport.setColorFilter(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarContactSupport = (TextView) findViewById(R.id.txtvActionBarContactSupport);
		txtvActionBarContactSupport.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarContactSupport.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		layoutTitleBar = (LinearLayout) findViewById(R.id.layoutTitleBar);
		layoutTitleBar.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());
		txtvListTitle = (TextView) findViewById(R.id.txtvListTitle);
		txtvListTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvInvite = (TextView) findViewById(R.id.txtvInvite);
		txtvInvite.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvInvite.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvCancel = (TextView) findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvInviteText = (TextView) findViewById(R.id.txtvInviteText);
		txtvInviteText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvClickToEdit = (TextView) findViewById(R.id.txtvClickToEdit);
		txtvClickToEdit.setTextColor(m_AppThemeHelper.DarkTextResourceInt);	
		
		//sortable listview
		dslv = (DragSortListView) getListView();
		
	}	
	
	
	@Override
	public void onResume(){
		super.onResume(); 

		//setup
	    SetupForm();		
		
		//if orientation landscape, process text		
	    Configuration config = getResources().getConfiguration();
	    // Only landscape is handled here. In portrait the labels keep the text the layout gives
	    // them until a configuration change clears them.
	    if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	ProcessMenuText(true);
	    }
	}	
	
	/**
	 * Runs only when the activity handles the change itself instead of being recreated.
	 * Orientation values other than landscape and portrait leave the labels unchanged.
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	ProcessMenuText(true);
	    } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    		ProcessMenuText(false);
	    }
	}	
	
	/**
	 * The labels are looked up by id again rather than through the fields. Blank text leaves only
	 * the icons in the action bar.
	 */
	private void ProcessMenuText(boolean blnShowText){
		TextView txtvActionBarAppIcon = (TextView) findViewById(R.id.txtvActionBarAppIcon);
		TextView txtvActionBarListSettings = (TextView) findViewById(R.id.txtvActionBarListSettings);
		TextView txtvActionBarContactSupport = (TextView) findViewById(R.id.txtvActionBarContactSupport);
		
		if(blnShowText){
			txtvActionBarAppIcon.setText(R.string.app_name);
			txtvActionBarListSettings.setText(R.string.list_settings);
			txtvActionBarContactSupport.setText(R.string.contact_us);
		} else {
			txtvActionBarAppIcon.setText("");
			txtvActionBarListSettings.setText("");
			txtvActionBarContactSupport.setText("");
		}
	}
	
	/**
	 * Runs from onResume and again after a removal, each time refetching the selected list, its
	 * image, title and participants. When no list is selected it finishes instead, returning to
	 * the screen below.
	 */
	private void SetupForm(){
		//setup objects
		CurrentActivity = this;
		// This list's member_list_relation and can_invite_participants decide what the viewer may
		// do in onInviteClick and in the edit and remove paths.
		SelectedMemberList = MEMBER_LIST.GetSelectedMemberList(this);

		//validate list is not null
		if(SelectedMemberList != null){
			//set image
			ImageView imgvListImage = (ImageView) findViewById(R.id.imgvListItemListImage);
			ImageHelper imageHelper = new ImageHelper();
			imageHelper.fetchDrawableOnThread(CurrentActivity, SelectedMemberList.list_image_name, imgvListImage);
	
			//set list title
			txtvListTitle.setText(SelectedMemberList.name);
			
			//show list participants
			ResetListParticipants();
		} else {
			//return to lists home
			finish();
		}
	}	
	
	/**
	 * Builds a new adapter on every call rather than updating the old one. The height helper is
	 * called after setListAdapter, once the list holds the new adapter.
	 */
	private void ResetListParticipants(){
		//participants adapter
		m_ArrayAdapter = new ParticipantArrayAdapter(this, MEMBER_LIST.GetSelectedMemberListParticipants(this, SelectedMemberList));		   
        setListAdapter(m_ArrayAdapter);
        
        //adjust height for scroll view use
        DataLogicHelper.setListViewDynamicHeight(dslv);
        
        //setup long click listener
        SetupLongPressMenu();
	}
    
    public void onListsHomeClick(View v) {
    	finish();   
    }	
	
	/**
	 * Only the exact value "y" on the viewer's own membership opens ParticipantSendActivity;
	 * anything else shows a refusal dialog. This screen stays open, so its onResume reloads the
	 * participants on return.
	 */
	public void onInviteClick(View v) throws Exception {
		//determine if current member can invite participants
		if(SelectedMemberList.can_invite_participants.equals("y")){
			//go to member invite screen
			Intent participantsInviteIntent = new Intent(this, ParticipantSendActivity.class);
			startActivity(participantsInviteIntent);		
		} else {
			MessageHelper.ShowNeutralValidation(this, getString(R.string.cannot_invite_participant), getString(R.string.sorry_cant_invite));
		}

	}
	
	public void onCancelClick(View v) {	
		finish();
	}	
	
	private void SetupLongPressMenu(){
		//long press listener for showing of context menu
		getListView().setLongClickable(true);
        // Each call replaces any listener set earlier, so repeated resets never stack handlers.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				//select participant and display context menu
				SetupContextMenu(position);
				
				//CONSUME THE LONG PRESS SO THE ITEM CLICK DOES NOT OPEN THE SETTINGS SCREEN AS WELL
				return true;
			}
		});
	}
	
	/**
	 * The creator message takes precedence when both flags are true. When both are false, no
	 * dialog is shown.
	 */
	private void DisplaySecurityMessage(Boolean blnCreatorSelected, Boolean blnNoAccess){
		if(blnCreatorSelected){
			//dialog
			MessageHelper.ShowNeutralValidation(this, getString(R.string.modifying_list_creator_q), getString(R.string.creator_cannot_be_mod));
		} else if (blnNoAccess){
			MessageHelper.ShowNeutralValidation(this, getString(R.string.no_access), getString(R.string.no_access_to_modify));
		}
	}
	
    /**
     * The checks run in order. First, a selected participant whose relation is Creator is refused,
     * even when the viewer is only a Participant. Next, a viewer whose own relation is Participant
     * is refused. Any other combination opens ParticipantSettingsActivity, which reads the same
     * selected participant.
     */
    private void ProcessEditListParticipant(){
    	//the list creator cannot be modified
    	if(MEMBER_LIST.GetSelectedMemberListParticipant(this).member_list_relation.equals(MEMBER_LIST.MemberListRelation.Creator.Value())){
    		//dialog
    		DisplaySecurityMessage(true,false);
    	} else if(SelectedMemberList.member_list_relation.equals(MEMBER_LIST.MemberListRelation.Participant.Value())){
    		//no access to modify participants - confirmation
    		DisplaySecurityMessage(false,true);
    	} else {
    		//go to update participant activity
			Intent participantSettingsIntent = new Intent(this, ParticipantSettingsActivity.class);
			// This screen is not finished, so Save or Cancel there returns here and onResume
			// reloads the list.
			startActivity(participantSettingsIntent);
    	}
    }
    
    /**
     * Applies the same creator-then-viewer checks as ProcessEditListParticipant, then asks for
     * confirmation before marking the participant inactive.
     */
    private void ProcessRemoveListParticipant(){
    	//the list creator cannot be modified
    	if(MEMBER_LIST.GetSelectedMemberListParticipant(this).member_list_relation.equals(MEMBER_LIST.MemberListRelation.Creator.Value())){
    		//dialog
    		DisplaySecurityMessage(true,false);
    	} else if(SelectedMemberList.member_list_relation.equals(MEMBER_LIST.MemberListRelation.Participant.Value())){
    		//no access to modify participants - confirmation
    		DisplaySecurityMessage(false,true);
    	} else {
    		//show remove (confirmation)
    		AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(this, getString(R.string.remove) + " " + MEMBER_LIST.GetSelectedMemberListParticipant(this).Member(this).GetLoginIfBlankThenFirstPartofEmail() + "?", getString(R.string.are_you_sure_remove_participant), null);
    		
    		//yes continue
        	alert.setPositiveButton(getString(R.string.yes_remove), new DialogInterface.OnClickListener() {
    			// The participant is read from MEMBER_LIST again at click time, so the action
    			// applies to whichever one is selected when Yes is pressed. SetupForm then
    			// rebuilds the list from data fetched after the update.
    			public void onClick(DialogInterface dialog, int id) {
    				//close dialog
    				dialog.dismiss();
    				
    				//set participant status to inactive
    				MEMBER_LIST.UpdateStatusToInactive(CurrentActivity, MEMBER_LIST.GetSelectedMemberListParticipant(CurrentActivity));
    						
    				//refresh
    				SetupForm();
    			}
    		});
        	
        	//cancel
        	alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});      
    		
        	alert.show();
    	}
    }	    
 	
    /**
     * The position indexes a freshly fetched participant list, so this relies on
     * GetSelectedMemberListParticipants returning rows in the same order the adapter was built
     * from. A consumed long press does not also reach this method.
     */
    @Override   
    protected void onListItemClick(ListView l, View v, int position, long id) {     
    	super.onListItemClick(l, v, position, id);   
    	    	
    	//select participant and process
		MEMBER_LIST.SetSelectedMemberListParticipant(this, MEMBER_LIST.GetSelectedMemberListParticipants(this, SelectedMemberList).get(position));

		//edit the selected participant
		ProcessEditListParticipant();
    
    }
	
    public void onActionBarAppIconClick(View v) {
    	finish();
    }
	
    /**
     * Finishes this screen after starting ListEditActivity, so Back from list editing does not
     * come back here.
     */
    public void onActionBarListSettingsClick(View v) {
		//go to list edit activity
		Intent ListSettingsIntent = new Intent(this, ListEditActivity.class);
		startActivity(ListSettingsIntent);
		
    	finish();
    }
	
    /**
     * Passes IsNewMember as 0. This screen is not finished, so it is resumed and reloaded when
     * ContactUsActivity closes.
     */
    public void onActionBarContactSupportClick(View v) {
    	//go to contact us
    	Intent intentContactUs = new Intent(this, ContactUsActivity.class);
    	intentContactUs.putExtra("IsNewMember", 0);
    	startActivity(intentContactUs);
    }	
    
	/**
	 * Selects the pressed participant first, so the edit and remove rows act on it. The dialog
	 * title is that participant's login, or the first part of the email when the login is blank,
	 * with an empty message, and the inflated layout becomes the content. It is inflated with a
	 * null parent because AlertDialog places the view in its own container, which is what the lint
	 * suppression covers.
	 */
	@SuppressLint("InflateParams")
	private void SetupContextMenu(int intPosition){
		//select the participant
		MEMBER_LIST.SetSelectedMemberListParticipant(this, MEMBER_LIST.GetSelectedMemberListParticipants(this, SelectedMemberList).get(intPosition));
		
		//use custom layout
		View dialoglayout = getLayoutInflater().inflate( R.layout.participant_edit_context_menu, null, false);
		
		//setup dialog
		ContextMenuDialog = MessageHelper.ShowContinueCancelQuestion(this, MEMBER_LIST.GetSelectedMemberListParticipant(this).Member(this).GetLoginIfBlankThenFirstPartofEmail(), "", "");
		
		//set layout
		ContextMenuDialog.setView(dialoglayout);
		
		//main layout
		LinearLayout dialog_layout_root = (LinearLayout) dialoglayout.findViewById(R.id.dialog_layout_root);
		dialog_layout_root.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		
		//edit text
		TextView txtvEditParticipant = (TextView) dialoglayout.findViewById(R.id.txtvEditParticipant);
		txtvEditParticipant.setTextColor(m_AppThemeHelper.DarkTextResourceInt);		
		txtvEditParticipant.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedMidLightMidToDarkBackground());
		// The permission checks in ProcessEditListParticipant run before the menu is dismissed.
		// Any refusal dialog they open is a separate dialog and stays on screen.
		txtvEditParticipant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcessEditListParticipant();
				ContextMenuAlertDialog.dismiss();
			}
		});
		
		//delete text
		TextView txtvRemoveParticipant = (TextView) dialoglayout.findViewById(R.id.txtvRemoveParticipant);
		txtvRemoveParticipant.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvRemoveParticipant.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		// Dismissing right after ProcessRemoveListParticipant closes only this menu. The
		// confirmation or refusal dialog it opened remains.
		txtvRemoveParticipant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcessRemoveListParticipant();
				ContextMenuAlertDialog.dismiss();
			}
		});
		
		//negative dialog button
		ContextMenuDialog.setNegativeButton(getString(R.string.cancel_caps), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
		
		//show the dialog
		ContextMenuAlertDialog = ContextMenuDialog.show();
	}	
    
	

}
