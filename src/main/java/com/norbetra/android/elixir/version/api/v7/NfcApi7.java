/*
 * Reports that no NFC is available: every query returns false and setEnabled changes nothing.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.version.api.NfcApi;

public class NfcApi7 implements NfcApi
	{
	
	protected Context context;
	
	public NfcApi7(Context context)
		{
		this.context = context;
		}
	
	@Override
	public boolean setEnabled(boolean enable)
		{
		return false;
		}

	@Override
	public boolean isEnabled()
		{
		return false;
		}

	@Override
	public boolean hasAdapter()
		{
		return false;
		}
	
	}
