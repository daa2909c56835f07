/*
 * ORMLite table of organizations, keyed by an organizationId that the caller supplies. Jackson
 * leaves null fields out when serializing.
 */
package com.mitenia.clokrtasks.Model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class Organization {

    @DatabaseField(id=true)
    public String organizationId;
    @DatabaseField
    public String organizationName;
    @DatabaseField
    public String organizationOwner;
    @DatabaseField
    public String organizationImageUrl;

}
