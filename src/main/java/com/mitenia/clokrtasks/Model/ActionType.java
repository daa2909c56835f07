/*
 * ORMLite table row holding an action id and type linked to a local task id, with the database
 * assigning its own id on insert.
 */
package com.mitenia.clokrtasks.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ActionType implements Serializable
{
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String actionId;
    @DatabaseField
    public String actionType;
    @DatabaseField
    public String localTaskId;

    /**
     * Not a DatabaseField, so it is kept only in memory and never stored.
     */
    public Status status;

    @Override
    public String toString() {
        return "ActionType{" +
                "id=" + id +
                ", actionId='" + actionId + '\'' +
                ", actionType='" + actionType + '\'' +
                ", localTaskId='" + localTaskId + '\'' +
                ", status=" + status +
                '}';
    }
}
