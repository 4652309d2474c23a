/*
 * Lets the member choose how list notifications reach them and whether those notifications play a
 * sound or vibrate. onCreate loads the current MEMBER and themes the views.
 * SetSelectedNotificationMedium then maps the member's stored option string onto one of five radio
 * buttons and fills the sound and vibrate checkboxes from PreferencesHelper. The sound checkbox,
 * the vibrate checkbox and the ringtone picker write their preferences at once, so Cancel discards
 * only the radio choice. Save writes the chosen option back through MEMBER.Update and closes the
 * screen. The picker round trip depends on request code 10000 matching in onSoundSelectionClick
 * and onActivityResult.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.MEMBER;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class NotificationMediumActivity extends Activity
{
	/**
	 * Loaded once in onCreate; onSaveClick changes its list_notification_option before handing it
	 * to MEMBER.Update.
	 */
	MEMBER Member;
	private AppThemeHelper m_AppThemeHelper;
	
	private ScrollView scrollvMain;
	private TextView txtvPageTitle;
	
	private TextView txtvSave;
	private TextView txtvCancel;

	private RadioButton rdoEmail;
	private RadioButton rdoDevice;
	private RadioButton rdoDeviceEmail;
	private RadioButton rdoSms;
	private RadioButton rdoSmsEmail;
	private CheckBox chkPlaySound;
	TextView txtvSoundSelection;
	private CheckBox chkVibrate;
	private TextView txtvSaveBottom;
	private TextView txtvCancelBottom;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Member = MEMBER.GetCurrentMember(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification_medium);

		// Views must be bound before SetSelectedNotificationMedium, which reads and checks them.
		DefineViewsAndSetTheme();
		SetSelectedNotificationMedium();
	}



	@Override
    public void onResume() {
        super.onResume();
        
		// Binds the views again and builds a new AppThemeHelper, so styling is recomputed on each
		// resume; checked states stay because the same views are found again.
		DefineViewsAndSetTheme();
    }


    private void DefineViewsAndSetTheme()
	{
		m_AppThemeHelper = new AppThemeHelper(this);

		scrollvMain = (ScrollView) findViewById(R.id.scrollvMain);
		scrollvMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		
		txtvPageTitle = (TextView) findViewById(R.id.txtvPageTitle);
		txtvPageTitle.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientNonSelectableBackground());
		txtvPageTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		txtvSave = (TextView) findViewById(R.id.txtvSave);
		txtvSave.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvSave.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		txtvCancel = (TextView) findViewById(R.id.txtvCancel);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);

		rdoEmail = (RadioButton) findViewById(R.id.rdoEmail);
		rdoEmail.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		rdoEmail.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		
		rdoDevice = (RadioButton) findViewById(R.id.rdoDevice);
		rdoDevice.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		rdoDevice.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		
		rdoDeviceEmail = (RadioButton) findViewById(R.id.rdoDeviceEmail);
		rdoDeviceEmail.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		rdoDeviceEmail.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		
		rdoSms = (RadioButton) findViewById(R.id.rdoSms);
		rdoSms.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		rdoSmsEmail = (RadioButton) findViewById(R.id.rdoSmsEmail);
		rdoSmsEmail.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		
		chkPlaySound = (CheckBox) findViewById(R.id.chkPlaySound);
		chkPlaySound.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		chkPlaySound.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		
		txtvSoundSelection = (TextView)findViewById(R.id.txtvSoundSelection);
		txtvSoundSelection.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvSoundSelection.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());

		chkVibrate = (CheckBox) findViewById(R.id.chkVibrate);
		chkVibrate.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		chkVibrate.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorMidLightMidToDarkBackground());
		
		txtvSaveBottom = (TextView) findViewById(R.id.txtvSaveBottom);
		txtvSaveBottom.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvSaveBottom.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		txtvCancelBottom = (TextView) findViewById(R.id.txtvCancelBottom);
		txtvCancelBottom.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());
		txtvCancelBottom.setTextColor(m_AppThemeHelper.LightTextResourceInt);

	}

	
	/**
	 * The label shows only while sound is on. It starts as the default-notification text, and when
	 * the stored URI string is non-empty the overload replaces it with that ringtone's title.
	 */
	private void SetSoundSelectionView() {
		if (chkPlaySound.isChecked()) {

			String notificationToneUriString = PreferencesHelper.GetNotificationSoundUri(this);

			txtvSoundSelection.setText("~ " + getString(R.string.default_notification));
			if (!notificationToneUriString.equals("")) {
				Uri NotificationUri = Uri.parse(notificationToneUriString);
				if (NotificationUri != null) {
					SetSoundSelectionView(NotificationUri);
				}
			}
			txtvSoundSelection.setVisibility(View.VISIBLE);
		}
		else {
			txtvSoundSelection.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets to the default label before the lookup, so a null URI or one RingtoneManager cannot
	 * resolve still shows the default text rather than an earlier title. It serves both the stored
	 * URI and the picker result.
	 */
	private void SetSoundSelectionView(Uri uri) {
		if (chkPlaySound.isChecked()) {
			txtvSoundSelection.setText("~ " + getString(R.string.default_notification));
			if (uri != null) {

				Ringtone NotificationTone = RingtoneManager.getRingtone(this, uri);
				if (NotificationTone != null) {
					txtvSoundSelection.setText(NotificationTone.getTitle(this));
				}
			}
			txtvSoundSelection.setVisibility(View.VISIBLE);
		}
		else {
			txtvSoundSelection.setVisibility(View.GONE);
		}
	}

	/**
	 * All five radios are cleared first, so at most one ends up checked; an option outside "0" to
	 * "4" leaves every radio unchecked.
	 */
	private void SetSelectedNotificationMedium() {
		rdoEmail.setChecked(false);
		rdoDevice.setChecked(false);
		rdoDeviceEmail.setChecked(false);
		rdoSms.setChecked(false);
		rdoSmsEmail.setChecked(false);
		if (Member.list_notification_option.equals("0")) { rdoEmail.setChecked(true); }
		else if (Member.list_notification_option.equals("1")) { rdoDevice.setChecked(true); }
		else if (Member.list_notification_option.equals("2")) { rdoDeviceEmail.setChecked(true); }
		else if (Member.list_notification_option.equals("3")) { rdoSms.setChecked(true); }
		else if (Member.list_notification_option.equals("4")) { rdoSmsEmail.setChecked(true); }
		
		chkPlaySound.setChecked(PreferencesHelper.IsPlayingNotificationSound(this));
		chkVibrate.setChecked(PreferencesHelper.IsPlayingNotificationVibrate(this));
		
		SetSoundSelectionView();
	}

	private int GetSelectedNotificationMedium() {
		
		// Fallback when no radio is checked. For example, a stored option of "7" checks nothing on
		// load, so saving writes "2".
		int intNotificationOption = 2;
		
		if (rdoEmail.isChecked()) { intNotificationOption = 0; }
		else if (rdoDevice.isChecked()) { intNotificationOption = 1; }
		else if (rdoDeviceEmail.isChecked()) { intNotificationOption = 2; }
		else if (rdoSms.isChecked()) { intNotificationOption = 3; }
		else if (rdoSmsEmail.isChecked()) { intNotificationOption = 4; }
		
		return intNotificationOption;
	}
	
	
	public void onSoundSelectionClick(View v)
	{
		// Opens the system ringtone picker limited to notification tones, with the stored sound
		// preselected; the answer comes back through onActivityResult.
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.app_name));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(PreferencesHelper.GetNotificationSoundUri(this)));
		startActivityForResult(intent, 10000);
	}
	
	public void onPlaySoundCheckChanged(View view)
	{
		CheckBox chk = (CheckBox) view;
		
		// Persisted immediately, independent of Save and Cancel.
		PreferencesHelper.SetPlayingNotificationSound(this, chk.isChecked());
		
		SetSoundSelectionView();
	}

	public void onVibrateCheckChanged(View view)
	{
		CheckBox chk = (CheckBox) view;
		
		// Also persisted immediately; onSaveClick writes the same checkbox value again.
		PreferencesHelper.SetPlayingNotificationVibrate(this, chk.isChecked());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A cancelled picker leaves the stored URI and the label unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 10000)
		{
			Uri NotificationToneURI = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			
			// A null picked URI is stored as an empty string, which SetSoundSelectionView shows as
			// the default sound.
			if (NotificationToneURI != null) {
				PreferencesHelper.SetNotificationSoundUri(this, NotificationToneURI.toString());
			}
			else {
				PreferencesHelper.SetNotificationSoundUri(this, "");
			}

			SetSoundSelectionView(NotificationToneURI);

		}
	}

	
	
//TOP/BOTTOM BUTTON CLICKS//
	public void onSaveClick(View v) throws Exception {
		PreferencesHelper.SetPlayingNotificationVibrate(this, chkVibrate.isChecked());
		
		// Radio order maps to the strings "0" to "4", the same mapping
		// SetSelectedNotificationMedium reads.
		Member.list_notification_option = String.valueOf(GetSelectedNotificationMedium());
		
		// Only the medium option goes through MEMBER.Update; the sound and vibrate settings live
		// in PreferencesHelper.
		MEMBER.Update(this, Member, true);
		Toast.makeText(this, R.string.updates_saved, Toast.LENGTH_SHORT).show();
		
	    finish();
	}

	public void onCancelClick(View v)
	{
	    // Member is left unchanged, but the sound, vibrate and tone choices already written to
	    // PreferencesHelper stay saved.
	    finish();
	}

}
