package com.cymevel.listpartage;

import static org.robolectric.Shadows.shadowOf;

import HELPER_CLASSES.DataLogicHelper;
import HELPER_CLASSES.FileHelper;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric as Android does: starts each activity that the app starts, lets the
 * app's background threads and the main looper run, and tells which activity ends in front.
 */
public class AppDriver {

	/**
	 * Parallel stacks with lstRequestCodes: entry i is a controller and the request code it was
	 * opened with. The last entry is the activity in front, and -1 means no result goes back.
	 */
	private final List<ActivityController<? extends Activity>> lstControllers = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> lstRequestCodes = new ArrayList<Integer>();
	/**
	 * What the app asked other apps to open (the store, the messaging app, a speech recogniser).
	 */
	public final List<Intent> lstOtherApps = new ArrayList<Intent>();
	/**
	 * Keyed by device id: the app's file names with their bytes, and a copy of its default
	 * preferences, held while another device is in use.
	 */
	private final Map<String, Map<String, byte[]>> m_DeviceFiles = new HashMap<String, Map<String, byte[]>>();
	private final Map<String, Map<String, Object>> m_DevicePrefs = new HashMap<String, Map<String, Object>>();

	/**
	 * Starts the manifest's MAIN/LAUNCHER activity and lets its start flow run.
	 */
	public Activity Launch()
	{
		//A NEW PROCESS: THE APP'S STATIC FIELDS HOLD NOTHING YET
		ForgetCachedRecords(RuntimeEnvironment.getApplication());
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
		OpenMemberScreen(R.id.txtvCreateNewAccount);
		return SaveMember(strEmail, strPassword);
	}

	/**
	 * The same with "link an existing account": signing in on this device.
	 */
	public Activity LinkAccount(String strEmail, String strPassword)
	{
		OpenMemberScreen(R.id.txtvLinkExistingAccount);
		return SaveMember(strEmail, strPassword);
	}

	private void OpenMemberScreen(int intChoiceId)
	{
		// Needs app data with the licence not yet accepted. The licence dialog must be the first
		// shown, and after accepting, the choice dialog is the latest.
		Launch();
		((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowDialog.getLatestDialog().findViewById(intChoiceId).performClick();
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
	 * On the lists home: "new list", its name, save, then cancel on the invite screen that
	 * follows; returns the activity in front.
	 */
	public Activity CreateList(String strListName)
	{
		Front().findViewById(R.id.imgvActionBarAddList).performClick();
		Activity activityEdit = Settle();
		((EditText) activityEdit.findViewById(R.id.txtListName)).setText(strListName);
		activityEdit.findViewById(R.id.txtvSave).performClick();
		// The invite screen opens after the save, and cancel leaves it without inviting.
		Settle().findViewById(R.id.txtvCancel).performClick();
		return Settle();
	}

	/**
	 * Taps a row of the list on the screen in front; returns the activity in front.
	 */
	public Activity TapRow(int intPosition)
	{
		ListView listView = (ListView) Front().findViewById(android.R.id.list);
		// The position doubles as the row id. The row view is a fresh one from the adapter.
		listView.performItemClick(listView.getAdapter().getView(intPosition, null, listView), intPosition, intPosition);
		return Settle();
	}

	/**
	 * On a list's items: types the item and taps "add"; returns the activity in front.
	 */
	public Activity AddItem(String strItemName)
	{
		((EditText) Front().findViewById(R.id.txtListItemAdd)).setText(strItemName);
		Front().findViewById(R.id.txtvAdd).performClick();
		return Settle();
	}

	/**
	 * Leaves the app and hands the device to another: its own app files, preferences and
	 * ANDROID_ID; a device seen before gets back what it had.
	 */
	public void SwitchDevice(String strDeviceId)
	{
		Application application = RuntimeEnvironment.getApplication();
		// Read before leaving, while the old ANDROID_ID is in place, because it keys what is
		// saved.
		String strCurrentId = DataLogicHelper.GetDeviceID(application);
		// Closed first and given a second, so no background thread writes a file while it is
		// copied.
		Close();
		Sleep(1000);
		Map<String, byte[]> mapFiles = new HashMap<String, byte[]>();
		for (String strFileName : application.fileList())
		{
			try
			{
				mapFiles.put(strFileName, Files.readAllBytes(application.getFileStreamPath(strFileName).toPath()));
			}
			catch (IOException ex)
			{
				throw new IllegalStateException(ex);
			}
		}
		m_DeviceFiles.put(strCurrentId, mapFiles);
		// A copy of the values, because ClearAppData clears these same preferences next.
		m_DevicePrefs.put(strCurrentId, new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(application).getAll()));
		ClearAppData();

		// A device not seen before starts with no files and no preferences.
		if (m_DeviceFiles.containsKey(strDeviceId))
		{
			for (Map.Entry<String, byte[]> entry : m_DeviceFiles.get(strDeviceId).entrySet())
			{
				try
				{
					Files.write(application.getFileStreamPath(entry.getKey()).toPath(), entry.getValue());
				}
				catch (IOException ex)
				{
					throw new IllegalStateException(ex);
				}
			}
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
			for (Map.Entry<String, Object> entry : m_DevicePrefs.get(strDeviceId).entrySet())
			{
				// Booleans, ints and longs keep their type; any other value goes back as its
				// String.valueOf text.
				if (entry.getValue() instanceof Boolean)
					editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
				else if (entry.getValue() instanceof Integer)
					editor.putInt(entry.getKey(), (Integer) entry.getValue());
				else if (entry.getValue() instanceof Long)
					editor.putLong(entry.getKey(), (Long) entry.getValue());
				else
					editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
			}
			editor.commit();
		}
		// Set after the restore, so the next Launch runs as this device.
		Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, strDeviceId);
	}

	/**
	 * Leaves the app and clears its data, as Android's "clear data" does.
	 */
	public void ClearAppData()
	{
		Close();
		Sleep(1000);
		Application application = RuntimeEnvironment.getApplication();
		for (String strFileName : application.fileList())
		{
			application.deleteFile(strFileName);
		}
		PreferenceManager.getDefaultSharedPreferences(application).edit().clear().commit();
		// Otherwise the static records would outlive the deleted files.
		ForgetCachedRecords(application);
	}

	/**
	 * Runs the app until the condition holds, at most the given seconds; tells whether it holds.
	 */
	public boolean WaitFor(BooleanSupplier condition, int intSeconds)
	{
		// Wall-clock deadline, checked between Settle calls that can each run up to 30 seconds, so
		// the wait may overrun it. 30 seconds gives now + 30000 ms.
		long lngDeadline = System.currentTimeMillis() + intSeconds * 1000L;
		// A condition that already holds returns true without running the app.
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > lngDeadline)
			{
				return false;
			}
			Settle();
		}
		return true;
	}

	/**
	 * Runs the app until it has sent every change that it queued for the web service, at most the
	 * given seconds; tells whether it has.
	 */
	public boolean WaitForSent(int intSeconds)
	{
		return WaitFor(() -> {
			String strToDo = FileHelper.GetFileContentString(RuntimeEnvironment.getApplication(), FileHelper.ListPartageToDoFile);
			// No to-do file, or only whitespace in it, means nothing is left to send.
			return strToDo == null || strToDo.trim().isEmpty();
		}, intSeconds);
	}

	/**
	 * Taps the shown view with that text on the screen in front; returns the activity in front.
	 */
	public Activity TapText(String strText)
	{
		// With no matching view FindText gives null, and the tap then throws NullPointerException.
		FindText(Front().getWindow().getDecorView(), strText).performClick();
		return Settle();
	}

	private static View FindText(View view, String strText)
	{
		List<TextView> lstTextViews = new ArrayList<TextView>();
		CollectShownTextViews(view, lstTextViews);
		for (TextView textView : lstTextViews)
		{
			// Exact, case-sensitive match; the first view in draw order wins.
			if (textView.getText().toString().equals(strText))
			{
				return textView;
			}
		}
		return null;
	}

	/**
	 * Drops the records that the app keeps in static fields, as a restart of the app does.
	 */
	public static void ForgetCachedRecords(Context context)
	{
		MEMBER.NullifyStaticObjects(context);
		MEMBER_LIST.NullifyStaticLists(context);
		LIST_ITEM.ResetSelectedHistoryItems();
		try
		{
			// Found by name and opened with setAccessible whatever its access. A renamed field
			// throws IllegalStateException.
			Field field = LIST_ITEM.class.getDeclaredField("SelectedListItem");
			field.setAccessible(true);
			field.set(null, null);
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Starts an activity as another app (a notification, the widget) would, then settles.
	 */
	public Activity Start(Intent intent)
	{
		// Request code -1, so no result goes back when this activity finishes.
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
		// Returns after 2500 ms with nothing happening, or after 30000 ms in all even if the app
		// is still busy.
		long lngDeadline = lngQuietSince + 30000;
		while (System.currentTimeMillis() - lngQuietSince < 2500 && System.currentTimeMillis() < lngDeadline)
		{
			// Runs what is queued on the main thread, including work that background threads
			// posted.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intentStarted = shadowOf(application).getNextStartedActivity();
			Activity activityFront = Front();
			if (intentStarted != null)
			{
				ShadowActivity.IntentForResult intentForResult = null;
				// The front activity records the same start together with its request code, and
				// this waits for that record. With nothing in front the code is -1.
				while (activityFront != null && (intentForResult = shadowOf(activityFront).getNextStartedActivityForResult()) == null)
				{
					Thread.yield();
				}
				int intRequestCode = intentForResult == null ? -1 : intentForResult.requestCode;
				// Only this package's activities open here. Other intents are recorded, as another
				// app would receive them.
				if (intentStarted.getComponent() != null && intentStarted.getComponent().getPackageName().equals(application.getPackageName()))
				{
					Open(intentStarted, intRequestCode);
				}
				else
				{
					lstOtherApps.add(intentStarted);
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
				// Each branch handles one event and restarts the quiet time.
				lngQuietSince = System.currentTimeMillis();
			}
			else
			{
				// Nothing happened, so background threads get time before the next look.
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
		// Null when no activity is open.
		return lstControllers.isEmpty() ? null : lstControllers.get(lstControllers.size() - 1).get();
	}

	/**
	 * Closes every open activity, as leaving the app does, so that no screen timer goes on, and
	 * waits for the app's background threads in flight, so that none reaches the next device or test.
	 */
	public void Close()
	{
		while (!lstControllers.isEmpty())
		{
			// Closed from the top down, so each activity below gets its result and resumes before
			// it is closed in turn.
			lstControllers.get(lstControllers.size() - 1).get().finish();
			CloseFront();
		}
		// Lets work posted during the closing run before the threads are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Gives the threads up to 15 seconds, and keeps the main looper running so threads that
		// post to it can end.
		long lngDeadline = System.currentTimeMillis() + 15000;
		while (AppThreadsAlive() && System.currentTimeMillis() < lngDeadline)
		{
			Sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Tells whether a thread that the app started with new Thread() still runs.
	 */
	private static boolean AppThreadsAlive()
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			// A thread made by new Thread() without a name is called "Thread-" with a number.
			// Named threads are not counted, but any unnamed thread in the process is.
			if (thread.isAlive() && thread.getName().matches("Thread-\\d+"))
			{
				return true;
			}
		}
		return false;
	}

	private void Open(Intent intent, int intRequestCode)
	{
		if (!lstControllers.isEmpty())
		{
			// The current front is paused before the next activity is built, in Android's order.
			lstControllers.get(lstControllers.size() - 1).pause();
		}
		try
		{
			// The intent must name a component whose class this process can load.
			Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			lstControllers.add(Robolectric.buildActivity(activityClass, intent));
			lstRequestCodes.add(intRequestCode);
			// setup runs create, start and resume, so the new activity is in front and resumed
			// when this returns.
			lstControllers.get(lstControllers.size() - 1).setup();
		}
		catch (ClassNotFoundException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private boolean DestroyFinishedBelowFront()
	{
		// Scans from just below the front downward. It removes one activity per call, and no
		// result goes back for it.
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
		// Destroyed before the activity below hears of it, as when Android finishes an activity.
		controller.pause().stop().destroy();
		if (!lstControllers.isEmpty())
		{
			ActivityController<? extends Activity> controllerBelow = lstControllers.get(lstControllers.size() - 1);
			if (intRequestCode >= 0)
			{
				// onActivityResult comes before onResume, in the order Android calls them.
				shadowOf(controllerBelow.get()).callOnActivityResult(intRequestCode, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
			}
			controllerBelow.resume();
		}
	}

	/**
	 * The texts that a person sees: the shown views' texts and the texts of its dialogs that show.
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
			Context context = dialog.getContext();
			// Unwraps ContextWrappers down to the Activity the dialog was made for.
			while (context instanceof ContextWrapper && !(context instanceof Activity))
			{
				context = ((ContextWrapper) context).getBaseContext();
			}
			// Only dialogs that still show and belong to this activity are read.
			if (dialog.isShowing() && context == activity)
			{
				CollectTexts(dialog.getWindow().getDecorView(), lstTexts);
			}
		}
		return lstTexts;
	}

	private static void CollectTexts(View view, List<String> lstTexts)
	{
		List<TextView> lstTextViews = new ArrayList<TextView>();
		CollectShownTextViews(view, lstTextViews);
		for (TextView textView : lstTextViews)
		{
			// Empty texts are left out.
			if (textView.getText().length() > 0)
			{
				lstTexts.add(textView.getText().toString());
			}
		}
	}

	/**
	 * The text views that show, in the order that they are drawn.
	 */
	private static void CollectShownTextViews(View view, List<TextView> lstTextViews)
	{
		// A hidden or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Buttons and EditTexts are TextViews, so they count too.
		if (view instanceof TextView)
		{
			lstTextViews.add((TextView) view);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				CollectShownTextViews(((ViewGroup) view).getChildAt(i), lstTextViews);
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
			// Restores the interrupt flag so a caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
