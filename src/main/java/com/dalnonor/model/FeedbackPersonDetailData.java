/*
 * Describes a person's feedback submission: identity and contact details, a date, the overall
 * answer result, a probability score and the nested list of individual answers. Gson fills and
 * writes it through the @SerializedName keys given by the constants, turning the JSON array under
 * the answer-set key into FeedbackAnswerSetData objects. As a Model it also carries a Long id and
 * the DAO before-create and before-update hooks, which here leave the record untouched.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackPersonDetailData implements WsModel,Model {

    private final static String ID = "ID";
    private final static String PERSON_ID = "PersonID";
    /**
     * The key is the lowercase "name", unlike the capitalised keys around it, and it differs from
     * the "PersonIdentifier" key that FeedbackResult uses for its field of the same name.
     */
    private final static String PERSON_IDENTIFIER = "name";
    private final static String PERSON_FNAME = "PersonFName";
    private final static String PERSON_LNAME = "PersonLName";
    private final static String PERSON_NAME = "PersonName";
    private final static String PERSON_AGE = "PersonAge";
    private final static String PERSON_DOB = "PersonDOB";
    private final static String PERSON_GENDER = "PersonGender";
    private final static String PERSON_CONTACT_NO = "PersonContactNo";
    private final static String ANSWER_RESULT = "AnswerResult";
    /**
     * The key is used exactly as spelled; JSON under any other spelling will not reach
     * probabilityScore.
     */
    private final static String PROBABILITY_SCORE = "ProbalilityScore";

    private final static String CREATED_ON = "CreatedOn";
    private final static String UPDATED_ON = "UpdatedOn";
    private final static String IS_DELETED = "IsDeleted";

    private final static String DATE = "Date";
    /**
     * Camel-case key naming the nested answer list held in answerSet.
     */
    private final static String FEEDBACK_ANSWER_SET = "feedbackAnswerSetList";

    @SerializedName(DATE)
    private String date;
    @SerializedName(ID)
    private Long id;
    @SerializedName(PERSON_ID)
    private Long        personId;

    public String getPersonFName() {
        return personFName;
    }

    public String getPersonLName() {
        return personLName;
    }

    /**
     * Stores the first-name argument in personFName; personName is a separate field and is not
     * built from the two name parts.
     */
    public void setPersonFName(String firstName) {
        this.personFName = firstName;
    }

    public void setPersonLName(String lastName) {
        this.personLName = lastName;
    }

    @SerializedName(PERSON_FNAME)
    private String personFName;
    @SerializedName(PERSON_LNAME)
    private String personLName;

    public String getPersonDob() {
        return personDob;
    }

    public String getPersonGender() {
        return personGender;
    }

    public String getPersonContactNo() {
        return personContactNo;
    }

    @SerializedName(PERSON_DOB)
    private String      personDob;
    /**
     * The blank line does not detach the annotation: it still applies to personGender, just as the
     * one at PERSON_CONTACT_NO applies to personContactNo.
     */
    @SerializedName(PERSON_GENDER)

    private String      personGender;
    @SerializedName(PERSON_CONTACT_NO)

    private String      personContactNo;


    @SerializedName(CREATED_ON)
    private String      createdOn;
    @SerializedName(UPDATED_ON)
    private String      updatedOn;
    @SerializedName(IS_DELETED)
    private String      isDeleted;
    /**
     * Gson builds one FeedbackAnswerSetData per element of the JSON array; if the key is missing,
     * the list stays null rather than empty, so callers iterating it must check first.
     */
    @SerializedName(FEEDBACK_ANSWER_SET)
    private List<FeedbackAnswerSetData> answerSet;

    @SerializedName(ANSWER_RESULT)
    private String answerResult;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    @SerializedName(PERSON_NAME)
    private String personName;

    public String getPersonAge() {
        return personAge;
    }

    public void setPersonAge(String personAge) {
        this.personAge = personAge;
    }

    /**
     * Age is kept as a String, so no numeric parsing or range check happens here.
     */
    @SerializedName(PERSON_AGE)
    private String personAge;

    /**
     * Has no JSON key constant and is set only through setFresh.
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public void setPersonDob(String personDob) {
        this.personDob = personDob;
    }

    public void setPersonGender(String personGender) {
        this.personGender = personGender;
    }

    public void setPersonContactNo(String personContactNo) {
        this.personContactNo = personContactNo;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }

    public List<FeedbackAnswerSetData> getAnswerSet() {
        return answerSet;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAnswerSet.
     */
    public void setAnswerSet(List<FeedbackAnswerSetData> answerSet) {
        this.answerSet = answerSet;
    }

    public String getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(String answerResult) {
        this.answerResult = answerResult;
    }

    public String getPersonIdentifier() {
        return personIdentifier;
    }

    public void setPersonIdentifier(String identifier) {
        this.personIdentifier = identifier;
    }

    @SerializedName(PERSON_IDENTIFIER)
    private String personIdentifier;

    public Long getProbabilityScore() {
        return probabilityScore;
    }

    public void setProbabilityScore(Long probabilityScore) {
        this.probabilityScore = probabilityScore;
    }

    /**
     * Boxed Long: when it is absent from the JSON, it stays null, not 0.
     */
    @SerializedName(PROBABILITY_SCORE)
    private Long probabilityScore;

}
