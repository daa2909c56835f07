/*
 * Plain holder for one employee's email, designation and name.
 */
package com.mitenia.clokrtasks.Model;

public class Team {

    public String employeeEmail;
    public String employeeDesignation;
    public String employeeName;
}
