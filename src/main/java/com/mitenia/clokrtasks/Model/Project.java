/*
 * Project record stored by ORMLite under projectId and exchanged as JSON, with null fields
 * omitted. Its activities and users map to the JSON keys "activities" and "users" but are not
 * table columns, as are the counts, flags, seqNo and status. delInd is stored as a column. getCopy
 * builds new lists for the team and activities, so editing the copy's lists leaves the original's
 * lists alone.
 */
package com.mitenia.clokrtasks.Model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class Project implements Serializable
{
    @JsonProperty("projectId")
    @DatabaseField(id = true)
    public int projectId;
    @JsonProperty("projectName")
    @DatabaseField
    public String projectName;
    @JsonProperty("organizationId")
    @DatabaseField
    public String organizationId;

    @JsonProperty("activities")
    public List<ActivityTask> activitiesList;

    @JsonProperty("users")
    public List<User> team;

    /**
     * Kept apart from team: it has no JSON mapping and getCopy does not copy it.
     */
    public List<User> usersList;
    public String activitiesCount;
    public String teamMemberCount;
    public boolean setDefault;
    public String changeType;
    public int seqNo;
    @DatabaseField
    public int delInd;

    public Status status;

    @Override
    public String toString() {
            return "Project{" +
                    "projectId=" + projectId +
                    ", projectName='" + projectName + '\'' +
                    ", organizationId='" + organizationId + '\'' +
                    ", activitiesList=" + activitiesList +
                    ", team=" + team +
                    ", usersList=" + usersList +
                    ", activitiesCount='" + activitiesCount + '\'' +
                    ", teamMemberCount='" + teamMemberCount + '\'' +
                    ", setDefault=" + setDefault +
                    '}';
    }

    public Project getCopy()
    {
        Project projectToReturn = new Project();
        projectToReturn.projectName = this.projectName ;
        projectToReturn.projectId = this.projectId ;
        projectToReturn.organizationId = this.organizationId ;
        // A null list stays null in the copy. Otherwise each element is replaced by its own
        // getCopy result, so a team of two users becomes a new list of two copies.
        if (this.team!=null){
            projectToReturn.team = new ArrayList<>();
            for (User user:this.team)
                projectToReturn.team.add(user.getCopy());
        }
        if (this.activitiesList!=null){
            projectToReturn.activitiesList = new ArrayList<>();
            for (ActivityTask activity:this.activitiesList)
                projectToReturn.activitiesList.add(activity.getCopy());

        }
        // usersList, the counts, setDefault, changeType, seqNo, delInd and status are not copied
        // and stay at their defaults.
        return projectToReturn;

    }
}
