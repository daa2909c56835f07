/*
 * Plain holder for one notification record: an id, its date, the message text, the device type,
 * and the user and time-log ids it refers to. NON_NULL makes Jackson leave out any string that is
 * null.
 */
package com.mitenia.clokrtasks.Model;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserNotification {
    /**
     * This is a primitive int, so it is always written, as 0 when never set, unlike the strings,
     * which are skipped when null.
     */
    public int notfn_id;

    public String notificationDate;
    public String notificationMessage;
    public String notificationDeviceType;
    public String userId;
    public String timelogId;

    @Override
    public String toString() {
        return "UserNotification{" +
                "notfn_id=" + notfn_id +
                ", notificationDate='" + notificationDate + '\'' +
                ", notificationMessage='" + notificationMessage + '\'' +
                ", notificationDeviceType='" + notificationDeviceType + '\'' +
                ", userId='" + userId + '\'' +
                ", timelogId='" + timelogId + '\'' +
                '}';
    }
}
