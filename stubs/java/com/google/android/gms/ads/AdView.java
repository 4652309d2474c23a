package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for the ads SDK's banner view (an ad service, not rebuilt): a view that layouts can
 * hold; loadAd shows no ad.
 */
public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Empty here; in the ads SDK this requests an ad and shows it.
	 */
	public void loadAd(AdRequest adRequest)
	{
	}
}
