/*
 * Maps one patient history entry from JSON. It holds ids tying the entry to a patient, a camp and
 * their relation, along with attack type, duration and frequency, first and last attack dates and
 * details, and the prior medical condition. Each field reads the key in its constant, and several
 * differ from their field names: pastHistory comes from MedicalCondition and durationHistory from
 * Duration. As a Model it offers getId, setId and two DAO hooks, both empty. The fresh flag is the
 * only field without a key constant.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

public class PatientHistoryData implements WsModel, Model {

    private static final String ID = "ID";
    /**
     * This spelling differs from the "PaientID" key in the diagnosis and reminder classes, so
     * changing either one changes which key that class reads.
     */
    private static final String PATIENT_ID = "PatientID";
    private static final String CAMP_ID = "CampID";
    private static final String PATIENT_CAMP_RELATION_ID = "PatientCampRelationID";
    private static final String DURATION_HISTORY = "Duration";
    private static final String FREQUENCY_HISTORY = "Frequency";
    private static final String TYPE_OF_ATTACK = "TypeOfAttack";
    /**
     * Attack dates are plain strings that are never parsed, so a malformed date is kept unchanged.
     */
    private static final String DATE_OF_FIRST_ATTACK = "DateOfFirstAttack";
    private static final String DATE_OF_LAST_ATTACK = "DateOfLastAttack";
    /**
     * The detail texts pair with the dates above, but Gson fills each one on its own, so a date
     * can be set while its details stay null.
     */
    private static final String FIRST_ATTACK = "FirstAttackDetails";
    private static final String LAST_ATTACK = "LastAttackDetails";
    /**
     * The field is named pastHistory but bound to the MedicalCondition key, so look for that name
     * in the JSON.
     */
    private static final String PAST_HISTORY = "MedicalCondition";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_ON = "UpdatedOn";
    private static final String IS_DELETED = "IsDeleted";

    @SerializedName(ID)
    private Long id;

    @SerializedName(PATIENT_ID)
    private Long patientId;

    @SerializedName(CAMP_ID)
    private Long campId;

    @SerializedName(PATIENT_CAMP_RELATION_ID)
    private Long patientCampRelationId;

    @SerializedName(TYPE_OF_ATTACK)
    private String typeOfAttack;

    @SerializedName(DURATION_HISTORY)
    private String durationHistory;

    @SerializedName(FREQUENCY_HISTORY)
    private String frequencyHistory;

    @SerializedName(DATE_OF_FIRST_ATTACK)
    private String dateOfFirstAttack;

    @SerializedName(DATE_OF_LAST_ATTACK)
    private String dateOfLastAttack;

    @SerializedName(FIRST_ATTACK)
    private String firstAttack;

    @SerializedName(LAST_ATTACK)
    private String lastAttack;

    @SerializedName(PAST_HISTORY)
    private String pastHistory;

    @SerializedName(CREATED_ON)
    private String createdOn;

    @SerializedName(UPDATED_ON)
    private String updatedOn;

    /**
     * This is kept as text, not a boolean, so a check on it compares strings.
     */
    @SerializedName(IS_DELETED)
    private String isDeleted;

    private boolean fresh;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public Long getCampId() {
        return campId;
    }

    public void setCampId(Long campId) {
        this.campId = campId;
    }

    public Long getPatientCampRelationId() {
        return patientCampRelationId;
    }

    public void setPatientCampRelationId(Long patientCampRelationId) {
        this.patientCampRelationId = patientCampRelationId;
    }

    public String getTypeOfAttack() {
        return typeOfAttack;
    }

    public void setTypeOfAttack(String typeOfAttack) {
        this.typeOfAttack = typeOfAttack;
    }

    public String getDurationHistory() {
        return durationHistory;
    }

    public void setDurationHistory(String durationHistory) {
        this.durationHistory = durationHistory;
    }

    public String getFrequencyHistory() {
        return frequencyHistory;
    }

    public void setFrequencyHistory(String frequencyHistory) {
        this.frequencyHistory = frequencyHistory;
    }

    public String getDateOfFirstAttack() {
        return dateOfFirstAttack;
    }

    public void setDateOfFirstAttack(String dateOfFirstAttack) {
        this.dateOfFirstAttack = dateOfFirstAttack;
    }

    public String getDateOfLastAttack() {
        return dateOfLastAttack;
    }

    public void setDateOfLastAttack(String dateOfLastAttack) {
        this.dateOfLastAttack = dateOfLastAttack;
    }

    public String getFirstAttack() {
        return firstAttack;
    }

    public String getLastAttack() {
        return lastAttack;
    }

    public void setFirstAttack(String firstAttack) {
        this.firstAttack = firstAttack;
    }

    public void setLastAttack(String lastAttack) {
        this.lastAttack = lastAttack;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public void setPastHistory(String pastHistory) {
        this.pastHistory = pastHistory;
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

    /**
     * The create hook is empty and never throws, so entries are stored as their fields stand.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    /**
     * The update hook is empty too, so updatedOn changes only when a caller sets it.
     */
    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
