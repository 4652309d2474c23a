package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListItemsTest {

	private final AppDriver m_Driver = new AppDriver();

	@After
	public void TearDown()
	{
		m_Driver.Close();
	}

	@Test
	public void TheReminderBellKeepsTheSelectedListAfterTheCacheIsDropped()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		m_Driver.TapRow(0);
		Activity activityItems = m_Driver.AddItem("Milk");
		assertTrue(activityItems instanceof ListItemsActivity);
		MEMBER_LIST memberList = MEMBER_LIST.GetSelectedMemberList(activityItems);

		ListView listView = (ListView) activityItems.findViewById(android.R.id.list);
		View viewRow = listView.getAdapter().getView(0, null, listView);
		viewRow.findViewById(R.id.imgvReminder).performClick();
		assertTrue(m_Driver.Settle() instanceof ListReminderActivity);
		MEMBER_LIST.NullifyStaticLists(activityItems);

		assertEquals(memberList.member_list_guid, MEMBER_LIST.GetSelectedMemberList(activityItems).member_list_guid);
	}
}
