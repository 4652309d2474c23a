/*
 * Drives a home-screen widget that shows one member list with its image, name and item count, with
 * buttons to change the list, open it, and add an item by text or by voice. SetRemoteViews builds
 * and pushes each widget's RemoteViews and ties every button to a broadcast PendingIntent back to
 * this provider, whose action names the button. onReceive turns those broadcasts into activities,
 * but only for pro users; others get an upgrade dialog. Preferences store the list each widget
 * shows, keyed by widget ID; SetRemoteViews fills that entry on first draw and onReceive reads it
 * on click.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.PreferencesHelper;
import HELPER_CLASSES.WebServiceHelper;

import ZENNOVIO.EMAIL_SEND;
import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER_LIST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

public class WidgetEasyAdd extends AppWidgetProvider 
{
	/**
	 * Action names that BuildButtonPendingIntent sets on each button's broadcast and onReceive
	 * matches, so both sides rely on these exact strings.
	 */
	private static final String ActionChangeList = "ActionChangeList";
	private static final String ActionOpenList = "ActionOpenList";
	private static final String ActionAddListItem = "ActionAddListItem";
	private static final String ActionUseMic = "ActionUseMic";
	
	/**
	 * Redraws each given widget, then starts UpdateWidgetService with the IDs; that service stops
	 * at once, so the drawing here is the whole update. super.onReceive routes the system update
	 * broadcast here, so this runs for non-pro users too.
	 */
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIDs) 
	{
		for(int i = 0; i < appWidgetIDs.length; i++) 
		{
			SetRemoteViews(context, appWidgetManager, appWidgetIDs[i]);
		}
	
	    Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
	     
	    // Add the app widget Id to the intent extras.
	    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIDs);

	    // Start the service.
	    context.startService(intent);
	}
	
	/**
	 * Redraws every placed instance of this widget, looking up their IDs from the provider's
	 * component; with no instances placed the loop does nothing.
	 */
	@SuppressLint("NewApi") public static void SetRemoteViews(Activity activity)
    {
        ComponentName thisWidget = new ComponentName(activity, WidgetEasyAdd.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
        int[] appWidgetIDs = appWidgetManager.getAppWidgetIds(thisWidget);
        for(int i = 0; i < appWidgetIDs.length; i++) 
        {
			SetRemoteViews(activity, appWidgetManager, appWidgetIDs[i]);
		}
    }
	
	/**
	 * Builds the full view for one widget and pushes it with updateAppWidget. Any exception is
	 * sent through EMAIL_SEND with its message, and the widget then keeps its previous view.
	 */
	public static void SetRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetID)
	{
		try
		{
			AppThemeHelper appThemeHelper = new AppThemeHelper(context);
			
			// Colors come from AppThemeHelper so the widget follows the app theme; the name, the
			// count and the app icon all send the same open-list broadcast.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_easy_add);
			
			remoteViews.setInt(R.id.lnrLayouMain, "setBackgroundColor", appThemeHelper.MidResourceInt);
			
			remoteViews.setInt(R.id.imgvListImage, "setBackgroundColor", appThemeHelper.LightResourceInt);
			remoteViews.setOnClickPendingIntent(R.id.imgvListImage, BuildButtonPendingIntent(context, appWidgetID, ActionChangeList));
			
			remoteViews.setInt(R.id.txtvListName, "setTextColor", appThemeHelper.DarkTextResourceInt);
			remoteViews.setInt(R.id.txtvListName, "setBackgroundColor", appThemeHelper.MidResourceInt);
			remoteViews.setOnClickPendingIntent(R.id.txtvListName, BuildButtonPendingIntent(context, appWidgetID, ActionOpenList));
			remoteViews.setInt(R.id.txtvListItemCount, "setTextColor", appThemeHelper.DarkTextResourceInt);
			remoteViews.setInt(R.id.txtvListItemCount, "setBackgroundColor", appThemeHelper.MidResourceInt);
			remoteViews.setOnClickPendingIntent(R.id.txtvListItemCount, BuildButtonPendingIntent(context, appWidgetID, ActionOpenList));
			remoteViews.setOnClickPendingIntent(R.id.imgvActionBarAppIcon, BuildButtonPendingIntent(context, appWidgetID, ActionOpenList));
			
			remoteViews.setInt(R.id.etxtListItemAdd, "setBackgroundColor", appThemeHelper.LightTextResourceInt);
			remoteViews.setOnClickPendingIntent(R.id.etxtListItemAdd, BuildButtonPendingIntent(context, appWidgetID, ActionAddListItem));
			remoteViews.setInt(R.id.txtvAdd, "setTextColor", appThemeHelper.LightTextResourceInt);
			remoteViews.setInt(R.id.txtvAdd, "setBackgroundColor", appThemeHelper.DarkResourceInt);
			remoteViews.setOnClickPendingIntent(R.id.txtvAdd, BuildButtonPendingIntent(context, appWidgetID, ActionAddListItem));
			
			PackageManager pm = context.getPackageManager();
			// The mic button gets a click action only when some activity can handle speech
			// recognition; otherwise tapping it does nothing.
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if(activities.size() != 0)
			{
				remoteViews.setOnClickPendingIntent(R.id.imgvListItemMic, BuildButtonPendingIntent(context, appWidgetID, ActionUseMic));
			}
			
			String strMemberListID = PreferencesHelper.GetAppWidgetMemberListID(context, appWidgetID);
			MEMBER_LIST SelectedMemberList = MEMBER_LIST.GetMemberListByGUID(context, strMemberListID);
			// When the stored GUID no longer resolves, the first current list is picked and saved
			// for this widget. Later redraws and the open-list click then read the same list.
			if(SelectedMemberList == null)
			{
				List<MEMBER_LIST> MemberLists = MEMBER_LIST.GetCurrentMemberLists(context);
				if((MemberLists != null) && (MemberLists.size() > 0))
				{
					SelectedMemberList = MemberLists.get(0);
					PreferencesHelper.SetAppWidgetMemberListID(context, appWidgetID, SelectedMemberList.member_list_guid);
				}
			}
			
			if(SelectedMemberList != null)
			{
				List<LIST_ITEM> ListItems = LIST_ITEM.GetListItemsForDisplay(context, SelectedMemberList);
				try
				{
					// A failure loading the list image is caught here, so the rest of the view
					// still updates and the layout's default image stays.
					Bitmap bmpImage = ImageHelper.GetBitmapListImage(context, SelectedMemberList.list_image_name);
					remoteViews.setImageViewBitmap(R.id.imgvListImage, bmpImage);
				}
				catch(Exception exc)
				{
					//Default will be displayed.
				}
				
				remoteViews.setTextViewText(R.id.txtvListName, SelectedMemberList.name);
				// With three items the count reads "(3)"; a null item list leaves the count text
				// as the layout has it.
				if(ListItems != null)
				{
					int intListItemsCount = ListItems.size();
					remoteViews.setTextViewText(R.id.txtvListItemCount, "("+String.valueOf(intListItemsCount)+")");
				}
				remoteViews.setInt(R.id.lnrAddListItem, "setVisibility", View.VISIBLE);
			}
			else
			{
				// When there are no lists at all, a prompt is shown and the add row is hidden, so
				// no item can be added.
				remoteViews.setTextViewText(R.id.txtvListName, context.getString(R.string.please_create_list));
				remoteViews.setInt(R.id.lnrAddListItem, "setVisibility", View.GONE);
			}
			
			appWidgetManager.updateAppWidget(appWidgetID, remoteViews);
		}
		catch(Exception exc)
		{
			EMAIL_SEND.SendEmailContactUs(context, "Widget Error", "Error Occured Setting Widget RemoteView: " + exc.getMessage());
		}
	}
	
	/**
	 * The widget ID is the request code, so each widget gets its own PendingIntent. Within one
	 * widget the differing action keeps the buttons apart, since extras play no part in
	 * PendingIntent matching. With flags 0, an existing matching PendingIntent is returned
	 * unchanged.
	 */
	public static PendingIntent BuildButtonPendingIntent(Context context, int intAppWidgetID, String strAction) 
	{
		Intent intent = new Intent(context, WidgetEasyAdd.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, intAppWidgetID);
		intent.setAction(strAction);
		return PendingIntent.getBroadcast(context, intAppWidgetID, intent, 0);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The base class runs first, so the system update broadcast reaches onUpdate before the
		// checks below.
		super.onReceive(context, intent);
		if (intent != null) 
		{
			// Pro status gates every button; without it the four button actions open the upgrade
			// dialog instead.
			final boolean IsProVersion = WebServiceHelper.IsProVersion(context);
			if(IsProVersion)
			{
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				// Falls back to INVALID_APPWIDGET_ID when no ID extra is present, which is the case
				// for the system update broadcast carrying EXTRA_APPWIDGET_IDS instead.
				int appWidgetID = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
				if(intent.getAction().equals(ActionChangeList) == true)
				{
					Bundle data = intent.getExtras();
					if (data != null) 
					{
						Intent intentListChange = new Intent(context, ListSelectorActivity.class);
						intentListChange.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
						// NEW_TASK is required because a receiver's context is not an activity;
						// every startActivity call below sets it for the same reason.
						intentListChange.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentListChange);
					}
				}
				else if(intent.getAction().equals(ActionOpenList) == true)
				{
					String strMemberListID = PreferencesHelper.GetAppWidgetMemberListID(context, appWidgetID);
					MEMBER_LIST SelectedMemberList = MEMBER_LIST.GetMemberListByGUID(context, strMemberListID);
					// A list with an empty guid falls back to the splash screen.
					if((SelectedMemberList != null) && (!SelectedMemberList.member_list_guid.equals(""))) 
					{
						// The widget's list is made the app's selected member list before the list
						// items screen opens.
						MEMBER_LIST.SetSelectedMemberList(context, SelectedMemberList);
						Bundle data = intent.getExtras();
						if (data != null) 
						{
							Intent intentOpenList = new Intent(context, ListItemsActivity.class);
							intentOpenList.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
							intentOpenList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentOpenList);
						}
					}
					else
					{
						Bundle data = intent.getExtras();
						if (data != null) 
						{
							Intent intentOpenList = new Intent(context, SplashScreen.class);
							intentOpenList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentOpenList);
						}
					}
				}
				else if(intent.getAction().equals(ActionAddListItem) == true)
				{
					Intent intentAddListItem = new Intent(context, EditTextDialogActivity.class);
					intentAddListItem.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
					intentAddListItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentAddListItem);
				}
				else if(intent.getAction().equals(ActionUseMic) == true)
				{
					Intent intentOpenMic = new Intent(context, MicrophoneDialogActivity.class);
					intentOpenMic.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
					intentOpenMic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentOpenMic);
				}
				else if((intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) == true) && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
				{
					//ONE WIDGET'S UPDATE; THE BASE CLASS'S onUpdate REDRAWS THOSE IN EXTRA_APPWIDGET_IDS
					SetRemoteViews(context, appWidgetManager, appWidgetID);
				}
			}
			else
			{
				// For non-pro users only the four button actions react; other broadcasts are left
				// to the base class.
				if((intent.getAction().equals(ActionChangeList) == true) ||
				   (intent.getAction().equals(ActionOpenList) == true) ||
				   (intent.getAction().equals(ActionAddListItem) == true) ||
				   (intent.getAction().equals(ActionUseMic) == true))
				{
					Intent intentUpgradeToPro = new Intent(context, UpgradeProDialogActivity.class);
					intentUpgradeToPro.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentUpgradeToPro);
				}
			}
		}
	}
	
	/**
	 * Service started from onUpdate with the widget IDs; it does no work and stops at each start.
	 */
	public static class UpdateWidgetService extends Service 
	{
		public UpdateWidgetService() 
		{
			super();
		}
		
		@Override
		public void onStart(Intent intent, int startId) 
		{
			//NOTHING TO DO, SO STOP AT ONCE
			stopSelf(startId);
		}
		
		@Override
		public IBinder onBind(Intent intent) 
		{
			// Binding is not supported; the service is only started with startService.
			return null;
		}
	}
}
