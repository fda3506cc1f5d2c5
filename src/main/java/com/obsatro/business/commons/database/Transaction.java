package com.obsatro.business.commons.database;

import com.obsatro.business.commons.tasks.ErrorCodeException;

/**
 * Implement to perform a set of changes in a DB transaction.
 *
 */
public interface Transaction {

	/**
	 * Runs inside DatabaseHelper.runInTransaction; throwing rolls the transaction back.
	 */
	void run() throws ErrorCodeException;

}
