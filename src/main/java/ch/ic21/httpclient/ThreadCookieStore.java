package ch.ic21.httpclient;

import java.util.Collections;
import java.util.List;

/**
 * A cookie store that delegates to a {@link CookieStorage}, using a per-thread context object to select
 * which cookies are stored and returned.
 */
public class ThreadCookieStore implements ch.boye.httpclientandroidlib.client.f {

    private final ThreadLocal<Object> contextHolder;
    private final CookieStorage cookieStorage;

    public ThreadCookieStore(CookieStorage cookieStorage) {
        this.contextHolder = new ThreadLocal<Object>();
        this.cookieStorage = cookieStorage;
    }

    public void setContext(Object context) {
        contextHolder.set(context);
    }

    public void clearContext() {
        if (contextHolder.get() != null) {
            contextHolder.remove();
        }
    }

    private Object getContext() {
        return contextHolder.get();
    }

    @Override
    public void a(ch.boye.httpclientandroidlib.cookie.b cookie) {
        if (cookie != null) {
            cookieStorage.addCookie(getContext(), cookie);
        }
    }

    @Override
    public List<ch.boye.httpclientandroidlib.cookie.b> a() {
        return Collections.unmodifiableList(cookieStorage.getCookies(getContext()));
    }

}
