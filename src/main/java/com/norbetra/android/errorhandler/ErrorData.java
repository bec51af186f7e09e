package com.norbetra.android.errorhandler;

import java.io.File;
import java.io.IOException;

/**
 * One saved error: the file with its trace and the file counting how often it occurred.
 */
class ErrorData
{
	public File errorFile;
	public File countFile;

	public ErrorData(File errorFile, File countFile)
	{
		this.errorFile = errorFile;
		this.countFile = countFile;
	}

	public String getError() throws IOException
	{
		return ErrorHandler.readFileContent(errorFile);
	}

	/**
	 * A missing count file counts as 0.
	 */
	public int getCount() throws IOException
	{
		String count = ErrorHandler.readFileContent(countFile).trim();
		return count.length() > 0 ? Integer.parseInt(count) : 0;
	}
}
