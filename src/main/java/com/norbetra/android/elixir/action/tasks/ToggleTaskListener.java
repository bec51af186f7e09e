package com.norbetra.android.elixir.action.tasks;

/**
 * Told when a ToggleTask has finished, whatever its outcome.
 */
public interface ToggleTaskListener {

    void toggleChanged();

}
