/*
 * Shows and edits the six permission flags of one list participant. onCreate themes the views and
 * then fills the form from the participant that MEMBER_LIST reports as selected, which
 * ParticipantsActivity sets before it starts this screen. A flag stored as "y" starts checked.
 * Save passes all six checkbox states to MEMBER_LIST.UpdateSettings together with the current
 * member, then closes the screen. Cancel and the app icon close it without saving.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;

import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class ParticipantSettingsActivity extends Activity{

	//ui
	private AppThemeHelper m_AppThemeHelper;
	private ScrollView scrollMain;
    private LinearLayout lnr_actionBarTop;
    ImageView imgvActionBarAppIcon;
	private TextView txtvListTitle;
	private TextView txtvSave;
	private TextView txtvCancel;
	private TextView txtvParticipantSettingsText;
	private CheckBox chkbAddNew;
	private CheckBox chkbEditAny;
	private CheckBox chkbEditOwn;
	private CheckBox chkbDeleteAny;
	private CheckBox chkbDeleteOwn;
	private CheckBox chkbInvite;
	
	//objects
	private MEMBER_LIST ParticipantMemberList;
    private String ListName;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // requestWindowFeature has to come before setContentView, because Android rejects window
	    // features once content has been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_participant_settings);
	    
	    // Views must be found before SetupForm runs, because it writes into txtvListTitle and the
	    // checkboxes.
	    DefineViewsAndSetTheme();
	    
	    //setup
	    SetupForm();
	}	

	private void DefineViewsAndSetTheme(){
		//define views
		m_AppThemeHelper = new AppThemeHelper(this);
		
		//define and theme controls
		scrollMain = (ScrollView) findViewById(R.id.scrollMain);
		scrollMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		lnr_actionBarTop = (LinearLayout) findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
		imgvActionBarAppIcon = (ImageView) findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		txtvListTitle = (TextView) findViewById(R.id.txtvListTitle);
		txtvListTitle.setTextColor(m_AppThemeHelper.DarkTextResourceInt);		
		txtvListTitle.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		txtvSave = (TextView) findViewById(R.id.txtvSave);
		txtvSave.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSave.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvCancel = (TextView) findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvParticipantSettingsText = (TextView) findViewById(R.id.txtvParticipantSettingsText);
		txtvParticipantSettingsText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);			
		chkbAddNew = (CheckBox) findViewById(R.id.chkbAddNew);
		chkbAddNew.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		chkbAddNew.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		chkbEditAny = (CheckBox) findViewById(R.id.chkbEditAny);
		chkbEditAny.setTextColor(m_AppThemeHelper.DarkTextResourceInt);		
		chkbEditAny.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		chkbEditOwn = (CheckBox) findViewById(R.id.chkbEditOwn);
		chkbEditOwn.setTextColor(m_AppThemeHelper.DarkTextResourceInt);				
		chkbEditOwn.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		chkbDeleteAny = (CheckBox) findViewById(R.id.chkbDeleteAny);
		chkbDeleteAny.setTextColor(m_AppThemeHelper.DarkTextResourceInt);				
		chkbDeleteAny.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		chkbDeleteOwn = (CheckBox) findViewById(R.id.chkbDeleteOwn);
		chkbDeleteOwn.setTextColor(m_AppThemeHelper.DarkTextResourceInt);				
		chkbDeleteOwn.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		chkbInvite = (CheckBox) findViewById(R.id.chkbInvite);
		chkbInvite.setTextColor(m_AppThemeHelper.DarkTextResourceInt);						
		chkbInvite.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		
	}
	
	
	/**
	 * The form is filled only in onCreate. Coming back to a running instance therefore keeps the
	 * user's unsaved checkbox changes instead of reloading them.
	 */
	@Override
	public void onResume(){
		super.onResume(); 
		
	}	
	
	private void SetupForm(){
		//set list title
		ParticipantMemberList = MEMBER_LIST.GetSelectedMemberListParticipant(this);
		ListName = ParticipantMemberList.name;
		txtvListTitle.setText(ListName);
		
		//setup participant settings
		SetupParticipantSettings();
	}
	
	/**
	 * Only the exact string "y" checks a box. Any other value, such as "n" or "Y", leaves the box
	 * as the layout defines it, because nothing here unchecks. The order of these reads differs
	 * from UpdateSettings' argument order, which puts edit-any before edit-own.
	 */
	private void SetupParticipantSettings(){
		//setup text
		txtvParticipantSettingsText.setText(getString(R.string.settings_for) + " " + ParticipantMemberList.Member(this).GetLoginIfBlankThenFirstPartofEmail());
		
		//if add new allowed, check
		if(ParticipantMemberList.can_add_items.equals("y")){
			chkbAddNew.setChecked(true);
		}
		if(ParticipantMemberList.can_edit_own_items.equals("y")){
			chkbEditOwn.setChecked(true);
		}
		if(ParticipantMemberList.can_edit_any_items.equals("y")){
			chkbEditAny.setChecked(true);
		}		
		if(ParticipantMemberList.can_delete_own_items.equals("y")){
			chkbDeleteOwn.setChecked(true);
		}
		if(ParticipantMemberList.can_delete_any_items.equals("y")){
			chkbDeleteAny.setChecked(true);
		}		
		if(ParticipantMemberList.can_invite_participants.equals("y")){
			chkbInvite.setChecked(true);
		}
		
	}	
	
    /**
     * Unlike Cancel, this starts ListsHomeActivity explicitly and finishes this screen, so Back
     * from there does not return here.
     */
    public void onListsHomeClick(View v) {
    	Intent ListsHomeIntent = new Intent(this, ListsHomeActivity.class);
		startActivity(ListsHomeIntent);
		finish();
    }	
	
	/**
	 * The six flags must stay in UpdateSettings' parameter order: add, edit any, edit own, delete
	 * any, delete own, invite. An exception from the update propagates before the toast and
	 * finish, so the screen stays open.
	 */
	public void onSaveClick(View v) throws Exception {
		//save settings and return
		MEMBER_LIST.UpdateSettings(this, MEMBER.GetCurrentMember(this), ParticipantMemberList, chkbAddNew.isChecked(), chkbEditAny.isChecked(), chkbEditOwn.isChecked(), chkbDeleteAny.isChecked(), chkbDeleteOwn.isChecked(), chkbInvite.isChecked());
		Toast.makeText(this, " " +  getString(R.string.settings_updated), Toast.LENGTH_LONG).show();
		// Finishing returns to the screen below. When that is ParticipantsActivity, its onResume
		// rebuilds the participant list from stored data.
		finish();
	}
	
    public void onActionBarAppIconClick(View v) {
    	finish();
    }	
	
	/**
	 * Like the app icon handler, this closes without calling UpdateSettings, so checkbox changes
	 * are discarded.
	 */
	public void onCancelClick(View v) {	
		finish();
	}	

	
}
