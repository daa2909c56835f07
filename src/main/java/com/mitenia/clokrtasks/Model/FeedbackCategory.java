/*
 * Id and display name of a feedback category; the feedback screen sends the id and shows the name.
 */
package com.mitenia.clokrtasks.Model;

public class FeedbackCategory {
    public String feedbackCategoryId;

    public String feedbackCategoryName;

    @Override
    public String toString() {
        return "FeedbackCategory{" +
                "feedbackCategoryId='" + feedbackCategoryId + '\'' +
                ", feedbackCategoryName='" + feedbackCategoryName + '\'' +
                '}';
    }
}
