/*
 * Works out a MIME type for a local file path or a remote URL by trying several cheap checks
 * before costlier ones. getMimeType drives the sequence. For local files it uses the file name and
 * then the first bytes of the file. For URLs it sends an HTTP HEAD request, then checks the file
 * name, then sends a GET request. guessMimeTypeFromHttpRequest reads the headers and, for GET
 * only, the body. It reuses guessByFileName and the byte sniffing in guessContentTypeFromStream.
 * The credentials and the timeout set at construction apply to every request made by one instance.
 */
package com.lanritec.mobile.documentviewer;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.utils.net.HttpClient;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class MimeTypeRecognizer {

	/**
	 * Group 1 captures a quoted name and group 2 an unquoted one ending at ';' or at the end, e.g.
	 * 'attachment; filename="a.pdf"' gives group 1 "a.pdf", and 'attachment; filename=a.pdf; x=1'
	 * gives group 2 "a.pdf".
	 */
	final static Pattern CONTENT_DISPOSITION_FILENAME_PATTERN =
			Pattern.compile("(?:.*filename=\"(.*)\".*)|(?:.*filename=([^;$]+)(?:;.*|$))");

	/**
	 * Basic authentication is added only when both username and password are non-null.
	 */
	private String username;

	private String password;

	/**
	 * Assigned by field injection; each HTTP check derives a client from it with its own timeouts
	 * and authenticator rather than changing it.
	 */
	@Inject
	HttpClient httpClient;

	/**
	 * In seconds; used as both the connect timeout and the read timeout.
	 */
	private int timeout;

	/**
	 * Defaults to no credentials and a 30-second timeout.
	 */
	public MimeTypeRecognizer() {
		this(null, null, 30);
	}

	public MimeTypeRecognizer(String username, String password, int timeout) {
		ContainerInjector.getInstance().inject(this);
		this.username = username;
		this.password = password;
		this.timeout = timeout;
	}

	/**
	 * Maps the codes returned by getEncodingFromBytes to charset names; 0 and any other unknown
	 * code give US-ASCII.
	 */
	private String encodingToName(int encoding) {
		switch (encoding) {
			case 1:
				return "UTF-8";
			case 2:
				return "UTF-16LE";
			case 3:
				return "UTF-16BE";
			case 4:
				return "UTF-32BE";
			case 5:
				return "UTF-32LE";
			default:
				return "US-ASCII";
		}
	}

	/**
	 * Returns the code of the byte-order mark at the start of buf, or 0 if there is none. The
	 * checks run in sequence and a later match overwrites an earlier one. So FF FE 00 00 first
	 * matches UTF-16LE (2) and ends as UTF-32LE (5).
	 */
	private int getEncodingFromBytes(byte[] buf) {
		int res = 0;

		if (buf.length >= 2 && buf[0] == (byte) 0xFF && buf[1] == (byte) 0xFE) {
			res = 2; //UTF-16LE;
		}

		if (buf.length >= 2 && buf[0] == (byte) 0xFE && buf[1] == (byte) 0xFF) {
			res = 3; // UTF-16BE;
		}

		if (buf.length >= 3 &&
				buf[0] == (byte) 0xEF && buf[1] == (byte) 0xBB && buf[2] == (byte) 0xBF) {
			res = 1; //UTF-8
		}

		if (buf.length >= 4 &&
				buf[0] == 0x00 && buf[1] == 0x00 && buf[2] == (byte) 0xFE && buf[3] == (byte) 0xFF) {
			res = 4; //UTF-32BE
		}

		if (buf.length >= 4 &&
				buf[0] == (byte) 0xFF && buf[1] == (byte) 0xFE && buf[2] == 0x00 && buf[3] == 0x00) {
			res = 5; //UTF-32LE
		}

		return res;
	}

	/**
	 * First asks the JDK table. Only if that gives nothing does it use the case-sensitive
	 * extension list below. A JDK answer of application/octet-stream counts as unknown and yields
	 * null. Other answers are returned without trimming.
	 */
	private String guessByFileName(String fileName) {
		String type = URLConnection.guessContentTypeFromName(fileName);
		if (type == null || type.length() == 0) {
			if (fileName.endsWith(".pdf")) {
				type = "application/pdf";
			} else if (fileName.endsWith(".doc") || fileName.endsWith(".dot")) {
				type = "application/msword";
			} else if (fileName.endsWith(".docx")) {
				type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			} else if (fileName.endsWith(".xls")) {
				type = "application/vnd.ms-excel";
			} else if (fileName.endsWith(".xlsx")) {
				type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			} else if (fileName.endsWith(".ppt") || fileName.endsWith(".ppz")) {
				type = "application/powerpoint";
			} else if (fileName.endsWith(".pptx")) {
				type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			} else if (fileName.endsWith(".rtf")) {
				type = "application/rtf";
			} else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
				type = "image/jpeg";
			} else if (fileName.endsWith(".bmp")) {
				type = "image/bmp";
			} else if (fileName.endsWith(".txt")) {
				type = "text/plain";
			} else if (fileName.endsWith(".apk")) {
				type = "application/vnd.android.package-archive";
			}
		} else if ("application/octet-stream".equals(type.trim())) {
			type = null;
		}
		return type;
	}

	/**
	 * Sniffs up to 11 leading bytes and restores the stream position with mark/reset, so a caller
	 * could still read the whole stream afterward. Returns null if mark is not supported, the
	 * stream is empty or no signature matches.
	 */
	private String guessContentTypeFromStream(BufferedInputStream stream) throws IOException {
		String type = null;
		if (stream.markSupported()) {
			// The mark limit equals the buffer size, so reset stays valid after reading all 11
			// bytes.
			stream.mark(11);
			int resLen = 11;

			// JPEG: FF D8 FF E0 OR FF D8 FF EE OR FF D8 FF E1 <skip 2> "Exif" 00
			// PNG: 89 50 4E 47 0D 0A 1A 0A
			byte[] bytes = new byte[resLen];
			// A short read leaves the rest of the array zero. For a 2-byte stream, bytes[2..10]
			// are 0, so the index-based signature tests below never go out of bounds.
			int len = stream.read(bytes);
			if (len != -1) {
				stream.reset();

				int encoding = getEncodingFromBytes(bytes);
				String encodingName;
				int bOM = 0;
				switch (encoding) {
					case 2:
					case 3:
						// Trims to whole code units so a partial unit is not decoded: for UTF-16,
						// len 11 becomes 10, and for UTF-32 (len & 3), 11 becomes 8.
						len -= len & 1;
						bOM = 2;
						break;
					case 1:
						bOM = 3;
						break;
					case 4:
					case 5:
						len -= len & 3;
						bOM = 4;
						break;
				}
				encodingName = encodingToName(encoding);

				// Skips the byte-order mark. The max guards against a read shorter than the mark,
				// which would otherwise give a negative length.
				String str = new String(bytes, bOM, Math.max(len - bOM, 0), encodingName);

				// JPEG and PNG are matched on raw bytes, so the charset decoding above does not
				// affect them.
				if (bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xd8 && bytes[2] == (byte) 0xff
						&& (bytes[3] == (byte) 0xe0 || bytes[3] == (byte) 0xee
						|| (bytes[3] == (byte) 0xe1 && bytes[6] == (byte) 0x45
						&& bytes[7] == (byte) 0x78 && bytes[8] == (byte) 0x69
						&& bytes[9] == (byte) 0x66 && bytes[10] == (byte) 0x00))) {
					type = "image/jpeg";
				} else if (bytes[0] == (byte) 0x89 && bytes[1] == (byte) 0x50
						&& bytes[2] == (byte) 0x4e && bytes[3] == (byte) 0x47
						&& bytes[4] == (byte) 0x0d && bytes[5] == (byte) 0x0a
						&& bytes[6] == (byte) 0x1a && bytes[7] == (byte) 0x0a) {
					type = "image/png";
				} else if (str.startsWith("GI")) {
					type = "image/gif";
				} else if (str.startsWith("BM")) {
					type = "image/bmp";
				} else if (str.startsWith("%PDF")) {
					type = "application/pdf";
				}

			}
		}

		return type;
	}

	/**
	 * Reports failures as MimeTypeRecognizerException: a bad URL, an I/O error or a non-2xx
	 * status. On success it returns a usable Content-Type first. Failing that, it uses the file
	 * name from Content-Disposition, then the last path segment of Content-Location. For GET only,
	 * it then sniffs the body. It returns null when every source fails.
	 */
	private String guessMimeTypeFromHttpRequest(URL url, boolean headRequest)
			throws MimeTypeRecognizerException {
		String type;
		HttpClient.Builder httpClientBuilder = httpClient.newBuilder();
		httpClientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
		httpClientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
		httpClientBuilder.followRedirects(true);

		if (username != null && password != null) {
			// OkHttp calls this after an authentication challenge; it repeats the request with a
			// Basic Authorization header built from the stored credentials.
			httpClientBuilder.authenticator(new Authenticator() {
				public Request authenticate(Route route, Response response) {
					String credential = Credentials.basic(username, password);
					return response.request().newBuilder()
							.header("Authorization", credential)
							.build();
				}
			});
		}

		URI uri;
		try {
			uri = url.toURI();
		} catch (URISyntaxException e) {
			throw new MimeTypeRecognizerException("Invalid url", e);
		}
		if (uri.getHost() == null || uri.getScheme() == null) {
			throw new MimeTypeRecognizerException("Invalid url");
		}
		Request request;
		if (headRequest) {
			request = new Request.Builder()
					.url(url)
					.head()
					.build();
		} else {
			request = new Request.Builder()
					.url(url)
					.build();
		}
        Response response;
        try {
			response = httpClientBuilder.build().newCall(request).execute();
		} catch (IOException e) {
			throw new MimeTypeRecognizerException("Request failed", e);
		}
        if (response.isSuccessful()) {
			type = response.header("Content-Type");
			// A blank or application/octet-stream type is treated as absent, so the header
			// fallbacks below get a chance.
			if (type != null && type.trim().length() > 0 && !"application/octet-stream".equals(type)) {
				type = type.trim();
			} else {
				type = null;
				String contentDisposition = response.header("Content-Disposition");
				if (contentDisposition != null) {
					Matcher m = CONTENT_DISPOSITION_FILENAME_PATTERN.matcher(contentDisposition);
					// matches() requires the whole header to fit one of the two alternatives. Only
					// then is a name extracted.
					if (m.matches()) {
						if (m.group(1) != null) {
							type = guessByFileName(m.group(1));
						} else {
							type = guessByFileName(m.group(2));
						}
						if (type != null && type.trim().length() > 0) {
							return type.trim();
						}
					}
				}

				String contentLocation = response.header("Content-Location");
				if (contentLocation != null) {
					// Strips the query and keeps the last path segment, e.g. "/docs/a.pdf?v=2"
					// gives "a.pdf". With no '/', idx is -1 and the whole string is used.
					String[] parts = contentLocation.split("\\?");
					int idx = parts[0].lastIndexOf('/');
					type = guessByFileName(parts[0].substring(idx + 1));
					if (type != null && type.trim().length() > 0) {
						return type.trim();
					}
				}

				// A HEAD response has no body, so sniffing is done only for GET.
				if (!headRequest) {
					BufferedInputStream stream = null;
					try {
						stream = new BufferedInputStream(response.body().byteStream());
						type = guessContentTypeFromStream(stream);
					} catch (IOException e) {
						throw new MimeTypeRecognizerException("Couldn't parse mimetype from response body", e);
					} finally {
						// A failure while closing is also reported as an exception, so it can
						// replace a type already found.
						try {
							if (stream != null) {
								stream.close();
							}
						} catch (IOException e) {
							throw new MimeTypeRecognizerException("Couldn't parse mimetype from response body", e);
						}
					}
				}
			}
        } else {
            // OkHttp counts only 200 to 299 as successful; any other status aborts the lookup
            // instead of returning null.
            throw new MimeTypeRecognizerException(
					"HTTP operation failed with code " + response.code());
        }
		return type;
	}

	/**
	 * Returns a trimmed type or null. Errors from the HTTP checks propagate, so for example a
	 * server that rejects HEAD ends the remote lookup before the file-name and GET checks run.
	 */
	public String getMimeType(String str, boolean isLocal) throws MimeTypeRecognizerException {
		String type = null;
		ALog.d("MimeTypeRecognizer", "Recognizing mimetype for ("
				+ (isLocal ? "local" : "remote") + ") " + str + "...");

		//	try guess mimetype by file name
		String fileName = str.substring(Math.max(str.lastIndexOf('/'), str.lastIndexOf('\\')) + 1);

		if (isLocal) {
			type = guessByFileName(fileName);
			if (type != null && type.trim().length() > 0) {
				type = type.trim();
				ALog.d("MimeTypeRecognizer", "Filename check: guessed mimetype for " + str + ": " + type + ".");
				return type;
			} else {
				ALog.d("MimeTypeRecognizer", "Filename check: failed for " + str + ".");
			}

			try {
				// str is used directly as a file system path here.
				BufferedInputStream stream =
						new BufferedInputStream(new FileInputStream(str));
				try {
					type = guessContentTypeFromStream(stream);
				} finally {
					try {
						stream.close();
					} catch (IOException ignored) {
						// closing failure does not affect the result
					}
				}
				if (type != null && type.trim().length() > 0) {
					type = type.trim();
					ALog.d("MimeTypeRecognizer", "Stream check: guessed mimetype for " + str + ": " + type + ".");
					return type;
				}
			} catch (IOException e) {
				ALog.d("MimeTypeRecognizer", "Could not get document mimetype from stream", e);
			}
			ALog.d("MimeTypeRecognizer", "Stream check: failed for " + str + ".");
			return null;
		} else {
			URL url;
			try {
				url = new URL(str);
			} catch (MalformedURLException e) {
				throw new MimeTypeRecognizerException("URL is not valid", e);
			}
			// HEAD runs first because it avoids downloading the body.
			type = guessMimeTypeFromHttpRequest(url, true);
			if (type != null && type.trim().length() > 0) {
				type = type.trim();
				ALog.d("MimeTypeRecognizer", "HTTP HEAD check: guessed mimetype for " + str + ": " + type + ".");
				return type;
			} else {
				ALog.d("MimeTypeRecognizer", "HTTP HEAD check: failed for " + str + ".");
			}

			type = guessByFileName(fileName);
			if (type != null && type.trim().length() > 0) {
				type = type.trim();
				ALog.d("MimeTypeRecognizer", "Filename check: guessed mimetype for " + str + ": " + type + ".");
				return type;
			} else {
				ALog.d("MimeTypeRecognizer", "Filename check: failed for " + str + ".");
			}

			// GET runs last; it is the only check that can reach body sniffing.
			type = guessMimeTypeFromHttpRequest(url, false);
			if (type != null && type.trim().length() > 0) {
				type = type.trim();
				ALog.d("MimeTypeRecognizer", "HTTP GET check: guessed mimetype for " + str + ": " + type + ".");
				return type;
			} else {
				ALog.d("MimeTypeRecognizer", "HTTP GET check: failed for " + str + ".");
			}
		}
		return null;
	}

}
