/*
 * Drives the list edit screen through AppDriver after creating an account. It then clears the
 * static list cache and reloads the list by GUID, so each assertion checks what was stored rather
 * than what sits in memory. The cases cover saving an existing list, changing a notification
 * spinner after returning from the settings screen, and the defaults a new list gets.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListEditTest {

	private final AppDriver m_Driver = new AppDriver();

	@After
	public void TearDown()
	{
		// Closes every activity and waits for the app's background threads so none carries into
		// the next test.
		m_Driver.Close();
	}

	@Test
	public void SavingAnExistingListKeepsEachNotificationSettingAndTheMarkerDefault()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		MEMBER_LIST memberList = MEMBER_LIST.CreateNew(activityHome, MEMBER.GetCurrentMember(activityHome), "Default.png", "0", "Groceries", "1", "2",
				"1", "3", "5", "6", "7", "8", "9", "OFF", true);
		Activity activityEdit = OpenList(activityHome, memberList);

		activityEdit.findViewById(R.id.txtvSave).performClick();
		m_Driver.Settle();
		// Dropping the static lists forces the next lookup to read the saved record.
		MEMBER_LIST.NullifyStaticLists(activityHome);

		MEMBER_LIST memberListSaved = MEMBER_LIST.GetMemberListByGUID(activityHome, memberList.member_list_guid);
		// The seven notification values 1, 3, 5, 6, 7, 8, 9 and the default marker index 2 passed
		// to CreateNew must all come back unchanged after a save.
		assertEquals("1 3 5 6 7 8 9", memberListSaved.notif_list_item_add + " " + memberListSaved.notif_list_item_mod + " "
				+ memberListSaved.notif_list_item_del + " " + memberListSaved.notif_list_name_mod + " " + memberListSaved.notif_list_del + " "
				+ memberListSaved.notif_participant_inv + " " + memberListSaved.notif_participant_acpt);
		assertEquals("2", memberListSaved.list_sub_item_default_index);
	}

	@Test
	public void NotificationsSwitchedOffAfterTheSettingsScreenAreSaved()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		MEMBER_LIST memberList = MEMBER_LIST.CreateNew(activityHome, MEMBER.GetCurrentMember(activityHome), "Default.png", "0", "Groceries", "0", "0",
				"2", "2", "2", "4", "4", "2", "2", "OFF", true);
		Activity activityEdit = OpenList(activityHome, memberList);
		activityEdit.findViewById(R.id.txtvNotifSettings).performClick();
		m_Driver.Settle().findViewById(R.id.txtvSave).performClick();
		// Saving the settings screen must return to the same edit activity, not a new one.
		assertSame(activityEdit, m_Driver.Settle());

		//ONE SELECTION CALL, AS A TAP ON THE SPINNER GIVES ON A DEVICE
		((Spinner) activityEdit.findViewById(R.id.spnNotifyChanges)).setSelection(0, false);
		m_Driver.Settle();
		MEMBER_LIST.NullifyStaticLists(activityHome);

		// No Save tap follows the selection, so the 0 read back must have been stored by the
		// spinner change itself.
		assertEquals("0", MEMBER_LIST.GetMemberListByGUID(activityHome, memberList.member_list_guid).notif_list_item_add);
	}

	@Test
	public void AFirstNewListOpensItsNotificationSettingsAtTheDefaults()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1").findViewById(R.id.imgvActionBarAddList).performClick();
		m_Driver.Settle().findViewById(R.id.txtvNotifSettings).performClick();
		Activity activitySettings = m_Driver.Settle();

		assertTrue(activitySettings instanceof NotificationSettingsActivity);
		// Position 4 is the expected default for this spinner on a first new list.
		assertEquals(4, ((Spinner) activitySettings.findViewById(R.id.spnNotifListNameMod)).getSelectedItemPosition());
	}

	@Test
	public void ANewListHasTheDefaultNotificationsAfterAListWithoutThemWasOpened()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		MEMBER_LIST memberList = MEMBER_LIST.CreateNew(activityHome, MEMBER.GetCurrentMember(activityHome), "Default.png", "0", "Groceries", "0", "0",
				"0", "0", "0", "0", "0", "0", "0", "OFF", true);
		// Cancelling leaves the all-zero list unchanged, then a new list is created through the
		// normal screens.
		OpenList(activityHome, memberList).findViewById(R.id.txtvCancel).performClick();
		m_Driver.Settle();
		m_Driver.CreateList("Hardware");

		MEMBER_LIST memberListNew = MEMBER_LIST.GetSelectedMemberList(activityHome);
		// The new list must get 2, not the zeros of the list opened before it.
		assertEquals("Hardware 2", memberListNew.name + " " + memberListNew.notif_list_item_add);
	}

	/**
	 * The edit screen of an existing list.
	 */
	private Activity OpenList(Activity activityHome, MEMBER_LIST memberList)
	{
		// Started directly with the extras the edit screen reads, as another screen would open it.
		return m_Driver.Start(new Intent(activityHome, ListEditActivity.class)
				.putExtra("IsNewList", false).putExtra("MemberListID", memberList.member_list_guid));
	}
}
