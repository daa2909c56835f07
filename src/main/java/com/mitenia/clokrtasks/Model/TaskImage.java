/*
 * ORMLite row for one task image, keyed by an imageId that the caller supplies. It links to a
 * server task id and a local task id, and holds both a remote URL and a local file path.
 */
package com.mitenia.clokrtasks.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TaskImage implements Serializable{

    @DatabaseField
    public String imageSeqNo;
    @DatabaseField
    public String taskId;
    @DatabaseField
    public String imageUrl;
    @DatabaseField(id=true)
    public String imageId;

    @DatabaseField
    public String localTaskId;

    @DatabaseField
    public String localImageFile;

    /**
     * Not stored; it is only in memory and is shown by toString.
     */
    public boolean isEditImage;

    @Override
    public String toString() {
        return "TaskImage{" +
                "imageSeqNo='" + imageSeqNo + '\'' +
                ", taskId='" + taskId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageId='" + imageId + '\'' +
                ", localTaskId='" + localTaskId + '\'' +
                ", localImageFile='" + localImageFile + '\'' +
                ", isEditImage=" + isEditImage +
                '}';
    }
}
