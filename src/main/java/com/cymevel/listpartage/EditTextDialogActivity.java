/*
 * Runs a small quick-add dialog for a home-screen widget. The widget ID comes from the launching
 * intent, and preferences map it to a member list, which is loaded and marked as selected. The
 * list's image and name then fill the dialog, and three buttons are wired: save and stay, save and
 * close, and close. After each added item, an update broadcast goes to WidgetEasyAdd for the same
 * widget ID. If the intent carries no valid ID, the themed layout still shows, but no list is
 * loaded and no button gets a handler.
 */
package com.cymevel.listpartage;

import HELPER_CLASSES.AppThemeHelper;
import HELPER_CLASSES.ImageHelper;
import HELPER_CLASSES.MessageHelper;
import HELPER_CLASSES.PreferencesHelper;

import ZENNOVIO.LIST_ITEM;
import ZENNOVIO.MEMBER;
import ZENNOVIO.MEMBER_LIST;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class EditTextDialogActivity extends Activity {

	// views
	private TextView txtvDialogText;
	private ImageView imgvAppIcon;
	private EditText etxtDialogEntry;
	private TextView txtvbuttonLeft;
	private TextView txtvbuttonMiddle;
	private TextView txtvbuttonRight;
	private LinearLayout layoutMain;

	private AppThemeHelper m_AppThemeHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature has to be requested before setContentView, because Android rejects
		// window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edittext_dialog);

		// This must run before ShowDialogWidgetEasyAdd, because it assigns every view field that
		// method writes to.
		DefineViewsAndSetTheme();

		// When the extra is absent, this yields INVALID_APPWIDGET_ID, so the branch below is
		// skipped.
		int intAppWidgetID = getIntent().getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);

		if (intAppWidgetID != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// Preferences store a member-list ID for each widget ID, and that ID is resolved to
			// the list here.
			MEMBER_LIST memberList = MEMBER_LIST
					.GetMemberListByGUID(
							this,
							PreferencesHelper.GetAppWidgetMemberListID(this,
									intAppWidgetID));

			// The list is recorded as selected before the dialog is filled, so anything reading
			// the selected list afterwards sees the widget's list.
			MEMBER_LIST.SetSelectedMemberList(this, memberList);

			ShowDialogWidgetEasyAdd(this, memberList, intAppWidgetID);
		}
	}

	private void DefineViewsAndSetTheme() {
		// Each colour and background below comes from this helper, so the dialog follows the
		// current app theme.
		m_AppThemeHelper = new AppThemeHelper(this);

		// set colours and backgrounds
		layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
		layoutMain.setBackgroundDrawable(m_AppThemeHelper
				.GetMainPageGradientBackground());

		imgvAppIcon = (ImageView) findViewById(R.id.imgvAppIcon);

		// list name
		txtvDialogText = (TextView) findViewById(R.id.txtvDialogText);
		txtvDialogText.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		// list item text
		etxtDialogEntry = (EditText) findViewById(R.id.etxtDialogEntry);
		etxtDialogEntry.setTextColor(m_AppThemeHelper.DarkResourceInt);

		txtvbuttonLeft = (TextView) findViewById(R.id.txtvbuttonLeft);
		txtvbuttonLeft.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvbuttonLeft.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorDarkToLightBackground());

		txtvbuttonMiddle = (TextView) findViewById(R.id.txtvbuttonMiddle);
		txtvbuttonMiddle.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvbuttonMiddle.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorDarkToLightBackground());

		txtvbuttonRight = (TextView) findViewById(R.id.txtvbuttonRight);
		txtvbuttonRight.setTextColor(m_AppThemeHelper.LightTextResourceInt);
		txtvbuttonRight.setBackgroundDrawable(m_AppThemeHelper
				.GetViewSelectorDarkToLightBackground());
	}

	private void ShowDialogWidgetEasyAdd(final Activity activity,
			final MEMBER_LIST memberList, final int intAppWidgetID) {
		// If the image fails to load, the exception is swallowed, so the dialog still opens with
		// whatever icon the layout supplies.
		try {
			Bitmap bmpImage = ImageHelper.GetBitmapListImage(this,
					memberList.list_image_name);
			imgvAppIcon.setImageBitmap(bmpImage);
		} catch (Exception ex) {
			// do nothing
		}

		txtvDialogText.setText(memberList.name);

		// add and stay
		txtvbuttonLeft.setText(this.getString(R.string.save_caps));

		// Save and stay. The only check is against the empty string, so an entry made of spaces
		// only is still added as an item.
		txtvbuttonLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String strListItemText = etxtDialogEntry.getText().toString();

				if (strListItemText.equals("") == false) {
					MEMBER currentMember = MEMBER.GetCurrentMember(activity);

					// The list's current display items are fetched just before the item is created
					// and handed to CreateNew, along with the list's default sub-item index.
					List<LIST_ITEM> listItems = LIST_ITEM.GetListItemsForDisplay(activity, memberList);

					LIST_ITEM.CreateNew(activity, currentMember, memberList,
							strListItemText,
							memberList.list_sub_item_default_index, listItems,0,
							true, false, false);
					Toast toast = Toast.makeText(
							activity,
							(activity.getString(R.string.added)
									+ " " + strListItemText),
							Toast.LENGTH_SHORT);
					toast.show();
					
					// Clearing and refocusing the entry lets the next item be typed straight away
					// while the dialog stays open.
					etxtDialogEntry.setText("");
					etxtDialogEntry.requestFocus();

					// This is an explicit broadcast to WidgetEasyAdd carrying this dialog's widget
					// ID, so that widget redraws to include the new item.
					Intent intent = new Intent(activity,
							WidgetEasyAdd.class);
					intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							intAppWidgetID);
					sendBroadcast(intent);
				} else {
					MessageHelper
					.ShowNeutralValidation(
							activity,
							activity.getString(R.string.blank_list_item_q),
							activity.getString(R.string.cant_add_blank_item));
				}

			}
		});

		// add and close
		txtvbuttonMiddle.setText(this.getString(R.string.save_close_caps));
		// Save and close. It follows the same add path as the left button, then leaves the dialog.
		txtvbuttonMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String strListItemText = etxtDialogEntry.getText().toString();

				if (strListItemText.equals("") == false) {
					MEMBER currentMember = MEMBER.GetCurrentMember(activity);

					List<LIST_ITEM> listItems = LIST_ITEM
							.GetListItemsForDisplay(activity, memberList);

					LIST_ITEM	.CreateNew(activity, currentMember, memberList,	strListItemText,
							memberList.list_sub_item_default_index, listItems,0, true, false, false);
					
					Toast toast = Toast.makeText(
							activity,
							(activity.getString(R.string.added)
									+ " " + strListItemText),
							Toast.LENGTH_SHORT);
					toast.show();

					etxtDialogEntry.setText("");
					etxtDialogEntry.requestFocus();

					Intent intent = new Intent(activity,
							WidgetEasyAdd.class);
					intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							intAppWidgetID);
					sendBroadcast(intent);

					// Closes only after an item was added; on blank input the message stays so the
					// entry can be corrected.
					finish();
					// Sending the whole task to the back returns the user to the home screen
					// rather than to another screen of this app.
					moveTaskToBack(true);
				} else {
					MessageHelper
							.ShowNeutralValidation(
									activity,
									activity.getString(R.string.blank_list_item_q),
									activity.getString(R.string.cant_add_blank_item));
				}

			}
		});

		// close
		txtvbuttonRight.setText(this.getString(R.string.close_caps));
		// Close discards any typed text without saving it and sends no widget update.
		txtvbuttonRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				moveTaskToBack(true);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back is handled the same way as the close button: finish, then move the task to the
		// back.
		finish();
		moveTaskToBack(true);
		super.onBackPressed();
	}
}
