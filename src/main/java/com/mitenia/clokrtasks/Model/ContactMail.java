/*
 * Holds only a package-private Status, with no methods.
 */
package com.mitenia.clokrtasks.Model;

public class ContactMail {
    Status status;
}
