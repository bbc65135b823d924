package com.velribex.vehiclelogbook.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velribex.vehiclelogbook.R;

/**
 * Plain AlertDialog messages.
 */
public class AlertHelper {

	/**
	 * A message with a title and an OK button.
	 */
	public static void showMessageAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.text_ok, null).show();
	}

	/**
	 * A message with an OK button.
	 */
	public static void showMessageAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.text_ok, null).show();
	}

	/**
	 * OK runs ok, Cancel runs cancel; a null listener just closes the dialog.
	 */
	public static void showMessageAlertOKCancel(Context context, String title, String message,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.text_ok, ok)
				.setNegativeButton(R.string.text_cancel, cancel).show();
	}

	/**
	 * A confirmation with the alert icon: okText runs ok, cancelText closes the dialog.
	 */
	public static void showMessageAlertWithIcon(Context context, DialogInterface.OnClickListener ok,
			String title, String message, String okText, String cancelText) {
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title).setMessage(message).setPositiveButton(okText, ok)
				.setNegativeButton(cancelText, null).show();
	}
}
