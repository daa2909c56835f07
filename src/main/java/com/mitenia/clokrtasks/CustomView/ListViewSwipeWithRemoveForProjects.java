package com.mitenia.clokrtasks.CustomView;

import android.app.Activity;
import android.widget.ListView;

/**
 * Swipe listener for the projects list: a swiped row shows "Delete", which calls
 * HalfSwipeListView. A tap on a row calls OnClickListView. It works as ListViewSwipeWithRemove.
 */
public class ListViewSwipeWithRemoveForProjects extends ListViewSwipeWithRemove {

    /**
     * Declares no methods, so any implementation is also a ListViewSwipeWithRemove.TouchCallbacks.
     */
    public interface TouchCallbacks extends ListViewSwipeWithRemove.TouchCallbacks {
    }

    public ListViewSwipeWithRemoveForProjects(ListView listView, TouchCallbacks touchCallbacks, Activity activity, String from) {
        super(listView, touchCallbacks, activity, from);
    }
}
