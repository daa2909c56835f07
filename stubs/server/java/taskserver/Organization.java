package taskserver;

/** An organisation; written to the app as it is. */
public class Organization {
    public String organizationId;
    public String organizationName;
    public String organizationOwner;
    public String organizationImageUrl;
}
