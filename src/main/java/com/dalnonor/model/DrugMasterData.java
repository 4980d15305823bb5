/*
 * Carries one drug entry both ways: Gson fills it from the service's keys, and as a Model the DAO
 * layer stores and reads it through an id and two write hooks. Dose, frequency, duration and route
 * are kept as plain text, so no unit or number parsing happens here.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

/**
 * One drug of the master list in epi_and_drug_master.
 */
public class DrugMasterData implements WsModel, Model {

    private static final String ID = "ID";
    private static final String DRUG_ID = "DrugID";
    private static final String BRAND_NAME = "BrandName";
    private static final String DOSAGE_FORM = "DosageForm";
    private static final String DOSE = "Dose";
    private static final String FREQUENCY = "Frequency";
    private static final String DURATION = "Duration";
    private static final String ROUTE = "Route";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_ON = "UpdatedOn";
    private static final String DELETED = "IsDeleted";

    /**
     * ID is the row key that getId and setId expose to the DAO; DrugID is a separate value kept
     * alongside it.
     */
    @SerializedName(ID)
    private Long id;
    @SerializedName(DRUG_ID)
    private Long drugId;
    @SerializedName(BRAND_NAME)
    private String brandName;
    @SerializedName(DOSAGE_FORM)
    private String dosageForm;
    /**
     * Dose, frequency, duration and route are free text exactly as sent, so compare them as
     * strings.
     */
    @SerializedName(DOSE)
    private String dose;
    @SerializedName(FREQUENCY)
    private String frequency;
    @SerializedName(DURATION)
    private String duration;
    @SerializedName(ROUTE)
    private String route;
    @SerializedName(CREATED_ON)
    private String createdOn;
    @SerializedName(UPDATED_ON)
    private String updatedOn;
    /**
     * A primitive boolean, so when IsDeleted is absent it reads as false and the entry counts as
     * not deleted.
     */
    @SerializedName(DELETED)
    private boolean deleted;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getDrugId() {
        return drugId;
    }

    public void setDrugId(Long drugId) {
        this.drugId = drugId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDosageForm() {
        return dosageForm;
    }

    public void setDosageForm(String dosageForm) {
        this.dosageForm = dosageForm;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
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

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Empty hook: nothing is checked or filled in before the row is created, so it is written
     * exactly as given.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    /**
     * The update hook is empty as well, so no field is touched before the row is rewritten.
     */
    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
