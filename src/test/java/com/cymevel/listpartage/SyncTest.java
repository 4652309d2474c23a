/*
 * Runs the sync paths against the in-process server from WebServiceTest, using SwitchDevice to act
 * as DEVICE-A and DEVICE-B on that one server. Each test builds data on one device and waits for
 * it to be sent. It then clears app data and relaunches, links the account on the other device, or
 * goes offline, and reads the outcome through the app's own MEMBER, MEMBER_LIST and LIST_ITEM
 * queries. Offline is set up by making the shadow ConnectivityManager's active network null, and
 * later putting the saved NetworkInfo back. Both invitation tests share
 * InviteBobToGroceriesWithMilk.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import HELPER_CLASSES.FileHelper;
import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Devices that share one account and one list through the web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends WebServiceTest {

	@Test
	public void NewAccountIsFoundOnTheNextStartAndItsListsComeBackWithTheWebRefresh()
	{
		m_Driver.SwitchDevice("DEVICE-A");
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		assertTrue(m_Driver.WaitForSent(60));

		// The same device is relaunched after ClearAppData, and the member's email and Groceries
		// are then expected to come back from the server.
		m_Driver.ClearAppData();
		m_Driver.Launch();

		assertTrue(m_Driver.WaitFor(() -> m_Driver.Front() instanceof ListsHomeActivity, 30));
		assertEquals("ann@example.com", MEMBER.GetCurrentMember(m_Driver.Front()).email_address);
		assertTrue(m_Driver.WaitFor(() -> ListNames().contains("Groceries"), 60));
	}

	@Test
	public void SigningInOnAnotherDeviceBringsTheAccountAndItsLists()
	{
		m_Driver.SwitchDevice("DEVICE-A");
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		assertTrue(m_Driver.WaitForSent(60));

		m_Driver.SwitchDevice("DEVICE-B");
		// Device B links with the same credentials instead of creating an account, and must land
		// on the home screen and then show Groceries.
		Activity activityFront = m_Driver.LinkAccount("ann@example.com", "secret1");

		assertTrue(activityFront instanceof ListsHomeActivity);
		assertTrue(m_Driver.WaitFor(() -> ListNames().contains("Groceries"), 60));
	}

	@Test
	public void SigningInAfterAnOfflineFirstStartRunsOneWebRefreshWhoseDialogCloses()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		assertTrue(m_Driver.WaitForSent(60));
		m_Driver.ClearAppData();
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored before the existing account is linked.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		m_Driver.Launch();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the offline dialog opens the new-member screen, as StartTest also checks; the
		// network is restored before choosing to link the existing account there.
		m_Driver.Settle();
		shadowOf(connectivityManager).setActiveNetworkInfo(networkInfo);
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvLinkExistingAccount).performClick();
		Activity activityHome = m_Driver.SaveMember("ann@example.com", "secret1");

		assertTrue(activityHome instanceof ListsHomeActivity);
		// The retrieving_account text must leave the screen, which shows that the web refresh
		// started by signing in finished and its dialog closed.
		assertTrue(m_Driver.WaitFor(() -> !AppDriver.ScreenTexts(activityHome).contains(activityHome.getString(R.string.retrieving_account)), 60));
	}

	@Test
	public void AWebRefreshThatLosesTheConnectionLeavesTheSyncFree()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		assertTrue(m_Driver.WaitForSent(60));
		activityHome.findViewById(R.id.imgvActionBarWebRefresh).performClick();
		// The cast fails unless the latest dialog after the refresh click is a ProgressDialog.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		//THE DEVICE IS LINKED (20), THEN THE CONNECTION GOES BEFORE THE RETRIEVE
		for (int i = 0; i < 1000 && dialog.getProgress() < 20; i++)
		{
			// Polls at most 1000 times, sleeping 10 between checks, until the progress reaches 20;
			// if it never does, the loop simply ends and the connection is cut anyway.
			AppDriver.Sleep(10);
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivityManager).setActiveNetworkInfo(null);

		assertTrue(m_Driver.WaitFor(() -> AppDriver.ScreenTexts(activityHome).contains(activityHome.getString(R.string.account_not_retrieved)), 30));
		// Checked only after the failure text is on screen, so it reflects the state once the
		// refresh has given up.
		assertFalse(PreferencesHelper.IsPerformingProcess(activityHome));
	}

	@Test
	public void AListReachesTheInvitedMemberAndTheirChangeComesBack()
	{
		InviteBobToGroceriesWithMilk();
		// Bob, on device B, accepts and must see Ann's Milk before adding Eggs; back on device A,
		// a relaunch must bring Eggs into Ann's first list.
		m_Driver.TapText(RuntimeEnvironment.getApplication().getString(R.string.invite_accept));
		m_Driver.TapRow(0);
		assertEquals("[Milk]", ItemNames().toString());
		m_Driver.AddItem("Eggs");
		assertTrue(m_Driver.WaitForSent(60));

		m_Driver.SwitchDevice("DEVICE-A");
		m_Driver.Launch();
		assertTrue(m_Driver.WaitFor(() -> ItemNamesOfFirstList().contains("Eggs"), 60));
	}

	@Test
	public void ChangesMadeOfflineAreSentWhenTheConnectionComesBack()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		assertTrue(m_Driver.WaitForSent(60));
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		m_Driver.CreateList("Groceries");
		m_Driver.Close();
		// With no network and the driver closed, nothing may be sent within this short wait.
		assertFalse(m_Driver.WaitForSent(5));

		shadowOf(connectivityManager).setActiveNetworkInfo(networkInfo);
		// Restoring the NetworkInfo alone is not announced; this broadcast tells the app's
		// receivers that the connectivity changed.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertTrue(m_Driver.WaitForSent(60));
	}

	@Test
	public void ChangesQueuedAtOnceAreAllKeptForTheSend()
	{
		Context context = RuntimeEnvironment.getApplication();
		List<String> lstFileNames = new ArrayList<String>();
		// Queues six entries back to back, EMAIL_SEND_0.txt to EMAIL_SEND_5.txt; after Close, each
		// name must be in the to-do file, whose whole text is the failure message.
		for (int i = 0; i < 6; i++)
		{
			lstFileNames.add("EMAIL_SEND_" + i + ".txt");
			MobileToDoClass.AddToDoItemToFile(context, lstFileNames.get(i), false, false);
		}
		m_Driver.Close();
		String strToDo = FileHelper.GetFileContentString(context, FileHelper.ListPartageToDoFile);
		for (String strFileName : lstFileNames)
		{
			assertTrue(strToDo, strToDo.contains(strFileName));
		}
	}

	@Test
	public void ADeniedInvitationIsGoneFromTheInvitedMembersHome()
	{
		InviteBobToGroceriesWithMilk();
		// Bob denies and confirms; after that send, and a relaunch with its own send, no invites
		// and no lists may remain.
		m_Driver.TapText(RuntimeEnvironment.getApplication().getString(R.string.invite_deny));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Driver.Settle();
		assertTrue(m_Driver.WaitForSent(60));

		m_Driver.Launch();
		assertTrue(m_Driver.WaitForSent(60));
		assertTrue(MEMBER_LIST.GetCurrentMemberListInvites(RuntimeEnvironment.getApplication()).isEmpty());
		// An empty list prints as "[]", so the member must end with no lists at all.
		assertEquals("[]", ListNames().toString());
	}

	/**
	 * Ann makes Groceries with Milk on device A and invites Bob, who then creates his account on
	 * device B, where the invitation arrives.
	 */
	private void InviteBobToGroceriesWithMilk()
	{
		m_Driver.SwitchDevice("DEVICE-A");
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		activityHome.findViewById(R.id.imgvActionBarAddList).performClick();
		Activity activityEdit = m_Driver.Settle();
		((EditText) activityEdit.findViewById(R.id.txtListName)).setText("Groceries");
		activityEdit.findViewById(R.id.txtvSave).performClick();
		Activity activityInvite = m_Driver.Settle();
		((EditText) activityInvite.findViewById(R.id.txtMailAddresses)).setText("bob@example.com");
		activityInvite.findViewById(R.id.txtvSend).performClick();
		m_Driver.Settle();
		m_Driver.TapRow(0);
		m_Driver.AddItem("Milk");
		assertTrue(m_Driver.WaitForSent(60));
		assertTrue(m_Service.GetOutbox().toString(), m_Service.GetOutbox().toString().contains("LIST_INVITE to bob@example.com"));

		m_Driver.SwitchDevice("DEVICE-B");
		m_Driver.CreateAccount("bob@example.com", "secret2");
		// Bob's account is created after Ann's invite was sent, so this waits for the invite to
		// arrive on device B.
		assertTrue(m_Driver.WaitFor(() -> !MEMBER_LIST.GetCurrentMemberListInvites(RuntimeEnvironment.getApplication()).isEmpty(), 60));
		m_Driver.Settle();
	}

	/**
	 * Reads the current member's lists afresh on each call, so it can be polled inside WaitFor.
	 */
	private static List<String> ListNames()
	{
		List<String> lstNames = new ArrayList<String>();
		for (MEMBER_LIST memberList : MEMBER_LIST.GetCurrentMemberLists(RuntimeEnvironment.getApplication()))
		{
			lstNames.add(memberList.name);
		}
		return lstNames;
	}

	/**
	 * Uses the context-only overload of GetListItemsForDisplay; its caller reads it right after
	 * TapRow(0).
	 */
	private static List<String> ItemNames()
	{
		List<String> lstNames = new ArrayList<String>();
		for (LIST_ITEM listItem : LIST_ITEM.GetListItemsForDisplay(RuntimeEnvironment.getApplication()))
		{
			lstNames.add(listItem.name);
		}
		return lstNames;
	}

	private static List<String> ItemNamesOfFirstList()
	{
		List<String> lstNames = new ArrayList<String>();
		// get(0) throws IndexOutOfBoundsException while the member has no lists.
		MEMBER_LIST memberList = MEMBER_LIST.GetCurrentMemberLists(RuntimeEnvironment.getApplication()).get(0);
		for (LIST_ITEM listItem : LIST_ITEM.GetListItemsForDisplay(RuntimeEnvironment.getApplication(), memberList))
		{
			lstNames.add(listItem.name);
		}
		return lstNames;
	}
}
