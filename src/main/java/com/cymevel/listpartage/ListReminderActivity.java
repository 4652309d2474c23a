/*
 * Edits the reminder of one list item. It shows a switch, a date field, a time field and a list of
 * the member's connections to pick who is reminded, and saves the reminder through
 * LIST_ITEM.Update. onCreate loads the list and item, then GetReminderValues reads any stored
 * reminder, and SetupListReminderPage fills the page through SetDateAndTimeDisplay and
 * ResetMemberConnections. The date and time pickers write text into the fields, the text watchers
 * rebuild the summary from that text, and onSaveClick reads the same text back through
 * GetDateTimeDisplayValue. State sits in static fields shared with the nested dialog fragments and
 * the delayed thread, and IsLoadingPage mutes the focus and switch listeners for about 1.5 s after
 * creation.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ConnectionArrayAdapter;
import HELPER_CLASSES.CustomTimePickerDialog;
import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.FileHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.MessageHelper;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class ListReminderActivity extends FragmentListActivity 
{
	/**
	 * Static, so these values outlive one instance and are seen by the nested fragments. They are
	 * overwritten on each onCreate.
	 */
	private static MEMBER_LIST m_MemberList;
	private static String m_ReminderValue;
	/**
	 * Holds the stored member string in the form "language|from|guid,guid,...", which
	 * ResetMemberConnections parses.
	 */
	private static String m_ReminderMembers;
	private static Calendar m_ReminderDateTime;
	/**
	 * True only when the stored reminder value differs from FileHelper.BlankItem. It picks between
	 * the stored time and the current time when the switch is on.
	 */
	private static boolean ReminderExists;
	/**
	 * Used by callbacks, helpers and the delayed thread that need the running activity as a
	 * context.
	 */
	private static Activity CurrentActivity;
	private static List<MEMBER> MemberConnections;
	private ConnectionArrayAdapter m_ArrayAdapter;
	/**
	 * While true, the focus and switch listeners ignore events, so the setChecked and setText
	 * calls made during setup do not open pickers or rebuild the page.
	 */
	private static boolean IsLoadingPage;

	private ScrollView scrollViewMain;
	private LinearLayout lnr_actionBarTop;
	private LinearLayout lnr_topTitleBar;
	private LinearLayout button_barBottom;
	private LinearLayout connections_liner_layout;
	private LinearLayout lnrDateTimeSelector;
	private ImageView imgvActionBarAppIcon;
	private TextView txtvActionBarAppIcon;
	private ImageView imgvActionBarParticipants;
	private TextView txtvActionBarParticipants;
	private ImageView imgvActionBarListSettings;
	private TextView txtvActionBarListSettings;
	private TextView txtvSave;
	private TextView txtvCancel;
	private ImageView imgvListImage;
	private TextView txtvListTitle;
	private TextView txtvListItemName;
	private TextView txtvReminderText;
	private Switch switchReminder;
	private TextView txtvWhenToRemind;
	private EditText etxtReminderDate;
	private EditText etxtReminderTime;
	private TextView txtvWhoToRemind;
	private TextView txtvSave2;
	private TextView txtvCancel2;
	
	/**
	 * Cleared to null by the cancel handlers. GetReminderValues treats null as "nothing to edit".
	 */
	private static LIST_ITEM m_ListItem;
	/**
	 * Display number shown before the item name. It defaults to 0 when the intent has no such
	 * extra.
	 */
	private static int m_ListItemNumber;
	private AppThemeHelper m_AppThemeHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 
    	super.onCreate(savedInstanceState);
		IsLoadingPage = true;

		// The number is only shown in the title line, as in "3 ~ name".
		m_ListItemNumber = getIntent().getIntExtra("ListItemNumber", 0);

	    String strMemberListGUID = getIntent().getStringExtra("MemberListGUID");
	    // A missing or empty GUID falls back to the stored selection. A given GUID is loaded and
	    // then stored as the selection, so later lookups agree with this page.
	    if(strMemberListGUID == null || strMemberListGUID.equals(""))
	    	m_MemberList = MEMBER_LIST.GetSelectedMemberList(this);
	    else
	    {
			m_MemberList = MEMBER_LIST.GetMemberListByGUID(this, strMemberListGUID);
			MEMBER_LIST.SetSelectedMemberList(this, m_MemberList);
	    }

	    String strListItemGUID = getIntent().getStringExtra("ListItemGUID");
	    // Same fallback rule as for the list: the intent GUID wins over the stored selection and
	    // replaces it.
	    if(strListItemGUID == null || strListItemGUID.equals(""))
	    	m_ListItem = LIST_ITEM.GetSelectedListItem(this);
	    else
	    {
	    	m_ListItem = LIST_ITEM.GetListItemByGUID(this, strListItemGUID);
	    	LIST_ITEM.SetSelectedListItem(this, m_ListItem);
	    }

		CurrentActivity = this;
	    // Android requires window features to be requested before setContentView, so these two
	    // calls cannot swap.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_reminder);
		
		// Views must be bound here before the listeners below are attached, or the field
		// references would be null.
		DefineViewsAndSetTheme();
		
		// Kept disabled until the delayed thread re-enables it, so it cannot take focus and open
		// the picker during loading.
		etxtReminderDate.setEnabled(false);
		etxtReminderDate.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s) 
			{
				// Any change to the date text, whether typed, from the picker or from setup,
				// refreshes the summary line.
				txtvReminderText.setText(GetReminderTextFromForm());
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

			public void onTextChanged(CharSequence s, int start,int before, int count) {}
		});
		etxtReminderDate.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(!IsLoadingPage)
				{
					// On focus the field is disabled and the date dialog opens instead of the
					// keyboard. Losing focus enables it again so a later tap can reopen the
					// dialog.
					if(hasFocus)
					{
						etxtReminderDate.setEnabled(false);
						SelectReminderDate(v);
					}
					else
						etxtReminderDate.setEnabled(true);
				}
			}
		});

		etxtReminderTime.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s) 
			{
				// Same summary refresh as for the date field, so a rounded time or a date carried
				// by populateSetTime shows at once.
				txtvReminderText.setText(GetReminderTextFromForm());
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

			public void onTextChanged(CharSequence s, int start,int before, int count) {}
		});
		etxtReminderTime.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(!IsLoadingPage)
				{
					// Mirrors the date field: focus opens the time dialog, and losing focus
					// re-enables the field.
					if(hasFocus)
					{
						etxtReminderTime.setEnabled(false);
						SelectReminderTime(v);
					}
					else
						etxtReminderTime.setEnabled(true);
				}
			}
		});
		
		switchReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Rebuilds the page with the stored time for the new switch state. setChecked
				// inside the rebuild passes the same value, so Android does not fire this listener
				// again.
				if(!IsLoadingPage)
					SetupListReminderPage(m_ReminderDateTime, isChecked);
			}
		});

		// The page is filled only when a list item was found. Otherwise the views keep their
		// layout defaults.
		if(GetReminderValues())
			SetupListReminderPage(m_ReminderDateTime, ReminderExists);

		Thread t = new Thread()
		{
			public void run()
			{
				// The wait of about 1500 ms runs on this thread; the body then runs on the UI thread.
				// It re-enables the date field and clears the loading flag, which lets user focus
				// and switch events through.
				try 
				{
					sleep(1500);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				CurrentActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						etxtReminderDate.setEnabled(true);
						IsLoadingPage = false;
					}
				});
			}
		};
		t.start();
	}

	/**
	 * Binds every view once and colours it from AppThemeHelper. The app icon, participants and
	 * list-settings items share one selector background.
	 */
	private void DefineViewsAndSetTheme()
	{
		m_AppThemeHelper = new AppThemeHelper(this);

		scrollViewMain = (ScrollView) findViewById(R.id.scrollViewMain);
		scrollViewMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		
		lnr_actionBarTop = (LinearLayout) findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());

		imgvActionBarAppIcon = (ImageView) findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

		txtvActionBarAppIcon = (TextView) findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

		imgvActionBarParticipants = (ImageView) findViewById(R.id.imgvActionBarParticipants);
		imgvActionBarParticipants.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarParticipants.setColorFilter(m_AppThemeHelper.DarkResourceInt);

		txtvActionBarParticipants = (TextView) findViewById(R.id.txtvActionBarParticipants);
		txtvActionBarParticipants.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarParticipants.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

		imgvActionBarListSettings = (ImageView) findViewById(R.id.imgvActionBarListSettings);
		imgvActionBarListSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		imgvActionBarListSettings.setColorFilter(m_AppThemeHelper.DarkResourceInt);

		txtvActionBarListSettings = (TextView) findViewById(R.id.txtvActionBarListSettings);
		txtvActionBarListSettings.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarListSettings.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

		lnr_topTitleBar = (LinearLayout) findViewById(R.id.lnr_topTitleBar);
		lnr_topTitleBar.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());

		txtvSave = (TextView) findViewById(R.id.txtvSave);
		txtvSave.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSave.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientNonSelectableBackground());

		txtvCancel = (TextView) findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientNonSelectableBackground());

		imgvListImage = (ImageView) findViewById(R.id.imgvListImage);

		txtvListTitle = (TextView) findViewById(R.id.txtvListTitle);
		txtvListTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);

		txtvListItemName = (TextView) findViewById(R.id.txtvListItemName);
		txtvListItemName.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvListItemName.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		
		switchReminder = (Switch) findViewById(R.id.switchReminder);
		switchReminder.setTextColor(m_AppThemeHelper.DarkResourceInt);
		switchReminder.setHintTextColor(m_AppThemeHelper.DarkResourceInt);
		switchReminder.setHighlightColor(m_AppThemeHelper.DarkResourceInt);
		
		txtvWhenToRemind = (TextView) findViewById(R.id.txtvWhenToRemind);
		txtvWhenToRemind.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		txtvReminderText = (TextView) findViewById(R.id.txtvReminderText);
		txtvReminderText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		lnrDateTimeSelector = (LinearLayout) findViewById(R.id.lnrDateTimeSelector);

		etxtReminderDate = (EditText) findViewById(R.id.etxtReminderDate);
		etxtReminderDate.setTextColor(m_AppThemeHelper.DarkResourceInt);

		etxtReminderTime = (EditText) findViewById(R.id.etxtReminderTime);
		etxtReminderTime.setTextColor(m_AppThemeHelper.DarkResourceInt);

		connections_liner_layout = (LinearLayout) findViewById(R.id.connections_liner_layout);

		txtvWhoToRemind = (TextView) findViewById(R.id.txtvWhoToRemind);
		txtvWhoToRemind.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		button_barBottom = (LinearLayout) findViewById(R.id.button_barBottom);	

		txtvSave2 = (TextView) findViewById(R.id.txtvSave2);
		txtvSave2.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSave2.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientNonSelectableBackground());

		txtvCancel2 = (TextView) findViewById(R.id.txtvCancel2);
		txtvCancel2.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel2.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientNonSelectableBackground());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
        // Only landscape is handled here, which shows the menu labels when the page opens
        // sideways.
        Configuration config = getResources().getConfiguration();
	    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	ProcessMenuText(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// Landscape shows the action bar labels and portrait clears them. Other orientation values
		// leave the labels as they are.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			ProcessMenuText(true);
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			ProcessMenuText(false);
	}

	private void ProcessMenuText(boolean blnShowText)
	{
		// Looks the app icon label up again into a local variable rather than using the field
		// bound in DefineViewsAndSetTheme.
		TextView txtvActionBarAppIcon = (TextView) findViewById(R.id.txtvActionBarAppIcon);

		if(blnShowText)
		{
			txtvActionBarAppIcon.setText(R.string.app_name);
			txtvActionBarParticipants.setText(R.string.participants);
			txtvActionBarListSettings.setText(R.string.list_settings);
		}
		else
		{
			txtvActionBarAppIcon.setText("");
			txtvActionBarParticipants.setText("");
			txtvActionBarListSettings.setText("");
		}
	}

	private boolean GetReminderValues()
	{
		boolean blnReminderExists = false;
		
		// Returns false with no list item or an empty GUID, which makes onCreate skip
		// SetupListReminderPage.
		if(m_ListItem == null || m_ListItem.list_item_guid.equals(""))
			return false;
		
		m_ReminderValue = m_ListItem.list_reminder_value;
		m_ReminderMembers = m_ListItem.list_reminder_members;
		// The stored value counts as a reminder whenever it is not FileHelper.BlankItem.
		ReminderExists = (!m_ReminderValue.equals(FileHelper.BlankItem)) ? true : blnReminderExists;
		
		if(ReminderExists)
			m_ReminderDateTime = DataLogicHelper.GetDeviceDateFromUTC(CurrentActivity, m_ReminderValue);
		
		return true;
	}
	
	private Calendar GetDateTimeDisplayValue()
	{
    	// Joins the two field texts with a space, for example "1/5/<year> 9:05 AM" in the formats
    	// written by populateSetDate and populateSetTime, and hands the string to
    	// DataLogicHelper.GetDate.
    	Calendar calDateTime = DataLogicHelper.GetDate(etxtReminderDate.getText().toString() + " " + etxtReminderTime.getText().toString());
    	
    	return calDateTime;
	}
	
	private void SetupListReminderPage(Calendar calReminderDateTime, boolean blnReminderSwitchOn)
	{
		//Set up the page up to the switch
		ImageHelper imageHelper = new ImageHelper();
		// The list image is loaded through ImageHelper.fetchDrawableOnThread, and the title and
		// item lines are set straight from the model.
		imageHelper.fetchDrawableOnThread(CurrentActivity, m_MemberList.list_image_name, imgvListImage);
		txtvListTitle.setText(m_MemberList.name);
		txtvListItemName.setText(String.valueOf(m_ListItemNumber) + " ~ " + m_ListItem.name);
		switchReminder.setChecked(blnReminderSwitchOn);
		// Rebuilt on every call, so toggling the switch reloads the connections and the saved
		// selection.
		ResetMemberConnections();

		//Setup Reminder portion of page
		if(blnReminderSwitchOn)
		{
			//Use the existing value, or default to the current time
			//--------------------------------------------------------------------------------------
			if(ReminderExists)
				SetDateAndTimeDisplay(calReminderDateTime);
			else
				SetDateAndTimeDisplay(Calendar.getInstance());

			//Set text
			txtvReminderText.setText(GetReminderTextFromForm());
				
			// The item line's right-hand icon shows whether a reminder is on.
			txtvListItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reminder_on, 0);
			txtvReminderText.setGravity(Gravity.START);

			//Set visibility
			txtvWhenToRemind.setVisibility(View.VISIBLE);
			lnrDateTimeSelector.setVisibility(View.VISIBLE);
			connections_liner_layout.setVisibility(View.VISIBLE);
			button_barBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			// When the switch is off, the date, time, members and bottom buttons are hidden.
			// Nothing is saved until Save is pressed.
			txtvReminderText.setText(R.string.reminder_not_set_caps);

			txtvListItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reminder_off, 0);
			txtvReminderText.setGravity(Gravity.CENTER_HORIZONTAL);
		
			//Set visibility
			txtvWhenToRemind.setVisibility(View.GONE);
			lnrDateTimeSelector.setVisibility(View.GONE);
			connections_liner_layout.setVisibility(View.GONE);
			button_barBottom.setVisibility(View.GONE);
		}
		
		// Moves focus to the switch so neither date nor time field holds focus, which would
		// otherwise open a picker once loading ends.
		switchReminder.requestFocus();
	}
	
	private void SetDateAndTimeDisplay(Calendar calReminderDateTime)
	{
		// A null calendar leaves both fields unchanged. Calendar.MONTH is zero-based, hence the +1
		// for display.
		if(calReminderDateTime != null)
		{
			//Set date
			populateSetDate(calReminderDateTime.get(Calendar.YEAR), (calReminderDateTime.get(Calendar.MONTH) + 1), calReminderDateTime.get(Calendar.DAY_OF_MONTH));

			//Set time
			populateSetTime(calReminderDateTime, calReminderDateTime.get(Calendar.HOUR_OF_DAY), calReminderDateTime.get(Calendar.MINUTE));
		}
	}

	private void ResetMemberConnections()
	{
		MemberConnections = MEMBER.GetMemberAndConnections(this, MEMBER.GetCurrentMember(this));
		
		LinearLayout connectionsLayout = (LinearLayout) findViewById(R.id.connections_liner_layout);
		// Sizes the list container in pixels, 150 per connection plus one spare row. For example,
		// 3 connections give 3*150+150 = 600.
		connectionsLayout.getLayoutParams().height = (MemberConnections.size() * 150) + 150;
		
		List<String> lstMembersToRemind = new ArrayList<String>();
		if(m_ReminderMembers == null || m_ReminderMembers.equals(""))
		{}
		else
		{
			//Stored as "language|from|guid,guid,..."
			String[] arrMemberParts = m_ReminderMembers.split("\\|");
			if(arrMemberParts != null && arrMemberParts.length >= 3)
			{
				String[] arrMembers = arrMemberParts[2].split("\\,");
				for(String strMemberGUID : arrMembers)
				{
					MEMBER member = MEMBER.GetMember(this, strMemberGUID);
					// The adapter receives e-mail addresses, not GUIDs, as the pre-selected
					// members.
					lstMembersToRemind.add(member.email_address);
				}
			}
		}
		
		m_ArrayAdapter = new ConnectionArrayAdapter(this, MemberConnections, m_MemberList.Member(this), lstMembersToRemind, true, true, false);
		// The adapter's SelectedMemberConnections is read later by ReminderInfoValid and
		// onSaveClick.
		setListAdapter(m_ArrayAdapter);
	}
	
	private String GetReminderTextFromForm()
	{
		String strReminderText;
		// Both formats use Locale.US, so weekday, month and AM/PM stay in English whatever the
		// device locale. The result reads weekday, abbreviated month, two-digit day and year, then
		// the at-text, then a 12-hour time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd yyyy", Locale.US);
	    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
    	Calendar calDisplayValue = GetDateTimeDisplayValue();
        // A parsed time equal to Long.MIN_VALUE milliseconds is treated as no usable date, and the
        // summary shows "..." instead.
        if(!calDisplayValue.getTime().equals(new Date(Long.MIN_VALUE)))
        {
    	    String strDate = dateFormat.format(calDisplayValue.getTime());
    	    String strTime = timeFormat.format(calDisplayValue.getTime());

    	    strReminderText = strDate + " " + getString(R.string.at_text) + " " + strTime;
        }
        else
        	strReminderText = "...";
        
        return strReminderText;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    }
    
    /**
     * Nulling the static item also drops the item before the next onCreate reloads it.
     */
    public void onCancelClick(View v)
    {
    	m_ListItem = null;
    	finish();
    }

    public void onActionBarAppIconClick(View v)
    {
    	m_ListItem = null;
    	finish();
    }

    public void onActionBarParticipantsClick(View v)
    {
        // The new screen is started and this one finished, so Back does not return here.
        Intent ListsParticipantsIntent = new Intent(this, ParticipantsActivity.class);
        startActivity(ListsParticipantsIntent);
    	finish();
    }

    public void onActionBarListSettingsClick(View v)
    {
        Intent listEditIntent = new Intent(this, ListEditActivity.class);
        startActivity(listEditIntent);
    	finish();
    }
    
    public void onSaveClick(View v) throws Exception
    {
    	if(ReminderInfoValid())
    	{
    	 	// Both values stay BlankItem when the switch is off, so saving with the switch off
    	 	// clears any stored reminder.
    	 	String strReminderDateTime = FileHelper.BlankItem;
        	String strReminderMembers = FileHelper.BlankItem;

        	if(switchReminder.isChecked())
        	{
	        	//Convert the date and time to UTC for storage
	    	    //----------------------------------------------------------------------------------
	        	strReminderDateTime = DataLogicHelper.GetDateString(DataLogicHelper.GetUtcDateFromDevice(CurrentActivity, GetDateTimeDisplayValue()));
	    	    
	    	    //Build the reminder members string
				//----------------------------------------------------------------------------------            	 	    
	        	String strLanguage = DataLogicHelper.GetProperCase(getString(R.string.aapp_language));
	        	String strReminderFrom = m_MemberList.member_guid;
				String strReminderTo = "";
				// Joins the selected GUIDs with commas and no trailing comma. For example, a, b
				// and c give "a,b,c" and one member gives "a".
				for (int i = 0; i < m_ArrayAdapter.SelectedMemberConnections.size(); i++)
				{
					strReminderTo += m_ArrayAdapter.SelectedMemberConnections.get(i).member_guid;

	    		    if(i < m_ArrayAdapter.SelectedMemberConnections.size() - 1)
	    		    	strReminderTo += ",";
				}
	    	    strReminderMembers = strLanguage + "|" + strReminderFrom + "|" + strReminderTo;
        	}
        	    		
    		// The reminder is saved and the toast shown only after ReminderInfoValid passes, and
    		// then the page closes.
    		LIST_ITEM.Update(CurrentActivity, m_MemberList.Member(CurrentActivity), m_MemberList, m_ListItem, strReminderDateTime, strReminderMembers);
            Toast.makeText(CurrentActivity, getString(R.string.reminder) + " " + txtvReminderText.getText(), Toast.LENGTH_LONG).show();
	    	finish();
    	}
    }
      
    private Boolean ReminderInfoValid()
    {
    	Boolean valid = true;
    	
        if(switchReminder.isChecked())
        {
        	// With the switch on, at least one connection must be ticked. A null or empty
        	// selection shows a message and blocks the save.
        	if(m_ArrayAdapter.SelectedMemberConnections == null || m_ArrayAdapter.SelectedMemberConnections.size() <= 0)
        	{
	            MessageHelper.ShowNeutralValidation(CurrentActivity, getString(R.string.nobody_q), getString(R.string.you_must_select_who));
            	valid = false;
        	}
        }

        return valid;
    }
    
	/**
	 * Inner, non-static class, so it reads the activity's fields and calls GetDateTimeDisplayValue
	 * directly.
	 */
	public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			// Use the displayed date as the default date in the picker	    
			Calendar calendar = GetDateTimeDisplayValue();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
	    }
		
	    public void onDateSet(DatePicker view, int yy, int mm, int dd) 
	    {
	        // DatePicker months are zero-based, so the picked month is shifted by one to match the
	        // text format.
	        populateSetDate(yy, mm + 1, dd);
	    }
	}

	public void SelectReminderDate(View view) 
	{
	    DialogFragment newFragment = new SelectDateFragment();
	    newFragment.show(getSupportFragmentManager(), "DatePicker");
	}
	
	public void populateSetDate(int year, int month, int day) 
	{
		// Binds the field again before writing. The text is month/day/year with no zero padding,
		// so month index 0 is written as 1.
		this.etxtReminderDate = (EditText) findViewById(R.id.etxtReminderDate);
		
		this.etxtReminderDate.setText(month + "/" + day + "/" + year);
	}

	public class SelectTimeFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener 
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			// Create a new instance of TimePickerDialog and return it
			Calendar calendar = GetDateTimeDisplayValue();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);

			// The last argument false asks for a 12-hour dialog, matching the AM/PM text written
			// by populateSetTime.
			return new CustomTimePickerDialog(getActivity(), this, hour, min, false);
		}

		public void onTimeSet(TimePicker view, int hh, int mm) 
		{
	        // A null calendar is passed here; populateSetTime uses the hour and minute arguments,
	        // and the shown date when they round past midnight.
	        populateSetTime(null, hh, mm);
		}
	}

	public void SelectReminderTime(View view) 
	{
	    DialogFragment newFragment = new SelectTimeFragment();
	    newFragment.show(getSupportFragmentManager(), "TimePicker");
	}

	/**
	 * Rounds and formats a 24-hour time into the time field. When rounding passes midnight it also
	 * moves the date field one day ahead.
	 */
	public void populateSetTime(Calendar calendar, int hourOfDay, int min) 
	{
		String strAMPM = "AM";
		// Round the minutes up to the next multiple of 5
		min = (min + 4) / 5 * 5;
		// A result of 60 carries into the hour, so 10:58 becomes 11:00 and 23:58 becomes hour 24,
		// which wraps to 0 of the next day.
		if(min == 60)
		{
			min = 0;
			hourOfDay++;
			if(hourOfDay == 24)
			{
				hourOfDay = 0;
				// Cloned so the caller's calendar is not changed. With no calendar, the date comes
				// from the current field text.
				Calendar calNextDay = (calendar != null) ? (Calendar) calendar.clone() : GetDateTimeDisplayValue();
				calNextDay.add(Calendar.DAY_OF_MONTH, 1);
				populateSetDate(calNextDay.get(Calendar.YEAR), (calNextDay.get(Calendar.MONTH) + 1), calNextDay.get(Calendar.DAY_OF_MONTH));
			}
		}
		
	    // 13 becomes 1 PM and 12 becomes 0, which the next step shows as 12 PM.
	    if(hourOfDay >= 12)
	    {
	        hourOfDay = hourOfDay - 12;
	        strAMPM = "PM";
	    }

	    // Hour 0 is midnight or noon, and both are shown as 12, so 0:05 becomes "12:05 AM".
	    hourOfDay = (hourOfDay == 0) ? 12 : hourOfDay;
	    
	    this.etxtReminderTime = (EditText) findViewById(R.id.etxtReminderTime);
	    
	    // Minutes are padded to two digits and hours are not, as in "9:05 AM".
	    this.etxtReminderTime.setText(hourOfDay + ":" + String.format("%02d", min)
	    		+ " " + strAMPM);	    	
	}
    
	@Override
	protected int getSupportLayoutResourceId()
	{
		// Returns 0 to the base class, while the layout itself comes from setContentView in
		// onCreate.
		return 0;
	}
}
