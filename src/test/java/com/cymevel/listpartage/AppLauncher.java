package com.cymevel.listpartage;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, with Robolectric as its host: the launcher activity, then its
 * start flow; prints the activity that ends in front and the texts on its screen. Kept out of
 * the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(AppLauncher.class);
		if (!result.wasSuccessful())
		{
			System.out.println(result.getFailures().get(0).getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void Start()
	{
		AppDriver driver = new AppDriver();
		driver.Launch();
		//THE SPLASH SCREEN WAITS A WHILE BEFORE IT OPENS THE LISTS HOME OF A MEMBER THE SERVER KNOWS
		driver.WaitFor(() -> !(driver.Front() instanceof SplashScreen), 30);
		Activity activityFront = driver.Front();
		System.out.println("In front: " + (activityFront == null ? "nothing" : activityFront.getClass().getSimpleName()));
		for (String strText : AppDriver.ScreenTexts(activityFront))
		{
			System.out.println("  " + strText);
		}
	}
}
