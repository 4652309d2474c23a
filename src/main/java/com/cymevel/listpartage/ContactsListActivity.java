/*
 * Shows the device contacts of one kind, email or phone, for the currently selected member list,
 * and lets the user pick some and return them to the caller. The caller chooses the kind through
 * the "SendMethod" intent extra: "Email" or "MobileText". Every edit in the filter box refills the
 * list through FillContacts. The Select and Cancel buttons are shown only when at least one
 * contact matches. Selections accumulate in the static
 * ContactsListArrayAdapter.ContactsSelectedItem. onSelectClick returns that list as the "Contacts"
 * extra of a RESULT_OK result, then replaces it with an empty one.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ContactsListArrayAdapter;
import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.ImageHelper;

import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ContactsListActivity extends ListActivity {

	private LinearLayout layoutTitleBar;
	private ImageView imgvListItemListImage;
	private TextView txtvListName;
	private TextView txtvPageTtile;
	private TextView txtvOptionalFilter;
	private TextView txtvSelect;
	private TextView txtvCancel;
	private TextView txtvNoContacts;
	private EditText txtFilter;
	private LinearLayout layoutMain;
	private LinearLayout layoutActionBarTop;
	private TextView txtvMemberNickName;
	private ImageView imgvListItemPageIcon;
	private TextView txtvListItemPageIcon;
	/**
	 * The member list chosen elsewhere; its name and image fill the title bar.
	 */
	private MEMBER_LIST MemberList;
	private MEMBER Member; // The logged on member
	/**
	 * Final reference to this activity, used from the anonymous Runnable and TextWatcher classes.
	 */
	final Activity CurrentActivity = this;
	private AppThemeHelper m_AppThemeHelper;
	private AlertDialogHelper alertDialogHelper;	
	/**
	 * The default is overwritten in onCreate by whatever the launching intent carries.
	 */
	public String SendMethod = "Email";
	
// ---------------------------------------------------------------
// ON CREATE 
// ---------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contacts_list);

		DefineViewsAndSetTheme();

		// Read after the views are set up but before FillContacts, which branches on this value.
		SendMethod = getIntent().getStringExtra("SendMethod");

		Member = MEMBER.GetCurrentMember(CurrentActivity);
		MemberList = MEMBER_LIST.GetSelectedMemberList(CurrentActivity);
		txtvListName.setText(MemberList.name);

		// ---------------------------------------
		// Add filtering of the list
		// ---------------------------------------		
		txtFilter.addTextChangedListener(new TextWatcher() {
			// Each edit reloads the list with the trimmed filter text. For example, typing " jo "
			// queries with "jo".
			public void afterTextChanged(Editable s) {
				FillContacts(txtFilter.getText().toString().trim());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { 	
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// Hands the list's image name and the title-bar image view to ImageHelper, which fills the
		// view.
		ImageHelper imageHelper = new ImageHelper();
		imageHelper.fetchDrawableOnThread(CurrentActivity,
				MemberList.list_image_name, imgvListItemListImage);

		txtvMemberNickName.setText(Member.login_name);

		// Any value other than "Email" gets the phone contacts title.
		if (SendMethod.equals("Email"))
			txtvPageTtile.setText(getString(R.string.email_contacts));
		else
			txtvPageTtile.setText(getString(R.string.phone_contacts));

		// An empty filter gives the initial, unfiltered list.
		FillContacts("");
	}

// ---------------------------------------------------------------
// DEFINE VIEWS AND SET THEME
// ---------------------------------------------------------------
	@SuppressWarnings("deprecation")
	private void DefineViewsAndSetTheme() {
		m_AppThemeHelper = new AppThemeHelper(ContactsListActivity.this);

		layoutMain = (LinearLayout) this.findViewById(R.id.layoutMain);
		layoutMain.setBackgroundDrawable(m_AppThemeHelper
				.GetMainPageGradientBackground());

		layoutActionBarTop = (LinearLayout) this
				.findViewById(R.id.layoutActionBarTop);
		layoutActionBarTop.setBackgroundDrawable(m_AppThemeHelper
				.GetActionBarTopGradientBackground());

		imgvListItemPageIcon = (ImageView) findViewById(R.id.imgvListItemPageIcon);
		imgvListItemPageIcon.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorNoneToDarkBackground());

		txtvListItemPageIcon = (TextView) this
				.findViewById(R.id.txtvListItemPageIcon);
		txtvListItemPageIcon.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvListItemPageIcon.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorNoneToDarkBackground());

		txtvMemberNickName = (TextView) this
				.findViewById(R.id.txtvMemberNickName);
		txtvMemberNickName.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		layoutTitleBar = (LinearLayout) this.findViewById(R.id.layoutTitleBar);
		layoutTitleBar.setBackgroundDrawable(m_AppThemeHelper
				.GetTopMenuBarDarkGradientBackground());

		imgvListItemListImage = (ImageView) this
				.findViewById(R.id.imgvListItemListImage);

		txtvListName = (TextView) this.findViewById(R.id.txtvListName);
		txtvListName.setTextColor(m_AppThemeHelper.LightTextResourceInt);

		txtvPageTtile = (TextView) this.findViewById(R.id.txtvPageTtile);
		txtvPageTtile.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		txtvNoContacts = (TextView) this.findViewById(R.id.txtvNoContacts);
		txtvNoContacts.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		txtvSelect = (TextView) this.findViewById(R.id.txtvSelect);
		txtvSelect.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSelect
				.setBackgroundDrawable(m_AppThemeHelper
						.GetViewSelectorDarkToLightBackground());

		txtvCancel = (TextView) this.findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel
				.setBackgroundDrawable(m_AppThemeHelper
						.GetViewSelectorDarkToLightBackground());

		txtvOptionalFilter = (TextView) this.findViewById(R.id.txtvOptionalFilter);
		txtvOptionalFilter.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		txtFilter = (EditText) this.findViewById(R.id.txtFilter);
		txtFilter.setTextColor(m_AppThemeHelper.DarkResourceInt);
	}

	private void FillContacts(final String strFilterText)
	{
        // Called from onCreate and from the TextWatcher, which are both on the UI thread, so
        // runOnUiThread runs the block immediately rather than posting it.
        CurrentActivity.runOnUiThread(new Runnable() {
            public void run() {

				ArrayList<String[]> lstContacts = null;
				// "Email" loads email contacts with the adapter flag true, and "MobileText" loads
				// mobile contacts with the flag false. A new adapter replaces the old one on every
				// refill.
				if (SendMethod.equals("Email"))
				{
					lstContacts = DataLogicHelper.GetUserEmailContacts(CurrentActivity, strFilterText);
					setListAdapter(new ContactsListArrayAdapter(CurrentActivity, lstContacts, true));
				} else if (SendMethod.equals("MobileText"))
				{
					lstContacts = DataLogicHelper.GetUserMobileContacts(CurrentActivity, strFilterText);
					setListAdapter(new ContactsListArrayAdapter(CurrentActivity, lstContacts, false));
				}
				// The number of matching contacts decides which controls are visible.
				SetButtonsVisibility(lstContacts.size());
			}
		});
	}

	/**
	 * With a count of 3, Select and Cancel appear and the empty message hides. With 0, only the
	 * "no contacts" text is shown, so there is nothing to select.
	 */
	private void SetButtonsVisibility( int intContactsCount) {
		if (intContactsCount > 0) {
			txtvSelect.setVisibility(View.VISIBLE);
			txtvCancel.setVisibility(View.VISIBLE);
			txtvNoContacts.setVisibility(View.GONE);
		} else {
			txtvSelect.setVisibility(View.GONE);
			txtvCancel.setVisibility(View.GONE);
			txtvNoContacts.setVisibility(View.VISIBLE);
		}
	}

// ---------------------------------------
// BEGIN CLICK EVENTS
// ---------------------------------------

	public void onSelectClick(View v) {
		// The wait dialog is created here on the UI thread, before the worker thread that
		// dismisses it starts.
		alertDialogHelper = new AlertDialogHelper( this, getString(R.string.please_wait), getString(R.string.retrieving_contacts), false);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// -----------------------------------------------------
				// SET THE CREATED RESULT (SO CAN ONACTIVITYTRESULT HAPPEN)
				// -----------------------------------------------------
				Intent returnIntent = new Intent();
				// The intent holds a reference to the current static list. Assigning a new list
				// afterward, rather than clearing this one, keeps the returned contacts intact
				// while later selections start from empty.
				returnIntent.putStringArrayListExtra("Contacts", ContactsListArrayAdapter.ContactsSelectedItem);
				setResult(RESULT_OK, returnIntent);
				// Resets the static list that was just returned.
				ContactsListArrayAdapter.ContactsSelectedItem = new ArrayList<String>();

				// Dismisses the dialog before finishing, so it does not outlive the activity.
				alertDialogHelper.Dismiss();
				finish();
			}
		});
		thread.start();
	}
		
	/**
	 * Finishes without calling setResult, so the caller gets the default canceled result and no
	 * contacts.
	 */
	public void onCancelClick(View v) {
		finish();
	}

// ---------------------------------------
// END CLICK EVENTS
// ---------------------------------------

}
