package com.dalnonor.dao;

/**
 * Checked wrapper for any failure of a DAO query or model hook.
 */
public class DAOException extends Exception {

    public DAOException(Throwable cause) {
        super(cause);
    }
}
