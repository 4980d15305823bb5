/*
 * Gson fills this reply object: the PatientID key sets patientId, and the Data array becomes a
 * list of UserData rows. Either stays null when its key is absent.
 */
package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply with a patient's details: the patient id and the user rows under "Data".
 */
public class User extends Base implements WsModel {

    private static final String PATIENT_ID = "PatientID";
    private static final String DATA = "Data";

    @SerializedName(PATIENT_ID)
    private Long patientId;
    @SerializedName(DATA)
    private List<UserData> userData;

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    /**
     * Returns the held list itself, so changes made through it show in this object.
     */
    public List<UserData> getUserData() {
        return userData;
    }

    public void setUserData(List<UserData> userData) {
        this.userData = userData;
    }
}
