package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose "Data" array becomes ResultData1 items. The list stays null when the key
 * is absent.
 */
public class Result1 implements WsModel {

    private static final String DATA = "Data";
    @SerializedName(DATA)
    private List<ResultData1> resultData;

    public List<ResultData1> getResultData() {
        return resultData;
    }

    public void setResultData(final List<ResultData1> resultData) {
        this.resultData = resultData;
    }
}
