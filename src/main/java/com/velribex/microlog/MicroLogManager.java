/*
 * Sets up one shared microlog4android logger that appends to a file in a folder named after the
 * app on external storage, with helpers that write info and error lines through it and one that
 * offers a database backup by mail. Every log call goes through logger(Activity), which on its
 * first call creates the folder, configures the library and attaches a file appender. On the
 * activity's first run it also writes a block of device and app details. The logger lives in a
 * static field, so all later callers reuse the first configuration.
 */
package com.velribex.microlog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.velribex.vehiclelogbook.activity.BackupActivity;

import java.io.File;

public class MicroLogManager {
	private static Logger logger;
	/**
	 * getLogPath joins this onto the app-name folder, and the appender in logger() writes to that
	 * path.
	 */
	public static final String logFileName = "Log.txt";
	private static final String[] emailSupport = new String[] { "support@mail.example" };

	public static String getApplicationName(Activity activity) {
		ApplicationInfo applicationInfo = activity.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		// The label is read through its resource id, so the app label is expected to be a string
		// resource.
		return activity.getString(stringId);
	}

	public static String getLogPath(Activity activity) {
		// For example, the label "Logbook" gives "/Logbook/Log.txt", the same folder name that
		// logger() creates under external storage.
		return "/" + getApplicationName(activity) + "/" + logFileName;
	}

	private static Boolean isFirstRun(Activity activity) {
		// getPreferences is private to the calling activity's class, so each activity class that
		// calls in keeps its own first-run flag.
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		Boolean isFirstRun = false;
		// The key's presence marks a past run, not its stored value: the first call writes it and
		// returns true, and every later call finds it and returns false.
		if (!sharedPreferences.contains("KEY_FIRST_RUN")) {
			String KEY_FIRST_RUN = "something";
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("KEY_FIRST_RUN", KEY_FIRST_RUN);
			// commit writes synchronously, so the flag is stored before true is returned.
			editor.commit();
			isFirstRun = true;
		}
		return isFirstRun;
	}

	/**
	 * Falls back to ANDROID_ID when the device id is null or empty, or may not be read.
	 */
	public static String getImei(Context context) {
		String imei = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			try {
				imei = telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				// Without the phone state permission (and always from Android 10) the id is refused.
			}
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Only the masked form reaches the system log.
		Log.i("phone imei", mask(imei));
		return imei;
	}

	/**
	 * Keeps only the last four characters, so that logs, which other apps may read, tell devices
	 * apart without giving away the identifier.
	 */
	private static String mask(String id) {
		// Null, and ids of four characters or fewer, show no characters at all; "abcdef12" gives
		// "****ef12".
		if (id == null || id.length() <= 4) {
			return "****";
		}
		return "****" + id.substring(id.length() - 4);
	}

	private static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The check is case-sensitive and avoids repeating the maker: maker "Acme" gives "Acme X1"
		// for model "Acme X1" and also for model "X1".
		if (model.startsWith(manufacturer)) {
			model = capitalize(model);
		} else {
			model = capitalize(manufacturer) + " " + model;
		}
		Log.i("phone name", model);
		return model;
	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		// Only the first character changes, so "acme" becomes "Acme", and a string that already
		// starts with an uppercase letter is returned unchanged.
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	private static void writeBasicInfo(Activity activity, Logger logger) {
		// If the package lookup fails, these defaults (0 and an empty name) are what gets logged.
		int versionCode = 0;
		String versionName = "";
		PackageManager manager = activity.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(activity.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String myVersion = android.os.Build.VERSION.RELEASE;
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		logger.info("++++++++++++++++++++++++++++");
		String deviceName = getDeviceName();
		logger.info("Device: " + deviceName);
		String imei = getImei(activity);
		logger.info("Imei: " + mask(imei));
		logger.info("Android version: " + myVersion);
		logger.info("SDK version: " + sdkVersion);
		logger.info("App version code: " + versionCode);
		logger.info("App version name: " + versionName);
		logger.info("++++++++++++++++++++++++++++");
	}

	public static void logInfo(Activity activity, String title, String content) {
		// This goes through logger(), so the first log call from any activity also sets up the
		// file.
		Logger logger = logger(activity);
		logger.info(title + ": " + content);
	}

	public static void logError(Activity activity, String title, String content) {
		Logger logger = logger(activity);
		logger.error(title + ": " + content);
	}

	public static Logger logger(Activity activity) {
		// Only the first call configures anything; after that the activity passed in is unused.
		if (logger == null) {
			logger = LoggerFactory.getLogger();
			String applicationName = getApplicationName(activity);
			String folderPath = Environment.getExternalStorageDirectory() + "/" + applicationName;
			File folder = new File(folderPath);
			// mkdir creates only the last level and its result is ignored, so a folder that
			// already exists is fine.
			folder.mkdir();

			PropertyConfigurator.getConfigurator(activity).configure();
			FileAppender fileAppender = new FileAppender();
			fileAppender.setFileName(getLogPath(activity));
			// Appending keeps entries from earlier sessions in the same file.
			fileAppender.setAppend(true);
			logger.addAppender(fileAppender);
			// The details are written after the appender is attached, so they reach the file.
			if (isFirstRun(activity)) {
				writeBasicInfo(activity, logger);
			}

		}
		return logger;
	}

	public static void sendFileLog(Activity activity) {
		String strSubject = "Error Reporting";
		String strBody = "This problem is about ";
		Uri dbUri = null;
		// backup db
		String dbPath = BackupActivity.backupDBzipForError(activity);
		// When the backup path is null or empty, the attachment stays null.
		if (!TextUtils.isEmpty(dbPath)) {
			Log.i("dbPath", dbPath);
			File DBfile = new File(dbPath);
			dbUri = Uri.fromFile(DBfile);
		}

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type steers the chooser toward mail apps.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailSupport);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strBody);
		emailIntent.putExtra(Intent.EXTRA_STREAM, dbUri);
		activity.startActivity(Intent.createChooser(emailIntent, ""));
	}
}
