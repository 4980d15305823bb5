package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "Data" array becomes AddResultData items. The list stays null when the key
 * is absent.
 */
public class AddResult implements WsModel {

    private static final String DATA = "Data";
    @SerializedName(DATA)
    private List<AddResultData> resultData;

    public List<AddResultData> getResultData() {
        return resultData;
    }

    public void setResultData(final List<AddResultData> resultData) {
        this.resultData = resultData;
    }
}
