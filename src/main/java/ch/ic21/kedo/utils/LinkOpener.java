package ch.ic21.kedo.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides where a link tapped in a WebView opens: local pages (assets, files) stay in the WebView,
 * every other link (web, mail, phone, market) is handed to the app that handles it.
 */
public abstract class LinkOpener {

    private static final Logger LOG = LoggerFactory.getLogger(LinkOpener.class.getSimpleName());

    /**
     * @return true when the link was handled here, false to let the WebView load it
     */
    public static boolean handleUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LOG.warn("No app opens " + url);
        }
        return true;
    }
}
