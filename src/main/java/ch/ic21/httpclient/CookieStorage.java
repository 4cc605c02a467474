/*
 * Cookie storage contract where every operation takes a context object that selects which cookie
 * set, and which Accept-Language value, is read or changed.
 */
package ch.ic21.httpclient;

import java.util.Date;
import java.util.List;

public interface CookieStorage {
    public List<org.apache.http.cookie.Cookie> getCookies(Object context);
    public void addCookie(Object context, org.apache.http.cookie.Cookie cookie);
    public boolean clearExpiredCookies(Object context, Date date);
    public void clearAllCookies(Object context);
    public String getAcceptLanguageHeader(Object context);
    public void setAcceptLanguageHeader(Object context, String language);
}
