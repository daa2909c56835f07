/*
 * An organization membership holding role and designation, stored by ORMLite and keyed by
 * organizationId; Jackson omits its null fields.
 */
package com.mitenia.clokrtasks.Model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class OrganizationTeam implements Serializable
{
    @DatabaseField(id=true)
    public String organizationId;
    @DatabaseField
    public String userRole;
    @DatabaseField
    public String designation;

    /**
     * Not a column, so it is only filled in memory.
     */
    public Organization organization;

    @Override
    public String toString() {
        return "OrganizationTeam{" +
                "organizationId='" + organizationId + '\'' +
                ", userRole='" + userRole + '\'' +
                ", designation='" + designation + '\'' +
                '}';
    }

    /**
     * Copies the three stored fields only. The organization reference is not carried over, so the
     * copy's organization is null.
     */
    public OrganizationTeam getCopy(){
        OrganizationTeam organizationTeam = new OrganizationTeam();
        organizationTeam.designation = this.designation ;
        organizationTeam.organizationId = this.organizationId ;
        organizationTeam.userRole = this.userRole ;
        return organizationTeam;
    }
}
