/*
 * Click handler that opens the donation dialog using the clicked view's context.
 */
package com.norbetra.android.elixir.util;

import android.view.View;

public class DonatorsOnly implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		PackageUtil.showDonationDialog(v.getContext());
	}

}
