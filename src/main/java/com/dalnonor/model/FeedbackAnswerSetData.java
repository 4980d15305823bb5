/*
 * Carries one person's answer to one question as exchanged in JSON through Gson, keyed by person
 * and question ids. Each @SerializedName binds a field to one of the string constants, so the
 * constants, not the field names, fix the JSON keys. It also takes part in DAO saves as a Model,
 * though its before-create and before-update hooks do nothing.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

public class FeedbackAnswerSetData implements WsModel,Model {


    /**
     * These constants are the JSON member names: renaming a Java field leaves the wire format
     * unchanged, but editing a constant changes which key fills the field.
     */
    private final static String ID = "ID";
    private final static String PERSON_ID = "PersonID";
    private final static String QUESTION_ID = "QuestionID";
    private final static String ANSWER_RESULT = "AnswerResult";
    private final static String ANSWER_VALUE = "AnswerValue";
    private final static String ANSWER_CAUSE = "AnswerCause";
    private final static String PERSON_NAME = "PersonName";

    private final static String CREATED_ON = "CreatedOn";
    private final static String UPDATED_ON = "UpdatedOn";
    private final static String IS_DELETED = "IsDeleted";

    @SerializedName(ID)
    private Long id;
    @SerializedName(PERSON_ID)
    private Long        personId;
    @SerializedName(QUESTION_ID)
    private Long        questionId;
    @SerializedName(CREATED_ON)
    private String      createdOn;
    @SerializedName(UPDATED_ON)
    private String      updatedOn;
    @SerializedName(IS_DELETED)
    private String      isDeleted;
    private boolean     fresh;

    @SerializedName(ANSWER_RESULT)
    private String answerResult;

    public String getAnswerCause() {
        return answerCause;
    }

    public void setAnswerCause(String answerCause) {
        this.answerCause = answerCause;
    }

    @SerializedName(ANSWER_CAUSE)
    private String answerCause;
    /**
     * Boxed Integer, so when the key is absent Gson leaves it null rather than 0, and unboxing it
     * without a check would throw.
     */
    @SerializedName(ANSWER_VALUE)
    private Integer answerValue;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    @SerializedName(PERSON_NAME)
    private String personName;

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

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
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
     * Empty, so no field is filled or checked here before a create; callers set every value
     * themselves.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    /**
     * The same holds for updates: updatedOn is not refreshed here, so whatever value it holds is
     * kept.
     */
    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }

    public String getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(String answerResult) {
        this.answerResult = answerResult;
    }

    public Integer getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(Integer answerValue) {
        this.answerValue = answerValue;
    }
}
