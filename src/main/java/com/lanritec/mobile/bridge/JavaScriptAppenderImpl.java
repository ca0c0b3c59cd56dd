package com.lanritec.mobile.bridge;

import android.content.res.AssetManager;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.plugin.JavaScriptAppender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

class JavaScriptAppenderImpl implements JavaScriptAppender {
	private static class SourceDescription {
		String name;
		int offset;

		SourceDescription(String name, int offset) {
			this.name = name;
			this.offset = offset;
		}
	}

	private static class CachedFile {
		String content;
		int lineCount;

		CachedFile(String content, int lineCount) {
			this.content = content;
			this.lineCount = lineCount;
		}
	}

	private final StringBuilder data = new StringBuilder();
	private final AssetManager assetManager;
	/**
	 * Number of lines written to data so far, which is the key base for fileNames.
	 */
	private int currentLine = 0;
	/**
	 * Shared across instances. Keys are chunk end lines, and values hold a label and an offset
	 * used by getResourceAndLine.
	 */
	private static final NavigableMap<Integer, SourceDescription> fileNames = new TreeMap<>();
	/**
	 * Keyed by asset path only, so cached text keeps whatever escaping the first load used.
	 */
	private static final Map<String, CachedFile> cachedFiles = new HashMap<>();

	JavaScriptAppenderImpl(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	/**
	 * Every line ending becomes \n. For example, if currentLine is 10 and a three-line string is
	 * appended with offset 40, currentLine becomes 13 and the entry stored is 13 mapped to offset
	 * -27.
	 */
	private void append(String js, String origin, int offset, boolean escapeComments) {
		String[] split = js.split("\r\n|\r|\n");
		for (String line : split) {
			data.append(escapeComments ? escapeSingleLineComments(line) : line).append("\n");
		}
		currentLine += split.length;
		fileNames.put(currentLine, new SourceDescription(origin, currentLine - offset));
	}

	private String escapeSingleLineComments(String javascriptLine) {
		if (javascriptLine.trim().startsWith("*") || javascriptLine.trim().startsWith("/*")) {
			return javascriptLine;
		}
		char[] line = javascriptLine.toCharArray();
		boolean insideSingleQuotedString = false;
		boolean insideDoubleQuotedString = false;
		for (int i = 0; i < line.length; ++i) {
			switch (line[i]) {
				case '"':
					insideDoubleQuotedString = true;
					break;
				case '\'':
					insideSingleQuotedString = true;
					break;
				case '/':
					if (singleLineCommentBegins(insideSingleQuotedString, insideDoubleQuotedString, line, i)) {
						// Overwrites the second slash, keeps the rest of the line as the comment
						// body, and stops scanning.
						line[++i] = '*';
						return new String(line) + " */";
					}
					break;
			}
		}
		return javascriptLine;
	}

	private static boolean singleLineCommentBegins(boolean insideSingleQuotedString, boolean insideDoubleQuotedString, char[] line, int i) {
		// The bounds check stops a slash at the end of a line from reading past the array.
		return i + 1 < line.length && line[i + 1] == '/' && !insideDoubleQuotedString && !insideSingleQuotedString;
	}

	@Override
	public void appendFile(String context) {
		appendFile(context, true);
	}

	@Override
	public void appendFile(String context, boolean escapeComments) {
		// A cache hit advances currentLine but adds no fileNames entry.
		if (cachedFiles.containsKey(context)) {
			CachedFile cachedFile = cachedFiles.get(context);
			data.append(cachedFile.content);
			currentLine += cachedFile.lineCount;
		} else {
			int lineCount = 0;
			StringBuilder content = new StringBuilder();
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(context), Charset.defaultCharset()));

				String line = bufferedReader.readLine();
				while (line != null) {
					content.append(escapeComments ? escapeSingleLineComments(line) : line).append("\n");
					++currentLine;
					++lineCount;
					line = bufferedReader.readLine();
				}
				// An empty file adds no entry.
				if (lineCount > 0) {
					fileNames.put(currentLine, new SourceDescription(context, currentLine));
				}
			} catch (IOException e) {
				ALog.e("JavaScriptAppender", "Unable to load internal javascript (" + context + ")", e);
			} finally {
				// Runs on success and on IOException. Whatever was read, possibly nothing, is
				// cached and appended, so a path that fails to load is not read again.
				String cachedContent = content.toString();
				cachedFiles.put(context, new CachedFile(cachedContent, lineCount));
				data.append(cachedContent);
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						ALog.w("JavaScriptAppender", "Couldn't close stream", e);
					}
				}
			}
		}
	}

	@Override
	public void appendString(String js) {
		appendString(js, true);
	}

	@Override
	public void appendString(String js, boolean escapeComments) {
		// Uses the class name and line of the frame three levels up the current stack as the
		// origin label and offset.
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		StackTraceElement stackElement = stackTrace[3];
		append(js, stackElement.getClassName(), stackElement.getLineNumber() - 1, escapeComments);
	}

	String getAllScripts() {
		return data.toString();
	}

	String getResourceAndLine(int jsLine) {
		Map.Entry<Integer, SourceDescription> entry = fileNames.higherEntry(jsLine - 1);
		return (entry != null) ? entry.getValue().name + ":" + (jsLine - entry.getValue().offset) : null;
	}
}
