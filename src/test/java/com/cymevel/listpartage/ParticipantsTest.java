/*
 * Checks list participant handling that goes through the web service: inviting by typed address,
 * changing an invitee's permission, removing the invitee, inviting the same address to a second
 * list, and inviting from the phone's address book. LongPress, BobsRow and Bob all read
 * android.R.id.list on m_Driver.Front(), so they give meaningful results only while the
 * participants screen is in front. PhoneContacts is registered as the contacts provider, so the
 * contact picker always shows two fixed rows.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import HELPER_CLASSES.ContactsListArrayAdapter;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		// TapRow returns the opened list screen, whose action bar leads to its participants.
		m_Driver.TapRow(0).findViewById(R.id.imgvActionBarParticipants).performClick();
		Activity activityParticipants = m_Driver.Settle();
		activityParticipants.findViewById(R.id.txtvInvite).performClick();
		Activity activityInvite = m_Driver.Settle();
		((EditText) activityInvite.findViewById(R.id.txtMailAddresses)).setText("bob@example.com");
		activityInvite.findViewById(R.id.txtvSend).performClick();
		// Sending the invite ends once the participants screen is back in front and lists the
		// invited address.
		assertTrue(m_Driver.WaitFor(() -> m_Driver.Front() == activityParticipants && BobsRow() >= 0, 60));

		// A long press on the row brings up the participant menu.
		LongPress(BobsRow());
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvEditParticipant).performClick();
		Activity activitySettings = m_Driver.Settle();
		assertTrue(activitySettings instanceof ParticipantSettingsActivity);
		((CheckBox) activitySettings.findViewById(R.id.chkbAddNew)).setChecked(false);
		// With add-new cleared, saving should store n in can_add_items.
		activitySettings.findViewById(R.id.txtvSave).performClick();
		m_Driver.Settle();
		assertEquals("n", Bob().can_add_items);

		LongPress(BobsRow());
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvRemoveParticipant).performClick();
		m_Driver.Settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Driver.Settle();
		// -1 means the row is gone from the participants list.
		assertEquals(-1, BobsRow());

		//BOB, ALREADY KNOWN ON THIS DEVICE, IS INVITED TO A SECOND LIST
		activityParticipants.finish();
		m_Driver.Settle().finish();
		m_Driver.Settle();
		m_Driver.CreateList("Party");
		// Party sits at position 1, after Groceries.
		m_Driver.TapRow(1).findViewById(R.id.imgvActionBarParticipants).performClick();
		Activity activityPartyParticipants = m_Driver.Settle();
		activityPartyParticipants.findViewById(R.id.txtvInvite).performClick();
		activityInvite = m_Driver.Settle();
		((EditText) activityInvite.findViewById(R.id.txtMailAddresses)).setText("bob@example.com");
		activityInvite.findViewById(R.id.txtvSend).performClick();
		// The same address must be listed again, this time on the second list's participants.
		assertTrue(m_Driver.WaitFor(() -> m_Driver.Front() == activityPartyParticipants && BobsRow() >= 0, 60));
	}

	@Test
	public void APickedPhoneContactWhoIsNoConnectionIsInvited()
	{
		// Registers PhoneContacts under the contacts authority, so the app's contact queries get
		// the two rows below.
		Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Party");
		m_Driver.TapRow(0).findViewById(R.id.imgvActionBarParticipants).performClick();
		m_Driver.Settle().findViewById(R.id.txtvInvite).performClick();
		Activity activityInvite = m_Driver.Settle();
		activityInvite.findViewById(R.id.imgvContacts).performClick();
		ListView listContacts = (ListView) m_Driver.Settle().findViewById(android.R.id.list);
		// Row 1 is the second contact, and its box is ticked on a fresh view.
		View viewRow = listContacts.getAdapter().getView(1, null, listContacts);
		viewRow.findViewById(R.id.chkSelectedContact).performClick();
		//THE ROW RECYCLED FOR WES AND BACK FOR ZIA SHOWS EACH ONE'S CHOICE; A TAP ON WES'S NAME AND ONE ON HIS BOX LEAVE HIM OUT
		assertFalse(((CheckBox) listContacts.getAdapter().getView(0, viewRow, listContacts).findViewById(R.id.chkSelectedContact)).isChecked());
		// The same view object is bound twice, so a box state left from the earlier bind would
		// fail one of these two asserts.
		assertTrue(((CheckBox) listContacts.getAdapter().getView(1, viewRow, listContacts).findViewById(R.id.chkSelectedContact)).isChecked());
		View viewWes = listContacts.getAdapter().getView(0, null, listContacts);
		viewWes.findViewById(R.id.txtvTopLargerItem).performClick();
		viewWes.findViewById(R.id.chkSelectedContact).performClick();
		// The selection is read from the adapter's static ContactsSelectedItem, which holds
		// addresses; only the second contact's may remain.
		assertTrue(m_Driver.WaitFor(() -> ContactsListArrayAdapter.ContactsSelectedItem.toString().equals("[zia@example.com]"), 30));
		m_Driver.Front().findViewById(R.id.txtvSelect).performClick();
		// Confirming the pick must bring the invite screen back to the front.
		assertTrue(m_Driver.WaitFor(() -> m_Driver.Settle() == activityInvite, 30));

		activityInvite.findViewById(R.id.txtvSend).performClick();
		//BACK TO THE LISTS HOME, WHOSE SYNC SENDS THE QUEUED INVITATION MAIL
		m_Driver.Settle().finish();
		m_Driver.Settle();
		// The queued invitation must reach the outbox for the picked address.
		assertTrue(m_Driver.WaitFor(() -> m_Service.GetOutbox().toString().contains("LIST_INVITE to zia@example.com"), 60));
		// The first contact, left out, must get no mail.
		assertFalse(m_Service.GetOutbox().toString().contains("wes@example.com"));
	}

	/**
	 * The phone's address book: two people who are not connections.
	 */
	public static class PhoneContacts extends ContentProvider
	{
		@Override
		public Cursor query(Uri uri, String[] strProjection, String strSelection, String[] strSelectionArgs, String strSortOrder)
		{
			// Columns come from the caller's projection and each row fills them by position, so
			// MatrixCursor throws unless the projection has exactly four columns; selection,
			// arguments and sort order are ignored and every query gets both rows.
			MatrixCursor cursor = new MatrixCursor(strProjection);
			cursor.addRow(new Object[] {"Wes Alder", "wes@example.com", "5550001", "1"});
			cursor.addRow(new Object[] {"Zia Brook", "zia@example.com", "5550002", "2"});
			return cursor;
		}

		/**
		 * Returning true reports the provider as loaded; the other operations do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String strSelection, String[] strSelectionArgs) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String strSelection, String[] strSelectionArgs) { return 0; }
	}

	/**
	 * Holds a finger on the row past the long-press time, then lifts it: the menu shows, no other screen.
	 */
	private void LongPress(int intPosition)
	{
		ListView listView = (ListView) m_Driver.Front().findViewById(android.R.id.list);
		// getChildAt takes an index among the visible children, so the adapter position is shifted
		// by the first visible position.
		View viewRow = listView.getChildAt(intPosition - listView.getFirstVisiblePosition());
		// Both events share the down time, as the events of one gesture do.
		long lngDown = SystemClock.uptimeMillis();
		// The touch lands 5 pixels inside the row's top-left corner.
		listView.dispatchTouchEvent(MotionEvent.obtain(lngDown, lngDown, MotionEvent.ACTION_DOWN, viewRow.getLeft() + 5, viewRow.getTop() + 5, 0));
		// Advancing the main looper by one second passes the long-press timeout, so the long click
		// fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		listView.dispatchTouchEvent(MotionEvent.obtain(lngDown, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, viewRow.getLeft() + 5, viewRow.getTop() + 5, 0));
		// Still on the participants screen after the lift, so the press did not also open another
		// screen.
		assertTrue(m_Driver.Settle() instanceof ParticipantsActivity);
	}

	/**
	 * The row of bob@example.com on the participants screen, -1 when it shows none.
	 */
	private int BobsRow()
	{
		ListView listView = (ListView) m_Driver.Front().findViewById(android.R.id.list);
		// The adapter check covers the time before the screen has set an adapter; WaitFor polls
		// this method, so it must return -1 there rather than throw.
		for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++)
		{
			// Each item is a MEMBER_LIST, and Member gives the participant whose address is
			// compared.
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
		// When no row matches, BobsRow gives -1 and getItem fails, so this is called only while
		// the invited address is listed.
		return (MEMBER_LIST) listView.getAdapter().getItem(BobsRow());
	}
}
