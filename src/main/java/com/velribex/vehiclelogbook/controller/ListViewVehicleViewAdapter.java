/*
 * Backs an editable list of vehicles where each row shows the car's icon, an editable name field
 * and a delete button. getView builds each row and attaches listeners that hold the row position.
 * The listeners change the database through CarAdapter and JourneyAdapter, reload every car, and
 * pass the result to setListCar, which replaces the listCar field and redraws the list. Icon
 * changes go through ChooseIconDialog, deletion through a confirmation dialog, and renaming
 * through the keyboard's Done action.
 */
package com.velribex.vehiclelogbook.controller;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.velribex.vehiclelogbook.R;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.Constant;
import com.velribex.vehiclelogbook.utils.Utils;

import java.util.ArrayList;

public class ListViewVehicleViewAdapter extends BaseAdapter {

	/**
	 * Cars that set the row count and that the listeners index by position; null or empty gives
	 * zero rows.
	 */
	ArrayList<CarModel> listCar;

	LayoutInflater inflater;
	Context context;

	public ListViewVehicleViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<CarModel> getListCar() {
		return listCar;
	}

	/**
	 * Every edit path calls this after reloading from the database, so the list redraws after each
	 * change.
	 */
	public void setListCar(ArrayList<CarModel> listCar) {
		this.listCar = listCar;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (listCar != null && listCar.size() > 0) {
			return listCar.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return listCar.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		// This fresh holder is only filled when a new row is inflated; a recycled row supplies its
		// stored holder instead.
		ViewHolder holder = new ViewHolder();

		if (v == null) {
			v = inflater.inflate(R.layout.item_vehicle, null);
			holder.imageCar = (ImageView) v.findViewById(R.id.img_vehicle);
			holder.edittextNameCar = (EditText) v.findViewById(R.id.car_edittext);
			holder.btnDeleteCar = (Button) v.findViewById(R.id.delete_button);

			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		// Rows read a fresh copy of all cars rather than the listCar field, while the count and
		// the listeners use listCar, so both must list the same cars in the same order.
		ArrayList<CarModel> listCar = CarAdapter.getInstance(context).getAllCard();

		// Delete is hidden when the database holds exactly one car, so the last car cannot be
		// removed from this list; with two cars both rows show it.
		if (listCar.size() == 1) {
			holder.btnDeleteCar.setVisibility(View.GONE);
		} else {
			holder.btnDeleteCar.setVisibility(View.VISIBLE);
		}

		CarModel carModel = listCar.get(pos);
		holder.edittextNameCar.setText(carModel.getCarName());
		// The stored image is a numeric string used as an index into the icon array, e.g. "2"
		// selects the third icon; a non-numeric value makes parseInt throw.
		holder.imageCar.setImageResource(Constant.arrayIconVehicle[Integer
				.parseInt(carModel.getCarImage())]);
		// Listeners are replaced on every bind so a recycled row acts on its current position
		// rather than the one it was first built for.
		holder.imageCar.setOnClickListener(new MyOnclickListener(context,
				pos, holder));
		holder.btnDeleteCar.setOnClickListener(new MyOnclickListener(context,
				pos, holder));
		holder.edittextNameCar
				.setOnEditorActionListener(new MyOnEditorActionListener(
						context, pos, holder));
		return v;
	}

	public class ViewHolder {
		ImageView imageCar;
		EditText edittextNameCar;
		Button btnDeleteCar;
	}

	/**
	 * Dispatches by view id, so one class serves both the icon and the delete button of a row.
	 */
	public class MyOnclickListener implements OnClickListener {

		int position;
		ViewHolder holder;
		Context context;

		public MyOnclickListener(Context context, int position,
				ViewHolder holder) {
			this.position = position;
			this.holder = holder;
			this.context = context;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.img_vehicle:
				// Choose icon when click to car Icon
				int pos = Integer.parseInt(listCar.get(position)
						.getCarImage());
				// The current icon index and the car model itself go to the dialog, which writes
				// the new choice into that same model.
				ChooseIconDialog chooseIconDialog = new ChooseIconDialog();
				chooseIconDialog.openChooseIconDialog(context, pos,
						listCar.get(position));
				break;
			case R.id.delete_button:
				// Delete car when click to delete button car.
				final Dialog dialog = new Dialog(context,
						R.style.Theme_DialogCustom);
				dialog.setContentView(R.layout.dialog_delete_car);
				final EditText edittextDelete = (EditText) dialog
						.findViewById(R.id.delete_edittext);
				final Button dialogButtonOk = (Button) dialog
						.findViewById(R.id.btn_oK_delete_vehicle);
				// OK starts disabled with the dark background and is enabled only by the text
				// watcher below.
				dialogButtonOk.setEnabled(false);
				dialogButtonOk.setBackgroundDrawable(context.getResources()
						.getDrawable(
								R.drawable.btn_ok_dialog_delete_car_dark));// Sets
																			// the
																			// drawable

				edittextDelete
						.setOnFocusChangeListener(new OnFocusChangeListener() {
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									// Keeping the soft keyboard visible lets the user type the
									// confirmation word at once; the dark background is reapplied
									// while OK is still disabled.
									dialog.getWindow()
											.setSoftInputMode(
													WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
									if (dialogButtonOk.isEnabled() == false) {
										dialogButtonOk
												.setBackgroundDrawable(context
														.getResources()
														.getDrawable(
																R.drawable.btn_ok_dialog_delete_car_dark));
									}
								}
							}
						});

				// set text info first
				TextView delete = (TextView) dialog
						.findViewById(R.id.text_delete_vehicle);
				// Counts journeys whose car id equals this car's, e.g. three matching journeys put
				// 3 between the two message strings.
				JourneyAdapter journeyAdapter = new JourneyAdapter(context);
				ArrayList<JourneyModel> arr = new ArrayList<JourneyModel>(
						journeyAdapter.getAllJourney());
				int tmp = 0;
				for (int i = 0; i < arr.size(); i++) {
					if (arr.get(i).getCar().getCarID() == listCar.get(
							position).getCarID()) {
						tmp++;
					}
				}
				delete.setText(context
						.getString(R.string.deleting_vehicle_first) + tmp
						+ context.getString(R.string.deleting_vehicle_last));
				// enable OK button only while DELETE is typed in input text

				edittextDelete.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Matching ignores case, so "delete" or "Delete" also enables OK; any
						// other text disables it again.
						if (edittextDelete.getText().toString()
								.equalsIgnoreCase("DELETE")) {
							dialogButtonOk.setEnabled(true);
							dialogButtonOk
									.setBackgroundDrawable(context
											.getResources().getDrawable(
													R.drawable.xml_button_ok_dialog_delete_car_vehicle));

						} else {
							dialogButtonOk.setEnabled(false);
							dialogButtonOk
									.setBackgroundDrawable(context
											.getResources().getDrawable(
													R.drawable.btn_ok_dialog_delete_car_dark));
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				dialogButtonOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (edittextDelete.getText().toString()
								.equalsIgnoreCase("DELETE")) {
							// Journeys are removed before the car because deleteJouneyBaseOnCarid
							// looks the car up through listCar.get(position), and listCar is
							// replaced right after.
							deleteJouneyBaseOnCarid(listCar.get(position)
									.getCarID());
							CarAdapter.getInstance(context)
									.deleteCarModel(
											listCar.get(position).getCarID());
							// Reloading after the delete lets the row count and the one-car rule
							// in getView see the new set.
							listCar = CarAdapter.getInstance(context)
									.getAllCard();
							setListCar(listCar);
							dialog.dismiss();

							Toast.makeText(
									context,
									context.getString(R.string.text_delete_success),
									Toast.LENGTH_SHORT).show();
						} else {
							Utils.showDialogWarning(
									context,
									context.getString(R.string.text_warning),
									context.getString(R.string.text_delete_error));

						}
					}
				});
				Button dialogButtonCancel = (Button) dialog
						.findViewById(R.id.btn_cancel_delete_vehicle);
				dialogButtonCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// The key listener repeats the OK button's check and deletion for Enter and the
				// D-pad centre key.
				dialog.show();
				edittextDelete.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only key-down is handled, so one press runs the delete once; returning
						// true consumes Enter so the field does not receive it, and other keys
						// return false to reach the field.
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_CENTER:
							case KeyEvent.KEYCODE_ENTER:
								if (edittextDelete.getText().toString()
										.equalsIgnoreCase("DELETE")) {
									deleteJouneyBaseOnCarid(listCar.get(
											position).getCarID());
									CarAdapter.getInstance(context)
											.deleteCarModel(
													listCar.get(position)
															.getCarID());
									listCar = CarAdapter.getInstance(context)
											.getAllCard();
									setListCar(listCar);
									dialog.dismiss();

									Toast.makeText(
											context,
											context.getString(R.string.text_delete_success),
											Toast.LENGTH_SHORT).show();
								} else {
									Utils.showDialogWarning(
											context,
											context.getString(R.string.text_warning),
											context.getString(R.string.text_delete_error));

								}
								return true;
							default:
								break;
							}
						}
						return false;
					}
				});

				break;

			}
		}

		/**
		 * Loads all journeys and deletes each one whose car id matches the car at this listener's
		 * position; a null or empty journey list deletes nothing.
		 */
		public void deleteJouneyBaseOnCarid(int cardId) {
			ArrayList<JourneyModel> listJourney = JourneyAdapter
					.getInstance(context).getAllJourney();
			if (listJourney != null && listJourney.size() > 0) {
				for (int i = 0; i < listJourney.size(); i++) {
					if (listCar.get(position).getCarID() == listJourney
							.get(i).getCar().getCarID()) {
						JourneyAdapter.getInstance(context)
								.deleteJourneyModel(
										listJourney.get(i).getJourneyID());
					}
				}
			}
		}
	}

	public class MyOnEditorActionListener implements OnEditorActionListener {

		int position;
		ViewHolder holder;
		Context context;

		public MyOnEditorActionListener(Context context,
				int position, ViewHolder holder) {
			this.context = context;
			this.position = position;
			this.holder = holder;
		}

		@Override
		public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
			// Only the Done action is handled, and false is returned in every case, so the event
			// is never marked as consumed.
			if (arg1 == EditorInfo.IME_ACTION_DONE) {
				String carName = holder.edittextNameCar.getText()
						.toString();
				// The duplicate test runs before the empty check; an empty name passes it unless
				// some car already has an empty name.
				if (checkInsertSameCarName(listCar, carName)) {
					Utils.showDialogWarning(
							context,
							context.getString(R.string.text_warning),
							context.getString(R.string.car_name_is_exist));
				} else if (!carName.equals("")) {
					// The model from listCar is renamed in place, written back, and the list is
					// reloaded so rows show the stored names.
					CarModel carModel = listCar.get(position);
					carModel.setCarName(carName);
					CarAdapter.getInstance(context).updateCarModel(
							carModel);
					listCar = CarAdapter.getInstance(context).getAllCard();
					setListCar(listCar);
					Toast.makeText(
							context,
							context.getString(R.string.text_update_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Utils.showDialogWarning(context, "",
							context.getString(R.string.please_input_car_name));
				}
			}
			return false;

		}

		/**
		 * Scans the whole list without stopping early and returns true if any car name equals
		 * carName ignoring case, e.g. "van" matches "Van".
		 */
		private boolean checkInsertSameCarName(ArrayList<CarModel> listCar,
				String carName) {
			boolean check = false;
			for (int i = 0; i < listCar.size(); i++) {
				if (carName.equalsIgnoreCase(listCar.get(i).getCarName())) {
					check = true;
				}
			}
			return check;
		}
	}

	public class ChooseIconDialog {
		public void openChooseIconDialog(final Context context, int chosenItem,
				final CarModel carModel) {
			final Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
			dialog.setContentView(R.layout.dialog_choose_icon_car);
			setupChooseIconDialog(context, dialog, chosenItem, carModel);
			dialog.show();
		}

		private void setupChooseIconDialog(final Context context,
				final Dialog dialog, int chosenItem, final CarModel carModel) {
			// The grid's adapter gets the current icon index and one click listener shared by all
			// icons.
			ChooseIconCarAdapter imageAdapter = new ChooseIconCarAdapter(
					context);
			imageAdapter.setChosenItem(chosenItem);
			imageAdapter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each icon view's tag becomes the new image value, so tags must be index
					// strings that getView can parse into the icon array.
					carModel.setCarImage(v.getTag().toString());
					CarAdapter.getInstance(context).updateCarModel(
							carModel);
					// Reloading replaces listCar and redraws the list before the dialog closes.
					listCar = CarAdapter.getInstance(context).getAllCard();
					setListCar(listCar);
					dialog.dismiss();
					Toast.makeText(context,
							context.getString(R.string.text_update_success),
							Toast.LENGTH_SHORT).show();

				}
			});
			GridView gridView = (GridView) dialog
					.findViewById(R.id.gridViewImages);
			gridView.setAdapter(imageAdapter);

		}
	}
}
