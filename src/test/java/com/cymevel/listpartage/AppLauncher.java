package com.cymevel.listpartage;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, with Robolectric as its host: the launcher activity, then its
 * start flow; prints the activity that ends in front and the texts on its screen. Given an
 * e-mail address and a password (system properties email and password), it then creates that
 * account on the new-member screen as a person would. Kept out of the test run; the README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args)
	{
		// Runs through JUnitCore so the Robolectric runner builds the Android environment first.
		Result result = JUnitCore.runClasses(AppLauncher.class);
		if (!result.wasSuccessful())
		{
			// Only the first failure's trace is printed.
			System.out.println(result.getFailures().get(0).getTrace());
		}
		// Exit code 0 on success, 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void Start()
	{
		//THIS MACHINE IS ONE DEVICE, ITS ID THE SAME ON EVERY START
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "ROBOLECTRIC-DEVICE");
		AppDriver driver = new AppDriver();
		driver.Launch();
		//THE SPLASH SCREEN WAITS A WHILE BEFORE IT OPENS THE LISTS HOME OF A MEMBER THE SERVER KNOWS
		driver.WaitFor(() -> !(driver.Front() instanceof SplashScreen), 30);
		Print(driver.Front());
		String strEmail = System.getProperty("email", "");
		if (!strEmail.isEmpty() && driver.Front() instanceof MemberActivity)
		{
			// CreateAccount launches again, so the open screens are closed first.
			driver.Close();
			driver.CreateAccount(strEmail, System.getProperty("password", ""));
			// Waits up to 60 seconds for the new account's changes to be sent, and prints the
			// screen either way.
			driver.WaitForSent(60);
			Print(driver.Front());
		}
		driver.Close();
	}

	private static void Print(Activity activityFront)
	{
		System.out.println("In front: " + (activityFront == null ? "nothing" : activityFront.getClass().getSimpleName()));
		for (String strText : AppDriver.ScreenTexts(activityFront))
		{
			System.out.println("  " + strText);
		}
	}
}
