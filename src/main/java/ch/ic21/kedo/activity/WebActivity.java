package ch.ic21.kedo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import ch.ic21.kedo.R;

/**
 * Shows the web page given by the "url" extra, with a loading indicator and the page title in
 * the action bar.
 */
public class WebActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";

    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        progressView = findViewById(R.id.progress);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebActivityViewClient(this));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
