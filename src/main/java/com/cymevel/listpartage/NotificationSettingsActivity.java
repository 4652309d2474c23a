/*
 * Edits the per-event notification timing for the selected shared list and returns the choices to
 * the caller instead of saving them. onCreate themes the views, then SetupForm loads the selected
 * MEMBER_LIST and shows its name and image. FillSpinners builds one eleven-entry adapter shared by
 * seven spinners, and SetupNotificationSettings positions each spinner from the list's stored
 * string values. Each stored value is used directly as a spinner position, so the order of the
 * labels in FillSpinners is the encoding. Save copies the seven positions back as strings into the
 * launching intent and returns it with RESULT_OK; Cancel finishes without setting a result.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ImageHelper;

import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsActivity extends Activity {

	/**
	 * Null when no list is selected; SetupNotificationSettings then falls back to a new
	 * MEMBER_LIST.
	 */
	private MEMBER_LIST MemberList;
	/**
	 * Copied from MemberList.name in SetupForm and shown as the title.
	 */
	private String ListName;

	private AppThemeHelper m_AppThemeHelper;
	
	private ScrollView scroll_main;
	private LinearLayout layout_top_layer;
	private TextView txtvSave;
	private TextView txtvCancel;
	
	private TextView txtvListTitle;
	
	private TextView txtvNotificationDesc;
	private TextView txtvNotificationSettingsText;
	
	private TextView txtvNotifListItemAdd;
	private TextView txtvNotifListItemMod;
	private TextView txtvNotifListItemDel;
	private TextView txtvNotifListNameMod;
	private TextView txtvNotifListDel;
	private TextView txtvNotifParticipantInv;
	private TextView txtvNotifParticipantAcpt;
	private Spinner spnListItemAdd;
	private Spinner spnListItemMod;
	private Spinner spnListItemDel;
	private Spinner spnListNameMod;
	private Spinner spnListDel;
	private Spinner spnParticipantInv;
	private Spinner spnParticipantAcpt;

	private TextView txtvSaveBottom;
	private TextView txtvCancelBottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_notification_settings);
		
		// Theming must come before SetupForm, because the adapter built in FillSpinners reads
		// m_AppThemeHelper each time it draws a row.
		DefineViewsAndSetTheme();
		
		SetupForm();
	}
	
	
	private void DefineViewsAndSetTheme(){
        
        m_AppThemeHelper = new AppThemeHelper(this);
		
		scroll_main = (ScrollView) findViewById(R.id.scroll_main);
		scroll_main.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		
		layout_top_layer = (LinearLayout) findViewById(R.id.layout_top_layer);
		layout_top_layer.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientNonSelectableBackground());
		
		txtvListTitle = (TextView) findViewById(R.id.txtvListTitle);
		txtvListTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		txtvSave = (TextView) findViewById(R.id.txtvSave);
		txtvSave.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSave.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvCancel = (TextView) findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvNotificationDesc = (TextView) findViewById(R.id.txtvNotificationDesc);
		txtvNotificationDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		txtvNotificationSettingsText = (TextView) findViewById(R.id.txtvNotificationSettingsText);
		txtvNotificationSettingsText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		txtvNotifListItemAdd = (TextView) findViewById(R.id.txtvNotifListItemAdd);
		txtvNotifListItemAdd.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		spnListItemAdd = (Spinner) findViewById(R.id.spnNotifListItemAdd);
		spnListItemAdd.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvNotifListItemMod = (TextView) findViewById(R.id.txtvNotifListItemMod);
		txtvNotifListItemMod.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		spnListItemMod = (Spinner) findViewById(R.id.spnNotifListItemMod);
		spnListItemMod.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvNotifListItemDel = (TextView) findViewById(R.id.txtvNotifListItemDel);
		txtvNotifListItemDel.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		spnListItemDel = (Spinner) findViewById(R.id.spnNotifListItemDel);
		spnListItemDel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvNotifListNameMod = (TextView) findViewById(R.id.txtvNotifListNameMod);
		txtvNotifListNameMod.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		spnListNameMod = (Spinner) findViewById(R.id.spnNotifListNameMod);
		spnListNameMod.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvNotifListDel = (TextView) findViewById(R.id.txtvNotifListDel);
		txtvNotifListDel.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		spnListDel = (Spinner) findViewById(R.id.spnNotifListDel);
		spnListDel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());

		txtvNotifParticipantInv = (TextView) findViewById(R.id.txtvNotifParticipantInv);
		txtvNotifParticipantInv.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		spnParticipantInv = (Spinner) findViewById(R.id.spnNotifParticipantInv);
		spnParticipantInv.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvNotifParticipantAcpt = (TextView) findViewById(R.id.txtvNotifParticipantAcpt);
		txtvNotifParticipantAcpt.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		spnParticipantAcpt = (Spinner) findViewById(R.id.spnNotifParticipantAcpt);
		spnParticipantAcpt.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvSaveBottom = (TextView) findViewById(R.id.txtvSaveBottom);
		txtvSaveBottom.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSaveBottom.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		
		txtvCancelBottom = (TextView) findViewById(R.id.txtvCancelBottom);
		txtvCancelBottom.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancelBottom.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void SetupForm() {
		// May return null, in which case title and image are skipped and SetupNotificationSettings
		// shows the MEMBER_LIST defaults.
		MemberList = MEMBER_LIST.GetSelectedMemberList(this);

		//LIST TITLE AND IMAGE//
		if (MemberList != null) {
			// Finds the same title view that DefineViewsAndSetTheme already styled.
			txtvListTitle = (TextView) findViewById(R.id.txtvListTitle);
			
			ImageView imgvListImage = (ImageView) findViewById(R.id.imgvListItemListImage);
			ImageHelper imageHelper = new ImageHelper();
			// ImageHelper receives the context, the list's image name and the target ImageView.
			imageHelper.fetchDrawableOnThread(this, MemberList.list_image_name, imgvListImage);
			
			ListName = MemberList.name;
			txtvListTitle.setText(ListName);
		}

		FillSpinners();
	}


	/**
	 * Finds the spinners again; these are the same views DefineViewsAndSetTheme bound and styled.
	 */
	private void FillSpinners() {
		spnListItemAdd = (Spinner) findViewById(R.id.spnNotifListItemAdd);
		spnListItemMod = (Spinner) findViewById(R.id.spnNotifListItemMod);
		spnListItemDel = (Spinner) findViewById(R.id.spnNotifListItemDel);
		spnListNameMod = (Spinner) findViewById(R.id.spnNotifListNameMod);
		spnListDel = (Spinner) findViewById(R.id.spnNotifListDel);
		spnParticipantInv = (Spinner) findViewById(R.id.spnNotifParticipantInv);
		spnParticipantAcpt = (Spinner) findViewById(R.id.spnNotifParticipantAcpt);

		// Entries are added in the numbered order of their resource names, 00 to 10, and a spinner
		// position is the stored value. Inserting or reordering an entry therefore changes the
		// meaning of every saved value after it.
		List<String> spinnerArray = new ArrayList<String>();
		
		spinnerArray.add(getString(R.string.notify_change_00_never));
		spinnerArray.add(getString(R.string.notify_change_01_immediately));
		spinnerArray.add(getString(R.string.notify_change_02_quarter_hour));
		spinnerArray.add(getString(R.string.notify_change_03_half_hour));
		spinnerArray.add(getString(R.string.notify_change_04_hour));
		spinnerArray.add(getString(R.string.notify_change_05_daily));
		spinnerArray.add(getString(R.string.notify_change_06_weekly));
		spinnerArray.add(getString(R.string.notify_change_07_monthly));
		spinnerArray.add(getString(R.string.notify_change_08_quarterly));
		spinnerArray.add(getString(R.string.notify_change_09_twice_yearly));
		spinnerArray.add(getString(R.string.notify_change_10_yearly));

		// One adapter serves all seven spinners, so the labels and the row styling are identical
		// for every event type.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview_standard, spinnerArray)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
				// Closed-spinner text uses the light colour to stand out on the dark selector
				// background set on each spinner.
				txtvSpinnerItem.setTextColor(m_AppThemeHelper.LightTextResourceInt);
				return txtvSpinnerItem;
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent)
			{
				// Each open-list row gets dark text, the dropdown selector background and 25
				// pixels of padding on every side.
				TextView txtvSpinnerItem = (TextView) super.getView(position, convertView, parent);
				txtvSpinnerItem.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
				txtvSpinnerItem.setBackgroundDrawable(m_AppThemeHelper.GetSpinnerDropDownSelectorBackground());
				txtvSpinnerItem.setPadding(25, 25, 25, 25);
				return txtvSpinnerItem;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_textview_standard);
		

		spnListItemAdd.setAdapter(adapter);
		spnListItemMod.setAdapter(adapter);
		spnListItemDel.setAdapter(adapter);
		spnListNameMod.setAdapter(adapter);
		spnListDel.setAdapter(adapter);
		spnParticipantInv.setAdapter(adapter);
		spnParticipantAcpt.setAdapter(adapter);

		SetupNotificationSettings();
	}

	private void SetupNotificationSettings() {
		
		//NO SELECTED LIST (A FIRST NEW LIST): A NEW MEMBER_LIST HOLDS THE DEFAULTS
		MEMBER_LIST memberList = (MemberList != null) ? MemberList : new MEMBER_LIST();
		// Each stored string is parsed and used as the position. For example, "3" selects the
		// fourth entry, notify_change_03_half_hour. A value that is not a decimal integer makes
		// Integer.parseInt throw NumberFormatException, which ends onCreate.
		spnListItemAdd.setSelection(Integer.parseInt(memberList.notif_list_item_add));
		spnListItemMod.setSelection(Integer.parseInt(memberList.notif_list_item_mod));
		spnListItemDel.setSelection(Integer.parseInt(memberList.notif_list_item_del));
		spnListNameMod.setSelection(Integer.parseInt(memberList.notif_list_name_mod));
		spnListDel.setSelection(Integer.parseInt(memberList.notif_list_del));
		spnParticipantInv.setSelection(Integer.parseInt(memberList.notif_participant_inv));
		spnParticipantAcpt.setSelection(Integer.parseInt(memberList.notif_participant_acpt));
		
	}

	//TOP/BOTTOM BUTTON CLICKS//
	public void onSaveClick(View v) throws Exception {
		// Reuses the launching intent as the result, so its original extras go back to the caller
		// along with the seven new ones.
		Intent intent = getIntent();
		
		// Positions are sent as strings to match the string fields that SetupNotificationSettings
		// parses. For example, the second entry, immediately, is sent as "1". Nothing is stored
		// here; storing is left to whoever reads these keys.
		intent.putExtra("NotifListItemAdd", String.valueOf(spnListItemAdd.getSelectedItemPosition()));
		intent.putExtra("NotifListItemMod", String.valueOf(spnListItemMod.getSelectedItemPosition()));
		intent.putExtra("NotifListItemDel", String.valueOf(spnListItemDel.getSelectedItemPosition()));
		intent.putExtra("NotifListNameMod", String.valueOf(spnListNameMod.getSelectedItemPosition()));
		intent.putExtra("NotifListDel", String.valueOf(spnListDel.getSelectedItemPosition()));
		intent.putExtra("NotifParticipantInv", String.valueOf(spnParticipantInv.getSelectedItemPosition()));
		intent.putExtra("NotifParticipantAcpt", String.valueOf(spnParticipantAcpt.getSelectedItemPosition()));
		
		setResult(RESULT_OK, intent);
	    finish();
	}

	public void onCancelClick(View v)
	{
	    // Without a setResult call, the caller receives the default RESULT_CANCELED and no extras.
	    finish();
	}
}
