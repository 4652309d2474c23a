/*
 * Exercises two settings screens opened from the home screen of a new account, each test on its
 * own AppDriver that TearDown closes. One test picks the fifth colour family in the theme picker
 * and saves, then compares the resolved green_dark colour with the dark colour AppThemeHelper
 * reads back. The other saves the email medium with vibrate on and reads both values back.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.MEMBER;

import android.app.Activity;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final AppDriver m_Driver = new AppDriver();

	@After
	public void TearDown()
	{
		m_Driver.Close();
	}

	@Test
	public void AChosenThemeColoursTheApp()
	{
		Activity activitySettings = OpenSettings();
		activitySettings.findViewById(R.id.lnrAppTheme).performClick();
		Activity activityTheme = m_Driver.Settle();
		activityTheme.findViewById(R.id.layoutDefinedTheme).performClick();
		m_Driver.Settle();
		//THE FIFTH COLOUR FAMILY OF THE PICKER IS GREEN
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutColorSelection5).performClick();
		m_Driver.Settle();
		activityTheme.findViewById(R.id.txtvSave).performClick();
		m_Driver.Settle();

		// getColor resolves the resource to its colour int, so the check compares actual colours,
		// not resource ids.
		assertEquals(activityTheme.getResources().getColor(R.color.green_dark), new AppThemeHelper(activityTheme).DarkResourceInt);
	}

	@Test
	public void TheNotificationMediumAndVibrateAreSaved()
	{
		Activity activitySettings = OpenSettings();
		activitySettings.findViewById(R.id.lnrNotificationMedium).performClick();
		Activity activityMedium = m_Driver.Settle();
		activityMedium.findViewById(R.id.rdoEmail).performClick();
		((CheckBox) activityMedium.findViewById(R.id.chkVibrate)).setChecked(false);
		// Unchecking first makes this click leave the box checked whatever state the screen opened
		// with, which the expected "true" depends on.
		activityMedium.findViewById(R.id.chkVibrate).performClick();
		activityMedium.findViewById(R.id.txtvSave).performClick();
		m_Driver.Settle();

		MEMBER.NullifyStaticObjects(activityMedium);
		// The test expects option 0 after rdoEmail; both values are joined with a space so one
		// assertion shows both on failure.
		assertEquals("0 true", MEMBER.GetCurrentMember(activityMedium).list_notification_option + " " + PreferencesHelper.IsPlayingNotificationVibrate(activityMedium));
	}

	private Activity OpenSettings()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1").findViewById(R.id.imgvActionBarSettings).performClick();
		return m_Driver.Settle();
	}
}
