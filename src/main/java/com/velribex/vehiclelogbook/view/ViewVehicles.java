/*
 * Shows the stored vehicles in a list and lets the user add one through a footer row that holds a
 * name field and an icon button. The constructor inflates the layout and creates the list adapter
 * before loading rows from CarAdapter, and the static helpers reuse that adapter, footer icon and
 * name field, so an instance must exist before they are called. A new car needs a name not already
 * stored (case ignored) plus an icon id. Pressing Done, picking an icon from the footer dialog or
 * calling insertCarWhenMoveOtherTab each try to insert it. The static flag isSelectPhoto and
 * imageId carry the pending icon choice between these paths, and the flag is cleared after each
 * insert.
 */
package com.velribex.vehiclelogbook.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.controller.ChooseIconCarAdapter;
import com.velribex.vehiclelogbook.controller.ListViewVehicleViewAdapter;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.utils.Constant;
import com.velribex.vehiclelogbook.utils.Utils;

import java.util.ArrayList;

public class ViewVehicles extends LinearLayout implements View.OnClickListener {

	/**
	 * Each new instance overwrites this and the other static fields, so the static methods act on
	 * the views of the most recently built instance.
	 */
	static Context vehicleContext;

	public static ImageView imageCar;

	private TextView title;

	private Button btnTitleLeft, btnTitleRight;

	/**
	 * True once an icon has been picked and not yet used; checkInfoAfterinsert uses it to choose
	 * between inserting at once and first asking for an icon.
	 */
	private static boolean isSelectPhoto = false;

	private ListView listviewVehicle;

	private static ArrayList<CarModel> listCar;
	private ArrayList<CarModel> listCarTMP;

	private static ListViewVehicleViewAdapter vehicalAdapter;
	
	private static EditText edittextCarName;

	/**
	 * Icon id stored with the next inserted car; the Done path resets it to "-1" when it opens the
	 * icon dialog.
	 */
	public static String imageId = "-1";
	/**
	 * Last icon picked through the footer button, parsed as the preselected grid item when that
	 * dialog reopens; it stays "-2" until the first pick.
	 */
	public static String imageIdNotCarName = "-2";

	private final String TAG = "ViewVehicles";
	
	public ViewVehicles(Context context) {
		super(context);
		vehicleContext = context;
		setupView();
		// setupView must run first because it creates vehicalAdapter, which this call fills.
		setDataListVehicle(vehicleContext);
		Log.e(TAG, "Image ID (onCreate):" + imageId);
	}

	public static void setDataListVehicle(Context context) {
		// Reads every car from the database on each call and hands the new list to the adapter;
		// vehicalAdapter exists only after an instance has run setupView.
		listCar = CarAdapter.getInstance(context).getAllCard();
		vehicalAdapter.setListCar(listCar);
	}

	/**
	 * setup view
	 */
	private void setupView() {
		inflate(vehicleContext, R.layout.view_vehicles, this);

		listviewVehicle = (ListView) findViewById(R.id.listview_vehicle);
		vehicalAdapter = new ListViewVehicleViewAdapter(vehicleContext);

		final View footer = LayoutInflater.from(vehicleContext).inflate(
				R.layout.footer_listview_vehical, null);
		listviewVehicle.addFooterView(footer);

		final View tmp = LayoutInflater.from(vehicleContext).inflate(
				R.layout.footer_listview_vehical, null);
		// This second copy of the footer is added hidden with GONE, so it takes no space in the
		// list.
		tmp.setVisibility(View.GONE);
		listviewVehicle.addFooterView(tmp);

		// The icon and name field belong to the footer, so they are looked up on the footer view
		// itself.
		imageCar = (ImageView) footer.findViewById(R.id.img_vehicle_footer);
		imageCar.setOnClickListener(this);
		title = (TextView) findViewById(R.id.txt_title);
		title.setText(R.string.vehicle);

		btnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		btnTitleLeft.setVisibility(View.INVISIBLE);

		btnTitleRight = (Button) findViewById(R.id.btn_title_right);
		btnTitleRight.setVisibility(View.INVISIBLE);

		edittextCarName = (EditText) footer
				.findViewById(R.id.car_edittext_footer);

		edittextCarName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkInfoAfterinsert();
				}

				// Returning false leaves the action unconsumed, so the default Done handling still
				// runs after the check.
				return false;
			}

		});

		listviewVehicle.setAdapter(vehicalAdapter);
	}
	
	/**
	 * validate the entered car name and insert the car, or ask for an icon first
	 */
	private void checkInfoAfterinsert() {
		Log.e(TAG, "isSelectPhoto: " + isSelectPhoto);
		String carName = edittextCarName.getText().toString();
		// Reloads from the database so the duplicate check also sees cars added since the last
		// refresh.
		listCar = CarAdapter.getInstance(vehicleContext).getAllCard();
		if (checkInsertSameCarName(listCar, carName)) {
			Utils.showDialogWarning(vehicleContext,
					vehicleContext.getString(R.string.text_warning),
					vehicleContext
							.getString(R.string.car_name_is_exist));
		} else {
			// Only the empty string is rejected; a name made only of spaces passes.
			if (!carName.equals("")) {
				if (isSelectPhoto) {
					insertCar(edittextCarName.getText().toString(), imageId);
				} else {
					// The dialog does not block, so imageId is reset right after it opens; the
					// later pick overwrites it and inserts because saveData is true.
					openChooseIconDialog(vehicleContext, -1, true);
					imageId = "-1";
					Log.e(TAG,
							"Image ID (Keyboard):" + imageId);
				}
				// Runs in both branches, so the footer icon and flag are reset even while the icon
				// dialog is still open; a pick in that dialog sets the flag again.
				imageCar.setImageResource(R.drawable.icon_questionmark);
				isSelectPhoto = false;
			} else {
				Utils.showDialogWarning(vehicleContext,
						vehicleContext.getString(R.string.text_warning),
						vehicleContext
								.getString(R.string.please_input_car_name));
				edittextCarName.setFocusable(true);
			}
		}
	}
	
	/**
	 * after add car but hide keyboard -> not insert car
	 * do insert car when change tab
	 * @param context
	 */
	public static void insertCarWhenMoveOtherTab(Context context) {
		String carName = edittextCarName.getText().toString();
		// Inserts only when both a name and an icon are present and no car has that name; otherwise
		// the list is just reloaded.
		if (!carName.equals("") && isSelectPhoto
				&& !checkInsertSameCarName(CarAdapter.getInstance(context).getAllCard(), carName)) {
			CarModel model = new CarModel();
			model.setCarName(carName);
			model.setCarImage(imageId);
			CarAdapter.getInstance(context).insertCarModel(model);

			imageCar.setImageResource(R.drawable.icon_questionmark);
			isSelectPhoto = false;
			edittextCarName.setText("");

			Toast.makeText(context,
					context.getString(R.string.insert_stemp_vehicle_success),
					Toast.LENGTH_SHORT).show();
		}

		// The reload uses the static vehicleContext, not the context argument.
		setDataListVehicle(vehicleContext);
	}

	/**
	 * check car name is exist or not
	 * 
	 * @param listCar
	 * @param carName
	 * @return true if a car with the same name (ignoring case) exists
	 */
	public static boolean checkInsertSameCarName(ArrayList<CarModel> listCar,
			String carName) {
		boolean result = false;
		// The loop has no early exit, and any match sets result. Example: a stored "Civic" with
		// the entry "civic" gives true, and an empty list gives false.
		for (int i = 0; i < listCar.size(); i++) {
			if (carName.equalsIgnoreCase(listCar.get(i).getCarName())) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Inserts one fixed sample car directly, with no duplicate check.
	 */
	private void addTmpData() {
		CarModel carModel = new CarModel();
		carModel.setCarName("Car1");
		carModel.setCarImage("3");
		CarAdapter.getInstance(vehicleContext).insertCarModel(carModel);
	}

	/**
	 * 
	 * @param carName
	 * @param cardImageId
	 */
	private void insertCar(String carName, String cardImageId) {
		CarModel model = new CarModel();
		model.setCarName(carName);
		model.setCarImage(cardImageId);
		CarAdapter.getInstance(vehicleContext).insertCarModel(model);
		
		// Clears the name field, then reloads the list so the new row appears before the keyboard
		// is hidden through the field's window token.
		edittextCarName.setText("");

		setDataListVehicle(vehicleContext);

		isSelectPhoto = false;

		final InputMethodManager imm = (InputMethodManager) vehicleContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittextCarName.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_vehicle_footer:
			// Before any pick this is -2; after a pick of tag "4" it is 4, so reopening the dialog
			// marks the previous choice.
			Integer indexNotCarName = Integer.valueOf(imageIdNotCarName);
			openChooseIconDialogNotCarName(vehicleContext, indexNotCarName, false);
			break;

		default:
			break;
		}

	}
	
	/**
	 * open icon dialog
	 * @param context
	 * @param chosenItem
	 * @param isSaveData insert data to car table
	 */
	public void openChooseIconDialog(Context context, int chosenItem, boolean isSaveData) {
		Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
		dialog.setContentView(R.layout.dialog_choose_icon_car);
		setupChooseIconDialog(context, dialog, chosenItem, isSaveData);
		dialog.show();
	}

	/**
	 * setup choose icon dialog
	 * @param context
	 * @param dialog
	 * @param chosenItem
	 * @param saveData
	 */
	private void setupChooseIconDialog(final Context context, final Dialog dialog, int chosenItem, final boolean saveData) {

		final ChooseIconCarAdapter imageAdapter = new ChooseIconCarAdapter(
				context);
		// -1 means no item is preselected; the only caller in this class passes -1.
		if (chosenItem != -1) {
			imageAdapter.setChosenItem(chosenItem);
		}
		imageAdapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped grid cell's tag holds the icon id as a string.
				imageId = v.getTag().toString();
				Log.e(TAG, "Image ID (Selected):" + imageId);
				// This path puts the question mark back on the footer instead of showing the
				// chosen icon.
				imageCar.setImageResource(R.drawable.icon_questionmark);
				dialog.dismiss();
				
				// Set flag choose photo
				isSelectPhoto = true;

				// insertCar clears isSelectPhoto again, so the flag stays true only when saveData
				// is false.
				if (saveData) {
					insertCar(edittextCarName.getText().toString(), imageId);
				}
			}
		});

		GridView gridView = (GridView) dialog.findViewById(R.id.gridViewImages);
		gridView.setAdapter(imageAdapter);
	}
	
	/**
	 * open icon dialog
	 * @param context
	 * @param chosenItem
	 * @param isSaveData insert data to car table
	 */
	public void openChooseIconDialogNotCarName(Context context, int chosenItem, boolean isSaveData) {
		Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
		dialog.setContentView(R.layout.dialog_choose_icon_car);
		setupChooseIconDialogNotCarName(context, dialog, chosenItem, isSaveData);
		dialog.show();
	}
	
	/**
	 * setup choose icon dialog
	 * @param context
	 * @param dialog
	 * @param chosenItem
	 * @param saveData
	 */
	private void setupChooseIconDialogNotCarName(final Context context, final Dialog dialog, int chosenItem, boolean saveData) {

		final ChooseIconCarAdapter imageAdapter = new ChooseIconCarAdapter(
				context);
		// Unlike setupChooseIconDialog, this calls setChosenItem even with the initial -2.
		imageAdapter.setChosenItem(chosenItem);
		imageAdapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageIdNotCarName = v.getTag().toString();
				// Copied into imageId so that an insert from any path uses this icon.
				imageId = imageIdNotCarName;
				Log.e(TAG, "Image ID (Selected):" + imageId);
				// The tag is parsed as an index into Constant.arrayIconVehicle, so the footer
				// shows the chosen icon; each tag must be a valid index there.
				imageCar.setImageResource(Constant.arrayIconVehicle[Integer
						.parseInt(imageIdNotCarName)]);
				dialog.dismiss();

				isSelectPhoto = true;
				// If a name is already typed, the pick completes the entry at once:
				// checkInfoAfterinsert sees isSelectPhoto true and inserts with imageId. Otherwise
				// the icon waits for Done or insertCarWhenMoveOtherTab.
				if (!TextUtils.isEmpty(edittextCarName.getText().toString())) {
					checkInfoAfterinsert();
				}
			}
		});

		GridView gridView = (GridView) dialog.findViewById(R.id.gridViewImages);
		gridView.setAdapter(imageAdapter);
	}

}
