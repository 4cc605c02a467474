package ch.ic21.colossus.api.client;

import org.apache.http.cookie.Cookie;
import ch.ic21.httpclient.SerializableCookie;
import ch.ic21.httpclient.CookieStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a generic CookieStorage implementation that saves the cookies not in
 * Android SharedPreferences but only in the memory. This will maintain the
 * cookies for an app session but they will not be persisted after an app
 * restart.
 */
public class MemoryClientContextStore implements CookieStorage {
	
	private static final Logger LOG = LoggerFactory.getLogger(MemoryClientContextStore.class);
	/**
	 * Keyed weakly: once a client context object is no longer strongly referenced elsewhere, its
	 * cookies and language setting are dropped with it. Keys match by equals and hashCode.
	 * WeakHashMap is not synchronized, so every access goes through the synchronized methods.
	 */
	private final Map<Object,ContextStore> contexts;
	
	/**
	 * Per-context state. Cookies are keyed by name alone, so a new cookie replaces any earlier one
	 * with the same key.
	 */
	private class ContextStore {
		private final ConcurrentHashMap<String, Cookie> cookies;
		private String acceptLanguage;
		
		public ContextStore() {
			this.cookies = new ConcurrentHashMap<String, Cookie>();
			this.acceptLanguage = null;
		}
		
		public ConcurrentHashMap<String, Cookie> getCookies() {
			return cookies;
		}

		public String getAcceptLanguage() {
			return acceptLanguage;
		}
		
		public void setAcceptLanguage(String acceptLangauge) {
			this.acceptLanguage = acceptLangauge;
		}
	}
	
	public MemoryClientContextStore() {
		this.contexts = new WeakHashMap<Object,ContextStore>();
	}
	
	@Override
	public synchronized void addCookie(Object clientContext, Cookie cookie) {
		ConcurrentHashMap<String, Cookie> cookies = getContextStore(clientContext).getCookies();
		
		// TODO does a cookie expire when the date and time is set to the past?
    	String cookieName = cookie.getName();
        // An already-expired cookie is not stored. It also removes any live cookie with the same
        // name.
        if (!cookie.isExpired(new Date())) {
            cookies.put(cookieName, cookie);
        } else {
            cookies.remove(cookieName);
        }
    }
	
	@Override
	public synchronized List<Cookie> getCookies(Object clientContext) {
		// Returns a snapshot copy, so later adds and removals do not show in the returned list.
		// Callers cannot modify it.
		ConcurrentHashMap<String, Cookie> cookies = getContextStore(clientContext).getCookies();
		// return immutable
		return Collections.unmodifiableList(new ArrayList<Cookie>(cookies.values()));
	}
	
	/**
	 * Returns true only if at least one cookie was removed. An empty store returns false.
	 */
	public synchronized boolean clearExpiredCookies(Object clientContext, Date date) {
		ConcurrentHashMap<String, Cookie> cookies = getContextStore(clientContext).getCookies();

		boolean clearedAny = false;
		
		// iterate over the current set of cookies (only one update request is
		// possible at the same time)
		for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
			String cookieName = entry.getKey();
			Cookie cookie = entry.getValue();
			if (cookie.isExpired(date)) {
				// Removing while iterating is allowed on a ConcurrentHashMap; its iterator does
				// not throw ConcurrentModificationException.
				cookies.remove(cookieName);
				clearedAny = true;
			}
		}
		
		return clearedAny;
	}
	
	public synchronized void clearAllCookies(Object clientContext) {
		ConcurrentHashMap<String, Cookie> cookies = getContextStore(clientContext).getCookies();
		cookies.clear();
	}
	
	@Override
	public synchronized void setAcceptLanguageHeader(Object clientContext, String acceptLanguage) {
		getContextStore(clientContext).setAcceptLanguage(acceptLanguage);
	}
	
	@Override
	public synchronized String getAcceptLanguageHeader(Object clientContext) {
		return getContextStore(clientContext).getAcceptLanguage();
	}
	
	public synchronized void clearAcceptLanguageHeader(Object clientContext) {
		getContextStore(clientContext).setAcceptLanguage(null);
	}
	
	/**
	 * Creates the store on first use, so callers never get a null store. The caller must hold the
	 * instance lock. clientContext must not be null, since the log line calls toString on it.
	 */
	private ContextStore getContextStore(Object clientContext) {
		ContextStore store = contexts.get(clientContext);
		if (store == null) {
			store = new ContextStore();
			contexts.put(clientContext, store);
			LOG.debug("Created new client context: " + clientContext.toString());
		}
		return store;
	}
	
	/**
	 * Encode cookie as a string of bytes.
	 *
	 * @param serializableCookie Cookie to encode.
	 * @return A string of bytes.
	 */
	protected String encodeCookie (SerializableCookie serializableCookie) {
	    // Returns null instead of throwing when serialization fails.
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    String encodedCookie = null;
	    try {
	    	// TODO does this need to be closed?
	        ObjectOutputStream outputStream = new ObjectOutputStream(os);
	        outputStream.writeObject (serializableCookie);
	    } catch (Exception e) {
	        return encodedCookie;
	    }
	    encodedCookie = byteArrayToHexString (os.toByteArray());
	    return encodedCookie;
	}
	
	/**
	 * Recover a cookie from an encoded String.
	 *
	 * @param encodedCookie Cookie to decode.
	 * @return Recovered cookie.
	 */
	protected Cookie decodeCookie(String encodedCookie) {
	    byte [] bytes = hexStringToByteArray(encodedCookie);
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
	    Cookie cookie = null;
	    try {
	        // TODO does this stream need to be closed?
	        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
	        cookie = ((SerializableCookie)objectInputStream.readObject()).getCookie();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return cookie;
	}
	
	/**
	 * Converts bytes to an upper case hex string.
	 * @param bytes
	 * @return
	 */
	protected String byteArrayToHexString(byte[] bytes) {
        // Each byte becomes exactly two characters, e.g. {0x0A, -1} gives "0AFF".
        StringBuffer hexString = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns -1 into 255, so it prints as "ff" rather than a sign-extended
            // "ffffffff".
            int b = bytes[i] & 0xff;
            if (b < 0x10) {
                // Pads to two characters per byte, which hexStringToByteArray relies on when it
                // splits the string into pairs.
                hexString.append('0');
            }
            hexString.append(Integer.toHexString(b));
        }
        return hexString.toString().toUpperCase();
    }
	
	/**
	 * Converts a hex string to bytes.
	 * @param s
	 * @return
	 */
	protected byte[] hexStringToByteArray(String s) {
        // Reads the string as pairs of hex digits in either case: "0AFF" gives {0x0A, (byte)
        // 0xFF}.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
                    s.charAt(i + 1), 16));
        }
        return data;
    }
}
