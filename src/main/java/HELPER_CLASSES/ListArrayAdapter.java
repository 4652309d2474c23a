/*
 * Binds MEMBER_LIST entries to rows of R.layout.list_array_adapter. Rows are reused through a
 * ViewHolder, and the theme colors and backgrounds from AppThemeHelper are applied only when a row
 * is first inflated. Each bind shows the list name as HTML and starts an ImageHelper load of the
 * list image. It also counts the list's items through LIST_ITEM and shows or hides the drag handle
 * according to the constructor flag.
 */
package HELPER_CLASSES;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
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

public class ListArrayAdapter extends ArrayAdapter<MEMBER_LIST> {

	private final Activity activity;
	private final MEMBER_LIST[] MemberLists;
	private final boolean AllowDragSort;
	AppThemeHelper m_AppThemeHelper;
	
	public ListArrayAdapter(Activity context, List<MEMBER_LIST> MyLists, boolean blnAllowDragSort) {
		super(context, R.layout.list_array_adapter, MyLists);
		activity = context;
		// getView reads this array snapshot, while ArrayAdapter counts rows from MyLists itself.
		// The two stay aligned only while MyLists is not changed.
		MemberLists = new MEMBER_LIST[MyLists.size()];
		MyLists.toArray(MemberLists);
		AllowDragSort = blnAllowDragSort;
		m_AppThemeHelper = new AppThemeHelper(context);
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		LinearLayout layoutMain;
		TextView txtvListNumber;
		ImageView imgvListImage;
		TextView txtvListName;
		TextView txtvListCount;
		ImageView drag_handle;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//ViewHolder pattern
		if (convertView == null) {
			// Theming happens only on inflation; recycled rows keep the colors set here.
			convertView = inflater.inflate(R.layout.list_array_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
			viewHolder.layoutMain.setBackgroundDrawable(m_AppThemeHelper.GetListItemSelectorGradientBackground());
			viewHolder.txtvListNumber = (TextView) convertView.findViewById(R.id.txtvListNumber);
			viewHolder.txtvListNumber.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
			viewHolder.imgvListImage = (ImageView) convertView.findViewById(R.id.imgvListImage);
			viewHolder.txtvListName = (TextView) convertView.findViewById(R.id.txtvListName);
			viewHolder.txtvListName.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
			viewHolder.txtvListCount = (TextView) convertView.findViewById(R.id.txtvListCount);
			viewHolder.txtvListCount.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
			viewHolder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
			viewHolder.drag_handle.setBackgroundDrawable(m_AppThemeHelper.GetGradientLightTextLightLightTextBackground());
			viewHolder.drag_handle.setColorFilter(m_AppThemeHelper.DarkResourceInt, PorterDuff.Mode.SRC_ATOP);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Html.fromHtml interprets markup and entities in the name, e.g. "A &amp; B" shows as "A &
		// B".
		String strNameText = " " + MemberLists[position].name.toString();

		viewHolder.txtvListNumber.setText(" ~ ");
		viewHolder.txtvListName.setText(Html.fromHtml(strNameText));
		
		//get ListImage
		ImageHelper imageHelper = new ImageHelper();
		// A new ImageHelper is created on every bind, so its cache starts empty. The image comes
		// from a saved file or a fresh download.
		imageHelper.fetchDrawableOnThread(activity, MemberLists[position].list_image_name, viewHolder.imgvListImage);
		
		//get count of items in the list
		int intListItemsCount = LIST_ITEM.GetListItemCount(activity, MemberLists[position]);
		// A count of 3 gives "  (3)".
		final String strCountText = "  (" + String.valueOf(intListItemsCount) + ")";
		viewHolder.txtvListCount.setText(strCountText);
		
		// Set on every bind, because a recycled row may carry the previous visibility.
		if (AllowDragSort)
			viewHolder.drag_handle.setVisibility(View.VISIBLE);
		else
			viewHolder.drag_handle.setVisibility(View.GONE);
		return convertView;
	}

}
