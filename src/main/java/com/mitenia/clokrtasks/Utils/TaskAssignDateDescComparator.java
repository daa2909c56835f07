/*
 * Same as the ascending comparator but with the operands swapped, so later assigned dates come
 * first; null tasks compare as equal.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Task;

import java.util.Comparator;

public class TaskAssignDateDescComparator implements Comparator<Task> {
    @Override
    public int compare(Task lhs, Task rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return rhs.assignedDate.compareTo(lhs.assignedDate);
    }
}
