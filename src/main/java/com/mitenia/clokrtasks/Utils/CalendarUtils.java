/*
 * Static month and year tables are filled once, when the class loads: month indexes 0 to 11 with
 * their English names, and year strings for 1992 to 2200. getCalendarItems expands these on first
 * use into one CalendarModel for each month of each year, ordered year by year, and then caches
 * the list.
 */
package com.mitenia.clokrtasks.Utils;

import com.mitenia.clokrtasks.Model.CalendarModel;

import java.util.ArrayList;
import java.util.List;

public class CalendarUtils {
    public static String [] monthArray = null;
    public static List<Integer> monthList=new ArrayList<>();
    public static List<String> yearList=new ArrayList<>();
    public static List<CalendarModel> calendarModelList;
    static {
        monthArray = new String[] { "January", "February",
                "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December" };
        for (int k = 0; k < 12; k++) {
            monthList.add(k);
        }
        // The upper bound is exclusive, so the years run from 1992 to 2200 inclusive, which is 209
        // entries.
        for (int i = 1992; i < 2201; i++) {
            yearList.add(i+"");
        }
    }

    /**
     * The first call builds 209 × 12 = 2508 items in year-then-month order. For example, item 13
     * is (month 1, "1993"). Later calls return the same cached list object.
     */
    public static List<CalendarModel> getCalendarItems(){
        if(calendarModelList==null) {
            calendarModelList=new ArrayList<>();
            for (String year : yearList) {
                for (Integer month : monthList) {
                    calendarModelList.add(new CalendarModel(month, year));
                }
            }
        }
        return calendarModelList;
    }

    /**
     * month is a zero-based index, as in monthList, so 0 gives January and 11 gives December; any
     * value outside 0..11 throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int month){
        return monthArray[month];
    }
}
