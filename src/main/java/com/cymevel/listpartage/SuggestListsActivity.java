/*
 * Lists suggested list names from a string resource and lets the user pick some. On confirmation
 * the picks are added for the current member. The screen then returns to its caller. onCreate
 * loads the suggestions into a SuggestListArrayAdapter, whose SelectedLists holds the user's
 * picks. onAddListsClick hands those picks and the full suggestion array to MEMBER_LIST on a
 * worker thread. It then returns the resulting indexes in the result intent. The home and cancel
 * buttons return the caller's intent unchanged, with RESULT_OK and RESULT_CANCELED respectively.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.SuggestListArrayAdapter;

import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuggestListsActivity extends ListActivity
{
	private Activity CurrentActivity = this; 
	private AppThemeHelper m_AppThemeHelper;
	private RelativeLayout relLayoutMain;
	private TextView txtvAppName;
	private TextView txtvListTitle;
	private TextView txtvAddLists;
	private TextView txtvCancel;
	private TextView txtvSuggestText;
	private TextView txtvSuggestSubText;

	private MEMBER Member;
	/**
	 * Holds the full suggestion array so the worker can pass it whole to ProcessSuggestedListsAdd.
	 */
	private String[] SuggestedLists; 
	private SuggestListArrayAdapter m_ArrayAdapter;
	AlertDialogHelper alertDialogHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_suggest_lists);   
		DefineViewsAndSetTheme(); 
		// Read once here and reused later by the worker in onAddListsClick.
		Member = MEMBER.GetCurrentMember(CurrentActivity);
		FillSuggestedLists();
		
	}
	
	private void DefineViewsAndSetTheme()
	{ 
		m_AppThemeHelper = new AppThemeHelper(this);
		relLayoutMain = (RelativeLayout)findViewById(R.id.relLayoutMain);
		relLayoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
		txtvAppName = (TextView)findViewById(R.id.txtvAppName);
		txtvAppName.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
		txtvAppName.setTextColor(m_AppThemeHelper.DarkResourceInt);
		txtvListTitle = (TextView)findViewById(R.id.txtvListTitle);
		txtvListTitle.setBackgroundDrawable(m_AppThemeHelper.GetTopMenuBarDarkGradientBackground());
		txtvListTitle.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvAddLists = (TextView)findViewById(R.id.txtvAddLists);
		txtvAddLists.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientSelectableBackground());
		txtvAddLists.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		
		txtvCancel = (TextView)findViewById(R.id.txtvCancel);
		txtvCancel.setBackgroundDrawable(m_AppThemeHelper.GetDarkGradientSelectableBackground());
		txtvCancel.setTextColor(m_AppThemeHelper.LightTextResourceInt);

		txtvSuggestText = (TextView)findViewById(R.id.txtvSuggestText);
		txtvSuggestText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvSuggestSubText = (TextView)findViewById(R.id.txtvSuggestSubText);
		txtvSuggestSubText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void FillSuggestedLists()
	{
		// The pipes are escaped because split takes a regex, so the separator is the literal "||".
		// For example, "Groceries||Chores" gives two entries, and a resource without "||" gives
		// one.
		SuggestedLists = CurrentActivity.getString(R.string.suggested_lists).split("\\|\\|"); 
		// Arrays.asList gives a fixed-size view over the same array that the worker later passes
		// along.
		List<String> listSuggested = Arrays.asList(SuggestedLists);
		m_ArrayAdapter = new SuggestListArrayAdapter(CurrentActivity, listSuggested);
		setListAdapter(m_ArrayAdapter);
	}
	
	/**
	 * Returns RESULT_OK with the caller's intent but without "SuggestedLists"; the callers open
	 * the invite screen only when that extra is there.
	 */
	public void onListsHomeClick(View v)
	{
		
		Intent intent = getIntent(); //pass the intent back unchanged
		setResult(RESULT_OK, intent);  
		finish();
	}
	
	public void onAddListsClick(View v)
	{ 
		//if the user did not chose a list give a friendly reminder
		final List<String> selectedListIndexes = m_ArrayAdapter.SelectedLists;
		// Holds the adapter's own list object. If it is empty, only a validation message is shown,
		// no result is set, and the screen stays open.
		if(selectedListIndexes.size() > 0)
		{
			alertDialogHelper = new AlertDialogHelper(CurrentActivity, getString(R.string.please_wait), getString(R.string.adding_your_lists), false);
			// The worker pauses 1.5 s while the progress dialog is showing, then does the add off
			// the UI thread. The result is handed back on the UI thread.
			Thread t = new Thread(new Runnable() { public void run() 
			{
				try
				{
					Thread.sleep(1500);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				// Receives the full suggestion array plus the selected entries from the adapter,
				// and returns the list indexes to report back.
				final List<String> distinctListIndexes = MEMBER_LIST.ProcessSuggestedListsAdd(CurrentActivity, Member, SuggestedLists, selectedListIndexes);
				
				runOnUiThread(new Runnable() {   public void run() { 
			    {   
			    	// A plain List has no putExtra overload, but an ArrayList is Serializable, so
			    	// the indexes are copied into one.
			    	ArrayList<String> lstSuggestions = new ArrayList<String>();
			    	for(String strSuggestion : distinctListIndexes)
			    	{
			    		lstSuggestions.add(strSuggestion);
			    	}
			    	
			    	Intent intent = getIntent(); //pass the intent back with the added lists
			    	// RESULT_OK together with this extra is what separates a real add from
			    	// onListsHomeClick, which returns RESULT_OK without it.
			    	intent.putExtra("SuggestedLists", lstSuggestions);
					setResult(RESULT_OK, intent);  
					finish();
			    	
			    	Toast.makeText(CurrentActivity, getString(R.string.lists_added), Toast.LENGTH_LONG).show();
				    
				}}});
			
				alertDialogHelper.Dismiss();
			}});
			t.start();
		}
		else
		{
			MessageHelper.ShowNeutralValidation(this, getString(R.string.no_lists_q), getString(R.string.you_did_not_select_lists));
		}		
	}

	public void onCancelClick(View v)
	{
		// Differs from onListsHomeClick only in the result code.
		Intent intent = getIntent(); //pass the intent back unchanged
		setResult(RESULT_CANCELED, intent);  
		finish();
	}
}
