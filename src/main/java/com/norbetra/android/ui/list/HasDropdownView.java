package com.norbetra.android.ui.list;

import android.content.Context;
import android.view.ViewGroup;

import com.norbetra.android.ui.list.itemview.ItemView;

/**
 * An Item that shows another view in a spinner's dropdown than in the closed spinner.
 */
public interface HasDropdownView {

	ItemView newDropdownView(Context context, ViewGroup parent);

	boolean acceptDropdownView(ItemView view);

}
