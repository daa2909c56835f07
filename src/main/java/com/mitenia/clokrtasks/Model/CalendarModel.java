package com.mitenia.clokrtasks.Model;

/**
 * One month of a year in the calendar list: month 0 to 11 and the year as text.
 */
public class CalendarModel {
    /**
     * Zero-based: 0 is January and 11 is December.
     */
    public int month;

    public String year;

    public CalendarModel(int month, String year) {
        this.month = month;
        this.year = year;
    }
}
