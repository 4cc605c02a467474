package ch.ic21.httpclient;

import ch.boye.httpclientandroidlib.impl.cookie.BasicClientCookie;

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
    private final transient ch.boye.httpclientandroidlib.cookie.b cookie;

    public SerializableCookie(ch.boye.httpclientandroidlib.cookie.b cookie) {
        this.cookie = cookie;
    }

    public ch.boye.httpclientandroidlib.cookie.b getCookie() {
        ch.boye.httpclientandroidlib.cookie.b bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    public String getCookieKey() {
        return buildCookieKey(cookie);
    }

    public static String buildCookieKey(ch.boye.httpclientandroidlib.cookie.b cookie) {
        return (cookie.f() + "_" + cookie.g() + "_" + cookie.a()).replaceAll("[/\\\\.]", "_");
    }


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.a());
        out.writeObject(cookie.b());
        out.writeObject(cookie.c());
        out.writeObject(cookie.f());
        out.writeObject(cookie.d());
        out.writeObject(cookie.g());
        out.writeInt(cookie.j());
        out.writeBoolean(cookie.i());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        final String name = (String) in.readObject();
        final String value = (String) in.readObject();
        clientCookie = new BasicClientCookie(name, value);
        clientCookie.c((String) in.readObject());
        clientCookie.d((String) in.readObject());
        clientCookie.b((Date) in.readObject());
        clientCookie.e((String) in.readObject());
        clientCookie.a(in.readInt());
        clientCookie.a(in.readBoolean());
    }
}
