package com.cymevel.listpartage;

import HELPER_CLASSES.AlertDialogHelper;
import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.ListHistoryItemArrayAdapter;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lets the user pick items from the selected list's history and either add them back to the list
 * or delete them from history.
 */
public class ListHistoryActivity extends ListActivity {

	// variables
	private boolean SelectAllWasPressed = false;
	private MEMBER_LIST MemberList;

	// views
	private LinearLayout layoutMain;
	private LinearLayout layoutTitleBar;
	private LinearLayout lnr_TopActionBar;
	private TextView txtvListHistoryTitle;
	private TextView txtvNoHistory;
	private TextView txtvListName;
	private TextView txtvAddToList;
	private TextView txtvDeleteFromHistory;
	private TextView txtvSelectAll;
	private ImageView imgvListItemListImage;

	// dialogs
	private AlertDialogHelper alertDialogHelper;

	// helpers
	private AppThemeHelper m_AppThemeHelper;
	/**
	 * This gives the anonymous runnables a reference to the activity to pass into the LIST_ITEM
	 * calls.
	 */
	final Activity activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_history);

		DefineViewsAndSetTheme();

		// This screen depends on a list having been marked as selected before it opens; the list's
		// name, image and history all come from it.
		MemberList = MEMBER_LIST.GetSelectedMemberList(this);

		txtvListName.setText(MemberList.name);

		// get image for list
		ImageHelper imageHelper = new ImageHelper();
		imageHelper.fetchDrawableOnThread(activity, MemberList.list_image_name, imgvListItemListImage);

		FillHistoryItems(false);
	}

	private void DefineViewsAndSetTheme() {
		m_AppThemeHelper = new AppThemeHelper(this);

		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		layoutMain.setBackgroundDrawable(m_AppThemeHelper
				.GetMainPageGradientBackground());

		lnr_TopActionBar = (LinearLayout) findViewById(R.id.lnr_TopActionBar);
		lnr_TopActionBar.setBackgroundDrawable(m_AppThemeHelper.GetActionBarTopGradientBackground());
		
		layoutTitleBar = (LinearLayout) findViewById(R.id.layoutTitleBar);
		layoutTitleBar.setBackgroundDrawable(m_AppThemeHelper
				.GetTopMenuBarDarkGradientBackground());

		imgvListItemListImage = (ImageView) findViewById(R.id.imgvListItemListImage);

		txtvListName = (TextView) findViewById(R.id.txtvListName);
		txtvListName.setTextColor(m_AppThemeHelper.LightTextResourceInt);

		txtvListHistoryTitle = (TextView) findViewById(R.id.txtvListHistoryTitle);
		txtvListHistoryTitle.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		txtvNoHistory = (TextView) findViewById(R.id.txtvNoHistory);
		txtvNoHistory.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		txtvAddToList = (TextView) findViewById(R.id.txtvAddToList);
		txtvAddToList.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvAddToList.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorDarkToLightBackground());
		txtvDeleteFromHistory = (TextView) findViewById(R.id.txtvDeleteFromHistory);
		txtvDeleteFromHistory.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvDeleteFromHistory.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorDarkToLightBackground());

		txtvSelectAll = (TextView) findViewById(R.id.txtvSelectAll);
		txtvSelectAll.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
		txtvSelectAll.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorMidLightMidToDarkBackground());
	}

	/**
	 * Rebuilds the whole screen from history. For example, passing true sets the flag, relabels
	 * the toggle to clear_all and builds the adapter with every row preselected; passing false
	 * does the reverse.
	 */
	private void FillHistoryItems(Boolean blnSetSelected) {

		if (blnSetSelected) {
			SelectAllWasPressed = true;
			txtvSelectAll.setText(getString(R.string.clear_all));
		} else {
			SelectAllWasPressed = false;
			txtvSelectAll.setText(getString(R.string.select_all));
		}

		// The shared selection held by LIST_ITEM is cleared before the new adapter is built, so
		// earlier picks do not carry over.
		LIST_ITEM.ResetSelectedHistoryItems();

		List<LIST_ITEM> lstHistItems = LIST_ITEM.GetListItemsForHistory(this,
				MemberList);

		// With no history items, the select-all toggle is hidden.
		if (lstHistItems.size() > 0) {
			txtvSelectAll.setVisibility(View.VISIBLE);
		} else {
			txtvSelectAll.setVisibility(View.GONE);
		}

		setListAdapter(new ListHistoryItemArrayAdapter(this, lstHistItems,
				blnSetSelected));

		SetButtonsVisibility(lstHistItems.size());
	}

	/**
	 * For example, a count of 0 hides both action buttons and shows the no-history text; any
	 * positive count does the opposite.
	 */
	private void SetButtonsVisibility(int intHistItemsCount) {

		if (intHistItemsCount > 0) {
			txtvAddToList.setVisibility(View.VISIBLE);
			txtvDeleteFromHistory.setVisibility(View.VISIBLE);

			txtvNoHistory.setVisibility(View.GONE);
		} else {
			txtvAddToList.setVisibility(View.GONE);
			txtvDeleteFromHistory.setVisibility(View.GONE);

			txtvNoHistory.setVisibility(View.VISIBLE);
		}
	}

	public void onAddToListClick(View v) {

		// The wait dialog is stored in a field so the worker thread can dismiss it once the add
		// finishes.
		alertDialogHelper = new AlertDialogHelper(this,
				getString(R.string.please_wait),
				getString(R.string.while_list_items_added), false);

		new Thread(new Runnable() {
			public void run() {

				// When select-all is active, the flag alone decides that every history item is
				// added, and individual row selections are not read.
				if (SelectAllWasPressed) {
					LIST_ITEM.AddAllHistoryItemsToList(activity, MemberList);
				} else {
					LIST_ITEM.AddSelectedHistoryItemsToList(activity,
							MemberList);
				}

				alertDialogHelper.Dismiss();

				Intent returnIntent = new Intent();
				// RESULT_OK tells the launching screen that items were added to the list.
				setResult(RESULT_OK, returnIntent);
				finish();

			}
		}).start();
	}

	public void onDeleteFromHistoryClick(View v) {

		alertDialogHelper = new AlertDialogHelper(this,
				getString(R.string.please_wait),
				getString(R.string.while_list_items_removed), false);

		new Thread(new Runnable() {
			public void run() {

				if (SelectAllWasPressed) {
					LIST_ITEM.RemoveAllHistoryItemsFromHistory(activity,
							MemberList);
				} else {
					LIST_ITEM.RemoveSelectedHistoryItemsFromHistory(activity,
							MemberList);
				}

				// Rebuilding the adapter touches views, so it is posted to the UI thread; it
				// passes false, so select-all resets after a delete.
				ListHistoryActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						FillHistoryItems(false);
					}
				});

				alertDialogHelper.Dismiss();

			}
		}).start();
	}

	/**
	 * The toggle state is read from its label text. For example, while the label equals
	 * select_all, a tap calls FillHistoryItems(true), which changes the label to clear_all, so the
	 * next tap clears the selection.
	 */
	public void onSelectAllClick(View v) {

		if (txtvSelectAll.getText().toString()
				.equals(getString(R.string.select_all))) {
			FillHistoryItems(true);
		} else {
			FillHistoryItems(false);
		}

	}
}
