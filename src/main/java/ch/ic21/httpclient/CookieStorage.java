package ch.ic21.httpclient;

import java.util.List;

public interface CookieStorage {
    public List<ch.boye.httpclientandroidlib.cookie.b> getCookies(Object context);
    public void addCookie(Object context, ch.boye.httpclientandroidlib.cookie.b cookie);
    public String getAcceptLanguageHeader(Object context);
    public void setAcceptLanguageHeader(Object context, String language);
}
