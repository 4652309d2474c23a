/*
 * Lets the user invite people to one member list, or to a set of suggested lists, and then sends
 * the invites. onCreate reads an optional list of suggested-list indexes from the intent, themes
 * the views and fills a checkable list of the current member's connections. Addresses can also be
 * typed or picked from a contacts screen, whose result rebuilds the list. onSendClick gathers the
 * checked connections and the typed addresses, validates them, and hands them to a background
 * thread that records the invites and finishes the activity through the UI thread.
 */
package com.cymevel.listpartage;

import com.mobeta.android.dslv.DragSortListView;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ConnectionArrayAdapter;
import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.EMAIL_SEND;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ParticipantSendActivity extends ListActivity {

	/**
	 * Static state: the static fields are read by the anonymous Runnables and dialog listeners as
	 * well as by the instance methods.
	 */
	private static MEMBER_LIST SelectedMemberList;
	private static MEMBER SelectedMemberConnection;
	/**
	 * Same list object handed to the adapter, so context-menu row positions are looked up in it.
	 */
	private static List<MEMBER> MemberConnections;
	private ConnectionArrayAdapter m_ArrayAdapter;
	private DragSortListView dslv;
	private AppThemeHelper m_AppThemeHelper;
	AlertDialogHelper alertDialogHelper;

	// Localized Views:
	private ScrollView scrollMain;
	private LinearLayout lnr_actionBarTop, layoutTopTitleBar;
	private ImageView imgvActionBarAppIcon, imgvActionContactSupport, imgvContacts;
	private TextView txtvActionBarAppIcon, txtvActionBarContactSupport, txtvListTitle, txtvSend, txtvCancel, txtvInviteText, txtvMoreEmails;
	private EditText txtMailAddresses;
	private TextView txtvSeperateComma;
	private CheckBox chkDoNotShow;
	private CheckBox chkbSendInviteEmail;
	/**
	 * Mirrors the "do not show" checkbox; its value is the inverse of the ShowInviteOnNewList
	 * preference.
	 */
	private Boolean DoNotShowIsChecked = false;
	/**
	 * Indexes, as strings, into the suggested_lists resource; null means the activity works on the
	 * single selected list.
	 */
	private static ArrayList<String> SuggestedLists;
	/**
	 * Kept so the background thread and its Runnables can reach the activity as a Context.
	 */
	private Activity CurrentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		SuggestedLists = getIntent().getStringArrayListExtra("SuggestedLists");

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Hide application title.
		this.setContentView(R.layout.activity_participant_send);
		// Views must be bound before SetupForm, which writes to txtvListTitle, txtvInviteText and
		// chkDoNotShow.
		DefineViewsAndSetTheme();
		SetupForm();
	}
	
	private void DefineViewsAndSetTheme()
	{
		m_AppThemeHelper = new AppThemeHelper(this);
		
		scrollMain = (ScrollView) findViewById(R.id.scrollMain);
		scrollMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		
		lnr_actionBarTop = (LinearLayout) findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
		
		imgvActionBarAppIcon = (ImageView) findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		txtvActionBarAppIcon = (TextView) findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		imgvActionContactSupport = (ImageView) findViewById(R.id.imgvActionContactSupport);
		imgvActionContactSupport.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		this.imgvActionContactSupport.setColorFilter(this.m_AppThemeHelper.DarkResourceInt);
		
		txtvActionBarContactSupport = (TextView) findViewById(R.id.txtvActionBarContactSupport);
		txtvActionBarContactSupport.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarContactSupport.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

		layoutTopTitleBar = (LinearLayout) findViewById(R.id.layoutTopTitleBar);
		layoutTopTitleBar.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());
		
		txtvListTitle = (TextView) findViewById(R.id.txtvListTitle);
		txtvListTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		txtvSend = (TextView) findViewById(R.id.txtvSend);
		txtvSend.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSend.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvCancel = (TextView) findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		// The layout's list view is cast to DragSortListView, so the layout must declare one with
		// the list id.
		dslv = (DragSortListView) getListView();
	    
		txtvInviteText = (TextView) findViewById(R.id.txtvInviteText);
		this.txtvInviteText.setTextColor(this.m_AppThemeHelper.DarkTextResourceInt);
		
		txtvMoreEmails = (TextView) findViewById(R.id.txtvMoreEmails);
		this.txtvMoreEmails.setTextColor(this.m_AppThemeHelper.DarkTextResourceInt);
		
		txtMailAddresses = (EditText) findViewById(R.id.txtMailAddresses);
		this.txtMailAddresses.setTextColor(this.m_AppThemeHelper.DarkResourceInt);
		
        imgvContacts = (ImageView) findViewById(R.id.imgvContacts);
        imgvContacts.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());
        this.imgvContacts.setColorFilter(this.m_AppThemeHelper.DarkResourceInt);

		txtvSeperateComma = (TextView) findViewById(R.id.txtvSeperateComma);
		this.txtvSeperateComma.setTextColor(this.m_AppThemeHelper.DarkTextResourceInt);

		chkDoNotShow = (CheckBox) findViewById(R.id.chkDoNotShow);
		this.chkDoNotShow.setTextColor(this.m_AppThemeHelper.DarkTextResourceInt);
		
		this.chkbSendInviteEmail = (CheckBox) findViewById(R.id.chkbSendInviteEmail);
		this.chkbSendInviteEmail.setTextColor(this.m_AppThemeHelper.DarkTextResourceInt);
	}
	
	private void SetupForm()
	{
		CurrentActivity = this;
		// Loaded in both modes, since ResetMemberConnections passes this list's member to the
		// adapter even when suggested lists are used.
		this.SelectedMemberList = MEMBER_LIST.GetSelectedMemberList(this);
		// With no suggested lists the title and image come from the selected list; otherwise
		// generic suggested-list texts are shown and no image is fetched.
		if (this.SuggestedLists == null)
		{
	    	txtvListTitle.setText(this.SelectedMemberList.name);
	        ImageView imgvListImage = (ImageView) findViewById(R.id.imgvListItemListImage);
	        ImageHelper imageHelper = new ImageHelper();
	        imageHelper.fetchDrawableOnThread(CurrentActivity, this.SelectedMemberList.list_image_name, imgvListImage);
		}
		else
		{
	    	txtvListTitle.setText(getString(R.string.all_suggested_lists));
	    	txtvInviteText.setText(getString(R.string.invite_suggested_list));
		}
	    // The preference says whether to show the invite, so the checkbox state is its negation.
	    this.DoNotShowIsChecked = !PreferencesHelper.ShowInviteOnNewList(this);
	    this.chkDoNotShow.setChecked(this.DoNotShowIsChecked);
		this.ResetMemberConnections(null);
	}

	@SuppressWarnings("unchecked")
	private void ResetMemberConnections(List<String> lstSelectedConnections)
	{
		MemberConnections = MEMBER.GetMemberAndConnections(this, MEMBER.GetCurrentMember(this));
	    m_ArrayAdapter = new ConnectionArrayAdapter(this, MemberConnections, this.SelectedMemberList.Member(this), lstSelectedConnections, false, true, false);
	    setListAdapter(m_ArrayAdapter);
	    // Sizes the list view to its rows, since it sits inside the ScrollView.
	    DataLogicHelper.setListViewDynamicHeight(dslv);
	    // With no connections the prompt is changed to ask only for addresses to invite.
	    if (MemberConnections.size() == 0)
	    {
		    this.txtvMoreEmails.setText(this.getString(R.string.email_addresses_to_invite));
	    }
	}
	
	/**
	 * Shows the "contact us" label beside the icon when true and blanks it when false.
	 */
	private void ProcessMenuText(boolean blnShowText)
	{
		TextView txtvActionBarContactSupport = (TextView) findViewById(R.id.txtvActionBarContactSupport);
		if (blnShowText) 
			txtvActionBarContactSupport.setText(R.string.contact_us);
		else
			txtvActionBarContactSupport.setText("");
	}
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    // Only landscape is handled here; in portrait the label keeps whatever text the layout
	    // gives it.
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	this.ProcessMenuText(true);
		
	}
	
    public void onActionBarContactSupportClick(View v)
    {
		Intent intentContactUs = new Intent(this,ContactUsActivity.class);
		// 0 is passed as the IsNewMember flag for ContactUsActivity.
		intentContactUs.putExtra("IsNewMember", 0);
		startActivity(intentContactUs);
    }
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}
	
	/**
	 * Asks for confirmation naming SelectedMemberConnection, which onCreateContextMenu must have
	 * set first; "yes" reloads the connections with no selections.
	 */
	private void ProcessRemoveConnection()
	{
		 AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(this, this.getString(R.string.remove) + " " + SelectedMemberConnection.GetLoginIfBlankThenFirstPartofEmail() + "?", this.getString(R.string.are_you_sure_remove_connection), null);
		 alert.setPositiveButton(this.getString(R.string.yes_remove), new DialogInterface.OnClickListener() 
		 {
             public void onClick(DialogInterface dialog, int whichButton) 
             {
            	 dialog.dismiss();
            	 ResetMemberConnections(null);
             }
         });

         alert.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() 
         {
             public void onClick(DialogInterface dialog, int whichButton) 
             {
                 dialog.dismiss();
             }
         });

         alert.show();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
	  super.onCreateContextMenu(menu, v, menuInfo);
	  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	  // The long-pressed row position indexes MemberConnections, the list the adapter was built
	  // from.
	  SelectedMemberConnection = MemberConnections.get(info.position);
	  menu.setHeaderTitle(SelectedMemberConnection.GetLoginIfBlankThenFirstPartofEmail());
	  // The item gets the view's id, so onContextItemSelected tells the item apart by its title
	  // instead.
	  menu.add(0, v.getId(), 0, this.getString(R.string.remove_connection)); 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		//Check to see if orientation of Activity has changed:
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	this.ProcessMenuText(true);
	    } 
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	this.ProcessMenuText(false);
	    }
	}	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Compared against the same string resource used as the item title in onCreateContextMenu.
		if(this.getString(R.string.remove_connection).equals(item.getTitle()))
		{
			this.ProcessRemoveConnection();
			return true;
		}
		 else 
		 {
			return false;
		 }
	}
	
	private void SaveDoNotShowSettings(Boolean blnChecked)
	{
		// The stored preference is the inverse of the checkbox: checked stores false, unchecked
		// stores true.
		if (blnChecked)
		{
			//PREFERENCE INVERSE OF CHECKED
			PreferencesHelper.SetInviteOnNewListPref(this, false);
		}
		else
		{
			PreferencesHelper.SetInviteOnNewListPref(this, true);
		}
	}	
	
	public void onDoNotShowCheck(View v)
	{
		// The field is toggled and then pushed back to the checkbox, so the field, the box and the
		// saved preference stay in step.
		this.DoNotShowIsChecked = !this.DoNotShowIsChecked;

		//SAVE TO PREFERENCES:
		this.SaveDoNotShowSettings(this.DoNotShowIsChecked);
		
		this.chkDoNotShow.setChecked(this.DoNotShowIsChecked);
	}
	
	public void onCancelClick(View v)
	{
    	this.finish();
    	return;
	}
	
	public void onContactsClick(View v)
	{
	    Intent contactsListIntent = new Intent(this, ContactsListActivity.class);
	    contactsListIntent.putExtra("SendMethod", "Email");
	    // Request code 1 is the case handled in onActivityResult.
	    startActivityForResult(contactsListIntent, 1);    
	}

	public void onSendClick(View v) throws Exception
	{
		List<MEMBER> selectedConnections = this.m_ArrayAdapter.SelectedMemberConnections;
		final List<String> selectedEmails = new ArrayList<String>();
		if (selectedConnections != null)
		{
			for (MEMBER memberConnection: selectedConnections) 
			{
				selectedEmails.add(memberConnection.email_address);
			}
		}
		Boolean blnInfoValid = true;
		// An empty or all-space field skips parsing and validation.
		if (!this.txtMailAddresses.getText().toString().trim().equals(""))
		{
			String[] strEmails = this.txtMailAddresses.getText().toString().split(",");
			
			// One invalid address shows a message and blocks the whole send, including the checked
			// connections.
			if (this.InviteInfoValid(strEmails))
			{
				for (String strEmail: strEmails) 
				{
					if (!strEmail.trim().equals("")) selectedEmails.add(strEmail.trim());
				}
			}else
			{
				blnInfoValid = false;
			}
		}
		if (blnInfoValid)
		{
			// Nothing to send when no connection is checked and no address typed; the user is told
			// instead.
			if (selectedEmails.size() > 0)
			{
				// The wait dialog is dismissed on the UI thread once the background work ends.
				alertDialogHelper = new AlertDialogHelper(this, this.getString(R.string.inviting_participants), this.getString(R.string.please_wait), false);

				new Thread(new Runnable(){
			  	     public void run() {

			  	    	// Flag set for the length of the invite work and cleared before the
			  	    	// activity finishes.
			  	    	PreferencesHelper.SetPerformingProcess(CurrentActivity, true);
			  	    	if (SuggestedLists != null)
			  	    	{
							// The resource holds entries split on "||", each split again on "|"
							// into a list name and a picture name; those two parts identify the
							// member list to invite to.
							String[] strArraySuggestedLists = CurrentActivity.getString(R.string.suggested_lists).split("\\|\\|");
							boolean blnOnlyFirstEmailSent = false;
							for (String strListIndex: SuggestedLists) 
							{
								// Each suggested index picks one entry; a list that cannot be
								// found by name and picture is skipped.
								int intIndex = Integer.parseInt(strListIndex);
								String[] listNameAndPic = strArraySuggestedLists[intIndex].split("\\|");
								final MEMBER_LIST memberList = MEMBER_LIST.GetMemberListByNameAndPic(CurrentActivity, listNameAndPic[0], listNameAndPic[1]);
								if (memberList != null)
								{
									MEMBER_LIST.ProcessMemberListInvites(CurrentActivity, memberList, selectedEmails);
									// Email sending runs only while chkbSendInviteEmail is
									// unchecked, and blnOnlyFirstEmailSent limits it to the first
									// list found.
									if (!chkbSendInviteEmail.isChecked() && !blnOnlyFirstEmailSent)
									{
										// Emails are sent from the UI thread, one per address,
										// with the list they invite to.
										CurrentActivity.runOnUiThread(new Runnable() {
								  	    	 public void run() {
														for (String strEmailToSendInvites: selectedEmails) 
												 		{
														  EMAIL_SEND.SendEmailListInvite(CurrentActivity, memberList, strEmailToSendInvites.trim());
													    }											    
								  	    	 }});
										blnOnlyFirstEmailSent = true;
									}	
								}
								// Waits half a second after each suggested list, found or not,
								// before the next.
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}								
							}
			  	    	}
			  	    	else
			  	    	{
			  	    		// Single-list mode: every address is invited to the selected list, and
			  	    		// the same checkbox rule decides whether emails go out.
			  	    		MEMBER_LIST.ProcessMemberListInvites(CurrentActivity, SelectedMemberList, selectedEmails);
							if (!chkbSendInviteEmail.isChecked())
							{
								CurrentActivity.runOnUiThread(new Runnable() {
						  	    	 public void run() {
										 for (String strEmailToSendInvites: selectedEmails) 
								 		 {
											  EMAIL_SEND.SendEmailListInvite(CurrentActivity, SelectedMemberList, strEmailToSendInvites.trim());
								  	     }											    
						  	    	 }});
							}
			  	    	}
			  	    	PreferencesHelper.SetPerformingProcess(CurrentActivity, false);
			  	    	// Runs last: dismisses the dialog, shows the confirmation and closes the
			  	    	// activity, all on the UI thread.
			  	    	CurrentActivity.runOnUiThread(new Runnable() {
					  	       	 public void run() 
					  	       	 {							  	    		
					  	       		alertDialogHelper.Dismiss();
							  	    Toast.makeText(CurrentActivity, getString(R.string.participants_invited), Toast.LENGTH_LONG).show();
							  	    finish();
					  	       	 }});
			     }
				}).start();                
				
			}else if (blnInfoValid)
			{
				MessageHelper.ShowNeutralValidation(this, this.getString(R.string.nobody_q), this.getString(R.string.you_did_not_select_invites));
			}
		}
	}
	
	/**
	 * Returns false and shows a message naming the first non-blank entry that fails the address
	 * check; blank entries are ignored.
	 */
	private Boolean InviteInfoValid(String[] strEmails)
	{
		for (String strEmail: strEmails) 
		{
			if (!strEmail.trim().equals(""))
			{
				if (!DataLogicHelper.IsValidEmailAddress(strEmail.trim()))
				{
					MessageHelper.ShowNeutralValidation(this, this.getString(R.string.invalid_email_address), this.getString(R.string.email_address) +  " '" + strEmail.trim() + "' " + this.getString(R.string.is_not_valid_correct));
					return false;
				}
			}	
		}
		return true;	
	}	
	
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
    	List<String> strArrSelectedContacts = null;
        super.onActivityResult(reqCode, resultCode, data);
      	switch(reqCode)
      	{
          	// Result of the contacts screen started in onContactsClick.
          	case 1 :
				if (resultCode == Activity.RESULT_OK)
				{
					// Without a Contacts extra the list is rebuilt with null, so nothing is
					// preselected.
					if (data.hasExtra("Contacts"))
					{	       		
		       			Bundle extras = data.getExtras(); 
		       			strArrSelectedContacts = extras.getStringArrayList("Contacts");
					}
			       	ResetMemberConnections(strArrSelectedContacts);
			       	// A picked contact that no connection matches is added to the typed addresses.
			       	for (String strContact: m_ArrayAdapter.UnmatchedContacts)
			       		this.txtMailAddresses.append((this.txtMailAddresses.getText().toString().trim().equals("") ? "" : ",") + strContact);
				}
		    	break;
      	}
    }	
	
}
