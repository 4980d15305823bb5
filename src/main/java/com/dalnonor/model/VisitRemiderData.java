/*
 * Carries one visit reminder between the service's JSON and storage. Gson maps each annotated
 * field to the key in its constant, while getId, setId and the empty hooks meet the Model
 * contract, as in UserData. Dates and times arrive and leave as text, kept separately for the
 * visit and for the reminder, and no method here compares or checks them.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

/**
 * A reminder of a visit to a doctor: the visit's date and time and when to remind.
 */
public class VisitRemiderData implements WsModel, Model {

    private static final String ID = "ID";
    /**
     * Gson matches keys exactly, so these strings must equal the service's keys character for
     * character; changing any letter stops that field from being read.
     */
    private static final String PATIENT_ID = "PaientID";
    private static final String VISIT_ID = "VisitID";
    private static final String DOCTOR_NAME = "DoctorName";
    private static final String EVENT_DATE = "EventDate";
    private static final String EVENT_TIME = "EventTime";
    private static final String REMINDER_DATE = "RemiderDate";
    private static final String REMIDER_TIME = "RemiderTime";
    private static final String IS_DELETED = "IsDeleted";

    @SerializedName(ID)
    private Long id;
    @SerializedName(PATIENT_ID)
    private Long patientId;
    /**
     * visitId ties the reminder to a visit, while id is the reminder's own key.
     */
    @SerializedName(VISIT_ID)
    private Long visitId;
    @SerializedName(DOCTOR_NAME)
    private String doctorName;
    @SerializedName(EVENT_DATE)
    private String eventDate;
    @SerializedName(EVENT_TIME)
    private String eventTime;
    /**
     * The reminder's date and time are independent of EventDate and EventTime, and nothing derives
     * one pair from the other.
     */
    @SerializedName(REMINDER_DATE)
    private String reminderDate;
    @SerializedName(REMIDER_TIME)
    private String remiderTime;
    /**
     * A String rather than a flag, so callers compare its text; an absent key leaves it null.
     */
    @SerializedName(IS_DELETED)
    private String isDeleted;
    /**
     * It has no annotation, yet Gson still writes it under "fresh".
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

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getRemiderTime() {
        return remiderTime;
    }

    public void setRemiderTime(String remiderTime) {
        this.remiderTime = remiderTime;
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
     * Empty Model hooks: no field is filled or checked here, and no DAOException is thrown.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
