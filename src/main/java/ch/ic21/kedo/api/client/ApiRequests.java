package ch.ic21.kedo.api.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ch.ic21.colossus.api.ApiCommands;
import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.Request;
import ch.ic21.colossus.api.Response;
import ch.ic21.colossus.api.client.ClientApi;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.client.ClientContext;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResultRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetMobileComparisonResultRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetNewsFeedRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetRemoteClientConfigurationRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiIssueVoucherRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiRunComparisonRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiUpdateAccountDetailRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiVersionRequest;
import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiComparisonResult;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.ApiSelectedProduct;
import ch.ic21.colossus.api.enums.ApiClientType;
import ch.ic21.colossus.api.enums.ApiComparisonStatus;
import ch.ic21.colossus.api.enums.ApiProductType;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.httpclient.HttpResult;
import ch.ic21.httpclient.QueryParameters;
import ch.ic21.httpclient.RequestListener;

import org.apache.http.client.methods.HttpUriRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs API commands, raw HTTP requests and background tasks on a thread pool and reports to their
 * callbacks on the main thread. The callback context of a command is its request id.
 */
public class ApiRequests {

    private static final Logger LOG = LoggerFactory.getLogger(ApiRequests.class.getSimpleName());

    private ClientApi clientApi;
    private ClientContext clientContext;
    private ExecutorService executor;
    private Handler handler;

    public void start(Context context, ClientApi clientApi, ClientContext clientContext, int poolSize) {
        this.clientApi = clientApi;
        this.clientContext = clientContext;
        this.handler = new Handler(context.getMainLooper());
        this.executor = Executors.newFixedThreadPool(poolSize);
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    /**
     * A running request. Cancelling aborts its HTTP request and drops its outstanding callbacks.
     */
    public static class ApiRequest {
        private volatile boolean cancelled;
        private volatile HttpUriRequest httpRequest;
        private Future<?> future;

        public boolean cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            HttpUriRequest request = httpRequest;
            if (request != null) {
                request.abort();
            }
            return future != null && future.cancel(mayInterruptIfRunning);
        }

        public boolean isCancelled() {
            return cancelled;
        }

        boolean onRequestStart(HttpUriRequest request) {
            httpRequest = request;
            return !cancelled;
        }
    }

    /**
     * One API command for an ApiServiceCallback.
     */
    class ServiceTask implements Runnable {
        final ApiRequests owner;
        final Object callbackContext;
        final ApiServiceCallback callback;
        Object preResult;
        private final String command;
        private final ApiData data;
        private final int retryLoopCount;
        private final ApiRequest requestTask = new ApiRequest();

        ServiceTask(Object callbackContext, ApiServiceCallback callback, String command, ApiData data, int retryLoopCount) {
            this.owner = ApiRequests.this;
            this.callbackContext = callbackContext;
            this.callback = callback;
            this.command = command;
            this.data = data;
            this.retryLoopCount = retryLoopCount;
        }

        ApiRequest getRequestTask() {
            return requestTask;
        }

        @Override
        public void run() {
            try {
                preResult = callback.prepare(callbackContext, new NamedRequest(command, new Request(null, data)));
                final Object prepared = preResult;
                post(requestTask, new Runnable() {
                    public void run() {
                        callback.onPrepared(callbackContext, prepared);
                    }
                });
                final Object cached = callback.getCachedResult(callbackContext);
                if (cached != null) {
                    postComplete(cached);
                    return;
                }
                Response response = clientApi.call(clientContext, command, data, new ClientCallback(this), retryLoopCount);
                if (requestTask.isCancelled()) {
                    return;
                }
                final Object payload = response.getData();
                if (payload instanceof ApiAbstractException) {
                    throw (ApiAbstractException) payload;
                }
                postComplete(callback.parseResponse(callbackContext, prepared, (ApiData) payload, false));
            } catch (final ClientApiException e) {
                if (!requestTask.isCancelled()) {
                    final Object prepared = preResult;
                    post(requestTask, new Runnable() {
                        public void run() {
                            callback.onApiError(callbackContext, prepared, e);
                        }
                    });
                }
            } catch (final ApiAbstractException e) {
                // the server's application error, or one that parsing raises
                final Object prepared = preResult;
                post(requestTask, new Runnable() {
                    public void run() {
                        callback.onAbstractError(callbackContext, prepared, e);
                    }
                });
            } catch (final Exception e) {
                final Object prepared = preResult;
                post(requestTask, new Runnable() {
                    public void run() {
                        callback.onError(callbackContext, prepared, e);
                    }
                });
            }
        }

        private void postComplete(final Object result) {
            final Object prepared = preResult;
            post(requestTask, new Runnable() {
                public void run() {
                    callback.onComplete(callbackContext, prepared, result);
                }
            });
        }
    }

    private void post(final ApiRequest requestTask, final Runnable runnable) {
        handler.post(new Runnable() {
            public void run() {
                if (!requestTask.isCancelled()) {
                    runnable.run();
                }
            }
        });
    }

    private ApiRequest command(final int requestId, final ApiServiceCallback callback, int retryLoopCount, String command, ApiData data) {
        ServiceTask task = new ServiceTask(requestId, callback, command, data, retryLoopCount);
        callback.onStart(requestId);
        task.getRequestTask().future = executor.submit(task);
        return task.getRequestTask();
    }

    void notifyRetry(ApiRequest requestTask, Object callbackContext, ApiServiceCallback callback, Object preResult, int retry) {
        LOG.debug("Retry {} of request {}", retry, callbackContext);
    }

    void notifyDataIn(ApiRequest requestTask, final Object callbackContext, final ApiServiceCallback callback, Object preResult, final String payload) {
        post(requestTask, new Runnable() {
            public void run() {
                callback.onDataIn(callbackContext, payload);
            }
        });
    }

    void notifyDataOut(ApiRequest requestTask, final Object callbackContext, final ApiServiceCallback callback, Object preResult, final String method, final String payload) {
        post(requestTask, new Runnable() {
            public void run() {
                callback.onDataOut(callbackContext, method, payload);
            }
        });
    }

    public ApiRequest getVersion(int requestId, ApiServiceCallback callback, int retryLoopCount, ApiClientType clientType, String clientId, String clientVersion, String locale) {
        return command(requestId, callback, retryLoopCount, ApiCommands.VERSION, new ApiVersionRequest(clientType, clientId, clientVersion, locale));
    }

    public ApiRequest getRemoteClientConfiguration(int requestId, ApiServiceCallback callback, int retryLoopCount, String appVersion, Integer lastDataVersion) {
        return command(requestId, callback, retryLoopCount, ApiCommands.GET_REMOTE_CLIENT_CONFIGURATION, new ApiGetRemoteClientConfigurationRequest(appVersion, lastDataVersion));
    }

    public ApiRequest getAccountDetail(int requestId, ApiServiceCallback callback, int retryLoopCount) {
        return command(requestId, callback, retryLoopCount, ApiCommands.GET_ACCOUNT_DETAIL, null);
    }

    public ApiRequest updateAccountDetails(int requestId, ApiServiceCallback callback, int retryLoopCount, ApiAccountDetail accountDetail) {
        return command(requestId, callback, retryLoopCount, ApiCommands.UPDATE_ACCOUNT_DETAIL, new ApiUpdateAccountDetailRequest(accountDetail));
    }

    public ApiRequest issueVoucher(int requestId, ApiServiceCallback callback, int retryLoopCount, String offerCode) {
        return command(requestId, callback, retryLoopCount, ApiCommands.ISSUE_VOUCHER, new ApiIssueVoucherRequest(offerCode));
    }

    public ApiRequest getNewsList(int requestId, ApiServiceCallback callback, int retryLoopCount, int count) {
        return command(requestId, callback, retryLoopCount, ApiCommands.GET_NEWS, new ApiGetNewsFeedRequest(count));
    }

    public ApiRequest getLastComparison(int requestId, ApiServiceCallback callback, int retryLoopCount, ApiProductType productType, ApiComparisonStatus status) {
        return command(requestId, callback, retryLoopCount, ApiCommands.GET_COMPARISON, new ApiGetComparisonRequest(productType, status));
    }

    /**
     * @param comparisonId the comparison to run again, or null
     * @param usageProfileId the usage profile to run with, or null
     */
    public ApiRequest runComparison(int requestId, ApiServiceCallback callback, int retryLoopCount, Long comparisonId, Long usageProfileId,
                                    List<ApiSelectedProduct> selectedProducts, Map<String, Double> usageKeys,
                                    ApiComparisonResult.Conversion conversion, ApiPageSort fullResultPaging, ApiPageSort listResultPaging) {
        return command(requestId, callback, retryLoopCount, ApiCommands.RUN_COMPARISON, new ApiRunComparisonRequest(comparisonId, usageProfileId,
                selectedProducts, usageKeys, null, conversion, fullResultPaging, listResultPaging));
    }

    public ApiRequest getComparisonResult(int requestId, ApiServiceCallback callback, int retryLoopCount, long comparisonId,
                                          ApiComparisonResult.Conversion conversion, ApiPageSort fullResultPaging, ApiPageSort listResultPaging) {
        return command(requestId, callback, retryLoopCount, ApiCommands.GET_COMPARISON_RESULT, new ApiGetComparisonResultRequest(comparisonId, conversion, fullResultPaging, listResultPaging));
    }

    public ApiRequest getFullMobileComparisonResults(int requestId, ApiServiceCallback callback, int retryLoopCount, long comparisonId) {
        return command(requestId, callback, retryLoopCount, ApiCommands.GET_MOBILE_COMPARISON_RESULT, new ApiGetMobileComparisonResultRequest(comparisonId));
    }

    public ApiRequest getDetailedMobileComparisonResults(int requestId, ApiServiceCallback callback, int retryLoopCount, long comparisonId, List<ApiMobileDealIdentifier> dealIds) {
        return command(requestId, callback, retryLoopCount, ApiCommands.GET_MOBILE_COMPARISON_RESULT, new ApiGetMobileComparisonResultRequest(comparisonId, dealIds));
    }

    /**
     * Runs callback.execute on the pool and hands its result to onResult, or its failure to
     * onError, on the main thread.
     */
    public <C, I, R> ApiRequest runBackgroundTask(final C callbackContext, final ApiCallback<C, I, R> callback, final I input) {
        final ApiRequest requestTask = new ApiRequest();
        requestTask.future = executor.submit(new Runnable() {
            public void run() {
                try {
                    final R result = callback.execute(callbackContext, input);
                    post(requestTask, new Runnable() {
                        public void run() {
                            callback.onResult(callbackContext, result);
                        }
                    });
                } catch (final Exception e) {
                    post(requestTask, new Runnable() {
                        public void run() {
                            callback.onError(callbackContext, e);
                        }
                    });
                }
            }
        });
        return requestTask;
    }

    /**
     * Sends a GET to url on the pool and reports to the callback on the main thread.
     */
    public <C, P, R> ApiRequest execute(final C callbackContext, final ApiRequestCallback<C, P, R> callback, final int retryLoopCount,
                                        final Map<String, String> headers, final String url, final QueryParameters query) {
        final ApiRequest requestTask = new ApiRequest();
        callback.onStart(callbackContext);
        requestTask.future = executor.submit(new Runnable() {
            public void run() {
                P preResult = null;
                try {
                    preResult = callback.prepare(callbackContext);
                    final P prepared = preResult;
                    post(requestTask, new Runnable() {
                        public void run() {
                            callback.onPrepared(callbackContext, prepared);
                        }
                    });
                    HttpResult httpResult = clientApi.execute(clientContext, headers, url, query, new RequestListener() {
                        public void onRequestStart(HttpUriRequest request) {
                            if (!requestTask.onRequestStart(request)) {
                                request.abort();
                            }
                        }

                        public void onRetry(int retryCount) {
                            LOG.debug("Retry {} of {}", retryCount, url);
                        }
                    }, retryLoopCount);
                    final R result = callback.parseResponse(callbackContext, prepared, httpResult);
                    post(requestTask, new Runnable() {
                        public void run() {
                            callback.onComplete(callbackContext, prepared, result);
                        }
                    });
                } catch (final Exception e) {
                    final P prepared = preResult;
                    if (requestTask.isCancelled()) {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onCancel(callbackContext);
                            }
                        });
                    } else {
                        post(requestTask, new Runnable() {
                            public void run() {
                                callback.onError(callbackContext, prepared, e);
                            }
                        });
                    }
                }
            }
        });
        return requestTask;
    }
}
