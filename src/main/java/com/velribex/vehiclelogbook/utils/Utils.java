package com.velribex.vehiclelogbook.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.controller.ListViewExportPDFViewAdapter;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.view.ViewExportJourney;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shared helpers: the warning dialog, sorting journeys, the network check and the PDF exports.
 */
public class Utils {

	private static final String TAG = "Utils";
	/** A4 landscape for the journey table, A4 portrait for the row images, in points. */
	private static final float PAGE_WIDTH = 842, PAGE_HEIGHT = 595, MARGIN = 36, ROW_HEIGHT = 14;
	/** Left edge and width of the six table columns: date, vehicle, purpose, odometer, distance, type. */
	private static final float[] COLUMN_X = { 36, 206, 306, 496, 616, 706 };
	private static final float[] COLUMN_WIDTH = { 166, 96, 186, 116, 86, 100 };

	/**
	 * Shows the dialog_warning layout with the given title and message; OK closes it.
	 */
	public static void showDialogWarning(Context context, String title, String message) {
		final Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_warning);
		((TextView) dialog.findViewById(R.id.txt_title)).setText(title);
		((TextView) dialog.findViewById(R.id.txt_message)).setText(message);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_oK_dialog_warning);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sorts the list in place by start date, newest first (equal dates keep their order), and
	 * returns it.
	 */
	public static ArrayList<JourneyModel> sortArrayVehicleByDateStart(Context context, ArrayList<JourneyModel> list) {
		Collections.sort(list, new Comparator<JourneyModel>() {
			@Override
			public int compare(JourneyModel a, JourneyModel b) {
				long ta = a.getJourneyDateStart().getTimeInMillis();
				long tb = b.getJourneyDateStart().getTimeInMillis();
				return ta < tb ? 1 : (ta > tb ? -1 : 0);
			}
		});
		return list;
	}

	/** True when a network connection is up. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Writes dir/fileName.pdf: the period line, a table row per journey (date, vehicle, purpose,
	 * odometer, distance, type, as ListViewExportPDFViewAdapter shows them) and the business and
	 * private totals. startDate and endDate are the dates as shown on the export screen; they make
	 * the period line when the date range is on, else the journeys' own first and last dates do.
	 * Returns false when the file could not be written.
	 */
	public static boolean exportJourneyToPDF(Context context, File dir, String fileName, ArrayList<JourneyModel> list,
			String startDate, String endDate) {
		DecimalFormat decimalFormat = new DecimalFormat("#,###");
		String period;
		if (ViewExportJourney.toggleDateChoose.isChecked()) {
			period = context.getString(R.string.text_export_csv_from_date) + " " + startDate + " "
					+ context.getString(R.string.strTo) + " " + endDate;
		} else {
			period = String.format("Vehicle log for period of %s to %s",
					DateHelper.parse(ListViewExportPDFViewAdapter.minDate(list), ListViewExportPDFViewAdapter.format),
					DateHelper.parse(ListViewExportPDFViewAdapter.maxDate(list), ListViewExportPDFViewAdapter.format));
		}
		// Column titles are those of the CSV export, for the unit in use (1 = km).
		String[] titles = context.getString(SharePreferences.getUnitStatus(context) == 1 ? R.string.text_export_csv_title
				: R.string.text_export_csv_title_mile).split(",");

		PdfWriter pdf = new PdfWriter();
		pdf.beginPage(PAGE_WIDTH, PAGE_HEIGHT);
		float y = PAGE_HEIGHT - MARGIN - ROW_HEIGHT;
		pdf.text(MARGIN, y, 14, period);
		y = tableHeader(pdf, titles, y - 2 * ROW_HEIGHT);
		int totalBusiness = 0;
		int totalPrivate = 0;
		for (JourneyModel model : list) {
			if (y < MARGIN) {
				pdf.endPage();
				pdf.beginPage(PAGE_WIDTH, PAGE_HEIGHT);
				y = tableHeader(pdf, titles, PAGE_HEIGHT - MARGIN - ROW_HEIGHT);
			}
			String date = DateHelper.calenderToStringToShowView(model.getJourneyDateStart());
			if (model.getJourneyDateEnd() != null) {
				date += " - " + DateHelper.calenderToStringToShowView(model.getJourneyDateEnd());
			}
			int km = model.getJourneyOdometerEnd() - model.getJourneyOdometerStart();
			String type = "";
			if (model.getJourneyType() == 1) {
				type = "Business";
				totalBusiness += km;
			} else if (model.getJourneyType() == 2) {
				type = "Private";
				totalPrivate += km;
			}
			tableRow(pdf, y, new String[] { date, model.getCar().getCarName(), model.getJourneyPurpose(),
					decimalFormat.format(model.getJourneyOdometerStart()) + " - "
							+ decimalFormat.format(model.getJourneyOdometerEnd()),
					decimalFormat.format(km), type });
			y -= ROW_HEIGHT;
		}
		if (y < MARGIN + 2 * ROW_HEIGHT) {
			pdf.endPage();
			pdf.beginPage(PAGE_WIDTH, PAGE_HEIGHT);
			y = PAGE_HEIGHT - MARGIN - ROW_HEIGHT;
		}
		pdf.line(MARGIN, y + ROW_HEIGHT - 4, PAGE_WIDTH - MARGIN, y + ROW_HEIGHT - 4);
		y -= 4;
		tableRow(pdf, y, new String[] { "", "", "", context.getString(R.string.text_total),
				decimalFormat.format(totalBusiness), context.getString(R.string.text_export_csv_business_type) });
		tableRow(pdf, y - ROW_HEIGHT, new String[] { "", "", "", "", decimalFormat.format(totalPrivate),
				context.getString(R.string.text_export_csv_private_type) });
		pdf.endPage();
		return save(pdf, dir, fileName);
	}

	/** Draws the column titles and a rule under them; returns the baseline of the first row. */
	private static float tableHeader(PdfWriter pdf, String[] titles, float y) {
		tableRow(pdf, y, titles);
		pdf.line(MARGIN, y - 4, PAGE_WIDTH - MARGIN, y - 4);
		return y - ROW_HEIGHT - 4;
	}

	/** One table row in 9 pt; a cell's text is cut to about the width of its column. */
	private static void tableRow(PdfWriter pdf, float y, String[] cells) {
		for (int i = 0; i < cells.length && i < COLUMN_X.length; i++) {
			String text = cells[i] == null ? "" : cells[i].trim();
			int maxChars = (int) (COLUMN_WIDTH[i] / 5f);
			if (text.length() > maxChars) {
				text = text.substring(0, maxChars);
			}
			pdf.text(COLUMN_X[i], y, 9, text);
		}
	}

	/**
	 * Draws each row of the export list view to a bitmap through its adapter, at the list's width
	 * (the screen's width while the list is not laid out).
	 */
	public static ArrayList<Bitmap> getWholeListViewItemsToBitmapNumber(ListView listview,
			ListViewExportPDFViewAdapter adapter) {
		int width = listview.getWidth() > 0 ? listview.getWidth()
				: listview.getResources().getDisplayMetrics().widthPixels;
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, listview);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, child.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			child.draw(canvas);
			bitmaps.add(bitmap);
		}
		return bitmaps;
	}

	/**
	 * Writes dir/fileName.pdf with the bitmaps stacked top to bottom at the width of an A4
	 * portrait page, starting a new page when the next one does not fit.
	 */
	public static void convertBimapToPDFNumber(ArrayList<Bitmap> bitmaps, File dir, String fileName) {
		PdfWriter pdf = new PdfWriter();
		pdf.beginPage(PAGE_HEIGHT, PAGE_WIDTH);
		float top = PAGE_WIDTH - MARGIN;
		float width = PAGE_HEIGHT - 2 * MARGIN;
		for (Bitmap bitmap : bitmaps) {
			float height = bitmap.getHeight() * width / bitmap.getWidth();
			if (top - height < MARGIN && top < PAGE_WIDTH - MARGIN) {
				pdf.endPage();
				pdf.beginPage(PAGE_HEIGHT, PAGE_WIDTH);
				top = PAGE_WIDTH - MARGIN;
			}
			pdf.image(bitmap, MARGIN, top - height, width, height);
			top -= height;
		}
		pdf.endPage();
		save(pdf, dir, fileName);
	}

	/**
	 * Writes the PDF to dir/fileName.pdf, creating dir when it is missing. Returns false when it
	 * could not be written.
	 */
	private static boolean save(PdfWriter pdf, File dir, String fileName) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			pdf.write(new File(dir, fileName + ".pdf"));
			return true;
		} catch (IOException e) {
			Log.e(TAG, "PDF export failed", e);
			return false;
		}
	}
}
