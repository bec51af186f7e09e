/*
 * Wraps an Intent and a label as an Action whose execute starts the Intent only when
 * IntentUtils.hasActivity reports a match, and passes any Throwable to Utils.handleError.
 */
package com.norbetra.android.elixir.action;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class StartActivityAction implements Action
{

	protected TextData label;

	protected Intent intent;

	public StartActivityAction(TextData label, Intent intent)
	{
		this.label = label;
		this.intent = intent;
	}

	/**
	 * Returns the stored Intent itself, so changes made through it alter what execute starts.
	 */
	public Intent getIntent()
	{
		return this.intent;
	}

	@Override
	public TextData getLabel()
	{
		return label;
	}

	@Override
	public boolean isAvailable(Context context)
	{
		return IntentUtils.hasActivity(context, intent);
	}

	@Override
	public void execute(Context context)
	{
		try
		{
			if (isAvailable(context))
			{
				context.startActivity(intent);
			}
		}
		catch (Throwable e)
		{
			Utils.handleError(context, e, true, true);
		}
	}

	@Override
	public ImageData getImage()
	{
		// Always returns null, so callers must handle a missing image.
		return null;
	}

}
