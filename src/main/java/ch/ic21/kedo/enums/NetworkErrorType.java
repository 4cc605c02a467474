/*
 * Maps failures from API calls to a small set of user-facing error categories, each with a title
 * and description string resource. fromThrowable inspects the thrown exception and, for client API
 * exceptions, its direct cause to choose a category; anything unrecognised becomes UNKNOWN_ERROR.
 * The texts are resolved through the application instance each time they are read, and toString
 * joins the constant name, title and description on separate lines.
 */
package ch.ic21.kedo.enums;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.colossus.api.exception.ApiInternalException;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.NoInternetConnectionException;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * This enum is used for displaying specific error messages. Mostly errors that can be caused by user actions or environmental conditions.
 */
public enum NetworkErrorType {
    NO_INTERNET_CONNECTION(R.string.networkErrorType_NO_INTERNET_CONNECTION, R.string.networkErrorType_NO_INTERNET_CONNECTION_desc),
    NETWORK_TIMEOUT(R.string.networkErrorType_NETWORK_TIMEOUT, R.string.networkErrorType_NETWORK_TIMEOUT_desc),
    HTTP_ERROR(R.string.networkErrorType_HTTP_ERROR, R.string.networkErrorType_HTTP_ERROR_desc),
    SERVER_UNREACHABLE(R.string.networkErrorType_SERVER_UNREACHABLE, R.string.networkErrorType_SERVER_UNREACHABLE_desc),
    INTERNAL_SERVER_ERROR(R.string.networkErrorType_INTERNAL_SERVER_ERROR, R.string.networkErrorType_INTERNAL_SERVER_ERROR_desc),
    UNEXPECTED_SERVER_ERROR(R.string.networkErrorType_UNEXPECTED_SERVER_ERROR, R.string.networkErrorType_UNEXPECTED_SERVER_ERROR_desc),
    UNKNOWN_ERROR(R.string.networkErrorType_UNKNOWN_ERROR, R.string.networkErrorType_UNKNOWN_ERROR_desc);

    /**
     * Only resource ids are stored; getTitle and getDescription resolve them on every call, which
     * needs KedoApplication.getInstance() to return a live instance.
     */
    private int nameResourceId;
    private int descResourceId;

    NetworkErrorType(int nameResourceId, int descResourceId) {
        this.nameResourceId = nameResourceId;
        this.descResourceId = descResourceId;
    }

    public String getTitle() {
        return KedoApplication.getInstance().getString(nameResourceId);
    }

    public String getDescription() {
        return KedoApplication.getInstance().getString(descResourceId);
    }

    @Override
    public String toString() {
        return name()+"\n"+getTitle()+"\n"+getDescription();
    }

    /**
     * Create a NetworkErrorType based on the thrown throwable
     *
     * @return error enum
     */
    public static NetworkErrorType fromThrowable(Throwable throwable) {
        // Starts at UNKNOWN_ERROR so null input, unmatched exception types and client exceptions
        // with an unrecognised cause all fall through to it.
        NetworkErrorType videoQualityOrder = NetworkErrorType.UNKNOWN_ERROR;


        // Only the immediate cause is examined, not the whole cause chain, so a network exception
        // wrapped twice is not recognised.
        final Throwable rootCause = throwable != null ? throwable.getCause() : null;
        if (throwable instanceof ClientApiException) {
            // Apache's ConnectTimeoutException extends InterruptedIOException, so this branch must
            // stay ahead of the next one; swapped, a connect timeout would be reported as
            // NETWORK_TIMEOUT instead of SERVER_UNREACHABLE.
            if (rootCause instanceof HttpHostConnectException || rootCause instanceof ConnectTimeoutException || rootCause instanceof UnknownHostException) {

                videoQualityOrder = NetworkErrorType.SERVER_UNREACHABLE;
            } else if (rootCause instanceof NoHttpResponseException ||
                    rootCause instanceof SocketException ||
                    rootCause instanceof SocketTimeoutException ||
                    rootCause instanceof SSLException ||
                    rootCause instanceof InterruptedIOException) {
                videoQualityOrder = NetworkErrorType.NETWORK_TIMEOUT;
            } else if (rootCause instanceof HttpResponseException) {
                videoQualityOrder = NetworkErrorType.HTTP_ERROR;
            } else if (throwable instanceof NoInternetConnectionException) {
                // Reached when the thrown exception itself, not its cause, is a
                // NoInternetConnectionException and none of the cause tests above matched.
                videoQualityOrder = NetworkErrorType.NO_INTERNET_CONNECTION;
            }
        } else if (throwable instanceof ApiInternalException) {
            // The ApiInternalException test runs first, so an exception matching both types maps
            // to INTERNAL_SERVER_ERROR.
            videoQualityOrder = NetworkErrorType.INTERNAL_SERVER_ERROR;
        } else if (throwable instanceof ApiAbstractException) {
            videoQualityOrder = NetworkErrorType.UNEXPECTED_SERVER_ERROR;
        }

        return videoQualityOrder;
    }
}
