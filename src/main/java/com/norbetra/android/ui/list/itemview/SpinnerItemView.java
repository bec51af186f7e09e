/*
 * A TextView that shows a SpinnerItem's text as a list row: setObject casts the given Item and
 * copies its text into the view, and prepareItemView does nothing.
 */
package com.norbetra.android.ui.list.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.SpinnerItem;

public class SpinnerItemView extends TextView implements ItemView {

    /**
     * Each constructor chains to the three-argument form, with null attributes and default style
     * 0.
     */
    public SpinnerItemView(Context context) {
        this(context, null);
    }

    public SpinnerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinnerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setObject(boolean dark, Item item) {
        // Any Item other than a SpinnerItem fails this cast, and the dark flag is not used.
        SpinnerItem spinnerItem = (SpinnerItem) item;
        setText(spinnerItem.text);
    }

    @Override
    public void prepareItemView() {
    }

}
