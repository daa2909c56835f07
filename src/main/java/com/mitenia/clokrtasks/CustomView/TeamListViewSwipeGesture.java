/*
 * Gives each swiped row of the team list one or two action buttons and routes their taps. For each
 * row, showResendView decides whether Resend is added. Delete always follows, so it is the
 * rightmost button. onButtonClick sends Delete to FullSwipeListView and Resend to
 * HalfSwipeListView, and a plain tap goes to OnClickListView.
 */
package com.mitenia.clokrtasks.CustomView;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

/**
 * Swipe listener for the team list: a swiped row shows "Delete", which calls FullSwipeListView,
 * and, where showResendView is true, "Resend", which calls HalfSwipeListView.
 */
public class TeamListViewSwipeGesture extends SwipeActionsTouchListener {

    /**
     * Action codes passed to addButton and returned to onButtonClick to tell the buttons apart.
     */
    private static final int DELETE = 0;
    private static final int RESEND = 1;

    private final TouchCallbacks touchCallbacks;

    public interface TouchCallbacks {
        void FullSwipeListView(int position, View v);

        void HalfSwipeListView(int position, View v);

        void OnClickListView(int position, View v);

        void LoadDataForScroll(int lastItem);

        void OnLongClickListView(int position, View v);

        void onDismiss(ListView listView, int[] reverseSortedPositions);

        boolean showResendView(int index);
    }

    public TeamListViewSwipeGesture(ListView listView, TouchCallbacks touchCallbacks, Activity activity, String from) {
        super(listView, activity);
        this.touchCallbacks = touchCallbacks;
    }

    @Override
    protected void onCreateButtons(int position, View row) {
        // Asked again each time a row opens, since buttons are built anew per swipe; Resend is
        // added first, so it sits left of Delete.
        if (touchCallbacks.showResendView(position)) {
            addButton("Resend", RESEND_COLOR, RESEND);
        }
        addButton("Delete", DELETE_COLOR, DELETE);
    }

    @Override
    protected void onButtonClick(int action, int position, View row) {
        // Any action other than DELETE, which here can only be RESEND, goes to HalfSwipeListView.
        if (action == DELETE) {
            touchCallbacks.FullSwipeListView(position, row);
        } else {
            touchCallbacks.HalfSwipeListView(position, row);
        }
    }

    @Override
    protected void onRowClick(int position, View row) {
        touchCallbacks.OnClickListView(position, row);
    }
}
