/*
 * Opens the SQLite database at schema version 2 and hands table creation and upgrades to every DAO
 * in its daos list, in registration order. runInTransaction wraps a Transaction between begin and
 * end on the writable database and reports failures as ErrorCodeException.
 */
package com.obsatro.business.commons.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Errors;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class DatabaseHelper extends SQLiteOpenHelper implements Closeable {

	private static final String TAG = DatabaseHelper.class.getName();

	private static final String[] systemTables = {"sqlite_sequence", "android_metadata"};

	List<AbstractDao<?>> daos = new ArrayList<AbstractDao<?>>();

	public DatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, 2);
	}

	/**
	 * Lombok's SneakyThrows lets the checked ErrorCodeException leave this method without a throws
	 * clause.
	 */
	@SneakyThrows
	public final void runInTransaction(Transaction tx) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			tx.run();
			// If run throws, this is skipped and endTransaction in finally rolls all changes back;
			// ErrorCodeException passes through unchanged, while any other exception is wrapped
			// with DATABASE_ERROR.
			db.setTransactionSuccessful();
		} catch (ErrorCodeException e) {
			throw e;
		} catch (Exception e) {
			throw new ErrorCodeException(Errors.ErrorCode.DATABASE_ERROR,
					"unexpected exception occured while accessing database", e);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		for (AbstractDao<?> dao : this.daos) {
			new StringBuilder("running onCreate for DAO '").append(dao.getClass().getSimpleName())
					.append("'...");
			dao.createTable(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		for (AbstractDao<?> dao : this.daos) {
			new StringBuilder("running onUpgrade for DAO '").append(dao.getClass().getSimpleName())
					.append("'...");
			dao.upgradeTable(db, oldVersion, newVersion);
		}
	}

}
