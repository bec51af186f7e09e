/*
 * Performs a widget slot's action off the main thread. It reads the widget id and slot data from
 * the intent, then either starts the slot type's dialog activity or, for toggle types, obtains the
 * toggle and changes its state. executeNotThread is static and takes a context and an optional
 * handler, so other callers can run the same sequence. When a handler is given, availability info
 * and settings screens are posted to it instead of running on the calling thread.
 */
package com.norbetra.android.elixir.widgets;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.VibratorApi;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.v7.AutoBrightnessToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BrightnessToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.menu.BrightnessActivity;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.util.Utils;

public class ToggleService extends IntentService {

    public static String EXTRA_WIDGET_ID = "com.norbetra.android.elixir.widgets.WIDGET_ID";
    public static String EXTRA_SLOT_DATA = "com.norbetra.android.elixir.widgets.SLOT_DATA";
    public static String EXTRA_VIBRATE = "com.norbetra.android.elixir.widgets.VIBRATE";
    public static String EXTRA_SHOW_STATE_CHANGE_MESSAGE = "com.norbetra.android.elixir.widgets.SHOW_STATE_CHANGE_MESSAGE";

    /**
     * Created in onCreate, which IntentService runs on the main thread, while onHandleIntent runs
     * on a worker thread; posting through it moves UI calls back to the main thread.
     */
    protected Handler handler;

    public ToggleService() {
        super("ToggleService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        WidgetId widgetId = intent.getParcelableExtra(EXTRA_WIDGET_ID);
        SlotData data = intent.getParcelableExtra(EXTRA_SLOT_DATA);
        // Both flags default to true when the extra is absent.
        boolean showStateChangeMessage = intent.getBooleanExtra(EXTRA_SHOW_STATE_CHANGE_MESSAGE, true);
        boolean vibrate = intent.getBooleanExtra(EXTRA_VIBRATE, true);

        SlotType<?> slotType = data.getType();
        // A dialog intent takes precedence over toggling, and a non-toggle type without one is
        // only logged.
        Intent activityIntent = slotType.getOpenDialogIntent(this, data, vibrate);
        if (activityIntent != null) {
            startActivity(activityIntent);
        } else if (slotType instanceof AbstractToggleType<?>) {
            Toggle toggle = ((AbstractToggleType<?>) slotType).getToggle(this, widgetId, data);
            executeNotThread(this, toggle, null, null, showStateChangeMessage, vibrate, handler);
        } else
            Utils.logW("Illegal slot type: " + slotType);
    }

    /**
     * Has three outcomes. An unavailable toggle opens settings or, failing that, shows
     * availability info. A changeable toggle switches state. Any other toggle opens settings or
     * shows a "not available" toast.
     */
    public static void executeNotThread(final Context context, final Toggle toggle, Integer nextState,
            ParameterValues parameterValues, boolean showStateChangeMessage, boolean vibrate, Handler handler) {
        // Returning before the try skips the finally block, so no brightness screen is opened for
        // a missing toggle.
        if (toggle == null) {
            return;
        }

        try {
            if (!toggle.isAvailable(false)) {
                if (!openSettings(toggle, handler)) {
                    if (handler == null)
                        toggle.displayAvailabilityInfo(false);
                    else
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                toggle.displayAvailabilityInfo(false);
                            }
                        });
                }
            } else if (toggle.canChangeState()) {
                try {
                    // getNextState is evaluated even when nextState is supplied, because Java
                    // evaluates both arguments before coalesce runs.
                    Integer nextStateValue = Utils.coalesce(nextState, toggle.getNextState(parameterValues));

                    if (showStateChangeMessage)
                        Utils.notifyToast(context, toggle.getStateChangeMessage(nextStateValue), false);

                    // Logging happens before setState, so the change is recorded even if setState
                    // then throws.
                    toggle.logStateChange(nextStateValue, parameterValues);
                    String changeFeedback = toggle.setState(nextStateValue, parameterValues);

                    if (vibrate) {
                        VibratorApi vibratorApi = ApiHandler.getVibrator(context);
                        if (vibratorApi.hasVibrator())
                            vibratorApi.vibrate();
                    }

                    if (changeFeedback != null)
                        Utils.notifyToast(context, changeFeedback, true);
                } catch (Throwable t) {
                    // An OpenSettingsException is not reported as an error, but settings are
                    // opened after every throwable.
                    if (!(t instanceof OpenSettingsException))
                        Utils.handleError(context, t, true, false);
                    openSettings(toggle, handler);
                }
            } else {
                Utils.logI(toggle.getId() + ": can't change state");
                if (!openSettings(toggle, handler))
                    Utils.notifyToast(context, R.string.msg_not_available, false);
            }
        } finally {
            // Runs after every outcome, including failure or unavailability. toggle is non-null
            // here because the null check returns before the try. NEW_TASK is set because context
            // can be this service rather than an activity.
            if (toggle.getId().equals(AutoBrightnessToggle7.ID) || toggle.getId().equals(BrightnessToggle7.ID)) {
                Intent intent = new Intent();
                intent.setClass(context, BrightnessActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns whether the toggle can open settings, which tells callers whether to fall back to a
     * message. With a handler, true is returned before the posted openSettings has actually run.
     */
    protected static boolean openSettings(final Toggle toggle, Handler handler) {
        if (toggle.canOpenSettings()) {
            toggle.logOpenSettings();

            if (handler == null)
                toggle.openSettings();
            else
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        toggle.openSettings();
                    }
                });
            return true;
        } else
            return false;
    }
}
