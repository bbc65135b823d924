/*
 * Describes one journey of one car: purpose, type and unit type codes, odometer start and end
 * readings, start and end Calendar dates, and a CarModel linking it to the car. Every constructor
 * creates a fresh CarModel that holds only the car id, so the other car fields keep their defaults
 * until setCar supplies a full object. Values pass through the getters and setters unchanged;
 * nothing relates the start reading or date to the end one.
 */
package com.velribex.vehiclelogbook.databasemodel;

import java.util.Calendar;

public class JourneyModel {
	/**
	 * The constructors and setJourneyCarId fill in only its id; setCar can replace it with a
	 * complete CarModel or with null.
	 */
	CarModel car;
	int journeyID;
	String journeyPurpose;
	int journeyType;
	int journeyUnitType;

	int journeyOdometerStart;
	int journeyOdometerEnd;

	Calendar journeyDateStart;
	Calendar journeyDateEnd;

	/**
	 * A new journey defaults to type 2 and unit type 1, and both dates stay null until set, so
	 * readers of the dates must handle null.
	 */
	public JourneyModel() {
		this.journeyID = 0;
		this.journeyPurpose = "";
		this.journeyType = 2;
		this.journeyUnitType = 1;
		this.journeyOdometerStart = 0;
		this.journeyOdometerEnd = 0;
		this.journeyDateStart = null;
		this.journeyDateEnd = null;
		this.car = new CarModel();
	}

	/**
	 * journeyUnitType is not a parameter here, so it keeps Java's field default of 0, unlike the 1
	 * set by the no-argument constructor.
	 */
	public JourneyModel(int journeyID, String journeyPurpose, int journeyType, int journeyOdometerStart, int journeyOdometerEnd, Calendar journeyDateStart, Calendar journeyDateEnd,
			int journeyCarId) {
		this.journeyID = journeyID;
		this.journeyPurpose = journeyPurpose;
		this.journeyType = journeyType;
		this.journeyOdometerStart = journeyOdometerStart;
		this.journeyOdometerEnd = journeyOdometerEnd;
		this.journeyDateStart = journeyDateStart;
		this.journeyDateEnd = journeyDateEnd;
		this.car = new CarModel();
		car.setCarID(journeyCarId);
	}

	/**
	 * Same as the constructor above but with journeyID fixed at 0, as in the no-argument
	 * constructor; the unit type is likewise left at 0.
	 */
	public JourneyModel(String journeyPurpose, int journeyType, int journeyOdometerStart, int journeyOdometerEnd, Calendar journeyDateStart, Calendar journeyDateEnd, int journeyCarId) {
		this.journeyID = 0;
		this.journeyPurpose = journeyPurpose;
		this.journeyType = journeyType;
		this.journeyOdometerStart = journeyOdometerStart;
		this.journeyOdometerEnd = journeyOdometerEnd;
		this.journeyDateStart = journeyDateStart;
		this.journeyDateEnd = journeyDateEnd;
		this.car = new CarModel();
		car.setCarID(journeyCarId);
	}

	public int getJourneyID() {
		return journeyID;
	}

	public void setJourneyID(int journeyID) {
		this.journeyID = journeyID;
	}

	public String getJourneyPurpose() {
		return journeyPurpose;
	}

	public void setJourneyPurpose(String journeyPurpose) {
		this.journeyPurpose = journeyPurpose;
	}

	public int getJourneyType() {
		return journeyType;
	}

	public int getJourneyOdometerStart() {
		return journeyOdometerStart;
	}

	public void setJourneyOdometerStart(int journeyOdometerStart) {
		this.journeyOdometerStart = journeyOdometerStart;
	}

	public int getJourneyOdometerEnd() {
		return journeyOdometerEnd;
	}

	public void setJourneyOdometerEnd(int journeyOdometerEnd) {
		this.journeyOdometerEnd = journeyOdometerEnd;
	}

	public Calendar getJourneyDateStart() {
		return journeyDateStart;
	}

	public void setJourneyDateStart(Calendar journeyDateStart) {
		this.journeyDateStart = journeyDateStart;
	}

	public Calendar getJourneyDateEnd() {
		return journeyDateEnd;
	}

	public void setJourneyDateEnd(Calendar journeyDateEnd) {
		this.journeyDateEnd = journeyDateEnd;
	}

	public void setJourneyType(int journeyType) {
		this.journeyType = journeyType;
	}

	public int getJourneyUnitType() {
		return journeyUnitType;
	}

	public void setJourneyUnitType(int journeyUnitType) {
		this.journeyUnitType = journeyUnitType;
	}

	/**
	 * Creates a new CarModel if setCar(null) cleared the car, so this never fails on a null car;
	 * an existing car keeps its other fields and only its id changes.
	 */
	public void setJourneyCarId(int journeyCarId) {
		if (this.car == null) {
			this.car = new CarModel();
		}

		car.setCarID(journeyCarId);
	}

	public CarModel getCar() {
		return car;
	}

	/**
	 * Accepts null, after which getCar returns null until setJourneyCarId creates a new CarModel.
	 */
	public void setCar(CarModel car) {
		this.car = car;
	}

}
