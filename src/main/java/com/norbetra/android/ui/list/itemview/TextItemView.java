package com.norbetra.android.ui.list.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;

public class TextItemView extends LinearLayout implements ItemView {

	protected TextView textV;
	protected ImageView selectedV;

	public TextItemView(Context context) {
		this(context, null);
	}

	public TextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void prepareItemView() {
		// Must run once the layout's children exist and before setObject, or textV and selectedV
		// stay null.
		textV = (TextView) findViewById(R.id.ui_text);
		selectedV = (ImageView) findViewById(R.id.ui_selected);
	}

	@Override
	public void setObject(boolean dark, Item item) {
		TextItem textItem = (TextItem) item;
		textV.setText(textItem.text);
		selectedV.setVisibility(item.selected ? View.VISIBLE : View.GONE);
		// Unavailable takes precedence: an unavailable row is gray even in a dark list;
		// otherwise it is white in a dark list and black when not.
		textV.setTextColor(getResources().getColor(
				item.notAvailable ? R.color.text_gray
						: (dark ? R.color.text_white : R.color.text_black)));
	}

}
