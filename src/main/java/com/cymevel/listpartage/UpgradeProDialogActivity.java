/*
 * Shows an upgrade prompt as a dialog over an activity that never sets its own content view.
 * onCreate inflates a custom layout and themes its views through DefineViewsAndSetTheme. It then
 * wires click listeners and shows the dialog through a builder obtained from MessageHelper. The
 * "yes" text, the app icon and the stars image each open the store listing. Then each closes the
 * dialog and the activity. The "no" text only closes them.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.MessageHelper;

import ZENNOVIO.MEMBER;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class UpgradeProDialogActivity extends Activity
{
	private AlertDialog.Builder ContextMenuDialog;
	/**
	 * Assigned only by show() at the end of the runnable. The click listeners can only fire after
	 * that, so they always see it set. Before then it is null, hence the check in onBackPressed.
	 */
	private AlertDialog ContextMenuAlertDialog; 

	private ScrollView scrollMain; 
	private ImageView imgvAppIcon; 
	private TextView txtvHiUser;
	private TextView txtvFeedbackText;
	private ImageView imgvFiveStars; 
	private TextView txtvYesNow;
	private TextView txtvNoFeedback;

	private Activity CurrentActivity = this;
	private AppThemeHelper m_AppThemeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// No setContentView is called, so the dialog is this activity's only UI.
		ShowUpgradeProMessage();	
	}

	/**
	 * Looks the views up in the inflated dialog layout, not the activity window. It therefore
	 * needs the layout from ShowUpgradeProMessage.
	 */
	private void DefineViewsAndSetTheme(View dialoglayout)
	{ 
		m_AppThemeHelper = new AppThemeHelper(this);
		scrollMain = (ScrollView) dialoglayout.findViewById(R.id.scrollMain);
		scrollMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		imgvAppIcon = (ImageView) dialoglayout.findViewById(R.id.imgvAppIcon);
		imgvAppIcon.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground()); 
		txtvHiUser = (TextView) dialoglayout.findViewById(R.id.txtvHiUser);
		txtvHiUser.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvFeedbackText = (TextView) dialoglayout.findViewById(R.id.txtvFeedbackText);
		txtvFeedbackText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		imgvFiveStars = (ImageView) dialoglayout.findViewById(R.id.imgvFiveStars);
		imgvFiveStars.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
		txtvYesNow = (TextView) dialoglayout.findViewById(R.id.txtvYesNow);
		txtvYesNow.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvNoFeedback = (TextView) dialoglayout.findViewById(R.id.txtvNoFeedback);
		txtvNoFeedback.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
	}
	
	
	@SuppressLint("InflateParams")
	private void ShowUpgradeProMessage() 
	{
		// Called from onCreate, which runs on the UI thread, so this executes immediately.
		CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				LayoutInflater layoutInflater = getLayoutInflater();
				// The layout is inflated without a parent because the dialog will host it, which
				// is the case the lint suppression covers.
				View dialoglayout = layoutInflater.inflate(R.layout.upgrade_pro_context_menu, null, false);
				DefineViewsAndSetTheme(dialoglayout);

				// The builder comes from the helper with empty texts, and the inflated layout
				// becomes its view.
				ContextMenuDialog = MessageHelper.ShowContinueCancelQuestion(CurrentActivity, "", "", "");
				ContextMenuDialog.setView(dialoglayout);

				TextView txtvHiUser = (TextView) dialoglayout.findViewById(R.id.txtvHiUser);
				// The greeting shows the current member's login name.
				txtvHiUser.setText(MEMBER.GetCurrentMember(CurrentActivity).login_name);

				TextView txtvYesNow = (TextView) dialoglayout.findViewById(R.id.txtvYesNow);
				txtvYesNow.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						LauchPlayStoreForPurchase();
						ContextMenuAlertDialog.dismiss();
						finish();
					}
				});
				TextView txtvNoFeedback= (TextView) dialoglayout.findViewById(R.id.txtvNoFeedback);
				txtvNoFeedback.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						ContextMenuAlertDialog.dismiss();
						finish();
					}
				});
				ImageView imgvAppIcon= (ImageView) dialoglayout.findViewById(R.id.imgvAppIcon);
				imgvAppIcon.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						LauchPlayStoreForPurchase();
						ContextMenuAlertDialog.dismiss();
						finish();
					}
				});
				ImageView imgvFiveStars= (ImageView) dialoglayout.findViewById(R.id.imgvFiveStars);
				imgvFiveStars.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						LauchPlayStoreForPurchase();
						ContextMenuAlertDialog.dismiss();
						finish();
					}
				});

				ContextMenuAlertDialog = ContextMenuDialog.show();
			}});
	}
	

	/**
	 * Tries the store app's market URI first. If no app handles that scheme, startActivity throws
	 * ActivityNotFoundException, and the same listing is opened as a web page instead.
	 */
	private void LauchPlayStoreForPurchase()
	{
		try {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pro.listpartage")));
		} catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pro.listpartage")));
		}
	    
	}
	
	// dismiss the dialog and close on back
	@Override
	public void onBackPressed()
	{
		// Activity's default back handling already finishes the activity. The dialog is dismissed
		// here as well, when it exists.
		super.onBackPressed();
		
		if(ContextMenuAlertDialog !=null)
		{
			ContextMenuAlertDialog.dismiss();
		}
		finish();
	}
}
