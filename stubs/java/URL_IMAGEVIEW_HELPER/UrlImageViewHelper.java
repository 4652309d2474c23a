package URL_IMAGEVIEW_HELPER;

import android.content.Context;
import android.widget.ImageView;

/**
 * STAND-IN for the app's own copy of the URL image loader: the two forms that the app calls hand
 * on to the served com.koushikdutta.urlimageviewhelper.UrlImageViewHelper, which downloads the
 * URL, caches it and sets it on the view. The image name and size arguments are not needed by it.
 */
public class UrlImageViewHelper {

	public static void setUrlDrawable(Context context, ImageView imageView, String strUrl, String strImageName, double dblSize)
	{
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(imageView, strUrl);
	}

	public static void setUrlDrawable(ImageView imageView, String strUrl, double dblSize)
	{
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(imageView, strUrl);
	}
}
