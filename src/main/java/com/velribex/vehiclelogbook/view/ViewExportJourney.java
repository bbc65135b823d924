/*
 * Builds the export screen, where the user picks an output type with one toggle and, with another,
 * an optional start/end range before exporting logged journeys. Pressing Done has ViewLogbook load
 * matching journeys into its static listJourExportRangedDate. If the list is non-empty, a confirm
 * dialog runs export(), which reloads the list and writes a CSV or PDF. The static sendEmail reads
 * the static file names, toggle and labels, so it works only after an instance has been built and
 * Done has set the names. dateStart and dateEnd are held as DateHelper database strings, and the
 * date dialog keeps start no later than end.
 */
package com.velribex.vehiclelogbook.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velribex.datetimepicker.DateTimePicker;
import com.velribex.microlog.MicroLogManager;
import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.utils.DateHelper;
import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as the click listener for its own controls and as the DateWatcher registered on each date
 * picker it opens.
 */
public class ViewExportJourney extends LinearLayout implements View.OnClickListener,DateTimePicker.DateWatcher {

	/**
	 * Static so sendEmail can reach resources and start activities; each new instance overwrites
	 * it.
	 */
	static Activity mActivity;
	/**
	 * Filled once by setCurrentDateOnView; year, month and day build the export file names.
	 */
	private int year, month, day, hour, minute,seconds;
	/**
	 * Range ends in DateHelper's database string form; both start at the construction time.
	 */
	private String dateStart,dateEnd;
	RelativeLayout relatiDateStart, relatiDateEnd;
	Button btnDone;
	Button btnCancel;
	/**
	 * Static so sendEmail can tell whether a range was chosen and read its labels.
	 */
	public static ToggleButton toggleDateChoose;
	public static TextView txtDateStartValue, txtDateEndValue;
	ToggleButton toggleTypeExport;
	TextView txtTitle;
	/**
	 * Folder joined with the file names in sendEmail to locate the exported file.
	 */
	public static String filedir = "/mnt/sdcard/Vehicle/";
	public static File FILE_PATH = new File(filedir);
	/**
	 * Set on each Done press and read by sendEmail to pick the attachment.
	 */
	public static String fileNamePDF, fileNameCSV;
	
	/**
	 * Does the loading and writing; results are shared through ViewLogbook's static list.
	 */
	ViewLogbook viewLogbook;

	/**
	 * setupView must run first, because setCurrentDateOnView writes into text views it looks up;
	 * visibleDateLayout then matches the date rows to the toggle's initial state.
	 */
	public ViewExportJourney(Activity activity) {
		super(activity);
		mActivity = activity;	
		viewLogbook = new ViewLogbook(mActivity);
		setupView();
		setCurrentDateOnView();
		visibleDateLayout(toggleDateChoose.isChecked());
	}

	private void setupView() {
		inflate(mActivity, R.layout.view_export_journey, this);

		btnDone = (Button) findViewById(R.id.btn_title_right);
		btnDone.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btn_title_left);
		btnCancel.setOnClickListener(this);

		toggleTypeExport = (ToggleButton) findViewById(R.id.toggle_button_type_export);
		toggleTypeExport.setOnClickListener(this);

		toggleDateChoose = (ToggleButton) findViewById(R.id.toggle_button_date_export);
		toggleDateChoose.setOnClickListener(this);

		// Reg Date
		txtDateStartValue = (TextView) findViewById(R.id.date_start_export_value);
		txtDateEndValue = (TextView) findViewById(R.id.date_end_export_value);

		relatiDateStart = (RelativeLayout) findViewById(R.id.relati_date_start);
		relatiDateStart.setOnClickListener(this);
		relatiDateEnd = (RelativeLayout) findViewById(R.id.relati_date_end);
		relatiDateEnd.setOnClickListener(this);

		// Text title
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText(mActivity.getString(R.string.text_title_export));
		
		// Sets the toggle background to match its initial checked state.
		changeBackgroundToggleExportType();
		
		// Removes the export folder and everything in it each time the screen is built.
		deleteDirectory(FILE_PATH);
	}

	private void changeBackgroundToggleExportType() {
		if(toggleTypeExport.isChecked()){
			toggleTypeExport.setBackgroundResource(R.drawable.choose_pdf_export);
		}else{
			toggleTypeExport.setBackgroundResource(R.drawable.choose_csv_export);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel
		case R.id.btn_title_left:
			// Cancel returns to the Extras tab without exporting.
			MainActivity.getInstance().chooseTab(R.id.btnExtras);		
			break;
		// Done
		case R.id.btn_title_right:
			MicroLogManager.logInfo(mActivity, "button Done", "Press on");	
			// Uses the date captured at construction, not the press time. Calendar.MONTH is
			// zero-based, so month 2 and day 5 give the suffix "_3-5-" followed by the year.
			fileNamePDF = mActivity.getString(R.string.file_name_pdf) +"_"+(month +1)+"-"+ day+"-"+ year ;
			fileNameCSV = mActivity.getString(R.string.file_name_csv)+"_"+(month +1)+"-"+ day+"-"+ year ;
			String strDateStart = dateStart;
			String strDateEnd = dateEnd;
			// With the range toggle off, empty strings are passed in place of the range.
			if(toggleDateChoose.isChecked()){
				viewLogbook.loadListjourneyToExport(strDateStart, strDateEnd);	
				MicroLogManager.logInfo(mActivity, "exposrt", "export with date start: " +strDateStart +" and end date: "+strDateEnd);
			}else{
				viewLogbook.loadListjourneyToExport("", "");
				MicroLogManager.logInfo(mActivity, "exposrt", "export with no date");
			}
			// Count comes from the static list that the load call above just filled.
			MicroLogManager.logInfo(mActivity, "Record number",String.valueOf(ViewLogbook.listJourExportRangedDate.size()));
			// Confirmation is offered only when at least one journey was loaded; otherwise a
			// warning dialog is shown.
			if(ViewLogbook.listJourExportRangedDate.size()>0){
				
				// Reuses the delete-journey dialog layout with export title and message text.
				final Dialog dialog = new Dialog(mActivity,R.style.Theme_DialogCustom);
				dialog.setContentView(R.layout.dialog_delete_journey);
	
				//Title
				TextView title = (TextView) dialog.findViewById(R.id.txt_title_delete_Journey);
				title.setText(mActivity.getString(R.string.text_title_dialog_confirm_export));
	
				//Content
				TextView content = (TextView) dialog.findViewById(R.id.txt_message_delete_journey);
				content.setText(mActivity.getString(R.string.text_content_dialog_confirm_export));
	
				Button btnOk = (Button) dialog.findViewById(R.id.btn_oK_delete_journey);
				btnOk.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						MicroLogManager.logInfo(mActivity, "Confirm", "OK Pressed");
						// A checked toggle passes 1 and an unchecked one passes 2; export maps 1
						// to exportCSV and 2 to exportPDF.
						if(toggleTypeExport.isChecked()){
							export(1);
						}else{
							export(2);
						}
						dialog.dismiss();
					}
				});
	
				Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel_delete_journey);
				btnCancel.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						MicroLogManager.logInfo(mActivity, "Confirm", "Cancel Pressed");
						dialog.dismiss();
					}
				});
	
				dialog.show();
			}else{
				Utils.showDialogWarning(mActivity, 
						mActivity.getString(R.string.text_title_dialog_warning_no_date_to_export),
						mActivity.getString(R.string.text_message_dialog_warning_no_date_to_export));
			}				
			break;
		// Button export
		case R.id.toggle_button_type_export:
			changeBackgroundToggleExportType();
			break;
		// Button choose date range
		case R.id.toggle_button_date_export:
			MicroLogManager.logInfo(mActivity, "date range", String.valueOf(toggleDateChoose.isChecked()));
			visibleDateLayout(toggleDateChoose.isChecked());
			break;
		case R.id.relati_date_start:
			MicroLogManager.logInfo(mActivity, "date start", "press on: " + dateStart);		
			dialogTimeCustom(
					mActivity.getString(R.string.text_title_start_date),
					dateStart, R.id.date_start_button);
			break;
		case R.id.relati_date_end:
			MicroLogManager.logInfo(mActivity, "date end", "press on: " + dateEnd);
			// When dateEnd is null or the empty literal, it is first set to the current time, so
			// the picker always gets a parsable string.
			if (dateEnd != "" && dateEnd != null) {		
				dialogTimeCustom(
						mActivity.getString(R.string.text_title_end_date),
						dateEnd, R.id.date_end_button);
			} else {
				Calendar cal = Calendar.getInstance();
				dateEnd = DateHelper.calendarToStringForSaveDataBase(cal);	
				dialogTimeCustom(
						mActivity.getString(R.string.text_title_end_date),
						dateEnd, R.id.date_end_button);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Reloads the static list using the same range rule as Done, so the written file reflects the
	 * range in effect when OK is pressed.
	 */
	private void export(int type){
		String strDateStart = dateStart;
		String strDateEnd = dateEnd;
		if(toggleDateChoose.isChecked()){
			viewLogbook.loadListjourneyToExport(strDateStart, strDateEnd);
		}else{
			viewLogbook.loadListjourneyToExport("", "");
		}
		switch (type) {
		case 1:{
			viewLogbook.exportCSV(strDateStart, strDateEnd);
		}
			break;
		case 2:
			viewLogbook.exportPDF(strDateStart, strDateEnd);
			break;

		default:
			break;
		}		
	}

	/**
	 * Type 1 selects the CSV file and any other value selects the PDF file. The subject quotes the
	 * two range labels when the range toggle is on, or else uses a fixed no-date subject.
	 */
	public static void sendEmail(int type) {
		File myFile;
		if(type == 1){
			myFile = new File(FILE_PATH+"/"+fileNameCSV+".csv");
		}else{
			myFile = new File(FILE_PATH+"/"+fileNamePDF+".pdf");
		}	 

		Uri u1 = Uri.fromFile(myFile); 
		Uri uriPicture = Uri.fromFile(myFile); 
		ArrayList<Uri> arrayListUri = new  ArrayList<Uri>(); 
		arrayListUri.add(u1); 
		arrayListUri.add(uriPicture); 
		
		String strSubject = "";
		if(toggleDateChoose.isChecked()){
			strSubject = mActivity.getString(R.string.subject_choose_date) + " "+txtDateStartValue.getText().toString()+" "+mActivity.getString(R.string.strTo)
					+" "+txtDateEndValue.getText().toString();
		}else{
			strSubject = mActivity.getString(R.string.subject_none_date);
		}
		
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		String content = mActivity.getString(R.string.content_email_export);
		// The rfc822 type narrows the chooser to apps that handle email messages.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		// A single file Uri is attached as the stream extra.
		emailIntent.putExtra(Intent.EXTRA_STREAM, u1); 
		
		mActivity.startActivity(Intent.createChooser(emailIntent, ""));
	}
	
	/**
	 * Depth-first removal: files and subfolders go first, because File.delete fails on a non-empty
	 * directory.
	 */
	public static boolean deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			// listFiles returns null when the path can't be listed
			if (files != null) {
				for(int i=0; i<files.length; i++) {
					if(files[i].isDirectory()) {
						deleteDirectory(files[i]);
					}
					else {
						files[i].delete();
					}
				}
			}
		}
		// Result is that of deleting the folder itself; it is false when the path did not exist.
		return( path.delete() );
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden rows take no space in the layout.
	 */
	private void visibleDateLayout(boolean ischeck){
		if(ischeck){
			relatiDateStart.setVisibility(VISIBLE);
			relatiDateEnd.setVisibility(VISIBLE);
		}else{
			relatiDateStart.setVisibility(GONE);
			relatiDateEnd.setVisibility(GONE);
		}
	}

	/**
	 * viewId chooses which end of the range OK updates; strDate is parsed to preset the picker.
	 */
	public void dialogTimeCustom(String title,String strDate, final int viewId) {
		final Dialog mDateTimeDialog = new Dialog(mActivity);
		final RelativeLayout  mDateTimeDialogView = (RelativeLayout) mActivity
				.getLayoutInflater().inflate(R.layout.date_time_dialogs, null);

		final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView
				.findViewById(R.id.DateTimePicker);
		mDateTimePicker.setDateChangedListener(this);
		Calendar cal = DateHelper.stringToCalendarFullCalendar(strDate);
		mDateTimePicker.setTimeForDateTiemPicker(cal);
		Button ok = (Button) mDateTimeDialogView
				.findViewById(R.id.btn_dialog_date_time_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (viewId) {
				case R.id.date_start_button:
					mDateTimePicker.clearFocus();
					// Preference value 0 shows the date form in the label; any other value shows
					// the time form.
					if (SharePreferences.getDateTimestatus(mActivity) == 0) {
						txtDateStartValue.setText(mDateTimePicker
								.getDateToShowView());
					} else {
						txtDateStartValue.setText(mDateTimePicker
								.getTimeToShowView());
					}		
					dateStart = DateHelper
								.calendarToStringForSaveDataBase(mDateTimePicker.getCalendar());
					// Keeps start no later than end: if the chosen start is after the end, the end
					// is moved to the same moment.
					if (DateHelper.stringToCalendarFullCalendar(dateStart).after(
							DateHelper.stringToCalendarFullCalendar(dateEnd))) {
						dateEnd = DateHelper
									.calendarToStringForSaveDataBase(mDateTimePicker.getCalendar());
						if (SharePreferences.getDateTimestatus(mActivity) == 0) {
							txtDateEndValue.setText(mDateTimePicker
									.getDateToShowView());
						} else {
							txtDateEndValue.setText(mDateTimePicker
									.getTimeToShowView());
						}
					}
					break;

				case R.id.date_end_button:
					mDateTimePicker.clearFocus();
					if (SharePreferences.getDateTimestatus(mActivity) == 0) {
						txtDateEndValue.setText(mDateTimePicker
								.getDateToShowView());
					} else {
						txtDateEndValue.setText(mDateTimePicker
								.getTimeToShowView());
					}
					dateEnd = DateHelper.calendarToStringForSaveDataBase(mDateTimePicker.getCalendar());
					// Mirror rule: an end set before the start pulls the start back to the same
					// moment.
					if (DateHelper.stringToCalendarFullCalendar(dateStart).after(
							DateHelper.stringToCalendarFullCalendar(dateEnd))) {
						dateStart = DateHelper.calendarToStringForSaveDataBase(mDateTimePicker.getCalendar());
						if (SharePreferences.getDateTimestatus(mActivity) == 0) {
							txtDateStartValue.setText(mDateTimePicker
									.getDateToShowView());
						} else {
							txtDateStartValue.setText(mDateTimePicker
									.getTimeToShowView());
						}
					}
					break;

				default:
					break;
				}

				// Dismissed after either branch; Cancel leaves both range ends unchanged.
				mDateTimeDialog.dismiss();
			}

		});
		Button cancel = (Button) mDateTimeDialogView
				.findViewById(R.id.btn_dialog_date_time_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDateTimeDialog.cancel();

			}

		});
		// Requesting the no-title feature has to come before setContentView, or Android throws.
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView titleDialog = (TextView) mDateTimeDialogView
				.findViewById(R.id.dialog_time_title);
		titleDialog.setText(title);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		// Puts the picker in the same date or time mode that the labels use.
		mDateTimePicker.checkDateType(SharePreferences.getDateTimestatus(mActivity));
		mDateTimeDialog.show();
	}

	/*
	 * display current date both on the label
	 */
	public void setCurrentDateOnView() {
		// Both range ends and both labels start at the current moment; the date parts fixed here
		// also name the export files.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		seconds = c.get(Calendar.SECOND);
		dateStart = DateHelper.calendarToStringForSaveDataBase(c);	
		dateEnd = DateHelper.calendarToStringForSaveDataBase(c);	
		if (SharePreferences.getDateTimestatus(mActivity) == 0) {
			txtDateStartValue.setText(DateHelper
					.calenderToStringToShowView(c));
			txtDateEndValue.setText(DateHelper.calenderToStringToShowView(c));
		} else {
			txtDateStartValue.setText(DateHelper.getStringTimeToShowView(c));
			txtDateEndValue.setText(DateHelper.getStringTimeToShowView(c));
		}
		Log.e("a", "Time: "+txtDateStartValue.getText().toString());
		Log.e("a", "type: "+SharePreferences.getDateTimestatus(mActivity));
	}

	@Override
	public void onDateChanged(Calendar c) {
		
		
	}

}
