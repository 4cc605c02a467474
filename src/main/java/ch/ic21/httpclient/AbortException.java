/*
 * Checked exception with a no-argument constructor and a message constructor, adding no state of
 * its own.
 */
package ch.ic21.httpclient;

public class AbortException extends Exception {

    private static final long serialVersionUID = -3871037935845832146L;

    public AbortException() {
        super();
    }

    public AbortException(String detailMessage) {
        super(detailMessage);
    }

}
