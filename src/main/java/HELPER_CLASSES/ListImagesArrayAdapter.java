/*
 * Shows rows of up to four list images, where each row item is a list of image file names. Every
 * getView inflates a fresh row and themes it. For each name present, it fills the matching
 * ImageView: the view is tagged with the file name and UrlImageViewHelper gets the MobilePics URL
 * plus that name. A row with two names fills only the first two image views.
 */
package HELPER_CLASSES;

import URL_IMAGEVIEW_HELPER.UrlImageViewHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymevel.listpartage.R;

import java.util.List;

public class ListImagesArrayAdapter extends ArrayAdapter<List<String>> {

	private final Context context;
	private final Object[] ListImages;
	private AppThemeHelper m_AppThemeHelper;
	
	public ListImagesArrayAdapter(Context context, List<List<String>> MyLists) {
		super(context, R.layout.list_images_array_adapter, MyLists);
		this.context = context;
		m_AppThemeHelper = new AppThemeHelper(context);
		// Snapshot of the rows as Object[]; getView casts each entry back to List<String>.
		ListImages = MyLists.toArray();
	}
	
	/**
	 * Every call inflates a new row and never reuses convertView, so no ViewHolder is needed.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_images_array_adapter, parent, false);

		LinearLayout layoutMain = (LinearLayout) rowView.findViewById(R.id.layoutMain);
		layoutMain.setBackgroundDrawable(m_AppThemeHelper.GetMainPageGradientBackground());

		@SuppressWarnings("unchecked")
		List<String> strArrayImages = (List<String>) ListImages[position];

		// The checks are independent and cumulative. Size 3 fills image views 1 to 3 and leaves
		// the fourth as the layout defines it. Names past the fourth are never shown.
		if (strArrayImages.size() >= 1)
		{
			ImageView imgbListImage1 = (ImageView) rowView.findViewById(R.id.imgbListImage1);
			imgbListImage1.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			// The tag holds the bare file name, not the full URL.
			imgbListImage1.setTag(strArrayImages.get(0));
			// Only the first image view requests focus.
			imgbListImage1.requestFocusFromTouch();

			
			// The full URL is passed along with the bare file name as a separate argument.
			UrlImageViewHelper.setUrlDrawable(context, imgbListImage1, 
					ImageHelper.MobilePicsUrl(context) + strArrayImages.get(0),
					strArrayImages.get(0),
					400.0d);
		}

		if (strArrayImages.size() >= 2)
		{
			ImageView imgbListImage2 = (ImageView) rowView.findViewById(R.id.imgbListImage2);
			imgbListImage2.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			imgbListImage2.setTag(strArrayImages.get(1));

			UrlImageViewHelper.setUrlDrawable(context, imgbListImage2, 
					ImageHelper.MobilePicsUrl(context) + strArrayImages.get(1),
					strArrayImages.get(1),
					400.0d);
		}

		if (strArrayImages.size() >= 3)
		{
			ImageView imgbListImage3 = (ImageView) rowView.findViewById(R.id.imgbListImage3);
			imgbListImage3.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			imgbListImage3.setTag(strArrayImages.get(2));

			UrlImageViewHelper.setUrlDrawable(context, imgbListImage3, 
					ImageHelper.MobilePicsUrl(context) + strArrayImages.get(2),
					strArrayImages.get(2),
					400.0d);
		}

		if (strArrayImages.size() >= 4)
		{
			ImageView imgbListImage4 = (ImageView) rowView.findViewById(R.id.imgbListImage4);
			imgbListImage4.setBackgroundDrawable(m_AppThemeHelper.GetViewSelectorNoneToDarkBackground());
			imgbListImage4.setTag(strArrayImages.get(3));

			UrlImageViewHelper.setUrlDrawable(context, imgbListImage4, 
					ImageHelper.MobilePicsUrl(context) + strArrayImages.get(3),
					strArrayImages.get(3),
					400.0d);
		}

		return rowView;
	}

}
