/*
 * Gson-mapped model whose single field holds the list of PatientDiagnosisData read from or written
 * to the JSON key NextVisit.
 */
package com.dalnonor.dao;

import com.dalnonor.model.Base;
import com.dalnonor.model.PatientDiagnosisData;
import com.dalnonor.model.WsModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NextVisit extends Base implements WsModel {

    private static final String NEXTVISIT = "NextVisit";

    @SerializedName(NEXTVISIT)
    private List<PatientDiagnosisData> diagnosisData;

}
