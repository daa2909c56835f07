// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

import java.util.ArrayList;
import java.util.List;

/** The shape of seed.json: the state the server starts with. */
public class Seed {
    public List<Organization> organizations = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public List<Project> projects = new ArrayList<>();
    public List<RatingCategory> ratingCategories = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();

    /** The tasks' dates are written in seed.json without a year ("03-15 18:00:00"): put them in this year. */
    void putTasksInYear(int year) {
        for (Task task : tasks) {
            task.taskCutoffDate = inYear(task.taskCutoffDate, year);
            task.createdAt = inYear(task.createdAt, year);
            task.assignedDate = inYear(task.assignedDate, year);
            task.taskCompleteDate = inYear(task.taskCompleteDate, year);
        }
    }

    private static String inYear(String monthDayTime, int year) {
        return monthDayTime == null ? null : year + "-" + monthDayTime;
    }
}
