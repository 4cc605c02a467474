/*
 * Sends a voucher code to the server and returns the voucher it issues. requestVoucher stores the
 * code and calls loadData with a fixed key. createTask reads the stored code to build the request,
 * and parseData hands the response to mapResult, which copies out the voucher.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.commands.requestresponse.ApiIssueVoucherResponse;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.IssueVoucherResult;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IssueVoucherService extends ApiService {
	
	private static final Logger logger = LoggerFactory.getLogger(IssueVoucherService.class.getSimpleName());

    // request specific info
    private String voucherCode;

    /**
     * Constructor.
     * 
     * @param context
     *            the app context
     * @param serviceCallback
     *            the callback
     */
    public IssueVoucherService(Context context, ServiceCallback serviceCallback) {
        // Unlike the comparison services in this package, this passes a span of zero seconds to
        // ApiService.
        super(IssueVoucherResult.class, 0, KedoTimeUnit.SECONDS, true, context, serviceCallback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.ISSUE_VOUCHER;
    }

    public void requestVoucher(int id, String voucherCode) {
        // Stored before loadData because createTask reads it. The key does not include the code,
        // so every voucher request shares one key.
        this.voucherCode = voucherCode;
        String key = IssueVoucherResult.getCacheKey();
        loadData(id, key);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int id) {
        return this.apiClient.issueVoucher(id, this, 0, voucherCode);
    }

    /**
     * Extract the issued voucher from the response.
     * 
     * @param result
     *            the voucher response
     * @return the converted result
     */
    protected IssueVoucherResult mapResult(ApiData result) {
        IssueVoucherResult voucherResult = new IssueVoucherResult();
        // The response must be an ApiIssueVoucherResponse; any other ApiData type makes this cast
        // throw ClassCastException.
        ApiIssueVoucherResponse versionResponse = (ApiIssueVoucherResponse) result;
        voucherResult.voucher = versionResponse.getVoucher();

        return voucherResult;
    }

    @Override
    protected Object parseData(ApiData rawResult) throws ClientApiException {
        return mapResult(rawResult);
    }
}
