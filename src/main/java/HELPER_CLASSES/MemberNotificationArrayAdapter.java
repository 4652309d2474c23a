/*
 * Renders a mixed list of member notifications as rows whose look depends on each record's
 * notification_tag. A "list" row is a bold header with the list image and drag handle, and an
 * "action" row is an indented bold-italic sub-heading. A "seperator" row is a bare dark strip, and
 * any other tag is a dash-prefixed notification line with notifier and date. The constructor
 * snapshots the records into an array and builds one AppThemeHelper. getView reads each row from
 * that array by position and takes colours and backgrounds from the theme helper, reusing one
 * ViewHolder stored as each view's tag.
 */
package HELPER_CLASSES;

import ZENNOVIO.MEMBER_NOTIFICATION;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevel.listpartage.R;

import java.util.List;

public class MemberNotificationArrayAdapter extends ArrayAdapter<MEMBER_NOTIFICATION>
{
	private final Context context;

	/**
	 * Copy of the records taken at construction; getView indexes this array, so every position it
	 * receives must fall within the array's length.
	 */
	private final MEMBER_NOTIFICATION [] MemberNotifications;

	/**
	 * Supplies the text colours and gradient backgrounds; it is created once per adapter, so every
	 * row shares the same theme values.
	 */
	AppThemeHelper m_AppThemeHelper;

	public MemberNotificationArrayAdapter(Context context, List<MEMBER_NOTIFICATION> memberNotifications)
	{
		super(context, R.layout.member_notification_array_adapter, memberNotifications);
		this.context = context;
		// Sizing the array to the list lets toArray fill this array in place rather than returning
		// a new one.
		MemberNotifications = new MEMBER_NOTIFICATION [memberNotifications.size()];
		memberNotifications.toArray(MemberNotifications);
		m_AppThemeHelper = new AppThemeHelper(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		// Recycle existing view if passed as parameter
		// This will save memory and time on Android
		// This only works if the base layout for all classes are the same
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.member_notification_array_adapter, parent, false);

			holder = new ViewHolder();
			holder.lnrThisRow = (LinearLayout) convertView.findViewById(R.id.lnrThisRow);
			holder.lnrNotifier = (LinearLayout) convertView.findViewById(R.id.lnrNotifier);
			holder.imgvListImage = (ImageView) convertView.findViewById(R.id.imgvListImage);
			holder.txtvSpacer = (TextView) convertView.findViewById(R.id.txtvSpacer);
			holder.txtvNotificationText = (TextView) convertView.findViewById(R.id.txtvNotificationText);
			holder.txtvNotifier = (TextView) convertView.findViewById(R.id.txtvNotifier);
			holder.txtvNotifyDate = (TextView) convertView.findViewById(R.id.txtvNotifyDate);
			holder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
			// The drag handle's background and tint are set only at inflation because they never
			// vary per row; later code changes only its visibility.
			holder.drag_handle.setBackgroundDrawable(m_AppThemeHelper.GetGradientLightTextLightLightTextBackground());
			holder.drag_handle.setColorFilter(m_AppThemeHelper.DarkResourceInt, PorterDuff.Mode.SRC_ATOP);
			convertView.setTag(holder);
		}
		else
		{
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may still carry the layout of whatever tag it last showed, so every
		// property any branch changes is reset here first; without this, for example, the notifier
		// hidden for a "list" row would stay hidden when the view is reused for a notification
		// row.
		holder.imgvListImage.setVisibility(View.GONE);

		// undo visibility changes left over from a recycled row
		holder.lnrThisRow.setVisibility(View.VISIBLE);
		holder.lnrNotifier.setVisibility(View.VISIBLE);
		holder.txtvSpacer.setVisibility(View.VISIBLE);
		holder.txtvNotificationText.setVisibility(View.VISIBLE);
		holder.drag_handle.setVisibility(View.GONE);

		// clear previous spacer styling
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels; zero means no indent, and the "action" and notification branches
		// below reuse this same params object with their own left margin.
		layoutParams.setMargins(0,0,0,0);
		holder.txtvSpacer.setLayoutParams(layoutParams);
		holder.txtvSpacer.setText("");

		holder.txtvNotificationText.setTypeface(null,Typeface.NORMAL);
		holder.txtvNotificationText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		// A bare number passed to setTextSize is in sp: 14 is the base size, raised to 16 for list
		// headers and 15 for action sub-items.
		holder.txtvNotificationText.setTextSize(14);

		holder.txtvSpacer.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		holder.txtvNotifier.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		holder.txtvNotifyDate.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		// The tag selects the row type; a null tag throws NullPointerException here, and any tag
		// not matched below falls to the final notification branch.
		if (MemberNotifications[position].notification_tag.equals("list"))
		{
			holder.lnrThisRow.setBackgroundDrawable(m_AppThemeHelper.GetLightGradientSelectableBackground());
			holder.lnrNotifier.setBackgroundDrawable(m_AppThemeHelper.GetLightGradientSelectableBackground());

			//set the listimage
			ImageHelper imageHelper = new ImageHelper();
			imageHelper.fetchDrawableOnThread(context, MemberNotifications[position].image_name, holder.imgvListImage);

			holder.imgvListImage.setVisibility(View.VISIBLE);

			//make various elements bold
			holder.txtvNotificationText.setTypeface(null, Typeface.BOLD);
			holder.txtvNotificationText.setTextSize(16);
			holder.txtvNotificationText.setText(MemberNotifications[position].list_name);

			//hide the notifier details
			holder.lnrNotifier.setVisibility(View.GONE);

			//show the draghandle
			holder.drag_handle.setVisibility(View.VISIBLE);
		}
		else if (MemberNotifications[position].notification_tag.equals("action"))
		{
			holder.lnrThisRow.setBackgroundDrawable(m_AppThemeHelper.GetLightGradientNonSelectableBackground());

			//show bold italic to show it is a sub-item of the list
			holder.txtvNotificationText.setTypeface(null, Typeface.BOLD_ITALIC);
			holder.txtvNotificationText.setTextSize(15);
			holder.txtvNotificationText.setText(MemberNotifications[position].list_name);

			//indent to indicate it is a sub item
			layoutParams.setMargins(18, 0, 0, 0);
			holder.txtvSpacer.setLayoutParams(layoutParams);

			//hide the notifier details
			holder.lnrNotifier.setVisibility(View.GONE);
		}
		else if  (MemberNotifications[position].notification_tag.equals("seperator"))
		{
			//a seperator is a plain line
			holder.lnrThisRow.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientNonSelectableBackground());

			//hide all text and elements related to top level lists
			holder.txtvSpacer.setVisibility(View.GONE);
			holder.txtvNotificationText.setVisibility(View.GONE);
			// The drag handle shows only in the list branch.
			holder.drag_handle.setVisibility(View.GONE);

			//hide the notifier details
			holder.lnrNotifier.setVisibility(View.GONE);
		}
		else
		{
			holder.lnrThisRow.setBackgroundDrawable(m_AppThemeHelper.GetLightGradientNonSelectableBackground());

			//reset to be sure
			holder.txtvNotificationText.setText("");

			//add padding to put "- " inline
			layoutParams.setMargins(35, 0, 0, 0);
			holder.txtvSpacer.setLayoutParams(layoutParams);
			holder.txtvSpacer.setVisibility(View.VISIBLE);

			holder.txtvSpacer.setText("- ");

			// The text comes from MEMBER_NOTIFICATION as HTML and is shown with its markup
			// rendered.
			holder.txtvNotificationText.setText(Html.fromHtml(MEMBER_NOTIFICATION.GetNotificationText(context, MemberNotifications[position])));
			// If the rendered text is empty, the whole row body is hidden so no lone "- " marker
			// remains; the reset near the top makes it visible again when the view is recycled.
			if (holder.txtvNotificationText.getText().toString().equals(""))
				holder.lnrThisRow.setVisibility(View.GONE);
			holder.txtvNotifier.setText(MemberNotifications[position].participant_display);
			holder.txtvNotifyDate.setText(MEMBER_NOTIFICATION.GetNotificationDateAddedText(context, MemberNotifications[position]));
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		LinearLayout lnrThisRow;
		LinearLayout lnrNotifier;
		ImageView imgvListImage;
		TextView txtvSpacer;
		TextView txtvNotificationText;
		TextView txtvNotifier;
		TextView txtvNotifyDate;
		ImageView drag_handle;
	}
}
