/*
 * Sends one POST request per call and returns its status code and body. A caller sets the URL, the
 * body (raw bytes or gzip-compressed text) and extra headers, then calls post. post opens the
 * connection, applies the headers, writes the body, reads the status, and then either reads or
 * drains the response, decompressing gzip or deflate replies. Headers, body and connection belong
 * to each instance, while the User-Agent string is cached statically for all instances.
 */
package com.miravex.autohome.ahlogreportsystem.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class HttpPost {
	private static final String DEFAULT_CONTENT_TYPE = "text/plain;charset=UTF-8";
	// post data gzip
	private static final String DEFAULT_CONTENT_ENCODING = "gzip";
	// connect timeout 15s
	private static final int CONNECTION_TIMEOUT_MILLS = 15 * 1000;
	// read timeout 15s
	private static final int READ_TIMEOUT_MILLS = 15 * 1000;

	/**
	 * Built on first use and then shared. Concurrent first calls may each build it, but every
	 * build yields the same string from constant Build fields.
	 */
	private static String sDefaultUserAgent;

	/**
	 * Copied onto the connection in createConnection. A later put with the same key replaces the
	 * earlier value, so the body setters and setRequestHeaders override each other depending on
	 * call order.
	 */
	private Map<String, String> mHeaders = new HashMap<String, String>();
	private String      mUrl;
	private byte[]      mPostDataBytes;
	private HttpURLConnection mConnection;

	public HttpPost() {
	}
	
	public void setUrl(String url)
	{
		mUrl = url;
		return;
	}

	/**
	 * A null argument is ignored and keeps any earlier body. A non-null body does not remove a
	 * Content-Encoding header left by an earlier gzip call.
	 */
	public void setPostDataBytes(byte[] dataBytes) {
		if (dataBytes != null) {
			mHeaders.put("Content-Type", DEFAULT_CONTENT_TYPE);
			mPostDataBytes = dataBytes;
		}
	}

	/**
	 * Compresses the UTF-8 bytes of the string. An empty string yields a null body, so post sends
	 * no body but still carries the gzip header.
	 */
	public void setPostDataBytesByGZIP(String sdata) {
		if (sdata != null) {
			mHeaders.put("Content-Type", DEFAULT_CONTENT_TYPE);
			mHeaders.put("Content-Encoding",
					DEFAULT_CONTENT_ENCODING);
			mPostDataBytes = compressByGZIP(sdata, "UTF-8");
		}
	}

	/**
	 * Merges the entries into the existing header map rather than replacing it.
	 */
	public void setRequestHeaders(Map<String, String> headers) {
		if (headers != null) {
			Iterator<String> iterator = headers.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				mHeaders.put(key, headers.get(key));
			}
		}
	}

	/**
	 * Any exception from connecting, writing or reading sets code to CODE_EXCEPTION (-1), so a 200
	 * status followed by a failed body read still ends as -1. The connection is disconnected in
	 * every case.
	 */
	public HttpResponse post() {
		HttpResponse response = new HttpResponse();

		try {
			createConnection();
			setRequestBody(mPostDataBytes);

			response = parseResponseCode(response);
			response = parseResponseBody(response);
		} catch (Exception e) {
			Log.e("ad_pv","post exception:", e);
			response.code = HttpResponse.CODE_EXCEPTION;
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
		return response;
	}

	private void createConnection() throws Exception {
		URL url = checkAndParseUrl(mUrl);
		// The system property api.base sends the log to that server instead, keeping path and
		// query; the original host goes in X-Original-Host.
		String base = System.getProperty("api.base");
		String originalHost = url.getHost();
		if (base != null && base.length() > 0) {
			URL to = new URL(base);
			url = new URL(to.getProtocol(), to.getHost(), to.getPort(), url.getFile());
		}
		mConnection = (HttpURLConnection) url.openConnection();
		// The base check is repeated because the header can only be set after openConnection has
		// created mConnection.
		if (base != null && base.length() > 0) {
			mConnection.setRequestProperty("X-Original-Host", originalHost);
		}
		mConnection.setRequestMethod("POST");
		mConnection.setDoOutput(true);
		mConnection.setConnectTimeout(CONNECTION_TIMEOUT_MILLS);
		mConnection.setReadTimeout(READ_TIMEOUT_MILLS);
		// Added before the map headers, so a User-Agent entry in mHeaders, applied with
		// setRequestProperty, replaces this default.
		mConnection.addRequestProperty("User-Agent",
				getDefaultUserAgent());

		if (mHeaders != null) {
			for (Entry<String, String> entry : mHeaders.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Only values that are null or empty after filtering are skipped. A value such as
				// "\n" filters to " " and is still sent.
				value = filterValue(value);
				if (!TextUtils.isEmpty(value)) {
					mConnection.setRequestProperty(key, value);
				}
			}
		}
	}

	private String getDefaultUserAgent() {
		if (sDefaultUserAgent == null) {
			// (Manufacturer Model; Android Build.VERSION.RELEASE/Build.VERSION.SDK_INT)
			StringBuilder sbsb = new StringBuilder();
			sbsb.append("(").append(Build.MANUFACTURER)
					.append(" ").append(Build.MODEL).append("; ")
					.append("Android").append(" ")
					.append(Build.VERSION.RELEASE).append("/")
					.append(Build.VERSION.SDK_INT).append(")");
			sDefaultUserAgent = sbsb.toString();
		}
		return sDefaultUserAgent;
	}

	/**
	 * Wraps MalformedURLException in a plain Exception, which post's catch turns into code -1.
	 */
	private URL checkAndParseUrl(String urlStr) throws Exception {
		URL url;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			throw new Exception("attempts to create an URL from an incorrect specification.");
		}
		return url;
	}

	/**
	 * Returns null for null or empty input, so no body is written in that case.
	 */
	private byte[] compressByGZIP(String str, String mEncoding) {
		byte[] compressed = null;
		if (str != null && str.length() != 0) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzipStream;
			try {
				gzipStream = new GZIPOutputStream(out);
				gzipStream.write(str.getBytes(mEncoding));
				gzipStream.close();
			} catch (IOException e) {
				Log.e("ad_pv","GZIP exception:", e);
			}
			compressed = out.toByteArray();
		}
		return compressed;
	}

	// Replaces characters outside printable ASCII with spaces
	private String filterValue(String value) {
		if (value != null) {
			StringBuilder buf = new StringBuilder();
			int length = value.length();
			for (int i = 0; i < length; i++) {
				char c = value.charAt(i);
				// Keeps chars 32 through 126. For example, "a\tb" becomes "a b" and "é" becomes a
				// single space.
				if (c > 31 && c < 127) {
					buf.append(c);
				} else {
					buf.append(" ");
				}
			}
			value = buf.toString();
		}
		return value;
	}

	private void setRequestBody(byte[] body) throws IOException {
		if (body != null) {
			// body is non-null here, so length is at least 0. An empty array takes the chunked
			// branch, where -1 selects the default chunk length.
			long length = body == null ? 0 : body.length;
			if (length > Integer.MAX_VALUE || length <= 0l) {
				mConnection.setChunkedStreamingMode(-1);
			} else {
				// Fixed-length mode sends a Content-Length equal to the array size, e.g. 512 bytes
				// gives Content-Length 512.
				mConnection.setFixedLengthStreamingMode((int) length);
			}
			DataOutputStream dos = new DataOutputStream(
					mConnection.getOutputStream());
			if (body != null) {
				dos.write(body);
			}
			dos.flush();
			dos.close();
		}
	}

	/**
	 * An IOException here becomes -1 instead of propagating to post.
	 */
	private HttpResponse parseResponseCode(HttpResponse response) {
		try {
			response.code = mConnection.getResponseCode();
		} catch (IOException e) {
			Log.e("ad_pv","parseResponseCode exception:",e);
			response.code = HttpResponse.CODE_EXCEPTION;
		}
		return response;
	}

	private HttpResponse parseResponseBody(HttpResponse response)
			throws IOException {
		// Re-reads the status only while it still holds 0, the int default of a fresh
		// HttpResponse.
		if (response.code == 0) {
			response = parseResponseCode(response);
		}
		String contentEncoding = mConnection.getContentEncoding();
		InputStream inputStream = null;
		if (response.isSuccess()) {
			inputStream = mConnection.getInputStream();
		} else {
			// For non-2xx codes the error body is only drained and discarded, so body stays null.
			inputStream = mConnection.getErrorStream();
		}
		if ("gzip".equalsIgnoreCase(contentEncoding)) {
			inputStream = new GZIPInputStream(inputStream);
		} else if ("deflate".equalsIgnoreCase(contentEncoding)) {
			inputStream = new InflaterInputStream(inputStream,
					new Inflater(false), 512);
		}
		// If reading a successful body fails, the rest is drained and body stays null, without
		// failing post.
		if (response.isSuccess()) {
			if (inputStream != null) {
				try {
					response.body = readBytes(inputStream);
				} catch (IOException e) {
					parseErrorResponse(inputStream);
				}
			}
		} else {
			parseErrorResponse(inputStream);
		}
		return response;
	}

	private byte[] readBytes(InputStream inputStream) throws IOException {
		byte[] result = null;
		if (inputStream == null) {
			return result;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		copyStream(inputStream, outputStream);
		result = outputStream.toByteArray();
		return result;
	}

	private void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];
		do {
			// Reads up to 1024 bytes per pass until read returns -1 at end of stream.
			int count = is.read(bytes);
			if (count == -1) {
				break;
			}
			os.write(bytes, 0, count);
		} while (true);
	}

	// Drains the remaining stream content
	private void parseErrorResponse(InputStream inputStream) {
		// Read errors are ignored and the stream is left open. post disconnects the connection
		// afterwards.
		if (inputStream != null) {
			try {
				byte[] cache = new byte[1024];
				while (inputStream.read(cache) != -1)
					;
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * Result of one post: the HTTP status, or -1 after an exception, plus the raw body bytes.
	 */
	public static class HttpResponse {
		public int code;
		public byte[] body;

		public static final int CODE_EXCEPTION = -1;

		public boolean isSuccess() {
			// Integer division groups status codes by hundreds. 204 / 100 = 2 counts as success,
			// 302 / 100 = 3 does not, and -1 / 100 = 0 does not.
			return (code / 100) == 2;
		}

		public String getStringResponseBody() {
			// Decodes with the platform default charset. A null or empty body gives null.
			return (body != null && body.length > 0) ? new String(body) : null;
		}
	}
}
