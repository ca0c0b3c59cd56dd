/*
 * Builds the PrintWriter used for a log file. The file is opened in append mode with the platform
 * default charset, behind a 20 KB buffer.
 */
package com.lanritec.mobile.logger.containerloggers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import javax.inject.Inject;

/**
 * Class that constructs Writers.
 */
public class WriterFactory {
	@Inject
	public WriterFactory() { }

	public PrintWriter getWriter(File logFile) throws FileNotFoundException {
		OutputStreamWriter outputStreamWriter =
				new OutputStreamWriter(new FileOutputStream(logFile, true), Charset.defaultCharset());
		BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, 20 * 1024 /* 20KB */);
		// Output stays in the buffer until 20 KB collects or the writer is flushed or closed.
		return new PrintWriter(bufferedWriter);
	}

}
