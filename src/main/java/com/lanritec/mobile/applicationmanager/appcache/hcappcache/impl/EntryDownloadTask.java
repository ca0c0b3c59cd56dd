/*
 * Downloads one resource URL into a file as a Runnable and reports either the resolved content
 * type or the failure to a Listener. run builds a request through the FileRequester with the given
 * timeout, a fixed read timeout and the username and password from
 * BasicAuthenticationCredentialsProvider, then executes it. The StreamConsumer callback writes the
 * body to the output file after skipping a byte-order mark. The content type is carried out of
 * that callback in an AtomicReference.
 */
package com.lanritec.mobile.applicationmanager.appcache.hcappcache.impl;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.authentication.credentials.BasicAuthenticationCredentialsProvider;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.utils.filerequester.FileRequester;
import com.lanritec.mobile.utils.filerequester.Result;
import com.lanritec.mobile.utils.filerequester.StreamConsumer;
import com.lanritec.mobile.utils.io.BOMInputStream;
import com.lanritec.mobile.utils.io.IOUtils;
import com.lanritec.mobile.utils.io.MimeTypeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

public class EntryDownloadTask implements Runnable
{
	public interface Listener
	{
		void downloadSucceeded(String contentType);

		void downloadFailed(Exception e);
	}

	private final String absoluteUrl;

	private final File outputFile;

	private final Listener listener;

	/**
	 * The constructor assigns this after ContainerInjector.inject runs, so the argument replaces
	 * any value injection set.
	 */
	private FileRequester fileRequester;

	private final int resourceDownloadTimeout;

	public EntryDownloadTask(final FileRequester fileRequester, final String absoluteUrl, final File outputFile, final int resourceDownloadTimeout, final Listener listener)
	{
		ContainerInjector.getInstance().inject(this);
		this.absoluteUrl = absoluteUrl;
		this.outputFile = outputFile;
		this.listener = listener;
		this.fileRequester = fileRequester;
		this.resourceDownloadTimeout = resourceDownloadTimeout;
	}

	@Override
	public void run()
	{
		try
		{
			long startTime = System.currentTimeMillis();
			// Holds the content type set inside consumeStream so it can reach the listener after
			// execute returns; it stays null if the consumer never runs.
			final AtomicReference<String> contentType = new AtomicReference<String>();
			fileRequester.getBuilder().
				setUrlString(absoluteUrl).
				setStreamConsumer(new StreamConsumer()
				{
					@Override
					public void consumeStream(Result result) throws IOException
					{
						OutputStream outputStream = null;
						try
						{
							outputStream = new FileOutputStream(EntryDownloadTask.this.outputFile);
							// The server-supplied type is used first; otherwise the type is
							// guessed from the extension of the URL the result reports as
							// returned.
							if (result.getContentType() != null)
							{
								contentType.set(result.getContentType());
							}
							else
							{
								contentType.set(MimeTypeUtils.getMimeTypeFromExtension(result.getReturnedUrl().toString()));
							}
							// Dropping the BOM makes the saved file start with the content itself.
							IOUtils.copy(new BOMInputStream(result.getInputStream()).skipBOM(), outputStream);
						}
						finally
						{
							if (outputStream != null)
							{
								outputStream.close();
							}
						}
					}
				}).setResourceDownloadTimeout(resourceDownloadTimeout).
					setReadTimeout(60).
					setUsername(BasicAuthenticationCredentialsProvider.getInstance().getUsername()).
					setPassword(BasicAuthenticationCredentialsProvider.getInstance().getPassword()).
					build().execute();
			// The elapsed time covers both the request and the write to the file.
			long totalTime = System.currentTimeMillis() - startTime;
			ALog.d("EntryDownloadTask", " Resource " + this.absoluteUrl + " response time (including save to file) = " + totalTime
																	+ " ms");
			// Reached only when execute returned without throwing; an exception thrown by
			// downloadSucceeded itself is also caught and passed to downloadFailed.
			this.listener.downloadSucceeded(contentType.get());
		}
		catch (Exception e)
		{
			this.listener.downloadFailed(e);
		}
	}
}
