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
}
