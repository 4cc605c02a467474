/*
 * Holds the settings of one HTTP task: URL, upload or download mode, file path, and DNS, SA and
 * session timeouts. Setters are package-private, so only this package fills it while other code
 * reads through the public getters.
 */
package com.p3c.arat.engine;

public class HttpTask extends AbstractTask
{
	public enum HttpTaskMode
	{
		EUpload,
		EDownload
	}

	private String url = null;
	private String filePath = "";

	private HttpTaskMode mode = HttpTaskMode.EDownload;

	/**
	 * Timeouts stay 0 until set.
	 */
	private long dnsTimeout = 0;
	private long saTimeout = 0;

	private long sessionTimeout = 0;

	public String getUrl()
	{
		return url;
	}

	void setUrl(String url)
	{
		this.url = url;
	}

	public String getFilePath()
	{
		return filePath;
	}

	void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public HttpTaskMode getMode()
	{
		return mode;
	}

	void setMode(HttpTaskMode mode)
	{
		this.mode = mode;
	}

	public long getDnsTimeout()
	{
		return dnsTimeout;
	}

	void setDnsTimeout(long dnsTimeout)
	{
		this.dnsTimeout = dnsTimeout;
	}

	public long getSaTimeout()
	{
		return saTimeout;
	}

	void setSaTimeout(long saTimeout)
	{
		this.saTimeout = saTimeout;
	}

	public long getSessionTimeout()
	{
		return sessionTimeout;
	}

	void setSessionTimeout(long sessionTimeout)
	{
		this.sessionTimeout = sessionTimeout;
	}
}
