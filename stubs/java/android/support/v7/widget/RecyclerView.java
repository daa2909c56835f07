package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView (not served by Maven Central): it creates and binds one view
 * holder per adapter item and lets its layout manager place all of them, with the decorations' offsets; its height
 * is that of all its items, so it sits in a scrolling parent. No scrolling or recycling of its own.
 */
public class RecyclerView extends ViewGroup {

    private final List<ItemDecoration> itemDecorations = new ArrayList<ItemDecoration>();
    private final State state = new State();
    private final Rect decorRect = new Rect();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private boolean hasFixedSize;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attachedView = null;
        }
        this.adapter = adapter;
        // A null adapter throws here; the support library accepts null and clears its items.
        adapter.attachedView = this;
        rebuildItems();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        itemDecorations.add(decoration);
        requestLayout();
    }

    /** Only a hint for the real widget's change handling; kept for callers, it changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    private void rebuildItems() {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            addView(adapter.createAndBind(this, position));
        }
        requestLayout();
        invalidate();
    }

    /** Sums the offsets of every decoration for one item view into out. */
    void getItemDecorInsets(View child, Rect out) {
        out.setEmpty();
        for (ItemDecoration decoration : itemDecorations) {
            decorRect.setEmpty();
            decoration.getItemOffsets(decorRect, child, this, state);
            out.left += decorRect.left;
            out.top += decorRect.top;
            out.right += decorRect.right;
            out.bottom += decorRect.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int contentHeight = 0;
        if (layoutManager != null) {
            contentHeight = layoutManager.measureItems(this, width - getPaddingLeft() - getPaddingRight());
        }
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            layoutManager.layoutItems(this, r - l - getPaddingLeft() - getPaddingRight());
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView attachedView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Every item is redrawn: the attached view creates and binds its holders again. */
        public final void notifyDataSetChanged() {
            if (attachedView != null) {
                attachedView.rebuildItems();
            }
        }

        View createAndBind(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, 0);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    /** Places the item views; the RecyclerView hands it the width inside its padding. */
    public abstract static class LayoutManager {
        /** Measures every item view and answers the height all of them need. */
        abstract int measureItems(RecyclerView parent, int width);

        /** Lays out every item view, measured before by measureItems. */
        abstract void layoutItems(RecyclerView parent, int width);
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Passed to the decorations, as in the real widget; it holds nothing here. */
    public static class State {
    }
}
