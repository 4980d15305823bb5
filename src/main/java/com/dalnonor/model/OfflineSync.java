/*
 * Local record of how far one table has been synced, kept through the DAO layer as a Model. It has
 * no Gson keys; its created and updated stamps and its row count hold the values that Base carries
 * from a reply, and syncDate is a further stamp of its own.
 */
package com.dalnonor.model;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;

/**
 * Sync stamps of one table: the newest created and updated dates and the row count that the
 * service last sent for it.
 */
public class OfflineSync implements Model {

    private Long id;
    /**
     * The table these stamps describe, held by its name.
     */
    private String tableName;
    private String updatedOn;
    private String createdOn;
    /**
     * Integer, so an unset count stays null rather than 0.
     */
    private Integer row;
    /**
     * Text like the other stamps, so no date parsing happens here.
     */
    private String syncDate;
    private Long patientId;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    /**
     * Both hooks are empty, so the record is saved as filled.
     */
    @Override
    public void beforeCreate(DAO dao) throws DAOException {

    }

    @Override
    public void beforeUpdate(DAO dao) throws DAOException {

    }
}
