/*
 * WebView client for WebActivity that shows the activity's progress view while a page loads and
 * hides it when the page finishes. When a page finishes, it also sets the action bar title to that
 * page's title. Every URL navigation decision is handed to LinkOpener.handleUrl.
 */
package ch.ic21.kedo.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.ic21.kedo.utils.LinkOpener;

class WebActivityViewClient
  extends WebViewClient
{
  final WebActivity activity;
  
  WebActivityViewClient(WebActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onPageFinished(WebView view, String url)
  {
    // hide the loading indicator once the page is done
    if (this.activity.progressView.getVisibility() == 0) {
      this.activity.progressView.setVisibility(8);
    }
    this.activity.getSupportActionBar().setTitle(view.getTitle());
    super.onPageFinished(view, url);
  }
  
  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    // show the loading indicator while a page loads
    if (this.activity.progressView.getVisibility() == 8) {
      this.activity.progressView.setVisibility(0);
    }
    super.onPageStarted(view, url, favicon);
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Under the WebViewClient contract, true means the URL was handled elsewhere and false lets
    // this WebView load it.
    return LinkOpener.handleUrl(view, url);
  }
}
