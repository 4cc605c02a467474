package ch.ic21.kedo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.R;
import ch.ic21.kedo.api.client.ImageLoader;

import java.util.List;

/**
 * Shows images full screen, one page each: extra "imageIds" (the image keys) and "imageType"
 * (an ImageLoader.ImageType name).
 */
public class ImageViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);

        final List<String> imageIds = getIntent().getStringArrayListExtra("imageIds");
        final ImageLoader.ImageType imageType = ImageLoader.ImageType.valueOf(getIntent().getStringExtra("imageType"));
        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        ViewPager pager = (ViewPager) findViewById(R.id.imagePager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageIds.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageViewerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView);
                String imageId = imageIds.get(position);
                KedoApplication.getInstance().getImageLoader().loadIntoView(imageType, metrics.widthPixels,
                        metrics.heightPixels, TypedValue.COMPLEX_UNIT_PX, imageId, imageId, imageView, true);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
