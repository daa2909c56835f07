/*
 * Activity record that is both stored by ORMLite and read or written as JSON by Jackson, with null
 * fields left out of serialized output. Only activityId, organizationId, name, description and
 * delInd become columns; the remaining fields live only in memory.
 */
package com.mitenia.clokrtasks.Model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class ActivityTask implements Serializable{
    @JsonProperty("activityId")
    @DatabaseField(id=true)
    public int activityId;
    @JsonProperty("organizationId")
    @DatabaseField
    public String organizationId;
    @JsonProperty("activityName")
    @DatabaseField
    public String activityName;
    @JsonProperty("activityDescription")
    @DatabaseField
    public String activityDescription;

    @DatabaseField
    public int delInd;

    public Status status;

    public int seqNo;
    //flag to check if activity is already added to project.
    public boolean isActivityRelatedToProject;
    public String changeType;

    @Override
    public String toString() {

        // When a status is present, its text follows the description's closing quote with no
        // separator.
        if (status!=null)
            return "Activity{" +
                    "activityId=" + activityId +
                    ", activityName='" + activityName + '\'' +
                    ", organizationId='" + organizationId + '\'' +
                    ", activityDescription='" + activityDescription + '\'' + status.toString() + '\''
                    +
                    '}';
        else return
                "Activity{" +
                        "activityId=" + activityId +
                        ", activityName='" + activityName + '\'' +
                        ", organizationId='" + organizationId + '\'' +
                        ", activityDescription='" + activityDescription + '\'' +
                        '}';
    }

    /**
     * Copies only activityId, organizationId, name and description. delInd, status, seqNo, the
     * project flag and changeType stay at their defaults of 0, null and false.
     */
    public ActivityTask getCopy(){
        ActivityTask activityTask = new ActivityTask();
        activityTask.activityId = this.activityId ;
        activityTask.organizationId = this.organizationId ;
        activityTask.activityName = this.activityName ;
        activityTask.activityDescription = this.activityDescription ;

        return activityTask;


    }
}
