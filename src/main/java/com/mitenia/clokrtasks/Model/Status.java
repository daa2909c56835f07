/*
 * Status code, message and sequence number. Several models attach it as a field that is never
 * stored in their tables.
 */
package com.mitenia.clokrtasks.Model;

import java.io.Serializable;

public class Status implements Serializable {
    public int statusCode;
    public String message;
    public String seqNo;

    @Override
    public String toString() {
        return "Status{" +
                "seqNo=" + seqNo +
                ", statusCode=" + statusCode +
                ", message='" + message + '\'' +
                '}';
    }
}
