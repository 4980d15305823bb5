/*
 * Maps the ErrorCode and ErrorMessage keys of a write's reply; AddResultData extends it, so each
 * Data row can carry its own error fields.
 */
package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error code and message of a write's reply. AddResultData maps the other keys.
 */
public class AddResultBase implements WsModel {

    private static final String ERROR_CODE = "ErrorCode";
    private static final String ERROR_MESSAGE = "ErrorMessage";

    /**
     * Boxed Long, so a reply without the key leaves it null rather than 0.
     */
    @SerializedName(ERROR_CODE)
    private Long errorCode;
    @SerializedName(ERROR_MESSAGE)
    private String errorMsg;

    public Long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
