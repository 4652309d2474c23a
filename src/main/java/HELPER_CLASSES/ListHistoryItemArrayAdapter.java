/*
 * Shows LIST_ITEM history entries as checkbox rows and tracks which ones are checked. Checked
 * positions are kept as strings in HistItemPositions so a recycled row gets its own state back.
 * Every check or uncheck is mirrored into LIST_ITEM's selected-history calls. When SetSelected is
 * true, each bound row is checked and its item passed to AddToSelectedHistoryItem on every bind.
 */
package HELPER_CLASSES;

import ZENNOVIO.LIST_ITEM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.List;

public class ListHistoryItemArrayAdapter extends ArrayAdapter<LIST_ITEM> {

	/**
	 * Positions are stored as strings, e.g. "3". remove(String) drops the first equal entry.
	 */
	private final List<String> HistItemPositions;
	private final Context context;
	private final LIST_ITEM[] HistItems;
	private Boolean SetSelected;
	
	public ListHistoryItemArrayAdapter(Context context, List<LIST_ITEM> histitems, Boolean blnSetSelected) {
		super(context, R.layout.list_item_history_array_adapter, histitems);
		HistItemPositions = new ArrayList<String>();
		this.context = context;
		SetSelected = blnSetSelected;
		HistItems = new LIST_ITEM[histitems.size()];
		histitems.toArray(HistItems);
	}
	
	private static class ViewHolder {
		LinearLayout lnrThisRow;
		CheckBox chkSelectedHistItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh theme helper is built on each call; the listener below captures it.
		final AppThemeHelper appThemeHelper = new AppThemeHelper(context);
		
		//ViewHolder pattern
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_history_array_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.lnrThisRow = (LinearLayout) convertView.findViewById(R.id.lnrThisRow);
			viewHolder.lnrThisRow.setBackgroundDrawable(appThemeHelper.GetMainPageGradientBackground());
			viewHolder.chkSelectedHistItem = (CheckBox) convertView.findViewById(R.id.chkSelectedHistItem);
			viewHolder.chkSelectedHistItem.setTextColor(appThemeHelper.DarkTextResourceInt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is attached before setChecked below, so a state change made while binding
		// is reported for this row's position. Without this, the position of the row the recycled
		// view showed before would be reported.
		viewHolder.chkSelectedHistItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					buttonView.setBackgroundDrawable(appThemeHelper.GetDarkGradientNonSelectableBackground());
					// Adding on each check can store a position twice if the checked event
					// repeats; contains() and remove() still behave correctly for a single
					// uncheck.
					HistItemPositions.add(String.valueOf(position));
					LIST_ITEM.AddToSelectedHistoryItem(HistItems[position]);
				}
				else {
					buttonView.setBackgroundDrawable(appThemeHelper.GetListItemSelectorGradientBackground());
					HistItemPositions.remove(String.valueOf(position));
					LIST_ITEM.RemoveHistoryItem(HistItems[position]);
				}
			}
		});
		
		// setChecked(true) on a box that is already checked fires no listener.
		// AddToSelectedHistoryItem is therefore called directly, and HistItemPositions may not
		// gain this position.
		if (SetSelected) {
			viewHolder.chkSelectedHistItem.setChecked(true);
			LIST_ITEM.AddToSelectedHistoryItem(HistItems[position]);
		}
		else {
			// Restores this position's own state, so a recycled view does not keep the previous
			// row's check.
			viewHolder.chkSelectedHistItem.setChecked(HistItemPositions.contains(String.valueOf(position)));
		}
		viewHolder.chkSelectedHistItem.setTag(position);
		viewHolder.chkSelectedHistItem.setText(HistItems[position].name);
			        
		return convertView;
	}
}
