/*
 * Orders activity tasks alphabetically by activityName, ignoring case.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.ActivityTask;

import java.util.Comparator;

public class ActivityListComparator implements Comparator<ActivityTask> {
    @Override
    public int compare(ActivityTask lhs, ActivityTask rhs) {
        // A null task on either side compares as equal instead of throwing.
        if (lhs == null || rhs == null) {
            return 0;
        }
        return lhs.activityName.toLowerCase().compareTo(rhs.activityName.toLowerCase());
    }
}
