/*
 * Loads list images from the web service's MobilePics folder and from the app's private files
 * directory. fetchDrawable downloads a URL through fetch and keeps each decoded drawable in
 * drawableMap, which belongs to one helper instance. fetchDrawableOnThread first looks for a saved
 * local file through GetListUriImage. Otherwise it runs fetchDrawable on a worker thread, passes
 * the result through a Handler to the ImageView, and saves the bitmap as a PNG under the image
 * name so later calls find it locally. The static helpers read saved files back, or download raw
 * bytes straight into private storage.
 */
package HELPER_CLASSES;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class ImageHelper {
	/**
	 * Keyed by the full image URL; only drawables that decoded successfully are stored.
	 */
	private final Map<String, Drawable> drawableMap;

	public ImageHelper() {
		drawableMap = new HashMap<String, Drawable>();
	}
	
	/**
	 * Callers append a bare image file name to this base, e.g. base + "a.png".
	 */
	public static String MobilePicsUrl(Context context) {
		return new StringBuilder()
		.append(WebServiceHelper.WebUrl(context))
		.append("/Images/ListImages/MobilePics/")
		.toString();
	}

	/**
	 * A cached URL returns without network access. An uncached one is downloaded and decoded;
	 * errors are logged rather than thrown, so the caller sees null on failure.
	 */
	public Drawable fetchDrawable(String urlString) {
	    Drawable drawable = null;
	    if (drawableMap.containsKey(urlString)) {
	            drawable = drawableMap.get(urlString);
	    } 
	    else {
	        Log.d(this.getClass().getSimpleName(), "image url:" + urlString);
	        try {
	            InputStream is = fetch(urlString);
	            drawable = Drawable.createFromStream(is, "src");
	            //CLOSING THE STREAM RELEASES THE CONNECTION
	            is.close();

	            // A failed decode is not cached, so the next call for the same URL tries the
	            // download again.
	            if (drawable != null) {
	                drawableMap.put(urlString, drawable);
	                Log.d(this.getClass().getSimpleName(), "got a thumbnail drawable: " + drawable.getBounds() + ", "
	                        + drawable.getIntrinsicHeight() + "," + drawable.getIntrinsicWidth() + ", "
	                        + drawable.getMinimumHeight() + "," + drawable.getMinimumWidth());
	            } else {
	                Log.w(this.getClass().getSimpleName(), "could not get thumbnail");
	            }
	        } 
	        catch (MalformedURLException e) {
	        	Log.e(this.getClass().getSimpleName(), "fetchDrawable failed", e);
	        } 
	        catch (IOException e) {
	        	Log.e(this.getClass().getSimpleName(), "fetchDrawable failed", e);
	        }
	    }
	    return drawable;
	}
	
	public void fetchDrawableOnThread(final Context context, final String strImageName, final ImageView imageView) {
		
		// A file already saved under this name wins, so no network request is made for it.
		Uri uriImage = GetListUriImage(context, strImageName);
		if (uriImage != null) {
			imageView.setImageURI(uriImage);
		}
		else {
	        final String urlString = MobilePicsUrl(context) + strImageName;
	        
	        // A cached drawable is shown at once, but the download below still runs and replaces
	        // it when it arrives.
	        if (drawableMap.containsKey(urlString))
	        	imageView.setImageDrawable(drawableMap.get(urlString));

			// The Handler binds to the calling thread's Looper, so handleMessage runs on that
			// thread. This is how the worker's result reaches the ImageView, and it requires the
			// method to be called from a looper thread such as the UI thread.
			final Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message message) {
					imageView.setImageDrawable((Drawable) message.obj);
					return true;
				}
			});
	
			Thread thread = new Thread() {
				@Override
				public void run() {
					final Drawable drawable = fetchDrawable(urlString);
					final Message message = handler.obtainMessage(1, drawable);
					// The message goes out before the disk write, so the image appears without
					// waiting for the PNG to be saved.
					handler.sendMessage(message);
	
					try
					{
						// Any failure here, including a null drawable, is absorbed by the empty
						// catch and leaves the image unsaved.
						Bitmap bMapImage = ((BitmapDrawable) drawable).getBitmap();
						
						if (bMapImage != null)
						{
							// getFileStreamPath resolves inside the same directory that
							// GetListUriImage checks, so the next call for this name is served
							// locally.
							String strImageFilePath = context.getFileStreamPath(strImageName).getAbsolutePath();
							File imageFile = new File(strImageFilePath);
							FileOutputStream fos = new FileOutputStream(imageFile);
							bMapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
							fos.close();
						}
					}
					catch (Exception ex) { }
				}
			};
			thread.start();
		}
	}

    /**
     * Returns the response body stream whatever the status code; the caller owns it and must close
     * it.
     */
    private InputStream fetch(String urlString) throws MalformedURLException, IOException {
    	DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        HttpResponse response = httpClient.execute(request);
        return response.getEntity().getContent();
    }
    
	/**
	 * Returns null when no file with this name exists in getFilesDir.
	 */
	public static Uri GetListUriImage(Context context, String strImageFileName) {
    	File imgFile = new  File(context.getFilesDir() + "/" + strImageFileName);
        if(imgFile.exists())
        {
        	return Uri.fromFile(imgFile);
        }
    	return null;
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded. Otherwise the bitmap is scaled
	 * to exactly 60x60 with filtering, whatever its aspect ratio.
	 */
	public static Drawable GetDrawableListImage(Context context, String strImageFileName) throws IOException {
		BitmapDrawable resizedDrawable = null;
		Drawable bgDrawable = Drawable.createFromPath(context.getFilesDir() + "/" + strImageFileName);
		if (bgDrawable != null) {
			Bitmap b = ((BitmapDrawable)bgDrawable).getBitmap();
			Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 60, 60, true);
			resizedDrawable = new BitmapDrawable(context.getResources(), bitmapResized);	
		}
		return resizedDrawable;
	}

	public static Bitmap GetBitmapListImage(Context context, String strImageFileName) throws IOException {
		Drawable bgDrawable = Drawable.createFromPath(context.getFilesDir() + "/" + strImageFileName);
		if (bgDrawable != null) {
			Bitmap b = ((BitmapDrawable)bgDrawable).getBitmap();
			return b;
		}
		return null;
	}
	
	/**
	 * The whole body is buffered before the file is opened. An IOException at any point is
	 * ignored, and a failed download writes nothing.
	 */
	public static void DownloadListImageFromUrl(Context context, String strImageFileName) {
		try {
			URL url = new URL(MobilePicsUrl(context) + strImageFileName);
			URLConnection ucon = url.openConnection();
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			FileOutputStream fos = context.openFileOutput(strImageFileName, Context.MODE_PRIVATE);
			fos.write(baf.toByteArray());
			fos.close();
		} catch (IOException e) {}
	}
}
