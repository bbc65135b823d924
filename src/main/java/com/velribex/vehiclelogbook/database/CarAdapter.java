/*
 * Stores, changes, removes and reads rows of the car table, mapping each row to and from a
 * CarModel. Every data method calls the inherited open() first and close() in a finally block, so
 * each call works on its own short-lived connection in mDb and leaves it closed even when a query
 * throws. Reads copy the id, name, description and image columns into fresh CarModel objects
 * before the cursor is closed, so callers never hold a cursor.
 */
package com.velribex.vehiclelogbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velribex.vehiclelogbook.database.DBDefine.TableCar;
import com.velribex.vehiclelogbook.databasemodel.CarModel;

import java.util.ArrayList;

public class CarAdapter extends DatabaseAdapter {

	public static CarAdapter instance;
	/**
	 * Lazily creates one shared adapter held in the public static field; the Context from the
	 * first call is the one kept, and later calls ignore their argument.
	 */
	public static CarAdapter getInstance(Context ctx) {
		if (instance == null) {
			instance = new CarAdapter(ctx);
		}
		return instance;
	}

	public CarAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * Insert CarModel
	 * 
	 * @param cardElement
	 *            object
	 * @return carId
	 */
	public int insertCarModel(CarModel cardElement) {
		int carId = 0;
		open();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(TableCar.carName,
					cardElement.getCarName());
			initialValues.put(TableCar.carDescription,
					cardElement.getCarDecription());
			initialValues.put(TableCar.carImage,
					cardElement.getCarImage());
			// insert returns the new row id as a long, or -1 when SQLite rejects the row, and the
			// cast to int keeps that -1; carId is not among the values written here.
			carId = (int) mDb.insert(DBDefine.CarTable, "", initialValues);
		} finally {
			close();
		}
		return carId;
	}

	/**
	 * Delete one CarModel
	 * 
	 * @param carId
	 *            ID
	 * @return number of deleted CarModel
	 */
	public int deleteCarModel(int carId) {
		int deletedRow = 0;
		open();
		try {
			// The id is concatenated into the WHERE text; an id with no matching row deletes
			// nothing and returns 0.
			deletedRow = mDb.delete(DBDefine.CarTable, TableCar.carId + " = "
					+ carId, null);
		} finally {
			close();
		}
		return deletedRow;
	}

	/**
	 * Update CarModel
	 * 
	 * @param cardElement
	 *            object
	 * @return number of updated rows
	 */

	public int updateCarModel(CarModel cardElement) {
		int updatedRow = 0;
		open();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(TableCar.carId,
					cardElement.getCarID());
			initialValues.put(TableCar.carName,
					cardElement.getCarName());
			initialValues.put(TableCar.carDescription,
					cardElement.getCarDecription());
			initialValues.put(TableCar.carImage,
					cardElement.getCarImage());
			// The row is matched by the model's own id, which is also written back as the carid
			// value, so the key stays the same; returns 0 when no row has that id.
			updatedRow = mDb.update(DBDefine.CarTable, initialValues,
					TableCar.carId + " = "
							+ cardElement.getCarID(), null);
		} finally {
			close();
		}
		return updatedRow;
	}

	/**
	 * Load CarModel
	 * 
	 * @param carId
	 *            ID
	 * @return one CarModel object
	 */
	public CarModel loadCarModel(int carID) {
		open();
		Cursor cursor = null;
		// If no row matches, this blank CarModel is returned rather than null, so callers get an
		// object whose fields were never set.
		CarModel cardElement = new CarModel();
		try {
			// For carID 7 the selection reads carid = '7' and the limit "1" keeps at most one row;
			// the empty group, having and order strings add no clauses.
			cursor = mDb.query(DBDefine.CarTable, new String[] {
					TableCar.carId, TableCar.carName, TableCar.carDescription,
					TableCar.carImage }, TableCar.carId + " = '" + carID + "'",
					null, "", "",
					"", "1");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cardElement = new CarModel();
					cursor.moveToFirst();
					cardElement.setCarID(cursor.getInt(cursor
							.getColumnIndex(TableCar.carId)));
					cardElement.setCarName(cursor.getString(cursor
							.getColumnIndex(TableCar.carName)));
					cardElement.setCarDecription(cursor.getString(cursor
							.getColumnIndex(TableCar.carDescription)));
					cardElement.setCarImage(cursor.getString(cursor
							.getColumnIndex(TableCar.carImage)));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();

		}
		return cardElement;
	}

	/**
	 * Get all CarModel
	 * 
	 * @return list CarModel object
	 */
	public ArrayList<CarModel> getAllCard() {
		open();
		Cursor cursor = null;
		// With no rows, or a null cursor, this empty list is returned, never null.
		ArrayList<CarModel> listcar = new ArrayList<CarModel>();
		try {
			cursor = mDb.query(DBDefine.CarTable, new String[] {
					TableCar.carId, TableCar.carName, TableCar.carDescription,
					TableCar.carImage }, "", null,
					"", "", "",
					"");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					listcar = new ArrayList<CarModel>();
					// Each position is visited by index, so the list keeps the cursor's row order.
					for (int i = 0; i < cursor.getCount(); i++) {
						CarModel cardElement = new CarModel();
						cursor.moveToPosition(i);
						cardElement.setCarID(cursor.getInt(cursor
								.getColumnIndex(TableCar.carId)));
						cardElement.setCarName(cursor.getString(cursor
								.getColumnIndex(TableCar.carName)));
						cardElement.setCarDecription(cursor.getString(cursor
								.getColumnIndex(TableCar.carDescription)));
						cardElement.setCarImage(cursor.getString(cursor
								.getColumnIndex(TableCar.carImage)));
						listcar.add(cardElement);
					}
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return listcar;
	}

}
