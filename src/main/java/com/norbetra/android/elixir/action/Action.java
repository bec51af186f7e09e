/*
 * Contract for an operation that has a label and an image, reports whether it can run in a given
 * Context, and runs in that Context.
 */
package com.norbetra.android.elixir.action;

import android.content.Context;

import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;

public interface Action
{

	public TextData getLabel();

	public ImageData getImage();

	public boolean isAvailable(Context context);

	public void execute(Context context);

}
