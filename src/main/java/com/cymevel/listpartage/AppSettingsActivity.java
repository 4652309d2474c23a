/*
 * Builds the settings menu screen, themes it and routes taps to sub-screens. Both onCreate and
 * onResume call DefineViewsAndSetTheme. That method creates a new AppThemeHelper each time and
 * applies the helper's drawables and colors to the scroll area, action bar, page title and the two
 * option rows. Because it runs again on every resume, whatever theme values the helper reports at
 * that moment are applied when the user comes back from a sub-screen. The click handlers open
 * AppThemeActivity or NotificationMediumActivity, or close this screen.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AppSettingsActivity extends Activity {
	private AppThemeHelper m_AppThemeHelper;
	private ScrollView scrollvMain;
	private LinearLayout lnr_actionBarTop;
	private ImageView imgvActionBarAppIcon;
	private TextView txtvActionBarAppIcon;
	private TextView txtvPageTitle;
	private LinearLayout lnrAppTheme;
	private TextView txtvAppTheme;
	private TextView txtvAppThemeDesc;
	private LinearLayout lnrNotificationMedium;
	private TextView txtvNotificationMedium;
	private TextView txtvNotificationMediumDesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws, so this
		// line has to stay above the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_settings);

		DefineViewsAndSetTheme();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		DefineViewsAndSetTheme();
	}

	/**
	 * Suppresses warnings for the deprecated setBackgroundDrawable and
	 * getResources().getDrawable(int) calls used throughout the method.
	 */
	@SuppressWarnings("deprecation")
	private void DefineViewsAndSetTheme() {
		// A fresh helper is built on every call instead of reusing the field, so colors are
		// re-read after a theme change.
		m_AppThemeHelper = new AppThemeHelper(AppSettingsActivity.this);

		scrollvMain = (ScrollView) this.findViewById(R.id.scrollvMain);
		scrollvMain.setBackgroundDrawable(m_AppThemeHelper
				.GetMainPageGradientBackground());

		lnr_actionBarTop = (LinearLayout) this
				.findViewById(R.id.lnr_actionBarTop);
		lnr_actionBarTop.setBackgroundDrawable(m_AppThemeHelper
				.GetActionBarTopGradientBackground());

		imgvActionBarAppIcon = (ImageView) findViewById(R.id.imgvActionBarAppIcon);
		imgvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorNoneToDarkBackground());

		txtvActionBarAppIcon = (TextView) this
				.findViewById(R.id.txtvActionBarAppIcon);
		txtvActionBarAppIcon.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorNoneToDarkBackground());
		txtvActionBarAppIcon.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		// With the light text color k as both multiplier and additive, each channel becomes
		// c*k/255 + k, clamped at 255. For a component of k=200, a black pixel (c=0) gives 200 and
		// a white pixel (c=255) clamps to 255, so the icon takes on the light color.
		ColorFilter filter = new LightingColorFilter(
				m_AppThemeHelper.LightTextResourceInt,
				m_AppThemeHelper.LightTextResourceInt);
		// The settings icon is recolored before it is attached to the title, so it matches the
		// title text color.
		Drawable listDrawableSettings = getResources().getDrawable(
				R.drawable.list_settings);
		listDrawableSettings.setColorFilter(filter);

		txtvPageTitle = (TextView) this.findViewById(R.id.txtvPageTitle);
		txtvPageTitle.setBackgroundDrawable(m_AppThemeHelper
				.GetDarkGradientNonSelectableBackground());
		txtvPageTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		// Puts the tinted icon at the left of the title at its own intrinsic size; the other three
		// positions are left empty.
		txtvPageTitle.setCompoundDrawablesWithIntrinsicBounds(
				listDrawableSettings, null, null, null);
		txtvPageTitle.getPaint().setColor(
				m_AppThemeHelper.LightTextResourceInt);

		// Both option rows get the same list-item selector background, so they look and behave
		// alike when pressed.
		lnrAppTheme = (LinearLayout) this.findViewById(R.id.lnrAppTheme);
		lnrAppTheme.setBackgroundDrawable(m_AppThemeHelper
				.GetListItemSelectorGradientBackground());

		txtvAppTheme = (TextView) this.findViewById(R.id.txtvAppTheme);
		txtvAppTheme.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		txtvAppThemeDesc = (TextView) this.findViewById(R.id.txtvAppThemeDesc);
		txtvAppThemeDesc.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		lnrNotificationMedium = (LinearLayout) this
				.findViewById(R.id.lnrNotificationMedium);
		lnrNotificationMedium.setBackgroundDrawable(m_AppThemeHelper
				.GetListItemSelectorGradientBackground());

		txtvNotificationMedium = (TextView) this
				.findViewById(R.id.txtvNotificationMedium);
		txtvNotificationMedium
				.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		txtvNotificationMediumDesc = (TextView) this
				.findViewById(R.id.txtvNotificationMediumDesc);
		txtvNotificationMediumDesc
				.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
	}
	
// ---------------------------------------
// BEGIN CLICK EVENTS
// ---------------------------------------

	public void onAppThemeClick(View v) {
		// Public with a single View parameter, the signature Android requires for handlers named
		// in a layout's onClick attribute; it opens the theme screen on top of this one.
		Intent appThemeIntent = new Intent(AppSettingsActivity.this,
				AppThemeActivity.class);
		startActivity(appThemeIntent);
	}
	
	/**
	 * Opens the notification medium screen; this activity stays on the back stack and re-themes
	 * itself in onResume on return.
	 */
	public void onNotificationMediumClick(View v) {
		Intent notificationMediumIntent = new Intent(AppSettingsActivity.this,
				NotificationMediumActivity.class);
		startActivity(notificationMediumIntent);
	}

	public void onActionBarAppIconClick(View v) {
		// The action bar icon works as a back button by finishing this activity.
		finish();
	}

// ---------------------------------------
// END CLICK EVENTS
// ---------------------------------------

}
