/*
 * Spinner entry that carries an optional background resource id next to its text and value. Its
 * dropdown rows are inflated from item_background_dropdown, and it accepts only views of the exact
 * matching class.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.view.ViewGroup;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.list.item.SpinnerItem;
import com.norbetra.android.ui.list.itemview.ItemView;

/**
 * this class exists just to show different dropdown view
 *
 */
public class WidgetBackgroundSpinnerItem extends SpinnerItem {

    /**
     * background may be null; the dropdown view then shows the text instead of a swatch.
     */
    public WidgetBackgroundSpinnerItem(String text, String value, Integer background) {
        super(text, value);
        setBackground(background);
    }

    @Override
    public ItemView newDropdownView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.item_background_dropdown, parent);
    }

    @Override
    public boolean acceptDropdownView(ItemView v) {
        // Uses an exact class check, so a view of any other class, including a subclass, is
        // refused.
        return v != null && v.getClass().equals(WidgetBackgroundSpinnerItemDropdownView.class);
    }
}
