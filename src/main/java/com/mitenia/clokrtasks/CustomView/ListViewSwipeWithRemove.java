/*
 * Turns the generic swipe-action list listener into a one-button row. Each swiped row gets a
 * single Delete button, whose tap reports the row's position through HalfSwipeListView. A plain
 * tap on a row goes to OnClickListView with the row's view. No other TouchCallbacks method is
 * called here.
 */
package com.mitenia.clokrtasks.CustomView;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

/**
 * Swipe listener for the activities list: a swiped row shows "Delete", which calls
 * HalfSwipeListView.
 */
public class ListViewSwipeWithRemove extends SwipeActionsTouchListener {

    private final TouchCallbacks touchCallbacks;

    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        void LoadDataForScroll(int lastItem);

        void OnClickListView(int position, View v);

        void OnLongClickListView(int position, View v);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public ListViewSwipeWithRemove(ListView listView, TouchCallbacks touchCallbacks, Activity activity, String from) {
        super(listView, activity);
        this.touchCallbacks = touchCallbacks;
    }

    @Override
    protected void onCreateButtons(int position, View row) {
        // The action value 0 has no effect, because onButtonClick calls the same callback for any
        // action.
        addButton("Delete", DELETE_COLOR, 0);
    }

    @Override
    protected void onButtonClick(int action, int position, View row) {
        // By this point the row has already been closed by the base listener.
        touchCallbacks.HalfSwipeListView(position);
    }

    @Override
    protected void onRowClick(int position, View row) {
        touchCallbacks.OnClickListView(position, row);
    }
}
