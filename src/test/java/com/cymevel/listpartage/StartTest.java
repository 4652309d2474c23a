package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void FirstStartWithNoMemberAndNoServerOpensTheNewMemberScreen()
	{
		Activity activityFront = new AppDriver().Launch();

		assertTrue(activityFront instanceof MemberActivity);
		assertEquals(1, activityFront.getIntent().getIntExtra("IsNewMember", 0));
	}
}
