/*
 * Describes one reminder for a patient's drug: the drug, its dose, how long and how often, and the
 * start and end. Gson fills it from the service's keys, and the DAO layer stores it as a Model
 * through getId, setId and two empty write hooks. Every value except the ids is text, so dates and
 * times are neither parsed nor checked here. The start and the end are each split into a date
 * string and a time string.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

/**
 * A medication reminder: the drug, its dose, how long and how often, and when it starts and
 * ends.
 */
public class MedicationReminderData implements WsModel, Model {

    private static final String ID = "ID";
    /**
     * The key is spelled "PaientID", and Gson matches it letter for letter, so patientId is filled
     * only when the reply uses that exact spelling.
     */
    private static final String PATIENT_ID = "PaientID";
    private static final String MEDICATION_ID = "MedicationID";
    private static final String DRUG_NAME = "DrugName";
    private static final String DRUG_DOSE = "DrugDose";
    private static final String DURATION = "Duration";
    private static final String DURATION_NUMBER = "DurationNumber";
    private static final String FREQUENCY = "Frequency";
    private static final String START_DATE = "StartDate";
    private static final String START_TIME = "StartTime";
    private static final String END_DATE = "EndDate";
    private static final String END_TIME = "EndTime";
    private static final String IS_DELETED = "IsDeleted";

    /**
     * ID is the reminder's own row key for the DAO; MedicationID is a separate id kept with it.
     */
    @SerializedName(ID)
    private Long id;
    @SerializedName(PATIENT_ID)
    private Long patientId;
    @SerializedName(MEDICATION_ID)
    private Long medicationId;
    @SerializedName(DRUG_NAME)
    private String drugName;
    @SerializedName(DRUG_DOSE)
    private String drugDose;
    /**
     * Duration and DurationNumber arrive as two strings; nothing here joins them or checks that
     * the number is numeric.
     */
    @SerializedName(DURATION)
    private String duration;
    @SerializedName(DURATION_NUMBER)
    private String durationNumber;
    @SerializedName(FREQUENCY)
    private String frequency;
    /**
     * Date and time come as separate strings, so a full start or end moment needs both fields read
     * together.
     */
    @SerializedName(START_DATE)
    private String startDate;
    @SerializedName(START_TIME)
    private String startTime;
    @SerializedName(END_DATE)
    private String endDate;
    @SerializedName(END_TIME)
    private String endTime;
    /**
     * The deleted flag is held as text, as sent, and not as a boolean.
     */
    @SerializedName(IS_DELETED)
    private String isDeleted;
    /**
     * A flag the app sets through setFresh; it has no service key constant.
     */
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

    public Long getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(Long medicationId) {
        this.medicationId = medicationId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugDose() {
        return drugDose;
    }

    public void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDurationNumber() {
        return durationNumber;
    }

    public void setDurationNumber(String durationNumber) {
        this.durationNumber = durationNumber;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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
     * Neither hook changes the reminder, so it is stored exactly as filled.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
