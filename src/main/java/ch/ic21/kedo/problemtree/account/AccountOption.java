/*
 * Base for options that read and change the account detail held in the application's session
 * cache. getAccountDetail fetches the cached GetAccountDetailsResult by its cache key and returns
 * its accountDetail, and subclasses write a selected choice into that same object in apply.
 */
package ch.ic21.kedo.problemtree.account;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;

public abstract class AccountOption extends Option {

    public AccountOption(String text) {
        super(text);
    }

    protected ApiAccountDetail getAccountDetail() {
        KedoApplication app = KedoApplication.getInstance();
        // Account details must already be in the session cache; a missing entry makes the field
        // access throw a NullPointerException.
        GetAccountDetailsResult getAccountDetailsResult = (GetAccountDetailsResult) app.getSessionCache().get(GetAccountDetailsResult.getCacheKey());
        return getAccountDetailsResult.accountDetail;
    }

    public abstract ApiAccountDetail apply(Choice choice);
}
