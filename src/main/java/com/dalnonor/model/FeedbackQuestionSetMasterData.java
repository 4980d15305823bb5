/*
 * Holds one question in a question set: its ids, its text under three value keys, and record
 * timestamps. Gson reads and writes each annotated field under the key held in its constant, so
 * the constants fix the JSON format. As a Model it adds the Long id and DAO hooks, which are
 * empty.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

public class FeedbackQuestionSetMasterData implements WsModel,Model {


    private final static String ID = "ID";
    private final static String PERSON_ID = "PersonID";
    private final static String QUESTION_ID = "QuestionID";
    private final static String QUESTION_VALUE = "QuestionValue";
    /**
     * QuestionHiValue and QuestionMrValue are two extra text keys beside QuestionValue; each fills
     * its own field, and none is derived from another.
     */
    private final static String QUESTION_HI_VALUE = "QuestionHiValue";
    private final static String QUESTION_MR_VALUE = "QuestionMrValue";
    private final static String CREATED_ON = "CreatedOn";
    private final static String UPDATED_ON = "UpdatedOn";
    private final static String IS_DELETED = "IsDeleted";

    @SerializedName(ID)
    private Long id;
    @SerializedName(PERSON_ID)
    private Long        personId;
    @SerializedName(QUESTION_ID)
    private Long        questionId;
    /**
     * Gson sets this only from the "QuestionValue" key; if that key is absent, it stays null even
     * when the other two value fields are filled.
     */
    @SerializedName(QUESTION_VALUE)
    private String      questionValue;

    public String getQuestionHiValue() {
        return questionHiValue;
    }

    public void setQuestionHiValue(String questionHiValue) {
        this.questionHiValue = questionHiValue;
    }

    @SerializedName(QUESTION_HI_VALUE)
    private String questionHiValue;

    public String getQuestionMrValue() {
        return questionMrValue;
    }

    public void setQuestionMrValue(String questionMrValue) {
        this.questionMrValue = questionMrValue;
    }

    @SerializedName(QUESTION_MR_VALUE)
    private String questionMrValue;
    @SerializedName(CREATED_ON)
    private String      createdOn;
    @SerializedName(UPDATED_ON)
    private String      updatedOn;

    @SerializedName(IS_DELETED)
    private String      isDeleted;

    /**
     * Has no annotation and no constant; only isFresh and setFresh touch it in this class.
     */
    private boolean     fresh;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getPersonId() {
        return personId;
    }

    public Long getQuestionId() {
        return questionId;
    }

    /**
     * Setters here only assign, with no null, range or duplicate checks, so any Long, including
     * null, is accepted.
     */
    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public String getQuestionValue() {
        return questionValue;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public void setQuestionValue(String questionValue) {
        this.questionValue = questionValue;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    /**
     * Nothing runs before a create, so createdOn and updatedOn keep whatever the caller set.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }

}
