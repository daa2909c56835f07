/*
 * Holds one user's profile as it arrives in JSON and as it is kept in a local ORMLite table.
 * Jackson reads and writes the annotated fields under the listed keys and the other public fields
 * under their own names, and NON_NULL leaves null fields out when writing. Only fields marked
 * @DatabaseField become columns, with userId as the id. getCopy builds a separate User that holds
 * the profile fields and a new team list.
 */
package com.mitenia.clokrtasks.Model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class User  implements Serializable {
    /**
     * id = true makes userId the table's id column, so ORMLite identifies each stored row by it.
     */
    @JsonProperty("userId")
    @DatabaseField(id = true)
    public String userId;

    @JsonProperty("userFirstName")
    @DatabaseField
    public String userFirstName;

    @JsonProperty("userLastName")
    @DatabaseField
    public String userLastName;

    @JsonProperty("userEmailId")
    @DatabaseField
    public String userEmailId;

    @JsonProperty("userPhoneNumber")
    @DatabaseField
    public String userPhoneNumber;


    @JsonProperty("userGender")
    @DatabaseField
    public String userGender;

    @JsonProperty("userProfileImage")
    @DatabaseField
    public String profileImage;

    /**
     * The JSON key uses underscores, unlike the camel-case keys around it.
     */
    @JsonProperty("user_reset_key")
    @DatabaseField
    public String userResetKey;

    @JsonProperty("userSessionToken")
    @DatabaseField
    public String userSessionToken;

    @JsonProperty("organization_teams")
    public List<OrganizationTeam> organizationTeamList;

    /**
     * rate, status, seqNo, userStatus, isTeamMember and changeType also have no column, but
     * Jackson still maps them under their field names.
     */
    public String rate;

    @DatabaseField
    public String designation;

    public Status status;

    public int seqNo;

    public String userStatus;

    @Override
    public String toString() {
        // Prints only the JSON-keyed fields; rate, designation, status, seqNo and the other local
        // fields are left out.
        return "User{" +
                "userId='" + userId + '\'' +
                ", userFirstName='" + userFirstName + '\'' +
                ", userLastName='" + userLastName + '\'' +
                ", userEmailId='" + userEmailId + '\'' +
                ", userPhoneNumber=" + userPhoneNumber +
                ", userGender='" + userGender + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", userResetKey='" + userResetKey + '\'' +
                ", userSessionToken='" + userSessionToken + '\'' +
                ", organizationTeamList=" + organizationTeamList +
                '}';
    }

    public boolean isTeamMember;

    public String changeType;

    /**
     * Copies designation and the profile fields only. userResetKey, userSessionToken, rate,
     * status, seqNo, userStatus, isTeamMember and changeType keep their default values in the
     * copy.
     */
    public User getCopy(){
        User userToCopy = new User();
        userToCopy.designation = designation;
        userToCopy.userEmailId = userEmailId;
        userToCopy.userFirstName = userFirstName;
        userToCopy.userLastName = userLastName;
        userToCopy.profileImage = profileImage;
        userToCopy.userGender = userGender;
        userToCopy.userId = userId;
        userToCopy.userPhoneNumber = userPhoneNumber;
        // The copy always gets its own list, which stays empty when the source list is null or
        // empty. Each team is copied through OrganizationTeam.getCopy, so the two users do not
        // share team objects.
        userToCopy.organizationTeamList = new ArrayList<>();
        if(organizationTeamList!=null&&organizationTeamList.size()>0){
            for(OrganizationTeam organizationTeam:organizationTeamList){
                userToCopy.organizationTeamList.add(organizationTeam.getCopy());
            }
        }
        return userToCopy;
    }
}
