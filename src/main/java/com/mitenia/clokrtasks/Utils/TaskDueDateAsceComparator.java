/*
 * Sorts tasks by taskCutoffDate, earliest first, with tasks that have no cutoff date placed after
 * all dated ones; null tasks compare as equal.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Task;

import java.util.Comparator;

public class TaskDueDateAsceComparator implements Comparator<Task> {
    @Override
    public int compare(Task lhs, Task rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        if (lhs.taskCutoffDate == null && rhs.taskCutoffDate == null) {
            return 0;
        } else if (lhs.taskCutoffDate == null && rhs.taskCutoffDate != null) {
            // For example, (undated, dated) returns 1, so the undated task moves after the dated
            // one.
            return 1;
        } else if (lhs.taskCutoffDate != null && rhs.taskCutoffDate == null) {
            return -1;
        } else {
            return lhs.taskCutoffDate.compareTo(rhs.taskCutoffDate);
        }
    }
}
