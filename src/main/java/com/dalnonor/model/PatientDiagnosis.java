/*
 * Gson fills diagnosisData from the array under the key named by DIAGNOSIS, so that string must
 * match the reply's spelling exactly or the list stays null.
 */
package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatientDiagnosis extends Base implements WsModel {

    private static final String DIAGNOSIS = "Dignosis";

    @SerializedName(DIAGNOSIS)
    private List<PatientDiagnosisData> diagnosisData;

    public List<PatientDiagnosisData> getDiagnosisData() {
        return diagnosisData;
    }

    public void setDiagnosisData(List<PatientDiagnosisData> diagnosisData) {
        this.diagnosisData = diagnosisData;
    }

}
