package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void FirstStartWithNoMemberAndNoServerOpensTheNewMemberScreen()
	{
		Activity activityFront = new AppDriver().Launch();

		assertTrue(activityFront instanceof MemberActivity);
		assertEquals(1, activityFront.getIntent().getIntExtra("IsNewMember", 0));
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
