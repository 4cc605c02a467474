/*
 * A ListView that sizes itself to its content when its parent does not fix its height, for example
 * inside a ScrollView. While lists of more than 999 items are flinging, it also nudges its scroll
 * position by one pixel. onMeasure adds up the heights of at most the first 999 adapter views.
 * onScrollStateChanged records the state that onScroll and onTouch check: during a fling, each
 * scroll callback scrolls up one pixel and each touch scrolls down one.
 */
package ch.ic21.kedo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView which works with Nested ScrollViews for big list (>999 elements)
 */
public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    /**
     * Starts just below SCROLL_STATE_IDLE, so it matches no real state until the first callback
     * arrives.
     */
    private int scrollState = SCROLL_STATE_IDLE - 1;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
        this.setOnTouchListener(this);
    }
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter list = getAdapter();
        if (list != null && list.getCount() > 999 && scrollState == SCROLL_STATE_FLING) {
            scrollBy(0, -1);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSpec;

        // The super call supplies the measured width used at the end and, in EXACTLY mode, the
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec); 
        // Use the entire provided height, when it's size is required, 
        // for example inside a ScrollView
        int useHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        // AT_MOST and UNSPECIFIED both measure the content; an exact height is kept as the
        // superclass measured it.
        if (mode != MeasureSpec.EXACTLY) {
            ListAdapter listAdapter = getAdapter();
            if (listAdapter == null || listAdapter.isEmpty()) {
                heightSpec = 0;
            }
            else {
                
                // Only the first 999 items are measured.
                int totalItemsHeight = 0;
                int totalItems = listAdapter.getCount(); 
                for (int index = 0; index < totalItems && index < 999; index++) {
                    
                    // Passing a null convertView builds a fresh view for every item on every
                    // measure pass.
                    View item = listAdapter.getView(index, null, this);
                    if (item instanceof ViewGroup) {
                        // Wrap-content list params make a ViewGroup item report its natural
                        // height.
                        ViewGroup.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        item.setLayoutParams(params);
                    }
                    
                    item.measure(widthMeasureSpec, heightMeasureSpec);
                    totalItemsHeight += item.getMeasuredHeight();
                }

                // One divider is added per measured item. For example, three 40px items with a 2px
                // divider give 120 + 3 * 2 = 126.
                heightSpec = totalItemsHeight + (getDividerHeight() * Math.min(totalItems, 999));

                // Only AT_MOST caps the result; under UNSPECIFIED the height may exceed the size
                // offered.
                if (mode == MeasureSpec.AT_MOST && heightSpec > useHeight) {
                    heightSpec = useHeight;
                }
            }
        } else {
            heightSpec = getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), heightSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ListAdapter list = getAdapter();
        if (list != null && list.getCount() > 999 && scrollState == SCROLL_STATE_FLING) {
            scrollBy(0, 1);
        }
        // Returning false lets normal touch handling and scrolling go on.
        return false;
    }
}
