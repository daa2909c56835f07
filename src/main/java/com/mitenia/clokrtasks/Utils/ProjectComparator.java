package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.Project;

import java.util.Comparator;

public class ProjectComparator implements Comparator<Project> {
    @Override
    public int compare(Project lhs, Project rhs) {
        // A null project counts as equal to anything.
        if (lhs == null || rhs == null) {
            return 0;
        }
        // Projects with no name sort after named ones; named ones sort by name ignoring case.
        if (lhs.projectName == null && rhs.projectName == null) {
            return 0;
        } else if (lhs.projectName == null && rhs.projectName != null) {
            return 1;
        } else if (lhs.projectName != null && rhs.projectName == null) {
            return -1;
        } else {
            return lhs.projectName.toLowerCase().compareTo(rhs.projectName.toLowerCase());
        }
    }
}
