/*
 * ORMLite row holding one rating value for a task in a given category. The rating id is the
 * primary key and is supplied by the caller; every field is a String, including the value.
 */
package com.mitenia.clokrtasks.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Rating implements Serializable {

    @DatabaseField(id = true)
    public String ratingId;

    @DatabaseField
    public String taskId;

    @DatabaseField
    public String ratingCategoryId;
    @DatabaseField
    public String ratingValue;
    @DatabaseField
    public String ratingCategoryName;

    @Override
    public String toString() {
        return "Rating{" +
                "ratingId='" + ratingId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", ratingCategoryId='" + ratingCategoryId + '\'' +
                ", ratingValue='" + ratingValue + '\'' +
                ", ratingCategoryName='" + ratingCategoryName + '\'' +
                '}';
    }
}
