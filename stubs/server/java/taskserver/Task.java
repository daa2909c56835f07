// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A task. taskStatus: C created, AS assigned, CO completed, A approved, R rejected. Dates are
 * "yyyy-MM-dd HH:mm:ss" text. userId is the assignee, createdBy the admin who created it.
 */
public class Task {
    public String taskId;
    public String seqNo;
    public String organizationId;
    public String createdBy;
    public String taskStatus;
    public String taskPriority;
    public String taskDescription;
    public String taskCutoffDate;
    public String createdAt;
    public String assignedDate;
    public String taskCompleteDate;
    public String taskBillable;
    public String taskComplexity;
    public String projectId;
    public String activityId;
    public String userId;
    public String taskArea;
    public String taskCity;
    public String taskLatitude;
    public String taskLongitude;
    public String rejectReason;
    public String taskSatisfaction;
    public String taskAverageRating;
    public List<Rating> ratings = new ArrayList<>();
    public List<Action> actiontypes = new ArrayList<>();
}
