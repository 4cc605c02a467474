package ch.ic21.kedo.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

/**
 * Sets a bitmap on an ImageView; below API 14 it is wrapped in an unfiltered drawable.
 */
public abstract class ImageViewUtils {

    public static void setBitmap(ImageView target, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < 14) {
            BitmapDrawable drawable = new BitmapDrawable(target.getContext().getResources(), bitmap);
            drawable.setFilterBitmap(false);
            target.setImageDrawable(drawable);

        } else {
            target.setImageBitmap(bitmap);
        }
    }
}
