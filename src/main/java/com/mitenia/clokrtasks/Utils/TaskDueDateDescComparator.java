/*
 * Sorts tasks by taskCutoffDate, latest first, by swapping the operands only in the final
 * comparison. Tasks without a cutoff date still go last, because the null branches are the same as
 * in the ascending comparator.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Task;

import java.util.Comparator;

public class TaskDueDateDescComparator implements Comparator<Task> {
    @Override
    public int compare(Task lhs, Task rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        if (lhs.taskCutoffDate == null && rhs.taskCutoffDate == null) {
            return 0;
        } else if (lhs.taskCutoffDate == null && rhs.taskCutoffDate != null) {
            return 1;
        } else if (lhs.taskCutoffDate != null && rhs.taskCutoffDate == null) {
            return -1;
        } else {
            // Operands are reversed here only, so between two dated tasks the later date sorts
            // first.
            return rhs.taskCutoffDate.compareTo(lhs.taskCutoffDate);
        }
    }
}
