/*
 * Carries a device's registration for Gson: a device identifier, the registration id and the
 * platform, each under its own JSON key. It extends Base and implements only WsModel, not Model,
 * so it takes on no DAO hooks through Model.
 */
package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

public class GCMRegistrationData extends Base implements WsModel {


    private final static String IMEINO = "IMEINo";
    private final static String GCM_REG_ID = "DeviceRegID";
    private final static String PLATFORM = "Platform";

    @SerializedName(IMEINO)
    private   String imeiNo;
    @SerializedName(GCM_REG_ID)
    private   String regId;
    @SerializedName(PLATFORM)
    private String platform;

    public String getImeiNo() {
        return imeiNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
