/*
 * Builds the donation screen in code, with no layout file: a vertical layout holding an
 * explanatory text and two buttons, one opening the donation web page and one opening the market
 * listing of the key package.
 */
package com.norbetra.android.elixir.donation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.IntentUtils;

/**
 * Donation screen: the choices of PackageUtil.showDonationDialog, a donation or buying the key
 * application, on a screen of their own.
 */
public class DonationActivity extends ActivityExt {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.donation_title);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// These are raw pixels, not dp, so the margin shrinks on denser screens.
		layout.setPadding(10, 10, 10, 10);

		TextView text = new TextView(this);
		text.setText(R.string.msg_for_donators_text);
		layout.addView(text);

		Button donate = new Button(this);
		donate.setText(R.string.button_donate);
		donate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's context is this activity, which starts the browser on the
				// donation URL.
				IntentUtils.openViewUrl(v.getContext(), PackageUtil.DONATION_URL);
			}
		});
		layout.addView(donate);

		Button buy = new Button(this);
		buy.setText(R.string.button_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the market entry for PackageUtil.PACKAGE_KEY.
				IntentUtils.openMarket(v.getContext(), PackageUtil.PACKAGE_KEY);
			}
		});
		layout.addView(buy);

		// The order of the addView calls above is the top-to-bottom order on screen.
		setContentView(layout);
	}

}
