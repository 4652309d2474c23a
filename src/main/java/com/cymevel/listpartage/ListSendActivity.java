/*
 * Sends the currently selected member list to recipients, either by e-mail or by text message.
 * onCreate inflates the layout and themes the views, then SetupForm loads the selected list, shows
 * its title and image, sets the radio choice and rebuilds the connection list through
 * ResetMemberConnections. Recipients come from two places: connections ticked in the
 * ConnectionArrayAdapter, and comma-separated entries in txtRecipients, which the contacts picker
 * can also fill through onActivityResult. onSendClick checks the typed entries, then either sends
 * e-mails or offers two text options: split messages sent to one recipient at a time on a
 * background thread, or a hand-off to the messaging app. SelectedMemberList, MemberConnections and
 * SelectedMemberConnection are static, so all instances of this activity share them.
 */
package com.cymevel.listpartage;

import com.mobeta.android.dslv.DragSortListView;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ConnectionArrayAdapter;
import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.MessageHelper;

import ZENNOVIO.EMAIL_SEND;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

public class ListSendActivity  extends ListActivity  {

	/**
	 * Static, so it is shared by every instance of the class; it is replaced on each SetupForm
	 * call with the list from MEMBER_LIST.GetSelectedMemberList.
	 */
	private static MEMBER_LIST SelectedMemberList;
	/**
	 * Set to this in SetupForm and used as the context by the dialogs and background threads in
	 * onSendClick.
	 */
	private Activity CurrentActivity;
	/**
	 * Builder for the text-message choice dialog; ContextMenuAlertDialog below holds the shown
	 * dialog, which is assigned only when show() returns and is dismissed by both option
	 * listeners.
	 */
	private AlertDialog.Builder ContextMenuDialog;
	private AlertDialog ContextMenuAlertDialog;

	/**
	 * Rebuilt by every ResetMemberConnections call; onCreateContextMenu indexes it with the row
	 * position, so it relies on the adapter showing rows in this list's order.
	 */
	private static List<MEMBER> MemberConnections;	
	/**
	 * Set by a long-press in onCreateContextMenu and read by ProcessRemoveConnection for the
	 * dialog title.
	 */
	private static MEMBER SelectedMemberConnection;

	private AppThemeHelper m_AppThemeHelper;
	private ConnectionArrayAdapter m_ArrayAdapter;
	private DragSortListView dslv;

	private ScrollView scrollMain;
	private LinearLayout lnr_actionBarTop;
	private ImageView imgvActionBarAppIcon;	
	private TextView txtvActionBarAppIcon;	
	private LinearLayout main_title_sub_default;
	private TextView txtvListTitle;	

	private TextView txtvSend;
	private TextView txtvCancel;
	private RadioButton rdoEmail;
	private RadioButton rdoTextMessage;	

	private TextView txtvSendText;
	private TextView txtvAdditionalRecipients;
	private TextView txtvSeperateComma;
	private EditText txtRecipients;
	private ImageView imgvContacts;
	private TextView txtvOptionalTextHeader;
	private EditText txtOptionalText;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_send);

		// Views must be looked up before SetupForm, which reads txtvListTitle, the radios and
		// txtRecipients; the form starts in e-mail mode.
		DefineViewsAndSetTheme();
		SetupForm(MEMBER_LIST.ListSendMethod.Email);		
	}

	/**
	 * Looks up each view and applies colours and backgrounds from AppThemeHelper; until this runs,
	 * the view fields are null.
	 */
	private void DefineViewsAndSetTheme(){ 

		m_AppThemeHelper = new AppThemeHelper(this);

		scrollMain = (ScrollView) this.findViewById(R.id.scrollMain);
		scrollMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		lnr_actionBarTop = (LinearLayout) findViewById(R.id.lnr_actionBarTop); 
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
		imgvActionBarAppIcon = (ImageView)findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		txtvActionBarAppIcon = (TextView)findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		main_title_sub_default = (LinearLayout)findViewById(R.id.main_title_sub_default);  
		main_title_sub_default.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());
		txtvListTitle = (TextView)findViewById(R.id.txtvListTitle);
		txtvListTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);

		txtvSend = (TextView)findViewById(R.id.txtvSend);
		txtvSend.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSend.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvCancel = (TextView)findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		rdoEmail = (RadioButton)findViewById(R.id.rdoEmail);
		rdoEmail.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		rdoTextMessage = (RadioButton)findViewById(R.id.rdoTextMessage);
		rdoTextMessage.setTextColor(m_AppThemeHelper.DarkTextResourceInt);


		// The cast requires the layout's list view to be a DragSortListView, otherwise this throws
		// ClassCastException.
		dslv = (DragSortListView) getListView();

		txtvSendText = (TextView)findViewById(R.id.txtvSendText);
		txtvSendText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvAdditionalRecipients = (TextView)findViewById(R.id.txtvAdditionalRecipients);
		txtvAdditionalRecipients.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvSeperateComma = (TextView)findViewById(R.id.txtvSeperateComma);
		txtvSeperateComma.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtRecipients = (EditText)findViewById(R.id.txtRecipients);
		txtRecipients.setTextColor(m_AppThemeHelper.DarkResourceInt);
		imgvContacts = (ImageView)findViewById(R.id.imgvContacts);
		imgvContacts.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedNoBackground());
		imgvContacts.setColorFilter(m_AppThemeHelper.DarkResourceInt);
		txtvOptionalTextHeader = (TextView)findViewById(R.id.txtvOptionalTextHeader);
		txtvOptionalTextHeader.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtOptionalText = (EditText)findViewById(R.id.txtOptionalText);


	}

	/**
	 * Only two outcomes: anything other than a checked e-mail radio counts as MobileText,
	 * including neither radio being checked.
	 */
	private MEMBER_LIST.ListSendMethod GetSelectedSendMethod(){

		return (rdoEmail.isChecked()) ? MEMBER_LIST.ListSendMethod.Email : MEMBER_LIST.ListSendMethod.MobileText; 
	}

	/**
	 * Any other method value leaves both radios as they are.
	 */
	private void SetSelectedSendMethod(MEMBER_LIST.ListSendMethod sendMethod){

		if(sendMethod.equals(MEMBER_LIST.ListSendMethod.Email))
			rdoEmail.setChecked(true);
		else if(sendMethod.equals(MEMBER_LIST.ListSendMethod.MobileText))
			rdoTextMessage.setChecked(true);
	}

	/**
	 * Resets the whole form, so a radio switch discards typed recipients and contact picks; the
	 * optional text field is left as it is.
	 */
	private void SetupForm(MEMBER_LIST.ListSendMethod sendMethod){


		CurrentActivity = this;
		SelectedMemberList = MEMBER_LIST.GetSelectedMemberList(ListSendActivity.this);
		txtvListTitle.setText(SelectedMemberList.name);
		ImageView imgvListImage = (ImageView) findViewById(R.id.imgvListItemListImage);
		ImageHelper imageHelper = new ImageHelper();
		imageHelper.fetchDrawableOnThread(CurrentActivity, SelectedMemberList.list_image_name, imgvListImage);
		SetSelectedSendMethod(sendMethod);
		// Must follow SetSelectedSendMethod, because ResetMemberConnections reads the radios to
		// tell the adapter which channel is in use.
		ResetMemberConnections(null);
		txtRecipients.setText("");

	}


	/**
	 * Reloads the current member's connections, replaces the list adapter with a new one given the
	 * list's member, the preselected contact strings (null for none) and e-mail/text flags, then
	 * passes the list view to DataLogicHelper.setListViewDynamicHeight; a new adapter means
	 * earlier ticks are lost.
	 */
	private void  ResetMemberConnections(List<String> lstSelectedConnections){


		MemberConnections = MEMBER.GetMemberAndConnections(ListSendActivity.this, MEMBER.GetCurrentMember(ListSendActivity.this));
		m_ArrayAdapter = new ConnectionArrayAdapter(ListSendActivity.this, MemberConnections, SelectedMemberList.Member(ListSendActivity.this), lstSelectedConnections, true, (GetSelectedSendMethod() == MEMBER_LIST.ListSendMethod.Email), (GetSelectedSendMethod() == MEMBER_LIST.ListSendMethod.MobileText));
		setListAdapter(m_ArrayAdapter);
		DataLogicHelper.setListViewDynamicHeight(dslv);

		// Only set when there are no connections; otherwise the heading keeps whatever text it
		// already has.
		if(MemberConnections.size() ==0)
			txtvAdditionalRecipients.setText(getString(R.string.emails_to_send_to));
		
	}	

	/**
	 * Empty override, so tapping a row triggers nothing at the activity level.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	/**
	 * Asks for confirmation; on "yes" the connection list is reloaded with no preselected
	 * contacts, and "cancel" only closes the dialog.
	 */
	private void ProcessRemoveConnection(){

		AlertDialog.Builder alert = MessageHelper.ShowContinueCancelQuestion(this,getString(R.string.remove)+ " "+SelectedMemberConnection.GetLoginIfBlankThenFirstPartofEmail() +"?", getString(R.string.are_you_sure_remove_connection),null);

		alert.setPositiveButton(getString(R.string.yes_remove), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ResetMemberConnections(null);
					}
				});

		alert.setNegativeButton(getString(R.string.cancel_caps), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alert.show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);


		// Cast holds for menus opened from this list; info.position is used directly as an index
		// into MemberConnections.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		SelectedMemberConnection = MemberConnections.get(info.position);
		String connectionLogin = SelectedMemberConnection.GetLoginIfBlankThenFirstPartofEmail();


		menu.setHeaderTitle(connectionLogin);
		// The item id is the view id; onContextItemSelected matches on the title instead, so both
		// must use the same remove_connection string.
		menu.add(0, v.getId(), 0, getString(R.string.remove_connection));

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean blnFoundItem = false;

		// Returning false for other titles lets Android pass the item on to other handlers.
		if (item.getTitle().toString().equals(getString(R.string.remove_connection))){
			blnFoundItem = true;
			ProcessRemoveConnection();
		}

		return blnFoundItem;
	}

	public void onContactsClick(View v) {

		Intent contactsListIntent = new Intent(ListSendActivity.this, ContactsListActivity.class);
		// The method goes as the enum's toString() text; request code 1 is the only case handled
		// in onActivityResult.
		contactsListIntent.putExtra("SendMethod", GetSelectedSendMethod().toString()); 
		startActivityForResult(contactsListIntent, 1);       
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case (1):
			if (resultCode == Activity.RESULT_OK) {
				List<String> strArrSelectedContacts = null;
				// Without the "Contacts" extra, null is passed on, so no contacts are preselected.
				if (data.hasExtra("Contacts")){
					strArrSelectedContacts = data.getExtras().getStringArrayList("Contacts");
				}
				ResetMemberConnections(strArrSelectedContacts);
				// A picked contact that no connection matches (by e-mail, or by phone number for a
				// text message) is added to the typed recipients.
				for(String strContact: m_ArrayAdapter.UnmatchedContacts)
					txtRecipients.append((txtRecipients.getText().toString().trim().equals("") ? "" : ",") + strContact);
			}
			break;
		}
	}

	/**
	 * Both radio handlers call SetupForm, which rebuilds the list and clears typed recipients.
	 */
	public void onRadioEmailClick(View v) {
		SetupForm(MEMBER_LIST.ListSendMethod.Email);
	}
	public void onRadioMobileTextClick(View v) {
		SetupForm(MEMBER_LIST.ListSendMethod.MobileText);
	}

	public void onCancelClick(View v) {
		finish();
	}

	public void onActionBarAppIconClick(View v) {
		finish();
	}


	@SuppressLint("InflateParams") public void onSendClick(View v) throws Exception {

		final List<MEMBER> selectedConnections = m_ArrayAdapter.SelectedMemberConnections;
		final List<String> selectedRecipients = new ArrayList<String>();

		// A null selection leaves only the typed recipients.
		if(selectedConnections != null){
			for(MEMBER memberConnection: selectedConnections){

				if(GetSelectedSendMethod().equals(MEMBER_LIST.ListSendMethod.MobileText))
					selectedRecipients.add(memberConnection.phone_number);
				else
					selectedRecipients.add(memberConnection.email_address);
			}
		}


		Boolean blnInfoValid = true;

		if(!txtRecipients.getText().toString().trim().equals("")){

			String[] strArrRecipients = txtRecipients.getText().toString().split(",");
			// On failure RecipientInfoValid has already shown its own message, so nothing is sent.
			if(RecipientInfoValid(strArrRecipients)){
				for(String strEmail: strArrRecipients){
					if(!strEmail.trim().equals(""))
						selectedRecipients.add(strEmail.trim());
				}
			}
			else
				blnInfoValid = false; 

		}

		if(blnInfoValid){
			// An empty recipient list, with no ticks and nothing typed, ends in the "nobody"
			// message.
			if(selectedRecipients.size() > 0){
				if(GetSelectedSendMethod().equals(MEMBER_LIST.ListSendMethod.MobileText)){

					// The list text, with the optional text, as separate message parts; their
					// count is shown to the user and each part is sent to every recipient.
					final List<String> lstSMS160Split = MEMBER_LIST.GetListForSMS160Split(CurrentActivity, SelectedMemberList, txtOptionalText.getText().toString());

					LayoutInflater inflater = CurrentActivity.getLayoutInflater();
					// Null root because the view goes into a dialog; this is what the
					// InflateParams suppression covers.
					View dialoglayout = inflater.inflate(R.layout.list_send_context_menu, null, false);

					ContextMenuDialog = MessageHelper.ShowContinueCancelQuestion(CurrentActivity, SelectedMemberList.name, "", "");
					ContextMenuDialog.setView(dialoglayout);

					ScrollView scrollViewSubMain = (ScrollView) dialoglayout.findViewById(R.id.scrollViewSubMain);
					scrollViewSubMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
					TextView txtvOptionMulti = (TextView) dialoglayout.findViewById(R.id.txtvOptionMulti);
					txtvOptionMulti.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
					txtvOptionMulti.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorLightToMidBackground());

					// Singular wording for zero or one part, plural otherwise; for example, 3
					// parts gives send_list_via_multi_1, then "3", then send_list_via_multi_2.
					if (lstSMS160Split.size() <= 1)
						txtvOptionMulti.setText(getString(R.string.send_list_via_multi_1)+" " + String.valueOf(lstSMS160Split.size()) + " " + getString(R.string.text_message));
					else
						txtvOptionMulti.setText(getString(R.string.send_list_via_multi_1)+" " + String.valueOf(lstSMS160Split.size()) + " " + getString(R.string.send_list_via_multi_2));

					txtvOptionMulti.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// Safe to read here because ContextMenuAlertDialog is assigned when
							// the dialog is shown, before any option can be tapped.
							ContextMenuAlertDialog.dismiss();

							final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(CurrentActivity, getString(R.string.please_wait), getString(R.string.processing), false);

							// Runs off the UI thread because of the one-second sleep after each
							// recipient, so five recipients take at least five seconds; UI updates
							// go through runOnUiThread.
							Thread thread = new Thread() { 
								public void run() { 

									boolean blnErrorOccured = false;

									for (String strRecipient : selectedRecipients) {

										try {									
											DataLogicHelper.SendSMSlist(strRecipient,lstSMS160Split);	
										}
										catch(Exception e){

											// A failure shows one message naming that recipient
											// and dismisses the wait dialog early; the loop still
											// goes on to the next recipient.
											final String strFailedRecipient = strRecipient;
											CurrentActivity.runOnUiThread(new Runnable() {
												public void run() {
													try {
														alertDialogHelper.Dismiss();
														MessageHelper.ShowNeutralValidation(CurrentActivity, "", getString(R.string.text_message)+ " (" + strFailedRecipient + ") "+ getString(R.string.failed));
													}
													catch(Exception e){}
												}
											});
											// Local to run and written only on this thread; it
											// decides the final toast.
											blnErrorOccured = true;
										}

										try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
									}

									// The wait dialog stays until every recipient was tried.
									CurrentActivity.runOnUiThread(new Runnable() {
										public void run() {
											alertDialogHelper.Dismiss();
										}
									});

									// The toast and finish() happen only if no send failed; any
									// failure keeps the screen open.
									if(!blnErrorOccured){
										CurrentActivity.runOnUiThread(new Runnable() {
											public void run() {

												Toast.makeText(CurrentActivity , getString(R.string.list_sent), Toast.LENGTH_SHORT).show();

												finish();
											}
										});}   


								}

							};thread.start();
						}
					});

					TextView txtvOptionSmsApp = (TextView) dialoglayout.findViewById(R.id.txtvOptionSmsApp);
					txtvOptionSmsApp.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
					txtvOptionSmsApp.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorLightToMidBackground());
					txtvOptionSmsApp.setText(getString(R.string.send_list_via_app));
					txtvOptionSmsApp.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ContextMenuAlertDialog.dismiss();

							final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(CurrentActivity, getString(R.string.please_wait), getString(R.string.processing), false);

							// The new thread only posts back to the UI thread, so SendMMSviaApp
							// and the list building run on the UI thread.
							Thread thread = new Thread() { 
								public void run() { 
									CurrentActivity.runOnUiThread(new Runnable() {
										public void run() {

											// Recipients are joined with semicolons, for example
											// ["111","222"] becomes "111;222".
											String strRecipientsText = Joiner.on(";").join(selectedRecipients);

											// A false result shows a message and keeps the screen;
											// true closes it. The wait dialog is dismissed in both
											// cases.
											if(!DataLogicHelper.SendMMSviaApp(CurrentActivity, strRecipientsText, MEMBER_LIST.GetListForSMS(CurrentActivity, SelectedMemberList, txtOptionalText.getText().toString())))
												MessageHelper.ShowNeutralValidation(CurrentActivity, getString(R.string.this_action_cannot_connection),"");
											else
												finish();

											alertDialogHelper.Dismiss();											

										}
									});}     
							};thread.start();
						}
					});

					ContextMenuDialog.setNegativeButton(CurrentActivity.getString(R.string.cancel_caps), 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					// show() returns the dialog, which is kept so the option listeners can dismiss
					// it.
					ContextMenuAlertDialog = ContextMenuDialog.show();

				}
				else{	

					final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(ListSendActivity.this, getString(R.string.please_wait), getString(R.string.processing), false);

					// All sending is posted back to the UI thread; finish() below runs right after
					// start(), so the screen closes while the posted sends are still queued and
					// hold references to CurrentActivity and txtOptionalText.
					new Thread() { 
						public void run() { 
							CurrentActivity.runOnUiThread(new Runnable() {
								public void run() {

									// One SendList call per recipient, each with the same optional
									// text and device ID.
									for (String strRecipient : selectedRecipients)
										EMAIL_SEND.SendList(CurrentActivity, SelectedMemberList, strRecipient, txtOptionalText.getText().toString(), DataLogicHelper.GetDeviceID(CurrentActivity));
									alertDialogHelper.Dismiss();
									Toast.makeText(CurrentActivity , getString(R.string.list_sent), Toast.LENGTH_SHORT).show();
								}
							});}        
					}.start();

					finish();
				}
			}
			else if(blnInfoValid)
				MessageHelper.ShowNeutralValidation(this, getString(R.string.nobody_q), getString(R.string.you_did_not_select_anyone));
		}

	}

	private Boolean RecipientInfoValid(String[] strRecipients){
		for(String strRecipient: strRecipients){
			if(!strRecipient.trim().equals("")){
				if(GetSelectedSendMethod().equals(MEMBER_LIST.ListSendMethod.MobileText)){
					if(!DataLogicHelper.IsValidPhoneNumber(strRecipient.trim())){
						MessageHelper.ShowNeutralValidation(this, getString(R.string.invalid_phone_number),getString(R.string.phone_number) +" '" + strRecipient.trim() + "' "+getString(R.string.is_not_valid_correct));
						return false;
					}
				}
				else{
					if(!DataLogicHelper.IsValidEmailAddress(strRecipient.trim())){
						MessageHelper.ShowNeutralValidation(this, getString(R.string.invalid_email_address),getString(R.string.email_address)+" '" + strRecipient.trim() + "' "+getString(R.string.is_not_valid_correct));
						return false;
					}
				}
			}
		}

		return true;
	}
}
