/*
 * Turns an image request into a URL (the source as is, or a device or provider-logo URL snapped to
 * a supported size) and answers at once from the in-memory cache when it can. Otherwise it queues
 * the request for a single background loader thread. That thread looks the entry up again with
 * load, delivers any stored bitmap, and, unless the entry has no etag and has not expired, posts
 * an HTTP revalidation through the client manager. The manager then drives the callback methods:
 * prepare adds If-None-Match, parseResponse decodes and stores a 200 body, onError caches an empty
 * entry for lasting failures, and onComplete delivers the new bitmap.
 */
package ch.ic21.kedo.api.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.ImageView;

import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.constants.DynamicImageConstants;
import ch.ic21.httpclient.HttpResult;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.config.ApiConfig;
import ch.ic21.kedo.utils.AppUtils;
import ch.ic21.kedo.utils.ImageViewUtils;
import ch.ic21.kedo.utils.StringHashes;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * responsible for loading image (url based, devices and tariff suppliers specific logo) into ImageView 
 */
public class ImageLoader implements ApiRequestCallback<ImageLoader.ImageRequest, ImageLoader.CachedImage, ImageLoader.ImageResult> {
	private static final String TAG = ImageLoader.class.getSimpleName();
	private final static Logger LOG = LoggerFactory.getLogger(TAG);

	private final Context context;
	private final ImageCache imageCache;
	private final String baseUrl;
	/**
	 * Holds at most 500 pending requests; enqueue uses offer, which returns false without blocking
	 * when the queue is full, so such a request is not queued and its callback never fires.
	 */
	private final BlockingQueue<ImageRequest> requestQueue = new LinkedBlockingQueue<ImageRequest>(500);

	/**
	 * Guarded by this object's monitor in enqueue and finishIfDrained; null or a dead thread means
	 * the next queued request must start a new loader.
	 */
	private Thread loaderThread;
	private final DisplayMetrics displayMetrics;
	private final int densityDpi;

	/**
	 * Static, so every instance shares it: maps a scaled request size to the supported size
	 * toValidSize chose for it.
	 */
	private static SparseArray<Integer> sizeCache = new SparseArray<Integer>();

	/**
	 * Display metrics are read once and used to turn the caller's units into pixels in
	 * loadIntoView and loadImage.
	 */
	public ImageLoader(final Context context, final ApiConfig apiConfig) {
		this.context = context;
		baseUrl = apiConfig.getStaticBaseUrl();
		displayMetrics = context.getResources().getDisplayMetrics();
		densityDpi = displayMetrics.densityDpi;
		imageCache = new ImageCache(context);
	}

	public static enum ImageType {
		URL, DEVICE, PROVIDER_LOGO
	}

	public static enum ImageSize {
		Thumbnail,
		Normal
	}

	public static interface ImageCallback {
		void onImageLoaded(final Bitmap bitmap, String source, final Object tag, final boolean fromCache);
	}

	/**
	 * The size is 0x0 because buildUrl uses the source unchanged for URL requests and never reads
	 * the size.
	 */
	public void loadUrl(final String source, final Object tag, final ImageCallback listener) {
		enqueue(ImageType.URL, 0, 0, source, tag, listener);
	}

	/**
	 * Passes unit 0, which is TypedValue.COMPLEX_UNIT_PX, so 80x60 or 528x398 are used as pixels
	 * unchanged.
	 */
	@Deprecated
	public void loadSized(final ImageType type, final ImageSize imageSize, final String src, final Object tag, final ImageCallback listener) {
		float width;
		float height;

		switch (imageSize) {
		case Thumbnail:
			width = 80;
			height = 60;
			break;
		case Normal:
			width = 528;
			height = 398;
			break;
		default:
			throw new RuntimeException("ImageSize not handled");
		}

		loadImage(type, width, height, 0, src, tag, listener);
	}

	/**
	 * The tag defaults to the source and is stored on the view under imageIdTag, so
	 * LoadIntoViewListener can drop a result that arrives after the view was given another image.
	 * With unit COMPLEX_UNIT_DIP, width 40 and a density of 2.0, w is 80.
	 */
	public void loadIntoView(final ImageType loadImageMethodType, float width, float height, int dpi_or_dip, final String source, Object tag, ImageView view, boolean fade) {
		int w = (int) TypedValue.applyDimension(dpi_or_dip, width, displayMetrics);
		int h = (int) TypedValue.applyDimension(dpi_or_dip, height, displayMetrics);
		if (tag == null) tag = source;
		view.setTag(R.integer.imageIdTag, tag);
		enqueue(loadImageMethodType, w, h, source, tag, new LoadIntoViewListener(view, fade));
	}

	public void loadImage(final ImageType type, float width, float height, int dpi_or_dip, final String source, Object tag, ImageCallback cb) {
		int w = (int) TypedValue.applyDimension(dpi_or_dip, width, displayMetrics);
		int h = (int) TypedValue.applyDimension(dpi_or_dip, height, displayMetrics);
		enqueue(type, w, h, source, tag, cb);
	}

	/**
	 * The cache key is a hash of the full URL, so one source at two sizes gets two separate
	 * entries.
	 */
	private void enqueue(final ImageType type, final int requestedWidth, final int requestedHeight, final String src, final Object tag, final ImageCallback listener) {
		final String url = buildUrl(type, src, requestedWidth, requestedHeight);
		final String cacheKey = toCacheKey(url);

		final ImageCache.CacheEntry bitmapRefHolder = imageCache.get(cacheKey);
		final boolean validBitmap = bitmapRefHolder != null && bitmapRefHolder.bitmap != null;
		// An entry with a null bitmap is what onError stores after a 400, 404, 500 or 501; for
		// such a hit enqueue neither calls back nor requests again.
		final boolean emptyCacheHit = bitmapRefHolder != null && bitmapRefHolder.bitmap == null;
		
		
		
		// A memory hit is delivered synchronously on the caller's thread with fromCache true and
		// no network check.
		if (validBitmap) {
			listener.onImageLoaded(bitmapRefHolder.bitmap, src, tag, true);
		}
		else if (!emptyCacheHit) {
			// we have no cached entry stored
			LOG.trace("Loading image from : " + url);
			
			ImageRequest request = new ImageRequest();
			request.url = url;
			request.source = src;
			
			request.width = requestedWidth;
			request.height = requestedHeight;
			request.callback = listener;
			request.tag = tag;
			request.cacheKey = cacheKey;
			// Each request gets its own mutable map because prepare may add If-None-Match to it.
			request.headers = new HashMap<String, String>();
			// The request is offered before the lock is taken, so a loader that is just exiting
			// either sees it in finishIfDrained or has already cleared loaderThread, in which case
			// the check below starts a new thread.
			requestQueue.offer(request);
			synchronized (this) {
				if (loaderThread == null || !loaderThread.isAlive()) {
					// The DiskLoader, and with it its Handler, is built here on the calling
					// thread, which therefore needs a Looper; every post the loader makes runs on
					// that thread.
					loaderThread = new Thread(new DiskLoader(), "Image disk loader thread");
					loaderThread.start();
				}
			}
		}
	}

	protected static String toCacheKey(final String src) {
		return StringHashes.hash(src);
	}

	/**
	 * The loader calls this under the same lock as enqueue's start check; clearing loaderThread
	 * only when the queue is empty leaves no request stranded.
	 */
	private synchronized boolean finishIfDrained() {
		if (!requestQueue.isEmpty()) return false;
		loaderThread = null;
		return true;
	}

	public void clearCache() {
		if (imageCache != null) {
			imageCache.clear();
		}
	}

	private class LoadIntoViewListener implements ImageCallback {
		private final ImageView imageView;
		private final boolean animate;

		public LoadIntoViewListener(final ImageView imageView, final boolean animate) {
			this.imageView = imageView;
			this.animate = animate;
		}

		@TargetApi(14)
		@Override
		public void onImageLoaded(final Bitmap bitmap, final String source, final Object tag, final boolean fromCache) {
			// The bitmap is applied only if the view still carries the same imageIdTag, so a late
			// result for a reused view is ignored.
			Object currentImageId = imageView.getTag(R.integer.imageIdTag);
			if (currentImageId != null && currentImageId.equals(tag)) {
				ImageViewUtils.setBitmap(imageView, bitmap);
				// View.animate and setAlpha need API 14; on older versions the bitmap is set
				// without a fade.
				if (animate && Build.VERSION.SDK_INT >= 14) {
					imageView.animate().cancel();
					Object currentAnimatingImageId = imageView.getTag(R.integer.currentImageIdTag);
					// There is no fade for a memory hit, or when this tag is already shown. For
					// example, the loader delivers the stored copy, and a later 200 for the same
					// tag appears at once, so only the first non-cached delivery fades in over 150
					// ms.
					if (fromCache || tag.equals(currentAnimatingImageId)) {
						imageView.setAlpha(1);
					}
					else {
						imageView.setAlpha(0);
						imageView.animate().alpha(1).setDuration(150).start();
					}
				}
				// Records the tag now shown so a repeat delivery of it does not fade again.
				imageView.setTag(R.integer.currentImageIdTag, tag);
			}
		}
	}

	private String buildUrl(final ImageType type, final String src, final int requestedWidth, final int requestedHeight) {

		String url;

		switch (type) {
		case URL:
			url = src;
			break;
		case DEVICE:
			url = buildDeviceUrl(src, requestedWidth, requestedHeight);
			break;
		case PROVIDER_LOGO:
			url = buildLogoUrl(src, requestedWidth, requestedHeight);
			break;
		default:
			throw new RuntimeException("ImageType not handled");
		}
		return url;
	}

	private String buildDeviceUrl(final String codeName, final int requestedWidth, final int requestedHeight) {
		// Both dimensions are snapped with toValidSize, and codeName is inserted unchanged.
		int width = toValidSize(requestedWidth);
		int height = toValidSize(requestedHeight);
		
		return String.format("%s/images/dynamic/%dx%d/80/img/devices/%s.jpg", baseUrl, width, height, codeName);
	}

	private String buildLogoUrl(final String codeName, final int requestedWidth, final int requestedHeight) {
		int width = toValidSize(requestedWidth);
		int height = toValidSize(requestedHeight);
		
		return String.format("%s/images/dynamic/%dx%d/80/img/logos/%s.jpg", baseUrl, width, height, codeName);
	}

	/**
	 * Returned by parseResponse and passed on to onComplete.
	 */
	static class ImageResult {
		public Bitmap bitmap;
		public String etag;
	}

	/**
	 * Built by prepare from the cache entry and handed back with the later callbacks.
	 */
	static class CachedImage {
		public Bitmap bitmap;
		public String etag;
	}

	static class ImageRequest {
		public String url;
		public String source;
		public int width;
		public int height;
		public ImageCallback callback;
		public Object tag;
		public String cacheKey;
		public Map<String, String> headers;
	}

	private class DiskLoader implements Runnable {

		/**
		 * Bound to the Looper of the thread that built this runnable in enqueue, not to the loader
		 * thread, so callbacks and execute calls run there.
		 */
		private final Handler handler = new Handler();

		@Override
		public void run() {
			// Only this thread takes from the queue, so once finishIfDrained reports items, take
			// returns without waiting.
			while (!finishIfDrained()) {
				try {
					
					final ImageRequest req = requestQueue.take();
					
					final String cacheKey = req.cacheKey;
					final String source = req.source;
					
					// An entry found here is delivered with fromCache false, so a
					// LoadIntoViewListener may fade it in.
					final ImageCache.CacheEntry bitmapRefHolder = imageCache.load(cacheKey);

					// Notify with the bitmap we already have
					if (bitmapRefHolder != null && bitmapRefHolder.getBitmap() != null) {
						final ImageCallback callback = req.callback;
						final Object tag = req.tag;
						final Bitmap bitmap = bitmapRefHolder.getBitmap();

						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onImageLoaded(bitmap, source, tag, false);
							}
						});
					}

					// No etag and not yet expired: skip revalidation
					if (bitmapRefHolder != null && TextUtils.isEmpty(bitmapRefHolder.etag) && bitmapRefHolder.expires > System.currentTimeMillis()) {
						// An entry with no etag and an expiry still ahead is used as is. With an
						// etag, or once expired, the server is asked again even though the stored
						// bitmap was already delivered.
						LOG.trace("Skipping image {} check due to no etag and expires later", req.url);
						continue;
					}

					// The HTTP call is started on the handler's thread, with this ImageLoader as
					// the callback for the stages below.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Map<String, String> headers = req.headers;
							String url = req.url;
							KedoApplication.getInstance().getClientApiManager().execute(req, ImageLoader.this, 1, headers, url, null);
						}
					});
				} catch (InterruptedException e) {
					// An interrupt is printed, and the loop goes on to check the queue again.
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onStart(ImageRequest request) {
		// nothing
	}

	@Override
	public CachedImage prepare(ImageRequest request) {
		// Returns null when nothing is cached. When a bitmap and an etag are stored, it adds
		// If-None-Match so an unchanged image can come back as 304.
		CachedImage image = null;
		String cacheKey = request.cacheKey;
		ImageCache.CacheEntry bitmapRefHolder = imageCache.load(cacheKey);

		if (bitmapRefHolder != null && bitmapRefHolder.getBitmap() != null) {
			image = new CachedImage();
			image.etag = bitmapRefHolder.etag;
			image.bitmap = bitmapRefHolder.getBitmap();
			if (bitmapRefHolder.etag != null) {
				request.headers.put("If-None-Match", image.etag);
			}
		}
		return image;
	}

	@Override
	public void onPrepared(ImageRequest request, CachedImage data) {
		// nothing
	}

	@Override
	public void onDataIn(ImageRequest request, String line) {
		// nothing
	}

	@Override
	public void onProgress(ImageRequest request, int progress) {
		// nothing
	}

	@Override
	public void onCancel(ImageRequest request) {
		// nothing
	}

	@Override
	public void onError(ImageRequest request, CachedImage data, Throwable error) {
		// Only a ClientApiException caused by an HttpResponseException with status 400, 404, 500
		// or 501 caches an empty entry; enqueue then skips that URL while the entry stays cached.
		// Other errors leave the cache as it was, so the next request tries again.
		if (error instanceof ClientApiException) {
			Throwable throwable;
			if ((throwable = error.getCause()) instanceof HttpResponseException) {
				final HttpResponseException responseError = (HttpResponseException) throwable;
				final String cacheKey = request.cacheKey;
				switch (responseError.getStatusCode()) {
				case HttpStatus.SC_BAD_REQUEST:
				case HttpStatus.SC_NOT_FOUND:
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				case HttpStatus.SC_NOT_IMPLEMENTED:// cache an empty entry so the image is not requested again
					imageCache.put(cacheKey, null, null, null);
					break;
				}
			}
		}
	}

	@Override
	public void onFailure(Object request, Object data, Throwable error) {
		// Any failure reported here is rethrown unchecked, with the error as its cause.
		throw new RuntimeException("HTTP image load request", error);
	}

	@Override
	public ImageResult parseResponse(ImageRequest request, CachedImage data, HttpResult response) {
		if (response == null) {
			response = null;
		}

		final String cacheKey = request.cacheKey;

		final String etag = response.getHeader("ETAG");
		final String expiresHeader = response.getHeader("Expires");

		// Uses the HTTP date layout in the US locale so day and month names parse whatever the
		// device locale. A missing or malformed header leaves expires at 0, which is past, so an
		// entry without an etag is revalidated on every request.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		long expires = 0;
		try {
			Date parse = formatter.parse(expiresHeader);
			expires = parse.getTime();
		} catch (Exception e1) {
			LOG.error("Chould not parse date {}", expiresHeader);
		}

		int statusCode = response.getStatusCode();
		if (statusCode == HttpStatus.SC_OK) {
			BufferedInputStream is = null;
			InputStream rawStream = null;
			Bitmap image = null;
			try {
				// Both streams are closed in finally in every case; an IOException or
				// IllegalStateException while reading returns null, so onComplete delivers
				// nothing.
				rawStream = response.getEntity().getContent();
				is = new BufferedInputStream(rawStream);
				image = BitmapFactoryInstrumentation.decodeStream(is);
			} catch (IllegalStateException e) {
				return null;
			} catch (IOException e) {
				return null;
			} finally {
				AppUtils.closeQuietly(is);
				AppUtils.closeQuietly(rawStream);
			}

			// A body that does not decode to a bitmap is neither cached nor delivered.
			if (image == null) return null;

			// The etag and expiry stored here feed the loader's skip rule and prepare's
			// If-None-Match.
			imageCache.store(cacheKey, image, etag, expires);
			ImageResult resultWrapper = new ImageResult();
			resultWrapper.bitmap = image;
			resultWrapper.etag = etag;
			return resultWrapper;
		}
		else if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
			// On 304 the loader has already delivered the stored bitmap, so null avoids a second
			// callback.
			LOG.trace(request.source + ":" + "Not modified");
			return null;
		}
		// Any other status also yields null, leaving whatever the cache delivered.
		LOG.trace("Unexpected response code, using cached image: " + request.source + ":" + statusCode);
		return null;
	}

	@Override
	public void onComplete(ImageRequest request, CachedImage data, ImageResult result) {
		// Null results (304, other statuses, decode failures) give no callback; a decoded 200
		// calls back with fromCache false.
		if (result != null) {
			final ImageCallback callback = request.callback;
			final Object tag = request.tag;
			callback.onImageLoaded(result.bitmap, request.source, tag, false);
		}
	}

	/**
	 * Scales the request to 80% and returns the first entry, in array order, of VALID_IMAGE_SIZES
	 * that is strictly larger, caching the choice. For example, targetSize 300 gives times 240 and
	 * the first listed size above 240. If no entry is larger, the last entry is returned and
	 * nothing is cached, so the scan repeats; an empty list gives 0.
	 */
	private int toValidSize(int targetSize) {
		final int times = (int)(targetSize * 0.8f);

		Integer validSize = sizeCache.get(times);
		if (validSize == null) {
			validSize = 0;
			for (int i = 0; i < DynamicImageConstants.VALID_IMAGE_SIZES.length; i++) {
				validSize = DynamicImageConstants.VALID_IMAGE_SIZES[i];
				if (validSize > times) {
					sizeCache.put(times, validSize);
					break;
				}
			}
		}

		return validSize;
	}
}
