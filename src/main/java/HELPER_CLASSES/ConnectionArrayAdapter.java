/*
 * Lists a member's connections as checkboxes and tracks the ticked ones in
 * SelectedMemberConnections, which the caller reads afterwards. The constructor copies the
 * connections into an array, then seeds the selection from a list of e-mails or phone numbers and
 * records values with no match in UnmatchedContacts. getView builds each row's label from the
 * connection's name plus its e-mail or phone number. It disables rows that lack that detail and
 * can disable the current member's own row. Each row's click listener adds its connection to the
 * selection or removes it.
 */
package HELPER_CLASSES;

import ZENNOVIO.MEMBER;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectionArrayAdapter extends ArrayAdapter<MEMBER> {
	/**
	 * If a preselected value is repeated, the same connection is added twice, and unchecking its
	 * row removes only one copy.
	 */
	public List<MEMBER> SelectedMemberConnections = new ArrayList<MEMBER>();
	// Preselected entries that no connection matches, for the caller to send to as typed.
	public List<String> UnmatchedContacts = new ArrayList<String>();

	private final Context context;
	private final MEMBER[] MemberConnections;
	private AppThemeHelper m_AppThemeHelper;
	private MEMBER Member;
	private boolean EnableCurrentMember, AddEmailDisplay, AddPhoneDisplay;

	public ConnectionArrayAdapter(Context context, List<MEMBER> connections,
			MEMBER member, List<String> lstSelectedMemberConnections,
			boolean blnEnableCurrentMember, boolean blnAddEmailDisp,
			boolean blnAddPhoneDisp) {
		super(context, R.layout.connection_array_adapter, connections);
		this.context = context;
		this.m_AppThemeHelper = new AppThemeHelper(context);
		this.Member = member;
		this.EnableCurrentMember = blnEnableCurrentMember;
		this.AddEmailDisplay = blnAddEmailDisp;
		this.AddPhoneDisplay = blnAddPhoneDisp;
		// The array lets getView index connections by row position. The selection is seeded only
		// after the array is filled, because matching reads it.
		this.MemberConnections = new MEMBER[connections.size()];
		connections.toArray(MemberConnections);
		SetSelectedMemberConnections(lstSelectedMemberConnections);
	}

	// Preselected entries are matched by e-mail when e-mails are shown,
	// otherwise by phone number.
	private void SetSelectedMemberConnections(
			List<String> lstSelectedMemberConnections) {

		// A null or empty list leaves both lists empty.
		if (lstSelectedMemberConnections != null) {
			if (lstSelectedMemberConnections.size() > 0) {
				for (int i = 0; i < lstSelectedMemberConnections.size(); i++) {
					// The size is taken before the scan. If no connection matches, the size is
					// unchanged and the value goes to UnmatchedContacts. For example, with 2
					// already selected, a value equal to no connection's e-mail leaves the size at
					// 2.
					int intSelectedBefore = SelectedMemberConnections.size();
					if (AddEmailDisplay) {
						for (int ii = 0; ii < MemberConnections.length; ii++) {
							// Matching ignores case and adds every connection that matches, so two
							// connections sharing an e-mail are both selected.
							if (MemberConnections[ii].email_address
									.equalsIgnoreCase(lstSelectedMemberConnections
											.get(i))) {
								SelectedMemberConnections
										.add(MemberConnections[ii]);
							}
						}
					} else {
						for (int ii = 0; ii < MemberConnections.length; ii++) {
							if (MemberConnections[ii].phone_number
									.equalsIgnoreCase(lstSelectedMemberConnections
											.get(i))) {
								SelectedMemberConnections
										.add(MemberConnections[ii]);
							}
						}
					}
					if (SelectedMemberConnections.size() == intSelectedBefore)
						UnmatchedContacts.add(lstSelectedMemberConnections.get(i));
				}
			}
		}
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "DefaultLocale" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so no listener or checked state
		// carries over from another position.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.connection_array_adapter,
				null, false);

		LinearLayout layoutMain = (LinearLayout) rowView
				.findViewById(R.id.layoutMain);
		layoutMain.setBackgroundDrawable(m_AppThemeHelper
				.GetListItemSelectorGradientBackground());

		final CheckBox chkbSelectConnection = (CheckBox) rowView
				.findViewById(R.id.chkbSelectConnection);

		chkbSelectConnection
				.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

		// The captured position ties the listener to this row's connection.
		chkbSelectConnection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					SelectedMemberConnections.add(MemberConnections[position]);
				} else {
					SelectedMemberConnections
							.remove(MemberConnections[position]);
				}
			}
		});

		// The current member is found by comparing trimmed, lower-cased e-mails; a null
		// email_address on either side throws here.
		Boolean blnIsCurrentMember = MemberConnections[position].email_address
				.toLowerCase().trim()
				.equals(Member.email_address.toLowerCase().trim());

		String strDisplayText;

		if (blnIsCurrentMember) {
			strDisplayText = context.getString(R.string.myself);
		} else {
			strDisplayText = DataLogicHelper
					.GetDisplayText(MemberConnections[position]
							.GetLoginIfBlankThenFirstPartofEmail());
		}

		// E-mail display takes precedence; the phone number is shown only when the e-mail flag is
		// false.
		if (AddEmailDisplay) {

			if (!DataLogicHelper
					.IsValidEmailAddress(MemberConnections[position].email_address)) {
				strDisplayText += " ("
						+ context.getString(R.string.no_email_address) + ")";
				chkbSelectConnection.setEnabled(false);
				chkbSelectConnection.setTextColor(Color.LTGRAY);
			} else {
				strDisplayText += " ("
						+ MemberConnections[position].email_address + ")";
			}
		} else if (AddPhoneDisplay) {

			// An empty phone number and FileHelper.BlankItem both count as no number.
			if (MemberConnections[position].phone_number.equals("")
					|| MemberConnections[position].phone_number
							.equals(FileHelper.BlankItem)) {
				strDisplayText += " ("
						+ context.getString(R.string.no_phone_number) + ")";
				chkbSelectConnection.setEnabled(false);
				chkbSelectConnection.setTextColor(Color.LTGRAY);
			} else {
				strDisplayText += " ("
						+ MemberConnections[position].phone_number + ")";
			}
		}

		chkbSelectConnection.setText(strDisplayText);
		chkbSelectConnection
				.setTag(MemberConnections[position].email_address);

		// Restores the checked state from the selection, since each row is rebuilt.
		if (SelectedMemberConnections.contains(MemberConnections[position])) {
			chkbSelectConnection.setChecked(true);
		}

		// This runs after setChecked, so a preselected current member stays checked but cannot be
		// unchecked.
		if (!EnableCurrentMember) {
			if (blnIsCurrentMember) {
				chkbSelectConnection.setEnabled(false);
				chkbSelectConnection.setTextColor(Color.GRAY);
				rowView.setEnabled(false);
			}
		}

		return rowView;
	}
}
