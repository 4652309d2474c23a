/*
 * Checks the first launch with no saved member and no server started. By default the app lands on
 * MemberActivity with IsNewMember set to 1. With no active network, a dialog titled
 * no_internet_detected appears whose positive button opens MemberActivity. Pressing the negative
 * button of the first dialog shown closes the app, so Settle returns null.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void FirstStartWithNoMemberAndNoServerOpensTheNewMemberScreen()
	{
		Activity activityFront = new AppDriver().Launch();

		assertTrue(activityFront instanceof MemberActivity);
		// getIntExtra falls back to 0, so a missing extra fails as well as a wrong one.
		assertEquals(1, activityFront.getIntent().getIntExtra("IsNewMember", 0));
	}

	@Test
	public void FirstStartOfflineAsksAndCanOpenTheNewMemberScreen()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the offline state is set up before Launch.
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		AppDriver driver = new AppDriver();
		driver.Launch();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet_detected), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(driver.Settle() instanceof MemberActivity);
	}

	@Test
	public void DecliningTheLicenceClosesTheApp()
	{
		AppDriver driver = new AppDriver();
		driver.Launch();

		((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		assertNull(driver.Settle());
	}
}
