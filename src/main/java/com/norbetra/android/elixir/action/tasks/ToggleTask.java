/*
 * Runs one Toggle state change off the UI thread and reports the outcome. The task registers
 * itself as its own listener: executeInBackground changes the state, and onTaskPostExecute shows
 * the returned message as a toast, opens the toggle's settings on failure, and then calls the
 * optional ToggleTaskListener. State, vibrate flag and listener must be set before the task
 * starts, because the background step reads them.
 */
package com.norbetra.android.elixir.action.tasks;

import android.content.Context;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.VibratorApi;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

public class ToggleTask extends AsyncTaskExt<String, String> implements AsyncTaskExt.AsyncTaskExtListener<String, String> {

    protected Toggle toggle;
    /**
     * Target state; null lets the toggle choose its next state when the task runs.
     */
    protected Integer state;
    protected ToggleTaskListener toggleListener;
    protected boolean vibrate = false;

    public ToggleTask(Context context, String displayMessage, Toggle toggle) {
        super(context, displayMessage, null, false);
        // The superclass gets a null listener, so the task wires itself in here to receive its own
        // callbacks.
        this.listener = this;
        this.toggle = toggle;
    }

    public ToggleTask(Context context, String displayMessage, Toggle toggle, Integer state) {
        this(context, displayMessage, toggle);
        this.state = state;
    }

    public ToggleTask(Context context, String displayMessage, Toggle toggle, Integer state, boolean vibrate) {
        this(context, displayMessage, toggle);
        this.state = state;
        this.vibrate = vibrate;
    }

    public ToggleTask vibrate() {
        vibrate = true;
        return this;
    }

    public ToggleTask setToggleTaskListener(ToggleTaskListener toggleListener) {
        this.toggleListener = toggleListener;
        return this;
    }

    public void onTaskPreExecute(AsyncTaskExt<String, String> task) {
    }

    /**
     * Every error ends with logging and opening the toggle's settings; only errors other than
     * OpenSettingsException are reported first. The listener is notified in all cases, failures
     * included.
     */
    public void onTaskPostExecute(AsyncTaskExt<String, String> task, String result, Throwable error) {
        if (error != null) {
            if (!(error instanceof OpenSettingsException))
                Utils.handleError(context, error, true, true);
            toggle.logOpenSettings();
            toggle.openSettings();
        }
        if (result != null)
            Utils.notifyToast(context, result, true);
        if (toggleListener != null)
            toggleListener.toggleChanged();
    }

    @Override
    protected String executeInBackground() throws Exception {
        if (toggle != null) {
            // A toggle that cannot be changed directly but has a settings screen fails with
            // OpenSettingsException, which onTaskPostExecute turns into opening that screen.
            if (!toggle.canChangeState() && toggle.canOpenSettings()) {
                throw new OpenSettingsException();
            }

            if (toggle.canChangeState()) {
                if (state == null)
                    state = toggle.getNextState(null);
                // If getNextState also yields null, nothing changes and null is returned, so no
                // toast appears.
                if (state != null) {
                    publishProgress(Utils.toString(toggle.getStateChangeMessage(state), null));
                    toggle.logStateChange(state, null);
                    String result = toggle.setState(state, null);
                    // Vibration comes only after setState returns, and only on devices that report
                    // a vibrator.
                    if (vibrate) {
                        VibratorApi vibrator = ApiHandler.getVibrator(context);
                        if (vibrator.hasVibrator())
                            vibrator.vibrate();
                    }
                    return result;
                }
            }
        }

        return null;
    }

}
