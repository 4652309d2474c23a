/*
 * Shows a list's participants, one row each, with a fixed "~ " marker, the participant's login or
 * email, and a role label. getCount and getItem read the same list object passed to the
 * constructor, held by reference in this class. getView reuses a ViewHolder stored as each row's
 * tag. Colours and the row background come from one AppThemeHelper and are applied only when a row
 * is first inflated.
 */
package HELPER_CLASSES;

import ZENNOVIO.MEMBER_LIST;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevel.listpartage.R;

import java.util.List;

public class ParticipantArrayAdapter extends ArrayAdapter<MEMBER_LIST>
{
	private final Context context;
	private final List<MEMBER_LIST> Participants;
	private AppThemeHelper m_AppThemeHelper;

	public ParticipantArrayAdapter(Context context, List<MEMBER_LIST> participants)
	{

		super(context, R.layout.participant_array_adapter, participants);
		this.context = context;
		Participants = participants;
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
					R.layout.participant_array_adapter, parent, false);

			holder = new ViewHolder();
			holder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
			// Styling is applied here rather than per position because the theme is fixed for the
			// adapter's life and recycled rows keep it; only the text changes per position.
			holder.layoutMain.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorBorderedMidLightMidToDarkBackground());
			holder.txtvListItemNumber = (TextView) convertView.findViewById(R.id.txtvListItemNumber);
			holder.txtvListItemNumber.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
			holder.txtvMemberNickName = (TextView) convertView.findViewById(R.id.txtvMemberNickName);
			holder.txtvMemberNickName.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
			holder.txtvParticipantType = (TextView) convertView.findViewById(R.id.txtvParticipantType);
			holder.txtvParticipantType.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

			convertView.setTag(holder);
		}
		else
		{
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtvListItemNumber.setText("~ ");
		// The "~ " marker is constant for every row; the name shown is whichever of login or email
		// GetLoginIfBlankThenEmail returns.
		holder.txtvMemberNickName.setText(Participants.get(position).GetLoginIfBlankThenEmail(context));

			// The Creator relation is tested before Invited status, so a creator whose status is
			// Invited still shows as creator; every other combination is labelled as a
			// participant.
			if (Participants.get(position).member_list_relation.equals(MEMBER_LIST.MemberListRelation.Creator.Value()))
			holder.txtvParticipantType.setText(context.getString(R.string.participant_creator));
		else if (Participants.get(position).active_status.equals(MEMBER_LIST.ActiveStatus.Invited.Value()))
			holder.txtvParticipantType.setText(context.getString(R.string.participant_invited));
		else
			holder.txtvParticipantType.setText(context.getString(R.string.participant_participant));

		return convertView;
	}

	@Override
	public int getCount()
	{
		return Participants.size();
	}

	@Override
	public MEMBER_LIST getItem(int position)
	{
		return Participants.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	private static class ViewHolder {
		LinearLayout layoutMain;
		TextView txtvListItemNumber;
		TextView txtvMemberNickName;
		TextView txtvParticipantType;
	}
}
