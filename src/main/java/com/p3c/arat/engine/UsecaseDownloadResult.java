package com.p3c.arat.engine;

/**
 * result starts as ESuccess, while the inherited result value stays Invalid until CoreEngine
 * completes it from result when the download reports.
 */
public class UsecaseDownloadResult extends TaskResult {
	
	public enum Result {
		ESuccess, EAborted,
		ENoNetwork, EBadUrl, EConnectFailed, ELoginFailed, ENavigationFailed,
		ESystemFailure
	};
	
	private Result result = Result.ESuccess;
	private int downloadedCount = 0;
	private int failedCount = 0;
	
	void setResult(Result resultValue) {
		result = resultValue;
	}
	
	public Result getResult() {
		return result;
	}
	
	void setDownloadedCount(int count) {
		downloadedCount = count;
	}
	
	void setFailedCount(int count) {
		failedCount = count;
	}
	
	public int getDownloadedCount() {
		return downloadedCount;
	}
	
	public int getFailedCount() {
		return failedCount;
	}
}
