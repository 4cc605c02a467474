package ch.ic21.kedo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per pager step; the current step is drawn full, the others faded.
 */
public class StepPagerStrip extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;

    public StepPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff808080);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float radius = getHeight() / 2f;
        float step = radius * 3;
        float start = (getWidth() - step * (pageCount - 1)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setAlpha(i == currentPage ? 255 : 80);
            canvas.drawCircle(start + i * step, radius, radius, paint);
        }
    }
}
