package com.p3c.arat.engine;

/**
 * Holds the state of one HTTP task. Setters are package-private, so only code in this package
 * fills it. Mode defaults to EDownload, and url is null until set.
 */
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

	private long totalBytes = 0;
	private long doneBytes = 0;

	private long elapsedTime = 0;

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

	public long getTotalBytes()
	{
		return totalBytes;
	}

	void setTotalBytes(long totalBytes)
	{
		this.totalBytes = totalBytes;
	}

	public long getDoneBytes()
	{
		return doneBytes;
	}

	void setDoneBytes(long doneBytes)
	{
		this.doneBytes = doneBytes;
	}

	public long getElapsedTime()
	{
		return elapsedTime;
	}

	void setElapsedTime(long elapsedTime)
	{
		this.elapsedTime = elapsedTime;
	}
}
