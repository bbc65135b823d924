/*
 * Drives the Extras tab through the real MainActivity under Robolectric and checks that each
 * setting is stored in SharePreferences and reaches the screens that read it. Every test starts
 * the app through AppTestBase.startApp, moves between tabs by clicking the bottom buttons, and
 * idles the main looper after each click so that posted work has run before anything is asserted.
 * Logbook rows are read only after the list has been measured and laid out by hand, which makes it
 * create its child rows. The share and rate tests check the intents the activity started and the
 * flags it stored.
 */
package com.velribex.vehiclelogbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velribex.vehiclelogbook.activity.AddNewJourneyActivity;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.vending.utility.TestStore;
import com.velribex.vehiclelogbook.view.ViewExportJourney;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Extras tab: unit and date display settings, share by email, rate me. */
public class ExtrasTest extends AppTestBase {
	/**
	 * Matches a shown date as two digits, slash, two digits, slash, four digits; it does not check
	 * which of day and month comes first.
	 */
	private static final String DATE = "\\d\\d/\\d\\d/\\d{4}";
	/**
	 * With the time setting on, two-digit hours and minutes follow the date after a single space.
	 */
	private static final String DATE_TIME = DATE + " \\d\\d:\\d\\d";

	@Test
	public void unitToggle_storedShownInLogbookAndUsedForNewJourneys() {
		// The first journey is added while the unit is still kilometres, so its row must read
		// "km".
		MainActivity main = startApp();
		VehiclesTest.addJourney(main, 0, "Km trip");
		assertEquals("km", logbookCell(main, R.id.txt_type_odometer_unit));

		ToggleButton unit = extrasToggle(main, R.id.toggleUnitType);
		assertTrue(unit.isChecked()); // kilometres by default
		unit.performClick();
		assertFalse(unit.isChecked());
		// The toggle is checked for kilometres; unchecking it stores 2, which the rest of the test
		// treats as miles.
		assertEquals(2, SharePreferences.getUnitStatus(main));

		// A journey added after the switch takes the unit in force at that moment, and the newest
		// row now reads "miles".
		VehiclesTest.addJourney(main, 0, "Mile trip");
		assertEquals("miles", logbookCell(main, R.id.txt_type_odometer_unit));
		ArrayList<JourneyModel> journeys = VehiclesTest.journeys(main);
		assertEquals(2, journeys.size());
		// Each journey keeps the unit it was saved with: the "Km" purpose must have 1 and the
		// other must have 2. The purpose is passed as the failure message so a wrong row is named.
		for (JourneyModel j : journeys) {
			assertEquals(j.getJourneyPurpose(), j.getJourneyPurpose().startsWith("Km") ? 1 : 2, j.getJourneyUnitType());
		}

		// A new start shows the stored setting.
		MainActivity again = startApp();
		// A second startApp builds a fresh MainActivity over the same preferences, so the toggle
		// must come up unchecked from the stored 2; clicking it once more stores 1 again.
		assertFalse(extrasToggle(again, R.id.toggleUnitType).isChecked());
		extrasToggle(again, R.id.toggleUnitType).performClick();
		assertEquals(1, SharePreferences.getUnitStatus(again));
	}

	@Test
	public void csvHeaderNamesTheUnit() throws Exception {
		// Marks the store as paid for this test only; AppTestBase.unpaid resets it after every
		// test.
		TestStore.setPaid(true);
		MainActivity main = startApp();
		VehiclesTest.addJourney(main, 0, "Trip");
		extrasToggle(main, R.id.toggleUnitType).performClick(); // miles
		main.findViewById(R.id.btn_export).performClick();
		idle();
		// The export screen is found as the fifth child of the main frame, so this test depends on
		// that child order.
		View export = ((ViewGroup) main.findViewById(R.id.frameMain)).getChildAt(4);
		assertEquals(View.VISIBLE, export.getVisibility());
		export.findViewById(R.id.toggle_button_type_export).performClick(); // CSV
		export.findViewById(R.id.btn_title_right).performClick();
		// The export is confirmed in a dialog whose OK button has the delete-journey ID.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_oK_delete_journey).performClick();
		idle();
		// The title row is expected on the second line of the file, and it must be the mile
		// variant because the unit was switched before the export.
		List<String> csv = Files.readAllLines(new File(exportDir, ViewExportJourney.fileNameCSV + ".csv").toPath());
		assertEquals(main.getString(R.string.text_export_csv_title_mile), csv.get(1));
	}

	@Test
	public void dateDisplayToggle_storedAndUsedForShownDates() {
		MainActivity main = startApp();
		VehiclesTest.addJourney(main, 0, "Trip");
		// Default: dates only.
		assertTrue(logbookCell(main, R.id.txtDatejourney).matches(DATE + " to " + DATE));

		ToggleButton dates = extrasToggle(main, R.id.toggleDateTimeType);
		assertTrue(dates.isChecked());
		dates.performClick();
		// Clicking the checked toggle stores 1, which turns the time on.
		assertEquals(1, SharePreferences.getDateTimestatus(main));
		// Going back to the Logbook tab rebuilds the rows under the new setting before logbookCell
		// reads them.
		main.findViewById(R.id.btnLogbook).performClick();
		idle();
		assertTrue(logbookCell(main, R.id.txtDatejourney).matches(DATE_TIME + " to " + DATE_TIME));
		// The new journey screen shows its start date with the time as well.
		main.findViewById(R.id.btnAddNew).performClick();
		// startNext builds the screen the click asked for, so it reads the setting when it is
		// created.
		AddNewJourneyActivity add = startNext(main, AddNewJourneyActivity.class);
		assertTrue(((TextView) add.findViewById(R.id.date_start_button)).getText().toString().matches(DATE_TIME));

		// extrasToggle clicks the Extras button first, so this leaves the logbook for the Extras
		// tab before the toggle is clicked.
		extrasToggle(main, R.id.toggleDateTimeType).performClick();
		assertEquals(0, SharePreferences.getDateTimestatus(main));
		main.findViewById(R.id.btnLogbook).performClick();
		idle();
		assertTrue(logbookCell(main, R.id.txtDatejourney).matches(DATE + " to " + DATE));
	}

	@Test
	public void shareByEmail_opensChooserWithSubjectAndText() {
		MainActivity main = extrasTab();
		main.findViewById(R.id.btn_share_email).performClick();
		// The click starts a chooser; the send intent is the one wrapped inside it under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals("VehicleloogBook", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Welcome to Vehiclelogbook", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateMe_opensStoreAndRecordsRated() {
		MainActivity main = extrasTab();
		assertFalse(SharePreferences.getHaveBeenRate(main));
		Dialog dialog = rateDialog(main);
		dialog.findViewById(R.id.btnRate).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The store link is the market scheme with this app's own package name, so the link
		// follows the package the test runs under.
		assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
		assertTrue(SharePreferences.getHaveBeenRate(main));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void remindLaterRecordsTime_noThanksRecordsRated() {
		MainActivity main = extrasTab();
		long before = System.currentTimeMillis();
		Dialog dialog = rateDialog(main);
		dialog.findViewById(R.id.btnRemid).performClick();
		assertFalse(dialog.isShowing());
		long remind = SharePreferences.getTimerStartApp(main);
		// The remind time must fall between the clock reading taken before the dialog opened and
		// the current time, so it has to be the click's time and no earlier stored value.
		assertTrue(remind >= before && remind <= System.currentTimeMillis());
		assertFalse(SharePreferences.getHaveBeenRate(main));

		dialog = rateDialog(main);
		dialog.findViewById(R.id.btnNoThanks).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(SharePreferences.getHaveBeenRate(main));
		// Declining records the rating as done but, unlike Rate, starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	// ---- helpers ----

	private MainActivity extrasTab() {
		MainActivity main = startApp();
		main.findViewById(R.id.btnExtras).performClick();
		idle();
		return main;
	}

	/**
	 * Clicks the Extras tab button before every lookup, so it also works when another tab is
	 * showing; the toggle is returned only after the looper has run the switch.
	 */
	private static ToggleButton extrasToggle(MainActivity main, int id) {
		main.findViewById(R.id.btnExtras).performClick();
		idle();
		return (ToggleButton) main.findViewById(id);
	}

	private static Dialog rateDialog(MainActivity main) {
		main.findViewById(R.id.btn_rate_me).performClick();
		idle();
		// ShadowDialog gives the most recently shown dialog, which after this click is the rate
		// prompt.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** A cell of the first logbook row as drawn. */
	private static String logbookCell(MainActivity main, int id) {
		// Idles first so that any pending reload of the logbook has reached the list.
		idle();
		ListView list = (ListView) main.findViewById(R.id.listViewLogbook);
		// Measures the list at an exact 480 by 2000 and lays it out, so that child 0 exists; if
		// the logbook is empty, getChildAt(0) is null and the call fails.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}
}
