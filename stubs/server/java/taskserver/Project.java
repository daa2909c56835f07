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
