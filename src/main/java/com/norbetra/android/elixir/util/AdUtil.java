/*
 * Loads a banner ad into an activity's adView and makes it visible, unless a stored preference
 * says to hide ads.
 */
package com.norbetra.android.elixir.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norbetra.android.elixir.widget.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AdUtil {

	public static String PROP_HIDE_ADS = "_hide_ads";

	/**
	 * Defaults to false, so ads show until the flag is stored as true.
	 */
	public static boolean hideAds(Context context) {
		return PreferencesUtil.getBoolean(context, PROP_HIDE_ADS, false);
	}

	public static void initAds(Activity activity) {
		AdView adView = (AdView) activity.findViewById(R.id.adView);
		// Activities whose layout has no adView are left alone.
		if (adView != null) {
			if (hideAds(activity)) {
				Utils.logI("Hide ads");
			} else {
				adView.loadAd(new AdRequest());
				adView.setVisibility(View.VISIBLE);
			}
		}
	}

}
