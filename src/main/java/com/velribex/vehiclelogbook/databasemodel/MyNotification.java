/*
 * Pairs an integer id with a message string; a new instance has id 0 and a null message until the
 * setters run.
 */
package com.velribex.vehiclelogbook.databasemodel;

/* @descripton: notification model */

public class MyNotification {
	private int notiId;
	private String notiMessage;

	public int getNotiId() {
		return notiId;
	}

	public void setNotiId(int notiId) {
		this.notiId = notiId;
	}

	public String getNotiMessage() {
		return notiMessage;
	}

	public void setNotiMessage(String notiMessage) {
		this.notiMessage = notiMessage;
	}

}
