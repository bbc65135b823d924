/*
 * Carries one flattened row that joins a car's fields with one journey's fields, keeping odometer
 * readings and dates as strings rather than the int and Calendar types JourneyModel uses. It
 * declares no constructor, so Java's implicit default constructor leaves both ints and journeyType
 * at 0 and every string at null until a setter fills it. Values are stored and returned exactly as
 * given, with no parsing, formatting or validation, so whoever fills a row decides the string
 * format that readers of it see.
 */
package com.velribex.vehiclelogbook.databasemodel;

public class JourneyExportModel {
	/**
	 * The first four fields describe the car and the rest the journey; they are set independently,
	 * so a row can hold journey data with no car fields filled.
	 */
	int carId;
	String carName;
	String carImage;
	String carDecription;
	int journeyId;
	String journeyPurpose;
	/**
	 * Stays an int like JourneyModel's journeyType, while the odometer and date fields below are
	 * strings.
	 */
	int journeyType;
	String journeyOdometerStart;
	String journeyOdometerEnd;
	String journeyDateStart;
	String journeyDateEnd;

	public String getCarDecription() {
		return carDecription;
	}

	public void setCarDecription(String carDecription) {
		this.carDecription = carDecription;
	}

	public String getCarImage() {
		return carImage;
	}

	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public int getJourneyId() {
		return journeyId;
	}

	public void setJourneyId(int journeyId) {
		this.journeyId = journeyId;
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

	public void setJourneyType(int journeyType) {
		this.journeyType = journeyType;
	}

	public String getJourneyOdometerStart() {
		return journeyOdometerStart;
	}

	public void setJourneyOdometerStart(String journeyOdometerStart) {
		this.journeyOdometerStart = journeyOdometerStart;
	}

	public String getJourneyOdometerEnd() {
		return journeyOdometerEnd;
	}

	public void setJourneyOdometerEnd(String journeyOdometerEnd) {
		this.journeyOdometerEnd = journeyOdometerEnd;
	}

	public String getJourneyDateStart() {
		return journeyDateStart;
	}

	public void setJourneyDateStart(String journeyDateStart) {
		this.journeyDateStart = journeyDateStart;
	}

	public String getJourneyDateEnd() {
		return journeyDateEnd;
	}

	public void setJourneyDateEnd(String journeyDateEnd) {
		this.journeyDateEnd = journeyDateEnd;
	}

}
