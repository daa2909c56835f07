/*
 * Orders tasks by assignedDate, earliest first, using the field's own compareTo; a null task on
 * either side compares as equal.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Task;

import java.util.Comparator;

public class TaskAssignDateAsceComparator implements Comparator<Task> {
    @Override
    public int compare(Task lhs, Task rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        return lhs.assignedDate.compareTo(rhs.assignedDate);
    }
}
