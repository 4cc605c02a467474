/*
 * Runs FTP directory listings and file downloads on background threads through one shared Commons
 * Net FTPClient, reporting each stage as an Android Message to the Handler, or to the Messenger
 * when no handler is set. startListing connects, logs in, enters passive mode and lists the URL's
 * path. startDownload opens no connection, so it relies on the session a successful listing leaves
 * open. busy and cancelled, guarded by lock, gate new runs and decide whether a worker still
 * reports or just releases the connection.
 */
package com.p3c.arat.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.parser.ParserInitializationException;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

class FtpEngine implements CopyStreamListener {
	/**
	 * Guards busy and cancelled. Workers check cancelled and post under this lock, so a cancel
	 * cannot slip in between the check and the message.
	 */
	private Object lock = new Object();
	/**
	 * Set by each start call and cleared by a terminal message, finishWith or release; while it is
	 * set, both start methods throw IllegalStateException.
	 */
	private boolean busy = false;
	/**
	 * Set by cancel and by finishWith; once it is set, a worker posts no further stage messages
	 * and calls release instead.
	 */
	private boolean cancelled = false;

	private Thread worker = null;
	private URI uri = null;
	private String host = null;
	private String path = null;
	private String remoteFile = null;
	private OutputStream outputStream = null;
	private String user = null;
	private String password = null;
	private boolean ascii = false;

	private Handler handler = null;
	private Messenger messenger = null;

	private FTPClient ftpClient = null;

	/**
	 * Next progress threshold in percent; startDownload sets it to 5 and each progress report
	 * raises it by 5.
	 */
	private int nextPercent = 0;
	/**
	 * -1 means the size is unknown; bytesTransferred then adopts the stream size if the library
	 * reports one.
	 */
	private long totalBytes = -1;

	public FtpEngine(Handler handler) {
		ftpClient = new FTPClient();
		ftpClient.setCopyStreamListener(this);
		// Echoes every FTP command and reply to standard output; the true flag asks the listener
		// to hide the login details.
		ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
		this.handler = handler;
	}

	/**
	 * Only the first call since cancelled was last cleared by startListing takes effect. abort()
	 * runs on its own thread so the caller does not wait on the network, and busy stays set here;
	 * the worker clears it through release when it sees the flag.
	 */
	public void cancel() {
		boolean alreadyCancelled = false;

		synchronized (lock) {
			alreadyCancelled = cancelled;
			if (!cancelled) {
				cancelled = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							ftpClient.abort();
						}
						catch (IOException e) {
							// the transfer is dropped anyway
						}
					}
				}).start();
			}
		}

		// alreadyCancelled was captured under the lock, so only one ABORTED message is posted per
		// cancellation, and it is sent outside the lock.
		if (!alreadyCancelled) {
			postMessage(System.currentTimeMillis(), EMsgType.ABORTED, EMsgReason.UNKNOWN, null, false);
		}
	}

	/**
	 * Throws IllegalStateException while busy. A malformed URL throws URISyntaxException before
	 * busy is set, so the engine stays ready.
	 */
	public void startListing(String remoteUrl, String user, String password, boolean ascii) throws URISyntaxException, IllegalStateException {
		synchronized (lock) {
			if (busy) {
				throw new IllegalStateException("engine is not ready");
			}
			else {
				uri = new URI(remoteUrl);
				busy = true;
				cancelled = false;
			}
		}

		// The leading slash is stripped here and added back when changing directory: a URL path
		// /pub/x becomes pub/x and later /pub/x again, and an empty path gives /.
		host = uri.getHost();
		path = uri.getPath();

		if (path == null) {
			path = "";
		}
		else {
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
		}

		this.user = user;
		this.password = password;
		this.ascii = ascii;

		worker = new Thread(new FtpListRunnable());
		worker.start();
	}

	/**
	 * Does not connect or clear cancelled. Setting nextPercent to 5 makes the first progress
	 * report come at 5 percent or more.
	 */
	public void startDownload(String remotePath, long estimatedFileSize, OutputStream output) throws IllegalStateException {

		synchronized (lock) {
			if (busy) {
				throw new IllegalStateException("engine is not ready");
			}
			else {
				busy = true;
			}
		}

		nextPercent = 5;
		remoteFile = remotePath;
		totalBytes = estimatedFileSize;
		outputStream = output;

		worker = new Thread(new FtpDownloadRunnable());
		worker.start();
	}

	private class FtpListRunnable implements Runnable {
		@Override
		public void run() {
			try {
				Log.d("ENGINE", "[FTP_ENGINE]connecting to " + host);
				postMessage(System.currentTimeMillis(), EMsgType.FTP_CONNECT_START, EMsgReason.UNKNOWN, null, false);
				// getPort() returns -1 when the URL names no port, so the FTP default 21 is used.
				ftpClient.connect(host, uri.getPort() < 0 ? 21 : uri.getPort());

				int reply = ftpClient.getReplyCode();
				if (!FTPReply.isPositiveCompletion(reply)) {
					Log.d("ENGINE", "[FTP_ENGINE]connect failed: " + String.valueOf(reply));
					finishWith(EMsgType.FTP_CONNECT_FAIL, EMsgReason.UNKNOWN);
					return;
				}
			}
			catch (IOException e) {
				Log.d("ENGINE", "[FTP_ENGINE]connect failed: " + e.getMessage());
				finishWith(EMsgType.FTP_CONNECT_FAIL, EMsgReason.EXCEPTION);
				return;
			}

			try {
				Log.d("ENGINE", "[FTP_ENGINE]login user: " + user);
				if (ftpClient.login(user, password)) {
					// the file type follows the ascii argument
					if (ftpClient.setFileType(ascii ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE)) {
						Log.d("ENGINE", "[FTP_ENGINE]login done");
						// Checked under the lock so a run already reported as ABORTED does not
						// also report a login success; release closes the open session.
						synchronized (lock) {
							if (cancelled) {
								release();
								return;
							}

							postMessage(System.currentTimeMillis(), EMsgType.FTP_LOGIN_SUCCESS, EMsgReason.UNKNOWN, null, false);
						}
					}
					else {
						Log.d("ENGINE", "[FTP_ENGINE]login failed: when changing file type: " + String.valueOf(ftpClient.getReplyCode()));
						finishWith(EMsgType.FTP_LOGIN_FAIL, EMsgReason.UNKNOWN);
						return;
					}
				}
				else {
					Log.d("ENGINE", "[FTP_ENGINE]login failed: " + String.valueOf(ftpClient.getReplyCode()));
					finishWith(EMsgType.FTP_LOGIN_FAIL, EMsgReason.UNKNOWN);
					return;
				}
			}
			catch (FTPConnectionClosedException e) {
				Log.d("ENGINE", "[FTP_ENGINE]login failed: " + e.getMessage());
				finishWith(EMsgType.FTP_LOGIN_FAIL, EMsgReason.EXCEPTION);
				return;
			}
			catch (IOException e) {
				Log.d("ENGINE", "[FTP_ENGINE]login failed: " + e.getMessage());
				finishWith(EMsgType.FTP_LOGIN_FAIL, EMsgReason.EXCEPTION);
				return;
			}
			catch (ParserInitializationException e) {
				Log.d("ENGINE", "[FTP_ENGINE]login failed: " + e.getMessage());
				finishWith(EMsgType.FTP_LOGIN_FAIL, EMsgReason.EXCEPTION);
				return;
			}

			// Set after login and before the listing so that data connections, including a later
			// download's, use passive mode.
			ftpClient.enterLocalPassiveMode();

			FTPFile[] files = null;
			try {
				Log.d("ENGINE", "[FTP_ENGINE]change working path: " + path);
				if (ftpClient.changeWorkingDirectory("/" + path)) {
					files = ftpClient.listFiles();
				}
				else {
					Log.d("ENGINE", "[FTP_ENGINE]change working path to " + path + " failed");
					finishWith(EMsgType.FTP_NAVIGATE_FAIL, EMsgReason.UNKNOWN);
					return;
				}
			}
			catch (FTPConnectionClosedException e) {
				Log.d("ENGINE", "[FTP_ENGINE]change working path: " + e.getMessage());
				finishWith(EMsgType.FTP_NAVIGATE_FAIL, EMsgReason.EXCEPTION);
				return;
			}
			catch (IOException e) {
				Log.d("ENGINE", "[FTP_ENGINE]change working path: " + e.getMessage());
				finishWith(EMsgType.FTP_NAVIGATE_FAIL, EMsgReason.EXCEPTION);
				return;
			}
			catch (ParserInitializationException e) {
				Log.d("ENGINE", "[FTP_ENGINE]change working path: " + e.getMessage());
				finishWith(EMsgType.FTP_NAVIGATE_FAIL, EMsgReason.EXCEPTION);
				return;
			}

			String[] entries = new String[files.length];
			long[] sizes = new long[files.length];

			for (int i = 0; i < files.length; i++) {
				Log.d("ENGINE", "[FTP_ENGINE]" + files[i].getName());
				entries[i] = files[i].getName();
				sizes[i] = files[i].getSize();
			}

			Bundle load = new Bundle();
			load.putStringArray("ENTRIES", entries);
			load.putLongArray("SIZES", sizes);

			// Success clears busy but keeps the connection open, ready for startDownload; a
			// cancelled run disconnects instead.
			synchronized (lock) {
				if (!cancelled) {
					postMessage(System.currentTimeMillis(), EMsgType.FTP_NAVIGATE_SUCCESS, EMsgReason.UNKNOWN, load, true);
				}
				else {
					release();
				}
			}
		}
	}

	private class FtpDownloadRunnable implements Runnable {
		@Override
		public void run() {
			try {
				Log.d("ENGINE", "[FTP_ENGINE]retrieving file: " + remoteFile);

				synchronized (lock) {
					if (cancelled) {
						release();
						return;
					}

					postMessage(System.currentTimeMillis(), EMsgType.FTP_DOWNLOAD_START, EMsgReason.UNKNOWN, null, false);
				}

				// Blocks until the transfer ends, calling bytesTransferred on this thread as data
				// is copied into outputStream.
				if (ftpClient.retrieveFile(remoteFile, outputStream)) {
					Log.d("ENGINE", "[FTP_ENGINE]retrieving file done");
					synchronized (lock) {
						if (!cancelled) {
							postMessage(System.currentTimeMillis(), EMsgType.FTP_DOWNLOAD_SUCCESS, EMsgReason.UNKNOWN, null, true);
						}
						else {
							release();
						}
					}
				}
				else {
					Log.d("ENGINE", "[FTP_ENGINE]retrieving file failed: " + String.valueOf(ftpClient.getReplyCode()));
					synchronized (lock) {
						if (!cancelled) {
							postMessage(System.currentTimeMillis(), EMsgType.FTP_DOWNLOAD_FAIL, EMsgReason.UNKNOWN, null, true);
						}
						else {
							release();
						}
					}
				}
			}
			catch (IOException e) {
				Log.d("ENGINE", "[FTP_ENGINE]retrieving file failed: " + e.getMessage());
				synchronized (lock) {
					if (!cancelled) {
						postMessage(System.currentTimeMillis(), EMsgType.FTP_DOWNLOAD_FAIL, EMsgReason.EXCEPTION, null, true);
					}
					else {
						release();
					}
				}
			}
		}
	}

	public void disconnect() {
		if (ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			}
			catch (IOException e) {
				// connection is being dropped anyway
			}
		}
	}

	/**
	 * Disconnects and clears busy, for a cancelled run that reports nothing more. Called under lock.
	 */
	private void release() {
		disconnect();
		busy = false;
	}

	/**
	 * Disconnects before taking the lock. Posts the failure only if no cancel was reported, then
	 * sets cancelled so that a later cancel() posts no ABORTED for a run that has already ended;
	 * busy is cleared either way.
	 */
	private void finishWith(EMsgType msgType, EMsgReason msgReason) {
		disconnect();

		synchronized (lock) {
			if (!cancelled) {
				postMessage(System.currentTimeMillis(), msgType, msgReason, null, true);
				cancelled = true;
			}
			busy = false;
		}
	}

	/**
	 * With setBusyFalse, busy is cleared before sending, so a receiver can start the next
	 * operation as soon as it handles the message. arg1 carries the EMsgType ordinal, arg2 the
	 * EMsgReason ordinal, and the data bundle always carries the timestamp under TS.
	 */
	private void postMessage(long ts, EMsgType msgType, EMsgReason msgState, Bundle load, boolean setBusyFalse) {
		if (setBusyFalse) {
			synchronized (lock) {
				busy = false;
			}
		}

		if (handler != null) {
			Message m = Message.obtain(handler, EMsgWhat.FTP.ordinal(), ts);
			m.arg1 = msgType.ordinal();
			m.arg2 = msgState.ordinal();

			if (load == null) {
				load = new Bundle();
			}
			load.putLong("TS", ts);

			m.setData(load);
			handler.sendMessage(m);
		}
		else {
			Message m = Message.obtain(null, EMsgWhat.FTP.ordinal());
			m.arg1 = msgType.ordinal();
			m.arg2 = msgState.ordinal();

			if (load == null) {
				load = new Bundle();
			}
			load.putLong("TS", ts);

			m.setData(load);

			try {
				messenger.send(m);
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void bytesTransferred(CopyStreamEvent event) {
		bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
	}

	// reports download progress in steps of 5 percent
	@Override
	public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
		// Only a caller-passed -1 is replaced: an estimate of -1 with a stream size of 2000 gives
		// totalBytes 2000.
		if (totalBytes == -1 && streamSize != -1) {
			totalBytes = streamSize;
		}

		if (totalBytes <= 0) {
			return;
		}

		// 600 of 2000 bytes gives 30. With nextPercent at 5 this reports 30 but raises the
		// threshold only to 10, so later callbacks keep reporting until the threshold catches up.
		int currPercent = (int) ((totalBytesTransferred * 100) / totalBytes);

		// Progress stops at 98 percent; completion is signalled by FTP_DOWNLOAD_SUCCESS.
		if (currPercent >= nextPercent && currPercent < 99) {
			Bundle load = new Bundle();
			load.putInt("PERCENT", currPercent);
			load.putLong("BYTES_DOWNLOADED", totalBytesTransferred);
			nextPercent += 5;

			synchronized (lock) {
				if (!cancelled) {
					postMessage(System.currentTimeMillis(), EMsgType.FTP_DOWNLOAD_PROGRESS, EMsgReason.UNKNOWN, load, false);
				}
			}
		}
	}
}
