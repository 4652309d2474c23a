package com.cymevel.listpartage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.MEMBER;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsHomeTest {

	private final AppDriver m_Driver = new AppDriver();

	@After
	public void TearDown()
	{
		m_Driver.Close();
	}

	@Test
	public void CreatingAnAccountOpensTheListsHomeWithTheWelcomeMessage()
	{
		Activity activityFront = m_Driver.CreateAccount("ann@example.com", "secret1");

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

		assertSame(activityHome, m_Driver.Settle());
	}

	@Test
	public void StoredNotificationsDoNotStartAWebRefresh()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		String strNotification = "|**|MEMBER_NOTIFICATION|*|N1X0000001|*|A1X0000001|*|B1X0000001|*|L1X0000001|*|^B^|*|^B^|*|^B^|*|^B^|*|1|*|3|*|n|*|01/02/2026 10:00:00 AM|*|01/02/2026 10:00:00 AM|*|^B^|*|^B^|*|^B^|*|^B^|*|^B^|*|^B^|**|";
		MobileToDoClass.ProcessRetrievedItemsFromServer(activityHome, null, null, "MEMBER_NOTIFICATION.txt|~|" + strNotification, false);
		PreferencesHelper.SetIsRetrievingFromServer(activityHome, false);

		assertFalse(MEMBER.NeedsWebRefresh(activityHome));
	}
}
