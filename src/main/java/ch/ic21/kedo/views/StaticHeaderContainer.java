package ch.ic21.kedo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.ic21.kedo.R;

/**
 * Holds a list (first child) and a copy of the list's filter header row (second child) on top of
 * it. The copy is shown while the list's own header row has scrolled out at the top, so the filter
 * text and its clear button stay in reach.
 */
public class StaticHeaderContainer extends FrameLayout implements AbsListView.OnScrollListener {

    private ListView list;
    private View headerCopy;
    private TextView filterText;
    private View clearButton;
    private boolean filterCopyAlwaysOn;
    /**
     * List position of the filter header row, found when it is first seen on screen.
     */
    private int headerPosition = -1;

    public StaticHeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViews() {
        list = (ListView) getChildAt(0);
        headerCopy = getChildAt(1);
        filterText = (TextView) headerCopy.findViewById(R.id.textFilters);
        clearButton = headerCopy.findViewById(R.id.buttonClearFilter);
        list.setOnScrollListener(this);
        updateHeaderCopy();
    }

    public View getClearButton() {
        return clearButton;
    }

    public void setFilterCopyAlwaysOn(boolean alwaysOn) {
        this.filterCopyAlwaysOn = alwaysOn;
        updateHeaderCopy();
    }

    public void setFilteredText(String text) {
        filterText.setText(text);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).findViewById(R.id.buttonClearFilter) != null) {
                headerPosition = firstVisibleItem + i;
            }
        }
        updateHeaderCopy();
    }

    private void updateHeaderCopy() {
        boolean show = filterCopyAlwaysOn;
        if (!show && headerPosition >= 0 && list.getChildCount() > 0) {
            int first = list.getFirstVisiblePosition();
            show = first > headerPosition || (first == headerPosition && list.getChildAt(0).getTop() < 0);
        }
        headerCopy.setVisibility(show ? VISIBLE : GONE);
    }
}
