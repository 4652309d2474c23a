/*
 * Checks how the app posts notifications, both for item reminders and for member notifications
 * that a server retrieve brings in. Tests build state through AppDriver and feed hand-built
 * retrieve payloads to MobileToDoClass.ProcessRetrievedItemsFromServer. They then run the app's
 * next scheduled alarm by hand with FireAlarm and inspect what Robolectric's NotificationManager
 * shadow holds. NotificationTitles reads back every posted title, and NotificationTapped reads the
 * intent saved in the first notification's content PendingIntent. Checks on notifications are
 * polled with WaitFor rather than asserted at once.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import HELPER_CLASSES.DataLogicHelper;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER_LIST;
import ZENNOVIO.MEMBER_NOTIFICATION;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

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
	public void RemindersSetAtHalfPastTwelveKeepTheirHourAndTheAlarmPostsEachToOpenOnTap()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		// Opens the first list, where the items below are added.
		m_Driver.TapRow(0);
		m_Driver.AddItem("Milk");
		Activity activityItems = m_Driver.AddItem("Eggs");
		// Both items get the same reminder moment, at positions 0 and 1 of the items list.
		SetReminder(activityItems, 0);
		SetReminder(activityItems, 1);

		LIST_ITEM listItem = LIST_ITEM.GetListItemsForDisplay(activityItems).get(0);
		// The stored reminder value is turned back into device time; the expected string is the
		// day of month, a space, then hour:minute, so the picked 12:30 must come back unchanged.
		Calendar calReminder = DataLogicHelper.GetDeviceDateFromUTC(activityItems, DataLogicHelper.GetDate(listItem.list_reminder_value));
		assertEquals("5 12:30", calReminder.get(Calendar.DAY_OF_MONTH) + " " + calReminder.get(Calendar.HOUR_OF_DAY) + ":" + calReminder.get(Calendar.MINUTE));

		// One alarm run posts a notification for each reminder, titled with the reminder word
		// followed by the item name.
		FireAlarm();
		assertTrue(m_Driver.WaitFor(() -> NotificationTitles().containsAll(Arrays.asList(activityItems.getString(R.string.reminder) + " Milk", activityItems.getString(R.string.reminder) + " Eggs")), 30));
		// Only the first notification's tap target is checked here; the loop below checks that
		// every content intent is still live.
		assertEquals(ListReminderActivity.class.getName(), NotificationTapped().getComponent().getClassName());
		//EACH REMINDER STILL OPENS WHEN TAPPED
		for (Notification notification : shadowOf((NotificationManager) activityItems.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
		{
			// A canceled PendingIntent would make the tap do nothing.
			assertFalse(shadowOf(notification.contentIntent).isCanceled());
		}
	}

	/**
	 * Sets a reminder for myself on 5 January 2025 at 12:30 on the item at the position.
	 */
	private void SetReminder(Activity activityItems, int intPosition)
	{
		ListView listView = (ListView) activityItems.findViewById(android.R.id.list);
		// Builds a fresh row for the position; its reminder icon opens the reminder screen.
		listView.getAdapter().getView(intPosition, null, listView).findViewById(R.id.imgvReminder).performClick();
		Activity activityReminder = m_Driver.Settle();

		((Switch) activityReminder.findViewById(R.id.switchReminder)).setChecked(true);
		// Settles after the switch is turned on, before the date field is touched.
		m_Driver.Settle();
		activityReminder.findViewById(R.id.etxtReminderDate).performClick();
		m_Driver.Settle();
		// Tapping the date field shows a DatePickerDialog; updateDate sets the picker and the
		// positive button applies it.
		DatePickerDialog dialogDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.JANUARY is month 0, the zero-based month that DatePickerDialog.updateDate
		// takes.
		dialogDate.updateDate(2025, Calendar.JANUARY, 5);
		dialogDate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		activityReminder.findViewById(R.id.etxtReminderTime).performClick();
		m_Driver.Settle();
		TimePickerDialog dialogTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime takes the hour on a 24-hour clock, so 12 is noon.
		dialogTime.updateTime(12, 30);
		dialogTime.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Driver.Settle();
		ListView listViewWho = (ListView) activityReminder.findViewById(android.R.id.list);
		// The first row of the who list is the entry ticked for the reminder.
		CheckBox chkbMyself = (CheckBox) listViewWho.getAdapter().getView(0, null, listViewWho).findViewById(R.id.chkbSelectConnection);
		// A click toggles the box, so it is clicked only when unchecked; otherwise it would be
		// deselected.
		if (!chkbMyself.isChecked())
		{
			chkbMyself.performClick();
		}
		activityReminder.findViewById(R.id.txtvSave).performClick();
		// Settles after saving, so the next call starts from a quiet main thread.
		m_Driver.Settle();
	}

	@Test
	public void AMemberNotificationThatARetrieveBringsInIsPostedAndOpensTheNotificationsScreen()
	{
		Activity activityHome = RetrieveANotificationOnGroceries();

		// The first alarm run after the retrieve posts the member notification.
		FireAlarm();
		// The title is the list name in single quotes, followed by the updated text.
		String strTitle = "'Groceries' " + activityHome.getString(R.string.has_been_updated);
		assertTrue(m_Driver.WaitFor(() -> NotificationTitles().contains(strTitle), 30));

		// Tapping the notification opens the member notifications screen.
		assertEquals(MemberNotificationsActivity.class.getName(), NotificationTapped().getComponent().getClassName());
	}

	@Test
	public void EachListsNotificationsArePostedInTurnAndThenAllDeleted()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		Activity activityHome = m_Driver.CreateList("Hardware");
		//THE SETTINGS IN FRONT, NOT THE LISTS HOME, WHICH SHOWS AND CLEARS THEM ITSELF
		activityHome.findViewById(R.id.imgvActionBarSettings).performClick();
		m_Driver.Settle();
		// Stores three records: two on Groceries and one on Hardware.
		RetrieveNotifications(activityHome, "Groceries", "Groceries", "Hardware");
		FireAlarm();
		assertTrue(m_Driver.WaitFor(() -> NotificationTitles().contains("'Groceries' " + activityHome.getString(R.string.has_been_updated)), 30));
		// Each alarm run handles one list: the first posts Groceries and removes its two records,
		// so the count falls from 3 to 1.
		assertTrue(m_Driver.WaitFor(() -> MEMBER_NOTIFICATION.GetMemberNotificationsCount(activityHome, true) == 1, 30));
		FireAlarm();
		assertTrue(m_Driver.WaitFor(() -> NotificationTitles().contains("'Hardware' " + activityHome.getString(R.string.has_been_updated)), 30));
		// The second run posts Hardware and removes its record, leaving 0.
		assertTrue(m_Driver.WaitFor(() -> MEMBER_NOTIFICATION.GetMemberNotificationsCount(activityHome, true) == 0, 30));
	}

	@Test
	public void TheListsHomeShowsNotificationsWhichTheNotificationsScreenClears()
	{
		Activity activityHome = RetrieveANotificationOnGroceries();
		// The banner reads the count, a space and the notification word; with one record that is 1
		// followed by the word.
		String strBanner = "1 " + activityHome.getString(R.string.notification);
		assertTrue(m_Driver.WaitFor(() -> AppDriver.ScreenTexts(activityHome).contains(strBanner), 30));

		// TapText returns the screen that tapping the banner brings up.
		Activity activityNotifications = m_Driver.TapText(strBanner);
		assertTrue(activityNotifications instanceof MemberNotificationsActivity);
		assertTrue(AppDriver.ScreenTexts(activityNotifications).toString(), AppDriver.ScreenTexts(activityNotifications).contains(strBanner));
		//A NOTIFICATION'S ROW RECYCLED FOR THE ACTION HEADER SHOWS NO DASH, AND THE LIST HEADER'S ROW RECYCLED FOR A NOTIFICATION NO DRAG HANDLE
		ListView listView = (ListView) activityNotifications.findViewById(android.R.id.list);
		// Position 2 is rendered into a view first built for position 3, and position 3 into one
		// built for position 1, so each bind must reset fields that the other row type set.
		View viewRow = listView.getAdapter().getView(2, listView.getAdapter().getView(3, null, listView), listView);
		assertEquals("", ((TextView) viewRow.findViewById(R.id.txtvSpacer)).getText().toString());
		viewRow = listView.getAdapter().getView(3, listView.getAdapter().getView(1, null, listView), listView);
		assertEquals(View.GONE, viewRow.findViewById(R.id.drag_handle).getVisibility());
		// Clear all removes the notifications and closes the screen.
		activityNotifications.findViewById(R.id.txtvClearAll).performClick();

		assertSame(activityHome, m_Driver.Settle());
		// The thread check that follows matches any thread whose class name starts with
		// MemberNotificationsActivity's name, which takes in its nested and anonymous Thread
		// subclasses.
		assertEquals(0, MEMBER_NOTIFICATION.GetMemberNotificationsCount(activityHome, false));
		//THE CLOSED SCREEN'S NOTIFICATION CHECK STOPS
		assertTrue(m_Driver.WaitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith(MemberNotificationsActivity.class.getName())), 5));
	}

	/**
	 * Ann's list Groceries, and a retrieve that brings in another member's change to it.
	 */
	private Activity RetrieveANotificationOnGroceries()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		Activity activityHome = m_Driver.CreateList("Groceries");
		// Must come after CreateList, since RetrieveNotifications looks up each list's guids by
		// name.
		RetrieveNotifications(activityHome, "Groceries");
		return activityHome;
	}

	/**
	 * A retrieve that brings in another member's change to each named list.
	 */
	private static void RetrieveNotifications(Activity activityHome, String... strListNames)
	{
		// The records are joined end to end, each framed by the same delimiters.
		String strNotifications = "";
		// i + 1 ends each record's first field, so a name given twice still yields distinct
		// records: Groceries, Groceries, Hardware give endings 1, 2 and 3.
		for (int i = 0; i < strListNames.length; i++)
		{
			// A name that matches no list adds nothing, and a name that matches several lists adds
			// a record for each.
			for (MEMBER_LIST memberList : MEMBER_LIST.GetCurrentMemberLists(activityHome))
			{
				if (memberList.name.equals(strListNames[i]))
				{
					// The record takes the list's member and list guids from storage, so it
					// attaches to an existing list.
					strNotifications += "|**|MEMBER_NOTIFICATION|*|N1X000000" + (i + 1) + "|*|B1X0000001|*|" + memberList.member_guid + "|*|" + memberList.list_guid
							+ "|*|^B^|*|^B^|*|^B^|*|Eggs|*|1|*|3|*|n|*|01/02/2026 10:00:00 AM|*|01/02/2026 10:00:00 AM|*|^B^|*|^B^|*|^B^|*|^B^|*|^B^|*|^B^|**|";
				}
			}
		}
		// All records go in one call behind a single file-name header, the way one retrieve
		// delivers them.
		MobileToDoClass.ProcessRetrievedItemsFromServer(activityHome, null, null, "MEMBER_NOTIFICATION.txt|~|" + strNotifications, false);
	}

	/**
	 * Fires the repeating alarm that the app set at its start.
	 */
	private static void FireAlarm()
	{
		AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		try
		{
			// peekNextScheduledAlarm returns the earliest scheduled alarm, or null when none is
			// set, in which case the call throws and the exception is wrapped.
			shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
		}
		catch (Exception ex)
		{
			// send can throw the checked PendingIntent.CanceledException, so any failure is
			// rethrown unchecked and fails the test.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * What tapping the first posted notification opens.
	 */
	private static Intent NotificationTapped()
	{
		NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads only the first notification, so get(0) throws when none is posted; the shadow
		// returns the intent that the PendingIntent was built with.
		return shadowOf(shadowOf(notificationManager).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	private static List<String> NotificationTitles()
	{
		NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> lstTitles = new ArrayList<String>();
		for (Notification notification : shadowOf(notificationManager).getAllNotifications())
		{
			// String.valueOf turns a missing title into the text null instead of failing.
			lstTitles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		}
		return lstTitles;
	}
}
