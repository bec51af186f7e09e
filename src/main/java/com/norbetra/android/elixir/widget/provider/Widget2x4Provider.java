/*
 * Empty provider class; AbstractWidgetProvider handles all of its widget callbacks.
 */
package com.norbetra.android.elixir.widget.provider;

public class Widget2x4Provider extends AbstractWidgetProvider {}
