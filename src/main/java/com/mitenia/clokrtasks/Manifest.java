/*
 * Holds the names of two custom permissions as string constants for use from code.
 */
package com.mitenia.clokrtasks;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.mitenia.clokrtasks.application.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.mitenia.clokrtasks.permission.MAPS_RECEIVE";
    }
}
