package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Task;

import java.util.Comparator;

public class TasksComparator implements Comparator<Task> {
    @Override
    public int compare(Task lhs, Task rhs) {
        if (lhs != null && rhs != null) {

            if (lhs.taskPriority.equalsIgnoreCase("C") && !rhs.taskPriority.equalsIgnoreCase("C")) {
                return -1;
            } else if (!lhs.taskPriority.equalsIgnoreCase("C") && rhs.taskPriority.equalsIgnoreCase("C")) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }
}
