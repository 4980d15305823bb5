/*
 * Maps one diagnosis-and-treatment entry from JSON. It links the entry by id to a patient, a camp
 * and their relation record, and carries seizure and toxicity details, follow-up notes and
 * examination data. Gson reads each field from the key in its constant and builds the nested
 * DrugDetail array into PatientDiagnosisDrugData objects, so each entry holds its own drug list.
 * As a Model it exposes the id through getId and setId and implements two DAO hooks, both empty.
 * Unlike the history and reminder classes it has no fresh flag.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatientDiagnosisData implements WsModel, Model {

    private static final String ID = "ID";
    /**
     * The history class reads "PatientID" instead, so merging these constants would change one of
     * the two JSON formats.
     */
    private static final String PATIENT_ID = "PaientID";
    private static final String CAMP_ID = "CampID";
    private static final String PATIENT_CAMP_RELATION_ID = "PatientCampRelationID";
    /**
     * This is a second Long id next to id. Gson fills each one on its own from its own key, so
     * either can be null while the other is set.
     */
    private static final String PATIENT_DIAGNOSIS_TREATMENT_ID = "PatientDiagnosisAndTreatmentID";
    private static final String DIAGNOSIS_NAME = "DiagnosisName";
    private static final String SEIZURE_TYPE = "SeizureType";
    private static final String SEIZURE_FEATURES = "SeizureFeatures";
    private static final String TOXICITY = "Toxicity";
    private static final String TOXICITY_DOSES = "ToxicityDoses";
    private static final String NEXT_VISIT_DATE = "NextVisitDate";
    private static final String COMMENT_FOLLOWUP = "Comments_Followup";
    private static final String CREATED_BY = "CreatedBy";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_BY = "UpdatedBy";
    private static final String UPDATED_ON = "UpdatedOn";
    private static final String IS_DELETED = "IsDeleted";
    private static final String EXAMINED_BY = "ExaminedBy";
    private static final String EXAMINATION_DATE = "ExaminationDate";
    private static final String DRUG_DETAIL = "DrugDetail";

    @SerializedName(ID)
    private Long id;

    @SerializedName(PATIENT_ID)
    private Long patientId;

    @SerializedName(CAMP_ID)
    private Long campId;

    @SerializedName(PATIENT_CAMP_RELATION_ID)
    private Long patientCampRelationId;

    @SerializedName(PATIENT_DIAGNOSIS_TREATMENT_ID)
    private Long patientDiagnosisTreatmentId;

    @SerializedName(DIAGNOSIS_NAME)
    private String diagnosisName;

    @SerializedName(SEIZURE_TYPE)
    private String seizureType;

    @SerializedName(SEIZURE_FEATURES)
    private String seizureFeatures;

    @SerializedName(TOXICITY)
    private String toxicity;

    /**
     * Unlike the other descriptive values this one is a Long. A JSON number fills it, an absent
     * key leaves null, and a non-numeric string makes Gson fail the whole parse with
     * JsonSyntaxException.
     */
    @SerializedName(TOXICITY_DOSES)
    private Long toxicityDoses;

    /**
     * Next-visit and examination dates stay as unparsed strings, so whatever text the service
     * sends is stored unchanged.
     */
    @SerializedName(NEXT_VISIT_DATE)
    private String nextVisitDate;

    @SerializedName(COMMENT_FOLLOWUP)
    private String commentFollowUp;

    /**
     * The accessors are getCreateBy and getCreateOn while the JSON keys are CreatedBy and
     * CreatedOn. Renaming the fields leaves the wire format as it is, because the constants decide
     * it.
     */
    @SerializedName(CREATED_BY)
    private String createBy;

    @SerializedName(CREATED_ON)
    private String createOn;

    @SerializedName(UPDATED_BY)
    private String updatedBy;

    @SerializedName(UPDATED_ON)
    private String updatedOn;

    /**
     * This is text rather than a boolean, so a check on it is a string comparison.
     */
    @SerializedName(IS_DELETED)
    private String isDeleted;

    @SerializedName(EXAMINED_BY)
    private String examinedBy;

    @SerializedName(EXAMINATION_DATE)
    private String examinationDate;

    /**
     * Gson builds this list element by element as PatientDiagnosisDrugData. An absent key leaves
     * it null rather than empty, so looping over it needs a null check. The setter stores the
     * caller's list itself, so later changes to that list show through getDrugData.
     */
    @SerializedName(DRUG_DETAIL)
    private List<PatientDiagnosisDrugData> drugData;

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

    public Long getPatientDiagnosisTreatmentId() {
        return patientDiagnosisTreatmentId;
    }

    public void setPatientDiagnosisTreatmentId(Long patientDiagnosisTreatmentId) {
        this.patientDiagnosisTreatmentId = patientDiagnosisTreatmentId;
    }

    public void setPatientCampRelationId(Long patientCampRelationId) {
        this.patientCampRelationId = patientCampRelationId;
    }

    public String getDiagnosisName() {
        return diagnosisName;
    }

    public void setDiagnosisName(String diagnosisName) {
        this.diagnosisName = diagnosisName;
    }

    public String getSeizureType() {
        return seizureType;
    }

    public void setSeizureType(String seizureType) {
        this.seizureType = seizureType;
    }

    public String getSeizureFeatures() {
        return seizureFeatures;
    }

    public void setSeizureFeatures(String seizureFeatures) {
        this.seizureFeatures = seizureFeatures;
    }

    public String getToxicity() {
        return toxicity;
    }

    public void setToxicity(String toxicity) {
        this.toxicity = toxicity;
    }

    public Long getToxicityDoses() {
        return toxicityDoses;
    }

    public void setToxicityDoses(Long toxicityDoses) {
        this.toxicityDoses = toxicityDoses;
    }

    public String getCommentFollowUp() {
        return commentFollowUp;
    }

    public void setCommentFollowUp(String commentFollowUp) {
        this.commentFollowUp = commentFollowUp;
    }

    public String getNextVisitDate() {
        return nextVisitDate;
    }

    public void setNextVisitDate(String nextVisitDate) {
        this.nextVisitDate = nextVisitDate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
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

    public String getExaminedBy() {
        return examinedBy;
    }

    public void setExaminedBy(String examinedBy) {
        this.examinedBy = examinedBy;
    }

    public String getExaminationDate() {
        return examinationDate;
    }

    public void setExaminationDate(String examinationDate) {
        this.examinationDate = examinationDate;
    }

    public List<PatientDiagnosisDrugData> getDrugData() {
        return drugData;
    }

    public void setDrugData(List<PatientDiagnosisDrugData> drugData) {
        this.drugData = drugData;
    }

    /**
     * The Model create hook is empty: it changes no field and never throws DAOException.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    /**
     * The update hook is empty too, so updatedBy and updatedOn keep whatever values they already
     * hold.
     */
    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
