/*
 * Dropdown row for a background spinner entry. prepareItemView looks up the text view once.
 * setObject then fills it either as a colour swatch (empty text with the item's background
 * resource) or as plain text with no background. prepareItemView must run before setObject, or
 * textV is still null.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.itemview.ItemView;
import com.norbetra.android.util.Utils;

public class WidgetBackgroundSpinnerItemDropdownView extends RelativeLayout implements ItemView {

    protected TextView textV;

    public WidgetBackgroundSpinnerItemDropdownView(Context context) {
        this(context, null);
    }

    public WidgetBackgroundSpinnerItemDropdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetBackgroundSpinnerItemDropdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepareItemView() {
        // Caches the text view that setObject writes to; the inflated layout must contain
        // R.id.ui_text.
        textV = (TextView) findViewById(R.id.ui_text);
    }

    @Override
    public void setObject(boolean dark, Item item) {
        // The cast throws ClassCastException for any item that is not a
        // WidgetBackgroundSpinnerItem.
        WidgetBackgroundSpinnerItem spinnerItem = (WidgetBackgroundSpinnerItem) item;

        // either we have background
        if (spinnerItem.getBackground() != null) {
            // empty text view
            textV.setText("");

            // and set background to it.
            textV.setBackgroundResource(spinnerItem.getBackground());
        } else {
            // or we show text and remove background
            textV.setText(spinnerItem.text);

            // The background is cleared explicitly so that a swatch set by an earlier setObject
            // call on this same view does not stay behind the text. API 16 and later use
            // setBackground; older versions use setBackgroundDrawable.
            if (Utils.hasApi(16))
                textV.setBackground(null);
            else
                textV.setBackgroundDrawable(null);
        }
    }
}
