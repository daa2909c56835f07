/*
 * Task row stored by ORMLite and keyed by a taskId that the caller supplies. Activity, project and
 * user are foreign fields with auto refresh, so ORMLite loads those objects from their own tables
 * when it reads a task. Their ids and names are also kept as plain string columns. Dates, priority
 * and location values are all stored as strings.
 */
package com.mitenia.clokrtasks.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class Task implements Serializable
{
    @DatabaseField(id = true)
    public String taskId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public ActivityTask activity;
    @DatabaseField
    public String activityId;
    @DatabaseField
    public String activityName;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Project project;
    @DatabaseField
    public String projectId;
    @DatabaseField
    public String projectName;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public User user;
    @DatabaseField
    public String userId;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String taskStatus;
    @DatabaseField
    public String taskCutoffDate;
    @DatabaseField
    public String taskCompleteDate;
    @DatabaseField
    public String taskPriority;
    @DatabaseField
    public String taskComplexity;
    @DatabaseField
    public String taskNotification;
    @DatabaseField
    public String taskDay;
    @DatabaseField
    public String assignedDate;
    @DatabaseField
    public String taskBillable;
    @DatabaseField
    public String taskDescription;
    @DatabaseField
    public String taskArea;
    @DatabaseField
    public String taskCity;
    @DatabaseField
    public String taskLongitude;
    @DatabaseField
    public String taskLatitude;
    @DatabaseField
    public String taskSatisfaction;
    @DatabaseField
    public String taskAverageRating;
    @DatabaseField
    public String rejectReason;
    /**
     * From here the lists, imageCount and status are not columns and exist only in memory.
     */
    public String imageCount;
    public List<TaskImage> images;
    public List<ActionType> actiontypes;
    public List<ActionType> actions;
    public List<Rating> ratings;
    public Status status;
    @DatabaseField
    public String seqNo;
    @DatabaseField
    public String createdAt;
    /**
     * Unlike the same field in ActivityTask and Project, this one is not a column.
     */
    public int delInd;

}
