package com.norbetra.android.elixir.widgets.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.widget.ListView;


import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.data.WidgetSize;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.types.ContactType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ParamsRoundTripTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listItemsSurviveTheParcelAndComeBackFromListActivity() {
        ListParameter parameter = new ListParameter("mode", R.string.param_state, Parameter.TYPE_OPTIONAL, (ParameterValues) null,
                new ListItem("1", "one"), new ListItem("2", "two"));
        parameter.setValue(context, "2");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(parameter, 0);
        parcel.setDataPosition(0);
        ListParameter copy = parcel.readParcelable(ListParameter.class.getClassLoader());
        parcel.recycle();

        ListActivity activity = Robolectric.buildActivity(ListActivity.class, copy.getActivityIntent(context, new Parameters(copy)))
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.content);
        // The current value is found by ListItem equality on the value alone.
        assertEquals(1, list.getCheckedItemPosition());
        assertEquals("one", list.getItemAtPosition(0).toString());

        shadowOf(list).performItemClick(0);
        copy.setValueFromIntent(context, shadowOf(activity).getResultIntent());
        assertEquals("1", copy.getValue(context));
    }

    private ContactValue savedAndLoaded(SlotData slotData, boolean json) throws Exception {
        WidgetSettings settings = new WidgetSettings(WidgetType.APPWIDGET, WidgetSize.SIZE_1x1);
        settings.slots[0] = slotData;
        File file = new File(context.getFilesDir(), json ? "1.json" : "1.props");
        settings.save(context, file, json);
        WidgetSettings loaded = WidgetSettings.load(context, file, json);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(loaded, 0);
        parcel.setDataPosition(0);
        WidgetSettings copy = parcel.readParcelable(WidgetSettings.class.getClassLoader());
        parcel.recycle();
        return copy.slots[0].getParameterValues().getParameter("contact");
    }

    @Test
    public void pickedContactSurvivesTheWidgetFilesAndTheParcel() throws Exception {
        ContactParameter parameter = new ContactParameter("contact", R.string.param_contact, Parameter.TYPE_MANDATORY_NOT_CHANGEABLE);
        parameter.setValueFromIntent(context, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/lookup/0r1-4A2C/17")));
        SlotData slotData = new SlotData(context, ContactType.INSTANCE, new Parameters(parameter));

        for (boolean json : new boolean[] { false, true }) {
            ContactValue value = savedAndLoaded(slotData, json);
            assertTrue(value.isLookup());
            assertEquals("0r1-4A2C", value.getValue());
        }

        // A picked URI without a lookup key keeps the row id.
        parameter.setValueFromIntent(context, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/17")));
        ContactValue byId = parameter.getValue(context);
        assertFalse(byId.isLookup());
        assertEquals("17", byId.getValue());
    }
}
