/*
 * Exercises the Vehicles tab of MainActivity: adding cars through the list footer's name field and
 * icon-grid dialog, renaming a car in its row, changing a row's icon, and deleting a car with its
 * journeys through a typed-confirmation dialog. Results are read back through CarAdapter and
 * JourneyAdapter rather than from the screen. The static helpers measure and lay out the list and
 * grid at 480×2000 so that rows and cells exist as child views, and find dialogs through
 * ShadowDialog's latest dialog. Every test starts with one seeded car named "car 1".
 */
package com.velribex.vehiclelogbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velribex.vehiclelogbook.activity.AddNewJourneyActivity;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Vehicles tab: add a car from the list footer, rename, change icon, delete. */
public class VehiclesTest extends AppTestBase {

	@Test
	public void addCarFromFooter_nameThenIcon_or_iconThenName() {
		MainActivity main = vehiclesTab();
		// Name first: Done opens the icon grid, the picked icon stores the car.
		EditText name = footerName(main);
		name.setText("Van");
		// Done with a name but no picked icon opens the icon grid instead of storing the car.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		pickIcon(4);
		// The icon is stored as its grid index, in text form.
		assertEquals("4", car(main, "Van").getCarImage());
		// The footer name is cleared once the car is stored.
		assertEquals("", name.getText().toString());

		// Icon first: the footer shows it, then the typed name and Done store the car.
		ImageView icon = (ImageView) list(main).findViewById(R.id.img_vehicle_footer);
		icon.performClick();
		pickIcon(5);
		// The footer image shows the resource at that index of Constant.arrayIconVehicle.
		assertEquals(Constant.arrayIconVehicle[5], shadowOf(icon.getDrawable()).getCreatedFromResId());
		name.setText("Bike");
		// With an icon already picked, Done stores the car at once, without opening the grid.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("5", car(main, "Bike").getCarImage());
		// Three cars: the seeded "car 1", Van and Bike.
		assertEquals(3, cars(main).size());
		assertEquals(3, list(main).getAdapter().getCount() - 2); // the rows, before the two footers
	}

	@Test
	public void emptyOrDuplicateNameRefused() {
		MainActivity main = vehiclesTab();
		EditText name = footerName(main);
		name.setText("");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Each refusal shows the warning dialog; assertWarning checks its text and dismisses it.
		assertWarning(main, R.string.please_input_car_name);
		name.setText("CAR 1"); // the seeded "car 1", other case
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertWarning(main, R.string.car_name_is_exist);
		// Typed name, then the footer icon: the duplicate is still refused.
		list(main).findViewById(R.id.img_vehicle_footer).performClick();
		pickIcon(1);
		assertWarning(main, R.string.car_name_is_exist);
		assertEquals(1, cars(main).size());
		// Leaving the tab with that name and icon still stores nothing.
		main.findViewById(R.id.btnLogbook).performClick();
		vehiclesTab(main);
		assertEquals(1, cars(main).size());
		// The picked icon stays for the next name, which Done then stores at once.
		name.setText("Spare");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("1", car(main, "Spare").getCarImage());
	}

	@Test
	public void renameCarInRow() {
		MainActivity main = vehiclesTab();
		int id = cars(main).get(0).getCarID();
		EditText rowName = (EditText) row(main, 0).findViewById(R.id.car_edittext);
		rowName.setText("Truck");
		rowName.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The same id under the new name shows the row edits the car in place rather than adding
		// one.
		assertEquals(id, car(main, "Truck").getCarID());
		assertEquals(1, cars(main).size());
	}

	@Test
	public void duplicateOrEmptyRenameRefused() {
		MainActivity main = vehiclesTab();
		addCar(main, "Van", 2);
		EditText rowName = (EditText) row(main, 0).findViewById(R.id.car_edittext);
		// The name check ignores case, so "VAN" clashes with the Van added just before.
		rowName.setText("VAN");
		rowName.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertWarning(main, R.string.car_name_is_exist);
		rowName.setText("");
		rowName.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertWarning(main, R.string.please_input_car_name);
		// Neither refusal changed the stored name.
		assertEquals("car 1", cars(main).get(0).getCarName());
		assertEquals(2, cars(main).size());
	}

	@Test
	public void changeIconFromRow() {
		MainActivity main = vehiclesTab();
		// Clicking a row's image opens the icon grid for that car.
		row(main, 0).findViewById(R.id.img_vehicle).performClick();
		GridView grid = grid();
		// The car's icon (3) is the highlighted cell.
		assertEquals(main.getColor(R.color.very_lite_blue), cellColor(grid, 3));
		assertEquals(0, cellColor(grid, 2));
		pickIcon(6);
		assertEquals("6", cars(main).get(0).getCarImage());
		ImageView img = (ImageView) row(main, 0).findViewById(R.id.img_vehicle);
		assertEquals(Constant.arrayIconVehicle[6], shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deleteCarWithItsJourneys_okOnlyWhileDeleteTyped_lastCarKept() {
		MainActivity main = startApp();
		// This journey on "car 1" is added before Van exists, and it must survive the delete.
		addJourney(main, 0, "Kept trip");
		vehiclesTab(main);
		addCar(main, "Van", 1);
		// Spinner position 1 is Van, the second car in the list.
		addJourney(main, 1, "Van trip");
		addJourney(main, 1, "Van trip 2");
		vehiclesTab(main);
		int van = car(main, "Van").getCarID();
		// Three journeys: one on "car 1" and two on Van.
		assertEquals(3, journeys(main).size());

		Button delete = (Button) row(main, 1).findViewById(R.id.delete_button);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog text gives the number of journeys that go with the car.
		assertTrue(((TextView) dialog.findViewById(R.id.text_delete_vehicle)).getText().toString().contains("its 2 journey"));
		EditText typed = (EditText) dialog.findViewById(R.id.delete_edittext);
		Button ok = (Button) dialog.findViewById(R.id.btn_oK_delete_vehicle);
		// OK is enabled only while the text is exactly DELETE; shorter or longer text disables it
		// again.
		assertFalse(ok.isEnabled());
		typed.setText("DELET");
		assertFalse(ok.isEnabled());
		typed.setText("DELETE");
		assertTrue(ok.isEnabled());
		typed.setText("DELETE!");
		assertFalse(ok.isEnabled());
		typed.setText("DELETE");
		ok.performClick();
		// Runs the queued delete work before the database is read.
		idle();

		assertFalse(dialog.isShowing());
		assertEquals(1, cars(main).size());
		assertEquals("car 1", cars(main).get(0).getCarName());
		ArrayList<JourneyModel> left = journeys(main);
		assertEquals(1, left.size());
		assertEquals("Kept trip", left.get(0).getJourneyPurpose());
		for (JourneyModel j : left) {
			// No remaining journey refers to the deleted car's id.
			assertTrue(j.getCar().getCarID() != van);
		}
		// One car left: its row has no delete button.
		assertEquals(View.GONE, row(main, 0).findViewById(R.id.delete_button).getVisibility());
	}

	@Test
	public void enterKeyDeletesOnlyWithDeleteTyped_cancelKeepsCar() {
		MainActivity main = vehiclesTab();
		addCar(main, "Van", 1);
		row(main, 1).findViewById(R.id.delete_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText typed = (EditText) dialog.findViewById(R.id.delete_edittext);
		typed.setText("NO");
		typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_ENTER));
		// Enter with anything other than the delete word shows the delete-error warning and
		// deletes nothing.
		assertWarning(main, R.string.text_delete_error);
		dialog.findViewById(R.id.btn_cancel_delete_vehicle).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, cars(main).size());
		// Enter with DELETE typed deletes, as OK does.
		row(main, 1).findViewById(R.id.delete_button).performClick();
		dialog = ShadowDialog.getLatestDialog();
		typed = (EditText) dialog.findViewById(R.id.delete_edittext);
		// The Enter path accepts the word in lower case.
		typed.setText("delete");
		typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_ENTER));
		assertEquals(1, cars(main).size());
		assertEquals("car 1", cars(main).get(0).getCarName());
	}

	// ---- helpers (the app's own screens) ----

	private MainActivity vehiclesTab() {
		MainActivity main = startApp();
		vehiclesTab(main);
		return main;
	}

	static void vehiclesTab(MainActivity main) {
		main.findViewById(R.id.btnVehicles).performClick();
		// Lets the tab's list fill before any row is read.
		idle();
	}

	static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.listview_vehicle);
	}

	static EditText footerName(Activity main) {
		return (EditText) list(main).findViewById(R.id.car_edittext_footer);
	}

	static View row(Activity main, int position) {
		ListView list = list(main);
		// A ListView creates row children only during layout; a fixed 480×2000 layout makes the
		// rows exist.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Children cover only the visible range, so the child index is the position minus the
		// first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		return row;
	}

	static GridView grid() {
		// Assumes the newest dialog is the icon grid and fails with a message if it is not.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("the icon grid is not showing", dialog.isShowing());
		GridView grid = (GridView) dialog.findViewById(R.id.gridViewImages);
		assertNotNull("the latest dialog is not the icon grid", grid);
		// Lets the grid's adapter fill before layout creates the cells.
		idle();
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 2000);
		return grid;
	}

	private static int cellColor(GridView grid, int index) {
		// Throws ClassCastException if the cell background is not a plain colour.
		return ((ColorDrawable) grid.getChildAt(index).findViewById(R.id.relativeMain).getBackground()).getColor();
	}

	static void pickIcon(int index) {
		// The grid dialog is taken before the click, because the click can show a new dialog such
		// as a warning, and the check below must be on the grid itself.
		Dialog dialog = ShadowDialog.getLatestDialog();
		grid().getChildAt(index).findViewById(R.id.relativeMain).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	/** Adds a car through the footer: name, Done, then the icon grid. */
	static void addCar(MainActivity main, String name, int icon) {
		EditText edit = footerName(main);
		edit.setText(name);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		pickIcon(icon);
		assertNotNull(car(main, name));
	}

	/** Adds a journey through "Add New": car spinner, purpose, start odometer +1 km, Done. */
	static void addJourney(MainActivity main, int carPosition, String purpose) {
		main.findViewById(R.id.btnAddNew).performClick();
		AddNewJourneyActivity add = startNext(main, AddNewJourneyActivity.class);
		Spinner spinner = (Spinner) add.findViewById(R.id.car_selection_spinner);
		spinner.setSelection(carPosition);
		idle();
		((TextView) add.findViewById(R.id.actv_journey_purpose)).setText(purpose);
		add.findViewById(R.id.odometer_start_button).performClick();
		Dialog odo = ShadowDialog.getLatestDialog();
		odo.findViewById(R.id.btnAdd6).performClick();
		odo.findViewById(R.id.btn_dialog_odometer_ok).performClick();
		add.findViewById(R.id.btn_title_right).performClick();
		idle();
		// A finishing activity means the journey was accepted; the test then goes back to Logbook
		// so the next step starts from there.
		assertTrue("the new journey was not accepted", add.isFinishing());
		main.findViewById(R.id.btnLogbook).performClick();
		idle();
	}

	static ArrayList<CarModel> cars(Activity main) {
		// Each call builds a new CarAdapter and reads every car, so assertions see the stored
		// state after each action.
		return new CarAdapter(main).getAllCard();
	}

	static ArrayList<JourneyModel> journeys(Activity main) {
		return new JourneyAdapter(main).getAllJourney();
	}

	static CarModel car(Activity main, String name) {
		for (CarModel c : cars(main)) {
			// Exact, case-sensitive match; the test fails with an AssertionError when no car has
			// that name.
			if (c.getCarName().equals(name)) {
				return c;
			}
		}
		throw new AssertionError("no car named " + name);
	}

	static void assertWarning(Activity main, int message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(message), ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
		// Pressing OK dismisses the warning, so the next step starts with no dialog on top.
		dialog.findViewById(R.id.btn_oK_dialog_warning).performClick();
	}
}
