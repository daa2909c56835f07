package com.mitenia.clokrtasks.CustomView;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Touch listener for a ListView whose rows reveal action buttons when swiped to the left.
 * The buttons are TextViews added to the swiped row (its root must be a ViewGroup); they slide
 * in over the row's right part while the row's content stays readable at its left. A tap on a
 * button, or a click on it, closes the row and reports the action with the row's position; any
 * other touch on an open list only closes the row. A tap on a row without a swipe is reported
 * through onRowClick. Vertical moves are left to the list.
 */
public abstract class SwipeActionsTouchListener implements View.OnTouchListener {

    protected static final int DELETE_COLOR = Color.parseColor("#E53935");
    protected static final int RESEND_COLOR = Color.parseColor("#607D8B");

    protected final ListView listView;
    protected final Activity activity;
    /**
     * Moves within this many pixels still count as a tap.
     */
    private final int touchSlop;
    /**
     * Every button is 80 dp wide; at a density of 3.0 that is 240 px.
     */
    private final int buttonWidth;

    /**
     * The down point in list coordinates. The dx and dy values in onTouch are measured from it.
     */
    private float downX, downY;
    private int downPosition = AdapterView.INVALID_POSITION;
    private View downRow;
    private boolean swiping, scrolling, touchOnOpenRow;
    /**
     * Index of the button under the down on an open row, or -1 when the down was elsewhere.
     */
    private int downButton = -1;

    private ViewGroup openRow;
    private int openPosition = AdapterView.INVALID_POSITION;
    private LinearLayout buttonsLayout;
    /**
     * The last slide offset, applied again after each layout of the buttons.
     */
    private float buttonsOffset;

    protected SwipeActionsTouchListener(ListView listView, Activity activity) {
        this.listView = listView;
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Adds the buttons for the row at position through addButton, in order from left to right.
     */
    protected abstract void onCreateButtons(int position, View row);

    /**
     * Called after the row was closed, with the action given to addButton.
     */
    protected abstract void onButtonClick(int action, int position, View row);

    /**
     * Called for a tap on a row that was not swiped.
     */
    protected abstract void onRowClick(int position, View row);

    /**
     * Closes any open row and forgets it and the gesture in progress.
     */
    public void ResetAfterSearch() {
        // An open row or a gesture in progress would point at a position that no longer matches
        // the list once the data changes.
        closeOpenRow();
        downRow = null;
        downPosition = AdapterView.INVALID_POSITION;
        swiping = false;
        scrolling = false;
        touchOnOpenRow = false;
        downButton = -1;
    }

    /**
     * Must only be called from onCreateButtons, since buttonsLayout is null outside showButtons.
     */
    protected void addButton(String text, int color, final int action) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are copied first because closeOpenRow clears openPosition and openRow.
                int position = openPosition;
                View row = openRow;
                closeOpenRow();
                onButtonClick(action, position, row);
            }
        });
        buttonsLayout.addView(button, new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On ACTION_DOWN these still hold the previous gesture's values and are not used.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                scrolling = false;
                downButton = -1;
                if (openRow != null) {
                    // The whole gesture belongs to the open row: a button tap or closing it.
                    touchOnOpenRow = true;
                    downButton = buttonAt(downX, downY);
                    // The list never sees this gesture, so it can neither scroll nor click while a
                    // row is open.
                    return true;
                }
                touchOnOpenRow = false;
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                // ListView children hold only the visible rows, so the child index is the adapter
                // position minus the first visible position. Over empty space, no row follows the
                // gesture.
                downRow = downPosition == AdapterView.INVALID_POSITION ? null
                        : listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                // Returning false leaves the down to the list, which may still scroll or click.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (touchOnOpenRow) {
                    return true;
                }
                if (downRow == null || scrolling) {
                    return false;
                }
                if (!swiping) {
                    // A mainly vertical move past the slop is a scroll; the gesture is then left
                    // to the list until the up.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        scrolling = true;
                        return false;
                    }
                    // A swipe starts only on a leftward move past the slop that is more horizontal
                    // than vertical, on a row that can hold the buttons.
                    if (dx >= -touchSlop || Math.abs(dx) <= Math.abs(dy) || !(downRow instanceof ViewGroup)) {
                        return false;
                    }
                    swiping = true;
                    ViewParent parent = listView.getParent();
                    if (parent != null) {
                        // Keeps the list's parents from intercepting the rest of the gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    // The list must not take this gesture for a press or a click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                    showButtons(downPosition, (ViewGroup) downRow);
                }
                // Clamps between minus the buttons' width and 0. With two buttons of 240 px, a dx
                // of -600 gives -480 and a dx of +30 gives 0.
                slideButtons(Math.max(-buttonsLayout.getLayoutParams().width, Math.min(0, dx)));
                return true;

            case MotionEvent.ACTION_UP:
                if (touchOnOpenRow) {
                    touchOnOpenRow = false;
                    if (downButton >= 0 && downButton == buttonAt(event.getX(), event.getY())) {
                        buttonsLayout.getChildAt(downButton).performClick();
                    } else {
                        closeOpenRow();
                    }
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    int width = buttonsLayout.getLayoutParams().width;
                    // A drag past a third of the buttons' width opens the row fully, otherwise it
                    // closes. For a width of 480 that is at least 160 px.
                    if (dx <= -width / 3) {
                        slideButtons(-width);
                    } else {
                        closeOpenRow();
                    }
                    return true;
                }
                // A tap needs a down on a row, no scroll, and moves within the slop on both axes.
                if (downRow != null && !scrolling && Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                    onRowClick(downPosition, downRow);
                }
                downRow = null;
                return false;

            case MotionEvent.ACTION_CANCEL:
                // A cancel closes a half-swiped row. A row that was already open stays open.
                boolean handled = swiping || touchOnOpenRow;
                if (swiping) {
                    closeOpenRow();
                }
                swiping = false;
                touchOnOpenRow = false;
                downRow = null;
                return handled;

            default:
                return false;
        }
    }

    private void showButtons(int position, final ViewGroup row) {
        // Only one row is open at a time.
        closeOpenRow();
        openRow = row;
        openPosition = position;
        buttonsLayout = new LinearLayout(activity);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        onCreateButtons(position, row);
        int width = buttonsLayout.getChildCount() * buttonWidth;
        // The buttons take the row's height at the moment of the swipe.
        int height = row.getHeight();
        row.addView(buttonsLayout, width, height);
        // Negative margins, set on the row's own kind of layout params, keep the buttons from
        // taking space in the row; after each layout they are moved to the row's top.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttonsLayout.getLayoutParams();
        // The cast above needs a row whose layout params extend MarginLayoutParams, as those of
        // LinearLayout, FrameLayout and RelativeLayout do; otherwise it throws ClassCastException.
        params.rightMargin = -width;
        params.bottomMargin = -height;
        // The buttons cover the row's right padding too.
        row.setClipToPadding(false);
        buttonsLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.setTranslationY(-top);
                // The X translation depends on getLeft, which a new layout may change, so it is
                // computed again.
                slideButtons(buttonsOffset);
            }
        });
    }

    /**
     * Slides the buttons in over the row's right part from its right edge, offset pixels far
     * (from 0 to minus their width); the row's content stays in place.
     */
    private void slideButtons(float offset) {
        buttonsOffset = offset;
        if (buttonsLayout != null) {
            // Places the buttons' left edge at row width + offset: a width of 1080, an offset of
            // -240 and a layout left of 1000 give a translation of -160, with the left edge at
            // 840.
            buttonsLayout.setTranslationX(openRow.getWidth() + offset - buttonsLayout.getLeft());
        }
    }

    private void closeOpenRow() {
        if (openRow == null) {
            return;
        }
        // clipToPadding is not restored and stays false on the row.
        openRow.removeView(buttonsLayout);
        openRow = null;
        openPosition = AdapterView.INVALID_POSITION;
        buttonsLayout = null;
    }

    /**
     * Index of the open row's button under the point (in list coordinates), or -1.
     */
    private int buttonAt(float x, float y) {
        // An open row between gestures is always fully slid out, so its buttons fill its rightmost
        // count × buttonWidth pixels.
        if (openRow == null || y < openRow.getTop() || y >= openRow.getBottom()) {
            return -1;
        }
        int left = openRow.getRight() - buttonsLayout.getChildCount() * buttonWidth;
        if (x < left || x >= openRow.getRight()) {
            return -1;
        }
        // With left at 600, buttons 240 px wide and x at 900, this gives index 1.
        return (int) ((x - left) / buttonWidth);
    }
}
