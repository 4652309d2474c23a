/*
 * Drives the app through AppDriver to check the lists home: sign-up lands on it with the welcome
 * text, the suggestions screen returns to the same home instance, drags and swipes reorder and
 * delete lists, chosen suggestions become lists before the invite screen opens, and stored
 * notifications leave no pending web refresh. Each test first creates an account through the
 * driver, then acts on views and reads results back through the adapter of android.R.id.list.
 * TearDown closes the driver after every test. ListNames reads list names in display order, and
 * DslvListener pulls the drag-sort library's private listener fields by reflection, so drops and
 * swipes can be simulated without touch gestures.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsHomeTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own driver.
	 */
	private final AppDriver m_Driver = new AppDriver();

	@After
	public void TearDown()
	{
		// Runs after each test, passing or failing, so the driver is closed even when an assertion
		// throws.
		m_Driver.Close();
	}

	@Test
	public void CreatingAnAccountOpensTheListsHomeWithTheWelcomeMessage()
	{
		Activity activityFront = m_Driver.CreateAccount("ann@example.com", "secret1");

		// The screen texts go into the failure message, so a wrong front screen shows what it
		// displayed.
		assertTrue(String.valueOf(activityFront) + AppDriver.ScreenTexts(activityFront), activityFront instanceof ListsHomeActivity);
		assertTrue(AppDriver.ScreenTexts(activityFront).toString(), AppDriver.ScreenTexts(activityFront).contains(activityFront.getString(R.string.welcome_enjoy)));
	}

	@Test
	public void ListsHomeFromSuggestionsOpensNoInviteScreen()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		activityHome.findViewById(R.id.txtvSuggestedLists).performClick();
		Activity activitySuggestions = m_Driver.Settle();
		assertTrue(activitySuggestions instanceof SuggestListsActivity);

		activitySuggestions.findViewById(R.id.txtvAppName).performClick();

		// assertSame requires the very same home instance to come back to the front, not a new
		// home and not an invite screen.
		assertSame(activityHome, m_Driver.Settle());
	}

	@Test
	public void ListsAreReorderedByDraggingAndDeletedBySwiping() throws Exception
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		Activity activityHome = m_Driver.CreateList("Hardware");
		// Before any drag, the lists show in the order they were created.
		assertEquals("[Groceries, Hardware]", ListNames(activityHome).toString());
		DragSortListView dslv = (DragSortListView) activityHome.findViewById(android.R.id.list);

		((DragSortListView.DropListener) DslvListener(dslv, "mDropListener")).drop(1, 0);
		// drop(1, 0) moves the row at position 1 to position 0, so Hardware goes ahead of
		// Groceries; Settle lets the app handle the drop before the names are read.
		m_Driver.Settle();
		assertEquals("[Hardware, Groceries]", ListNames(activityHome).toString());

		((DragSortListView.RemoveListener) DslvListener(dslv, "mRemoveListener")).remove(0);
		// remove(0) is the call a swipe on the first row makes; the app asks for confirmation in a
		// dialog, and its positive button carries out the delete.
		m_Driver.Settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Driver.Settle();
		// After the swap, position 0 held Hardware, so only Groceries is left.
		assertEquals("[Groceries]", ListNames(activityHome).toString());
	}

	@Test
	public void SuggestedListsAreCreatedAndTheInviteScreenFollows()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		activityHome.findViewById(R.id.txtvSuggestedLists).performClick();
		Activity activitySuggestions = m_Driver.Settle();
		ListView listView = (ListView) activitySuggestions.findViewById(android.R.id.list);
		// getView with a null convert view builds a fresh row; clicking its checkbox selects the
		// first suggestion.
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.chkbSelectList).performClick();
		//AN UNCHECKED ROW RECYCLED FOR THE CHECKED FIRST ONE CAN BE UNCHECKED AND CHECKED AGAIN
		CheckBox chkbRecycled = (CheckBox) listView.getAdapter().getView(0, listView.getAdapter().getView(1, null, listView), listView).findViewById(R.id.chkbSelectList);
		chkbRecycled.performClick();
		// The first click turned the box off, so the recycled box had been bound to row 0's
		// checked state rather than keeping row 1's.
		assertFalse(chkbRecycled.isChecked());
		// The second click leaves the first suggestion selected, so it is among the lists created.
		chkbRecycled.performClick();
		// Together with the first suggestion, the third gives the two lists asserted below.
		listView.getAdapter().getView(2, null, listView).findViewById(R.id.chkbSelectList).performClick();

		activitySuggestions.findViewById(R.id.txtvAddLists).performClick();

		// The invite screen comes up only after the lists are added, so the test waits for it
		// instead of settling once.
		assertTrue(m_Driver.WaitFor(() -> m_Driver.Front() instanceof ParticipantSendActivity, 30));
		// The original home instance is read again: its adapter must now hold both chosen
		// suggestions, in this order.
		assertEquals("[Groceries, Shopping]", ListNames(activityHome).toString());
	}

	/**
	 * The lists in the order that the lists home shows them.
	 */
	private static List<String> ListNames(Activity activityHome)
	{
		ListView listView = (ListView) activityHome.findViewById(android.R.id.list);
		List<String> lstNames = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++)
		{
			// Each adapter item is cast to MEMBER_LIST; an item of another type would throw
			// ClassCastException.
			lstNames.add(((MEMBER_LIST) listView.getAdapter().getItem(i)).name);
		}
		return lstNames;
	}

	/**
	 * The listener that the app gave the drag-sort list, which the library calls on a drop or a
	 * swipe.
	 */
	static Object DslvListener(DragSortListView dslv, String strField) throws Exception
	{
		// getDeclaredField finds only fields declared on DragSortListView itself; if the field
		// name does not exist, NoSuchFieldException fails the test.
		Field field = DragSortListView.class.getDeclaredField(strField);
		// The listener fields are private, so access has to be opened before they can be read.
		field.setAccessible(true);
		return field.get(dslv);
	}

	@Test
	public void StoredNotificationsDoNotStartAWebRefresh()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		// A single MEMBER_NOTIFICATION record in the delimited retrieve format, handed over behind
		// the same file-name header that NotificationsTest uses.
		String strNotification = "|**|MEMBER_NOTIFICATION|*|N1X0000001|*|A1X0000001|*|B1X0000001|*|L1X0000001|*|^B^|*|^B^|*|^B^|*|^B^|*|1|*|3|*|n|*|01/02/2026 10:00:00 AM|*|01/02/2026 10:00:00 AM|*|^B^|*|^B^|*|^B^|*|^B^|*|^B^|*|^B^|**|";
		MobileToDoClass.ProcessRetrievedItemsFromServer(activityHome, null, null, "MEMBER_NOTIFICATION.txt|~|" + strNotification, false);
		// Clears the retrieving flag, so the assertion sees the state after a finished retrieve.
		PreferencesHelper.SetIsRetrievingFromServer(activityHome, false);

		// Storing the notification on its own must not mark the member as needing a web refresh.
		assertFalse(MEMBER.NeedsWebRefresh(activityHome));
	}
}
