package com.dalnonor.callbacks;

import com.dalnonor.dao.DAO;
import com.dalnonor.dao.DAOException;

/**
 * Listener interface to be invoked before every object inserting on the all
 * corresponding tables of the application
 * 
 * @see DAO
 * 
 */
public interface BeforeCreateListener {

	/**
	 * Invoked for each model as a callback procedure on DAO creation time
	 * 
	 * @param createdDAO
	 *            - DAO which performs CRUD operations on a specific model
	 * @throws DAOException
	 * @see DAO
	 * @see DAOException
	 */
	public void beforeCreate(DAO createdDAO) throws DAOException;

}
