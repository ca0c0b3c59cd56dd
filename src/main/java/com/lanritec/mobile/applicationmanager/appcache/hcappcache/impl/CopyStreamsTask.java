/*
 * Copies an input stream into a file as a Runnable and reports the outcome to a Listener. The task
 * owns the input stream and closes it in every case, even when the output file cannot be opened.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache.impl;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.utils.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyStreamsTask implements Runnable
{
	public interface Listener
	{
		void copySucceeded();

		void copyFailed(Exception e);
	}

	private final File outputFile;

	private final InputStream inputStream;

	private final Listener listener;

	public CopyStreamsTask(final InputStream inputStream, final File outputFile, final Listener listener)
	{
		this.inputStream = inputStream;
		this.outputFile = outputFile;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		FileOutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(this.outputFile);
			IOUtils.copy(this.inputStream, outputStream);
			// Listener callbacks run on the thread executing run(); an exception thrown by
			// copySucceeded is caught and reported again through copyFailed.
			this.listener.copySucceeded();
		}
		catch (Exception e)
		{
			this.listener.copyFailed(e);
		}
		finally
		{
			try
			{
				this.inputStream.close();
			}
			catch (IOException e)
			{
				ALog.e("CopyStreamsTask", "Problem closing input stream", e);
			}
			// Null when the FileOutputStream constructor threw, so there is nothing to close.
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
					ALog.e("CopyStreamsTask", "Problem closing output stream", e);
				}
			}
		}
	}
}
