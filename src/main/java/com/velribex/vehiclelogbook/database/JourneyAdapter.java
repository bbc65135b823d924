/*
 * Stores, changes, removes and reads journey rows, mapping each to a JourneyModel. Dates are
 * written as strings through DateHelper, with an absent end date saved as the empty string, and
 * read back through convertOldDateTimeFormarToCurrentFormat and DateHelper, where an empty end
 * date becomes null. Each read also fetches the journey's car row through CarAdapter and attaches
 * it to the model, so reading one journey costs one extra car query per row. As in the car
 * adapter, each method opens the connection in mDb first and closes it in a finally block.
 */
package com.velribex.vehiclelogbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velribex.vehiclelogbook.database.DBDefine.TableJourney;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.DateHelper;

import java.util.ArrayList;

public class JourneyAdapter extends DatabaseAdapter {

	public static JourneyAdapter instance;

	/**
	 * Same lazy single instance as CarAdapter.getInstance: the first caller's Context is kept and
	 * later arguments are ignored.
	 */
	public static JourneyAdapter getInstance(Context ctx) {
		if (instance == null) {
			instance = new JourneyAdapter(ctx);
		}
		return instance;
	}

	public JourneyAdapter(Context ctx) {
		super(ctx);

	}

	/**
	 * Insert JourneyModel
	 * 
	 * @param journeyElement
	 *            object
	 * @return journeyId
	 */
	public int insertJourneyModel(JourneyModel journeyElement) {
		int journeyId = 0;
		open();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(TableJourney.journeyPurpose,
					journeyElement.getJourneyPurpose());
			initialValues.put(TableJourney.journeyType,
					journeyElement.getJourneyType());
			initialValues.put(TableJourney.journeyOdometerStart,
					journeyElement.getJourneyOdometerStart());
			initialValues.put(TableJourney.journeyOdometerEnd,
					journeyElement.getJourneyOdometerEnd());
			initialValues.put(
					TableJourney.journeyDateStart,
					DateHelper.calendarToStringForSaveDataBase(journeyElement
							.getJourneyDateStart()));
			// A journey without an end date is stored as "" rather than SQL NULL; the read methods
			// depend on this, because they call toString() on the end-date string and treat only
			// "" as no end date.
			if (journeyElement.getJourneyDateEnd() != null) {
				initialValues.put(
						TableJourney.journeyDateEnd,
						DateHelper.calendarToStringForSaveDataBase(journeyElement
								.getJourneyDateEnd()));
			} else {
				initialValues.put(TableJourney.journeyDateEnd, "");
			}
			// The model must carry a car; its id is what links the journey row to a car row.
			initialValues.put(TableJourney.journeyCarId,
					journeyElement.getCar().getCarID());
			initialValues.put(TableJourney.journeyUnitType,
					journeyElement.getJourneyUnitType());

			// Returns the new row id, or -1 if SQLite rejects the insert.
			journeyId = (int) mDb
					.insert(DBDefine.JourneyTable, "", initialValues);
		} finally {
			close();
		}
		return journeyId;
	}

	/**
	 * Delete one JourneyModel
	 * 
	 * @param journeyId
	 *            ID
	 * @return number of deleted JourneyModel
	 */
	public int deleteJourneyModel(int journeyId) {
		int deletedRow = 0;
		open();
		try {
			// Deletes only the journey row; nothing here removes or touches the car row it points
			// to.
			deletedRow = mDb.delete(DBDefine.JourneyTable,
					TableJourney.journeyId + " = " + journeyId, null);
		} finally {
			close();
		}
		return deletedRow;
	}

	/**
	 * Update JourneyModel
	 * 
	 * @param journeyElement
	 *            object
	 * @return number of updated rows
	 */
	public int updateJourneyModel(JourneyModel journeyElement) {
		int updatedRow = 0;
		open();
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(TableJourney.journeyId,
					journeyElement.getJourneyID());
			initialValues.put(TableJourney.journeyPurpose,
					journeyElement.getJourneyPurpose());
			initialValues.put(TableJourney.journeyType,
					journeyElement.getJourneyType());
			initialValues.put(TableJourney.journeyOdometerStart,
					journeyElement.getJourneyOdometerStart());
			initialValues.put(TableJourney.journeyOdometerEnd,
					journeyElement.getJourneyOdometerEnd());
			initialValues.put(
					TableJourney.journeyDateStart,
					DateHelper.calendarToStringForSaveDataBase(journeyElement
							.getJourneyDateStart()));
			if (journeyElement.getJourneyDateEnd() != null) {
				initialValues.put(
						TableJourney.journeyDateEnd,
						DateHelper.calendarToStringForSaveDataBase(journeyElement
								.getJourneyDateEnd()));
			} else {
				initialValues.put(TableJourney.journeyDateEnd, "");
			}
			initialValues.put(TableJourney.journeyCarId,
					journeyElement.getCar().getCarID());
			initialValues.put(TableJourney.journeyUnitType,
					journeyElement.getJourneyUnitType());
			// Matches on the model's own journey id, which is also written back as journeyId so
			// the key does not change; returns 0 when no row has that id.
			updatedRow = mDb.update(DBDefine.JourneyTable, initialValues,
					TableJourney.journeyId + " = " + journeyElement.getJourneyID(),
					null);
		} finally {
			close();
		}
		return updatedRow;
	}

	/**
	 * Load JourneyModel
	 * 
	 * @param journeyId
	 *            ID
	 * @return one JourneyModel object
	 */
	public JourneyModel loadJourneyModel(int journeyID) {
		open();
		Cursor cursor = null;
		// Returned unchanged, with no fields set and no car attached, when no row matches
		// journeyID.
		JourneyModel journeyElement = new JourneyModel();
		try {
			// The id is compared as a quoted literal, and the limit "1" keeps at most one row.
			cursor = mDb.query(
					DBDefine.JourneyTable,
					new String[] { TableJourney.journeyId,
							TableJourney.journeyPurpose,
							TableJourney.journeyType,
							TableJourney.journeyOdometerStart,
							TableJourney.journeyOdometerEnd,
							TableJourney.journeyDateStart,
							TableJourney.journeyDateEnd,
							TableJourney.journeyCarId,
							TableJourney.journeyUnitType },
					TableJourney.journeyId + " = '" + journeyID + "'", null,
					"", "", "", "1");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					journeyElement = new JourneyModel();
					cursor.moveToFirst();
					journeyElement.setJourneyID(cursor.getInt(cursor
							.getColumnIndex(TableJourney.journeyId)));
					journeyElement
							.setJourneyPurpose(cursor.getString(cursor
									.getColumnIndex(TableJourney.journeyPurpose)));
					journeyElement.setJourneyType(cursor.getInt(cursor
							.getColumnIndex(TableJourney.journeyType)));
					journeyElement
							.setJourneyOdometerStart(cursor.getInt(cursor
									.getColumnIndex(TableJourney.journeyOdometerStart)));
					journeyElement
							.setJourneyOdometerEnd(cursor.getInt(cursor
									.getColumnIndex(TableJourney.journeyOdometerEnd)));
					// A start string shorter than 11 characters is first padded to a full
					// date-time before DateHelper parses it; see
					// convertOldDateTimeFormarToCurrentFormat.
					journeyElement
							.setJourneyDateStart(DateHelper
									.stringToCalendarFullCalendar(convertOldDateTimeFormarToCurrentFormat(cursor
											.getString(cursor
													.getColumnIndex(TableJourney.journeyDateStart)))));
					// Both tests reject only the empty string, which is what insert and update
					// write for a missing end date; any other value is padded and parsed.
					if (!cursor.getString(
							cursor.getColumnIndex(TableJourney.journeyDateEnd))
							.toString().equalsIgnoreCase("")
							&& !TextUtils.isEmpty(cursor.getString(
									cursor.getColumnIndex(TableJourney.journeyDateEnd))
									.toString())) {
						journeyElement
								.setJourneyDateEnd(DateHelper
										.stringToCalendarFullCalendar(convertOldDateTimeFormarToCurrentFormat(cursor
												.getString(cursor
														.getColumnIndex(TableJourney.journeyDateEnd)))));
					} else {
						journeyElement.setJourneyDateEnd(null);
					}
					journeyElement.setJourneyCarId(cursor.getInt(cursor
							.getColumnIndex(TableJourney.journeyCarId)));
					journeyElement.setJourneyUnitType(cursor.getInt(cursor
							.getColumnIndex(TableJourney.journeyUnitType)));

					// The car lookup runs on a separate CarAdapter with its own connection, opened
					// and closed while this cursor is still open; if no car row matches, the
					// journey gets CarAdapter's blank CarModel.
					CarAdapter carAdapter = new CarAdapter(mCtx);
					// The car is looked up by the id that getCar() reports after setJourneyCarId
					// has run, and the loaded row then replaces the model's car.
					CarModel carEle = carAdapter
							.loadCarModel(journeyElement.getCar().getCarID());
					journeyElement.setCar(carEle);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();

		}
		return journeyElement;
	}

	/**
	 * Get all JourneyModel
	 * 
	 * @return list JourneyModel object
	 */
	public ArrayList<JourneyModel> getAllJourney() {
		ArrayList<JourneyModel> listJourney = new ArrayList<>();
		open();
		Cursor cursor = null;
		try {
			// Empty strings for selection, grouping, having, order and limit add none of those
			// clauses, so every journey row is read.
			cursor = mDb.query(
					DBDefine.JourneyTable,
					new String[] { TableJourney.journeyId,
							TableJourney.journeyPurpose,
							TableJourney.journeyType,
							TableJourney.journeyOdometerStart,
							TableJourney.journeyOdometerEnd,
							TableJourney.journeyDateStart,
							TableJourney.journeyDateEnd,
							TableJourney.journeyCarId,
							TableJourney.journeyUnitType }, "", null,
					"", "", "",
					"");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					listJourney = new ArrayList<>();

					// One CarAdapter is created before the loop and reused for every row's car
					// lookup, each lookup opening and closing its own connection.
					CarAdapter carAdapter = new CarAdapter(mCtx);

					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						JourneyModel journeyElement = new JourneyModel();
						journeyElement.setJourneyID(cursor.getInt(cursor
								.getColumnIndex(TableJourney.journeyId)));
						journeyElement
								.setJourneyPurpose(cursor.getString(cursor
										.getColumnIndex(TableJourney.journeyPurpose)));
						journeyElement.setJourneyType(cursor.getInt(cursor
								.getColumnIndex(TableJourney.journeyType)));
						journeyElement
								.setJourneyOdometerStart(cursor.getInt(cursor
										.getColumnIndex(TableJourney.journeyOdometerStart)));
						journeyElement
								.setJourneyOdometerEnd(cursor.getInt(cursor
										.getColumnIndex(TableJourney.journeyOdometerEnd)));
						// The start and end strings are read into locals first but go through the
						// same padding and parsing as in loadJourneyModel.
						String dateStart = cursor.getString(cursor
								.getColumnIndex(TableJourney.journeyDateStart));
						String dateStartConvert = convertOldDateTimeFormarToCurrentFormat(dateStart);
						journeyElement.setJourneyDateStart(DateHelper
								.stringToCalendarFullCalendar(dateStartConvert));

						String dateEnd = cursor.getString(cursor
								.getColumnIndex(TableJourney.journeyDateEnd));
						// An empty end date leaves the journey open with a null end date; only
						// non-empty strings are padded and parsed.
						if (!dateEnd.equalsIgnoreCase("")
								&& !TextUtils.isEmpty(dateEnd)) {
							dateEnd = convertOldDateTimeFormarToCurrentFormat(dateEnd);
							journeyElement
									.setJourneyDateEnd(DateHelper
											.stringToCalendarFullCalendar(dateEnd));
						} else {
							journeyElement.setJourneyDateEnd(null);
						}
						journeyElement.setJourneyCarId(cursor.getInt(cursor
								.getColumnIndex(TableJourney.journeyCarId)));
						journeyElement.setJourneyUnitType(cursor.getInt(cursor
								.getColumnIndex(TableJourney.journeyUnitType)));

						CarModel carEle = carAdapter
								.loadCarModel(journeyElement.getCar().getCarID());
						journeyElement.setCar(carEle);
						listJourney.add(journeyElement);
					}
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Every car lookup has already closed its own connection by now, so this closes only
			// this adapter's connection.
			close();
		}

		return listJourney;

	}

	/**
	 * Get list journey based on journey type
	 * 
	 * @param journeyType
	 *            the journey type to filter by
	 * @return list of matching journeys
	 */
	public ArrayList<JourneyModel> getListJourneyBaseOnJourneyType(int journeyType) {
		open();
		Cursor c = null;
		ArrayList<JourneyModel> arraylistJouney = new ArrayList<>();
		try {
			// Only rows whose journeyType equals the argument are read; for journeyType 2 the
			// selection is journeyType = 2, and null grouping, having and order add no clauses.
			c = mDb.query(
					DBDefine.JourneyTable,
					new String[] { TableJourney.journeyId,
							TableJourney.journeyPurpose,
							TableJourney.journeyType,
							TableJourney.journeyOdometerStart,
							TableJourney.journeyOdometerEnd,
							TableJourney.journeyDateStart,
							TableJourney.journeyDateEnd,
							TableJourney.journeyCarId,
							TableJourney.journeyUnitType },
					TableJourney.journeyType + " = " + journeyType, null, null, null,
					null);

			// With no matching rows this returns the empty list created above, never null.
			if (c != null) {
				if (c.getCount() > 0) {

					for (int i = 0; i < c.getCount(); i++) {
						c.moveToPosition(i);
						JourneyModel journeyElement = new JourneyModel();
						journeyElement.setJourneyID(c.getInt(c
								.getColumnIndex(TableJourney.journeyId)));
						journeyElement.setJourneyPurpose(c.getString(c
								.getColumnIndex(TableJourney.journeyPurpose)));
						journeyElement.setJourneyType(c.getInt(c
								.getColumnIndex(TableJourney.journeyType)));
						journeyElement.setJourneyOdometerStart(c.getInt(c
								.getColumnIndex(TableJourney.journeyOdometerStart)));
						journeyElement.setJourneyOdometerEnd(c.getInt(c
								.getColumnIndex(TableJourney.journeyOdometerEnd)));
						journeyElement
								.setJourneyDateStart(DateHelper
										.stringToCalendarFullCalendar(convertOldDateTimeFormarToCurrentFormat(c
												.getString(c
														.getColumnIndex(TableJourney.journeyDateStart)))));
						if (!c.getString(
								c.getColumnIndex(TableJourney.journeyDateEnd)).toString()
								.equalsIgnoreCase("")
								&& !TextUtils.isEmpty(c
										.getString(
												c.getColumnIndex(TableJourney.journeyDateEnd))
										.toString())) {
							journeyElement
									.setJourneyDateEnd(DateHelper
											.stringToCalendarFullCalendar(convertOldDateTimeFormarToCurrentFormat(c
													.getString(c
															.getColumnIndex(TableJourney.journeyDateEnd)))));
						} else {
							journeyElement.setJourneyDateEnd(null);
						}
						journeyElement.setJourneyCarId(c.getInt(c
								.getColumnIndex(TableJourney.journeyCarId)));
						journeyElement.setJourneyUnitType(c.getInt(c
								.getColumnIndex(TableJourney.journeyUnitType)));
						// Unlike getAllJourney, the car is loaded through the shared CarAdapter
						// instance, which opens and closes its own connection for each row.
						CarModel carEle = CarAdapter.getInstance(mCtx).loadCarModel(
								journeyElement.getCar().getCarID());
						journeyElement.setCar(carEle);
						arraylistJouney.add(journeyElement);
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
			close();

		}
		return arraylistJouney;
	}

	/**
	 * Pads short stored date strings to a date-time: a 10-character value gets " 0:0:00" appended,
	 * giving 17 characters, while a value of 11 or more characters is returned as is. The argument
	 * must not be null, since length() is called on it.
	 */
	private String convertOldDateTimeFormarToCurrentFormat(String dateStartString) {
		return (dateStartString.length() < 11) ? dateStartString + " 0:0:00" : dateStartString;
	}

}
