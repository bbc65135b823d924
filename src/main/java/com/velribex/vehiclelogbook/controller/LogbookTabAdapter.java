/*
 * Feeds the logbook list with one row per journey plus one trailing blank row. getView inflates or
 * recycles a row, then setupItemPostTMP fills it from the journey at that position or hides the
 * row past the last journey. The distance shown is the end odometer minus the start odometer,
 * labelled in miles or kilometres by the unit stored in shared preferences.
 */
package com.velribex.vehiclelogbook.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.Constant;
import com.velribex.vehiclelogbook.utils.DateHelper;
import com.velribex.vehiclelogbook.utils.SharePreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class LogbookTabAdapter extends BaseAdapter {

	private ArrayList<JourneyModel> arrayJourneys;
	private Context logContext;
	private int odometerStart;
	private int odometerEnd;
	ArrayList<JourneyModel> arraytmp;

	public LogbookTabAdapter(Context context) {
		this.logContext = context;
	}

	public ArrayList<JourneyModel> getArrayJourneys() {
		return arrayJourneys;
	}

	public void setArrayJourneys(ArrayList<JourneyModel> arrayJourneys) {
		this.arrayJourneys = arrayJourneys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row is counted when there are journeys, e.g. 3 journeys give 4 rows with
		// position 3 hidden; no journeys give 0.
		if (arrayJourneys != null && arrayJourneys.size() > 0) {
			return arrayJourneys.size()
					+ 1;
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		// No journey object or distinct id is exposed; rows are filled by position in getView.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ViewHolder {
		RelativeLayout rowItem;
		ImageView carImage;
		TextView carName;
		TextView journeyPurpose;
		TextView DateJourney;
		ImageView typeJourneyImage;
		TextView journeyOdometer;
		TextView typeOdometerUnit;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) logContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listview_logbook_row, null);

			holder.rowItem = (RelativeLayout) view
					.findViewById(R.id.relative_item_row);
			holder.carImage = (ImageView) view.findViewById(R.id.imgCardIcon);
			holder.carName = (TextView) view.findViewById(R.id.txtCardName);
			holder.journeyPurpose = (TextView) view
					.findViewById(R.id.txtJourneyPurpose);
			holder.DateJourney = (TextView) view
					.findViewById(R.id.txtDatejourney);
			holder.typeJourneyImage = (ImageView) view
					.findViewById(R.id.imgTypeJourneyIcon);
			holder.journeyOdometer = (TextView) view
					.findViewById(R.id.txtjourneyOdometer);
			holder.typeOdometerUnit = (TextView) view
					.findViewById(R.id.txt_type_odometer_unit);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// With a null or empty list the count is 0, and this check keeps binding from touching the
		// list in that case.
		if (arrayJourneys != null && arrayJourneys.size() > 0) {
			setupItemPostTMP(holder, position);
		}
		return view;
	}

	private void setupItemPostTMP(ViewHolder holder, int position) {
		String timePeriod = "";
		// Visibility is reset first because a recycled row may have been the hidden trailing row.
		holder.rowItem.setVisibility(View.VISIBLE);
		if (position < arrayJourneys.size()) {
			JourneyModel tmpModel = arrayJourneys.get(position);
			// A null or empty image leaves whatever icon the recycled row held; otherwise the
			// numeric string indexes the icon array.
			if (tmpModel.getCar().getCarImage() != null
					&& !tmpModel.getCar().getCarImage()
							.equalsIgnoreCase("")) {
				holder.carImage
						.setImageResource(Constant.arrayIconVehicle[Integer
								.parseInt(tmpModel.getCar().getCarImage())]);
			}
			if (tmpModel.getCar().getCarName() != null) {
				// Names longer than five characters drop to size 8, e.g. "Sedan" stays at 12 and
				// "Sedan2" shrinks.
				if (tmpModel.getCar().getCarName().length() > 5) {
					holder.carName.setTextSize(8f);
				} else {
					holder.carName.setTextSize(12f);
				}
				holder.carName.setText(tmpModel.getCar().getCarName());
			}
			if (tmpModel.getJourneyPurpose() != null) {
				// Purposes over 16 characters use size 10, shorter ones 14.
				if (tmpModel.getJourneyPurpose().length() > 16) {
					holder.journeyPurpose.setTextSize(10f);
				} else {
					holder.journeyPurpose.setTextSize(14f);
				}
				holder.journeyPurpose.setText(tmpModel.getJourneyPurpose());
			}

			timePeriod = DateHelper.getStringTimePeriod(logContext, tmpModel
					.getJourneyDateStart(), tmpModel.getJourneyDateEnd(), logContext
					.getString(R.string.strTo), false);

			holder.DateJourney.setText(timePeriod);
			// journey type 1 is a business journey
			if (tmpModel.getJourneyType() == 1) {
				// Business journeys hide the type icon even though the business image is set;
				// every other type shows the private icon.
				holder.typeJourneyImage.setVisibility(View.GONE);
				holder.typeJourneyImage
						.setImageResource(R.drawable.icon_business);
			} else {
				holder.typeJourneyImage.setVisibility(View.VISIBLE);
				holder.typeJourneyImage
						.setImageResource(R.drawable.icon_private);
			}
			// These fields hold only the current row's values and are overwritten on each bind.
			odometerEnd = tmpModel.getJourneyOdometerEnd();
			odometerStart = tmpModel.getJourneyOdometerStart();
			// Unit 2 labels the distance in miles and 1 in kilometres, but the number is not
			// converted, e.g. 12500 minus 11250 shows 1,250 in both; any other unit leaves the
			// recycled row's previous text.
			if (getSharedPreferencesUnitJourneyType() == 2) {
				holder.journeyOdometer.setText(fomatDouble(String
						.valueOf(odometerEnd - odometerStart)));
				holder.typeOdometerUnit.setText(logContext.getString(R.string.MileUnit));
			}
			if (getSharedPreferencesUnitJourneyType() == 1) {
				holder.journeyOdometer.setText(fomatDouble(String
						.valueOf(odometerEnd - odometerStart)));
				holder.typeOdometerUnit.setText(logContext.getString(R.string.KMUnit));
			}
		} else {
			holder.rowItem.setVisibility(View.GONE);
		}
	}

	private int getSharedPreferencesUnitJourneyType() {
		return SharePreferences.getUnitStatus(logContext);
	}

	private double convertkilometresToMile(int kilometres){
		double temp = Double.parseDouble(Integer.toString(kilometres));
		// Multiplies by the kilometre-to-mile factor, e.g. 100 gives about 62.14.
		return (temp * 0.621371192);
	}
	
	private double convertMileToKilometres(int mile){
		double temp = Double.parseDouble(Integer.toString(mile));
		// Multiplies by the mile-to-kilometre factor, e.g. 10 gives 16.09344.
		return (temp*1.609344);
	}

	private String fomatDouble(String tmp) {
		// Formats with comma grouping and at most one decimal, with fixed separators so the result
		// does not vary by locale, e.g. 1250 gives "1,250" and 12.34 gives "12.3".
		double d = Double.parseDouble(tmp);
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		decimalFormatSymbols.setGroupingSeparator(',');
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.#",
				decimalFormatSymbols);
		return decimalFormat.format(d);
	}
}
