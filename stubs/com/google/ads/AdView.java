/*
 * Stand-in for the legacy AdMob SDK's com.google.ads.AdView (no package registry serves it): an
 * empty view for layouts; loading an ad shows nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

}
