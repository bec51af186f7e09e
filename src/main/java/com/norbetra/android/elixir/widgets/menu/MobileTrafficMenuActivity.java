/*
 * Small dialog where the user types a mobile traffic amount and picks a unit; onModify converts it
 * to bytes, stores it through AbstractTrafficType.setTraffic and closes, while onClose just
 * closes.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.types.AbstractTrafficType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.SpinnerItem;
import com.norbetra.android.util.Utils;

public class MobileTrafficMenuActivity extends ActivityExt
{

    protected EditText valueET;
    protected Spinner unitS;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The dialog is dismissed when the user touches outside it.
        CommonUIUtils.setFinishOnTouchOutside(this);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget_menu_traffic);
        
        ((TextView)findViewById(R.id.title_text)).setText(R.string.slottype_mobile_traffic);
        
        valueET = (EditText) findViewById(R.id.value);
        unitS = (Spinner) findViewById(R.id.unit);
        
        // The keys match the comparisons in onModify; "B" has no branch there, so the value stays
        // in bytes.
        ItemAdapter itemAdapter = new ItemAdapter(this, new Item[]{new SpinnerItem("GB", "GB"), new SpinnerItem("MB", "MB"), new SpinnerItem("KB", "KB"), new SpinnerItem("B", "B")});
        unitS.setAdapter(itemAdapter);
    }
    
    public void onModify(View view)
    {
        try
        {
            // Example: "2" with "MB" gives 2 * 1024 * 1024 = 2097152 bytes; the factors are long
            // literals so the product is computed in long.
            long value = Integer.parseInt(valueET.getText().toString().trim());
            SpinnerItem unit = (SpinnerItem) unitS.getSelectedItem();
            if (unit.getKey().equals("GB"))
                value *= (1024l * 1024 * 1024);
            else if (unit.getKey().equals("MB"))
                value *= (1024l * 1024);
            else if (unit.getKey().equals("KB"))
                value *= 1024l;
            
            AbstractTrafficType.setTraffic(this, AbstractTrafficType.TYPE.MOBILE, value);
            finish();
        }
        catch (Exception e)
        {
            // Any parse or save failure is only logged and the dialog stays open for another try.
            Utils.log(e);
        }
    }
    
    @Override
    public void onClose(View view)
    {
        finish();
    }
    

}
