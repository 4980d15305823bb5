/*
 * Holds one patient's two emergency contact numbers; Gson fills it from the service, and as a
 * Model it is written through the DAO. The numbers and the stamps are text, and the deleted flag
 * is text too, unlike the boolean in DrugMasterData.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

/**
 * The two numbers that the seizure alarm texts, one row per patient.
 */
public class EpEmergencyNoData implements WsModel, Model {

    private static final String ID = "ID";
    private static final String PATIENT_ID = "PatientID";
    private static final String CONTACT_NO1 = "ContactNo1";
    private static final String CONTACT_NO2 = "ContactNo2";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_ON = "UpdatedOn";
    private static final String IS_DELETED = "IsDeleted";

    @SerializedName(ID)
    private Long id;
    @SerializedName(PATIENT_ID)
    private Long patientId;
    /**
     * The numbers stay as strings, so leading zeros and a plus sign are kept. Either one is null
     * when the reply leaves it out.
     */
    @SerializedName(CONTACT_NO1)
    private String contactNo1;
    @SerializedName(CONTACT_NO2)
    private String contactNo2;
    @SerializedName(CREATED_ON)
    private String createdOn;
    @SerializedName(UPDATED_ON)
    private String updatedOn;
    /**
     * Kept as a string, so callers test its text rather than a boolean.
     */
    @SerializedName(IS_DELETED)
    private String isDeleted;
    /**
     * This is the only field without a service key constant, and app code sets it through
     * setFresh.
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

    public String getContactNo1() {
        return contactNo1;
    }

    public void setContactNo1(String contactNo1) {
        this.contactNo1 = contactNo1;
    }

    public String getContactNo2() {
        return contactNo2;
    }

    public void setContactNo2(String contactNo2) {
        this.contactNo2 = contactNo2;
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
     * Both hooks are empty, so the row is created and updated exactly as filled.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
