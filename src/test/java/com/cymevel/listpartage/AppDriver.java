package com.cymevel.listpartage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric as Android does: starts each activity that the app starts, lets the
 * app's background threads and the main looper run, and tells which activity ends in front.
 */
public class AppDriver {

	private final List<Activity> lstActivities = new ArrayList<Activity>();

	/**
	 * Starts the manifest's MAIN/LAUNCHER activity and lets its start flow run.
	 */
	public Activity Launch()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
		return Start(intent);
	}

	public Activity Start(Intent intent)
	{
		try
		{
			Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			lstActivities.add(Robolectric.buildActivity(activityClass, intent).setup().get());
		}
		catch (ClassNotFoundException ex)
		{
			throw new IllegalStateException(ex);
		}
		return Settle();
	}

	/**
	 * Runs the main looper and starts each started activity until nothing happens for a while;
	 * returns the activity in front.
	 */
	public Activity Settle()
	{
		Application application = RuntimeEnvironment.getApplication();
		long lngQuietSince = System.currentTimeMillis();
		long lngDeadline = lngQuietSince + 30000;
		while (System.currentTimeMillis() - lngQuietSince < 1500 && System.currentTimeMillis() < lngDeadline)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent intentStarted = shadowOf(application).getNextStartedActivity();
			if (intentStarted != null && intentStarted.getComponent() != null
					&& intentStarted.getComponent().getPackageName().equals(application.getPackageName()))
			{
				try
				{
					Class<? extends Activity> activityClass = Class.forName(intentStarted.getComponent().getClassName()).asSubclass(Activity.class);
					lstActivities.add(Robolectric.buildActivity(activityClass, intentStarted).setup().get());
				}
				catch (ClassNotFoundException ex)
				{
					throw new IllegalStateException(ex);
				}
				lngQuietSince = System.currentTimeMillis();
			}
			else
			{
				Sleep(50);
			}
		}
		return Front();
	}

	/**
	 * The newest activity that has not finished.
	 */
	public Activity Front()
	{
		for (int i = lstActivities.size() - 1; i >= 0; i--)
		{
			if (!lstActivities.get(i).isFinishing())
			{
				return lstActivities.get(i);
			}
		}
		return null;
	}

	/**
	 * The texts that a person sees: the shown views' texts and the latest dialog's texts.
	 */
	public static List<String> ScreenTexts(Activity activity)
	{
		List<String> lstTexts = new ArrayList<String>();
		if (activity != null)
		{
			CollectTexts(activity.getWindow().getDecorView(), lstTexts);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			CollectTexts(dialog.getWindow().getDecorView(), lstTexts);
		}
		return lstTexts;
	}

	private static void CollectTexts(View view, List<String> lstTexts)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			lstTexts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				CollectTexts(((ViewGroup) view).getChildAt(i), lstTexts);
			}
		}
	}

	public static void Sleep(long lngMillis)
	{
		try
		{
			Thread.sleep(lngMillis);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
	}
}
