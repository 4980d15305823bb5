package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the "Data" array: the patient, the row ID and two free-text results. Any fields
 * inherited from AddResultBase are mapped by that class.
 */
public class AddResultData extends AddResultBase implements WsModel {

    private static final String PATIENT_ID = "PatientID";
    private static final String RESULT1 = "Result1";
    private static final String RESULT2 = "Result2";

    @SerializedName(PATIENT_ID)
    private Long patientId;
    /**
     * Uses a literal key rather than a constant. It must still match the service key "ID" exactly.
     */
    @SerializedName("ID")
    private Long id;

    /**
     * Both results stay as raw strings. Callers parse them if they need numbers.
     */
    @SerializedName(RESULT1)
    private String result1;
    @SerializedName(RESULT2)
    private String result2;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getResult1() {
        return result1;
    }

    public void setResult1(final String result1) {
        this.result1 = result1;
    }

    public String getResult2() {
        return result2;
    }

    public void setResult2(final String result2) {
        this.result2 = result2;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }
}
