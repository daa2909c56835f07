package taskserver;

/** An activity of an organisation; written to the app as it is. delInd 1 once deleted. */
public class Activity {
    public int activityId;
    public String activityName;
    public String activityDescription;
    public String organizationId;
    public int delInd;
}
