/*
 * Gson reads the list of feedback person details from the JSON array under FeedbackPersonDetail.
 * The setter keeps the caller's list reference rather than a copy.
 */
package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Person implements WsModel{

    private static final String FEEDBACK_PERSON_DETAILS ="FeedbackPersonDetail";

    @SerializedName(FEEDBACK_PERSON_DETAILS)
    private List<FeedbackPersonDetailData> personList;

    public List<FeedbackPersonDetailData> getPersonList() {
        return personList;
    }

    public void setPersonList(List<FeedbackPersonDetailData> personList) {
        this.personList = personList;
    }
}
