package com.velribex.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.utils.DateHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker view (layout datetimepicker): month, day, year, hour and minute, each with
 * a plus and a minus button that moves that field by one and tells the DateWatcher.
 */
public class DateTimePicker extends LinearLayout implements View.OnClickListener {

	/** Told the picked date after every plus or minus press. */
	public interface DateWatcher {
		void onDateChanged(Calendar c);
	}

	private Calendar calendar = Calendar.getInstance();
	private DateWatcher dateWatcher;
	private TextView monthDisplay, dateDisplay, yearDisplay, hourDisplay, minDisplay;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.datetimepicker, this);
		monthDisplay = (TextView) findViewById(R.id.month_display);
		dateDisplay = (TextView) findViewById(R.id.dates_displays);
		yearDisplay = (TextView) findViewById(R.id.year_display);
		hourDisplay = (TextView) findViewById(R.id.hour_display);
		minDisplay = (TextView) findViewById(R.id.min_display);
		int[] buttons = { R.id.month_plus, R.id.month_minus, R.id.date_plus, R.id.date_minus, R.id.year_plus,
				R.id.year_minus, R.id.hour_plus, R.id.hour_minus, R.id.min_plus, R.id.min_minus };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		updateDisplays();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.month_plus) {
			calendar.add(Calendar.MONTH, 1);
		} else if (id == R.id.month_minus) {
			calendar.add(Calendar.MONTH, -1);
		} else if (id == R.id.date_plus) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		} else if (id == R.id.date_minus) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		} else if (id == R.id.year_plus) {
			calendar.add(Calendar.YEAR, 1);
		} else if (id == R.id.year_minus) {
			calendar.add(Calendar.YEAR, -1);
		} else if (id == R.id.hour_plus) {
			calendar.add(Calendar.HOUR_OF_DAY, 1);
		} else if (id == R.id.hour_minus) {
			calendar.add(Calendar.HOUR_OF_DAY, -1);
		} else if (id == R.id.min_plus) {
			calendar.add(Calendar.MINUTE, 1);
		} else if (id == R.id.min_minus) {
			calendar.add(Calendar.MINUTE, -1);
		}
		updateDisplays();
		if (dateWatcher != null) {
			dateWatcher.onDateChanged(calendar);
		}
	}

	private void updateDisplays() {
		monthDisplay.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
		dateDisplay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
		yearDisplay.setText(String.valueOf(calendar.get(Calendar.YEAR)));
		hourDisplay.setText(String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY)));
		minDisplay.setText(String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE)));
	}

	public void setDateChangedListener(DateWatcher listener) {
		dateWatcher = listener;
	}

	/** Shows the given moment; the picker keeps its own copy. */
	public void setTimeForDateTiemPicker(Calendar cal) {
		calendar = (Calendar) cal.clone();
		updateDisplays();
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/** The picked date in the app's date-only screen form. */
	public String getDateToShowView() {
		return DateHelper.calenderToStringToShowView(calendar);
	}

	/** The picked date and time in the app's screen form. */
	public String getTimeToShowView() {
		return DateHelper.getStringTimeToShowView(calendar);
	}

	/** Type 0 picks a date only and hides hour and minute; any other type shows them. */
	public void checkDateType(int type) {
		int visibility = type == 0 ? GONE : VISIBLE;
		findViewById(R.id.hour_container).setVisibility(visibility);
		findViewById(R.id.min_container).setVisibility(visibility);
	}
}
