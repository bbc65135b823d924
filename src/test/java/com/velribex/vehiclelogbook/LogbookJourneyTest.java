/*
 * Runs the startup, logbook and journey-form flows end to end under Robolectric: MainActivity
 * comes up from the splash screen, AddNewJourneyActivity is started for a result, and the app's
 * dialogs are clicked through their view IDs. Journeys and cars are seeded directly with
 * JourneyAdapter and CarAdapter and read back the same way, so each test checks both the stored
 * rows and what LogbookTabAdapter shows. The two activities are built separately, so
 * openJourneyScreen keeps the request intent and returnTo later hands the finished screen's result
 * back to MainActivity. For each form, openJourneyScreen must come before returnTo. The dialog
 * helpers depend on the latest shown dialog being the one the last click opened.
 */
package com.velribex.vehiclelogbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velribex.vehiclelogbook.activity.AddNewJourneyActivity;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.activity.SplashScreenActivity;
import com.velribex.vehiclelogbook.controller.LogbookTabAdapter;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.SharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Start, the logbook list, adding, editing and deleting a journey, adding a car. */
public class LogbookJourneyTest extends AppTestBase {
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;
	private Context ctx;
	/**
	 * Set by openJourneyScreen; returnTo needs it to match the result to the request that opened
	 * the screen.
	 */
	private Intent addIntent;

	@Before
	public void setUp() {
		// As on a device, Spinner.setSelection tells the listener on the next layout, not at once
		// (the app's listener calls setSelection itself).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Seeding and checks go through the application context, so they reach the same
		// preferences and database that the activities use.
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Clears the flag so that the real spinner behaviour does not carry over to other test
		// classes in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	// ---------------------------------------------------------------- helpers

	private ArrayList<JourneyModel> journeys() {
		// Builds a new adapter on every call; the tests index the result in the order the journeys
		// were inserted.
		return new JourneyAdapter(ctx).getAllJourney();
	}

	private int carId(String name) {
		// Names are compared exactly, with case; the test fails with an AssertionError if no car
		// matches.
		for (CarModel c : new CarAdapter(ctx).getAllCard())
			if (c.getCarName().equals(name))
				return c.getCarID();
		throw new AssertionError("no car " + name);
	}

	private int storeJourney(String purpose, int type, int odoStart, int odoEnd, int daysAgo, int carId) {
		Calendar start = Calendar.getInstance();
		// The start is daysAgo days before now at the current time of day, and the end is one hour
		// later. For example, 3 gives a journey from three days ago lasting one hour. The returned
		// ID is what insertJourneyModel assigned.
		start.add(Calendar.DAY_OF_MONTH, -daysAgo);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		return new JourneyAdapter(ctx).insertJourneyModel(
				new JourneyModel(purpose, type, odoStart, odoEnd, start, end, carId));
	}

	/** Starts the journey screen the main activity asked for (request 19) and keeps the request. */
	private AddNewJourneyActivity openJourneyScreen(MainActivity main) {
		// Peeking leaves the request queued, so startNext can still take it with
		// getNextStartedActivity.
		ShadowActivity.IntentForResult req = shadowOf(main).peekNextStartedActivityForResult();
		assertNotNull("no journey screen started", req);
		assertEquals(19, req.requestCode);
		assertEquals(AddNewJourneyActivity.class.getName(), req.intent.getComponent().getClassName());
		addIntent = req.intent;
		return startNext(main, AddNewJourneyActivity.class);
	}

	/** Hands the finished journey screen's result back to the main activity. */
	private void returnTo(MainActivity main, Activity add) {
		// The journey screen must already have finished with RESULT_OK. receiveResult then runs
		// MainActivity's result handling for the saved request, and the idle lets the logbook
		// reload.
		assertTrue(add.isFinishing());
		ShadowActivity sa = shadowOf(add);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		shadowOf(main).receiveResult(addIntent, sa.getResultCode(), sa.getResultIntent());
		idle();
	}

	private static Dialog latest() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/** Checks the latest dialog is the app's warning with the given message, and closes it. */
	private void assertWarning(int messageId) {
		Dialog d = latest();
		assertTrue(d.isShowing());
		// Compares the shown text with the string resource, so only the message ID decides which
		// warning is expected.
		assertEquals(ctx.getString(messageId), ((TextView) d.findViewById(R.id.txt_message)).getText().toString());
		click(d, R.id.btn_oK_dialog_warning);
		assertFalse(d.isShowing());
	}

	/** Opens the odometer dialog from the given button, presses the given wheels' plus buttons, OK. */
	private void setOdometer(Activity a, int buttonId, int... plusIds) {
		a.findViewById(buttonId).performClick();
		idle();
		Dialog d = latest();
		// txt6 only exists in the odometer dialog, so this confirms that the right dialog opened
		// before any button is pressed.
		assertNotNull(d.findViewById(R.id.txt6));
		for (int id : plusIds)
			d.findViewById(id).performClick();
		click(d, R.id.btn_dialog_odometer_ok);
		assertFalse(d.isShowing());
	}

	/** Opens the date dialog from the given button, presses picker buttons, OK. */
	private void setDate(Activity a, int buttonId, int... pickerIds) {
		a.findViewById(buttonId).performClick();
		idle();
		Dialog d = latest();
		// When no picker IDs are given, OK accepts the value the dialog opened with, which the
		// tests use as "now".
		assertNotNull(d.findViewById(R.id.DateTimePicker));
		for (int id : pickerIds)
			d.findViewById(id).performClick();
		click(d, R.id.btn_dialog_date_time_ok);
		assertFalse(d.isShowing());
	}

	private AutoCompleteTextView purpose(Activity a) {
		AutoCompleteTextView t = (AutoCompleteTextView) a.findViewById(R.id.actv_journey_purpose);
		// The field gets focus before its text is set, so that the date dialog has a focused view
		// to hide the keyboard from.
		t.requestFocus();
		// Robolectric's Activity.getCurrentFocus answers only what the test names; the date
		// dialog reads it to hide the keyboard of the field being typed in.
		shadowOf(a).setCurrentFocus(t);
		return t;
	}

	/**
	 * Counts every dialog shown so far that has a Rate button, across all startApp calls in one
	 * test, so the number only grows.
	 */
	private static int rateDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.btnRate) != null)
				n++;
		return n;
	}

	private static View row(LogbookTabAdapter adapter, ListView list, int position) {
		// Passes a null convertView, so every call inflates a new row that reflects the current
		// data and preferences.
		return adapter.getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- tests

	/** Launcher -> MainActivity on the Logbook tab; "car 1" seeded; the billing check leaves it unpaid. */
	@Test
	public void startShowsLogbookSeedsCarAndStaysUnpaid() {
		// A stale paid flag from before: the startup inventory check must clear it.
		SharePreferences.setItemHaveBeenPurchased(ctx, true);
		SharePreferences.setProVersion(ctx, true);

		// Starts with both purchase flags set to true, so the asserts below show that startup
		// cleared them.
		MainActivity main = startApp();

		assertEquals(View.VISIBLE, main.viewLogbook.getVisibility());
		ArrayList<CarModel> cars = new CarAdapter(ctx).getAllCard();
		assertEquals(1, cars.size());
		assertEquals("car 1", cars.get(0).getCarName());
		assertEquals("3", cars.get(0).getCarImage());
		assertFalse(SharePreferences.getItemHaveBeenPurchased(ctx));
		assertFalse(SharePreferences.getProVersion(ctx));
		assertEquals(View.GONE, main.findViewById(R.id.linear_after_pro).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearPro).getVisibility());
		// A fresh install has no journeys, and the logbook adapter starts empty.
		assertEquals(0, main.viewLogbook.logbookTabController.getCount());
	}

	/** Back during the splash delay: the main screen does not open. */
	@Test
	public void backDuringSplashOpensNothing() {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		splash.get().onBackPressed();
		assertTrue(splash.get().isFinishing());
		// Destroys the splash before its delay runs out, then advances 2 seconds as startApp does;
		// an empty queue shows that the delayed start was dropped.
		splash.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	/** Rule: MainActivity.showDialogRate. */
	@Test
	public void rateDialogFollowsStartTimes() {
		startApp();
		assertTrue("first start time recorded", SharePreferences.getTimerFirstStartApp(ctx) != 0);
		assertEquals("no rate prompt on the first start", 0, rateDialogs());

		// Only the remind time is backdated: one day ago gives no prompt, three days ago gives
		// one.
		SharePreferences.setTimerStartApp(ctx, System.currentTimeMillis() - DAY);
		startApp();
		assertEquals("remind-me 1 day ago: no prompt", 0, rateDialogs());

		SharePreferences.setTimerStartApp(ctx, System.currentTimeMillis() - 3 * DAY);
		startApp();
		assertEquals("remind-me 3 days ago: prompt", 1, rateDialogs());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		SharePreferences.setHaveBeenRate(ctx, true);
		startApp();
		// The count stays at 1, so a start after the rating was recorded opens no new prompt.
		assertEquals("rated: no prompt", 1, rateDialogs());
	}

	/** Stored journeys listed newest start first with car, purpose, distance and unit, type icon. */
	@Test
	public void logbookListsJourneysNewestFirst() {
		MainActivity main = startApp();
		LogbookTabAdapter adapter = main.viewLogbook.logbookTabController;
		assertEquals("empty logbook", 0, adapter.getCount());

		int car1 = carId("car 1");
		CarModel van = new CarModel(0, "Van", "", "5");
		int vanId = new CarAdapter(ctx).insertCarModel(van);
		// The start days ago are 10, 1 and 5, inserted out of order, so the listing must sort by
		// start date to give 1, 5 and then 10.
		storeJourney("Old trip", 2, 1000, 1100, 10, car1);
		storeJourney("Newest client visit", 1, 5000, 6250, 1, vanId);
		storeJourney("Middle", 2, 1100, 1130, 5, car1);

		main.findViewById(R.id.btnLogbook).performClick();
		idle();

		ArrayList<JourneyModel> listed = adapter.getArrayJourneys();
		assertEquals(3, listed.size());
		assertEquals("Newest client visit", listed.get(0).getJourneyPurpose());
		assertEquals("Middle", listed.get(1).getJourneyPurpose());
		assertEquals("Old trip", listed.get(2).getJourneyPurpose());

		ListView list = (ListView) main.findViewById(R.id.listViewLogbook);
		View r0 = row(adapter, list, 0);
		assertEquals("Van", text(r0, R.id.txtCardName));
		assertEquals("Newest client visit", text(r0, R.id.txtJourneyPurpose));
		// The distance is end minus start, 6250 − 5000 = 1250, shown with a grouping comma.
		assertEquals("1,250", text(r0, R.id.txtjourneyOdometer));
		assertEquals("km", text(r0, R.id.txt_type_odometer_unit));
		// business: the type icon is hidden; private: the private icon shows
		assertEquals(View.GONE, r0.findViewById(R.id.imgTypeJourneyIcon).getVisibility());
		View r2 = row(adapter, list, 2);
		assertEquals("car 1", text(r2, R.id.txtCardName));
		assertEquals("100", text(r2, R.id.txtjourneyOdometer));
		ImageView type = (ImageView) r2.findViewById(R.id.imgTypeJourneyIcon);
		assertEquals(View.VISIBLE, type.getVisibility());
		assertEquals(R.drawable.icon_private, shadowOf(type.getDrawable()).getCreatedFromResId());
		assertTrue(text(r2, R.id.txtDatejourney).contains(" to "));
		// the trailing extra row is hidden
		assertEquals(View.GONE, row(adapter, list, 3).findViewById(R.id.relative_item_row).getVisibility());

		// The unit is read when a row is built, so a new row shows miles without reloading the
		// list.
		SharePreferences.setUnitstatus(ctx, 2);
		assertEquals("miles", text(row(adapter, list, 0), R.id.txt_type_odometer_unit));
	}

	/** Add New -> car, recent purpose, odometers, dates, type, Done -> stored and listed. */
	@Test
	public void addJourneyThroughTheForm() {
		MainActivity main = startApp();
		int car1 = carId("car 1");
		// The seeded journey ends at 1000 and gives the form its only recent purpose.
		storeJourney("Client visit", 1, 900, 1000, 3, car1);

		main.findViewById(R.id.btnAddNew).performClick();
		AddNewJourneyActivity add = openJourneyScreen(main);
		Spinner spinner = (Spinner) add.findViewById(R.id.car_selection_spinner);
		// The count is one stored car plus the entry for adding a vehicle.
		assertEquals(2, spinner.getCount()); // car 1 + "Add new vehicle…"
		spinner.setSelection(0);
		// With the real-spinner property, the selection listener runs on the next layout, so the
		// looper must run before the odometer is read.
		idle();
		// the car's last reading is the start
		assertEquals("1000", ((Button) add.findViewById(R.id.odometer_start_button)).getText().toString());

		// purpose from the "last purposes" dialog
		add.findViewById(R.id.btn_purpose_selected).performClick();
		idle();
		Dialog recent = latest();
		ListView lv = (ListView) recent.findViewById(R.id.listView_last_purpose_selected);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		idle();
		assertFalse(recent.isShowing());
		AutoCompleteTextView p = purpose(add);
		assertEquals("Client visit", p.getText().toString());
		p.setText("Client visit 2");

		// Two presses of btnAdd4 raise 1000 to 1200, so each adds 100. The end dialog then opens
		// at 1200, and three presses of btnAdd5 give 1230, ten per press.
		setOdometer(add, R.id.odometer_start_button, R.id.btnAdd4, R.id.btnAdd4); // 1000 -> 1200
		assertEquals("1,200", ((Button) add.findViewById(R.id.odometer_start_button)).getText().toString());
		setOdometer(add, R.id.odometer_end_button, R.id.btnAdd5, R.id.btnAdd5, R.id.btnAdd5); // 1200 -> 1230
		assertEquals("1,230", ((Button) add.findViewById(R.id.odometer_end_button)).getText().toString());

		// date_minus moves the start back one day; the check below allows one minute either side
		// of DAY.
		setDate(add, R.id.date_start_button, R.id.date_minus); // yesterday
		setDate(add, R.id.date_end_button); // now
		add.findViewById(R.id.toggleJourneyType).performClick(); // business -> private

		add.findViewById(R.id.btn_title_right).performClick();
		idle();

		ArrayList<JourneyModel> all = journeys();
		assertEquals(2, all.size());
		// Index 1 is the new journey, since the seeded one comes back first.
		JourneyModel j = all.get(1);
		assertEquals("Client visit 2", j.getJourneyPurpose());
		assertEquals(1200, j.getJourneyOdometerStart());
		assertEquals(1230, j.getJourneyOdometerEnd());
		assertEquals(2, j.getJourneyType());
		assertEquals(car1, j.getCar().getCarID());
		long startAgo = System.currentTimeMillis() - j.getJourneyDateStart().getTimeInMillis();
		// The one-minute margin covers the time that passes between the dialog and this check.
		assertTrue(startAgo > DAY - 60000 && startAgo < DAY + 60000);
		assertTrue(j.getJourneyDateEnd().after(j.getJourneyDateStart()));

		returnTo(main, add);
		ArrayList<JourneyModel> listed = main.viewLogbook.logbookTabController.getArrayJourneys();
		assertEquals(2, listed.size());
		assertEquals("Client visit 2", listed.get(0).getJourneyPurpose());

		// the next form keeps the last type, shown and stored, with the toggle untouched
		main.findViewById(R.id.btnAddNew).performClick();
		add = openJourneyScreen(main);
		assertEquals("Private", ((Button) add.findViewById(R.id.toggleJourneyType)).getText().toString());
		setDate(add, R.id.date_start_button, R.id.date_minus); // no view has focus yet
		purpose(add).setText("Errand");
		// Only the end odometer is set; the start comes from the car's last reading, 1230.
		setOdometer(add, R.id.odometer_end_button, R.id.btnAdd5);
		setDate(add, R.id.date_end_button);
		add.findViewById(R.id.btn_title_right).performClick();
		idle();
		// The third stored journey has type 2 even though the toggle was not touched on this form.
		assertEquals(2, journeys().get(2).getJourneyType());
	}

	/** The spinner's last entry -> name dialog (empty, duplicate refused) -> icon grid -> car stored, selected. */
	@Test
	public void addCarFromSpinner() {
		MainActivity main = startApp();
		main.findViewById(R.id.btnAddNew).performClick();
		AddNewJourneyActivity add = openJourneyScreen(main);
		Spinner spinner = (Spinner) add.findViewById(R.id.car_selection_spinner);
		// The last entry is the one that adds a vehicle; selecting it opens the name dialog.
		spinner.setSelection(spinner.getCount() - 1);
		idle();

		Dialog nameDialog = latest();
		EditText name = (EditText) nameDialog.findViewById(R.id.edittext_name_car);
		assertNotNull(name);
		click(nameDialog, R.id.btn_oK_dialog_add_car);
		assertWarning(R.string.please_input_car_name);
		name.setText("CAR 1");
		click(nameDialog, R.id.btn_oK_dialog_add_car);
		// "CAR 1" is refused as a duplicate of "car 1", so names are compared without regard to
		// case.
		assertWarning(R.string.car_name_is_exist);
		assertTrue("refused names keep the dialog open", nameDialog.isShowing());
		// After both refusals only the seeded car is stored.
		assertEquals(1, new CarAdapter(ctx).getAllCard().size());

		name.setText("Van");
		click(nameDialog, R.id.btn_oK_dialog_add_car);
		assertFalse(nameDialog.isShowing());
		Dialog iconDialog = latest();
		GridView grid = (GridView) iconDialog.findViewById(R.id.gridViewImages);
		// The click listener is on the cell's inner relativeMain layout, so it is clicked rather
		// than the grid item; cell 5 must be stored as image "5".
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.relativeMain).performClick();
		idle();
		assertFalse(iconDialog.isShowing());

		int vanId = carId("Van");
		for (CarModel c : new CarAdapter(ctx).getAllCard())
			if (c.getCarID() == vanId)
				assertEquals("5", c.getCarImage());
		CarModel selected = (CarModel) spinner.getSelectedItem();
		assertEquals("Van", selected.getCarName());
		// The spinner now holds two cars plus the add entry, and the new car is selected.
		assertEquals(3, spinner.getCount());

		// the journey saved next belongs to the new car
		purpose(add).setText("With the van");
		// One press of btnAdd6 gives a start reading, which verify requires before it saves.
		setOdometer(add, R.id.odometer_start_button, R.id.btnAdd6);
		add.findViewById(R.id.btn_title_right).performClick();
		idle();
		// Index 0 is the only journey stored, and it belongs to the new car.
		assertEquals(vanId, journeys().get(0).getCar().getCarID());
	}

	/** Tapping a logbook row opens the filled form (extra "id"); Done updates that journey. */
	@Test
	public void editJourneyFromLogbookRow() {
		MainActivity main = startApp();
		int car1 = carId("car 1");
		storeJourney("Older", 2, 100, 150, 4, car1);
		int id = storeJourney("Site meeting", 1, 1000, 1080, 1, car1);
		main.findViewById(R.id.btnLogbook).performClick();
		idle();

		ListView list = (ListView) main.findViewById(R.id.listViewLogbook);
		LogbookTabAdapter adapter = main.viewLogbook.logbookTabController;
		// Row 0 is "Site meeting", the newer journey; the form gets that journey's ID in the "id"
		// extra.
		list.performItemClick(row(adapter, list, 0), 0, 0);
		AddNewJourneyActivity edit = openJourneyScreen(main);
		assertEquals(id, edit.getIntent().getIntExtra("id", 0));
		assertEquals("Delete", ((Button) edit.findViewById(R.id.btn_title_left)).getText().toString());
		AutoCompleteTextView p = purpose(edit);
		assertEquals("Site meeting", p.getText().toString());
		assertEquals("1,080", ((Button) edit.findViewById(R.id.odometer_end_button)).getText().toString());

		p.setText("Site meeting (edited)");
		edit.findViewById(R.id.btn_title_right).performClick();
		idle();

		// An edit updates the row in place: the count stays at 2, only the purpose changes, and
		// the odometers and type are kept.
		assertEquals(2, journeys().size());
		JourneyModel j = new JourneyAdapter(ctx).loadJourneyModel(id);
		assertEquals("Site meeting (edited)", j.getJourneyPurpose());
		assertEquals(1000, j.getJourneyOdometerStart());
		assertEquals(1080, j.getJourneyOdometerEnd());
		assertEquals(1, j.getJourneyType());
		returnTo(main, edit);
		assertEquals("Site meeting (edited)", adapter.getArrayJourneys().get(0).getJourneyPurpose());
	}

	/** In edit mode the left button reads Delete; confirming the dialog deletes the journey. */
	@Test
	public void deleteJourneyInEditMode() {
		MainActivity main = startApp();
		int car1 = carId("car 1");
		int keep = storeJourney("Keep", 2, 100, 150, 4, car1);
		storeJourney("Remove me", 1, 1000, 1080, 1, car1);
		main.findViewById(R.id.btnLogbook).performClick();
		idle();
		ListView list = (ListView) main.findViewById(R.id.listViewLogbook);
		LogbookTabAdapter adapter = main.viewLogbook.logbookTabController;
		list.performItemClick(row(adapter, list, 0), 0, 0);
		AddNewJourneyActivity edit = openJourneyScreen(main);

		Button left = (Button) edit.findViewById(R.id.btn_title_left);
		assertEquals("Delete", left.getText().toString());
		left.performClick();
		idle();
		Dialog confirm = latest();
		assertEquals(ctx.getString(R.string.text_delete_journey),
				((TextView) confirm.findViewById(R.id.txt_message_delete_journey)).getText().toString());
		// The journey is deleted as soon as OK is pressed, before the result reaches MainActivity.
		click(confirm, R.id.btn_oK_delete_journey);

		ArrayList<JourneyModel> all = journeys();
		assertEquals(1, all.size());
		// Only the journey with the ID kept from its insert is left.
		assertEquals(keep, all.get(0).getJourneyID());
		returnTo(main, edit);
		assertEquals(1, adapter.getArrayJourneys().size());
		assertEquals("Keep", adapter.getArrayJourneys().get(0).getJourneyPurpose());
	}

	/** Rule: ViewAddNew.verify refuses an empty purpose, a missing odometer and an end date before the start. */
	@Test
	public void verifyRefusesIncompleteForms() {
		MainActivity main = startApp();
		main.findViewById(R.id.btnAddNew).performClick();
		AddNewJourneyActivity add = openJourneyScreen(main);
		View done = add.findViewById(R.id.btn_title_right);

		// verify checks the purpose first, then the start odometer, then the order of the dates;
		// each failure shows one warning.
		done.performClick();
		idle();
		assertWarning(R.string.input_purpose_warning);

		purpose(add).setText("Errand");
		done.performClick();
		idle();
		assertWarning(R.string.odometer_start_error);

		setOdometer(add, R.id.odometer_start_button, R.id.btnAdd4);
		// date_plus puts the start one day ahead, so an end of now comes before the start.
		setDate(add, R.id.date_start_button, R.id.date_plus); // tomorrow
		setDate(add, R.id.date_end_button); // now, before the start
		done.performClick();
		idle();
		assertWarning(R.string.date_end_error);

		// The screen stays open after every refusal, and nothing is stored.
		assertFalse(add.isFinishing());
		assertEquals(0, journeys().size());
	}
}
