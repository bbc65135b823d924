/*
 * Builds the form for entering or editing one logbook journey: car, business or private type,
 * purpose, start and end odometer, and start and end date/time. The constructor inflates the
 * layout, fills the car spinner from CarAdapter with a trailing placeholder that starts an add-car
 * flow, and restores the last car and journey type from shared preferences. When the launching
 * intent carries a nonzero "id", it loads that journey for editing. Odometer readings come from a
 * six-wheel digit dialog and dates from a DateTimePicker dialog, and both write into fields that
 * createJourneyModel later copies into a JourneyModel. The caller must run verify, which builds
 * and checks the model, before insertJourneyModel writes it. Many fields are static so the static
 * spinner and add-car helpers can reach the activity, spinner and odometer state, which every
 * instance then shares.
 */
package com.velribex.vehiclelogbook.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velribex.datetimepicker.DateTimePicker;
import com.velribex.datetimepicker.DateTimePicker.DateWatcher;
import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.controller.ChooseIconCarAdapter;
import com.velribex.vehiclelogbook.controller.SpinnerCarViewAdapter;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.DateHelper;
import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ViewAddNew extends LinearLayout implements OnClickListener,DateWatcher {
	private final String TAG = "ViewAddNew";

	/**
	 * Static so the static helpers below can build adapters and dialogs; each constructor call
	 * overwrites it with the newest activity.
	 */
	static Activity mActivity;
	private JourneyModel newJourney;
	static ViewVehicles viewVehicle;
	ViewLogbook viewLogbook;
	private static Button btnOdoStart, btnOdoEnd;
	private Button btnDateStart, btnDateEnd, btnPurposeEntered;
	public Button btnDone;
	public Button btnTitleLeft;
	private TextView title;
	private ToggleButton toggleJourneyType;
	/**
	 * Formats odometer values for the buttons with thousands grouping in the default locale, so
	 * 123456 shows as 123,456 where the separator is a comma.
	 */
	DecimalFormat df2 = new DecimalFormat("#,###,###,###");
	private static Spinner spinnerCar;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int seconds;
	private static SpinnerCarViewAdapter spinnerCarAdapter;
	/**
	 * Becomes true once a start odometer has been taken from an earlier journey or chosen in the
	 * dialog; verify uses it to tell a real start reading from the placeholder button text.
	 */
	private static boolean odometerFlatCheck = false;
	/**
	 * Name of a car just added through the icon dialog; the next spinner selection callback
	 * selects the car with this name, case-insensitively, and then clears it.
	 */
	static String nameIndex  = "";
	
	/**
	 * journeyCarId is assigned only in initData and in the spinner's selection listener, so it
	 * always reflects the last selection callback and not an immediate setSelection call.
	 */
	private static int journeyOdometerStart, journeyOdometerEnd, journeyCarId;
	private String journeyDateStart , journeyDateEnd; 
	private static ArrayList<CarModel> listCarModel;
	
	private Button btnAdd1,btnAdd2,btnAdd3,btnAdd4,btnAdd5,btnAdd6;
	private Button btnSub1,btnSub2,btnSub3,btnSub4,btnSub5,btnSub6;
	private TextView txt1,txt2,txt3,txt4,txt5,txt6;
	/**
	 * Sum of the six odometer wheels from the latest OK press in the odometer dialog.
	 */
	protected int totalOdo = 0;
	private AutoCompleteTextView actvJourneyPurpose;

	private ListView lvPurposeEntered;

	private DatePickerDialog dialogStart = null , dialogEnd = null;
	/**
	 * While true, getLastOdometer reloads and sorts all journeys into journeyArray; after the
	 * first load, later calls reuse that cached list until something sets this back to true.
	 */
	public static boolean isFirst = true;
	private static ArrayList<JourneyModel> journeyArray ;

	/**
	 * Set when editing so the first spinner selection callback skips getLastOdometer and keeps the
	 * odometer values loaded from the edited journey.
	 */
	public static boolean isFirstEdit = false;
	
	private final String ODOMETER = "odometer";
	/**
	 * One digit wheel per column, so the odometer dialog can represent values from 0 to 999999.
	 */
	private final int MAX_NUM_COLUMN = 6;
	/**
	 * Last confirmed odometer readings as plain digit strings; while both are equal, including
	 * both empty, the end dialog seeds its wheels from journeyOdometerStart instead of
	 * odometerNumberEnd.
	 */
	private String odometerNumberStart = "" ,odometerNumberEnd = "";
	private final String KEY_SHARE_CAR_ID = "CarId";
	private final String KEY_SHARE_JOURNEY_TYPE = "journeyType";
	
	/**
	 * True in edit mode; insertJourneyModel then updates the journey with idJourneyEdit instead of
	 * inserting a new one.
	 */
	private boolean flatCheckIdJourneyEdit = false;
	private int idJourneyEdit = 0;
	String[] MONTH = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
	
	/**
	 * The call order matters: views must exist before the spinner is filled, and the spinner must
	 * be filled before getSharedPreferencesLastCarSelected walks its items. journeyCarId is still
	 * the 0 from initData when getLastOdometer runs here, so the car-specific reading is applied
	 * by the selection listener.
	 */
	public ViewAddNew(Activity activity) {
		super(activity);
		mActivity = activity;
		odometerFlatCheck = false;
		isFirstEdit = false;
		setupView();
		initData();
		loadArraylistCarModelToSpinnerCar();
		getSharedPreferencesLastCarSelected();
		getLastOdometer(journeyCarId);
		
		getSharedPreferencesLastJourneyTypeSelected();
		Intent me = mActivity.getIntent();
		int idJourney = me.getIntExtra("id", 0);
		// An id of 0, the default when the extra is missing, means a new journey; any other value
		// turns the left title button into a red delete button and loads the stored journey into
		// the form.
		if (idJourney != 0) {
			
			btnTitleLeft.setText(mActivity.getString(R.string.title_delete));
			btnTitleLeft.setTextColor(Color.RED);
			flatCheckIdJourneyEdit = true;
			loadInfoJourneyForEditById(idJourney);
			idJourneyEdit = idJourney;
			isFirstEdit = true;
		} 
		// The suggestion list is built after any edit load, so it is attached whatever mode the
		// form is in.
		autoCompleteTextPurpose();
	}


	/**
	 * Resets the car id to 0 so nothing from an earlier instance's static state is used before a
	 * spinner selection arrives.
	 */
	private void initData() {
		newJourney = new JourneyModel();
		journeyCarId = 0;
	}

	/**
	 * Looks up every view once and registers this class as the click handler; the start date is
	 * pre-filled with the current time, while the end date keeps its layout text until chosen.
	 */
	private void setupView() {
		inflate(mActivity, R.layout.view_add_new, this);
			
			btnOdoStart = (Button) findViewById(R.id.odometer_start_button);
			btnOdoStart.setOnClickListener(this);
			
			btnOdoEnd = (Button) findViewById(R.id.odometer_end_button);
			btnOdoEnd.setOnClickListener(this);
			
			btnDateStart = (Button) findViewById(R.id.date_start_button);
			btnDateStart.setOnClickListener(this);
			
			btnDateEnd = (Button) findViewById(R.id.date_end_button);
			btnDateEnd.setOnClickListener(this);
			
			toggleJourneyType = (ToggleButton) findViewById(R.id.toggleJourneyType);
			toggleJourneyType.setOnClickListener(this);
			spinnerCar = (Spinner) findViewById(R.id.car_selection_spinner);

			title = (TextView) findViewById(R.id.txt_title);
			title.setText(R.string.new_journey);
			btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
			btnDone = (Button) findViewById(R.id.btn_title_right);
			
			actvJourneyPurpose = (AutoCompleteTextView) findViewById(R.id.actv_journey_purpose);
			actvJourneyPurpose.setOnClickListener(this);
			
			btnPurposeEntered = (Button) findViewById(R.id.btn_purpose_selected);
			btnPurposeEntered.setOnClickListener(this);
			
			setCurrentDateOnView();
		
	}


	

	/**
	 * Pre-fills both odometer buttons with the end reading of the first journey for carId in the
	 * order returned by Utils.sortArrayVehicleByDateStart. For example, if that journey ended at
	 * 5200, start and end both become 5200 and odometerFlatCheck is set. If the car has no
	 * journeys, both values reset to 0 and the buttons get their placeholder texts back.
	 */
	private static void getLastOdometer(int carId) {
		if (isFirst) {
			JourneyAdapter journeyAdapter = new JourneyAdapter(mActivity);
			journeyArray =Utils.sortArrayVehicleByDateStart(mActivity,new ArrayList<JourneyModel>(
					journeyAdapter.getAllJourney()));
			isFirst = false;
		}
		for (int i = 0; i < journeyArray.size(); i++) {
			if (carId == journeyArray.get(i).getCar().getCarID()) {
				odometerFlatCheck = true;
				journeyOdometerStart = journeyOdometerEnd = journeyArray.get(i)
						.getJourneyOdometerEnd();
				btnOdoStart.setText(String.valueOf(journeyOdometerStart));
				btnOdoEnd.setText(String.valueOf(journeyOdometerEnd));
				return;
			}
		}
		journeyOdometerEnd = 0;
		journeyOdometerStart = 0;
		btnOdoStart.setText(mActivity.getString(R.string.odometer_start));
		btnOdoEnd.setText(mActivity.getString(R.string.odometer_end));
	}
	
	/**
	 * Feeds every stored purpose, duplicates included, into the purpose field's drop-down
	 * suggestions.
	 */
	private void autoCompleteTextPurpose() {
		JourneyAdapter journeyAdapter = new JourneyAdapter(mActivity);
		ArrayList<JourneyModel> arrJourney = new ArrayList<JourneyModel>(
				journeyAdapter.getAllJourney());
		ArrayList<String> strPurpose = new ArrayList<String>();
		for (int i = 0; i < arrJourney.size(); i++) {
			strPurpose.add(arrJourney.get(i).getJourneyPurpose());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
			R.layout.list_item_purpose, strPurpose);
		actvJourneyPurpose.setAdapter(adapter);

	}

	/**
	 * Shows a dialog listing at most ten distinct earlier purposes; tapping one copies it into the
	 * purpose field. With no stored journeys, it shows a warning instead.
	 */
	private void loadSpinerLastPurpose(){
		JourneyAdapter journeyAdapter = new JourneyAdapter(mActivity);
		ArrayList<JourneyModel> arrJourney = new ArrayList<JourneyModel>(
				journeyAdapter.getAllJourney());
		
		if(arrJourney.size() > 0){
			final ArrayList<String> strPurpose = new ArrayList<String>();
			int flatCkeck = 1;
			String purpose = null;
			// Collect up to 10 distinct purposes, newest first
			for(int i = arrJourney.size(); i > 0; i--){
				// flatCkeck starts at 1 and grows only when a new purpose is added, so the list
				// stops growing after the tenth distinct entry while the loop still runs to index
				// 0.
				if(flatCkeck <= 10){
				purpose = arrJourney.get(i-1).getJourneyPurpose();
				
					// Duplicates are compared case-insensitively, so "Work" and "work" produce a
					// single entry, whichever comes first in the walk.
					if(!filterArraylist(purpose, strPurpose)){
							strPurpose.add(purpose);
							flatCkeck++;
						}
					}
				}
			final Dialog dialog = new Dialog(mActivity,R.style.Theme_DialogCustom);
			dialog.setContentView(R.layout.listview_item_purpose);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.txt_title_list_item_purpose);
			tvTitle.setText(mActivity.getString(R.string.dialog_title_choose_purpose));
			lvPurposeEntered = (ListView) dialog.findViewById(R.id.listView_last_purpose_selected);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
	                android.R.layout.simple_list_item_1, android.R.id.text1,
	                strPurpose);
			lvPurposeEntered.setAdapter(adapter);
			
			lvPurposeEntered.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					actvJourneyPurpose.setText(strPurpose.get(position)
							.toString());
					dialog.dismiss();
				}

			});
			
			Button btncancel = (Button) dialog.findViewById(R.id.btn_cancel_dialog_select_purpose);
			btncancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			
			dialog.show();
			
		} else {
			Utils.showDialogWarning(mActivity,
					mActivity.getString(R.string.dialog_text_title_last_purpose_empty),
					mActivity.getString(R.string.dialog_text_message_last_purpose_empty));
			}
		}
	
	/**
	 * Returns true when str matches any element ignoring case; for an empty list it returns false.
	 */
	private boolean filterArraylist(String str,ArrayList<String> arrJourney){
		boolean result = false;
		for(int j = 0; j < arrJourney.size();j++){
			if(str.equalsIgnoreCase(arrJourney.get(j).toString())){
			result = true;
			break;
			}
		}
		return result;
	}
	
	/**
	 * Returns true only if at least one car is stored; the spinner is rebuilt only in that case.
	 */
	public static boolean reloadComboboxCar() {
		CarAdapter car = new CarAdapter(mActivity);
		ArrayList<CarModel> arrayListCar = new ArrayList<CarModel>(
				car.getAllCard());
		if (arrayListCar.size() > 0) {
			return true;
		} else {return false;}
	}
	/**
	 * Rebuilds the spinner from all stored cars plus the placeholder, which always sits last. Each
	 * entry is copied with only id, name and image. The listener treats the last position as the
	 * request to add a car and any other position as a real car.
	 */
	public static void loadArraylistCarModelToSpinnerCar() {
		CarAdapter car = new CarAdapter(mActivity);
		final ArrayList<CarModel> arrayListCar = new ArrayList<CarModel>(
				car.getAllCard());
		// Placeholder entry (id 100) that opens the add-car dialog
		CarModel TMPmodel = new CarModel();
		TMPmodel.setCarID(100);
		TMPmodel.setCarName(mActivity.getString(R.string.text_tmp_car_on_spinner));
		arrayListCar.add(TMPmodel);
		listCarModel = new ArrayList<CarModel>();
		for (int i = 0; i < arrayListCar.size(); i++) {
			CarModel model = new CarModel();
			model.setCarID(arrayListCar.get(i).getCarID());
			model.setCarName(arrayListCar.get(i).getCarName());
			model.setCarImage(arrayListCar.get(i).getCarImage());
			listCarModel.add(model);
		}
		spinnerCarAdapter = new SpinnerCarViewAdapter(mActivity, listCarModel);
		spinnerCar.setAdapter(spinnerCarAdapter);
		spinnerCar.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// With two stored cars, arrayListCar has three entries, so position 2 opens the
				// add-car dialog and positions 0 and 1 set journeyCarId.
				if (position == arrayListCar.size() - 1) {
					showDialogAddNewCar(
							mActivity,
							mActivity.getString(R.string.title_Dialog_Add_Car));
				} else {
					CarModel model = arrayListCar.get(position);
					journeyCarId = model.getCarID();
				}
				// spinner.getCount equals arrayListCar.size here because the adapter was built
				// from the same list, so index i refers to the same car in both.
				for (int i = 0; i < spinnerCar.getCount(); i++) {
					if (arrayListCar.get(i).getCarName().toString()
							.equalsIgnoreCase(nameIndex)) {
						spinnerCar.setSelection(i);
						journeyCarId = arrayListCar.get(i).getCarID();
					}
				}
				nameIndex = "";
				// In edit mode the first callback only clears isFirstEdit; every later selection
				// reloads the odometer for the chosen car.
				if (!isFirstEdit) {
					getLastOdometer(journeyCarId);
				} else {
					isFirstEdit = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Asks for a new car name. Leaving the dialog by back or by Cancel resets the spinner to
	 * position 0 so the placeholder does not stay selected.
	 */
	public static void showDialogAddNewCar(Context conetxt, String title) {

		final Dialog dialog = new Dialog(conetxt,
				R.style.Theme_DialogCustom);
		dialog.setContentView(R.layout.dialog_add_new_car);

		TextView tvTitle = (TextView) dialog
				.findViewById(R.id.textview_title_dialog_add_new);
		tvTitle.setText(title);

		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				spinnerCar.setSelection(0);

			}
		});
		Button dialogButtonOk = (Button) dialog
				.findViewById(R.id.btn_oK_dialog_add_car);
		dialogButtonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				EditText edCarName = (EditText) dialog
						.findViewById(R.id.edittext_name_car);
				final String carName = edCarName.getText().toString();

				ArrayList<CarModel> listCar = CarAdapter.getInstance(mActivity)
						.getAllCard();

				// An empty name and a name that ViewVehicles.checkInsertSameCarName reports as
				// existing both show a warning and keep this dialog open. Only a new name moves on
				// to icon selection.
				if (!carName.equalsIgnoreCase("")) {
					if (ViewVehicles.checkInsertSameCarName(listCar, carName)) {
						Utils.showDialogWarning(
								mActivity,
								mActivity.getString(R.string.text_warning),
								mActivity
										.getString(R.string.car_name_is_exist));
					} else {
						// -1 means no icon is pre-marked in the chooser.
						openChooseIconDialog(mActivity, -1, carName);
						dialog.dismiss();

					}
				} else {
					Utils.showDialogWarning(
							mActivity,
							mActivity.getString(R.string.text_warning),
							mActivity
									.getString(R.string.please_input_car_name));
				}

			}
		});

		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.btn_cancel_dialog_add_car);
		dialogButtonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				spinnerCar.setSelection(0);
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Opens the icon grid for a car that is not stored yet; the car is inserted only when an icon
	 * is tapped.
	 */
	private static void openChooseIconDialog(Context context, int chosenItem,
			String name) {
		Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
		dialog.setContentView(R.layout.dialog_choose_icon_car);
		setupChooseIconDialog(context, dialog, chosenItem, name);
		dialog.show();

	}

	private static void setupChooseIconDialog(final Context context,
			final Dialog dialog, int chosenItem, final String name) {
		ChooseIconCarAdapter imageAdapter = new ChooseIconCarAdapter(context);
		if (chosenItem != -1) {
			imageAdapter.setChosenItem(chosenItem);
		}
		// Each icon view's tag is stored as the car image id. After the insert, the vehicles list
		// and this spinner are refreshed. nameIndex is assigned after the reload, so the spinner's
		// next selection callback moves to the new car.
		imageAdapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String imageId = v.getTag().toString();
				CarModel model = new CarModel();
				model.setCarName(name.toString());
				model.setCarImage(imageId);

				CarAdapter.getInstance(mActivity).insertCarModel(model);
				
				
				Toast.makeText(context,
						context.getString(R.string.insert_success),
						Toast.LENGTH_SHORT).show();
				ViewVehicles.setDataListVehicle(mActivity);
				
				if(reloadComboboxCar()){
					loadArraylistCarModelToSpinnerCar();
				}
				dialog.dismiss();
				nameIndex = model.getCarName();

			}
		});

		GridView gridView = (GridView) dialog
				.findViewById(R.id.gridViewImages);
		gridView.setAdapter(imageAdapter);

	}


	/**
	 * Routes each registered view's click to its dialog or toggle handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// By the time onClick runs, the ToggleButton has already flipped its checked state, so the
		// background is chosen from the new state.
		case R.id.toggleJourneyType:
			changeBackgroundToggleJourneyType();
			break;
		case R.id.btn_purpose_selected:
			loadSpinerLastPurpose();
			break;
		case R.id.odometer_start_button:
			showDialogOdemeter(R.id.odometer_start_button,"Start odometer");
			break;
		case R.id.odometer_end_button:
			showDialogOdemeter(R.id.odometer_end_button,"End odometer");
			break;
		case R.id.date_start_button:
			dialogTimeCustom(mActivity.getString(R.string.text_title_start_date),journeyDateStart,R.id.date_start_button);
			break;
		case R.id.date_end_button:
			// When no end date has been chosen yet, the end date is set to the current time before
			// the picker opens, so it stays set even if the picker is then cancelled.
			if (journeyDateEnd != "" && journeyDateEnd != null) {
				dialogTimeCustom(mActivity.getString(R.string.text_title_end_date),journeyDateEnd,R.id.date_end_button);
			}
 else {
				Calendar cal = Calendar.getInstance();
				journeyDateEnd = DateHelper.calendarToStringForSaveDataBase(cal);
				dialogTimeCustom(mActivity.getString(R.string.text_title_end_date),journeyDateEnd,R.id.date_end_button);
			}
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * Opens the date/time picker seeded from strDate, which must be in the DateHelper save format.
	 * OK writes the picked value to the start or end button and field chosen by viewId. Cancel
	 * leaves both unchanged.
	 */
	public void dialogTimeCustom(String title,String strDate,final int viewId){
		final Dialog mDateTimeDialog = new Dialog(mActivity);
		final RelativeLayout mDateTimeDialogView = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.date_time_dialogs, null);
		final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
		mDateTimePicker.setDateChangedListener(this);
		Calendar cal = DateHelper.stringToCalendarFullCalendar(strDate);
		mDateTimePicker.setTimeForDateTiemPicker(cal);
		
		Button mDateTimeSetButton = (Button) mDateTimeDialogView.findViewById(R.id.btn_dialog_date_time_ok);
		mDateTimeSetButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {

				switch (viewId) {
				case R.id.date_start_button:
					mDateTimePicker.clearFocus();
					// Date-time status 0 shows a date on the button and any other value shows a
					// time, matching setCurrentDateOnView and the edit load.
					if(SharePreferences.getDateTimestatus(mActivity) == 0){
						btnDateStart.setText(mDateTimePicker.getDateToShowView());
					}else {
						btnDateStart.setText(mDateTimePicker.getTimeToShowView());
					}
					journeyDateStart = DateHelper.calendarToStringForSaveDataBase(mDateTimePicker.getCalendar());
					break;
				case R.id.date_end_button:
					mDateTimePicker.clearFocus();
					if(SharePreferences.getDateTimestatus(mActivity) == 0){
						btnDateEnd.setText(mDateTimePicker.getDateToShowView());
					}else {
						btnDateEnd.setText(mDateTimePicker.getTimeToShowView());
					}
					journeyDateEnd = DateHelper.calendarToStringForSaveDataBase(mDateTimePicker.getCalendar());
					break;

				default:
					break;
				}
				mDateTimeDialog.dismiss();
			}
		});
		Button mDateTimeCancelButton = (Button) mDateTimeDialogView.findViewById(R.id.btn_dialog_date_time_cancel);
		mDateTimeCancelButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				mDateTimeDialog.cancel();
			}
		});
	
		// The no-title window feature has to be requested before setContentView, which Android
		// requires before content is added.
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView titleDialog = (TextView) mDateTimeDialogView.findViewById(R.id.dialog_time_title);
		titleDialog.setText(title);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		mDateTimePicker.checkDateType(SharePreferences.getDateTimestatus(mActivity));
		// Hides the soft keyboard, for example one left open by the purpose field, so it does not
		// cover the picker.
		InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = mActivity.getCurrentFocus();
		if (focus != null) {
			inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		mDateTimeDialog.show();
	}
	

	/**
	 * Needed by DateWatcher but empty: the picked value is read from the picker only when OK is
	 * pressed.
	 */
	@Override
	public void onDateChanged(final Calendar c) {
		
	}
	
	/**
	 * Shows six digit wheels, each with its own plus and minus buttons, seeded from the current
	 * start or end reading. OK combines the wheels into totalOdo, writes the start or end value,
	 * and keeps end at least as large as start. Cancel changes nothing.
	 */
	public void showDialogOdemeter(final int resId,String title){
		final Dialog dialog = new Dialog(mActivity,R.style.Theme_DialogCustom);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_odometer);
		
		TextView txtTitle = (TextView) dialog.findViewById(R.id.dialog_odometer_title);
		txtTitle.setText(title);
		
		btnAdd1 = (Button) dialog.findViewById(R.id.btnAdd1);
		btnAdd2 = (Button) dialog.findViewById(R.id.btnAdd2);
		btnAdd3 = (Button) dialog.findViewById(R.id.btnAdd3);
		btnAdd4 = (Button) dialog.findViewById(R.id.btnAdd4);
		btnAdd5 = (Button) dialog.findViewById(R.id.btnAdd5);
		btnAdd6 = (Button) dialog.findViewById(R.id.btnAdd6);
		
		btnSub1 = (Button) dialog.findViewById(R.id.btnsub1);
		btnSub2 = (Button) dialog.findViewById(R.id.btnsub2);
		btnSub3 = (Button) dialog.findViewById(R.id.btnsub3);
		btnSub4 = (Button) dialog.findViewById(R.id.btnsub4);
		btnSub5 = (Button) dialog.findViewById(R.id.btnsub5);
		btnSub6 = (Button) dialog.findViewById(R.id.btnsub6);
		
		txt1 = (TextView) dialog.findViewById(R.id.txt1);
		txt2 = (TextView) dialog.findViewById(R.id.txt2);
		txt3 = (TextView) dialog.findViewById(R.id.txt3);
		txt4 = (TextView) dialog.findViewById(R.id.txt4);
		txt5 = (TextView) dialog.findViewById(R.id.txt5);
		txt6 = (TextView) dialog.findViewById(R.id.txt6);
		
		final ArrayList<TextView> arrTextView = new ArrayList<TextView>();
		arrTextView.add(txt1);
		arrTextView.add(txt2);
		arrTextView.add(txt3);
		arrTextView.add(txt4);
		arrTextView.add(txt5);
		arrTextView.add(txt6);
		
		switch (resId) {

		case R.id.odometer_start_button:
			// Pads the value to six characters so each wheel gets one digit; a start of 1234 fills
			// the wheels with 0,0,1,2,3,4.
			String tmp = getStringCurrentPositionWheel(String.valueOf(journeyOdometerStart));
			for (int i = 0; i < MAX_NUM_COLUMN; i++) {
				arrTextView.get(i).setText(Character.toString(tmp.charAt(i)));
			}
			break;
		case R.id.odometer_end_button:
			if(odometerNumberEnd.equalsIgnoreCase(odometerNumberStart)){
				String tmp1 = getStringCurrentPositionWheel(String.valueOf(journeyOdometerStart));
				for (int i = 0; i < MAX_NUM_COLUMN; i++) {
					arrTextView.get(i).setText(Character.toString(tmp1.charAt(i)));
				}
			} else {
				String tmp2 = getStringCurrentPositionWheel(odometerNumberEnd);
				for(int i = 0; i < MAX_NUM_COLUMN; i++) {
					arrTextView.get(i).setText(Character.toString(tmp2.charAt(i)));
				}
			}
			break;
		}

		// Each wheel changes on its own, with no carry between wheels: plus stops at 9 and minus
		// stops at 0.
		btnAdd1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				arrTextView.get(0).setText(increaseOdometer(arrTextView.get(0).getText().toString()));
			}
		});
		
		btnAdd2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = increaseOdometer(arrTextView.get(1).getText().toString());
				arrTextView.get(1).setText(tmp);
				
			}
		});
		
		btnAdd3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = increaseOdometer(arrTextView.get(2).getText().toString());
				arrTextView.get(2).setText(tmp);
			}
		});
		
		btnAdd4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = increaseOdometer(arrTextView.get(3).getText().toString());
				arrTextView.get(3).setText(tmp);
			}
		});
		
		btnAdd5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = increaseOdometer(arrTextView.get(4).getText().toString());
				arrTextView.get(4).setText(tmp);
			}
		});
		
		btnAdd6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = increaseOdometer(arrTextView.get(5).getText().toString());
				arrTextView.get(5).setText(tmp);
			}
		});
		
		btnSub1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = decreaseOdometer(arrTextView.get(0).getText().toString());
				arrTextView.get(0).setText(tmp);
			}
		});
		
		btnSub2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = decreaseOdometer(arrTextView.get(1).getText().toString());
				arrTextView.get(1).setText(tmp);
			}
		});
		
		btnSub3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = decreaseOdometer(arrTextView.get(2).getText().toString());
				arrTextView.get(2).setText(tmp);
			}
		});
		
		btnSub4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = decreaseOdometer(arrTextView.get(3).getText().toString());
				arrTextView.get(3).setText(tmp);
			}
		});
		
		btnSub5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = decreaseOdometer(arrTextView.get(4).getText().toString());
				arrTextView.get(4).setText(tmp);
			}
		});
		
		btnSub6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tmp = decreaseOdometer(arrTextView.get(5).getText().toString());
				arrTextView.get(5).setText(tmp);
			}
		});
		
		Button btnOk = (Button) dialog.findViewById(R.id.btn_dialog_odometer_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Digit wheels are ordered most significant first
				int odo1 = Integer.parseInt(arrTextView.get(5).getText().toString());
				int odo2 = Integer.parseInt(arrTextView.get(4).getText().toString()) * 10;
				int odo3 = Integer.parseInt(arrTextView.get(3).getText().toString()) * 100;
				int odo4 = Integer.parseInt(arrTextView.get(2).getText().toString()) * 1000;
				int odo5 = Integer.parseInt(arrTextView.get(1).getText().toString()) * 10000;
				int odo6 = Integer.parseInt(arrTextView.get(0).getText().toString()) * 100000; 
				// For wheels reading 0,1,2,3,4,5 from left to right, the sum is 0*100000 + 1*10000
				// + 2*1000 + 3*100 + 4*10 + 5 = 12345.
				totalOdo = odo1 + odo2 + odo3 + odo4 + odo5 +odo6;
			
				switch (resId) {
				case R.id.odometer_start_button:
					btnOdoStart.setText(String.valueOf(df2.format(totalOdo)));
					journeyOdometerStart = totalOdo;
					odometerFlatCheck = true;
					if (odometerNumberStart.equalsIgnoreCase("")) {
						odometerNumberStart = Integer.toString(totalOdo);
					}else{
						odometerNumberStart = "";
						odometerNumberStart = Integer.toString(totalOdo);
					}
					// While the end button still shows its placeholder text, the end button and
					// odometerNumberEnd mirror the new start.
					if(btnOdoEnd.getText().toString().equalsIgnoreCase(mActivity.getString(R.string.odometer_end))) {
						btnOdoEnd.setText(String.valueOf(df2.format(totalOdo)));
						odometerNumberEnd = Integer.toString(totalOdo);
					}
					// A start above the current end raises the end to the same value, so a start
					// of 9000 with an end of 8000 makes both 9000.
					if(journeyOdometerStart > journeyOdometerEnd){
						journeyOdometerEnd = totalOdo;
						btnOdoEnd.setText(String.valueOf(df2.format(totalOdo)));
						if (odometerNumberEnd.equalsIgnoreCase("")){
							odometerNumberEnd = Integer.toString(journeyOdometerEnd);
						}else{
							odometerNumberEnd = "";
							odometerNumberEnd = Integer.toString(journeyOdometerEnd);
						}
					}
					break;
				case R.id.odometer_end_button:
					btnOdoEnd.setText(String.valueOf(df2.format(totalOdo)));
					if(ViewAddNew.isNumeric(Integer.toString(totalOdo))) {
						journeyOdometerEnd = totalOdo;
					}
					// An end below the start is clamped up to the start: with a start of 9000,
					// choosing 8500 stores and shows 9000.
					if (journeyOdometerStart > journeyOdometerEnd) {
						journeyOdometerEnd = journeyOdometerStart;
						btnOdoEnd.setText(String.valueOf(df2.format(journeyOdometerStart)));
					}
					if (odometerNumberEnd.equalsIgnoreCase("")){
						odometerNumberEnd = Integer.toString(journeyOdometerEnd);
					}else{
						odometerNumberEnd = "";
						odometerNumberEnd = Integer.toString(journeyOdometerEnd);
					}
					break;
				}
				dialog.dismiss();
			}
		});
		
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_odometer_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Moves one wheel digit up by one, leaving 9 unchanged; the text must be a parseable integer.
	 */
	private String increaseOdometer(String str){
		int tmp = Integer.parseInt(str);
		if (tmp < 9) {
			tmp = tmp + 1;
		}
		return Integer.toString(tmp);
	}
	
	/**
	 * Moves one wheel digit down by one, leaving 0 unchanged.
	 */
	private String decreaseOdometer(String str){
		int tmp = Integer.parseInt(str);
		if (tmp > 0) {
			tmp = tmp - 1;
		}
		return Integer.toString(tmp); 
	}
	
	/**
	 * Rebuilds newJourney from the form, then checks in order: a non-empty purpose, a chosen start
	 * odometer, an end odometer not below the start, a start date not after a chosen end date, and
	 * a start date that is not the placeholder. It warns and returns false at the first failure.
	 * insertJourneyModel relies on the model built here.
	 */
	public boolean verify() {
		createJourneyModel();
		if (TextUtils.isEmpty(newJourney.getJourneyPurpose())) {
			Utils.showDialogWarning(mActivity,
					mActivity.getString(R.string.text_warning),
					mActivity.getString(R.string.input_purpose_warning));
			actvJourneyPurpose.setFocusable(true);
			return false;
		}
		if (odometerFlatCheck != true
				&& btnOdoStart.getText().toString()
						.equalsIgnoreCase(mActivity.getString(R.string.odometer_start))){
			Utils.showDialogWarning(mActivity,
					mActivity.getString(R.string.text_warning),
					mActivity.getString(R.string.odometer_start_error));
			return false;
		}
		if (journeyOdometerEnd < journeyOdometerStart) {
			Utils.showDialogWarning(mActivity,
					mActivity.getString(R.string.text_warning),
					mActivity.getString(R.string.odometer_check_start_end_error));
			return false;
		} else
		if (DateHelper.stringToCalendarFullCalendar(journeyDateStart).after(DateHelper.stringToCalendarFullCalendar(journeyDateEnd))
				&& !btnDateEnd.getText().toString()
						.equalsIgnoreCase(mActivity.getString(R.string.tmp_date_end))) {
			Utils.showDialogWarning(mActivity,
					mActivity.getString(R.string.text_warning),
					mActivity.getString(R.string.date_end_error));
			return false;
		} else
		if (btnDateStart.getText().toString()
				.equalsIgnoreCase(mActivity.getString(R.string.tmp_date_start))) {
			Utils.showDialogWarning(mActivity,
					mActivity.getString(R.string.text_warning),
					mActivity.getString(R.string.date_warning_input));
			return false;
		}
		return true;
	}

	/**
	 * Writes newJourney as built by the last verify call, updating the edited journey or inserting
	 * a new one; any exception shows the insert error warning. Afterwards the car and journey type
	 * are saved and restored, and the purpose is cleared. With the edit flag true and the id 0, a
	 * later call here neither updates nor inserts.
	 */
	public void insertJourneyModel() {
		JourneyAdapter journeyAdapter = new JourneyAdapter(mActivity);
		try {
			if (flatCheckIdJourneyEdit) {
				if (idJourneyEdit != 0) {
					newJourney.setJourneyID(idJourneyEdit);
					journeyAdapter.updateJourneyModel(newJourney);
				}
			}else{
					journeyAdapter.insertJourneyModel(newJourney);
					Toast.makeText(mActivity, mActivity.getString(R.string.insert_success), Toast.LENGTH_SHORT).show();
			}
			saveSharedPreferencesLastCarSelected();
			saveSharedPreferencesLastJourneyTypeSelected();
			actvJourneyPurpose.setText("");
			getSharedPreferencesLastCarSelected();
			getSharedPreferencesLastJourneyTypeSelected();

			idJourneyEdit = 0;
			flatCheckIdJourneyEdit = true;
		} catch (Exception e) {
			Utils.showDialogWarning(mActivity,
					mActivity.getString(R.string.text_warning),
					mActivity.getString(R.string.insert_error));
		}

	}

	/**
	 * Journey type is 1 when the toggle is checked and 2 otherwise. Unit type is 1 when the unit
	 * preference is 1 and 2 for any other value. Dates are parsed from the DateHelper strings held
	 * in the date fields.
	 */
	private void createJourneyModel() {
		newJourney = new JourneyModel();
		newJourney.setJourneyType(toggleJourneyType.isChecked() ? 1 : 2);
		
		if(getSharedPreferencesUnitJourneyType() == 1){
			newJourney.setJourneyUnitType(1);
		} else {
			newJourney.setJourneyUnitType(2);
		}
		
		newJourney.setJourneyPurpose(actvJourneyPurpose.getText().toString()
				.trim());
		newJourney.setJourneyOdometerStart(journeyOdometerStart);
		newJourney.setJourneyOdometerEnd(journeyOdometerEnd);
		newJourney.setJourneyDateStart(DateHelper
				.stringToCalendarFullCalendar(journeyDateStart));
		// An end date still showing the placeholder is stored as the start date, so the saved
		// journey always has an end date.
		if (btnDateEnd.getText().toString()
				.equalsIgnoreCase(mActivity.getString(R.string.tmp_date_end))) {
			newJourney.setJourneyDateEnd(DateHelper
					.stringToCalendarFullCalendar(journeyDateStart));
		} else {
			newJourney.setJourneyDateEnd(DateHelper
					.stringToCalendarFullCalendar(journeyDateEnd));
		}
		newJourney.setJourneyCarId(journeyCarId);

	}



	/**
	 * Returns true only if every character is a decimal digit; "-5" gives false and an empty
	 * string gives true.
	 */
	public static boolean isNumeric(String str) {
		for (char c : str.toCharArray()) {
			if (!Character.isDigit(c))
				return false;
		}
		return true;
	}

	/**
	 * Stores the end odometer under "OdometterEnd" in the odometer preference file.
	 */
	private void saveSharedPreferencesLastedOdometer() {
		SharedPreferences save = mActivity.getSharedPreferences(ODOMETER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = save.edit();
		editor.putInt("OdometterEnd", journeyOdometerEnd);
		editor.commit();
	}

	/**
	 * A stored value of 0 counts as nothing saved. Otherwise it becomes the start reading, and it
	 * is mirrored to the end only while the end button shows that literal text.
	 */
	private void getSharedPreferencesLastedOdometer() {
		SharedPreferences share = mActivity.getSharedPreferences(ODOMETER,
				Context.MODE_PRIVATE);
		int tmp = share.getInt("OdometterEnd", 0);
		if (tmp != 0) {
			btnOdoStart.setText(String.valueOf(df2.format(tmp)));
			if(btnOdoEnd.getText().toString().equalsIgnoreCase("Odometer - End")) {
			btnOdoEnd.setText(String.valueOf(df2.format(tmp)));
				journeyOdometerEnd = tmp;
			}
			if (tmp >= 0) {
				odometerFlatCheck = true;
				journeyOdometerStart = tmp;
			}
		}
	}

	/**
	 * Saves the car chosen in the last selection callback so the next form starts on the same car.
	 */
	private void saveSharedPreferencesLastCarSelected() {
		SharedPreferences save = mActivity.getSharedPreferences(KEY_SHARE_CAR_ID,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = save.edit();
		editor.putInt("carId", journeyCarId);
		editor.commit();
	}

	/**
	 * Walks every spinner position except the trailing placeholder, relying on getAllCard
	 * returning cars in the same order as the spinner list. An unknown or missing id, read as 0,
	 * leaves the selection unchanged.
	 */
	private void getSharedPreferencesLastCarSelected() {
		SharedPreferences share = mActivity.getSharedPreferences(KEY_SHARE_CAR_ID,
				Context.MODE_PRIVATE);
		int tmp = share.getInt("carId", 0);
		CarAdapter car = new CarAdapter(mActivity);
		final ArrayList<CarModel> arrayListCar = new ArrayList<CarModel>(
				car.getAllCard());
		for (int i = 0; i < spinnerCar.getCount()-1; i++) {
			if (arrayListCar.get(i).getCarID() == tmp) {
				spinnerCar.setSelection(i);
				break;
			}
		}

	}

	/**
	 * Stores 1 for a checked toggle and 2 otherwise, the same encoding as createJourneyModel.
	 */
	private void saveSharedPreferencesLastJourneyTypeSelected() {
		SharedPreferences save = mActivity.getSharedPreferences(KEY_SHARE_JOURNEY_TYPE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = save.edit();
		editor.putInt("journeyType", toggleJourneyType.isChecked() ? 1 : 2);
		editor.commit();
	}

	/**
	 * Defaults to 1 when nothing was saved. Sets the checked state, which createJourneyModel
	 * reads, and the background that shows it.
	 */
	private void getSharedPreferencesLastJourneyTypeSelected() {
		SharedPreferences share = mActivity.getSharedPreferences(KEY_SHARE_JOURNEY_TYPE,
				Context.MODE_PRIVATE);
		int tmp = share.getInt("journeyType", 1);
		// Any stored value other than 2 leaves the toggle checked.
		toggleJourneyType.setChecked(tmp != 2);
		if (tmp == 2) {
			toggleJourneyType.setBackgroundResource(R.drawable.btn_private_logbook);
		} else {
			toggleJourneyType.setBackgroundResource( R.drawable.btn_business_logbook);
		}
	}
	
	/**
	 * Returns the unit preference that createJourneyModel maps to unit type 1 or 2.
	 */
	private int getSharedPreferencesUnitJourneyType(){
		return SharePreferences.getUnitStatus(mActivity);

	}

	/**
	 * Keeps the background in step with the checked state: unchecked shows the private image and
	 * checked shows the business image.
	 */
	private void changeBackgroundToggleJourneyType(){
		if (!toggleJourneyType.isChecked()) {
			toggleJourneyType.setBackgroundResource(R.drawable.btn_private_logbook);
		} else {
			toggleJourneyType.setBackgroundResource( R.drawable.btn_business_logbook);
		}
	}

	/**
	 * Defaults the start date to the current time, storing it in the DateHelper save format and
	 * showing it as a date or a time according to the date-time status.
	 */
	public void setCurrentDateOnView() {

		Calendar c = Calendar.getInstance();

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		seconds = c.get(Calendar.SECOND);


		journeyDateStart = DateHelper.calendarToStringForSaveDataBase(c);
		if(SharePreferences.getDateTimestatus(mActivity) == 0 ){
			btnDateStart.setText(DateHelper.calenderToStringToShowView(c));
		} else {
			btnDateStart.setText(DateHelper.getStringTimeToShowView(c));
		}

	}

	/**
	 * Returns [day of month, month, year] as read from Calendar, so the month is zero-based: the
	 * fifth day of the third month gives [5, 2, year].
	 */
	private ArrayList<Integer> convertStringDateToDate(String strDate) {
		ArrayList<Integer> arrTime = new ArrayList<Integer>();
		Calendar c = DateHelper.stringToCalendar(strDate);

		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		int monthOfYear = c.get(Calendar.MONTH);
		int years = c.get(Calendar.YEAR);
		arrTime.add(dayOfMonth);
		arrTime.add(monthOfYear);
		arrTime.add(years);
		return arrTime;

	}

	
	 /**
	  * Fills every control and backing field from the stored journey so that verify and
	  * createJourneyModel see the same values as a newly entered journey. The car is matched by
	  * name, case-insensitively, over the real cars only. The end date is loaded only when the
	  * stored one is non-null.
	  */
	 private void loadInfoJourneyForEditById(int journeyId){
		 if(journeyId != 0) {
			 JourneyAdapter journeyAdapter = new JourneyAdapter(mActivity);
			 JourneyModel model = journeyAdapter.loadJourneyModel(journeyId);
			 
			 CarAdapter car = new CarAdapter(mActivity);
			 final ArrayList<CarModel> arrayListCar = new ArrayList<CarModel>(
						car.getAllCard());
			 for(int i = 0; i< spinnerCar.getCount()-1; i++) {
					if(arrayListCar.get(i).getCarName().toString().equalsIgnoreCase(model.getCar().getCarName())
							){
						spinnerCar.setSelection(i);
						break;
					}
			}
			 // Type 1 checks the toggle and any other type unchecks it, the same encoding as
			 // createJourneyModel.
			 if(model.getJourneyType() == 1) {
					toggleJourneyType.setChecked(true);
					changeBackgroundToggleJourneyType();
				} else {
					toggleJourneyType.setChecked(false);
					changeBackgroundToggleJourneyType();
				}
				actvJourneyPurpose.setText(model.getJourneyPurpose());
				btnOdoStart.setText(String.valueOf(df2.format(model.getJourneyOdometerStart())));
				journeyOdometerStart = model.getJourneyOdometerStart();
				// Setting both digit strings means the end dialog seeds from the stored end
				// whenever it differs from the stored start.
				odometerNumberStart = Integer.toString(model.getJourneyOdometerStart());
				btnOdoEnd.setText(String.valueOf(df2.format(model.getJourneyOdometerEnd())));
				journeyOdometerEnd = model.getJourneyOdometerEnd();
				odometerNumberEnd = Integer.toString(model.getJourneyOdometerEnd());
				if(SharePreferences.getDateTimestatus(mActivity) == 0 ){
					btnDateStart.setText(DateHelper.calenderToStringToShowView(model.getJourneyDateStart()));
				} else {
					btnDateStart.setText(DateHelper.getStringTimeToShowView(model.getJourneyDateStart()));
				}
				journeyDateStart = DateHelper.calendarToStringForSaveDataBase(model.getJourneyDateStart());
				if(model.getJourneyDateEnd() != null){
					if(SharePreferences.getDateTimestatus(mActivity) == 0 ){
						btnDateEnd.setText(DateHelper.calenderToStringToShowView(model.getJourneyDateEnd()));
						
					} else {
						btnDateEnd.setText(DateHelper.getStringTimeToShowView(model.getJourneyDateEnd()));
					}
					journeyDateEnd = DateHelper.calendarToStringForSaveDataBase(model.getJourneyDateEnd());
				}
			}

	 }
	 
	 
	// Left-pads the value with zeros to the number of odometer wheels
	private String getStringCurrentPositionWheel(String str) {
		int leght = str.length();
		String tmp = "0";
		// No padding happens when the value already has six or more characters, so "123456" is
		// returned as it is and "42" becomes "000042".
		for (int i = leght; i < MAX_NUM_COLUMN; i++) {
			str = tmp.concat(str);
		}

		return str;
	}
	
   /**
    * Deletes the journey whose id the launching intent carries, reading the intent again instead
    * of idJourneyEdit. An id of 0 does nothing, and a failure shows the delete error warning.
    */
   public void deleteJourney(){
	   int idJourney = mActivity.getIntent().getIntExtra("id", 0);
	   if (idJourney != 0) {
		   JourneyAdapter journeyAdapter = new JourneyAdapter(mActivity);
			try {
				journeyAdapter.deleteJourneyModel(idJourney);
				Toast.makeText(mActivity, mActivity.getString(R.string.text_delete_success_view_logbook),Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Utils.showDialogWarning(mActivity,
							mActivity.getString(R.string.text_warning),
							mActivity.getString(R.string.text_delete_error_view_logbook));
			}
	      }
   }
}
