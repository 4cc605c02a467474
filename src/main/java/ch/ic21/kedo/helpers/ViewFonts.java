/*
 * Loads two typefaces from the app's assets on first use and keeps them in static fields for
 * reuse. applyFont walks a single view or a whole view subtree and gives every TextView the Roboto
 * Light face, keeping each view's existing style such as bold or italic.
 */
package ch.ic21.kedo.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class applies the app fonts to all TextViews in a given view hierarchy.
 */
public class ViewFonts {

    private static Typeface robotoLight = null;
    private static Typeface barcode = null;

    private static Typeface getRobotoLight(Context context) {
        if (robotoLight == null) {
            // Created on the first call and reused afterwards, so the context of later calls is
            // not used for loading.
            robotoLight = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Light.ttf");
        }
        return robotoLight;
    }

    public static Typeface getBarcodeFont(Context context) {
        if (barcode == null) {
            barcode = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "ean13.ttf");
        }
        return barcode;
    }

    /**
     * Collects recursively all views in the particular view hierarcy
     */
    public static List<View> collectViews(ViewGroup viewGroup) {
        // Pre-order depth-first: each child is added before its descendants, and the group passed
        // in is not itself included.
        List<View> result = new ArrayList<View>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            result.add(view);
            if (view instanceof ViewGroup) {
                result.addAll(collectViews((ViewGroup) view));
            }
        }
        return result;
    }

    /**
     * Applies the given font to all {@link TextView}s in the particular view hierarchy.
     */
    private static void applyToTextViews(ViewGroup viewTree, Typeface typeface) {
        // The full descendant list is built first, then filtered to TextViews.
        for (View view : collectViews(viewTree)) {
            if (view instanceof TextView) {
                applyToTextView((TextView) view, typeface);
            }
        }
    }


    /**
     * Select and assign appropriate font to the given view.
     */
    public static void applyFont(View view) {
        if (view == null) return;

        Typeface typeface = getRobotoLight(view.getContext());
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        if(metrics.densityDpi <= 240) {
        }
        // For a ViewGroup, only its descendants are styled; a standalone TextView is styled
        // directly, and other views are left alone.
        if (view instanceof ViewGroup) {
            applyToTextViews((ViewGroup) view, typeface);
        } else if (view instanceof TextView) {
            applyToTextView(view, typeface);
        }
    }

    private static void applyToTextView(View view, Typeface typeface) {
        Typeface currentTypeface = ((TextView) view).getTypeface();
        // A style of 0 is Typeface.NORMAL, used when the view has no typeface yet; otherwise the
        // current style, e.g. bold, is kept.
        int style = currentTypeface != null ? currentTypeface.getStyle() : 0;
        ((TextView) view).setTypeface(typeface, style);
    }

}
