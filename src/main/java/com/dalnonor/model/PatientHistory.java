/*
 * Wraps a web-service reply whose history entries sit under the JSON key "Data". Gson fills the
 * field directly, so the setter's name plays no part in parsing.
 */
package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatientHistory extends Base implements WsModel {

    @SerializedName("Data")
    private List<PatientHistoryData> historyData;

    public List<PatientHistoryData> getHistoryData() {
        return historyData;
    }

    public void setPatientHistoryData(List<PatientHistoryData> historyData) {
        this.historyData = historyData;
    }
}
