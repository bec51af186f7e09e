package com.norbetra.android.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.elixir.widgets.types.ShortcutType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A widget file in the JSON form: what WidgetSettings saves, it loads back. */
@RunWith(RobolectricTestRunner.class)
public class JsonSerializerTest {

    @Test
    public void widgetSettingsFileComesBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_2x1);
        settings.name = "Home, \"main\"";
        settings.labelSize = 1.25f;
        settings.spacing = 3;
        SlotData slot = new SlotData(context, ShortcutType.INSTANCE);
        Intent intent = new Intent("test.ACTION").setComponent(new ComponentName("test.pkg", "test.pkg.Main"))
                .putExtra("extra", 5);
        slot.getParameterValues().getParameterValues().put("onclick", new ShortcutValue(intent, "Shortcut", null, null));
        settings.slots[1] = slot;

        File file = new File(context.getFilesDir(), "widget.json");
        settings.save(context, file, true);
        WidgetSettings back = WidgetSettings.load(context, file, true);

        assertEquals(WidgetSize.SIZE_2x1, back.size);
        assertEquals("Home, \"main\"", back.name);
        assertEquals(1.25f, back.labelSize, 0f);
        assertEquals(3, back.spacing);
        assertEquals(settings.labelColor, back.labelColor);
        assertEquals(settings.slots[0].getType(), back.slots[0].getType());
        assertEquals(ShortcutType.INSTANCE, back.slots[1].getType());
        ShortcutValue shortcut = back.slots[1].getParameterValues().getParameter("onclick");
        assertEquals("Shortcut", shortcut.getName());
        assertTrue(intent.filterEquals(shortcut.getIntent()));
        assertEquals(5, shortcut.getIntent().getIntExtra("extra", 0));
    }

}
