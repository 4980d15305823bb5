/*
 * Holds one row of a question set, keyed by question and person ids, with the question text, a
 * Long probability and record timestamps. Gson maps each annotated field to the key in its
 * constant, and as a Model it exposes the Long id and two DAO hooks that change nothing.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

public class FeedbackQ9SetMasterData implements WsModel,Model {


    private final static String ID = "ID";
    private final static String PERSON_ID = "PersonID";
    private final static String QUESTION_ID = "QuestionID";
    private final static String QUESTION_VALUE = "QuestionValue";
    private final static String CREATED_ON = "CreatedOn";
    private final static String UPDATED_ON = "UpdatedOn";
    private final static String IS_DELETED = "IsDeleted";
    /**
     * Read into a boxed Long; when the key is absent the value stays null, so unboxing it
     * unchecked would throw a NullPointerException.
     */
    private final static String PROBABILITY = "Probability";

    @SerializedName(ID)
    private Long id;
    @SerializedName(PERSON_ID)
    private Long        personId;
    @SerializedName(QUESTION_ID)
    private Long        questionId;
    /**
     * The question text is a single String; unlike FeedbackQuestionSetMasterData, this class
     * carries only this one text field.
     */
    @SerializedName(QUESTION_VALUE)
    private String      questionValue;
    @SerializedName(CREATED_ON)
    private String      createdOn;
    @SerializedName(UPDATED_ON)
    private String      updatedOn;
    /**
     * Held as a String, so its form is whatever the JSON sends; nothing here converts it to a
     * boolean.
     */
    @SerializedName(IS_DELETED)
    private String      isDeleted;

    @SerializedName(PROBABILITY)
    private Long probability;

    /**
     * The only field without a JSON key constant; it is set through setFresh.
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

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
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

    public Long getProbability() {
        return probability;
    }

    public void setProbability(Long probability) {
        this.probability = probability;
    }

    /**
     * Empty: no timestamps or ids are filled in before a create.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }

}
