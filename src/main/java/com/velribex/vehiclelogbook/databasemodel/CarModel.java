/*
 * Holds one car's id, name, description and image as plain fields with getters and setters, with
 * no checking or conversion of the values it is given.
 */
package com.velribex.vehiclelogbook.databasemodel;

/* @descripton: car model */

public class CarModel {
	int carID;
	String carName;
	String carDecription;
	String carImage;

	/**
	 * Starts every field at 0 or the empty string, so a fresh default instance never returns null
	 * from its getters.
	 */
	public CarModel() {
		this.carID = 0;
		this.carName = "";
		this.carDecription = "";
		this.carImage = "";
	}

	/**
	 * The strings are stored as given, so a null passed here is later returned as null.
	 */
	public CarModel(int carID, String carName, String carDecription, String carImage) {
		this.carID = carID;
		this.carName = carName;
		this.carDecription = carDecription;
		this.carImage = carImage;
	}

	public int getCarID() {
		return carID;
	}

	public void setCarID(int carID) {
		this.carID = carID;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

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

}
