/*
 * Lets the user turn Bluetooth on, turn it off or make it discoverable by picking from a short
 * list. The tapped item's key is acted on in background(), and process() then finishes this
 * activity. On and off go straight to the Bluetooth toggle, while discoverable hands over to
 * Bluetooth3StateMenuActivity.
 */
package com.norbetra.android.elixir.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.menu.Bluetooth3StateMenuActivity;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExtInner;

import java.util.LinkedList;
import java.util.List;

public class BluetoothActivity extends ActivityExt {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUIUtils.setFinishOnTouchOutside(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bluetooth);

        // These keys must match the strings tested in background(); any other key does nothing.
        List<SpinnerItem> items = new LinkedList<SpinnerItem>();
        items.add(new SpinnerItem("on", getString(R.string.boolean_on)));
        items.add(new SpinnerItem("off", getString(R.string.boolean_off)));
        items.add(new SpinnerItem("discoverable", getString(R.string.bluetooth_discoverable)));

        final ArrayAdapterExt<SpinnerItem> adapter = new ArrayAdapterExt<SpinnerItem>(this, R.layout.item_list, items);

        ListView listView = (ListView) findViewById(R.id.content);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String state = adapter.getItem(position).getKey();

                new AsyncTaskExtInner<Void>(view.getContext(), "", false, true, true) {

                    @Override
                    protected void process(Void param) {
                        BluetoothActivity.this.finish();
                    }

                    @Override
                    protected Void background() throws Exception {
                        if (state.equals("on")) {
                            Toggles.getBluetoothToggle(context).setState(true);
                        } else if (state.equals("off")) {
                            Toggles.getBluetoothToggle(context).setState(false);
                        } else if (state.equals("discoverable")) {
                            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the task's
                            // context is not an Activity.
                            Intent intent = new Intent(context, Bluetooth3StateMenuActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // EXTRA_TURN_OFF_IF_CANCELED is passed as false for starts from this
                            // list.
                            intent.putExtra(Bluetooth3StateMenuActivity.EXTRA_TURN_OFF_IF_CANCELED, false);
                            context.startActivity(intent);
                        }
                        return null;
                    }
                }.execute();
            }
        });

        // Applied after setContentView so the window spans the full width but is only as tall as
        // its list.
        getWindow().setLayout(CommonUIUtils.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
