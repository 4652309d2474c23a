/*
 * Builds a list with one item, closes the driver, then creates a WidgetEasyAdd widget through the
 * shadow AppWidgetManager and checks the list name and count it shows. Tapping the widget's add
 * button must open UpgradeProDialogActivity. Its yes button must then start an intent, recorded in
 * m_Driver.lstOtherApps, for the store page of the pro package.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final AppDriver m_Driver = new AppDriver();

	@After
	public void TearDown()
	{
		m_Driver.Close();
	}

	@Test
	public void TheWidgetShowsTheListAndItsCountAndItsButtonsOfferTheUpgrade()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		m_Driver.TapRow(0);
		Activity activityItems = m_Driver.AddItem("Milk");
		m_Driver.Close();

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activityItems);
		int intWidgetId = shadowOf(appWidgetManager).createWidget(WidgetEasyAdd.class, R.layout.widget_easy_add);
		View viewWidget = shadowOf(appWidgetManager).getViewFor(intWidgetId);
		assertEquals("Groceries", ((TextView) viewWidget.findViewById(R.id.txtvListName)).getText().toString());
		// The single item, Milk, shows as "(1)".
		assertEquals("(1)", ((TextView) viewWidget.findViewById(R.id.txtvListItemCount)).getText().toString());

		viewWidget.findViewById(R.id.txtvAdd).performClick();
		assertTrue(m_Driver.Settle() instanceof UpgradeProDialogActivity);

		ShadowDialog.getLatestDialog().findViewById(R.id.txtvYesNow).performClick();
		m_Driver.Settle();
		// The first intent recorded as going to another app must carry the market URL.
		assertEquals("market://details?id=com.pro.listpartage", m_Driver.lstOtherApps.get(0).getDataString());
	}
}
