/*
 * ORMLite join rows that pair one Project with one ActivityTask, each row with its own generated
 * id. ORMLite stores each foreign object as its id in the named column.
 */
package com.mitenia.clokrtasks.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ProjectActivity {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "projectId", foreign = true)
    private Project project;

    @DatabaseField(columnName = "activityId", foreign = true)
    private ActivityTask activityTask;

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public ActivityTask getActivityTask() {
        return activityTask;
    }

    public void setActivityTask(ActivityTask activityTask) {
        this.activityTask = activityTask;
    }

    /**
     * ORMLite builds rows it reads back through this no-argument constructor.
     */
    public ProjectActivity() {

    }

    public ProjectActivity(Project projectItem, ActivityTask activityTaskItem) {
        this.project = projectItem;
        this.activityTask = activityTaskItem;

    }

}
