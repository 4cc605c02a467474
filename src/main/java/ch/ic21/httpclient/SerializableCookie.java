/*
 * Java-serialization wrapper for an HttpClient cookie. Both cookie fields are transient, and
 * writeObject and readObject hand-write eight attributes in a fixed order. After deserialization,
 * the rebuilt BasicClientCookie sits in clientCookie while the final cookie field is null, and
 * getCookie returns whichever is present.
 */
package ch.ic21.httpclient;

import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * A class to provide transient cookie serialization
 */
public class SerializableCookie implements Serializable {

    private static final long serialVersionUID = 6374381828722046732L;
    private transient BasicClientCookie clientCookie;
    private final transient org.apache.http.cookie.Cookie cookie;

    public SerializableCookie(org.apache.http.cookie.Cookie cookie) {
        this.cookie = cookie;
    }

    public org.apache.http.cookie.Cookie getCookie() {
        // Prefers the deserialized copy, falling back to the wrapped cookie.
        org.apache.http.cookie.Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    public String getCookieKey() {
        return buildCookieKey(getCookie());
    }

    public static String buildCookieKey(org.apache.http.cookie.Cookie cookie) {
        // Joins domain, path and name with underscores, then turns every slash, backslash and dot
        // into an underscore. For example, domain a.b, path / and name sid give "a_b___sid", and a
        // null domain contributes "null".
        return (cookie.getDomain() + "_" + cookie.getPath() + "_" + cookie.getName()).replaceAll("[/\\\\.]", "_");
    }


    /**
     * The write order must match readObject exactly. Other cookie data, such as the comment URL or
     * ports, is not carried.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        final org.apache.http.cookie.Cookie cookie = getCookie();
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getExpiryDate());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.isSecure());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        final String name = (String) in.readObject();
        final String value = (String) in.readObject();
        // Values are restored as read, so a null comment, domain, expiry date or path stays null.
        clientCookie = new BasicClientCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setExpiryDate((Date) in.readObject());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
    }
}
