package com.norbetra.android.elixir.gui;

import android.view.View;

/**
 * A list row with an icon, a text, a click action and a tag.
 */
public class ListItem {

	protected int iconRes;
	protected String text;
	protected View.OnClickListener onClickListener;
	protected Object tag;

	public ListItem(int iconRes, String text, View.OnClickListener onClickListener) {
		this.iconRes = iconRes;
		this.text = text;
		this.onClickListener = onClickListener;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getText() {
		return text;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public Object getTag() {
		return tag;
	}

	public ListItem setTag(Object tag) {
		this.tag = tag;
		return this;
	}

}
