/*
 * In-memory invitee details with a sequence number and status. toString leaves out userStatus,
 * currentCtc and reinvite.
 */
package com.mitenia.clokrtasks.Model;

public class Invitee {
    public String inviteeEmailId;
    public String userStatus;
    public String inviteeDesignation;
    public String inviteeFname;
    public String inviteeLname;
    public String currentCtc;
    public boolean reinvite;
    public int seqNo;
    public Status status;

    @Override
    public String toString() {
            return "Invitee{" +
                    "inviteeEmailId='" + inviteeEmailId + '\'' +
                    ", inviteeDesignation='" + inviteeDesignation + '\'' +
                    ", inviteeFname='" + inviteeFname + '\'' +
                    ", inviteeLname='" + inviteeLname + '\'' +
                    ", seqNo=" + seqNo +
                    ", status=" + status +
                    '}';
    }
}
