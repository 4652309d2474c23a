/*
 * Runs account flows whose effects reach the web service or persist across screens, using the
 * m_Driver and m_Service fields inherited from WebServiceTest. SwitchDevice sets which device
 * identity the app runs under. This lets one test create the account on one device and ask for its
 * password from another. The tests wait on WaitForSent before acting on the service side, and they
 * check results either in the service's outbox or by reading stored objects back.
 */
package com.cymevel.listpartage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ZENNOVIO.FEEDBACK_REQUEST;
import ZENNOVIO.MEMBER;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account: forgotten password, the profile and the rate-the-app request, with the web service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends WebServiceTest {

	@Test
	public void AForgottenPasswordRequestReachesTheServer()
	{
		m_Driver.SwitchDevice("DEVICE-A");
		m_Driver.CreateAccount("ann@example.com", "secret1");
		// The new account has to reach the service before the second device can ask for its
		// password.
		assertTrue(m_Driver.WaitForSent(60));

		m_Driver.SwitchDevice("DEVICE-B");
		// On the second device a dialog shows first; its positive button and then the
		// link-existing-account option lead to the screen where the address is typed.
		m_Driver.Launch();
		((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvLinkExistingAccount).performClick();
		Activity activityMember = m_Driver.Front();
		((EditText) activityMember.findViewById(R.id.txtEmailAddress)).setText("ann@example.com");
		//THE APP SENDS AT MOST EVERY 4 SECONDS; A PERSON TAKES THAT LONG TO TYPE
		AppDriver.Sleep(4500);
		// Sending runs only after the sleep above, so the app's send interval has passed.
		activityMember.findViewById(R.id.txtvSendPassword).performClick();

		// The outbox must hold the forgot-password mail, carrying the password set at sign-up.
		assertTrue(m_Driver.WaitFor(() -> m_Service.GetOutbox().toString().contains("FORGOT_PASSWORD to ann@example.com: password secret1"), 60));
	}

	@Test
	public void EditingTheProfileSavesTheNewDetails()
	{
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		activityHome.findViewById(R.id.imgvActionBarProfile).performClick();
		Activity activityProfile = m_Driver.Settle();
		((EditText) activityProfile.findViewById(R.id.txtNickName)).setText("Annie");
		((EditText) activityProfile.findViewById(R.id.txtPhoneNumber)).setText("5551234");
		// Saving must bring the lists home back to the front.
		activityProfile.findViewById(R.id.txtvSave).performClick();

		assertTrue(m_Driver.Settle() instanceof ListsHomeActivity);
		// Called before GetCurrentMember, so the check does not rest on static objects left over
		// from the edit.
		MEMBER.NullifyStaticObjects(activityHome);
		MEMBER member = MEMBER.GetCurrentMember(activityHome);
		assertEquals("Annie 5551234", member.login_name + " " + member.phone_number);
	}

	@Test
	public void TheRateTheAppRequestOpensTheStoreAndTheAnswerIsKept()
	{
		m_Driver.SwitchDevice("DEVICE-A");
		Activity activityHome = m_Driver.CreateAccount("ann@example.com", "secret1");
		assertTrue(m_Driver.WaitForSent(60));
		// Queues a feedback request for this member and this app's package on the service, for the
		// app to pick up on a later sync.
		m_Service.AddFeedbackRequest(MEMBER.GetCurrentMember(activityHome).member_guid, "ann@example.com", activityHome.getPackageName());
		// Waits until the app holds the request and would show the rate message.
		assertTrue(m_Driver.WaitFor(() -> new FEEDBACK_REQUEST(activityHome).ShouldShowMessage(activityHome), 60));
		m_Driver.Close();

		// Relaunching lets the app show the rate message at start.
		m_Driver.Launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvYesNow).performClick();
		m_Driver.Settle();

		// The driver records intents sent to other apps; the first must be the store page for this
		// package.
		assertEquals("market://details?id=" + activityHome.getPackageName(), m_Driver.lstOtherApps.get(0).getDataString());
		// Once answered, the request no longer shows.
		assertFalse(new FEEDBACK_REQUEST(activityHome).ShouldShowMessage(activityHome));

		//A REQUEST WITH NO PACKAGE IS KEPT FOR THIS APP, TO ASK AGAIN LATER
		assertTrue(m_Driver.WaitForSent(60));
		m_Service.AddFeedbackRequest(MEMBER.GetCurrentMember(activityHome).member_guid, "ann@example.com", "");
		// Waits until the stored request has been replaced, which shows as a response other than
		// y.
		assertTrue(m_Driver.WaitFor(() -> !new FEEDBACK_REQUEST(activityHome).user_response_y_n.equals("y"), 60));
		FEEDBACK_REQUEST feedbackRequest = new FEEDBACK_REQUEST(activityHome);
		assertFalse(feedbackRequest.ShouldShowMessage(activityHome));
		// The stored request keeps this app's package and n for don't-ask, yet ShouldShowMessage
		// is still false.
		assertEquals("n " + activityHome.getPackageName(), feedbackRequest.checked_dont_ask + " " + feedbackRequest.package_name);
	}
}
