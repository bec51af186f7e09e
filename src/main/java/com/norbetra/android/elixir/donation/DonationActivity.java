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

	/**
	 * The same donation link as PackageUtil.showDonationDialog.
	 */
	protected static String DONATION_URL = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donor%40example%2ecom&lc=US&item_name=Elixir%20Donation&item_number=elixir&currency_code=USD&amount=5&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.donation_title);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);

		TextView text = new TextView(this);
		text.setText(R.string.msg_for_donators_text);
		layout.addView(text);

		Button donate = new Button(this);
		donate.setText(R.string.button_donate);
		donate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.openViewUrl(v.getContext(), DONATION_URL);
			}
		});
		layout.addView(donate);

		Button buy = new Button(this);
		buy.setText(R.string.button_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.openMarket(v.getContext(), PackageUtil.PACKAGE_KEY);
			}
		});
		layout.addView(buy);

		setContentView(layout);
	}

}
