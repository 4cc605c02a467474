package ch.ic21.kedo.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager that can sit in a list row: with wrap_content it takes the height of its tallest
 * page. It keeps a StepPagerStrip in step with the shown page.
 */
public class ContentAwareViewPager extends ViewPager {

    private StepPagerStrip decor;

    public ContentAwareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (decor != null) {
                    decor.setCurrentPage(position);
                }
            }
        });
    }

    /**
     * The strip that shows the page count and the current page.
     */
    public void setDecor(StepPagerStrip decor) {
        this.decor = decor;
        decor.setPageCount(getAdapter() != null ? getAdapter().getCount() : 0);
        decor.setCurrentPage(getCurrentItem());
    }

    /**
     * Opens the pager at this page, when the adapter has it.
     */
    public void setDefaultPosition(int position) {
        if (getAdapter() != null && position >= 0 && position < getAdapter().getCount()) {
            setCurrentItem(position, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
