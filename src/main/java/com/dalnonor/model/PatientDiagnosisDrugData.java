/*
 * Holds one drug line of a patient's diagnosis and treatment; Gson reads it from the service's
 * keys, and the DAO layer stores it as a Model. Three ids place it: ID is its own row key,
 * PatientDiagnosisDrugID is a separate drug-line id, and PatientDiagnosisAndTreatmentID is the
 * diagnosis it belongs to. The drug is described by name, form, composition, strength and unit,
 * and the prescription by dose, duration, duration number, frequency and route, all as text.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

/**
 * One drug of a diagnosis, as the service sends it under "DrugDetail" and as it is stored in
 * patient_diagnosis_drug_details. The treatment id ties it to its diagnosis.
 */
public class PatientDiagnosisDrugData implements WsModel, Model {

    private static final String ID = "ID";
    /**
     * The key is spelled "PaientID", and Gson needs an exact match, so a reply that spells it any
     * other way leaves patientId null.
     */
    private static final String PATIENT_ID = "PaientID";
    private static final String PATIENT_DIAGNOSIS_DRUG_ID = "PatientDiagnosisDrugID";
    /**
     * This key links the drug line to its diagnosis, so when it is null the line carries no
     * diagnosis link.
     */
    private static final String PATIENT_DIAGNOSIS_TREATMENT_ID = "PatientDiagnosisAndTreatmentID";
    private static final String DRUG_NAME = "DrugName";
    private static final String DRUG_FORM = "DrugForm";
    private static final String COMPOSITION = "Composition";
    private static final String STRENGTH = "Strength";
    private static final String UNIT = "Unit";
    private static final String DRUG_DOSE = "DrugDose";
    private static final String DURATION = "Duration";
    private static final String DURATION_NUMBER = "DurationNumber";
    private static final String FREQUENCY = "Frequency";
    private static final String ROUTE = "Route";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_ON = "UpdatedOn";
    private static final String IS_DELETED = "IsDeleted";

    /**
     * The ids are boxed and stay null when their key is absent, so a caller must check them before
     * unboxing.
     */
    @SerializedName(ID)
    private Long id;
    @SerializedName(PATIENT_ID)
    private Long patientId;
    @SerializedName(PATIENT_DIAGNOSIS_DRUG_ID)
    private Long patientDiagnosisDrugId;
    @SerializedName(PATIENT_DIAGNOSIS_TREATMENT_ID)
    private Long patientDiagnosisTreatmentId;
    @SerializedName(DRUG_NAME)
    private String drugName;
    @SerializedName(DRUG_FORM)
    private String drugForm;
    @SerializedName(COMPOSITION)
    private String composition;
    /**
     * Strength and unit are separate strings; a caller that wants a label such as 500 with mg has
     * to join them.
     */
    @SerializedName(STRENGTH)
    private String strength;
    @SerializedName(UNIT)
    private String unit;
    @SerializedName(DRUG_DOSE)
    private String drugDose;
    /**
     * Duration and DurationNumber come apart, as in MedicationReminderData, and neither is parsed.
     */
    @SerializedName(DURATION)
    private String duration;
    @SerializedName(DURATION_NUMBER)
    private String durationNumber;
    @SerializedName(FREQUENCY)
    private String frequency;
    @SerializedName(ROUTE)
    private String route;
    @SerializedName(CREATED_ON)
    private String createdOn;
    @SerializedName(UPDATED_ON)
    private String updatedOn;
    /**
     * The deleted flag is text here too, so compare it as a string.
     */
    @SerializedName(IS_DELETED)
    private String isDeleted;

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

    public Long getPatientDiagnosisDrugId() {
        return patientDiagnosisDrugId;
    }

    public void setPatientDiagnosisDrugId(Long patientDiagnosisDrugId) {
        this.patientDiagnosisDrugId = patientDiagnosisDrugId;
    }

    public Long getPatientDiagnosisTreatmentId() {
        return patientDiagnosisTreatmentId;
    }

    public void setPatientDiagnosisTreatmentId(Long patientDiagnosisTreatmentId) {
        this.patientDiagnosisTreatmentId = patientDiagnosisTreatmentId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugForm() {
        return drugForm;
    }

    public void setDrugForm(String drugForm) {
        this.drugForm = drugForm;
    }

    public String getComposition() {
        return composition;
    }

    public void setComposition(String composition) {
        this.composition = composition;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Shown by the suggestion list that MedicationAdapter fills.
     */
    @Override
    public String toString() {
        // Returns drugName as is, so an entry with no name gives null.
        return drugName;
    }

    /**
     * Both hooks are empty, so the row is created and updated as filled, with no derived fields.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
