// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

import java.util.ArrayList;
import java.util.List;

/** A project with the ids of its linked activities and members; delInd 1 once deleted. */
public class Project {
    public int projectId;
    public String projectName;
    public String organizationId;
    public int delInd;
    public List<Integer> activityIds = new ArrayList<>();
    public List<String> userIds = new ArrayList<>();
}
