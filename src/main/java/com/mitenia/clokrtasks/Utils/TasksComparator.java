/*
 * Moves tasks whose taskPriority is "C", in any case, ahead of all others and treats every other
 * pair as equal. Because equalsIgnoreCase is called on the literal, a null taskPriority simply
 * counts as not "C".
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Task;

import java.util.Comparator;

public class TasksComparator implements Comparator<Task> {
    @Override
    public int compare(Task lhs, Task rhs) {
        if (lhs != null && rhs != null) {

            if ("C".equalsIgnoreCase(lhs.taskPriority) && !"C".equalsIgnoreCase(rhs.taskPriority)) {
                return -1;
            } else if (!"C".equalsIgnoreCase(lhs.taskPriority) && "C".equalsIgnoreCase(rhs.taskPriority)) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }
}
