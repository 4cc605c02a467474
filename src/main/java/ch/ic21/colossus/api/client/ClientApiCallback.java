package ch.ic21.colossus.api.client;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Interface that must be implemented by the client application in order to
 * react to HTTP events triggered by the API Client
 */
public interface ClientApiCallback {

	/**
	 * API Client has sent an HTTP request and is about to send data 
	 * @param request The HTTP request
	 * @return The execution of the HTTP request is aborted if this method
	 * 			returns false. 
	 */
	boolean onRequestStart(HttpUriRequest request);
	
	/**
	 * A piece of data has been sent as HTTP body content
	 * @param method The API command the data was sent for
	 * @param data The data
	 */
	void onDataOut(String method, String data);
	
	/**
	 * A piece of data has been received as HTTP body content
	 * @param data The data
	 */
	void onDataIn(String data);
	
	/**
	 * The HTTP request failed and will be retried
	 * @param retryNumber The # of the retry (1, 2, 3, ...)
	 */
	void onRetry(int retryNumber);
}
