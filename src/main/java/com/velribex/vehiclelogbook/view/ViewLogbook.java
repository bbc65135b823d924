/*
 * A LinearLayout that shows the journey logbook list, opens a tapped journey for editing, and
 * writes CSV or PDF exports of a date-filtered journey list before passing them to email. The
 * constructor inflates the layout and wires the buttons and lists, then starts LoadDataTask, which
 * reads and sorts every journey off the UI thread and hands the result to the list adapter. Both
 * export paths read the static listJourExportRangedDate, which loadListjourneyToExport fills. Each
 * export runs a background task that writes the file under filedir and, on success, calls
 * ViewExportJourney.sendEmail.
 */
package com.velribex.vehiclelogbook.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velribex.microlog.MicroLogManager;
import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.activity.AddNewJourneyActivity;
import com.velribex.vehiclelogbook.activity.BackupActivity;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.controller.ListViewExportPDFViewAdapter;
import com.velribex.vehiclelogbook.controller.LogbookTabAdapter;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.databasemodel.JourneyExportModel;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.AlertHelper;
import com.velribex.vehiclelogbook.utils.DateHelper;
import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class ViewLogbook extends LinearLayout implements View.OnClickListener {

	int year, month, day;
	public Button btnExport;
	Button buttonDateStart, buttonDateEnd;
	private ListView listviewExportPDF;
	private ListViewExportPDFViewAdapter exportPDFAdapter;
	private String fileName;
	private TextView title;
	public LogbookTabAdapter logbookTabController;
	ListView listView;
	private ArrayList<JourneyModel> listJour;
	/**
	 * Base export folder. FILE_PATH is built from it once, when the class loads, and
	 * saveCSVToSDCARD rebuilds it from here when the folder is missing.
	 */
	public static String filedir = "/mnt/sdcard/Vehicle/";
	public static File FILE_PATH = new File(filedir);
	/**
	 * Static, so it is shared by every instance and read by the export tasks on their background
	 * threads; it holds whatever the last call to loadListjourneyToExport produced.
	 */
	public static ArrayList<JourneyModel> listJourExportRangedDate;
	MainActivity mainActivity;
	public Button btnBackup;
	ArrayList<JourneyExportModel> listJourneyExport;
	PopupWindow popupWindow;

	/**
	 * mActivity must be assigned before setupView, which inflates with it. loadDataToListview
	 * comes last because its task fills the adapter and list that setupView creates.
	 */
	public ViewLogbook(Activity context) {
		super(context);
		mActivity = context;
		this.context = context;
		setupView();
		loadDataToListview(mActivity);
	}

	public void setupView() {

		View.inflate(mActivity, R.layout.view_logbook, this);
		title = (TextView) findViewById(R.id.txt_title);
		title.setText(R.string.strLabelVehicleLogbook);

		btnBackup = (Button) findViewById(R.id.btn_title_left);
		// Both title buttons also end up hidden by updateUIExportButton at the end of setupView.
		btnBackup.setVisibility(View.INVISIBLE);
		btnBackup.setText("Backup");
		btnBackup.setOnClickListener(this);

		btnExport = (Button) findViewById(R.id.btn_title_right);
		btnExport.setText(R.string.strExport);
		btnExport.setOnClickListener(this);
		listviewExportPDF = (ListView) findViewById(R.id.log_book_export_pdf_listview);
		exportPDFAdapter = new ListViewExportPDFViewAdapter(mActivity);
		listviewExportPDF.setAdapter(exportPDFAdapter);

		listView = (ListView) findViewById(R.id.listViewLogbook);
		logbookTabController = new LogbookTabAdapter(mActivity);

		listView.setAdapter(logbookTabController);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The full journey list is rebuilt and sorted with the same start-date sort
				// LoadDataTask uses, so that the clicked position selects the journey shown in
				// that row.
				final JourneyAdapter journeyAdapter = new JourneyAdapter(mActivity);
				ArrayList<JourneyModel> journeyclicked = new ArrayList<JourneyModel>(journeyAdapter.getAllJourney());
				journeyclicked = Utils.sortArrayVehicleByDateStart(mActivity, journeyclicked);
				ViewAddNew.isFirst = true;
				Intent intent = new Intent(mActivity, AddNewJourneyActivity.class);
				intent.putExtra("id", journeyclicked.get(position).getJourneyID());
				// Uses request code 19, the same code the Backup button uses.
				mActivity.startActivityForResult(intent, 19);
			}
		});
		updateUIExportButton();
	}

	public void loadDataToListview(Context context) {
		updateUIExportButton();
		// The task reads the database in the background and fills the list in onPostExecute, so
		// the list stays on its old contents until then.
		LoadDataTask task = new LoadDataTask();
		// execute task -> to load view data
		task.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:

			MicroLogManager.logInfo(mActivity, "button Export", "Press on");

			MicroLogManager.logInfo(mActivity, "Record number", String.valueOf(logbookTabController.getCount()));

			// The count is the number of rows from the last completed LoadDataTask. Export only
			// switches to tab 1 when at least one journey is listed; otherwise it shows the
			// empty-logbook alert.
			if (logbookTabController.getCount() > 0) {
				MainActivity.getInstance().chooseTab(1);
			} else {
				AlertHelper.showMessageAlert(mActivity, mActivity.getResources().getString(R.string.logbook_empty));
			}

			break;
		case R.id.btn_title_left:
			Intent intent = new Intent(mActivity, BackupActivity.class);
			mActivity.startActivityForResult(intent, 19);
			break;
		}
	}

	/**
	 * Load the journeys within the given date range into listJourExportRangedDate.
	 */
	public void loadListjourneyToExport(String startDate, String endDate) {
		// Reads a fresh copy from the JourneyAdapter singleton rather than reusing the rows
		// already shown in the list.
		listJour = new ArrayList<JourneyModel>(JourneyAdapter.getInstance(mActivity).getAllJourney());
		listJourExportRangedDate = new ArrayList<JourneyModel>();
		boolean isCheckDate = true;
		// check start and end date
		if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
			isCheckDate = false;
		}
		if (!isCheckDate) {
			for (int i = 0; i < listJour.size(); i++) {
				listJourExportRangedDate.add(listJour.get(i));
			}
		} else {
			// Bounds are inclusive. A finished journey must have both its start and its end inside
			// the range, while a journey with no end date only needs its start inside. For a range
			// of 1 to 10 January, a journey from 9 to 11 January is left out, but the same journey
			// with no end date is kept.
			for (int i = 0; i < listJour.size(); i++) {
				if (listJour.get(i).getJourneyDateEnd() != null) {
					if (listJour.get(i).getJourneyDateStart().getTimeInMillis() >= DateHelper
							.stringToCalendarFullCalendar(startDate).getTimeInMillis()
							&& listJour.get(i).getJourneyDateStart().getTimeInMillis() <= DateHelper
									.stringToCalendarFullCalendar(endDate).getTimeInMillis()
							&& listJour.get(i).getJourneyDateEnd().getTimeInMillis() >= DateHelper
									.stringToCalendarFullCalendar(startDate).getTimeInMillis()
							&& listJour.get(i).getJourneyDateEnd().getTimeInMillis() <= DateHelper
									.stringToCalendarFullCalendar(endDate).getTimeInMillis()) {
						listJourExportRangedDate.add(listJour.get(i));
					}
				} else {
					if (listJour.get(i).getJourneyDateStart().getTimeInMillis() >= DateHelper
							.stringToCalendarFullCalendar(startDate).getTimeInMillis()
							&& listJour.get(i).getJourneyDateStart().getTimeInMillis() <= DateHelper
									.stringToCalendarFullCalendar(endDate).getTimeInMillis()) {
						listJourExportRangedDate.add(listJour.get(i));
					}
				}

			}
		}
		// Sorting by start date fixes the row order for both the CSV and the PDF.
		listJourExportRangedDate = Utils.sortArrayVehicleByDateStart(mActivity, listJourExportRangedDate);

	}

	/**
	 * Export CSV file
	 * 
	 * @code fileName use save name export file csv
	 */
	public void exportCSV(String startDate, String endDate) {

		// The file name is read from ViewExportJourney's static field at call time.
		String nameFile = ViewExportJourney.fileNameCSV;

		// new AsyncTask to export csv.
		AsyncTaskExportCSV asyncTaskExportCSV = new AsyncTaskExportCSV(nameFile, startDate, endDate);
		asyncTaskExportCSV.execute();

	}

	/**
	 * Export PDF file
	 * 
	 * @code fileName use save name export file pdf
	 */
	public void exportPDF(String startDate, String endDate) {
		// The adapter gets the filtered list and the date range before the background task starts.
		exportPDFAdapter.setArrayJourneys(listJourExportRangedDate, startDate, endDate);
		String nameFile = ViewExportJourney.fileNamePDF;

		AsyncTaskExportPDF asyncTaskExportPDF = new AsyncTaskExportPDF(nameFile);
		asyncTaskExportPDF.execute();

	}

	/**
	 * export journey content to PDF file
	 * 
	 * @code fileName use save name export file pdf
	 */
	private void exportToPDF(String fileName, ListViewExportPDFViewAdapter exportPDFAdapter) {
		// Renders every row of the export list view into bitmaps, then writes those bitmaps as a
		// PDF under FILE_PATH.
		ArrayList<Bitmap> listBitmap = Utils.getWholeListViewItemsToBitmapNumber(listviewExportPDF, exportPDFAdapter);
		Utils.convertBimapToPDFNumber(listBitmap, FILE_PATH, fileName);
	}

	/**
	 * The parameter shadows the static FILE_PATH. A missing folder is rebuilt from filedir and
	 * created with its parents. ".csv" is appended to fileName, and an existing file of that name
	 * is overwritten. Returns false when the file could not be written.
	 */
	public static boolean saveCSVToSDCARD(File FILE_PATH, String contentLog, String fileName) {
		if (!(FILE_PATH.exists())) {
			FILE_PATH = new File(filedir);
			FILE_PATH.mkdirs();
		}
		try {
			File myFile = new File(FILE_PATH + "/" + fileName + ".csv");
			myFile.createNewFile();
			// Closing in the inner finally releases the writer and the stream even if append
			// throws. The IOException then reaches the outer catch, and the method returns false.
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			try {
				myOutWriter.append(contentLog);
			} finally {
				// Closing the writer flushes its buffered characters; without the close, the
				// content may never reach the file.
				myOutWriter.close();
				fOut.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Export List Journey to CSV
	 * 
	 * @param listJourneyExport
	 *            List of journeys to write.
	 * @param fileName
	 *            Name of file.
	 * @param startDate
	 *            Start of the date range.
	 * @param endDate
	 *            End of the date range.
	 * @return false when the file could not be written
	 */
	public boolean exportCSV(ArrayList<JourneyModel> listJourneyExport, String fileName, String startDate,
			String endDate) {
		// check start and end date
		if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
			// With no range given, the adapter's minDate and maxDate are used, so the header can
			// still print two real dates.
			startDate = DateHelper.parse(ListViewExportPDFViewAdapter.minDate,
					ListViewExportPDFViewAdapter.format);
			endDate = DateHelper.parse(ListViewExportPDFViewAdapter.maxDate,
					ListViewExportPDFViewAdapter.format);
		}
		String journeyPeriod = "";
		StringBuilder listRows = new StringBuilder();

		// The first line is either the date-range line, when the toggle is checked, or the
		// export-all title. A date-time status of 0 selects the date-only format, and any other
		// value selects the full-time format.
		if (ViewExportJourney.toggleDateChoose.isChecked()) {
			if (SharePreferences.getDateTimestatus(mActivity) == 0) {
				listRows.append(mActivity.getString(R.string.text_export_csv_from_date)
						+ " "
						+ (DateHelper.calenderToStringForExportExcel(DateHelper
								.stringToCalendarFullCalendar(startDate))
								+ " " + mActivity.getString(R.string.strTo) + " " + DateHelper
								.calenderToStringForExportExcel(DateHelper.stringToCalendarFullCalendar(endDate))
								+ "\n"));
			} else {
				listRows.append(mActivity.getString(R.string.text_export_csv_from_date)
						+ " "
						+ (DateHelper.calenderToStringForExportExcelFullTime(DateHelper
								.stringToCalendarFullCalendar(startDate))
								+ " " + mActivity.getString(R.string.strTo) + " " + DateHelper
								.calenderToStringForExportExcelFullTime(DateHelper
										.stringToCalendarFullCalendar(endDate)) + "\n"));
			}

		} else {
			listRows.append(mActivity.getString(R.string.title_file_export_all) + "\n");
		}

		// Unit status 1 selects the standard title row and any other value selects the mile title.
		// Only the heading changes; distances stay raw odometer differences.
		if (SharePreferences.getUnitStatus(mActivity) == 1) {
			listRows.append(mActivity.getString(R.string.text_export_csv_title) + "\n");
		} else {
			listRows.append(mActivity.getString(R.string.text_export_csv_title_mile) + "\n");
		}
		int totalPrivate = 0;
		int totalBusiness = 0;
		int KM;
		String type;
		for (int i = 0; i < listJourneyExport.size(); i++) {
			JourneyModel model = listJourneyExport.get(i);

			// For example, odometer start 12420 and end 12500 give KM = 80.
			KM = model.getJourneyOdometerEnd() - model.getJourneyOdometerStart();
			// Type 1 counts as business; every other value is counted and labelled as private.
			if (model.getJourneyType() == 1) {
				type = "Business";
				totalBusiness = totalBusiness + KM;
			} else {
				type = "Private";
				totalPrivate = totalPrivate + KM;
			}
			journeyPeriod = DateHelper.getStringTimePeriod(context, model.getJourneyDateStart(),
					model.getJourneyDateEnd(), "-", true);
			// Each row has six columns: period, car, purpose, odometer range, distance, type. Only
			// the car name and purpose pass through csvField; the period and numbers are written
			// as they are.
			listRows.append(journeyPeriod + "," + csvField(model.getCar().getCarName()) + ","
					+ csvField(model.getJourneyPurpose()) + ","
					+ model.getJourneyOdometerStart() + " - " + model.getJourneyOdometerEnd() + "," + String.valueOf(KM)
					+ "," + type + "\n");
		}
		// Three empty cells put the total label under the odometer column and the business total
		// under the distance column.
		listRows.append(",,," + context.getResources().getString(R.string.text_total) + "," + totalBusiness + ","
				+ mActivity.getString(R.string.text_export_csv_business_type) + " \n");
		// Four empty cells put the private total under the distance column, directly below the
		// business total.
		listRows.append(",,,," + totalPrivate + "," + mActivity.getString(R.string.text_export_csv_private_type) + " \n");
		return saveCSVToSDCARD(FILE_PATH, listRows.toString(), fileName);

	}

	/**
	 * A field as CSV writes it: quoted, with its quotes doubled, when it holds a comma, a quote or a
	 * line break, so that it stays one column.
	 */
	private static String csvField(String value) {
		// Null is returned unchanged. For example, Home, office becomes "Home, office", and 12"
		// wheel becomes "12"" wheel".
		if (value != null && (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r"))) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}

	/** Mails the written export (type 1 CSV, 2 PDF), or tells the user that it could not be written. */
	private void sendExport(boolean saved, int type) {
		// Called from the tasks' onPostExecute, so the mail or the warning runs on the UI thread.
		if (saved) {
			ViewExportJourney.sendEmail(type);
		} else {
			Utils.showDialogWarning(mActivity, mActivity.getString(R.string.text_warning),
					"The export file could not be written.");
		}
	}

	/**
	 * Hide the title bar buttons.
	 * 
	 */
	public void updateUIExportButton() {
		btnExport.setVisibility(View.INVISIBLE);
		btnBackup.setVisibility(View.INVISIBLE);
	}

	/**
	 * Convert a density-independent value to pixels.
	 */
	public static int convertPixelToDensity(Context context, int dps) {
		Resources r = context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
	}

	/**
	 * Shows a progress dialog on the UI thread, builds and writes the CSV in the background, then
	 * dismisses the dialog and mails the file back on the UI thread. AsyncTask runs onPostExecute
	 * after doInBackground, so saved is set before it is read.
	 */
	private class AsyncTaskExportCSV extends AsyncTask<Void, Void, Void> {
		String dateStart, dateEnd;
		private ProgressDialog dialog;
		private String fileName;
		private boolean saved;

		public AsyncTaskExportCSV(String fileName, String dateStart, String dateEnd) {
			this.fileName = fileName;
			this.dateStart = dateStart;
			this.dateEnd = dateEnd;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.text_waiting));
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Reads the static filtered list when the task runs, not when it was constructed.
			saved = exportCSV(listJourExportRangedDate, fileName, dateStart, dateEnd);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			sendExport(saved, 1);
		}
	}

	/**
	 * Same flow as the CSV task, but the PDF is written by Utils.exportJourneyToPDF and mailed as
	 * type 2.
	 */
	private class AsyncTaskExportPDF extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private String fileName;
		private boolean saved;

		public AsyncTaskExportPDF(String fileName) {
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.text_waiting));
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The range labels are read from ViewExportJourney's static text views and passed as
			// typed, not reparsed.
			saved = Utils.exportJourneyToPDF(context, FILE_PATH, fileName, listJourExportRangedDate,
					ViewExportJourney.txtDateStartValue.getText().toString(),
					ViewExportJourney.txtDateEndValue.getText().toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			sendExport(saved, 2);
		}
	}

	/**
	 * Replaces listJour with every journey sorted by start date, then pushes it into the list
	 * adapter on the UI thread.
	 */
	class LoadDataTask extends AsyncTask<Void, Void, Integer> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is created cancelable, with a listener that cancels the task, but the
			// next two lines make it non-cancelable, so neither back nor an outside touch
			// dismisses it.
			dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.text_loading), true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							LoadDataTask.this.cancel(true);
						}
					});

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			listJour = new ArrayList<JourneyModel>(JourneyAdapter.getInstance(mActivity).getAllJourney());

			listJour = Utils.sortArrayVehicleByDateStart(mActivity, listJour);
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			dialog.dismiss();

			logbookTabController.setArrayJourneys(listJour);
			// Setting the adapter again makes the list view redraw with the new journey array.
			listView.setAdapter(logbookTabController);
			Log.e("sl", listJour.size() + "");

			super.onPostExecute(result);
		}

	}

	/**
	 * Both the positive and negative buttons only dismiss the dialog.
	 */
	private android.content.DialogInterface.OnClickListener UpgradetoPro = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Assigned in the constructor from the same Activity as mActivity; exportCSV and the PDF task
	 * read it wherever a Context is needed.
	 */
	Context context;
	Activity mActivity;
	CarAdapter carAdapter;
	JourneyAdapter journeyAdapter;
}
