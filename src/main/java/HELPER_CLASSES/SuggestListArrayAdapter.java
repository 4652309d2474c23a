/*
 * Shows suggested lists as checkbox rows, each entry having the form "name|image", and records the
 * positions the user checks. getView inflates a row and its ViewHolder once, applying the theme
 * colors only at that point, and recycled rows reuse the holder. Each bind clears the checkbox
 * listener, restores the checked state from SelectedLists and then attaches a new listener. The
 * caller reads SelectedLists to find which rows were picked.
 */
package HELPER_CLASSES;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevel.listpartage.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestListArrayAdapter extends ArrayAdapter<String> {
    /**
     * Holds the checked row positions as strings, such as "0" or "3", not the list names.
     */
    public final List<String> SelectedLists = new ArrayList<>();
    private final Context context;
    /**
     * An array copy of the values taken at construction, which getView indexes by position.
     */
    private final String[] SuggestedLists;
    private AppThemeHelper m_AppThemeHelper;

    public SuggestListArrayAdapter(Context context, List<String> values) {
        super(context, R.layout.suggest_list_array_adapter, values);
        this.context = context;
        m_AppThemeHelper = new AppThemeHelper(this.context);
        this.SuggestedLists = new String[values.size()];
        values.toArray(this.SuggestedLists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;

        // Only a new row is inflated and styled; a recycled row keeps the holder and colors set
        // when it was first created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.suggest_list_array_adapter, parent, false);

            holder = new ViewHolder();
            holder.layoutAdapterMain = (LinearLayout) convertView.findViewById(R.id.layoutAdapterMain);
            holder.layoutAdapterMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());
            holder.chkbSelectList = (CheckBox) convertView.findViewById(R.id.chkbSelectList);
            holder.chkbSelectList.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
            holder.txtvListNumber = (TextView) convertView.findViewById(R.id.txtvListNumber);
            holder.txtvListNumber.setTextColor(m_AppThemeHelper.DarkTextResourceInt);
            holder.imgvListImage = (ImageView) convertView.findViewById(R.id.imgvListImage);
            holder.txtvListName = (TextView) convertView.findViewById(R.id.txtvListName);
            holder.txtvListName.setTextColor(m_AppThemeHelper.DarkTextResourceInt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag and checked state are restored before the listener is set again, so restoring
        // them on a recycled row selects or drops nothing.
        holder.chkbSelectList.setOnCheckedChangeListener(null);
        holder.chkbSelectList.setTag(position);
        holder.chkbSelectList.setChecked(SelectedLists.contains(String.valueOf(position)));

        holder.chkbSelectList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag holds the row's bound position, and the checkbox is then set to match
                // whatever SelectedLists now holds.
                int getPosition = (Integer) buttonView.getTag();
                if (buttonView.isChecked()) {
                    // List.remove(Object) below drops only the first matching string.
                    SelectedLists.add(String.valueOf(position));
                } else {
                    SelectedLists.remove(String.valueOf(position));
                }

                buttonView.setChecked(SelectedLists.contains(String.valueOf(getPosition)));
            }
        });

        //entries are "name|image"
        String[] strListNameAndPic = SuggestedLists[position].split("\\|");

        ImageHelper imageHelper = new ImageHelper();
        // The image part of the entry goes to ImageHelper, together with the row's image view.
        imageHelper.fetchDrawableOnThread(this.context, strListNameAndPic[1], holder.imgvListImage);

        holder.txtvListNumber.setText(" ~ ");
        holder.txtvListName.setText(strListNameAndPic[0]);

        return convertView;
    }

    /**
     * Caches the row's views in the row tag so recycled rows skip the findViewById calls.
     */
    private static class ViewHolder {
        LinearLayout layoutAdapterMain;
        CheckBox chkbSelectList;
        TextView txtvListNumber;
        ImageView imgvListImage;
        TextView txtvListName;
    }
}
