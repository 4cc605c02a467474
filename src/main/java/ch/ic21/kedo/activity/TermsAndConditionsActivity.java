package ch.ic21.kedo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.config.AppSettings;
import ch.ic21.kedo.config.AssetUrls;

/**
 * Shows the terms and conditions; the button accepts them and closes the screen.
 */
public class TermsAndConditionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_activity);
        ((WebView) findViewById(R.id.webView)).loadUrl(AssetUrls.getTermsUrl(this));
        findViewById(R.id.buttonAccept).setOnClickListener(new TermsAcceptClickListener(this));
    }

    void onButtonClicked() {
        AppSettings settings = KedoApplication.getInstance().getAppSettings();
        settings.beginEdit();
        settings.setTocAccepted(true);
        settings.commitEdit();
        setResult(RESULT_OK);
        finish();
    }
}
