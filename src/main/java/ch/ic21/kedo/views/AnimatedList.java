package ch.ic21.kedo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * A ListView that animates a change of its rows: snapshotChildren() records where each row
 * (by item id) is before the adapter changes; at the next layout the rows that stayed slide from
 * their old place to the new one, and new rows fade in.
 */
public class AnimatedList extends ListView {

    private static final long DURATION = 250;

    private final LongSparseArray<Integer> oldTops = new LongSparseArray<>();

    public AnimatedList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void snapshotChildren() {
        oldTops.clear();
        if (getAdapter() == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            oldTops.put(getAdapter().getItemId(first + i), getChildAt(i).getTop());
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                animateChildren();
                return true;
            }
        });
    }

    private void animateChildren() {
        if (getAdapter() == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer oldTop = oldTops.get(getAdapter().getItemId(first + i));
            Animation animation;
            if (oldTop == null) {
                animation = new AlphaAnimation(0f, 1f);
            } else if (oldTop != child.getTop()) {
                animation = new TranslateAnimation(0, 0, oldTop - child.getTop(), 0);
            } else {
                continue;
            }
            animation.setDuration(DURATION);
            child.startAnimation(animation);
        }
        oldTops.clear();
    }
}
