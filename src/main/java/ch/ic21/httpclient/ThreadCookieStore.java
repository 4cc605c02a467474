/*
 * Adapts the HttpClient CookieStore interface to a CookieStorage by passing the calling thread's
 * context object on every call. A thread sets its context before using the store and clears it
 * afterwards. With no context set, null is passed to the storage, and one store instance serves
 * many threads, each with its own cookie set.
 */
package ch.ic21.httpclient;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A cookie store that delegates to a {@link CookieStorage}, using a per-thread context object to select
 * which cookies are stored and returned.
 */
public class ThreadCookieStore implements org.apache.http.client.CookieStore {

    private final ThreadLocal<Object> contextHolder;
    private final CookieStorage cookieStorage;

    public ThreadCookieStore(CookieStorage cookieStorage) {
        this.contextHolder = new ThreadLocal<Object>();
        this.cookieStorage = cookieStorage;
    }

    public void setContext(Object context) {
        contextHolder.set(context);
    }

    /**
     * Removing the entry, rather than setting null, drops it from the thread's ThreadLocal map, so
     * a reused thread keeps no stale context.
     */
    public void clearContext() {
        if (contextHolder.get() != null) {
            contextHolder.remove();
        }
    }

    private Object getContext() {
        return contextHolder.get();
    }

    @Override
    public void addCookie(org.apache.http.cookie.Cookie cookie) {
        // Null cookies are ignored instead of being passed to the storage.
        if (cookie != null) {
            cookieStorage.addCookie(getContext(), cookie);
        }
    }

    @Override
    public List<org.apache.http.cookie.Cookie> getCookies() {
        // Read-only view of the storage's list. The storage must not return null, or
        // unmodifiableList throws NullPointerException.
        return Collections.unmodifiableList(cookieStorage.getCookies(getContext()));
    }

    @Override
    public boolean clearExpired(Date date) {
        return cookieStorage.clearExpiredCookies(getContext(), date);
    }

    @Override
    public void clear() {
        cookieStorage.clearAllCookies(getContext());
    }

}
