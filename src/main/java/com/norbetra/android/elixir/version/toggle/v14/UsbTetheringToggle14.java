/*
 * Switches USB tethering through the manager's setUsbTethering method, which init looks up by
 * reflection. A change is possible only when that method exists and either this app is a system
 * app or the Elixir system package is present. A system app calls the method directly and checks
 * its result code; otherwise setState hands the request to the Elixir system through
 * sendSystemBroadcast.
 */
package com.norbetra.android.elixir.version.toggle.v14;

import android.content.Context;

import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.version.toggle.v7.UsbTetheringToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

/**
 * A toggle class supporting changing USB tethering state (use reflection as a
 * system app, otherwise ask the Elixir system).
 */
public class UsbTetheringToggle14 extends UsbTetheringToggle7 {

    /**
     * Stays null when the manager lacks the method, which makes canChangeState return false.
     */
    protected Method setUsbTethering;

    @Override
    /**
     * Init by getting methods
     */
    public UsbTetheringToggle14 init(Context context) {
        // The lookup reads manager, so it runs only after super.init.
        super.init(context);

        try {
            setUsbTethering = manager.getClass().getMethod("setUsbTethering", boolean.class);
        } catch (NoSuchMethodException e) {
            // this method is just not available
        } catch (Throwable e) {
            Utils.log(e);
        }

        return this;
    }

    @Override
    public Integer getImportantMessage() {
        // The hint is shown only when neither route can switch tethering.
        if (!PackageUtils.isSystem(context) && !PackageUtil.isSystemExists(context, true, 0))
            return R.string.toggle_system_important;
        else
            return null;
    }

    @Override
    public boolean canChangeState() {
        return setUsbTethering != null && (PackageUtils.isSystem(context) || PackageUtil.isSystemExists(context, true, 0));
    }

    @Override
    public String setState(boolean on) throws Exception {
        if (PackageUtils.isSystem(context)) {
            // Reflection failures are not caught here and propagate to the caller; a result of 0
            // means success and gives null, while any other code returns the connect message.
            int result = (Integer) setUsbTethering.invoke(manager, on);
            Utils.logI("Set usb tethering: " + result);
            if (result != 0) {
                return context.getString(R.string.toggle_usb_tethering_connect);
            }
        } else
            sendSystemBroadcast(on);

        return null;
    }

}
