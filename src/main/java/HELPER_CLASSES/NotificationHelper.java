package HELPER_CLASSES;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;
import ZENNOVIO.MEMBER_NOTIFICATION;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.cymevel.listpartage.ListReminderActivity;
import com.cymevel.listpartage.MemberNotificationsActivity;
import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds device notifications for grouped member notifications and for list item reminders that
 * are due.
 */
public class NotificationHelper
{
    private NotificationManager m_NotificationManager;

    /**
     * Groups pending member notifications by list name and shows a single device notification
     * for the first list, then deletes only that list's records.
     */
    public static void ProcessNotificationCheck(Context context) {
        //create an list of unique list name lists with notification count to display in the notification message
        List<String[]> notificationItems = new ArrayList<String[]>();

        //track MEMBER_NOTIFICATION records to delete (only delete once a device notification has been displayed)
        List<MEMBER_NOTIFICATION> shownNotifications = new ArrayList<MEMBER_NOTIFICATION>();

        //get member notifications and then group them
        List<MEMBER_NOTIFICATION> memberNotifications = MEMBER_NOTIFICATION.GetAllMemberNotifications(context, true);

        //loop through all member notifications to build string[] collection
        //- where string[0] = list name
        //- string[1] = count of notifications for that list
        //- string[2] = image name
        int intTotalNotificationCount = 0;
        for (MEMBER_NOTIFICATION memberNotification : memberNotifications) {

            // Groups are matched by list_name, so two lists with the same name are counted
            // together.
            boolean blnAddMemberNotification = true;
            for (String[] strArray : notificationItems) {

                if (strArray[0].equals(memberNotification.list_name)) {
                    //found matching list to group
                    int intCurrentCount = Integer.parseInt(strArray[1]);
                    intCurrentCount += 1;
                    intTotalNotificationCount += 1;
                    strArray[1] = String.valueOf(intCurrentCount);
                    blnAddMemberNotification = false;
                    break;
                }
            }

            // The first record of a list creates its group with count "1"; for example, three
            // records for one list give {name, "3", image} and a total of 3.
            if (blnAddMemberNotification) {
                //add  to group
                notificationItems.add(new String[]{memberNotification.list_name, "1", memberNotification.image_name});
                intTotalNotificationCount += 1;
            }

            //only the first group is shown, so only its records are deleted; the others wait for a later check
            if (notificationItems.get(0)[0].equals(memberNotification.list_name)) {
                shownNotifications.add(memberNotification);
            }
        }

        //for now just use the first listed item from the collection
        if (notificationItems.size()>=1) {

            NotificationHelper notificationHelper = new NotificationHelper();
            // Only the first group is shown, always under ID 1000, so each check replaces the
            // earlier notification instead of adding a new one.
            notificationHelper.ShowDeviceNotification(context, notificationItems.get(0), 1000, intTotalNotificationCount, notificationItems.size());

            //once shown delete the member notification records
            MEMBER_NOTIFICATION.DeleteMemberNotifications(context, shownNotifications, true);
        }
    }

    /**
     * Shows a notification for every reminder whose time is now or earlier and marks it as shown
     * only when the notification was posted.
     */
    public static void ProcessReminderCheck(Context context)
    {
        Log.i("Reminder Check", "Start");

        //get existing member
        MEMBER memberCurrent = MEMBER.GetCurrentMember(context);

        //get a list of all list items where reminders are marked as due
        List<LIST_ITEM> reminderListItems = LIST_ITEM.GetReminderListItems(context, false, "");

        //each reminder gets its own notification id
        int intReminderNotificationID = 1001;
        // idx advances for every item, including ones skipped as not yet due, so an item's ID is
        // 1001 plus its position in the query result.
        int idx = 0;
        for (LIST_ITEM reminderListItem : reminderListItems)
        {
            //check that the data/time to action is equal to or less than the current time
            Calendar cldDateTimeToSend = DataLogicHelper.GetDate(reminderListItem.list_reminder_value);
            Calendar cldNow = DataLogicHelper.GetUtcDateTime(context);
            // Both times are compared in milliseconds; a reminder whose time equals the current
            // time counts as due.
            if (cldDateTimeToSend.getTimeInMillis()<=cldNow.getTimeInMillis())
            {
                //get the list
                MEMBER_LIST memberList = MEMBER_LIST.GetMemberListByListGUID(context, reminderListItem.list_guid);
                // Reminders whose list cannot be found are skipped and stay unmarked, so they are
                // checked again next time.
                if (memberList!=null)
                {
                    //show the device reminder
                    NotificationHelper notificationHelper = new NotificationHelper();
                    if (notificationHelper.ShowDeviceReminder(context, memberList, reminderListItem, intReminderNotificationID+idx))
                    {
                        //once reminder notification shown update DB to indicate it has been shown
                        LIST_ITEM.UpdateForReminderShown(context, memberCurrent, memberList, reminderListItem);
                    }
                }
            }
            idx++;
        }

        Log.i("Reminder Check", "End");
    }

    /**
     * Any exception is swallowed, so a failure here leaves the caller unaware and the records are
     * still deleted afterwards.
     */
    @SuppressLint("NewApi")
    public void ShowDeviceNotification(Context context, String[] strNotificationArray, int intNotificationID, int intTotalNotificationCount, int intTotalListsCount)
    {
        try
        {
            Notification.Builder nbuilder = new Notification.Builder(context);

            //set the notification icon
            Resources res = context.getApplicationContext().getResources();
            // The large icon is scaled to 90% of the system large icon size; a missing or
            // undecodable image file leaves no large icon.
            int height = (int) (res.getDimension(android.R.dimen.notification_large_icon_height) * 0.9);
            int width = (int) (res.getDimension(android.R.dimen.notification_large_icon_width) * 0.9);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap btmNotification = BitmapFactory.decodeFile(context.getFilesDir() + "/" + strNotificationArray[2], options);
            if (btmNotification != null) {
                btmNotification = Bitmap.createScaledBitmap(btmNotification, width, height, true);
                nbuilder.setLargeIcon(btmNotification);
            }

            //set the title and text
            //TODO - complete text intTotalListsCount
            nbuilder.setContentTitle("'" + strNotificationArray[0] + "' " + context.getString(R.string.has_been_updated));
            nbuilder.setContentText(context.getString(R.string.you_have) + " " + context.getString(R.string.notifications));

            //only alert once while the notification is still shown
            nbuilder.setOnlyAlertOnce(true);

            nbuilder.setSmallIcon(R.drawable.icon_notification);

            Intent intent = new Intent(context, MemberNotificationsActivity.class);
            // The flags are distinct bits, so adding them gives the same result as OR-ing them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
            // activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            //check if sound enabled and if custom sound is set
            if (PreferencesHelper.IsPlayingNotificationSound(context))
            {
                String strUriNotificationSound = PreferencesHelper.GetNotificationSoundUri(context);
                Uri uri;
                // An empty sound preference means the system default notification sound.
                if (strUriNotificationSound.equals(""))
                {
                    //just play default sound
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                else {
                    uri = Uri.parse(strUriNotificationSound);
                }
                nbuilder.setSound(uri);
            }

            if (PreferencesHelper.IsPlayingNotificationVibrate(context))
            {
                // The vibrate pattern is off-on-off durations in milliseconds: wait 250, vibrate
                // 1000, wait 250.
                nbuilder.setVibrate(new long[]{250,1000,250});
            }

            // Hide the notification after its selected
            nbuilder.setAutoCancel(true);

            //launch the activity when the notification is clicked
            nbuilder.setContentIntent(pendingIntent);

            m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //when id is the same it updates rather than creating a new notification
            m_NotificationManager.notify(intNotificationID, nbuilder.build());
        }
        catch (Exception ex)
        {
            //ignore
        }
    }
    /**
     * Returns true only if notify completed without throwing.
     */
    @SuppressLint("NewApi")
    public boolean ShowDeviceReminder(Context context, MEMBER_LIST memberList, LIST_ITEM listItem, int intNotificationID)
    {
        boolean blnReminderShown = false;
        try
        {
            Notification.Builder nbuilder = new Notification.Builder(context);

            //set the notification icon (the image name for the associated list)
            Resources res = context.getApplicationContext().getResources();
            int height = (int) (res.getDimension(android.R.dimen.notification_large_icon_height) * 0.9);
            int width = (int) (res.getDimension(android.R.dimen.notification_large_icon_width) * 0.9);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap btmNotification = BitmapFactory.decodeFile(context.getFilesDir() + "/" + memberList.list_image_name, options);
            if (btmNotification != null) {
                btmNotification = Bitmap.createScaledBitmap(btmNotification, width, height, true);
                nbuilder.setLargeIcon(btmNotification);
            }

            //set the title and text
            nbuilder.setContentTitle(context.getString(R.string.reminder) + " " + listItem.name);
            nbuilder.setContentText(context.getString(R.string.from) + " '" + memberList.name + "'");

            //show the notification even if the message stays the same (so each message re-alerts)
            nbuilder.setOnlyAlertOnce(false);

            nbuilder.setSmallIcon(R.drawable.icon_reminder);

            Intent intent = new Intent(context, ListReminderActivity.class);
            //pass the list item number and the memberList guid on to the reminder activity
            intent.putExtra("ListItemNumber", Integer.parseInt(listItem.sort_order));
            intent.putExtra("MemberListGUID", memberList.member_list_guid);
            intent.putExtra("ListItemGUID", listItem.list_item_guid);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //the notification id is the request code, so each reminder keeps its own pending intent
            PendingIntent pendingIntent = PendingIntent.getActivity(context, intNotificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            //check if sound enabled and if custom sound is set
            if (PreferencesHelper.IsPlayingNotificationSound(context))
            {
                String strUriNotificationSound = PreferencesHelper.GetNotificationSoundUri(context);
                Uri uri;
                if (strUriNotificationSound.equals(""))
                {
                    //just play default sound
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                else {
                    uri = Uri.parse(strUriNotificationSound);
                }
                nbuilder.setSound(uri);
            }

            if (PreferencesHelper.IsPlayingNotificationVibrate(context))
            {
                nbuilder.setVibrate(new long[]{250,1000,250});
            }

            // Hide the notification after its selected
            nbuilder.setAutoCancel(true);

            //launch the activity when the notification is clicked
            nbuilder.setContentIntent(pendingIntent);

            m_NotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //use a unique notification id
            m_NotificationManager.notify(intNotificationID, nbuilder.build());
            //if no exception occurs then the reminder is shown
            blnReminderShown = true;
        }
        catch (Exception ex)
        {
            //ignore
        }
        return blnReminderShown;
    }
}
