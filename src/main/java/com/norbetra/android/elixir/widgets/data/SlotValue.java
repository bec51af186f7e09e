/*
 * Holds what one slot shows (label, icon, click intent and optional label colour) plus a content
 * string. Equality and hashing look only at content, so two values with the same content are equal
 * even when their labels or icons differ.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.PendingIntent;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.util.Utils;

public class SlotValue {

    public CharSequence label;
    public IconData icon;
    public PendingIntent intent;
    public String content; // used to check if slot was changed
    public Integer labelColor;

    public boolean refreshNeeded = false;

    public SlotValue(CharSequence label, IconData icon, PendingIntent intent,
            String content, Integer labelColor) {
        this.label = Utils.coalesce(label, "");
        this.icon = icon;
        this.intent = intent;
        this.content = Utils.coalesce(content, "");
        this.labelColor = labelColor;
    }

    @Override
    public int hashCode() {
        return content.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !(object instanceof SlotValue))
            return false;
        SlotValue o = (SlotValue) object;
        // Compares content only; label, icon, intent, labelColor and refreshNeeded are ignored.
        return content.equals(o.content);
    }

}
