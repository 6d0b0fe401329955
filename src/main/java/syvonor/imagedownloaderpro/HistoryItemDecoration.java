/*
 * Works in two steps: getItemOffsets reserves a gap below each item, and onDraw paints that gap
 * with the divider colour across the parent's padded width.
 */
package syvonor.imagedownloaderpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-pixel divider below every row but the last.
 */
public class HistoryItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public HistoryItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the one-pixel bottom offset, so the last row
        // keeps an empty gap.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Stopping one short of getChildCount skips the last attached child; with zero or one
        // child nothing is drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The rectangle covers the single pixel row from the child's bottom edge down, the
            // same row the offset reserved.
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
        }
    }
}
