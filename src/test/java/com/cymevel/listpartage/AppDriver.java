package com.cymevel.listpartage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric as Android does: starts each activity that the app starts, lets the
 * app's background threads and the main looper run, and tells which activity ends in front.
 */
public class AppDriver {

	private final List<ActivityController<? extends Activity>> lstControllers = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> lstRequestCodes = new ArrayList<Integer>();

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

	/**
	 * A first start, then the new-member screen as a person fills it in: accept the licence,
	 * "create a new account", e-mail and password, save; returns the activity in front.
	 */
	public Activity CreateAccount(String strEmail, String strPassword)
	{
		Launch();
		((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtvCreateNewAccount).performClick();
		return SaveMember(strEmail, strPassword);
	}

	/**
	 * Fills in the member screen's e-mail and password and saves; returns the activity in front.
	 */
	public Activity SaveMember(String strEmail, String strPassword)
	{
		Activity activity = Front();
		((EditText) activity.findViewById(R.id.txtEmailAddress)).setText(strEmail);
		((EditText) activity.findViewById(R.id.txtPassword)).setText(strPassword);
		activity.findViewById(R.id.txtvSave).performClick();
		return Settle();
	}

	/**
	 * Starts an activity as another app (a notification, the widget) would, then settles.
	 */
	public Activity Start(Intent intent)
	{
		Open(intent, -1);
		return Settle();
	}

	/**
	 * Runs the main looper, opens each activity that the app starts and closes each that
	 * finishes (handing its result back), until nothing happens for a while; returns the
	 * activity in front.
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
			Activity activityFront = Front();
			if (intentStarted != null)
			{
				int intRequestCode = activityFront == null ? -1 : shadowOf(activityFront).getNextStartedActivityForResult().requestCode;
				if (intentStarted.getComponent() != null && intentStarted.getComponent().getPackageName().equals(application.getPackageName()))
				{
					Open(intentStarted, intRequestCode);
				}
				lngQuietSince = System.currentTimeMillis();
			}
			else if (activityFront != null && activityFront.isFinishing())
			{
				CloseFront();
				lngQuietSince = System.currentTimeMillis();
			}
			else if (DestroyFinishedBelowFront())
			{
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
	 * The activity in front: the newest one that is still open.
	 */
	public Activity Front()
	{
		return lstControllers.isEmpty() ? null : lstControllers.get(lstControllers.size() - 1).get();
	}

	/**
	 * Closes every open activity, as leaving the app does, so that no screen timer goes on.
	 */
	public void Close()
	{
		while (!lstControllers.isEmpty())
		{
			lstControllers.get(lstControllers.size() - 1).get().finish();
			CloseFront();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void Open(Intent intent, int intRequestCode)
	{
		if (!lstControllers.isEmpty())
		{
			lstControllers.get(lstControllers.size() - 1).pause();
		}
		try
		{
			Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			lstControllers.add(Robolectric.buildActivity(activityClass, intent));
			lstRequestCodes.add(intRequestCode);
			lstControllers.get(lstControllers.size() - 1).setup();
		}
		catch (ClassNotFoundException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private boolean DestroyFinishedBelowFront()
	{
		for (int i = lstControllers.size() - 2; i >= 0; i--)
		{
			if (lstControllers.get(i).get().isFinishing())
			{
				lstControllers.remove(i).stop().destroy();
				lstRequestCodes.remove(i);
				return true;
			}
		}
		return false;
	}

	private void CloseFront()
	{
		ActivityController<? extends Activity> controller = lstControllers.remove(lstControllers.size() - 1);
		int intRequestCode = lstRequestCodes.remove(lstRequestCodes.size() - 1);
		controller.pause().stop().destroy();
		if (!lstControllers.isEmpty())
		{
			ActivityController<? extends Activity> controllerBelow = lstControllers.get(lstControllers.size() - 1);
			if (intRequestCode >= 0)
			{
				shadowOf(controllerBelow.get()).callOnActivityResult(intRequestCode, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
			}
			controllerBelow.resume();
		}
	}

	/**
	 * The texts that a person sees: the shown views' texts and the texts of the dialogs that show.
	 */
	public static List<String> ScreenTexts(Activity activity)
	{
		List<String> lstTexts = new ArrayList<String>();
		if (activity != null)
		{
			CollectTexts(activity.getWindow().getDecorView(), lstTexts);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing())
			{
				CollectTexts(dialog.getWindow().getDecorView(), lstTexts);
			}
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
