// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** A notification for one user; written to the app as it is. */
public class Notification {
    public int notfn_id;
    public String userId;
    public String notificationMessage;
    public String notificationDate;
}
