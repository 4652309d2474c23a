/*
 * Shows a shared list's items in a ListView, grouped by each item's sub item value, and lets the
 * user change that value or open a reminder for one item. SetListItemsWithSeparators copies the
 * incoming items into the ListItems array. When the list uses a sub item, it inserts a placeholder
 * row marked "SEPARATOR" wherever the value changes, and records where the first two such rows
 * sit. getView, getCount, getItem and getItemViewType all read that array, so it is the single
 * source of rows. Each click that changes a value saves through LIST_ITEM.Update, rebuilds the
 * array from LIST_ITEM.GetListItemsForDisplay and calls notifyDataSetChanged, in that order.
 */
package HELPER_CLASSES;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.LIST_SUB_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymevel.listpartage.ListReminderActivity;
import com.cymevel.listpartage.MobileToDoClass;
import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialog layout for the sub item choices is inflated with a null root, which is the inflation
 * this suppression covers.
 */
@SuppressLint("InflateParams")
public class ListItemArrayAdapter extends ArrayAdapter<LIST_ITEM>
{
    /**
     * Kept to inflate rows and dialogs, and cast to Activity inside click handlers, so the adapter
     * must be built with an Activity context.
     */
    private final Context context;
    /**
     * The list's settings drive grouping, styling, permissions and reminder visibility:
     * list_sub_item_id, the can_edit and can_delete flags, and reminder_id.
     */
    private final MEMBER_LIST MemberList;
    /**
     * Marker texts, one per sub item value index; a row's marker shows the entry at its own index
     * and may be null.
     */
    private final List<String> ListItemMarkers;
    /**
     * Every displayed row, separators included; all position arguments index into this array and
     * not into the list handed to the superclass.
     */
    private LIST_ITEM[] ListItems = null;
    /**
     * Set only when the choice dialog is shown, so the choice handlers can dismiss it.
     */
    private AlertDialog ContextMenuAlertDialog;
    private AlertDialog.Builder ContextMenuDialog;
    private AppThemeHelper appThemeHelper;
    
    /**
     * Display positions of the separator before group "1" and of the one before group "2";
     * Integer.MAX_VALUE means there is no such row, so any position comparison against it is
     * false.
     */
    public int Separator1Index = Integer.MAX_VALUE;    
    public int Separator2Index = Integer.MAX_VALUE;

    
    /**
     * Separator rows get their own view type so ListView never recycles a separator view as an
     * item view, or the reverse.
     */
    private static final int ITEM_VIEW_TYPE_LIST_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_SEPARATOR = 1;
    private static final int ITEM_VIEW_TYPE_COUNT = 2;    

    /**
     * Pixel size of the reminder_off bitmap, read once in the constructor and used to size every
     * reminder icon.
     */
    private int intReminderWidth = 0;
    private int intReminderHeight = 0;
    
    /**
     * The constructor loads theme colours and the reminder icon size before building the row
     * array, because rows are only drawn after it returns.
     */
    public ListItemArrayAdapter( Context context, List<LIST_ITEM> Items, MEMBER_LIST memberList, List<String> listItemMarkers) 
    {
        // The superclass gets the raw list, but getCount and getItem are overridden, so what is
        // shown comes from ListItems.
        super(context, R.layout.list_item_array_adapter, Items);
        
        this.context = context;
        
        appThemeHelper = new AppThemeHelper(context);
        
        BitmapDrawable bmpDrawable;        
        // The cast requires reminder_off to be a bitmap resource; another drawable type would
        // throw ClassCastException here.
        bmpDrawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.reminder_off);
        intReminderWidth = bmpDrawable.getBitmap().getWidth();
        intReminderHeight = bmpDrawable.getBitmap().getHeight();

        MemberList = memberList;
        ListItemMarkers = listItemMarkers;
        // Called last because it reads MemberList, which must already be set.
        SetListItemsWithSeparators(Items);
    }
    
    /* Inserts a separator entry wherever the sub item value index changes */
    private void SetListItemsWithSeparators(List<LIST_ITEM> Items)
    {
        // Both indexes are cleared first so a list with no group "1" or "2" is left with
        // MAX_VALUE, meaning no separator.
        Separator1Index = Integer.MAX_VALUE;
        Separator2Index = Integer.MAX_VALUE;
        // A sub item id of "0" means the list has no sub item, so the items are copied unchanged
        // with no separators.
        if (!MemberList.list_sub_item_id.equals("0"))
        {
            // intPreviousIndex counts real items added so far, not separators; it doubles as the
            // "not first item" test and as the base for the recorded indexes.
            int intPreviousIndex = 0;
            String strPreviousListSubItemIndex = "";

            List<LIST_ITEM> newListItems = new ArrayList<LIST_ITEM>();
            
            for (LIST_ITEM listItem : Items )
            {
                // Null items are skipped in this branch only; the plain copy in the else branch
                // keeps them.
                if (listItem != null)
                {
                    // No separator goes before the first item, so a separator only ever sits
                    // between two different groups.
                    if (intPreviousIndex != 0)
                    {
                    	if (!listItem.list_sub_item_value_index.equals(strPreviousListSubItemIndex))
                    	{            	                    	
                            // The placeholder carries only the "SEPARATOR" marker, which
                            // getItemViewType checks; its other fields keep LIST_ITEM's defaults.
                            LIST_ITEM newListItem = new LIST_ITEM();
                            newListItem.list_sub_item_value_index = "SEPARATOR";
                            newListItems.add(newListItem);
                            // Only the first switch into group "1" and the first into group "2"
                            // are recorded. Both indexes are reset above, so a rebuild records
                            // them afresh.
                            if (Separator1Index == Integer.MAX_VALUE && listItem.list_sub_item_value_index.equals("1"))
                            {
                                // With no earlier separator, the new separator's display position
                                // equals the count of real items before it. Example: values 0,0,1
                                // put the separator at position 2, so Separator1Index is 2.
                                Separator1Index = intPreviousIndex;
                            }
                            else if (Separator2Index == Integer.MAX_VALUE && listItem.list_sub_item_value_index.equals("2"))
                            {
                                // The +1 assumes one separator already precedes this one. Example:
                                // values 0,0,1,2 give rows A0 B1 S2 C3 S4 D5, and here
                                // intPreviousIndex is 3, so Separator2Index is 4, the second
                                // separator's position.
                                Separator2Index = intPreviousIndex + 1;
                            }
                        }
                    }
                   
                    // The item is added after any separator so that the separator sits directly
                    // above the first item of its new group.
                    newListItems.add(listItem);
                    intPreviousIndex++;
                    strPreviousListSubItemIndex = listItem.list_sub_item_value_index;
                }
            }
            // The rebuilt list replaces the array outright, so earlier positions and the recorded
            // indexes are only valid together.
            ListItems = new LIST_ITEM[newListItems.size()];
            newListItems.toArray(ListItems);
        }
        else
        {
            ListItems = new LIST_ITEM[Items.size()];
            Items.toArray(ListItems);
        }
    }

    /**
     * Builds or refreshes one row: separators only get their background; items get drag handle,
     * number, styled text, marker and reminder icon.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {           
        ViewHolder holder;
        String strListItem = "";
        String strSortOrder = "";

        // The row type decides both which layout is inflated and which half of the method runs
        // below.
        final int intType = getItemViewType(position);

        if (convertView == null)
        {
            // Inflated with the parent but not attached, as an adapter row must be; ListView
            // attaches it itself.
            convertView = LayoutInflater.from(context).inflate( (intType == ITEM_VIEW_TYPE_SEPARATOR ? R.layout.list_item_array_separator :  R.layout.list_item_array_adapter), parent, false);            

            holder = new ViewHolder();
            holder.layoutSeparator = (LinearLayout) convertView.findViewById(R.id.layoutSeparator);
            // Only the separator layout has layoutSeparator, so a non-null result tells the two
            // layouts apart; item views leave it null.
            if (holder.layoutSeparator != null) 
            {
                holder.layoutSeparator.setBackgroundDrawable(appThemeHelper.GetDarkGradientNonSelectableBackground());
            }
            else
            {
                holder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
                holder.layoutMain.setBackgroundDrawable(appThemeHelper.GetListItemNonSelectorGradientBackground());
                holder.txtvListItemNumber = (TextView) convertView.findViewById(R.id.txtvListItemNumber); 
                holder.txtvListItemNumber.setTextColor(appThemeHelper.DarkTextResourceInt);
                holder.txtvListItemText = (TextView) convertView.findViewById(R.id.txtvListItemText);
                holder.txtvListItemText.setTextColor(appThemeHelper.DarkTextResourceInt);
                holder.txtvListItemMarker = (TextView) convertView.findViewById(R.id.txtvListItemMarker);
                holder.txtvListItemMarker.setTextColor(appThemeHelper.DarkResourceInt);
                holder.txtvListItemMarker.setBackgroundDrawable(appThemeHelper.GetGradientLightTextLightLightTextBackground());
                holder.imgvReminder = (ImageView) convertView.findViewById(R.id.imgvReminder);
                holder.imgvReminder.setBackgroundDrawable(appThemeHelper.GetViewSelectorNoneToDarkBackground());
                
                holder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
                holder.drag_handle.setBackgroundDrawable(appThemeHelper.GetGradientLightTextLightLightTextBackground());
                holder.drag_handle.setColorFilter(appThemeHelper.DarkResourceInt, PorterDuff.Mode.SRC_ATOP);
            }
            // The holder is stored on the view so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } 
        else 
        {
            // Safe to cast because every view this method returns has had a ViewHolder set on it
            // above.
            holder = (ViewHolder)convertView.getTag();            
        }
        
        if (intType != ITEM_VIEW_TYPE_SEPARATOR)
        {
            /* Consider drag handle visibility */
            
            Boolean blnIsOwnItem = ListItems[position].member_created.equals(this.MemberList.Member(context).member_guid);
            
            // The handle is hidden only when the member can neither edit nor delete the items that
            // apply: their own items if they created this one, any items otherwise.
            Boolean blnShowDragHandle = true;
            if (blnIsOwnItem)
            {
                if (this.MemberList.can_edit_own_items.equals("n") && this.MemberList.can_delete_own_items.equals("n"))
                {
                    blnShowDragHandle = false;
                }
            }
            else
            {
                if (this.MemberList.can_edit_any_items.equals("n") && this.MemberList.can_delete_any_items.equals("n"))
                {
                    blnShowDragHandle = false;
                }
            }

            if (!blnShowDragHandle)
            {
                holder.drag_handle.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.drag_handle.setVisibility(View.VISIBLE);
            }
            
            /* Consider list item numbering */

            int intModPosition = position;
            // Turns the display position into an item number by subtracting the separators above
            // it. In rows A0 B1 S2 C3 S4 D5, C at 3 falls between the separators and becomes 2,
            // and D at 5 becomes 3, so they show 3 and 4. If only the second separator exists, one
            // is subtracted.
            if (position >= Separator2Index && Separator1Index != Integer.MAX_VALUE)
            {
                intModPosition = position - 2;
            }
            else if (position >= Separator2Index && Separator1Index == Integer.MAX_VALUE)
            {
                intModPosition = position - 1;
            }
            else if (position >= Separator1Index && position < Separator2Index)
            {
                intModPosition = intModPosition - 1;
            }
            // Captured as final so the reminder click handler below can pass the number this row
            // shows.
            final int intListItemNumber = intModPosition + 1;
            
            // One-digit numbers get two extra trailing spaces, so 5 renders " 5 ~  " while 12
            // renders " 12 ~".
            if (intModPosition + 1 >= 10)
            {
                strSortOrder =  " " + (intModPosition + 1) + " ~" ;    
            }
            else
            {
                strSortOrder =  " " + (intModPosition + 1) + " ~  " ;    
            }
            // The name passes through Html.fromHtml below, so tags and entities in it are
            // rendered, not shown literally.
            strListItem =  " " + ListItems[position].name.toString();
    
            holder.txtvListItemNumber.setText(strSortOrder);
            // The style is set before the text; the same TextView is returned, so this assignment
            // keeps the holder unchanged.
            holder.txtvListItemText = SetListItemTextSubItemStyle(holder.txtvListItemText, ListItems[position]);
            holder.txtvListItemText.setText(Html.fromHtml(strListItem));
            
            // Item rows must hold a numeric value index here; "SEPARATOR" or any other non-number
            // would make parseInt throw.
            int intListSubItemValueIndex = Integer.parseInt(ListItems[position].list_sub_item_value_index);
            if (intListSubItemValueIndex >= 0 && ListItemMarkers != null)
            {
                // An index past the end of the marker list leaves the previous text in place,
                // while the click handler is still attached.
                if (ListItemMarkers.size() > intListSubItemValueIndex)
                {
                    holder.txtvListItemMarker.setText(ListItemMarkers.get(Integer.parseInt(ListItems[position].list_sub_item_value_index)));
                }
                // A new listener is attached on every bind, so it always captures this row's
                // current position.
                holder.txtvListItemMarker.setOnClickListener(new View.OnClickListener() {
    
                    public void onClick(View v) 
                    {
                        // Requires the adapter's context to be an Activity, as the dialog and
                        // preference calls below need one.
                        final Activity activity = (Activity)context;
    
                        final MEMBER Member = MemberList.Member(context);
                        final LIST_ITEM listItem = ListItems[position];
                        final LIST_SUB_ITEM listSubItem = LIST_SUB_ITEM.GetListSubItem(context, MemberList.list_sub_item_id);
                        final List<String> listSubItemNames = listSubItem.GetSubItemDefaultNames();
                        
                        // With the one-click preference "ON", a tap moves straight to the next
                        // value; otherwise a dialog offers up to three values to choose from.
                        if (PreferencesHelper.GetOneClickStatusPreference(activity, MemberList.member_list_guid).equals("ON"))
                        {                    
                            // For sub item ids "1" and "3", values 0 and 1 both go to 2, and 2
                            // goes back to 0.
                            if (MemberList.list_sub_item_id.equals("1") || MemberList.list_sub_item_id.equals("3"))
                            {
                                if (listItem.list_sub_item_value_index.equals("0") || listItem.list_sub_item_value_index.equals("1"))
                                {
                                    // Update saves the change; the separators are then rebuilt below
                                    // from the stored items, which hold no separator rows.
                                    LIST_ITEM.Update(context, Member, MemberList, listItem, Arrays.asList(ListItems), listItem.name, "2",false,true).toArray(ListItems);
                                }
                                else if (listItem.list_sub_item_value_index.equals("2"))
                                {
                                    LIST_ITEM.Update(context, Member,MemberList, listItem, Arrays.asList(ListItems), listItem.name, "0",false,true).toArray(ListItems);
                                }
                            }
                            else if (MemberList.list_sub_item_id.equals("2") || MemberList.list_sub_item_id.equals("7") || MemberList.list_sub_item_id.equals("11"))
                            {
                                // For ids "2", "7" and "11", 0 goes to 1, and 1 or 2 goes back to
                                // 0.
                                if (listItem.list_sub_item_value_index.equals("0"))
                                {
                                    LIST_ITEM.Update(context, Member,MemberList, listItem, Arrays.asList(ListItems), listItem.name, "1",false,true).toArray(ListItems);
                                }
                                else if (listItem.list_sub_item_value_index.equals("1") || listItem.list_sub_item_value_index.equals("2"))
                                {
                                    LIST_ITEM.Update(context, Member, MemberList,listItem, Arrays.asList(ListItems), listItem.name, "0",false,true).toArray(ListItems);
                                }
                            }
                            else if (MemberList.list_sub_item_id.equals("8")||MemberList.list_sub_item_id.equals("10")) 
                            {
                                // For ids "8" and "10", the value cycles 0 to 1, 1 to 2 and 2 back
                                // to 0. Any other id or value changes nothing but still rebuilds
                                // the rows below.
                                if (listItem.list_sub_item_value_index.equals("0"))
                                {
                                    LIST_ITEM.Update(context, Member,MemberList,listItem, Arrays.asList(ListItems), listItem.name, "1",false,true).toArray(ListItems);
                                }
                                else if  (listItem.list_sub_item_value_index.equals("1"))
                                {
                                    LIST_ITEM.Update(context, Member,MemberList,listItem, Arrays.asList(ListItems), listItem.name, "2",false,true).toArray(ListItems);
                                }
                                else if (listItem.list_sub_item_value_index.equals("2"))
                                {
                                    LIST_ITEM.Update(context, Member,MemberList,listItem, Arrays.asList(ListItems), listItem.name, "0",false,true).toArray(ListItems);
                                }
                            }
                            
                            // Rebuild then notify: the ListView reads getCount and getView again
                            // only after notifyDataSetChanged.
                            SetListItemsWithSeparators(LIST_ITEM.GetListItemsForDisplay(context, MemberList));
                            notifyDataSetChanged();
                        }
                        else
                        {                                                                                
                            LayoutInflater MyLayoutInflater;
                            View dialoglayout;
                            MyLayoutInflater = activity.getLayoutInflater();
                            dialoglayout = MyLayoutInflater.inflate(R.layout.list_sub_item_context_menu,  null, false);
                            // MessageHelper supplies a builder titled with the item name; the
                            // custom layout and the cancel button are added to it before it is
                            // shown.
                            ContextMenuDialog = MessageHelper.ShowContinueCancelQuestion(activity, listItem.name, "","");
                            
                            ContextMenuDialog.setView(dialoglayout);

                            ScrollView scrollViewSubMain = (ScrollView) dialoglayout.findViewById(R.id.scrollViewSubMain); 
                            scrollViewSubMain.setBackgroundDrawable(appThemeHelper.GetMainPageGradientBackground());

                            // Final so the choice handlers can read whether it is checked when
                            // they run; the state is passed straight to LIST_ITEM.Update.
                            final CheckBox chkbUpdateAll = (CheckBox) dialoglayout.findViewById(R.id.chkbUpdateAll);
                            chkbUpdateAll.setTextColor(appThemeHelper.DarkTextResourceInt);

                            TextView txtvListSubItem1 = (TextView) dialoglayout.findViewById(R.id.txtvListSubItem1);
                            txtvListSubItem1.setTextColor(appThemeHelper.DarkTextResourceInt);
                            txtvListSubItem1.setBackgroundDrawable(appThemeHelper.GetViewSelectorLightToMidBackground());
                            
                            // Each of the three options is shown only if the sub item has that
                            // many default names; option one sets value "0", option two "1" and
                            // option three "2".
                            if (listSubItemNames.size() >= 1)
                            {
                                txtvListSubItem1.setText(listSubItemNames.get(0));
                                txtvListSubItem1.setOnClickListener(new View.OnClickListener() {
        
                                    public void onClick(View v) 
                                    {
                                        // The dialog is dismissed first, then the change is saved
                                        // and the rows are rebuilt, as in the one-click path.
                                        ContextMenuAlertDialog.dismiss();
                                        LIST_ITEM.Update(activity, Member, MemberList,listItem, Arrays.asList(ListItems), listItem.name, "0",chkbUpdateAll.isChecked(),true).toArray(ListItems);
                                        SetListItemsWithSeparators(LIST_ITEM.GetListItemsForDisplay(context, MemberList));
                                        notifyDataSetChanged();
                                    }
                                });                                
                            }
                            else
                            {
                                // With fewer names than options, the spare options are removed
                                // from the layout instead of being left blank.
                                txtvListSubItem1.setVisibility(View.GONE);
                            }
                            
                            TextView txtvListSubItem2 = (TextView) dialoglayout.findViewById(R.id.txtvListSubItem2);
                            txtvListSubItem2.setTextColor(appThemeHelper.DarkTextResourceInt);
                            txtvListSubItem2.setBackgroundDrawable(appThemeHelper.GetViewSelectorLightToMidBackground());
                            if (listSubItemNames.size() >= 2)
                            {
                                txtvListSubItem2.setText(listSubItemNames.get(1));
                                txtvListSubItem2.setOnClickListener(new View.OnClickListener() {
        
                                    public void onClick(View v) 
                                    {
                                        ContextMenuAlertDialog.dismiss();
                                        LIST_ITEM.Update(activity, Member, MemberList,listItem, Arrays.asList(ListItems), listItem.name, "1",chkbUpdateAll.isChecked(),true).toArray(ListItems);
                                        SetListItemsWithSeparators(LIST_ITEM.GetListItemsForDisplay(context, MemberList));
                                        notifyDataSetChanged();
                                    }
                                });                                
                            }
                            else
                            {
                                txtvListSubItem2.setVisibility(View.GONE);
                            }
                            
                            TextView txtvListSubItem3 = (TextView) dialoglayout.findViewById(R.id.txtvListSubItem3);
                            txtvListSubItem3.setTextColor(appThemeHelper.DarkTextResourceInt);
                            txtvListSubItem3.setBackgroundDrawable(appThemeHelper.GetViewSelectorLightToMidBackground());
                            if (listSubItemNames.size() >= 3)
                            {
                                txtvListSubItem3.setText(listSubItemNames.get(2));
                                txtvListSubItem3.setOnClickListener(new View.OnClickListener() {
        
                                    public void onClick(View v) 
                                    {
                                        ContextMenuAlertDialog.dismiss();
                                        LIST_ITEM.Update(activity, Member, MemberList,listItem, Arrays.asList(ListItems), listItem.name, "2",chkbUpdateAll.isChecked(),true).toArray(ListItems);
                                        SetListItemsWithSeparators(LIST_ITEM.GetListItemsForDisplay(context, MemberList));
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                            else
                            {
                                txtvListSubItem3.setVisibility(View.GONE);
                            }
        
                            // Cancel only closes the dialog and changes nothing.
                            ContextMenuDialog.setNegativeButton(activity.getString(R.string.cancel_caps),
                                new DialogInterface.OnClickListener() 
                                {
                                    public void onClick(DialogInterface dialog, int which) 
                                    {                                            
                                        dialog.dismiss();
                                    }
                                });    
                            // show() both displays the dialog and returns it; the field must be
                            // set here because the option handlers dismiss it later.
                            ContextMenuAlertDialog = ContextMenuDialog.show();                        
                        }                    
                    }
                });
            }
            else
            {
                holder.txtvListItemMarker.setVisibility(View.GONE);
            }
    
            // Bound on every item row, even when the icon is GONE below, so it only fires while
            // the list shows reminders.
            holder.imgvReminder.setOnClickListener(new View.OnClickListener() {
    
                public void onClick(View v) 
                {                                                          
                    final Activity activity = (Activity)context;
                    
                    // The tapped item is stored through LIST_ITEM.SetSelectedListItem before the
                    // reminder screen starts.
                    LIST_ITEM.SetSelectedListItem(context, ListItems[position]); 
                    
                    Intent listItemsIntent = new Intent(context, ListReminderActivity.class);
                    // The number shown on the row, which skips separator rows.
                    listItemsIntent.putExtra("ListItemNumber",  intListItemNumber);
                    // Request code 1; any result goes to the hosting activity's onActivityResult,
                    // not to this adapter.
                    activity.startActivityForResult(listItemsIntent, 1);
                }
            });
                
            // Reminder icons appear only when the list's reminder_id is "1"; otherwise the icon is
            // removed from the row layout.
            if (MemberList.reminder_id.equals("1"))
            {
                holder.imgvReminder.setVisibility(View.VISIBLE);
                // Scales the icon to three quarters of the bitmap measured in the constructor; a
                // 48 by 48 bitmap becomes 36 by 36, with the cast dropping any fraction.
                holder.imgvReminder.getLayoutParams().width = (int) (intReminderWidth * 0.75);                
                holder.imgvReminder.getLayoutParams().height = (int) (intReminderHeight * 0.75);
                
                // The "on" image is used only when the reminder value is neither null nor
                // MobileToDoClass.BlankItem.
                if (ListItems[position].list_reminder_value == null || ListItems[position].list_reminder_value.equals(MobileToDoClass.BlankItem))
                {
                    holder.imgvReminder.setImageDrawable(convertView.getResources().getDrawable(R.drawable.reminder_off));
                }
                else
                {
                    holder.imgvReminder.setImageDrawable(convertView.getResources().getDrawable(R.drawable.reminder_on));               
                }            
            }
            else
            {             
                holder.imgvReminder.setVisibility(View.GONE);
            }
        }
        else
        {
            // Separators only need their background; they take no clicks because isEnabled returns
            // false for them.
            holder.layoutSeparator.setBackgroundDrawable(appThemeHelper.GetDarkGradientNonSelectableBackground());
        }
        
        return convertView;
    }
    
    /**
     * Sets strike-through, weight, size and sometimes colour by sub item id and value index;
     * values outside the listed cases leave the recycled view's previous style.
     */
    private TextView SetListItemTextSubItemStyle(TextView txtvListItemText, LIST_ITEM listItem)
    {
        /* When viewing a list with a list sub item that can 			*/
        /* be toggled between two or three settings, we define the 	*/
        /* style in which it presents visually here                     */
        
        if (MemberList.list_sub_item_id.equals("1") || MemberList.list_sub_item_id.equals("2") || MemberList.list_sub_item_id.equals("3"))
        {
            if (listItem.list_sub_item_value_index.equals("0"))
            {
                // Clears only the strike-through bit and keeps the other paint flags, since a
                // recycled view may have had it set.
                txtvListItemText.setPaintFlags(txtvListItemText.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
                txtvListItemText.setTypeface(null,Typeface.BOLD);                             
                txtvListItemText.setTextSize(17);
            }
            else if (listItem.list_sub_item_value_index.equals("1"))
            {
                txtvListItemText.setPaintFlags(txtvListItemText.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
                txtvListItemText.setTypeface(null,Typeface.NORMAL);                             
                txtvListItemText.setTextSize(15);               
            }
            else if (listItem.list_sub_item_value_index.equals("2"))
            {
                // Adds strike-through by OR-ing the flag onto the current paint flags.
                txtvListItemText.setPaintFlags(txtvListItemText.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
                txtvListItemText.setTypeface(null,Typeface.NORMAL);               
                txtvListItemText.setTextSize(15);
            }            
        }
        else if (MemberList.list_sub_item_id.equals("7"))
        {
            // Id "7" has two values; it changes strike-through and weight but not text size.
            if (listItem.list_sub_item_value_index.equals("0"))
            {
                txtvListItemText.setPaintFlags(txtvListItemText.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
                txtvListItemText.setTypeface(null,Typeface.BOLD);                
            }
            else if (listItem.list_sub_item_value_index.equals("1"))
            {
                txtvListItemText.setPaintFlags(txtvListItemText.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
                txtvListItemText.setTypeface(null,Typeface.NORMAL);
            }
        }
        else if (MemberList.list_sub_item_id.equals("8") || MemberList.list_sub_item_id.equals("10") || MemberList.list_sub_item_id.equals("11"))
        {
            // Ids "8", "10" and "11" use colour and weight instead of strike-through; value 0 is
            // shown in blue and larger.
            if (listItem.list_sub_item_value_index.equals("0"))
            {
                txtvListItemText.setTextColor(Color.BLUE);
                txtvListItemText.setTypeface(null,Typeface.BOLD);
                txtvListItemText.setTextSize(17);
            }
            else if (listItem.list_sub_item_value_index.equals("1"))
            {
                txtvListItemText.setTextColor(appThemeHelper.DarkTextResourceInt);
                txtvListItemText.setTypeface(null,Typeface.BOLD);               
                txtvListItemText.setTextSize(15);
            }            
            else if (listItem.list_sub_item_value_index.equals("2"))
            {
                txtvListItemText.setTextColor(appThemeHelper.DarkTextResourceInt);
                txtvListItemText.setTypeface(null,Typeface.NORMAL);               
                txtvListItemText.setTextSize(15);
            }  
        }
        
        return txtvListItemText;
    }

    /**
     * Counts separator rows too, since the ListView shows them as rows.
     */
    @Override
    public int getCount() 
    {
        return ListItems.length;
    }

    @Override
    public LIST_ITEM getItem(int position) 
    {
        // May return a separator placeholder; callers can tell by its "SEPARATOR" value index.
        return ListItems[position];
    }

    @Override
    public long getItemId(int position) 
    {
        // Positions serve as ids, so an id changes whenever a rebuild inserts or removes
        // separators above a row.
        return position;
    }
    
    /**
     * Must match the two type constants so ListView keeps a separate recycle pool per type.
     */
    @Override
    public int getViewTypeCount()
    {
        return ITEM_VIEW_TYPE_COUNT;
    }

    
    /**
     * Decided only by the "SEPARATOR" marker, so a real item must never carry that value.
     */
    @Override
    public int getItemViewType (int position)
    {
        return (ListItems[position].list_sub_item_value_index.equals("SEPARATOR") ? ITEM_VIEW_TYPE_SEPARATOR : ITEM_VIEW_TYPE_LIST_ITEM);
    }

    /**
     * Separator rows cannot be selected or clicked in the ListView.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return getItemViewType(position) != ITEM_VIEW_TYPE_SEPARATOR;
    }
    
    /**
     * Caches a row's child views; item rows fill every field except layoutSeparator, and separator
     * rows fill only that one.
     */
    private static class ViewHolder 
    {
        TextView txtvListItemText;
        TextView txtvListItemNumber;
        TextView txtvListItemMarker;
        ImageView imgvReminder;
        /**
         * Non-null only for views inflated from the separator layout, which getView uses to tell
         * the layouts apart.
         */
        LinearLayout layoutSeparator;
        LinearLayout layoutMain;
        ImageView drag_handle;
    }    
}
