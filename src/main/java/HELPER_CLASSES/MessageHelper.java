/*
 * Builds the app's alert dialogs: neutral one-button messages, a no-connection warning, and a
 * pre-filled question builder that callers finish themselves. ShowNeutralValidation and
 * ShowNoConnectionMessage post their dialog through the activity's runOnUiThread, so they can be
 * called from a worker thread. The other two methods build on the calling thread.
 */
package HELPER_CLASSES;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cymevel.listpartage.R;

import java.io.IOException;

public class MessageHelper {

    /**
     * Same as the four-argument form, but the activity stays open after OK.
     */
    public static void ShowNeutralValidation(final Activity activity, final String strTitle, final String strMessage)
    {
        ShowNeutralValidation(activity, strTitle, strMessage, false);
    }
    public static void ShowNeutralValidation(final Activity activity, final String strTitle, final String strMessage, final boolean blnFinishActivity)
    {
        // Building and showing the dialog inside runOnUiThread lets a worker thread call this; the
        // final parameters are captured by the runnable and the click listener.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                alert.setTitle(strTitle);
                alert.setMessage(strMessage);
                alert.setIcon(R.drawable.icon);

                //optionally close the activity once OK is clicked
                alert.setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // When the flag is true, pressing OK closes the calling activity.
                                if (blnFinishActivity)
                                    activity.finish();
                            }
                        }).show();
            }
        });
    }

    public static void ShowNoConnectionMessage(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                alert.setTitle(activity.getString(R.string.no_internet_detected));
                alert.setMessage(activity.getString(R.string.this_action_cannot_connection));
                alert.setIcon(R.drawable.icon);

                //do nothing (must click OK to continue processing)
                alert.setNeutralButton(activity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                //do nothing
                            }
                        }).show();
            }
        });
    }

    /**
     * Returns an unfinished builder with a title, an icon and an optional message but no buttons;
     * the caller adds buttons and calls show. A non-empty image name uses that list image as the
     * icon, falling back to the default list picture if loading throws IOException. A null or
     * empty name uses the app icon, and a null or empty question leaves the dialog without a
     * message.
     */
    public static AlertDialog.Builder ShowContinueCancelQuestion(Activity activity, String strTitle, String strQuestionText, String strOptionalImageName)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(strTitle);
        if (strOptionalImageName != null && !strOptionalImageName.equals(""))
        {
            try {
                alert.setIcon(ImageHelper.GetDrawableListImage(activity, strOptionalImageName));
            } catch (IOException e) {
                alert.setIcon(R.drawable.default_list_picture);
            }
        }
        else
            alert.setIcon(R.drawable.icon);
        if (strQuestionText != null && !strQuestionText.equals(""))
            alert.setMessage(strQuestionText);

        return alert;
    }

    public static void ShowNeutralValidationForRunnable(Runnable runnable, String strTitle, String strMessage) {

        // The runnable must also be a Context, such as an Activity that implements Runnable;
        // otherwise this cast throws ClassCastException. Unlike the first two methods, nothing
        // here moves the work onto the UI thread.
        Context context = ((Context)runnable);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(strTitle);
        alert.setMessage(strMessage);
        alert.setIcon(R.drawable.icon);

        //do nothing (must click OK to continue processing)
        alert.setNeutralButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        //do nothing
                    }
                }).show();
    }
}
