/*
 * Exercises the list items screen through AppDriver. Each test creates an account and a list and
 * opens it from the lists home. It then adds, edits, deletes, reorders, marks or speaks items, and
 * reads the result back through LIST_ITEM.GetListItemsForDisplay or the rendered rows. Helpers
 * cover the common paths: OpenNewList for a plain list, OpenPackingList for one with a chosen
 * marker and one-tap mode, EditItem and DeleteItem for the long-press dialog, and OpenHistory for
 * the history screen.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowDialog;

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
		OpenNewList();
		Activity activityItems = m_Driver.AddItem("Milk");
		assertTrue(activityItems instanceof ListItemsActivity);
		MEMBER_LIST memberList = MEMBER_LIST.GetSelectedMemberList(activityItems);

		ListView listView = (ListView) activityItems.findViewById(android.R.id.list);
		View viewRow = listView.getAdapter().getView(0, null, listView);
		viewRow.findViewById(R.id.imgvReminder).performClick();
		assertTrue(m_Driver.Settle() instanceof ListReminderActivity);
		// With the static lists dropped, the selected list must still resolve to the same GUID.
		MEMBER_LIST.NullifyStaticLists(activityItems);

		assertEquals(memberList.member_list_guid, MEMBER_LIST.GetSelectedMemberList(activityItems).member_list_guid);
	}

	@Test
	public void AnItemIsRenamedDeletedAndBroughtBackFromTheHistory()
	{
		OpenNewList();
		m_Driver.AddItem("Milk");
		m_Driver.AddItem("Tea");

		// Deleting row 1 removes Tea, leaving Milk.
		Activity activityItems = DeleteItem(1);
		assertEquals("[Milk]", ItemNames().toString());

		//A RENAME KEEPS THE DELETED ITEM IN THE HISTORY
		EditItem(0).setText("Oat milk");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Driver.Settle();
		assertEquals("[Oat milk]", ItemNames().toString());

		Activity activityHistory = OpenHistory();
		ListView listView = (ListView) activityHistory.findViewById(android.R.id.list);
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.chkSelectedHistItem).performClick();
		activityHistory.findViewById(R.id.txtvAddToList).performClick();
		assertSame(activityItems, m_Driver.Settle());
		// Tea comes back from the history after the rename, and the history screen returns to the
		// same items activity.
		assertEquals("[Oat milk, Tea]", ItemNames().toString());
	}

	@Test
	public void ForgettingAllTheHistoryKeepsTheItemsAndRestoringAllBringsBackOnlyTheHistory()
	{
		OpenNewList();
		m_Driver.AddItem("Milk");
		m_Driver.AddItem("Tea");
		m_Driver.AddItem("Jam");
		DeleteItem(2);

		// Trace: Jam is deleted, the whole history is erased, then Tea is deleted, so restoring
		// everything in the history brings back Tea only and Jam stays gone.
		OpenHistory().findViewById(R.id.txtvSelectAll).performClick();
		m_Driver.Front().findViewById(R.id.txtvDeleteFromHistory).performClick();
		// The history screen is still in front; finishing it lets the next Settle close it and
		// resume the items screen.
		m_Driver.Settle().finish();
		m_Driver.Settle();
		DeleteItem(1);

		OpenHistory().findViewById(R.id.txtvSelectAll).performClick();
		m_Driver.Front().findViewById(R.id.txtvAddToList).performClick();
		m_Driver.Settle();
		assertEquals("[Milk, Tea]", ItemNames().toString());
	}

	@Test
	public void ItemsAreDraggedSortedAToZAndAllDeleted() throws Exception
	{
		OpenNewList();
		m_Driver.AddItem("Tea");
		m_Driver.AddItem("Bread");
		Activity activityItems = m_Driver.AddItem("Jam");
		// The stored order is read rather than assumed, so the drag check holds whatever order
		// added items take.
		List<String> lstNames = ItemNames();
		DragSortListView dslv = (DragSortListView) activityItems.findViewById(android.R.id.list);
		((DragSortListView.DropListener) ListsHomeTest.DslvListener(dslv, "mDropListener")).drop(0, 2);
		m_Driver.Settle();
		// drop(0, 2) moves the first row to the end: names a, b, c become b, c, a.
		assertEquals(Arrays.asList(lstNames.get(1), lstNames.get(2), lstNames.get(0)), ItemNames());

		activityItems.findViewById(R.id.imgvActionBarAZsort).performClick();
		m_Driver.Settle();
		assertEquals("[Bread, Jam, Tea]", ItemNames().toString());

		activityItems.findViewById(R.id.imgvActionBarDeleteAll).performClick();
		m_Driver.Settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Driver.Settle();
		assertEquals("[]", ItemNames().toString());
	}

	@Test
	public void OneTapOnAnItemsMarkerMovesItToTheNextMarker()
	{
		OpenPackingList(4, true);
		m_Driver.AddItem("Socks");

		TapMarker(0);

		// After one tap the item's stored marker index must be 1.
		assertEquals("1", LIST_ITEM.GetListItemsForDisplay(m_Driver.Front()).get(0).list_sub_item_value_index);
	}

	@Test
	public void OneTapsThatRegroupItemsKeepOneSeparatorPerGroupAndTheRowNumbers()
	{
		OpenPackingList(5, true);
		m_Driver.AddItem("Socks");
		m_Driver.AddItem("Shirts");
		m_Driver.AddItem("Hats");

		//THE LAST ITEM TO MAYBE, THEN NO; THE SECOND TO MAYBE; THE FIRST TO MAYBE: [MAYBE, MAYBE, SEPARATOR, NO]
		TapMarker(2);
		// Row positions count separator rows, so the item tapped at row 2 sits at row 3 once a
		// separator appears above it.
		TapMarker(3);
		TapMarker(1);
		TapMarker(0);

		ListView listView = (ListView) m_Driver.Front().findViewById(android.R.id.list);
		// Three items plus one separator give four rows.
		assertEquals(4, listView.getAdapter().getCount());
		// The row at position 3 is numbered 3, so separators take no number.
		assertEquals("3 ~", ((TextView) listView.getAdapter().getView(3, null, listView).findViewById(R.id.txtvListItemNumber)).getText().toString().trim());
	}

	@Test
	public void TheMarkerDialogSetsTheMarkerOfAllItems()
	{
		OpenPackingList(4, false);
		m_Driver.AddItem("Socks");
		m_Driver.AddItem("Shirts");

		// With one-tap mode off, this tap is followed by the marker dialog used below.
		TapMarker(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.chkbUpdateAll).performClick();
		// Ticking update-all first makes the second marker option apply to every item, stored as
		// index 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvListSubItem2).performClick();
		m_Driver.Settle();

		for (LIST_ITEM listItem : LIST_ITEM.GetListItemsForDisplay(m_Driver.Front()))
		{
			assertEquals(listItem.name, "1", listItem.list_sub_item_value_index);
		}
	}

	@Test
	public void SpokenItemsAreAdded()
	{
		Activity activityItems = OpenNewListWithARecogniser();

		activityItems.findViewById(R.id.imgvListItemMic).performClick();
		m_Driver.Settle();
		Bundle bundleResults = new Bundle();
		// One recognition result in the bundle, as the platform recogniser delivers it.
		bundleResults.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("peanut butter")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(bundleResults);
		m_Driver.Settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Driver.Settle();

		// The spoken text is added with each word capitalised.
		assertEquals("[Peanut Butter]", ItemNames().toString());
	}

	@Test
	public void SavingAfterTheSilenceRestartLeavesSystemSoundsOn()
	{
		OpenNewListWithARecogniser().findViewById(R.id.imgvListItemMic).performClick();
		AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		//AFTER SEVEN SECONDS OF SILENCE THE APP LISTENS AGAIN, SYSTEM SOUNDS MUTED UNTIL THE RECOGNISER IS READY
		assertTrue(m_Driver.WaitFor(() -> audioManager.isStreamMute(AudioManager.STREAM_SYSTEM), 30));
		// Confirms each dialog still showing so that the listening ends with a save.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing())
			{
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}
		m_Driver.Settle();

		// Saving must restore the system sounds that the restarted listening muted.
		assertFalse(audioManager.isStreamMute(AudioManager.STREAM_SYSTEM));
	}

	/**
	 * A new list opened on a device that has a speech recogniser.
	 */
	private Activity OpenNewListWithARecogniser()
	{
		// Registers a fake activity for ACTION_RECOGNIZE_SPEECH so the package manager reports a
		// recogniser on this device.
		ResolveInfo resolveInfo = new ResolveInfo();
		resolveInfo.activityInfo = new ActivityInfo();
		resolveInfo.activityInfo.packageName = "com.example.speech";
		resolveInfo.activityInfo.name = "Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), resolveInfo);
		return OpenNewList();
	}

	/**
	 * A new list with the given marker of R.string.list_type (4: "OPEN ~ CHECKED OFF", 5: "YES ~ MAYBE ~ NO"), opened.
	 */
	private void OpenPackingList(int intMarker, boolean blnOneClick)
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		activityHome.findViewById(R.id.imgvActionBarAddList).performClick();
		Activity activityEdit = m_Driver.Settle();
		((EditText) activityEdit.findViewById(R.id.txtListName)).setText("Packing");
		((Spinner) activityEdit.findViewById(R.id.spnListItemMarker)).setSelection(intMarker);
		m_Driver.Settle();
		if (blnOneClick)
		{
			activityEdit.findViewById(R.id.txtvOneClickStatus).performClick();
		}
		activityEdit.findViewById(R.id.txtvSave).performClick();
		// The invite screen that follows saving is cancelled, back to the lists home.
		m_Driver.Settle().findViewById(R.id.txtvCancel).performClick();
		m_Driver.Settle();
		// It is the only list, so it is row 0.
		m_Driver.TapRow(0);
	}

	private void TapMarker(int intPosition)
	{
		ListView listView = (ListView) m_Driver.Front().findViewById(android.R.id.list);
		listView.getAdapter().getView(intPosition, null, listView).findViewById(R.id.txtvListItemMarker).performClick();
		m_Driver.Settle();
	}

	private Activity OpenNewList()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		return m_Driver.TapRow(0);
	}

	/**
	 * Long-presses an item: its edit dialog, whose text box is returned.
	 */
	private EditText EditItem(int intPosition)
	{
		ListView listView = (ListView) m_Driver.Front().findViewById(android.R.id.list);
		// The long-press listener is called directly with a freshly built row, as a long press on
		// that row would.
		listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getAdapter().getView(intPosition, null, listView), intPosition, intPosition);
		m_Driver.Settle();
		// The edit text is the first child of the dialog's custom view area.
		return (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
	}

	private Activity DeleteItem(int intPosition)
	{
		EditItem(intPosition);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return m_Driver.Settle();
	}

	private Activity OpenHistory()
	{
		m_Driver.Front().findViewById(R.id.imgvActionBarListHistory).performClick();
		Activity activityHistory = m_Driver.Settle();
		assertTrue(activityHistory instanceof ListHistoryActivity);
		return activityHistory;
	}

	private List<String> ItemNames()
	{
		List<String> lstNames = new ArrayList<String>();
		// Names come from the stored items in display order, not from the rendered rows.
		for (LIST_ITEM listItem : LIST_ITEM.GetListItemsForDisplay(m_Driver.Front()))
		{
			lstNames.add(listItem.name);
		}
		return lstNames;
	}
}
