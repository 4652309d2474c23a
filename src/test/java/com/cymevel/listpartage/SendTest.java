/*
 * Drives the app end to end through m_Driver against the in-process server m_Service that
 * WebServiceTest starts, then checks what reached the server's outbox and the shadowed SmsManager.
 * The first test sends one list twice. First it goes by email, matched as an outbox line. Then,
 * after two long items are added, it goes by text message: the contact picker is opened and
 * cancelled, a number is typed, and the multi-message option is chosen. The second test sends a
 * Contact Us message and matches its outbox line.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sending a list and contacting us, with the web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest extends WebServiceTest {

	@Test
	public void AListIsSentByEMailThroughTheServerAndByTextMessage()
	{
		m_Driver.CreateAccount("ann@example.com", "secret1");
		m_Driver.CreateList("Groceries");
		m_Driver.TapRow(0);
		Activity activityItems = m_Driver.AddItem("Milk");
		assertTrue(m_Driver.WaitForSent(60));

		activityItems.findViewById(R.id.imgvActionBarSendList).performClick();
		Activity activitySend = m_Driver.Settle();
		((EditText) activitySend.findViewById(R.id.txtRecipients)).setText("bob@example.com");
		activitySend.findViewById(R.id.txtvSend).performClick();
		// GetOutbox().toString() joins all entries, so this passes if any one entry contains the
		// expected line, with the list name in quotes and the items in brackets.
		assertTrue(m_Driver.WaitFor(() -> m_Service.GetOutbox().toString().contains("LIST_SEND to bob@example.com: list \"Groceries\" items [Milk]"), 60));

		//THE LAST ITEM NO LONGER FITS IN THE FIRST TEXT MESSAGE
		String strLastItem = "Tea, coffee, sugar and a carton of oat milk from the shop on the corner";
		m_Driver.AddItem("Bread, butter, jam and a jar of honey from the market stall on Sunday");
		m_Driver.AddItem(strLastItem);
		activityItems.findViewById(R.id.imgvActionBarSendList).performClick();
		activitySend = m_Driver.Settle();
		activitySend.findViewById(R.id.rdoTextMessage).performClick();
		//THE PHONE CONTACTS SHOW EACH NUMBER
		Robolectric.buildContentProvider(ParticipantsTest.PhoneContacts.class).create("com.android.contacts");
		activitySend.findViewById(R.id.imgvContacts).performClick();
		ListView listContacts = (ListView) m_Driver.Settle().findViewById(android.R.id.list);
		// Row 1 is the second contact, and its lower text line is expected to be the phone number.
		assertEquals("5550002", ((TextView) listContacts.getAdapter().getView(1, null, listContacts).findViewById(R.id.txtvBottomSmallerItem)).getText().toString());
		m_Driver.Front().findViewById(R.id.txtvCancel).performClick();
		m_Driver.Settle();
		((EditText) activitySend.findViewById(R.id.txtRecipients)).setText("5551234");
		activitySend.findViewById(R.id.txtvSend).performClick();
		m_Driver.Settle();
		// This is the choice made in the dialog that appears after Send; the wait below passes
		// only once a sent message contains the last item.
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvOptionMulti).performClick();
		// The params stay null until a message is sent, so the null test must come first for && to
		// skip the second read.
		assertTrue(m_Driver.WaitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
			&& shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains(strLastItem), 30));
		// Read after the wait, so this is the same last message that held the last item.
		assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void AContactUsMessageReachesTheServer()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		activityHome.findViewById(R.id.imgvActionContactSupport).performClick();
		Activity activityContact = m_Driver.Settle();
		((CheckBox) activityContact.findViewById(R.id.chkbQuestion)).setChecked(true);
		((EditText) activityContact.findViewById(R.id.txtMessageText)).setText("How do I share a list?");
		activityContact.findViewById(R.id.txtvSend).performClick();

		// Ticking chkbQuestion is what the expected subject "Question" relies on.
		assertTrue(m_Driver.WaitFor(() -> m_Service.GetOutbox().toString().contains("CONTACT_US to ann@example.com: subject \"Question\": message \"How do I share a list?\""), 60));
	}
}
