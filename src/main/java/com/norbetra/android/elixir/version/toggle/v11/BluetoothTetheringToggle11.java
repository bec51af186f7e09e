/*
 * Reads and switches Bluetooth tethering through the profile proxy that the Bluetooth adapter
 * binds for PAN_PROFILE, calling the proxy's isTetheringOn and setBluetoothTethering methods by
 * reflection. The proxy arrives asynchronously in a ServiceListener callback, so getState blocks
 * while it polls a shared BooleanContainer that the callback fills in. setState first makes sure
 * Bluetooth itself is on and records in preferences whether it was on before, so that switching
 * tethering off can turn Bluetooth back off. It then switches tethering inside the callback and
 * refreshes the widgets a few seconds later.
 */
package com.norbetra.android.elixir.version.toggle.v11;

import android.bluetooth.BluetoothProfile;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.BluetoothTetheringToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.types.BluetoothTetheringToggleType;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.lang.reflect.Method;

/**
 * A toggle class supporting changing bluetooth tethering state
 */
public class BluetoothTetheringToggle11 extends BluetoothTetheringToggle7 {

    /**
     * Profile id requested from the adapter in both getState and setState; the callbacks close the
     * proxy with the id they are handed.
     */
    private static int PAN_PROFILE = 5;

    /**
     * Hand-off between the Bluetooth callback thread and the thread polling in getState; the
     * volatile fields make the callback's writes visible to the poller, and value stays null until
     * a result arrives.
     */
    public static class BooleanContainer {
        protected volatile Boolean value;

        protected volatile boolean hasError = false;

        public void setValue(boolean value) {
            this.value = value;
        }

        public void setError() {
            hasError = true;
        }

        public boolean isFinished() {
            return value != null || hasError;
        }

    }

    /**
     * Preference key holding whether Bluetooth was on at the moment tethering was last switched
     * on.
     */
    public static String PROP_BLUETOOTH_TETHERING_BLUETOOTH_STATE = "_bluetooth_tethering_bluetooth_state";

    @Override
    public void displayAvailabilityInfo(boolean forAction) {
        CommonUIUtils.notifyDialog(context, R.string.information, R.string.msg_no_bluetooth_adapter, null, null);
    }

    @Override
    public Integer getImportantMessage() {
        return R.string.toggle_bluetooth_tethering_important;
    }

    @Override
    public int getState(ParameterValues parameterValues) {
        if(adapter==null)
            return STATE_UNKNOWN;

        final BooleanContainer value = new BooleanContainer();

        // getProfileProxy returns at once and the answer comes later in onServiceConnected; a
        // false return means no callback will come, so the state is reported as unknown.
        boolean proxy = adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceDisconnected(int profile) {
            }

            @Override
            public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
                try {

                    // Any failure here (missing method, non-Boolean result, invocation error)
                    // flags an error so the polling loop stops early instead of waiting out its
                    // full time.
                    Method isOn = proxy.getClass().getMethod("isTetheringOn");
                    boolean isOnValue = (Boolean) isOn.invoke(proxy);
                    value.setValue(isOnValue);
                } catch (Throwable e) {
                    value.setError();
                } finally {
                    // The proxy is closed whether or not the query worked, and a failure to close
                    // is swallowed so it cannot affect the value already recorded.
                    try {
                        adapter.closeProfileProxy(profile, proxy);
                    } catch (Exception e) {

                    }
                }
            }
        }, PAN_PROFILE);

        if(!proxy)
            return STATE_UNKNOWN;

        // Wait up to about a second for the asynchronous profile callback
        int i = 0;
        // Polls at most 10 times at 100 ms each; an interrupted sleep still counts as one try.
        while (!value.isFinished()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            i++;
            if(i>=10)
                break;
        }

        // A callback slower than the loop leaves value null, so, for example, an answer arriving
        // after 1.5 s still yields STATE_UNKNOWN.
        return value.hasError || value.value==null ? STATE_UNKNOWN : generateStateFromBoolean(value.value.booleanValue());
    }

    @Override
    public boolean canChangeState() {
        return adapter!=null;
    }

    @Override
    public String setState(final boolean on) {
        // Always returns null; every failure is only logged.
        try {
            OnOffToggle bluetoothToggle = Toggles.getBluetoothToggle(context);
            boolean bluetoothOn = bluetoothToggle.isOn();
            if(on) {
                // Example: with Bluetooth off, switching tethering on stores false and turns
                // Bluetooth on; switching off later reads false and turns Bluetooth off again.
                // With no stored value the default true leaves Bluetooth on.
                PreferencesUtil.putBoolean(context, PROP_BLUETOOTH_TETHERING_BLUETOOTH_STATE, bluetoothOn);
                if(!bluetoothOn)
                    bluetoothToggle.setState(true);
            }
            else {
                boolean lastBluetoothState = PreferencesUtil.getBoolean(context, PROP_BLUETOOTH_TETHERING_BLUETOOTH_STATE, true);
                if(!lastBluetoothState && bluetoothOn)
                    bluetoothToggle.setState(false);
            }

            if(adapter != null) {
                // The actual switch happens asynchronously in the callback, so setState returns
                // before tethering has changed.
                boolean proxy = adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {

                    @Override
                    public void onServiceDisconnected(int profile) {
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        try {

                            Method set = proxy.getClass().getMethod("setBluetoothTethering", boolean.class);
                            set.invoke(proxy, on);

                            // Waits 5 s on a separate thread before refreshing the tethering
                            // widgets, so the callback thread is not blocked and the refresh can
                            // show the new state.
                            Thread t = new Thread() {

                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);

                                        WidgetBroadcastReceiver.refreshWidgetsForTypes(BluetoothTetheringToggleType.INSTANCE);
                                    } catch(Throwable e) {
                                        Utils.log(e);
                                    }
                                }

                            };
                            t.start();

                        } catch(Throwable e) {
                            Utils.log(e);
                        } finally {
                            adapter.closeProfileProxy(profile, proxy);
                        }
                    }
                }, PAN_PROFILE);

                if(!proxy) {
                    Utils.logW("Can't get profile proxy");
                }
            }

        } catch (Throwable e) {
            Utils.log(e);
        }

        return null;
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getTetheringSettings());
    }

}
