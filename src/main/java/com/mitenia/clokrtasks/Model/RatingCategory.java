/*
 * ORMLite table of rating categories keyed by an integer id.
 */
package com.mitenia.clokrtasks.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RatingCategory {

    /**
     * Not a column; it carries a value for the category only in memory.
     */
    public float ratingValue;
    @DatabaseField(id = true)
    public int ratingCategoryId;
    @DatabaseField
    public String ratingCategoryName;
    @DatabaseField
    public String categoryDescription;
    @DatabaseField
    public String orgId;
    @DatabaseField
    public int delInd;
}
