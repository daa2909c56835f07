// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

/** A pending invitation: an email invited to an organisation that has not joined yet. */
public class Invitee {
    public String inviteeEmailId;
    public String inviteeDesignation;
    public String organizationId;
    public String invitedBy;
}
