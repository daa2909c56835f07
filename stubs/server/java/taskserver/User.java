// Part of the task-server stand-in (stubs/server), written from the app's calls; not the product's server.
package taskserver;

import com.fasterxml.jackson.annotation.JsonIgnore;

/** A member of one organisation, with the password that signIn checks. */
public class User {
    public String userId;
    public String userFirstName;
    public String userLastName;
    public String userEmailId;
    public String userPassword;
    public String userPhoneNumber;
    public String organizationId;
    /** "A" for an admin, "E" for a member. */
    public String userRole;
    public String designation;
    /** URL of the uploaded picture, served by this server. */
    public String userProfileImage;
    @JsonIgnore
    public byte[] profileImageBytes;
    /** Push registration sent by updateGCMRegistrationId; null when cleared. */
    public String deviceId;
    public String deviceType;

    public String fullName() {
        return (userFirstName + " " + (userLastName == null ? "" : userLastName)).trim();
    }
}
