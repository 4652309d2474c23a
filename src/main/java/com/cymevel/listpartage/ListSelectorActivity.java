/*
 * Lets the user pick a member list for one home-screen widget. onCreate themes the views, reads
 * the widget id from the launching intent and calls FillMemberLists. FillMemberLists shows a wait
 * dialog, pauses 500 ms on a worker thread, then loads the lists on the UI thread and binds them
 * through ResetPageDisplay. A list click stores the chosen list's guid under that widget id, marks
 * the list selected, broadcasts a widget update to WidgetEasyAdd and closes the screen.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ListArrayAdapter;
import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class ListSelectorActivity extends ListActivity {

	private LinearLayout layoutMain;
	private TextView txtvCancel;
	private TextView txtvSelectList;
	
	private AppThemeHelper m_AppThemeHelper;
	
	private List<MEMBER_LIST> MemberLists;	
	private ListArrayAdapter m_ArrayAdapter;
	
	private int CurrentAppWidgetID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds content, or Android
        // throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_selector);
		
		DefineViewsAndSetTheme();
		
		// Falls back to INVALID_APPWIDGET_ID when the intent carries no id; that value is then
		// what gets saved and broadcast on selection.
		CurrentAppWidgetID = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		FillMemberLists(this, false);
	}
	
	private void DefineViewsAndSetTheme() {
		m_AppThemeHelper = new AppThemeHelper(this);
		
		layoutMain = (LinearLayout)findViewById(R.id.layoutMain);
		layoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		
		txtvCancel = (TextView)findViewById(R.id.txtvCancel);
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorDarkToLightBackground());

		txtvSelectList = (TextView)findViewById(R.id.txtvSelectList);
		txtvSelectList.setTextColor(m_AppThemeHelper.LightTextResourceInt);
	}
	
	private void FillMemberLists(final Activity activity, final Boolean blnSetSaveScrollPosition) {
		
		int MillisecondsDelay = 500;
		
		final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this, getString(R.string.please_wait), getString(R.string.retrieving_lists), false);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(MillisecondsDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The lists are read and the adapter set on the UI thread, because
						// setListAdapter touches views.
						MemberLists = MEMBER_LIST.GetCurrentMemberLists(activity);
						ResetPageDisplay(blnSetSaveScrollPosition);
					}
				});
				
				// Runs on the worker thread right after the load is posted, so it does not wait
				// for the posted Runnable to complete.
				alertDialogHelper.Dismiss();				
			}
		}).start();
	}
	
	private void ResetPageDisplay(Boolean blnSetSaveScrollPosition){
		// With no lists, no adapter is set and m_ArrayAdapter stays null; the list then shows no
		// rows, so onListItemClick cannot fire.
		if(MemberLists.size() > 0) {
			m_ArrayAdapter = new ListArrayAdapter(this, MemberLists, false);
			setListAdapter(m_ArrayAdapter);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		MEMBER_LIST selectedMemberList = m_ArrayAdapter.getItem(position);
		
		PreferencesHelper.SetAppWidgetMemberListID(this, CurrentAppWidgetID, selectedMemberList.member_list_guid);
		MEMBER_LIST.SetSelectedMemberList(this, selectedMemberList);
		
		// The broadcast is sent only after the preference and selection above are stored, and it
		// carries the standard widget-update action and this widget's id.
		Intent intent = new Intent(ListSelectorActivity.this, WidgetEasyAdd.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, CurrentAppWidgetID);		
		sendBroadcast(intent);
		
		finish();
		moveTaskToBack(true);
	}
	
	public void onCancelClick(View v) {
		finish();
		moveTaskToBack(true);
	}
	
	@Override
	public void onBackPressed() {
		// Moves the task to the back first, then lets the default handling finish the activity.
		moveTaskToBack(true);
		super.onBackPressed();
	}
}
