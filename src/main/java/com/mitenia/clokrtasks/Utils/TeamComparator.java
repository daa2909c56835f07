/*
 * Sorts users who have a userId ahead of those who don't, and then by first name ignoring case,
 * with users who have no first name after the named ones. For example, ("Ann", null) gives -1, and
 * ("bob", "Al") compares "bob" with "al" and gives a positive result.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.User;

import java.util.Comparator;

public class TeamComparator implements Comparator<User> {
    @Override
    public int compare(User lhs, User rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        // Two users without ids are equal whatever their names are.
        if (lhs.userId == null && rhs.userId == null) {
            return 0;
        } else if (lhs.userId == null && rhs.userId != null) {
            return 1;
        } else if (lhs.userId != null && rhs.userId == null) {
            return -1;
        } else if (lhs.userFirstName == null || rhs.userFirstName == null) {
            // Members who have not given a first name yet sort after the named ones.
            return lhs.userFirstName == null ? (rhs.userFirstName == null ? 0 : 1) : -1;
        } else {
            return lhs.userFirstName.toLowerCase().compareTo(rhs.userFirstName.toLowerCase());
        }
    }
}
