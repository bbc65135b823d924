package com.velribex.vehiclelogbook.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

/**
 * use this class if you want to create class to get/update information talking
 * with database
 * 
 */
public class DatabaseAdapter {
	protected SQLiteDatabase mDb;
	/**
	 * Static and shared by all adapters; restoreDb uses whichever helper the latest open()
	 * created, so an open() must have run first.
	 */
	protected static DatabaseHelper mDbHelper;
	protected Context mCtx;

	public DatabaseAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * open database
	 * 
	 * @return DatabaseAdapter
	 */
	public DatabaseAdapter open() throws SQLException {
		// A new helper is made on every open, and its createDataBase runs before the file is
		// opened by its path in the app's databases directory (getDatabasePath).
		mDbHelper = new DatabaseHelper(mCtx);
		mDbHelper.createDataBase();
		mDb = SQLiteDatabase.openDatabase(mCtx.getDatabasePath(DBDefine.DATABASE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		return this;
	}

	/**
	 * close database
	 */
	public synchronized void close() {
		if (mDb != null)
			mDb.close();
	}

	/**
	 * Restore the database from a backup file
	 * 
	 * @param backupDB
	 *            the backup file to import
	 * @return true if the import succeeded
	 */
	public static boolean restoreDb(File backupDB) {
		boolean restore = false;
		try {
			// An IOException is printed and reported as false.
			restore = mDbHelper.importDatabase(backupDB);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return restore;
	}

	/**
	 * Check whether a table has any rows
	 * 
	 * @return true if the table contains at least one row
	 */
	public boolean tableExist(String tableName) {
		// Needs mDb already open, since this does not call open(); returns true only when the
		// table has at least one row, so an empty table gives false.
		boolean isCount = false;
		String selectQuery = "SELECT * FROM " + tableName;
		Cursor c = mDb.rawQuery(selectQuery, null);
		if (c != null && c.getCount() > 0) {
			c.close();
			isCount = true;

		} else {
			c.close();
			isCount = false;
		}
		return isCount;
	}

	/**
	 * Count the rows in a table
	 * 
	 * @return number of rows in the table
	 */
	public int numberRowInDatabase(String tableName) {
		int totalCount = 0;
		open();
		Cursor c = null;
		try {
			String selectQuery = "SELECT * FROM " + tableName;

			c = mDb.rawQuery(selectQuery, null);

			if (c != null && c.getCount() > 0) {
				c.close();
				totalCount = c.getCount();
			}
		} finally {
			if (c != null) {
				c.close();
			}
			close();
		}
		return totalCount;
	}

}
