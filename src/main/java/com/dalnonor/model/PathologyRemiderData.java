/*
 * Holds one pathology reminder record as it travels in JSON. Gson matches each private field to
 * the key named in its constant, so the constant strings, not the Java field names, set the wire
 * format. The class also implements Model, whose create and update hooks take a DAO. Both hooks
 * are empty here, so no checks or defaults are applied. An unannotated fresh flag sits beside the
 * mapped data, and nothing in this class reads it.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

public class PathologyRemiderData implements WsModel, Model {

    private static final String ID = "ID";
    /**
     * The key is matched letter for letter, so changing this string changes which JSON key Gson
     * reads and writes for patientId.
     */
    private static final String PATIENT_ID = "PaientID";
    private static final String PATHOLOGY_TEST_ID = "PathologyTestID";
    private static final String PATHO_TEST_NAME = "PathoTestName";
    private static final String PATHO_LAB_NAME = "PathoLabName";
    private static final String PATH_EVENT_DATE = "PathEventDate";
    private static final String PATH_EVENT_TIME = "PathEventTime";
    private static final String PATH_REMIDER_DATE = "PathRemiderDate";
    private static final String PATH_REMIDER_TIME = "PathRemiderTime";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_ON = "UpdatedOn";
    private static final String IS_DELETED = "IsDeleted";

    /**
     * Ids are boxed Long, so a key missing from the JSON leaves null rather than 0, and unboxing
     * that null to long throws NullPointerException.
     */
    @SerializedName(ID)
    private Long id;
    @SerializedName(PATIENT_ID)
    private Long patientId;
    @SerializedName(PATHOLOGY_TEST_ID)
    private Long pathologyTestId;
    @SerializedName(PATHO_TEST_NAME)
    private String pathoTestName;
    @SerializedName(PATHO_LAB_NAME)
    private String pathoLabName;
    /**
     * Dates and times stay as raw strings in whatever format the JSON carries, and nothing here
     * parses or validates them, so string order need not match time order.
     */
    @SerializedName(PATH_EVENT_DATE)
    private String pathEventDate;
    @SerializedName(PATH_EVENT_TIME)
    private String pathEventTime;
    /**
     * Accessor names follow each field's own spelling: getPathReminderDate, but getPathRemiderTime
     * for the time that goes with it.
     */
    @SerializedName(PATH_REMIDER_DATE)
    private String pathReminderDate;
    @SerializedName(PATH_REMIDER_TIME)
    private String pathRemiderTime;
    @SerializedName(CREATED_ON)
    private String createdOn;
    @SerializedName(UPDATED_ON)
    private String updatedOn;
    /**
     * The deleted marker is text, not a boolean, so callers compare its string value.
     */
    @SerializedName(IS_DELETED)
    private String isDeleted;

    private boolean fresh;

    @Override
    public Long getId() {
        return id;
    }

    public Long getPatientId() {
        return patientId;
    }

    public Long getPathologyTestId() {
        return pathologyTestId;
    }

    public String getPathoTestName() {
        return pathoTestName;
    }

    public String getPathoLabName() {
        return pathoLabName;
    }

    public String getPathEventDate() {
        return pathEventDate;
    }

    public String getPathEventTime() {
        return pathEventTime;
    }

    public String getPathReminderDate() {
        return pathReminderDate;
    }

    public String getPathRemiderTime() {
        return pathRemiderTime;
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

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public void setPathologyTestId(Long pathologyTestId) {
        this.pathologyTestId = pathologyTestId;
    }

    public void setPathoTestName(String pathoTestName) {
        this.pathoTestName = pathoTestName;
    }

    public void setPathoLabName(String pathoLabName) {
        this.pathoLabName = pathoLabName;
    }

    public void setPathEventDate(String pathEventDate) {
        this.pathEventDate = pathEventDate;
    }

    public void setPathEventTime(String pathEventTime) {
        this.pathEventTime = pathEventTime;
    }

    public void setPathReminderDate(String pathReminderDate) {
        this.pathReminderDate = pathReminderDate;
    }

    public void setPathRemiderTime(String pathRemiderTime) {
        this.pathRemiderTime = pathRemiderTime;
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
     * Implements the Model create hook. The empty body fills and checks no field and never throws
     * the declared DAOException.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    /**
     * The update hook is empty too, so updatedOn keeps whatever value it already holds.
     */
    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
