/*
 * Ranks tasks by status code in a fixed order, ignoring case: R, then C, AS, CO and A, and then
 * every other status. Tasks that share a code, or that both have unlisted codes, compare as equal.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Task;

import java.util.Comparator;

public class TaskComparator implements Comparator<Task> {

    @Override
    public int compare(Task lhs, Task rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        } else if (lhs.taskStatus.equalsIgnoreCase("R") && !rhs.taskStatus.equalsIgnoreCase("R")) {
            return -1;
        } else if (!lhs.taskStatus.equalsIgnoreCase("R") && rhs.taskStatus.equalsIgnoreCase("R")) {
            return 1;
        } else if (lhs.taskStatus.equalsIgnoreCase("C") && !rhs.taskStatus.equalsIgnoreCase("C")) {
            return -1;
        } else if (!lhs.taskStatus.equalsIgnoreCase("C") && rhs.taskStatus.equalsIgnoreCase("C")) {
            return 1;
        } else if (lhs.taskStatus.equalsIgnoreCase("AS") && !rhs.taskStatus.equalsIgnoreCase("AS")) {
            return -1;
        } else if (!lhs.taskStatus.equalsIgnoreCase("AS") && rhs.taskStatus.equalsIgnoreCase("AS")) {
            return 1;
        } else if (lhs.taskStatus.equalsIgnoreCase("CO") && !rhs.taskStatus.equalsIgnoreCase("CO")) {
            return -1;
        } else if (!lhs.taskStatus.equalsIgnoreCase("CO") && rhs.taskStatus.equalsIgnoreCase("CO")) {
            return 1;
        } else if (lhs.taskStatus.equalsIgnoreCase("A") && !rhs.taskStatus.equalsIgnoreCase("A")) {
            return -1;
        } else if (!lhs.taskStatus.equalsIgnoreCase("A") && rhs.taskStatus.equalsIgnoreCase("A")) {
            return 1;
        } else {
            // Returning 0 keeps these tasks in their existing relative order under a stable sort
            // such as Collections.sort.
            return 0;
        }
    }

}
