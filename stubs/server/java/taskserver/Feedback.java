// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** Feedback sent from the app's feedback screen. */
public class Feedback {
    public String userId;
    public String comment;
    public String categoryId;
    public String deviceBrand;
    public String deviceModel;
    public String deviceOS;
}
