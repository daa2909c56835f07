// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** What an approved task is rated on; written to the app as it is. */
public class RatingCategory {
    public int ratingCategoryId;
    public String ratingCategoryName;
    public String categoryDescription;
    public String orgId;
    public int delInd;
}
