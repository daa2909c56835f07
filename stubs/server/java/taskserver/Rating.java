// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** One category's rating of an approved task; written to the app as it is. */
public class Rating {
    public String ratingId;
    public String taskId;
    public String ratingCategoryId;
    public String ratingValue;
    public String ratingCategoryName;
}
