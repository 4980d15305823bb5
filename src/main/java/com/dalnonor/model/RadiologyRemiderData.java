/*
 * Holds one radiology reminder as Gson maps it from the JSON keys named by the constants, plus a
 * local fresh flag that has no key. Dates, times and timestamps stay as raw strings;
 * AlarmReceiver.setRadiologyReminder parses radReminderDate with the pattern "dd-MM-yyyy hh:mm a".
 * The Model overrides expose the id and two pre-save hooks that change nothing.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

public class RadiologyRemiderData implements WsModel, Model {

    private static final String ID = "ID";
    /**
     * Gson fills patientId only from a key spelled exactly like this value; a key spelled any
     * other way leaves the field null.
     */
    private static final String PATIENT_ID = "PaientID";
    private static final String RADIOLOGY_TEST_ID = "RadiologyTestID";
    private static final String RAD_TEST_NAME = "RadTestName";
    private static final String RAD_LAB_NAME = "RadLabName";
    private static final String RAD_EVENT_DATE = "RadEventDate";
    private static final String RAD_EVENT_TIME = "RadEventTime";
    private static final String RAD_REMIDER_DATE = "RadRemiderDate";
    private static final String RAD_REMIDER_TIME = "RadRemiderTime";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_ON = "UpdatedOn";
    private static final String IS_DELETED = "IsDeleted";

    @SerializedName(ID)
    private Long id;
    @SerializedName(PATIENT_ID)
    private Long patientId;
    @SerializedName(RADIOLOGY_TEST_ID)
    private Long radiologyTestId;
    @SerializedName(RAD_TEST_NAME)
    private String radTestName;
    @SerializedName(RAD_LAB_NAME)
    private String radLabName;
    @SerializedName(RAD_EVENT_DATE)
    private String radEventDate;
    @SerializedName(RAD_EVENT_TIME)
    private String radEventTime;
    /**
     * Must carry both date and time, because the receiver parses it with "dd-MM-yyyy hh:mm a";
     * text that fails to parse, or an instant before now, schedules no alarm.
     */
    @SerializedName(RAD_REMIDER_DATE)
    private String radReminderDate;
    /**
     * Not read by the receiver; the time it uses comes from radReminderDate alone.
     */
    @SerializedName(RAD_REMIDER_TIME)
    private String radRemiderTime;
    @SerializedName(CREATED_ON)
    private String createdOn;
    @SerializedName(UPDATED_ON)
    private String updatedOn;
    /**
     * Stored as text, so the value is kept exactly as received and never interpreted here.
     */
    @SerializedName(IS_DELETED)
    private String isDeleted;

    /**
     * Has no SerializedName mapping and changes only through setFresh; nothing else in this class
     * reads or writes it.
     */
    private boolean fresh;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public Long getPatientId() {
        return patientId;
    }

    public Long getRadiologyTestId() {
        return radiologyTestId;
    }

    public String getRadTestName() {
        return radTestName;
    }

    public String getRadLabName() {
        return radLabName;
    }

    public String getRadEventDate() {
        return radEventDate;
    }

    public String getRadEventTime() {
        return radEventTime;
    }

    public String getRadReminderDate() {
        return radReminderDate;
    }

    public String getRadRemiderTime() {
        return radRemiderTime;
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

    public void setPatientId(final Long patientId) {
        this.patientId = patientId;
    }

    public void setRadiologyTestId(final Long radiologyTestId) {
        this.radiologyTestId = radiologyTestId;
    }

    public void setRadTestName(final String radTestName) {
        this.radTestName = radTestName;
    }

    public void setRadLabName(final String radLabName) {
        this.radLabName = radLabName;
    }

    public void setRadEventDate(final String radEventDate) {
        this.radEventDate = radEventDate;
    }

    public void setRadEventTime(final String radEventTime) {
        this.radEventTime = radEventTime;
    }

    public void setRadReminderDate(final String radReminderDate) {
        this.radReminderDate = radReminderDate;
    }

    public void setRadRemiderTime(final String radRemiderTime) {
        this.radRemiderTime = radRemiderTime;
    }

    public void setCreatedOn(final String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(final String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setIsDeleted(final String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setFresh(final boolean fresh) {
        this.fresh = fresh;
    }

    /**
     * Empty body: the hook alters no field and throws no DAOException.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    /**
     * Also empty; it leaves every field as the caller set it.
     */
    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
