/*
 * Base for settings screens. onCreate inflates the XML the subclass names, and the activity
 * listens to its shared preferences only between onResume and onPause. onSharedPreferenceChanged
 * is therefore called only while the screen is in the foreground; subclasses override that empty
 * hook to react.
 */
package com.norbetra.android.elixir.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen built from the subclass's preferences XML; it hears of every change while it is
 * in the foreground.
 */
public abstract class PreferenceActivityExt extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	public abstract int getPreferencesResource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(getPreferencesResource());
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so the listener never stays registered after
		// the screen leaves the foreground.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

}
