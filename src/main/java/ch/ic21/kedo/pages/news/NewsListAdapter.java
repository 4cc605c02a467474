/*
 * Binds a list of news items to rows showing a title, a description and an icon loaded from the
 * item's image URL. getView inflates a row once and caches its views in a NewsItemHolder stored as
 * the row's tag. On later binds it reuses that holder and hands the icon URL to it. The holder
 * requests the bitmap from the shared ImageLoader and acts as its callback. The callback shows the
 * bitmap only if its request tag still matches the URL the holder last asked for.
 */
package ch.ic21.kedo.pages.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiNewsItem;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ImageLoader;
import ch.ic21.kedo.utils.ImageViewUtils;

import java.util.List;

public class NewsListAdapter extends ArrayAdapter<ApiNewsItem> {

  /**
   * This is the same list given to the superclass, so the view-type count and the items read by
   * getView follow the caller's list.
   */
  private final List<ApiNewsItem> items;
  /**
   * One loader is shared by every adapter instance. It is fetched from the application object when
   * the class is first initialised.
   */
  protected static final ImageLoader imageLoader = KedoApplication.getInstance()
      .getImageLoader();

  public NewsListAdapter(final Context context, final int layoutResourceId,
                         final List<ApiNewsItem> items) {
    super(context, layoutResourceId, items);
    this.items = items;
  }

  @Override
  public int getViewTypeCount() {
    // Together with getItemViewType, every position has its own view type. A row is therefore
    // handed back for reuse only at the position it was built for.
    return items.size() + 1;
  }

  @Override
  public int getItemViewType(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {

    View view = convertView;
    NewsItemHolder holder;
    if (view == null) {
      final LayoutInflater inflater = (LayoutInflater) getContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // The row is inflated without a parent, so layout parameters on the root of news_listitem
      // are not applied from a parent at this point.
      view = inflater.inflate(R.layout.news_listitem, null);
      holder = new NewsItemHolder();
      holder.titleView = (TextView) view.findViewById(R.id.toptext);
      holder.descriptionView = (TextView) view.findViewById(R.id.bottomtext);
      holder.iconView = (ImageView) view.findViewById(R.id.icon);
      holder.progressView = (ProgressBar) view.findViewById(R.id.iconLoadingProgress);
      // The holder is kept as the tag so a reused row skips the findViewById lookups.
      view.setTag(holder);
    } else {
      holder = (NewsItemHolder) view.getTag();
    }

    final ApiNewsItem newsItem = items.get(position);
    // A null item leaves the row's views showing whatever they held before.
    if (newsItem != null) {
      if (holder.titleView != null) {
        holder.titleView.setText(newsItem.getTitle());
      }
      if (holder.descriptionView != null) {
        holder.descriptionView.setText(newsItem.getDescription());
      }
      if (holder.iconView != null) {
        holder.loadIcon(newsItem.getImageSrc());
      }
    }
    return view;
  }

  private class NewsItemHolder implements ImageLoader.ImageCallback {

    public TextView titleView = null;
    public TextView descriptionView = null;
    public ImageView iconView = null;
    public ProgressBar progressView = null;
    private String imageUrl;

    /**
     * Resets the icon area before a new request: any running fade is cancelled, the spinner is
     * made invisible but still takes its space, and the icon is removed from layout. A null URL
     * leaves the icon hidden and sends no request.
     */
    public void loadIcon(final String iconUrl) {

      if (iconView.getAnimation() != null) {
        iconView.getAnimation().cancel();
      }
      progressView.setVisibility(View.INVISIBLE);
      iconView.setVisibility(View.GONE);

      this.imageUrl = iconUrl;

      if (iconUrl != null) {
        // The URL is passed both as the address and as the request data, so onImageLoaded can
        // compare the returned data with imageUrl.
        imageLoader.loadUrl(iconUrl, iconUrl, this);
      }
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap, final String url,
                              final Object requestData, final boolean immediate) {

      // A reply for a URL this holder no longer shows is ignored, so a late load cannot overwrite
      // a reused row.
      if (imageUrl.equals(requestData)) {
        if (bitmap != null) {
          ImageViewUtils.setBitmap(iconView, bitmap);
        }
        // An immediate result is shown without animation. A result that arrives later fades in
        // from alpha 0 to 1 over 200 ms. With a null bitmap the icon is still made visible,
        // keeping its earlier bitmap.
        if (immediate) {
          iconView.setAnimation(null);
        } else if (bitmap != null) {
          final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
          anim.setDuration(200);
          iconView.startAnimation(anim);
        }
        progressView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
      }
    }
  }

}
