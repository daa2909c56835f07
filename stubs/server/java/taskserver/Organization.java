// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** An organisation; written to the app as it is. */
public class Organization {
    public String organizationId;
    public String organizationName;
    public String organizationOwner;
    public String organizationImageUrl;
}
