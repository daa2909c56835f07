package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's GridLayoutManager (not served by Maven Central): it places the item views row
 * by row in spanCount equal columns, each item inset by its decoration offsets, a row as tall as its tallest item.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;
    private final Rect insets = new Rect();

    public GridLayoutManager(Context context, int spanCount) {
        // No check here on spanCount. The library throws IllegalArgumentException below 1; here 0
        // fails only later, dividing by zero.
        this.spanCount = spanCount;
    }

    @Override
    int measureItems(RecyclerView parent, int width) {
        // Leftover pixels stay unused at the right; the library spreads them over the columns.
        int columnWidth = width / spanCount;
        int total = 0;
        int rowHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getItemDecorInsets(child, insets);
            int childWidth = Math.max(0, columnWidth - insets.left - insets.right);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int heightSpec = lp != null && lp.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), heightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + insets.top + insets.bottom);
            if (i % spanCount == spanCount - 1 || i == parent.getChildCount() - 1) {
                total += rowHeight;
                rowHeight = 0;
            }
        }
        return total;
    }

    @Override
    void layoutItems(RecyclerView parent, int width) {
        int columnWidth = width / spanCount;
        int rowTop = parent.getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getItemDecorInsets(child, insets);
            int left = parent.getPaddingLeft() + (i % spanCount) * columnWidth + insets.left;
            int top = rowTop + insets.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + insets.top + insets.bottom);
            if (i % spanCount == spanCount - 1) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
