/*
 * Holds the keys that several service replies share, so a reply class that extends it gets the
 * error fields, row count and created and updated stamps without declaring them.
 */
package com.dalnonor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of the service's replies: the error code and message, the row count and the sync
 * stamps. Subclasses must not map these keys again.
 */
public class Base implements WsModel {

    private static final String ERROR_CODE = "ErrorCode";
    private static final String ERROR_MESSAGE = "ErrorMessage";
    private static final String ROW = "Row";
    private static final String CREATED_ON = "CreatedOn";
    private static final String UPDATED_ON = "UpdatedOn";

    /**
     * Gson rejects a class whose fields, inherited ones included, declare the same JSON name
     * twice, which is why subclasses leave these keys alone.
     */
    @SerializedName(ERROR_CODE)
    private Long errorCode;
    @SerializedName(ERROR_MESSAGE)
    private String errorMessage;
    /**
     * Integer rather than int, so an absent Row key stays null and can be told apart from a count
     * of 0.
     */
    @SerializedName(ROW)
    private Integer row;
    /**
     * Both stamps stay as the service's text, and no date parsing happens here.
     */
    @SerializedName(CREATED_ON)
    private String createdOn;
    @SerializedName(UPDATED_ON)
    private String updatedOn;

    public Long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
