/*
 * Provides a contact form that sends the user's message by email. DefineViewsAndSetTheme colors
 * the layout from AppThemeHelper once, at creation. onSendClick joins the labels of the checked
 * topic boxes into a subject line. It refuses to send a blank message; otherwise it hands the
 * subject and text to EMAIL_SEND and shows a confirmation through MessageHelper. Cancel and the
 * action bar icon both just finish the activity.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.MessageHelper;

import ZENNOVIO.EMAIL_SEND;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ContactUsActivity extends Activity {

	private LinearLayout layoutTitleBar;
	private TextView txtvContactUs;
	private ImageView imgvContactUsImage;
	private TextView txtvSend;
	private TextView txtvCancel;
	private LinearLayout lnr_actionBarTop;
	private ImageView imgvActionBarAppIcon;
	private TextView txtvActionBarAppIcon;
	private ScrollView scrollLayoutMain;
	private CheckBox chkbFeedback;
	private CheckBox chkbQuestion;
	private CheckBox chkbIssue;
	private EditText txtMessageText;
	/**
	 * Keeps a reference to this activity for the helper calls in onSendClick.
	 */
	private Activity CurrentActivity;
	private AppThemeHelper m_AppThemeHelper;
	
	@Override 
    public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		CurrentActivity = this;
 		// Must come before setContentView, which Android enforces for window features.
 		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_contact_us);

		DefineViewsAndSetTheme(); 
	}
	
	@SuppressWarnings("deprecation")
	private void DefineViewsAndSetTheme() {
		m_AppThemeHelper = new AppThemeHelper(ContactUsActivity.this);

		scrollLayoutMain = (ScrollView) this.findViewById(R.id.scrollLayoutMain);
		scrollLayoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());

		lnr_actionBarTop = (LinearLayout) this.findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());

		imgvActionBarAppIcon = (ImageView) findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

		txtvActionBarAppIcon = (TextView) this.findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());

		layoutTitleBar = (LinearLayout) this.findViewById(R.id.layoutTitleBar);
		layoutTitleBar.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());

		imgvContactUsImage = (ImageView) this.findViewById(R.id.imgvContactUsImage);
		// The int overload of ImageView.setColorFilter tints the image with the light theme color
		// in SRC_ATOP mode, so it keeps its own shape and alpha.
		imgvContactUsImage.setColorFilter(m_AppThemeHelper.LightResourceInt);
		
		txtvContactUs = (TextView) this.findViewById(R.id.txtvContactUs);
		txtvContactUs.setTextColor(m_AppThemeHelper.LightTextResourceInt);

		txtvSend = (TextView) this.findViewById(R.id.txtvSend);
		txtvSend.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvSend.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());

		txtvCancel = (TextView) this.findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());

		// The three topic boxes are independent and share one bordered selector, so any
		// combination of them, including none, can be checked.
		chkbFeedback = (CheckBox) this.findViewById(R.id.chkbFeedback);
		chkbFeedback.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		chkbFeedback.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedMidLightMidToDarkBackground());

		chkbQuestion = (CheckBox) this.findViewById(R.id.chkbQuestion);
		chkbQuestion.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		chkbQuestion.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedMidLightMidToDarkBackground());

		chkbIssue = (CheckBox) this.findViewById(R.id.chkbIssue);
		chkbIssue.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		chkbIssue.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedMidLightMidToDarkBackground());

		txtMessageText = (EditText) this.findViewById(R.id.txtMessageText);
		txtMessageText.setTextColor(m_AppThemeHelper.DarkResourceInt);		
	}

// ---------------------------------------------------------------		
// Button Clicks Start
// ---------------------------------------------------------------

	public void onCancelClick(View v) {
		finish();
	}

	public void onActionBarAppIconClick(View v) {
		finish();
	}

	/**
	 * Builds the subject by appending each checked box's label in a fixed order: Feedback, then
	 * Question, then Issue. A " / " separator is added only when text is already present. For
	 * example, Feedback and Issue checked gives "<Feedback label> / <Issue label>", and no box
	 * checked gives "No Subject Chosen...".
	 */
	public void onSendClick(View v) throws Exception {
		String strSubjectLine = "";
		if (chkbFeedback.isChecked())
			strSubjectLine += chkbFeedback.getText();
		if (chkbQuestion.isChecked()) {
			if (!strSubjectLine.equals(""))
				strSubjectLine += " / ";
			strSubjectLine += chkbQuestion.getText();
		}
		if (chkbIssue.isChecked()) {
			if (!strSubjectLine.equals(""))
				strSubjectLine += " / ";
			strSubjectLine += chkbIssue.getText();
		}
		if (strSubjectLine.equals(""))
			strSubjectLine = "No Subject Chosen...";
		
		// The blank check uses a trimmed copy, so input that is only spaces is rejected. The
		// untrimmed text is what gets sent.
		String strMessage = txtMessageText.getText().toString();
		if (strMessage.trim().equals(""))
			MessageHelper.ShowNeutralValidation(this, getString(R.string.cannot_send_empty_message), "");
		else {
			// Sending happens first, and the success message is shown right after the call
			// returns.
			EMAIL_SEND.SendEmailContactUs(CurrentActivity, strSubjectLine, strMessage);
			MessageHelper.ShowNeutralValidation(CurrentActivity, "", getString(R.string.message_sent_response_phrase), true);
		}
	}

// ---------------------------------------------------------------		
// Button Clicks End
// ---------------------------------------------------------------
		
}
