package com.velribex.vehiclelogbook.databasemodel;

import com.velribex.vehiclelogbook.utils.DateHelper;

import java.io.File;
import java.util.Date;

/**
 * A backup file VehicleDB_<millis>; its date is taken from the millis in the name.
 */
public class BackupFile {
	File file;
	String fileName;
	String fileDate;

	public BackupFile(File file) {
		this.file = file;
		this.fileName = file.getName();
		long millis = Long.parseLong(fileName.substring(fileName.indexOf('_') + 1));
		this.fileDate = DateHelper.parse(new Date(millis), "dd/MM/yyyy HH:mm:ss");
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileDate() {
		return fileDate;
	}
}
