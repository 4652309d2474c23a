package com.cymevel.listpartage;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.LIST_SUB_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ListEditActivity extends Activity 
{
	//Theme helper used to style the views of this activity.
	private AppThemeHelper m_AppThemeHelper;
	
	//Value used by the spinner on the "reminder" list properties section.
	private int RemindersIndex = 1;
	
	//The image file name value associated to the selected image to be used with the list.
	private String ImageName;
	
	//The name to be used for the list.
	private String ListName;
	
	//Values used by the spinner on the "markers" list properties section.
	private String ListSubItemID = "0";
	private int MarkerDefault = 0;
	
	//The "markers" spinner position whose default values the marker default spinner shows.
	private int MarkerDefaultSubItemIndex = -1;
	
	//This boolean is used to ignore the first onItemSelected call of the notifications spinner, which is not triggered by the user.
	private boolean IsFirstNotificationSpinnerCall;
	
	//Used to validate whether we are in a process for a new list, or an edit to an existing list.
	private boolean IsNewList;
	
	//The current member, used to know whether the selected list is owned by this member.
	private static MEMBER m_Member;
	
	//Value representing the current instance of this activity.
	private Activity CurrentActivity;

	//Instances of the list that this activity represents.
	private static MEMBER_LIST m_MemberList;
	
	//Instances to identify the actively selected notification values for this lists edit process.
	private static String NotifListItemAddValue = MEMBER_LIST.NotifListItemAddDefault, NotifListItemModValue = MEMBER_LIST.NotifListItemModDefault,
			NotifListItemDelValue = MEMBER_LIST.NotifListItemDelDefault, NotifListNameModValue = MEMBER_LIST.NotifListNameModDefault,
			NotifListDelValue = MEMBER_LIST.NotifListDelDefault, NotifParticipantInvValue = MEMBER_LIST.NotifParticipantInvDefault,
			NotifParticipantAcptValue = MEMBER_LIST.NotifParticipantAcptDefault;

	//Instances representing the various displays on the main page for this activity.
	private LinearLayout lnr_actionBarTop, layoutListTitle;
	private ScrollView scrollMain;
	private ImageView imgvActionBarAppIcon, imgvActionBarParticipants, imgvActionBarSendList, imgvActionBarDeleteList, imgvListImage;
	private TextView txtvActionBarAppIcon, txtvActionBarParticipants, txtvActionBarSendList, txtvActionBarDeleteList, txtvListTitle, txtvCancel, txtvSave;
	private TextView txtvSuggestedLists, txtvImageChange, txtvListNameHeader, txtvListItemMarker, txtvMarkerDesc, txtvMarkerDefaultHeader, txtvMarkerDefaultDesc;
	private TextView txtvRemindersLabel, txtvRemindersDesc, txtvNotifications, txtvNotifSettings, txtvOneClickStatusHeader, txtvOneClickStatus;
	private EditText txtListName;
	private Spinner spnListItemMarker, spnMarkerDefaultValue, spnRemindersOnOff, spnNotifyChanges;
	
	//The onCreate method. First we request this window to have no title bar. Next we initialize the Member instance. We initialize the boolean environment to identify
	//if this list process is for a new list, or an update to an existing one. We then set the content view for this activity. After that we call for the processing of the 
	//views on the screen, followed by the various spinner objects on the screen. Finally, based on whether this is a new list process or to update an existing list, 
	//perform the required setup tasks.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Set this boolean to true each time onCreate is called, so the initial spinner selection call is ignored.
		IsFirstNotificationSpinnerCall = true;
		
		//Save the current "MEMBER"
		m_Member = new MEMBER(this);

		//Set the reference to this activity.
		CurrentActivity = this;
		
		//Let's first determine if we are dealing with this list edit activity being opened as a new list, or interacting with an existing list when executing this activity.
		IsNewList = this.getIntent().getBooleanExtra("IsNewList", false);

		//Let's take care of our app "Action Bar" at the top of the screen.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Let's set the content view for this activity.
		setContentView(R.layout.activity_list_edit);

		//Define the various views on this activity's main page.
		DefineViewsAndSetTheme();

		//Setup the list notification spinner values.
		SetupNotificationOnOffSpinner();

		//Setup the list reminders spinner values.
		SetupRemindersSpinner(IsNewList);
		
		//Setup the list item "marker" values spinner.
		SetupListItemMarkerSpinner();

		// The spinners already have adapters at this point, so the setSelection calls made in the
		// new-list and existing-list setups have items to select.
		if(IsNewList)
		{
			//Setup for a new list.
			SetupForNewList();
		}
		else
		{
			//Get the selected memberlist instance and setup for an existing list.
			m_MemberList = MEMBER_LIST.GetSelectedMemberList(this);
			// The selected member list must be loaded before SetupForExistingList, which reads it.
			// If it is null or has an empty guid, that method falls through to its MemberListID
			// branch.
			SetupForExistingList();
		}
	}

	//This method is used to populate the various views on this activity's display and set such view as needed to follow the defined theme.
	private void DefineViewsAndSetTheme()
	{
		//Instantiate the theme helper class.
		m_AppThemeHelper = new AppThemeHelper(this);
		
		//Populate the background main page view and setting the themes background.
		scrollMain = (ScrollView)findViewById(R.id.scrollMain);
		scrollMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		
		//Populate the top layout "Action Bar" and set it to reflect the themes background style bar.
		lnr_actionBarTop = (LinearLayout)findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
		
		//Populate the image view to represent the app's icon, and set it to reflect the behavior needed to fit the Action Bar at the top. The Background 
		//for this imageview will not have a solid color assigned. It will simply be set as a transparent view image that takes on the color behind it.
		imgvActionBarAppIcon = (ImageView)findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		
		//Populate the textview which represents and identifies the app title as well. Set its foreground text color according to the theme's resource.
		txtvActionBarAppIcon = (TextView)findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		//Populate the image view to represent the participants Action Bar option.
		imgvActionBarParticipants = (ImageView)findViewById(R.id.imgvActionBarParticipants);
		imgvActionBarParticipants.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarParticipants.setColorFilter(m_AppThemeHelper.DarkResourceInt);

		//Populate and set the foreground text color of the menu items title Action Bar option that sits beside the image view above.
		txtvActionBarParticipants = (TextView)findViewById(R.id.txtvActionBarParticipants);
		txtvActionBarParticipants.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		txtvActionBarParticipants.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		//Populate the image view to represent the send list Action Bar option.
		imgvActionBarSendList = (ImageView)findViewById(R.id.imgvActionBarSendList);
		imgvActionBarSendList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarSendList.setColorFilter(m_AppThemeHelper.DarkResourceInt);

		//Populate and set the foreground text color of the menu items title Action Bar option that sits beside the image view above.
		txtvActionBarSendList = (TextView)findViewById(R.id.txtvActionBarSendList);
		txtvActionBarSendList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		txtvActionBarSendList.setTextColor(m_AppThemeHelper.DarkTextResourceInt);		

		//Populate the image view to represent the delete list Action Bar option.
		imgvActionBarDeleteList = (ImageView)findViewById(R.id.imgvActionBarDeleteList);
		imgvActionBarDeleteList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarDeleteList.setColorFilter(m_AppThemeHelper.DarkResourceInt);

		//Populate and set the foreground text color of the menu items title Action Bar option that sits beside the image view above.
		txtvActionBarDeleteList = (TextView)findViewById(R.id.txtvActionBarDeleteList);
		txtvActionBarDeleteList.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		txtvActionBarDeleteList.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		//Populate the list title layout item.
		layoutListTitle = (LinearLayout)findViewById(R.id.layoutListTitle);
		layoutListTitle.setBackgroundDrawable(m_AppThemeHelper.GetListItemNonSelectorGradientBackground());
		
		//Populate the text view on the list title item.
		txtvListTitle = (TextView)findViewById(R.id.txtvListTitle);
		txtvListTitle.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		//Populate the textview to represent the save button.
		txtvSave = (TextView)findViewById(R.id.txtvSave);
		txtvSave.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvSave.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		//Populate the textview to represent the cancel button.
		txtvCancel = (TextView)findViewById(R.id.txtvCancel);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);

		//Populate the textview to represent the "suggested lists" button.
		txtvSuggestedLists = (TextView)findViewById(R.id.txtvSuggestedLists);
		txtvSuggestedLists.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorLightToMidBackground());
		txtvSuggestedLists.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		//Populate the textview to represent the "image change" button.
		txtvImageChange = (TextView)findViewById(R.id.txtvImageChange);
		txtvImageChange.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		//Populate the image view to represent the list image.
		imgvListImage = (ImageView)findViewById(R.id.imgvListImage);
		imgvListImage.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());

		//Populate and set the textview that represents the header text to the list name section.
		txtvListNameHeader = (TextView)findViewById(R.id.txtvListNameHeader);
		txtvListNameHeader.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		//Populate the text box to represent the list name and its default text color.
		txtListName = (EditText)findViewById(R.id.txtListName);
		txtListName.setTextColor(m_AppThemeHelper.DarkResourceInt);

		//Populate and set the textview that represents the header text to the list item markers section.
		txtvListItemMarker = (TextView)findViewById(R.id.txtvListItemMarker);
		txtvListItemMarker.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		//Populate the spinner and set its background according to the theme.
		spnListItemMarker = (Spinner)findViewById(R.id.spnListItemMarker);
		spnListItemMarker.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		//Populate and set the textview that represents the list item markers section description text.
		txtvMarkerDesc = (TextView)findViewById(R.id.txtvMarkerDesc);
		txtvMarkerDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		//Populate and set the textview that represents the "marker default" header section.
		txtvMarkerDefaultHeader = (TextView)findViewById(R.id.txtvMarkerDefaultHeader);
		txtvMarkerDefaultHeader.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		//Populate the spinner and set its background according to the theme.
		spnMarkerDefaultValue = (Spinner)findViewById(R.id.spnMarkerDefaultValue);
		spnMarkerDefaultValue.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		//Populate and set the textview that represents the one click status text.
		txtvOneClickStatusHeader = (TextView)findViewById(R.id.txtvOneClickStatusHeader);
		txtvOneClickStatusHeader.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		txtvOneClickStatus = (TextView)findViewById(R.id.txtvOneClickStatus);
		txtvOneClickStatus.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvOneClickStatus.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		//Populate and set the textview that represents the "marker default" description text.
		txtvMarkerDefaultDesc = (TextView)findViewById(R.id.txtvMarkerDefaultDesc);
		txtvMarkerDefaultDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		//Populate and set the textview that represents the "reminders" label text.
		txtvRemindersLabel = (TextView)findViewById(R.id.txtvRemindersLabel);
		txtvRemindersLabel.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		//Populate the spinner and set its background according to the theme.
		spnRemindersOnOff = (Spinner)findViewById(R.id.spnRemindersOnOff);
		spnRemindersOnOff.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());

		//Populate and set the textview that represents the "reminders" description text.
		txtvRemindersDesc = (TextView)findViewById(R.id.txtvRemindersDesc);
		txtvRemindersDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		//Populate and set the textview that represents the "notifications" header text.
		txtvNotifications = (TextView)findViewById(R.id.txtvNotifications);
		txtvNotifications.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		//Populate the spinner and set its background according to the theme.
		spnNotifyChanges = (Spinner)findViewById(R.id.spnNotifyChanges);
		spnNotifyChanges.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());

		//Populate and set the textview to represent the "notification settings" button.
		txtvNotifSettings = (TextView)findViewById(R.id.txtvNotifSettings);
		txtvNotifSettings.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvNotifSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		//Setup the list notification spinner value contents.
		SetupNotificationOnOffSpinner();

		//Setup the list reminders spinner value contents.
		SetupRemindersSpinner(IsNewList);
		
		//Setup the list item "marker" values contents spinner.
		SetupListItemMarkerSpinner();
	}
	
	//On the resuming of this activity, alter the text render if we are in landscape view.
	@Override
	public void onResume() 
	{
		super.onResume();
		
		int orientation = this.getResources().getConfiguration().orientation;
		
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
        	//Alter the menu text to reflect landscape viewing format, which is more descriptive in nature.
    		ProcessMenuText(true);
        }
	}
	
	//On change of the devices orientation, alter the text render if we are in landscape view.
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
	    {
	    	//Alter the menu text to reflect landscape viewing format, which is more descriptive in nature.
	    	ProcessMenuText(true);
	    }
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	//Alter the menu text to reflect portrait viewing format, which is more condensed in nature.
	    	ProcessMenuText(false);
	    }
	}

	//This method will modify the UI text items to the appropriate device orientation specified.
	private void ProcessMenuText(boolean blnShowText)
	{
		//Populate the activity page main textview which acts as our top "Action Bar" and set its label.
		TextView txtvActionBarAppIcon = (TextView)findViewById(R.id.txtvActionBarAppIcon);
		
		//If we are to show the full text of the action bar, then set it accordingly, otherwise keep all labels blank.
		if(blnShowText)
		{
			txtvActionBarAppIcon.setText(R.string.app_name);
			txtvActionBarParticipants.setText(R.string.participants);
			txtvActionBarSendList.setText(R.string.send_list);
			txtvActionBarDeleteList.setText(R.string.delete_list);
		}
		else
		{
			txtvActionBarAppIcon.setText("");
			txtvActionBarParticipants.setText("");
			txtvActionBarSendList.setText("");
			txtvActionBarDeleteList.setText("");
		}
	}
	
	//In this method we will determine if any of the notification values is turned on.
	private boolean NotificationsOn()
	{
		// The result is false only when all seven values equal "0". Any other value, such as "2"
		// or "4", counts as on.
		boolean blnNotifOn = true;
		
		//Notifications are only off when every notification value is "0".
		if(NotifListItemAddValue.equals("0") && NotifListItemModValue.equals("0") && NotifListItemDelValue.equals("0") && NotifListNameModValue.equals("0") && NotifListDelValue.equals("0") && NotifParticipantInvValue.equals("0") && NotifParticipantAcptValue.equals("0"))
		{
			blnNotifOn = false;
		}
		
		return blnNotifOn;
	}
	
	//The method which setsup the notifications On/Off values to its respective spinner object, and manages its onItemSelection methods.
	private void SetupNotificationOnOffSpinner()
	{
		//List of items for the "on" and "off" spinner.
        List<String> listNotificationOnOff = new ArrayList<String>();
        // The order is fixed: position 0 is "off" and position 1 is "on". The listener and every
        // setSelection(0/1) call in this class depend on it.
        listNotificationOnOff.add(this.getString(R.string.off_text));
        listNotificationOnOff.add(this.getString(R.string.on_text));
        
        //Set the spinner adapter according to the list provided.
        ArrayAdapter<String> AdapterNotificationOnOff = new ArrayAdapter<String>(this, R.layout.spinner_textview_standard, listNotificationOnOff) 
        {
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				// Each row view is recolored on every call, because convertView may be a recycled
				// row that was styled for the drop-down.
				TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
				txtvSpinnerItem.setTextColor(m_AppThemeHelper.LightTextResourceInt);
				return txtvSpinnerItem;
			}
			
			public View getDropDownView(int position, View convertView, ViewGroup parent) 
			{
				// The drop-down row is built through getView with the same standard layout, then
				// restyled for the drop-down. The padding values are in pixels.
				TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
				txtvSpinnerItem.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
				txtvSpinnerItem.setBackgroundDrawable(m_AppThemeHelper.GetSpinnerDropDownSelectorBackground());
				txtvSpinnerItem.setPadding(25, 25, 25, 25);
				return txtvSpinnerItem;
			}
			
        };

        spnNotifyChanges.setAdapter(AdapterNotificationOnOff);

    	//Add a selection listener for this spinner.
    	spnNotifyChanges.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    	{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
		        // The first callback after the adapter is attached comes from the spinner's
		        // initial selection, not the user. Skipping it keeps the loaded notification
		        // values from being overwritten and keeps an existing list from being saved just
		        // by opening the screen.
		        if(!IsFirstNotificationSpinnerCall)
		        {
		    		if(spnNotifyChanges.getSelectedItemPosition() == 0)
		    		{
		    			// "Off" means every one of the seven values is "0". NotificationsOn()
		    			// tests for exactly that state.
		    			NotifListItemAddValue = "0";
		    			NotifListItemModValue = "0";
		    			NotifListItemDelValue = "0";
		    			NotifListNameModValue = "0";
		    			NotifListDelValue = "0";
		    			NotifParticipantInvValue = "0";
		    			NotifParticipantAcptValue = "0";
		    		}
		    		else
		    		{
		    			// "On" restores the same defaults as the field initializers.
		    			NotifListItemAddValue = MEMBER_LIST.NotifListItemAddDefault;
		    			NotifListItemModValue = MEMBER_LIST.NotifListItemModDefault;
		    			NotifListItemDelValue = MEMBER_LIST.NotifListItemDelDefault;
		    			NotifListNameModValue = MEMBER_LIST.NotifListNameModDefault;
		    			NotifListDelValue = MEMBER_LIST.NotifListDelDefault;
		    			NotifParticipantInvValue = MEMBER_LIST.NotifParticipantInvDefault;
		    			NotifParticipantAcptValue = MEMBER_LIST.NotifParticipantAcptDefault;
		    		}
		    		
		    		//When we are updating an existing list, save the list as changes are made.
		    		if(!IsNewList)
		    		{
		    			// Save(false) persists the change without closing the screen. It then
		    			// reloads the list by guid so the static in-memory copy matches what was
		    			// stored.
		    			Save(false);
		    			
		    			//Reset the in memory instance for the current list to reflect the saved changes.
			    		MEMBER_LIST.SetSelectedMemberList(CurrentActivity, MEMBER_LIST.GetMemberListByGUID(CurrentActivity, m_MemberList.member_list_guid));
		    		}
		        }
		        
                //Every following call comes from the user.
		        IsFirstNotificationSpinnerCall = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

    	});

       
	}

	//The method which setsup the reminders values to its respective spinner object.
	private void SetupRemindersSpinner(boolean blnIsNewList)
	{
		//List of items for the "on" and "off" spinner.
        List<String> listRemindersOnOff = new ArrayList<String>();
        // The same order as the notification spinner applies here: position 0 is off and position
        // 1 is on. RemindersIndex is used directly as the position.
        listRemindersOnOff.add(this.getString(R.string.off_text));
        listRemindersOnOff.add(this.getString(R.string.on_text));
        
        //Create an adapter according to the list provided.
        ArrayAdapter<String> AdapterRemindersOnOff = new ArrayAdapter<String>(this, R.layout.spinner_textview_standard, listRemindersOnOff) 
        {
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
				txtvSpinnerItem.setTextColor(m_AppThemeHelper.LightTextResourceInt);
				return txtvSpinnerItem;
			}
			
			public View getDropDownView(int position, View convertView, ViewGroup parent) 
			{
				TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
				txtvSpinnerItem.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
				txtvSpinnerItem.setBackgroundDrawable(m_AppThemeHelper.GetSpinnerDropDownSelectorBackground());
				txtvSpinnerItem.setPadding(25, 25, 25, 25);
				return txtvSpinnerItem;
			}
			
        };

        spnRemindersOnOff.setAdapter(AdapterRemindersOnOff); 
	}

	//The method which setsup the list item marker values and manages its onItemSelection methods.
	private void SetupListItemMarkerSpinner()
	{
		//Get the list item sub items, as the item "values", for the list item "markers".
		List<String> listListSubItems = LIST_SUB_ITEM.GetListSubItemNames(this);
        
        //Create an adapter according to the list provided.
        ArrayAdapter<String> AdapterListSubItems = new ArrayAdapter<String>(this, R.layout.spinner_textview_standard, listListSubItems) 
        {
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
				txtvSpinnerItem.setTextColor(m_AppThemeHelper.LightTextResourceInt);
				return txtvSpinnerItem;
			}
			
			public View getDropDownView(int position, View convertView, ViewGroup parent) 
			{
				TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
				txtvSpinnerItem.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
				txtvSpinnerItem.setBackgroundDrawable(m_AppThemeHelper.GetSpinnerDropDownSelectorBackground());
				txtvSpinnerItem.setPadding(25, 25, 25, 25);
				return txtvSpinnerItem;
			}
			
        };

        spnListItemMarker.setAdapter(AdapterListSubItems);
        
    	//Add a selection listener for this spinner.
    	spnListItemMarker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    	{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// The marker default index is reset whenever another marker is chosen. This keeps a
				// default index from a previous marker from being applied to a marker with a
				// different list of defaults. The spinner's initial selection keeps the loaded one.
				if(spnListItemMarker.getSelectedItemPosition() != MarkerDefaultSubItemIndex)
				{
					MarkerDefault = 0;
				}
		    	
				// Position 0 means no marker. The default value section and the one-click status
				// are hidden, because they only apply when a marker is in use.
				if(spnListItemMarker.getSelectedItemPosition() == 0)
		    	{
		    		txtvMarkerDefaultHeader.setVisibility(View.GONE);
		    		txtvMarkerDefaultDesc.setVisibility(View.GONE);
		    		SetupMarkerDefaultValueSpinner(false);
		    		
		    		//Hide the one click status fields
		    		txtvOneClickStatusHeader.setVisibility(View.GONE);
		    		txtvOneClickStatus.setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		txtvMarkerDefaultHeader.setVisibility(View.VISIBLE);
		    		txtvMarkerDefaultDesc.setVisibility(View.VISIBLE);
		    		SetupMarkerDefaultValueSpinner(true);

		    		//Show the one click status fields
		    		txtvOneClickStatusHeader.setVisibility(View.VISIBLE);
		    		txtvOneClickStatus.setVisibility(View.VISIBLE);
		    		
		    		// For an existing list, the one-click status comes from the per-list
		    		// preference; only "ON" shows as on. For a new list, the text already shown is
		    		// kept unless it is empty, so a user's toggle survives choosing a different
		    		// marker.
		    		if(m_MemberList != null)
		    		{
			    		if(PreferencesHelper.GetOneClickStatusPreference(CurrentActivity, m_MemberList.member_list_guid).equals("ON"))
			    		{
			    			txtvOneClickStatus.setText(getString(R.string.on_text));
			    		}
			    		else
			    		{
			    			txtvOneClickStatus.setText(getString(R.string.off_text));
			    		}		    			
		    		}
		    		else
		    		{
		    			if(txtvOneClickStatus.getText().toString().equals(""))
		    			{
			    			txtvOneClickStatus.setText(getString(R.string.off_text));
		    			}
		    		}
		    	}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

    	});
        
	}

	//The method which setsup the list item marker default values to its respective spinner object and sets its selection value.
	private void SetupMarkerDefaultValueSpinner(Boolean blnMakeVisible)
	{
		if(blnMakeVisible)
		{
			spnMarkerDefaultValue.setVisibility(View.VISIBLE);
			
			// The defaults come from the sub item at the marker spinner's current position. The
			// adapter is rebuilt each time, so it always matches the selected marker.
			LIST_SUB_ITEM listSubItem = LIST_SUB_ITEM.GetListSubItemByIndex(this, spnListItemMarker.getSelectedItemPosition());
			MarkerDefaultSubItemIndex = spnListItemMarker.getSelectedItemPosition();

			//Get the default value names for the selected marker.
			List<String> listMarkerDefaultValues = listSubItem.GetSubItemDefaultNames();

			ArrayAdapter<String> AdapterMarkerDefaultValues = new ArrayAdapter<String>(this, R.layout.spinner_textview_standard, listMarkerDefaultValues) 
			{
				public View getView(int position, View convertView, ViewGroup parent) 
				{
					TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
					txtvSpinnerItem.setTextColor(m_AppThemeHelper.LightTextResourceInt);
					return txtvSpinnerItem;
				}
				
				public View getDropDownView(int position, View convertView, ViewGroup parent) 
				{
					TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
					txtvSpinnerItem.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
					txtvSpinnerItem.setBackgroundDrawable(m_AppThemeHelper.GetSpinnerDropDownSelectorBackground());
					txtvSpinnerItem.setPadding(25, 25, 25, 25);
					return txtvSpinnerItem;
				}
			};

			spnMarkerDefaultValue.setAdapter(AdapterMarkerDefaultValues);  

			//Set the "marker" default spinner selection value.
        	spnMarkerDefaultValue.setSelection(MarkerDefault);
		}
		else
		{
			// When no marker is selected, the defaults spinner is only hidden. Its last selection
			// is still read by Save.
			spnMarkerDefaultValue.setVisibility(View.GONE);
		}
	}
	
	//The methods which setsup the values of this activity for a new list.
	private void SetupForNewList()
	{
		//Set the title of the list appropriately.
		txtvListTitle.setText(getString(R.string.new_list));

		//Hide the "participants" menu item.
		imgvActionBarParticipants.setVisibility(View.GONE);
		txtvActionBarParticipants.setVisibility(View.GONE);

		//Hide the "send list" menu item.
		imgvActionBarSendList.setVisibility(View.GONE);
		txtvActionBarSendList.setVisibility(View.GONE);

		//Hide the "delete list" menu item.
		imgvActionBarDeleteList.setVisibility(View.GONE);
		txtvActionBarDeleteList.setVisibility(View.GONE);

		//Set the appropriate image for this list edit process.
		String strImageName;

		//Get the image name value, if available, from the intent.
		strImageName = this.getIntent().getStringExtra("ImageName");
		
		//If we do have an image name (file name) from the intent get the bitmap/drawable file for the image provided, otherwise use the default image name.
		if(strImageName != null && !strImageName.equals(""))
		{
			//Save the image file name provided as the global value for this activity.
			ImageName = strImageName;
			// Send the listener to decode the drawable from the file name provided.
	        ImageHelper imageHelper = new ImageHelper();
	        // The image is decoded on another thread and placed into the image view when it is
	        // ready.
	        imageHelper.fetchDrawableOnThread(CurrentActivity, ImageName, imgvListImage);		
		}
		else
		{
			//Set the default list image name.
			ImageName = "Default.png";
		}

		//Set the list name, if any, as provided from the method intent, and set it.
		String strListName = this.getIntent().getStringExtra("ListName");
		if(strListName != null && !strListName.equals(""))
		{
			ListName = strListName;
			txtListName.setText(ListName);
		}
		
		//Set the list notifications as sent back by the images screen, or to the defaults of a new list, not those of a list opened before.
		NotifListItemAddValue = this.getIntent().hasExtra("NotifListItemAdd") ? this.getIntent().getStringExtra("NotifListItemAdd") : MEMBER_LIST.NotifListItemAddDefault;
		NotifListItemModValue = this.getIntent().hasExtra("NotifListIteMod") ? this.getIntent().getStringExtra("NotifListIteMod") : MEMBER_LIST.NotifListItemModDefault;
		NotifListItemDelValue = this.getIntent().hasExtra("NotifListItemDel") ? this.getIntent().getStringExtra("NotifListItemDel") : MEMBER_LIST.NotifListItemDelDefault;
		NotifListNameModValue = this.getIntent().hasExtra("NotifListNameMod") ? this.getIntent().getStringExtra("NotifListNameMod") : MEMBER_LIST.NotifListNameModDefault;
		NotifListDelValue = this.getIntent().hasExtra("NotifListDel") ? this.getIntent().getStringExtra("NotifListDel") : MEMBER_LIST.NotifListDelDefault;
		NotifParticipantInvValue = this.getIntent().hasExtra("NotifParticipantInv") ? this.getIntent().getStringExtra("NotifParticipantInv") : MEMBER_LIST.NotifParticipantInvDefault;
		NotifParticipantAcptValue = this.getIntent().hasExtra("NotifParticipantAcpt") ? this.getIntent().getStringExtra("NotifParticipantAcpt") : MEMBER_LIST.NotifParticipantAcptDefault;

		//Set the spinners selection values as defined by defaults.
		spnRemindersOnOff.setSelection(RemindersIndex);
    	// A new list starts with notifications on, unless they were switched off before the images
    	// screen. Passing false as the second argument selects the item without animation.
    	spnNotifyChanges.setSelection(NotificationsOn() ? 1 : 0, false);

		//Fetch the list item index and change the selection marker default description appropriately if any.
		ListSubItemID = this.getIntent().getStringExtra("ListSubItemID");
		
		//Check if there is text to ID the selected marker type and alter its selection. If none, default to 0 index selection.
		if(ListSubItemID == null || ListSubItemID.equals(""))
		{
			// A missing or empty marker id is treated as "0", which GetListSubItemIndex maps to a
			// spinner position.
			ListSubItemID = "0";
		}

		//Save the selection value for the list item marker (list sub item).
    	spnListItemMarker.setSelection(LIST_SUB_ITEM.GetListSubItemIndex(this, ListSubItemID));

    	//Setup the marker value spinner as necessary.
    	if(spnListItemMarker.getSelectedItemPosition() > 0)
    	{
    		// The marker default index is only taken from the intent when a real marker (position
    		// above 0) is selected.
    		MarkerDefault = this.getIntent().getIntExtra("MarkerDefault", 0);
    		
    		SetupMarkerDefaultValueSpinner(true);
    	}

    	// The notification settings button is hidden for a new list. The only notification control
    	// offered is the on/off spinner.
    	txtvNotifSettings.setVisibility(View.GONE);
	}

	//The method which setsup the values of this activity for an existing list selection. This is 
	//as a result of a user started list update process, or as a result of a list tab selection.
	private void SetupForExistingList()
	{
		// This branch requires a loaded list with a non-empty guid. The else branch handles the
		// case where only a MemberListID was passed in.
		if(m_MemberList != null && !m_MemberList.member_list_guid.equals(""))
		{
			//Remove the suggested lists button.
			txtvSuggestedLists.setVisibility(View.GONE);

			//Set the image of the selected member list, or override from provided intent value.
			ImageName = this.getIntent().getStringExtra("ImageName");
			
			//If we did not get the value from the method intent, just set the image per the selected memberlist value.
			if(ImageName == null || ImageName.equals(""))
			{
				// Intent extras take priority over stored values. This lets a round trip through
				// the image picker keep the user's unsaved edits.
				ImageName = m_MemberList.list_image_name;
			}

	        ImageHelper imageHelper = new ImageHelper();
	        imageHelper.fetchDrawableOnThread(CurrentActivity, ImageName, imgvListImage);

			//Set the name to the selected member list, or override from provided intent value.
			ListName = this.getIntent().getStringExtra("ListName");
			
			//If we did not get the value from the method intent, just set the name per the selected memberlist value.
			if(ListName == null || ListName.equals(""))
			{
				ListName = m_MemberList.name;
			}

			//Set the listname in textview and textbox.
			txtListName.setText(ListName);
			txtvListTitle.setText(ListName);
			
            //Set the list notifications to be applied.
            NotifListItemAddValue = m_MemberList.notif_list_item_add; 
            NotifListItemModValue = m_MemberList.notif_list_item_mod;
            NotifListItemDelValue = m_MemberList.notif_list_item_del;
            NotifListNameModValue = m_MemberList.notif_list_name_mod;
            NotifListDelValue = m_MemberList.notif_list_del;
            NotifParticipantInvValue = m_MemberList.notif_participant_inv;
            NotifParticipantAcptValue = m_MemberList.notif_participant_acpt;

            //Set the spinner object to reflect the "ON" or "OFF" state.
            if(NotificationsOn())
            {
            	//Set the selection in the notifications spinner as "on" without animation.
            	spnNotifyChanges.setSelection(1, false);
            }
            else
            {
            	//Set the selection in the notifications spinner as "off" without animation.
            	spnNotifyChanges.setSelection(0, false);
            }
            
            //Save the reminders index (0=off, 1=on) for the selected member list, or override from provided intent value.
			RemindersIndex = this.getIntent().getIntExtra("RemindersIndex", Integer.parseInt(m_MemberList.reminder_id));
			
            //Set the reminders spinner to the appropriate state.
            spnRemindersOnOff.setSelection(RemindersIndex);

			//Fetch the list item marker id.
			String strListSubItemID = this.getIntent().getStringExtra("ListSubItemID");
			
			//If none was provided by the intent, use the selected memberlist value.
			if(strListSubItemID == null || strListSubItemID.equals(""))
			{
				strListSubItemID = m_MemberList.list_sub_item_id;
			}

			//Save the selection value for the list item marker (list sub item).
        	spnListItemMarker.setSelection(LIST_SUB_ITEM.GetListSubItemIndex(this, strListSubItemID));
        	
        	//Setup the marker value spinner as necessary.
        	if(spnListItemMarker.getSelectedItemPosition() > 0)
        	{
        		// A stored default index is parsed only when a marker other than position 0 is
        		// selected. The intent value overrides it.
        		MarkerDefault = this.getIntent().getIntExtra("MarkerDefault", Integer.parseInt(m_MemberList.list_sub_item_default_index));
        		
        		SetupMarkerDefaultValueSpinner(true);
        	}

			//Determine whether the "MEMBER" is the same as the selected "MEMBERLIST" owner.
        	Boolean blnIsOwnList;
			
			// Ownership is decided by comparing the list's member guid with the current member's
			// guid.
			blnIsOwnList = m_MemberList.member_guid.equals(m_Member.member_guid);

			//If this is not the users own list, disable editing of the list name and marker.
			if(!blnIsOwnList)
			{
				// A participant who does not own the list can still change the image, reminders
				// and notifications, but not the name or marker.
				txtListName.setEnabled(false);
				spnListItemMarker.setEnabled(false);
			}
		}
		else
		{
			//Get the list id. This is what is sent from the home page so that we can properly load the data in this edit list activity. Attempt to set the selected instance of the list 
			//and then assign the list properties.
			String strMemberListID;

			strMemberListID = this.getIntent().getStringExtra("MemberListID");
			
			// This runs only if a MemberListID was passed and a selected list with a guid is
			// loaded. Otherwise nothing is filled in.
			if(strMemberListID != null && !strMemberListID.equals("") && m_MemberList != null && !m_MemberList.member_list_guid.equals(""))
			{
				//Set the appropriate image for this list edit process.
				String strImageName;

				//Get the image name value, if available, from the intent.
				strImageName = this.getIntent().getStringExtra("ImageName");
				
				//If we do have an image name (file name) from the intent get the bitmap/drawable file for the image provided, otherwise use the selected memberlist image name.
				if(strImageName != null && !strImageName.equals(""))
				{
					//Save the image file name provided as the global value for this activity.
					ImageName = strImageName;
					// Send the listener to decode the drawable from the file name provided.
			        ImageHelper imageHelper = new ImageHelper();
			        imageHelper.fetchDrawableOnThread(CurrentActivity, ImageName, imgvListImage);
				}
				else
				{
					
					ImageName = m_MemberList.list_image_name;
				}

				// Send the listener to decode the drawable from the file name provided.
		        ImageHelper imageHelper = new ImageHelper();
		        imageHelper.fetchDrawableOnThread(CurrentActivity, ImageName, imgvListImage);
				
				//Get the list name from the selected member list, and display it on the textview and in the textbox.
				ListName = m_MemberList.name;
				txtvListTitle.setText(ListName);
				txtListName.setText(ListName);
				
	            //Set the spinner object to reflect the "ON" or "OFF" state.
	            if(NotificationsOn())
	            {
	            	//Set the selection in the notifications spinner as "on".
	            	spnNotifyChanges.setSelection(1);
	            }
	            else
	            {
	            	//Set the selection in the notifications spinner as "off".
	            	spnNotifyChanges.setSelection(0);
	            }
	            
                //Save the reminders index (0=off, 1=on) for the selected member list.
    			RemindersIndex = Integer.parseInt(m_MemberList.reminder_id);
    			
	            //Set the reminders spinner to the appropriate state.
	            spnRemindersOnOff.setSelection(RemindersIndex);
	            
	            //Get and save the current selected list item marker sub item id as the global value for this activity.
	            ListSubItemID = m_MemberList.list_sub_item_id;
	            
	            //Save the selection value for the list item marker (list sub item).
	        	spnListItemMarker.setSelection(LIST_SUB_ITEM.GetListSubItemIndex(this, ListSubItemID));
			}
		}
	}

	//This onclick method opens the suggested lists activity while showing a wait message.
	public void onListSuggestionsClick(View v) 
	{
        //Show a message to let the user know about the app processing the request.
		final AlertDialogHelper loadAlertDialogHelper;
		
		// The wait dialog is created on the calling thread, before the work is posted. It is
		// dismissed after the suggestions activity is launched.
		loadAlertDialogHelper = new AlertDialogHelper(this, this.getString(R.string.retrieving_lists), this.getString(R.string.please_wait), false);
		
		//Launch a new thread which posts the work back to the UI thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				// The work is posted back to the UI thread because starting an activity and
				// dismissing a dialog must run there.
				CurrentActivity.runOnUiThread(new Runnable()
				{
					public void run() 
					{
						//Process the request for the suggested lists action.
						Intent listSuggestIntent = new Intent(CurrentActivity, SuggestListsActivity.class);
						// Request code 100 is matched in onActivityResult to handle the returned
						// suggestions.
						startActivityForResult(listSuggestIntent, 100);
	                    
	                    loadAlertDialogHelper.Dismiss();
					}
				});
			}
		}).start();
	}
		
	//Process the results of the suggested lists and notification settings activities.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// 100 is the suggested lists result. On RESULT_OK this screen always closes, whether or
		// not the invite screen is opened.
		if (requestCode == 100) 
		{
			if (resultCode == RESULT_OK) 
			{
				//Process the inviting of participants for this list, if the user wants  to.
				if (PreferencesHelper.ShowInviteOnNewList(this) && data.hasExtra("SuggestedLists"))
				{
					// The suggested list names chosen by the user are forwarded unchanged to the
					// invite screen.
					ArrayList<String> lstSuggestedLists = data.getStringArrayListExtra("SuggestedLists");
					
					Intent listParticipantsIntent = new Intent(this, ParticipantSendActivity.class);
					listParticipantsIntent.putExtra("SuggestedLists", lstSuggestedLists);
					startActivity(listParticipantsIntent);
				}
				//Close the "list edit" activity and return to the "lists" home page.
				finish();
			}
		}			
		// 200 is the notification settings result. It carries all seven values under their own
		// keys.
		if(requestCode == 200)
		{
			if(resultCode == RESULT_OK)
			{
                //Get the passed in notification values from the update notifications activity for this member list.
				NotifListItemAddValue = data.getStringExtra("NotifListItemAdd");
				NotifListItemModValue = data.getStringExtra("NotifListItemMod");
				NotifListItemDelValue = data.getStringExtra("NotifListItemDel");
				NotifListNameModValue = data.getStringExtra("NotifListNameMod");
				NotifListDelValue = data.getStringExtra("NotifListDel");
				NotifParticipantInvValue = data.getStringExtra("NotifParticipantInv");
				NotifParticipantAcptValue = data.getStringExtra("NotifParticipantAcpt");
                
                //Let's set the boolean to true so the following selection change is ignored by the onItemSelected method. An unchanged selection makes no call, so it stays false then.
				IsFirstNotificationSpinnerCall = (spnNotifyChanges.getSelectedItemPosition() != (NotificationsOn() ? 1 : 0));
				
                //Set the spinner object to reflect the "ON" or "OFF" state.
                if(NotificationsOn())
                {
                	//Set the selection in the notifications spinner as "on" without animation.
                	spnNotifyChanges.setSelection(1, false);
                }
                else
                {
                	//Set the selection in the notifications spinner as "off" without animation.
                	spnNotifyChanges.setSelection(0, false);
                }
			}
		}
    }
	
	/*
	 * Various on click methods:
	 */

	public void onCancelClick(View v) 
	{
		//Set the member list instance to null, and close the "list edit" activity and return to the home page.
		m_MemberList = null;
		// The static selected list is cleared so the next screen does not reuse it.
		finish();
	}

	public void onActionBarAppIconClick(View v)
	{
		//Set the member list instance to null, and close the "list edit" activity and return to the home page.
		m_MemberList = null;
		// This clears the selected list and closes the screen, the same as cancel.
		finish();
	}
	
	public void onActionBarParticipantsClick(View v)
	{
		//Take the user to the participants activity page.
		Intent ListsParticipantsIntent = new Intent(this, ParticipantsActivity.class);
        startActivity(ListsParticipantsIntent);
		// This screen closes after opening participants, so it does not stay on the back stack.
		finish();
	}

	public void onActionBarSendListClick(View v)
	{
		//Let's take the user to the page processing the sending of lists.
		Intent listSendIntent = new Intent(CurrentActivity, ListSendActivity.class);
		startActivity(listSendIntent);
	}

	public void onActionBarDeleteListClick(View v)
	{
		//Let's process deleting of the selected member list.
		ProcessDeleteList();
	}

	public void onListImagesClick(View v)
    {
    	//Launch the image selection activity if we have active internet.
		if(!ConnectionChangeReceiver.HasConnectivity(this))
		{
	    	MessageHelper.ShowNeutralValidation(this, getString(R.string.no_internet_detected), getString(R.string.need_active_connection));
		}
		else
		{
        	LIST_SUB_ITEM listSubItem = LIST_SUB_ITEM.GetListSubItemByIndex(this, spnListItemMarker.getSelectedItemPosition());
        	
        	//Launch the image selection activity, passing in current values in case the user decides to keep processing them when returned to the selected view.
    		Intent listImageIntent = new Intent(this, ListImagesActivity.class);
    		
    		//Send the current list name and image name to maintain continuity.
    		listImageIntent.putExtra("ListName", txtListName.getText().toString());
    		// All current unsaved values are passed along and this screen is finished. The image
    		// screen is expected to reopen this activity with these extras, which the setup
    		// methods read back.
    		listImageIntent.putExtra("ListImageFileName", ImageName);

    		//Let's send the new list notifications values in as part of the intent to use any values from settings or otherwise.
    		listImageIntent.putExtra("IsNewList", IsNewList);
			listImageIntent.putExtra("NotifListItemAdd", NotifListItemAddValue);
			listImageIntent.putExtra("NotifListIteMod",  NotifListItemModValue);
			listImageIntent.putExtra("NotifListItemDel", NotifListItemDelValue);
			listImageIntent.putExtra("NotifListNameMod", NotifListNameModValue);
			listImageIntent.putExtra("NotifListDel", NotifListDelValue);
			listImageIntent.putExtra("NotifParticipantInv", NotifParticipantInvValue);
			listImageIntent.putExtra("NotifParticipantAcpt", NotifParticipantAcptValue);
			
			//Let's send the new list reminders value in as part of the intent to use any values from settings or otherwise.
			listImageIntent.putExtra("RemindersIndex", spnRemindersOnOff.getSelectedItemPosition());
			listImageIntent.putExtra("ListSubItemID",  listSubItem.list_sub_item_id);

			//Let's send the new list marker values in as part of the intent to use any selected values from this activities spinners or otherwise.
			listImageIntent.putExtra("MarkerDefault", spnMarkerDefaultValue.getSelectedItemPosition());

			startActivity(listImageIntent);
			
			// This screen closes, so the unsaved state lives only in the intent extras sent above.
			finish();
		}
    }

	public void onNotifSettingsClick(View v)
	{
		//Open the notification settings activity and wait for its result.
		Intent notificationSettingsIntent = new Intent(this, NotificationSettingsActivity.class);
		startActivityForResult(notificationSettingsIntent, 200);		
	}
	
	/**
	 * The toggle compares the displayed text, so the label text is the state. Save stores that
	 * same text.
	 */
	public void onOneClickStatusClick(View v)
	{
		//Toggle the oneclick status and reflect it on the screen.
		if(txtvOneClickStatus.getText().equals(getString(R.string.on_text)))
		{
			txtvOneClickStatus.setText(getString(R.string.off_text));
			
        	Toast.makeText(this, getString(R.string.one_click_status) + " - " + getString(R.string.off_text), Toast.LENGTH_SHORT).show();
		}
		else
		{
			txtvOneClickStatus.setText(getString(R.string.on_text));

			Toast.makeText(this, getString(R.string.one_click_status) + " - " + getString(R.string.on_text), Toast.LENGTH_SHORT).show();
		}
	}

	//****************************************************************************************************************************************************************
	//Method to process the saving of list notifications and settings data, creating a new list or updating the existing one.
	//****************************************************************************************************************************************************************
	
	private void Save(boolean blnFinishActivity)
	{
		//Let's determine if the list's information is valid, and continue with base processing.
		if(ListInfoValid())
		{
			//Save these values to the memberlist instance for this list.
			ListName = txtListName.getText().toString();
			// The spinner positions are captured at save time. The reminders value is 0 or 1, and
			// the marker default is a position within the selected marker's default names.
			RemindersIndex = spnRemindersOnOff.getSelectedItemPosition();
			MarkerDefault = spnMarkerDefaultValue.getSelectedItemPosition();

			//Update and insert the values for this resource item.
			LIST_SUB_ITEM listSubItem = LIST_SUB_ITEM.GetListSubItemByIndex(this, spnListItemMarker.getSelectedItemPosition());

			if(IsNewList)
			{
				// The one-click status is stored as the label currently displayed.
				MEMBER_LIST.CreateNew(CurrentActivity, m_Member, ImageName, String.valueOf(RemindersIndex), ListName, listSubItem.list_sub_item_id, String.valueOf(MarkerDefault), NotifListItemAddValue, NotifListItemModValue, NotifListItemDelValue, NotifListNameModValue, NotifListDelValue, NotifParticipantInvValue, NotifParticipantAcptValue, txtvOneClickStatus.getText().toString(), true);
				
				if(blnFinishActivity)
				{
					Toast.makeText(this, ListName + " " + getString(R.string.created_list), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				MEMBER_LIST.Update(this, m_MemberList, ImageName, RemindersIndex, ListName, listSubItem.list_sub_item_id, MarkerDefault, NotifListItemAddValue, NotifListItemModValue, NotifListItemDelValue, NotifListNameModValue, NotifListDelValue, NotifParticipantInvValue, NotifParticipantAcptValue, txtvOneClickStatus.getText().toString());
				
				if(blnFinishActivity)
				{
					Toast.makeText(this, "'" + m_MemberList.name + "' " + getString(R.string.has_been_updated), Toast.LENGTH_LONG).show();
				}
			}

			// Only an explicit Save finishes the screen. Saves triggered by the notification
			// spinner keep it open.
			if(blnFinishActivity)
			{
				//Set the selected list property to null and finish this activity. We will return to the "lists" page.
				m_MemberList = null;
				// Calling finish() does not stop the rest of this method, so the invite screen can
				// still be started after it.
				finish();
				
				//If this is a process for a new list, and our preferences is to show options for sending invites, then do so accordingly.
				if(IsNewList)
				{
					//Process the inviting of participants for this list, if the user wants  to.
					if(PreferencesHelper.ShowInviteOnNewList(this))
					{
						Intent listParticipantsIntent = new Intent(this, ParticipantSendActivity.class);
						startActivity(listParticipantsIntent);					
					}
				}
			}
		}
	}

	//Process the onclick event of the Save button.
	public void onSaveClick(View v) throws Exception 
	{
		//Save the data and finish the activity.
		Save(true);
	}	
	
	private Boolean ListInfoValid()
	{
		boolean blnValid = true;
		
		//make sure the list name is not blank. Set a default name if so.
		if(txtListName.getText().toString().trim().equals(""))
		{
			// A blank or whitespace-only name is replaced by the default name before Save reads
			// the text box, so a list is never stored with an empty name.
			txtListName.setText(this.getString(R.string.blank_list_name));
		}
		
		return blnValid;
	}
	
    //Process the list deletion operation. The list status is set to inactive instead of actually deleting it.
	private void ProcessDeleteList()
	{
		//Ask the user to confirm the deletion of the selected list.
		if(m_MemberList != null)
		{
			String strListName = getString(R.string.this_list);
			
			//Let's get the text message identifying the list name value. First we simply set it to "this", then if necessary, we change it to the memberlist value if need be.
			if(m_MemberList != null)
			{
				// The list name is shown in quotes in the confirmation title, for example
				// "'Groceries'".
				strListName = "'" + m_MemberList.name + "'";
			}		
			
			//Let's build the instance of the delete confirmation dialog box.
	        AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(this, this.getString(R.string.delete) + " " + strListName + "?", this.getString(R.string.are_you_sure_delete_list), null);

			//Delete the list if the user clicks the "yes" button.
	        alert.setPositiveButton(getString(R.string.yes_delete), new DialogInterface.OnClickListener()
	        {    
	            @Override        
	            public void onClick(DialogInterface dialog, int whichButton) 
	            {
	            	dialog.dismiss();
	            	
	            	//Set the list to inactive and return to the lists home page.
        			MEMBER_LIST.UpdateStatusToInactive(CurrentActivity, m_MemberList);
			
					Toast.makeText(CurrentActivity, m_MemberList.name + " " + getString(R.string.deleted), Toast.LENGTH_LONG).show();
					
	                Intent listsHomeIntent = new Intent(CurrentActivity, ListsHomeActivity.class);
	                startActivity(listsHomeIntent);
					// The home screen is started before this screen closes, so the user lands on
					// the refreshed lists page.
					finish();
					
					return;
	            }
	        });        		
	            	
			//Simply issue the cancel of this delete operation.
	        alert.setNegativeButton(getString(R.string.no_keep_list), new DialogInterface.OnClickListener()
	        {

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
		        	dialog.dismiss();
				}
	        });

	    	//Show the message dialog to present to the user.
	        alert.show();  
		}
	}
}
