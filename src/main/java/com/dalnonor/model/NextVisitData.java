package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;
import com.google.gson.annotations.SerializedName;

/**
 * A next visit to the doctor. As the service's reply, nextVisitDate holds every date,
 * comma-separated; as a row of next_visit_to_doctor, it holds one.
 */
public class NextVisitData extends Base implements WsModel, Model {

    private static final String ID = "ID";
    private static final String PATIENT_ID = "PatientID";
    private static final String NEXT_VISIT_DATE = "NextVisitDate";

    @SerializedName(ID)
    private Long id;
    @SerializedName(PATIENT_ID)
    private Long patientId;
    @SerializedName(NEXT_VISIT_DATE)
    private String nextVisitDate;
    private boolean deleted;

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

    public String getNextVisitDate() {
        return nextVisitDate;
    }

    public void setNextVisitDate(String nextVisitDate) {
        this.nextVisitDate = nextVisitDate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Shown by the suggestion list that NextVisitDateAdapter fills.
     */
    @Override
    public String toString() {
        return nextVisitDate;
    }

    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
