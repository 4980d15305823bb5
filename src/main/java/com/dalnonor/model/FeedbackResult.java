/*
 * Summarises one feedback outcome for a person: ids, name, date, age, gender, an identifier and
 * the overall answer result, without the individual answers. Gson maps each annotated field to the
 * key in its constant, and as a Model it exposes a Long id and no-op DAO hooks.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

public class FeedbackResult implements WsModel,Model {

    private final static String ID = "ID";
    private final static String PERSON_ID = "PersonID";
    private final static String PERSON_NAME = "PersonName";
    private final static String ANSWER_RESULT = "AnswerResult";
    private final static String DATE = "Date";
    private final static String PERSON_AGE = "PersonAge";
    private final static String PERSON_GENDER = "PersonGender";
    /**
     * The key is "PersonIdentifier", while FeedbackPersonDetailData reads its personIdentifier
     * from "name", so JSON built for one class does not fill the other's identifier unless both
     * keys are present.
     */
    private final static String PERSON_IDENTIFIER = "PersonIdentifier";

    @SerializedName(ID)
    private Long id;
    @SerializedName(PERSON_ID)
    private Long personId;
    @SerializedName(PERSON_NAME)
    private String personName;

    @SerializedName(DATE)
    private String date;
    @SerializedName(ANSWER_RESULT)
    private String answerResult;

    /**
     * Age is a String here, as in FeedbackPersonDetailData, so no numeric parsing takes place.
     */
    @SerializedName(PERSON_AGE)
    private String personAge;

    @SerializedName(PERSON_GENDER)
    private String personGender;

    @SerializedName(PERSON_IDENTIFIER)
    private String personIdentifier;

    /**
     * The only unannotated field, with no key constant; it is read and written through isFresh and
     * setFresh.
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

    public String getAnswerResult() {
        return answerResult;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public void setAnswerResult(String answerResult) {
        this.answerResult = answerResult;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }



    public String getDate() {
        return date;
    }

    public String getPersonAge() {
        return personAge;
    }

    public String getPersonGender() {
        return personGender;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPersonAge(String personAge) {
        this.personAge = personAge;
    }

    public void setPersonGender(String personGender) {
        this.personGender = personGender;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    /**
     * Empty, so nothing is computed or checked before the DAO creates the record.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }

    public String getPersonIdentifier() {
        return personIdentifier;
    }

    public void setPersonIdentifier(String personIdentifier) {
        this.personIdentifier = personIdentifier;
    }
}
