/*
 * Lays out journeys as rows of a report, each row showing the journey's dates, vehicle, purpose,
 * odometer range, distance and type, with a period title on the first row and business and private
 * distance totals on the last. setArrayJourneys decides where the title's period comes from: from
 * the earliest start and latest end in the list when no dates are given, or from the given date
 * strings otherwise. The resulting dates and strings are kept in static fields, so every instance
 * shares them and the latest setArrayJourneys call wins. maxDate and minDate can also be called on
 * their own to find the span of any journey list.
 */
package com.velribex.vehiclelogbook.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.DateHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListViewExportPDFViewAdapter extends BaseAdapter {

	private ArrayList<JourneyModel> arrayJourneys;
	Context context;
	LayoutInflater inflater;
	private final String TAG = "ListViewExportPDFViewAdapter";
	public static Date maxDate;
	public static Date minDate;
	public static String strMaxDate = "";
	public static String strMinDate = "";
	/**
	 * Groups thousands, so 12345 prints as 12,345 in a locale that uses commas.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#,###");
	public static String format = "dd/MM/yyyy";
	public static String format2 = "MM/dd/yy";
	String verhiclePeriodFormat ="Vehicle log for period of %s to %s";
	
	public ArrayList<JourneyModel> getArrayJourneys() {
		return arrayJourneys;
	}

	public void setArrayJourneys(ArrayList<JourneyModel> arrayJourneys, String startDate, String endDate) {
		this.arrayJourneys = arrayJourneys;
		// Both strings must be empty to use the list's own span; clearing the strings here is what
		// makes getView pick that branch. If either string is given, minDate and maxDate keep
		// whatever an earlier call left in them.
		if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
			maxDate = maxDate(arrayJourneys);
			minDate = minDate(arrayJourneys);
			strMinDate = "";
			strMaxDate = "";
		} else {
			strMinDate = startDate;
			strMaxDate = endDate;
		}

		notifyDataSetChanged();
	}

	public ListViewExportPDFViewAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		
	}

	@Override
	public int getCount() {
		return (arrayJourneys != null && arrayJourneys.size() > 0) ? arrayJourneys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayJourneys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_log_book_export_pdf_view, null);
			holder.linearTitle = (LinearLayout) convertView.findViewById(R.id.linearlayout_title);
			holder.linearTotal = (LinearLayout) convertView.findViewById(R.id.linearlayout_total);
			holder.txtDate = (TextView) convertView.findViewById(R.id.textview_value_date);
			holder.txtVehicleCarName = (TextView) convertView.findViewById(R.id.textview_value_vehicle);
			holder.txtPurpose = (TextView) convertView.findViewById(R.id.textview_value_purpose);
			holder.txtOdometer = (TextView) convertView.findViewById(R.id.textview_value_odometer);
			holder.txtKM = (TextView) convertView.findViewById(R.id.textview_value_km);
			holder.txtType = (TextView) convertView.findViewById(R.id.textview_value_type);
			holder.txtTotalBusiness = (TextView) convertView.findViewById(R.id.textview_value_business);
			holder.txtTotalPrivate = (TextView) convertView.findViewById(R.id.textview_value_private);
			holder.txtTitleDate = (TextView) convertView.findViewById(R.id.textview_title);
			holder.lineDevider = convertView.findViewById(R.id.line_divider);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the title, and only the last row shows the totals and divider;
		// a recycled row hides what its new position does not show.
		if (position == 0) {
			holder.linearTitle.setVisibility(View.VISIBLE);
			Log.e(TAG, "Position 0");
		} else {
			holder.linearTitle.setVisibility(View.GONE);
		}
		if (arrayJourneys != null && arrayJourneys.size() > 0) {
			if (position == arrayJourneys.size() - 1) {
				holder.linearTotal.setVisibility(View.VISIBLE);
				holder.lineDevider.setVisibility(View.VISIBLE);
			} else {
				holder.linearTotal.setVisibility(View.GONE);
				holder.lineDevider.setVisibility(View.GONE);
			}
		}
		Log.e(TAG, "Position: " + position + "/SIZE: " + arrayJourneys.size());
		JourneyModel model = arrayJourneys.get(position);
		// The title is filled on every row but is only visible on the first; this empty-string
		// test mirrors the branch chosen in setArrayJourneys.
		if (TextUtils.isEmpty(strMinDate) && TextUtils.isEmpty(strMaxDate)) {
			holder.txtTitleDate.setText(String.format(verhiclePeriodFormat, DateHelper.parse( minDate, format),DateHelper.parse( maxDate, format)));
		} else {
			holder.txtTitleDate.setText(context.getString(R.string.text_export_csv_from_date) + " " + 
							DateHelper.calenderToStringToShowView(DateHelper.stringToCalendar(strMinDate)) + " " + 
							context.getString(R.string.strTo)+" " + 
							DateHelper.calenderToStringToShowView(DateHelper.stringToCalendar(strMaxDate)));
		}

		// A journey with an end date shows as a start - end range, otherwise just its start.
		if (model.getJourneyDateEnd() != null) {
			holder.txtDate.setText(DateHelper.calenderToStringToShowView(model.getJourneyDateStart()) + " - "
					+ DateHelper.calenderToStringToShowView(model.getJourneyDateEnd()));
		} else {
			holder.txtDate.setText(DateHelper.calenderToStringToShowView(model.getJourneyDateStart()));
		}

		holder.txtVehicleCarName.setText(model.getCar().getCarName());
		holder.txtPurpose.setText(model.getJourneyPurpose());
		holder.txtOdometer.setText(decimalFormat.format( model.getJourneyOdometerStart() ) + " - " + decimalFormat.format( model.getJourneyOdometerEnd() ));
		// Distance is the end reading minus the start reading, e.g. 12,300 to 12,450 gives 150; a
		// smaller end reading gives a negative value.
		int KM = model.getJourneyOdometerEnd() - model.getJourneyOdometerStart();
		holder.txtKM.setText(decimalFormat.format(KM));
		// Type 1 is shown as Business and 2 as Private; any other value sets no text here and is
		// left out of both totals below.
		if (model.getJourneyType() == 1) {
			holder.txtType.setText("Business");
		} else if (model.getJourneyType() == 2) {
			holder.txtType.setText("Private");
		}
		// Totals are recomputed over the whole list on every bind, though only the last row shows
		// them. For business trips of 50 and 30 km and a private trip of 20 km this gives 80 and
		// 20.
		int totalBusiness = 0;
		int totalPrivate = 0;
		if (arrayJourneys != null && arrayJourneys.size() > 0) {

			for (int i = 0; i < arrayJourneys.size(); i++) {
				JourneyModel modelExport = arrayJourneys.get(i);
				int km = modelExport.getJourneyOdometerEnd() - modelExport.getJourneyOdometerStart();
				if (modelExport.getJourneyType() == 1) {
					totalBusiness += km;
				} else if (modelExport.getJourneyType() == 2) {

					totalPrivate += km;

				}
			}
		}

		holder.txtTotalBusiness.setText(decimalFormat.format(totalBusiness));
		holder.txtTotalPrivate.setText(decimalFormat.format(totalPrivate));
		return convertView;
	}
	
	/**
	 * Returns the latest journey end date, or the current time for a null or empty list. A journey
	 * with no end date counts with its start date.
	 */
	public static Date maxDate(ArrayList<JourneyModel> list) {

		// Seeding with the first journey's date before scanning keeps the current time out of the
		// comparison; e.g. one journey ending on day 3 and one with only a start on day 5 give day
		// 5.
		Date maxDate = new Date();
		if (list != null && list.size() > 0) {

			maxDate = lastDate(list.get(0));
			for (int i = 0; i < list.size(); i++) {
				if (lastDate(list.get(i)).compareTo(maxDate) > 0) {
					maxDate = lastDate(list.get(i));
				}
			}
		}
		return maxDate;
	}

	private static Date lastDate(JourneyModel model) {
		return (model.getJourneyDateEnd() != null ? model.getJourneyDateEnd() : model.getJourneyDateStart()).getTime();
	}

	/**
	 * Returns the earliest start date, ignoring end dates, or the current time for a null or empty
	 * list; the scan is seeded with the first journey's start in the same way as in maxDate.
	 */
	public static Date minDate(ArrayList<JourneyModel> list) {

		Date minDate = new Date();
		if (list != null && list.size() > 0) {

			minDate = list.get(0).getJourneyDateStart().getTime();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getJourneyDateStart().getTime().compareTo(minDate) < 0) {
					minDate = list.get(i).getJourneyDateStart().getTime();
				}
			}
		}
		return minDate;
	}

	public class ViewHolder {
		LinearLayout linearTitle;
		LinearLayout linearTotal;
		TextView txtDate;
		TextView txtVehicleCarName;
		TextView txtPurpose;
		TextView txtOdometer;
		TextView txtKM;
		TextView txtType;
		TextView txtTotalBusiness;
		TextView txtTotalPrivate;
		TextView txtTitleDate;
		View lineDevider;
	}

}
