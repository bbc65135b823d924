package com.velribex.vehiclelogbook.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velribex.vehiclelogbook.database.DBDefine.TableCar;
import com.velribex.vehiclelogbook.database.DBDefine.TableJourney;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Creates the database file DBDefine.DATABASE_NAME in the app's databases directory. The ids
 * are assigned by SQLite, since the adapters leave them out of inserts. Dates are stored as text
 * in DateHelper's database format.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private Context mCtx;

	public DatabaseHelper(Context context) {
		super(context, DBDefine.DATABASE_NAME, null, DBDefine.DATABASE_VERSION);
		this.mCtx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + DBDefine.CarTable + " ("
				+ TableCar.carId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TableCar.carName + " TEXT, "
				+ TableCar.carDescription + " TEXT, "
				+ TableCar.carImage + " TEXT)");
		db.execSQL("CREATE TABLE " + DBDefine.JourneyTable + " ("
				+ TableJourney.journeyId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TableJourney.journeyPurpose + " TEXT, "
				+ TableJourney.journeyType + " INTEGER, "
				+ TableJourney.journeyOdometerStart + " INTEGER, "
				+ TableJourney.journeyOdometerEnd + " INTEGER, "
				+ TableJourney.journeyDateStart + " TEXT, "
				+ TableJourney.journeyDateEnd + " TEXT, "
				+ TableJourney.journeyCarId + " INTEGER, "
				+ TableJourney.journeyUnitType + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	/**
	 * Creates the database with its tables when the file is missing, then closes it, so the
	 * file can be opened by its path.
	 */
	public void createDataBase() {
		getWritableDatabase();
		close();
	}

	/**
	 * Puts the given database file in place of the app's database.
	 * 
	 * @return true if the file was copied, false if it does not exist
	 */
	public boolean importDatabase(File dbPath) throws IOException {
		close();
		if (!dbPath.exists()) {
			return false;
		}
		File appDb = mCtx.getDatabasePath(DBDefine.DATABASE_NAME);
		// Removes the old file with its journal files, so none of them is applied to the copy.
		SQLiteDatabase.deleteDatabase(appDb);
		FileChannel src = new FileInputStream(dbPath).getChannel();
		FileChannel dst = new FileOutputStream(appDb).getChannel();
		try {
			dst.transferFrom(src, 0, src.size());
		} finally {
			src.close();
			dst.close();
		}
		return true;
	}
}
