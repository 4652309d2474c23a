package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A list's participants: invite, permissions, removal, with the web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsTest extends WebServiceTest {

	@Test
	public void AnInvitedParticipantGetsPermissionsAndIsRemoved()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		m_Driver.TapRow(0).findViewById(R.id.imgvActionBarParticipants).performClick();
		Activity activityParticipants = m_Driver.Settle();
		activityParticipants.findViewById(R.id.txtvInvite).performClick();
		Activity activityInvite = m_Driver.Settle();
		((EditText) activityInvite.findViewById(R.id.txtMailAddresses)).setText("bob@example.com");
		activityInvite.findViewById(R.id.txtvSend).performClick();
		assertTrue(m_Driver.WaitFor(() -> m_Driver.Front() == activityParticipants && BobsRow() >= 0, 60));

		LongPress(BobsRow());
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvEditParticipant).performClick();
		Activity activitySettings = m_Driver.Settle();
		assertTrue(activitySettings instanceof ParticipantSettingsActivity);
		((CheckBox) activitySettings.findViewById(R.id.chkbAddNew)).setChecked(false);
		activitySettings.findViewById(R.id.txtvSave).performClick();
		m_Driver.Settle();
		assertEquals("n", Bob().can_add_items);

		LongPress(BobsRow());
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvRemoveParticipant).performClick();
		m_Driver.Settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Driver.Settle();
		assertEquals(-1, BobsRow());
	}

	private void LongPress(int intPosition)
	{
		ListView listView = (ListView) m_Driver.Front().findViewById(android.R.id.list);
		listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getAdapter().getView(intPosition, null, listView), intPosition, intPosition);
		m_Driver.Settle();
	}

	/**
	 * The row of bob@example.com on the participants screen, -1 when it shows none.
	 */
	private int BobsRow()
	{
		ListView listView = (ListView) m_Driver.Front().findViewById(android.R.id.list);
		for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++)
		{
			if (((MEMBER_LIST) listView.getAdapter().getItem(i)).Member(m_Driver.Front()).email_address.equals("bob@example.com"))
			{
				return i;
			}
		}
		return -1;
	}

	private MEMBER_LIST Bob()
	{
		ListView listView = (ListView) m_Driver.Front().findViewById(android.R.id.list);
		return (MEMBER_LIST) listView.getAdapter().getItem(BobsRow());
	}
}
