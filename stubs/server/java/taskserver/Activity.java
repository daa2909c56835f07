// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** An activity of an organisation; written to the app as it is. delInd 1 once deleted. */
public class Activity {
    public int activityId;
    public String activityName;
    public String activityDescription;
    public String organizationId;
    public int delInd;
}
