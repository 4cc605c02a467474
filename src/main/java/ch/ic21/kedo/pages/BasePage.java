package ch.ic21.kedo.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.ic21.kedo.mvvm.base.StateModel;
import ch.ic21.kedo.navigation.StatefulActivity;
import ch.ic21.kedo.utils.LinkOpener;

/**
 * A page whose content is a web page. The base builds the WebView and asks the page to load its
 * content into it.
 *
 * @param <S> the state class
 * @param <VM> the page's view model
 * @param <HOST> the page's host interface
 */
public abstract class BasePage<S extends StateModel, VM, HOST> extends StatefulActivity<S> {

    private WebView webView;

    public BasePage(Class<S> stateClass) {
        super(stateClass);
    }

    public abstract void loadContent(WebView webView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        loadContent(webView);
        return webView;
    }

    /**
     * Routes the links of the page through LinkOpener.
     */
    protected void registerListeners() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return LinkOpener.handleUrl(view, url);
            }
        });
    }

    protected void unregisterListeners() {
        webView.setWebViewClient(null);
    }
}
