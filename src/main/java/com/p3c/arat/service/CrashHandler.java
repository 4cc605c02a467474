package com.p3c.arat.service;

import android.text.format.Time;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Saves the stack trace to a file, optionally posts it, then hands the exception to the handler
 * that was default at construction.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private String uploadUrl;
	private File directory;

	public CrashHandler(File directory, String uploadUrl) {
		this.directory = directory;
		if (this.directory != null) {
			this.directory.mkdirs();
		}
		this.uploadUrl = uploadUrl;
		// Read at construction, so the instance must be created before it is installed as default.
		// Otherwise it would hand exceptions back to itself.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Current date
		Time t = new Time();
		t.set(new Date().getTime());

		// Filename
		String filename = t.format2445() + ".stacktrace";

		// Extracting stacktrace
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		ex.printStackTrace(printWriter);
		String stacktrace = result.toString();
		printWriter.close();

		if (directory != null) {
			writeToFile(stacktrace, filename);
		}

		// Send to server
		if (uploadUrl != null) {
			upload(stacktrace, filename);
		}

		// Runs last, so the file and the upload finish before the default behaviour takes over.
		defaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Any failure is printed and swallowed so the previous handler still runs.
	 */
	private void writeToFile(String stacktrace, String filename) {
		try {
			BufferedWriter bos = new BufferedWriter(new FileWriter(new File(
					directory, filename)));
			bos.write(stacktrace);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs synchronously on the crashing thread. It posts UTF-8 form fields "filename" and
	 * "stacktrace".
	 */
	private void upload(String stacktrace, String filename) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(this.uploadUrl);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("filename", filename));
		nameValuePairs.add(new BasicNameValuePair("stacktrace", stacktrace));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));

			// Execute HTTP Post Request
			httpClient.execute(httpPost);
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
