/*
 * Moves tasks whose taskStatus is "C", in any case, ahead of all others. Every other pair, and any
 * pair with a null task, compares as equal, so a stable sort keeps the rest in their existing
 * order.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Task;

import java.util.Comparator;

public class TaskPriorityComparator implements Comparator<Task> {
    @Override
    public int compare(Task lhs, Task rhs) {
        if (lhs != null && rhs != null) {

            if (lhs.taskStatus.equalsIgnoreCase("C") && !rhs.taskStatus.equalsIgnoreCase("C")) {
                return -1;
            } else if (!lhs.taskStatus.equalsIgnoreCase("C") && rhs.taskStatus.equalsIgnoreCase("C")) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }
}
