/*
 * Robolectric tests that drive the extras screen and the pro features through the app's real views
 * and check the intents, dialogs, files and database rows that result. Each test seeds the
 * database through the adapters, starts MainActivity (paid or not), clicks views, and uses waitFor
 * to run the main looper until background work has finished. appDir is set before every test, and
 * backupIntent is set by openBackup and read back in the restore test. TestStore.setPaid must be
 * called before the app starts, which startPaid does.
 */
package com.velribex.vehiclelogbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.sync.android.DbxAuthActivity;
import com.velribex.microlog.MicroLogManager;
import com.velribex.vehiclelogbook.activity.BackupActivity;
import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.databasemodel.BackupFile;
import com.velribex.vehiclelogbook.databasemodel.CarModel;
import com.velribex.vehiclelogbook.databasemodel.JourneyModel;
import com.velribex.vehiclelogbook.utils.DateHelper;
import com.velribex.vehiclelogbook.utils.SharePreferences;
import com.velribex.vehiclelogbook.vending.utility.TestStore;
import com.velribex.vehiclelogbook.view.ViewExportJourney;
import com.velribex.vehiclelogbook.view.ViewExtras;
import com.velribex.vehiclelogbook.view.ViewLogbook;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.Inflater;

/** Extras: report an error, upgrade / resync; pro: export CSV / PDF, backup, restore, delete, Dropbox. */
public class ProFeaturesTest extends AppTestBase {
	/**
	 * unzip sets this on every zip before extracting, so the report and backup tests depend on it
	 * matching the password the app zips with.
	 */
	private static final String ZIP_PASSWORD = "YOUR_BACKUP_ZIP_PASSWORD"; // as in BackupActivity
	/**
	 * Root of the app's folder on external storage: Log.txt lies here, report zips go under Temp,
	 * and backups go under Backup.
	 */
	private File appDir;
	/**
	 * Kept by openBackup so the restore test can hand BackupActivity's result back to MainActivity
	 * under the request that started it.
	 */
	private Intent backupIntent;

	@Before
	public void appFolder() {
		// The app's log folder: its logger makes it once per process, and outlives this test's storage.
		appDir = new File(Environment.getExternalStorageDirectory(), str(R.string.app_name));
		// The return value is ignored, so a folder that already exists is fine.
		appDir.mkdirs();
	}

	@Test
	public void reportErrorMailsZipOfLogAndDatabase() throws Exception {
		// Must run before startApp so that the app makes a new logger and writes the device header
		// into Log.txt again.
		freshLogger();
		shadowOf(telephony()).setDeviceId(DEVICE_ID);
		MainActivity main = startApp();
		extras(main).findViewById(R.id.btn_report_error).performClick();

		// The click starts a chooser, and chooserTarget unwraps the SEND intent inside it.
		Intent send = chooserTarget(shadowOf(main).getNextStartedActivity());
		assertEquals("Error Reporting", send.getStringExtra(Intent.EXTRA_SUBJECT));
		File zip = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(appDir, "Temp"), zip.getParentFile());
		assertTrue(zip.getName().startsWith("ErrorLog_"));
		File out = tmp.newFolder("report");
		// unzip sorts the names, so the expected list is in alphabetical order, not zip order.
		assertEquals(Arrays.asList("Log.txt", "VehicleDataBase.db"), unzip(zip, out));
		String log = read(new File(out, "Log.txt"));
		assertTrue(log.contains("App start up"));
		// Only the last four digits of DEVICE_ID (3809) may appear; the rest is starred.
		assertTrue("device header, identifier masked", log.contains("Imei: ****3809"));
		assertFalse(log.contains(DEVICE_ID));
		// Checks logcat too, not just the log file.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains(DEVICE_ID)));
		// Equal length shows that the whole database file was packed.
		assertEquals(main.getDatabasePath("VehicleDataBase.db").length(), new File(out, "VehicleDataBase.db").length());
	}

	@Test // the log's device header where the device id may not be read
	public void appStartsAndLogsWithoutPhoneStatePermission() throws Exception {
		freshLogger();
		shadowOf(telephony()).setReadPhoneStatePermission(false);
		startApp();
		// Without the permission the header line is still written, with a masked value.
		assertTrue(read(new File(appDir, "Log.txt")).contains("Imei: ****"));
	}

	private static final String DEVICE_ID = "356938035643809";

	private static TelephonyManager telephony() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The device header is written when the process's one logger is made. */
	private static void freshLogger() throws Exception {
		// The field is static, so it is read and cleared with a null instance; the next request
		// for a logger then makes a fresh one.
		Field logger = MicroLogManager.class.getDeclaredField("logger");
		logger.setAccessible(true);
		logger.set(null, null);
	}

	@Test // unpaid
	public void upgradeAndResyncAnswerUnpaid() {
		MainActivity main = startApp();
		ViewExtras extras = extras(main);
		assertProShown(extras, false);
		assertEquals(str(R.string.text_upgrade_to_pro), text(extras, R.id.txtTitlePro));

		// Taken before the click, so the assertSame below proves that the purchase button opened
		// no dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		extras.findViewById(R.id.btn_purchased_item).performClick(); // android:onClick
		idle();
		assertSame("billing unavailable: nothing shown", before, ShadowDialog.getLatestDialog());
		assertFalse(SharePreferences.getProVersion(main));

		TextView resync = extras.findViewById(R.id.btn_title_right);
		assertEquals(str(R.string.resyn_button), resync.getText().toString());
		resync.performClick();
		idle();
		// Unpaid, a resync only reports that nothing was bought and leaves the pro section hidden.
		assertEquals(str(R.string.query_purchased_success_not_buy), alertMessage());
		assertProShown(extras, false);
	}

	@Test // paid
	public void paidShowsProSectionAndEmptyLogbookRefusesExport() {
		MainActivity main = startPaid();
		// A paid start first shows this notice as an alert.
		assertEquals(str(R.string.update_26), alertMessage()); // one-time update notice
		ViewExtras extras = extras(main);
		assertProShown(extras, true);
		assertEquals(str(R.string.text_pro_features), text(extras, R.id.txtTitlePro));

		extras.findViewById(R.id.btn_export).performClick();
		// With no journeys, export stops at an alert and the export view never becomes visible.
		assertEquals(str(R.string.logbook_empty), alertMessage());
		assertEquals(View.GONE, viewOf(main, ViewExportJourney.class).getVisibility());
	}

	@Test
	public void exportCsvOfAllJourneys() throws Exception {
		int ute = car("Ute");
		journey("Client visit", 1, 1000, 1120, daysAgo(5), ute);
		// The comma and quotes test CSV quoting: the field is wrapped in quotes and each inner
		// quote is doubled.
		journey("Groceries, \"bulk\"", 2, 1120, 1150, daysAgo(3), ute);
		MainActivity main = startPaid();
		ViewExportJourney export = openExport(main);
		export.findViewById(R.id.toggle_button_type_export).performClick(); // CSV
		Intent send = confirmExport(main, export);

		File csv = only(exportDir, ".csv");
		assertEquals(Uri.fromFile(csv), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(str(R.string.subject_none_date), send.getStringExtra(Intent.EXTRA_SUBJECT));
		String d3 = day(daysAgo(3)), d5 = day(daysAgo(5));
		// Expected rows run newest first (3 days ago, then 5). Distance is the end minus the start
		// (1150−1120=30, 1120−1000=120). Type 1 reads Business and type 2 reads Private. The two
		// total rows, one per type, end in a space.
		assertEquals(Arrays.asList(str(R.string.title_file_export_all), str(R.string.text_export_csv_title),
				d3 + " - " + d3 + ",Ute,\"Groceries, \"\"bulk\"\"\",1120 - 1150,30,Private", d5 + " - " + d5 + ",Ute,Client visit,1000 - 1120,120,Business",
				",,,Total,120,Business ", ",,,,30,Private "), lines(csv));
	}

	@Test
	public void exportPdfOfAllJourneys() throws Exception {
		int ute = car("Ute");
		// A distance of 1250 checks the grouping separators the PDF uses: "1,000 - 2,250" and
		// "1,250".
		journey("Client visit", 1, 1000, 2250, daysAgo(5), ute);
		journey("Groceries", 2, 2250, 2280, daysAgo(3), ute);
		MainActivity main = startPaid();
		Intent send = confirmExport(main, openExport(main)); // PDF is the default type

		File pdf = only(exportDir, ".pdf");
		assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(read(pdf).startsWith("%PDF-1.4"));
		String text = pdfText(pdf);
		assertTrue(text, text.contains("(Vehicle log for period of " + day(daysAgo(5)) + " to " + day(daysAgo(3)) + ")"));
		// PDF string literals escape parentheses, so "Distance (km)" appears as Distance \(km\).
		// Each cell is matched as the operand of a Tj text operator.
		for (String cell : new String[] { "Distance \\(km\\)", "Client visit", "Groceries", "1,000 - 2,250", "1,250",
				"Business", "30", "Private", "Total" })
			assertTrue(cell, text.contains("(" + cell + ") Tj"));
	}

	/** An export folder that cannot be made gives a warning, and no mail. */
	@Test
	public void exportThatCannotBeWrittenWarnsAndMailsNothing() throws Exception {
		journey("Client visit", 1, 1000, 1120, daysAgo(5), car("Ute"));
		// The parent is an ordinary file, so the Vehicle folder cannot be made under it.
		File blocked = new File(tmp.newFile("not-a-folder"), "Vehicle");
		// Both static export locations of ViewLogbook are pointed at the blocked path before the
		// app starts.
		ViewLogbook.filedir = blocked.getPath() + "/";
		ViewLogbook.FILE_PATH = blocked;
		MainActivity main = startPaid();
		ViewExportJourney export = openExport(main);
		// The type starts at PDF, and the toggle at the end of each pass switches it to CSV for
		// the second pass.
		for (int type = 0; type < 2; type++) { // PDF, then CSV
			export.findViewById(R.id.btn_title_right).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_oK_delete_journey).performClick();
			// The confirm dialog uses txt_message_delete_journey, so the wait ends only once the
			// warning dialog, which has txt_message, is the latest.
			waitFor("warning", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_message) != null);
			Dialog warning = ShadowDialog.getLatestDialog();
			assertEquals("The export file could not be written.", text(warning, R.id.txt_message));
			warning.findViewById(R.id.btn_oK_dialog_warning).performClick();
			// No started activity means no mail chooser was opened.
			assertNull(shadowOf(main).getNextStartedActivity());
			export.findViewById(R.id.toggle_button_type_export).performClick();
		}
	}

	/** Range rule: a journey counts when its start and end (lacking an end: its start) lie in the range. */
	@Test
	public void exportOfDateRange() throws Exception {
		int ute = car("Ute");
		journey("Inside", 1, 100, 220, daysAgo(5), ute);
		JourneyAdapter journeys = new JourneyAdapter(RuntimeEnvironment.getApplication());
		// The null end makes this the case the range rule decides by its start alone.
		journeys.insertJourneyModel(new JourneyModel("No end", 2, 300, 330, daysAgo(4), null, ute));
		// It ends inside the ten-day range but starts 12 days back, so it must be left out.
		journeys.insertJourneyModel(new JourneyModel("Across", 1, 400, 500, daysAgo(12), daysAgo(8), ute));
		journey("Old", 2, 10, 90, daysAgo(40), ute);
		MainActivity main = startPaid();
		ViewExportJourney export = openExport(main);
		export.findViewById(R.id.toggle_button_type_export).performClick(); // CSV
		// Switches to the date range, which starts at today through today.
		export.findViewById(R.id.toggle_button_date_export).performClick();

		// Today .. today holds no journey: warning, nothing written.
		export.findViewById(R.id.btn_title_right).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.text_title_dialog_warning_no_date_to_export), text(warning, R.id.txt_title));
		warning.findViewById(R.id.btn_oK_dialog_warning).performClick();
		// Passes if the folder is missing or empty.
		assertFalse(exportDir.exists() && exportDir.list().length > 0);

		export.findViewById(R.id.relati_date_start).performClick(); // start ten days back
		Dialog picker = ShadowDialog.getLatestDialog();
		// Each minus click moves the start back one day, so ten clicks give daysAgo(10).
		for (int i = 0; i < 10; i++)
			picker.findViewById(R.id.date_minus).performClick();
		picker.findViewById(R.id.btn_dialog_date_time_ok).performClick();
		String from = day(daysAgo(10)), to = day(Calendar.getInstance());
		assertEquals(from, text(export, R.id.date_start_export_value));

		Intent send = confirmExport(main, export);
		assertEquals(str(R.string.subject_choose_date) + " " + from + " to " + to, send.getStringExtra(Intent.EXTRA_SUBJECT));
		List<String> csv = lines(only(exportDir, ".csv"));
		assertEquals("Vehicle log for period of " + from + " to " + to, csv.get(0));
		// subList(2) skips the title and the column header. The row without an end shows a single
		// date, while the others show "start - end".
		assertEquals(Arrays.asList(day(daysAgo(4)) + ",Ute,No end,300 - 330,30,Private",
				day(daysAgo(5)) + " - " + day(daysAgo(5)) + ",Ute,Inside,100 - 220,120,Business",
				",,,Total,120,Business ", ",,,,30,Private "), csv.subList(2, csv.size()));

		export.findViewById(R.id.toggle_button_type_export).performClick(); // PDF
		// exportDir now holds both a .csv and a .pdf file, so only() is told the suffix to pick.
		confirmExport(main, export);
		String pdf = pdfText(only(exportDir, ".pdf"));
		assertTrue(pdf, pdf.contains("(Vehicle log for period of " + from + " to " + to + ")"));
		assertTrue(pdf.contains("(Inside) Tj") && pdf.contains("(No end) Tj"));
		assertFalse(pdf.contains("(Across) Tj") || pdf.contains("(Old) Tj"));
	}

	@Test
	public void backUpWritesZippedDatabaseAndListsIt() throws Exception {
		Activity backup = openBackup(startPaid());
		ListView list = backup.findViewById(R.id.listViewBackup);
		assertEquals(0, list.getAdapter().getCount());
		// Lower bound for the millisecond timestamp the backup's name carries.
		long before = System.currentTimeMillis();
		backup.findViewById(R.id.btn_backup).performClick();

		// The empty suffix matches every file, so this asserts that the folder holds exactly one
		// file.
		File file = only(backupDir(), "");
		// The name is VehicleDB_ followed by epoch milliseconds, which must fall between the click
		// and now.
		long millis = Long.parseLong(file.getName().replace("VehicleDB_", ""));
		assertTrue(millis >= before && millis <= System.currentTimeMillis());
		assertEquals(str(R.string.text_success_backup), alertMessage());
		assertEquals(1, list.getAdapter().getCount());
		// The row shows the timestamp from the name as a date and time.
		assertEquals(DateHelper.parse(new Date(millis), "dd/MM/yyyy HH:mm:ss"), text(row(list, 0), R.id.txtName));
		assertEquals(Arrays.asList("VehicleDataBase.db"), unzip(file, tmp.newFolder("b")));
	}

	@Test
	public void restoreBringsBackTheDataAsBackedUp() {
		journey("Client visit", 1, 1000, 1120, daysAgo(5), car("Ute"));
		MainActivity main = startPaid();
		Activity backup = openBackup(main);
		backup.findViewById(R.id.btn_backup).performClick();
		// Added after the backup, together with a second car, so the restore must drop both.
		journey("Late entry", 2, 1120, 1200, daysAgo(1), car("Van"));
		assertEquals(2, journeys().size());

		// Tapping the row's background asks whether to restore, and clickAlertOk confirms.
		row((ListView) backup.findViewById(R.id.listViewBackup), 0).findViewById(R.id.relativeBg).performClick();
		clickAlertOk();
		assertEquals(str(R.string.text_success_restore), alertMessage());
		assertEquals(Arrays.asList("Client visit"), purposes(journeys()));
		assertEquals(Arrays.asList("Ute"), new CarAdapter(main).getAllCard().stream().map(CarModel::getCarName).collect(Collectors.toList()));
		// Only the backup zip is left in the folder.
		assertEquals(1, backupDir().list().length); // the unzipped database is removed

		// Back to the app: the logbook reloads and shows the restored journeys.
		backup.findViewById(R.id.btn_title_left).performClick();
		// The left title button finishes BackupActivity.
		assertTrue(backup.isFinishing());
		// Robolectric does not route the result by itself, so it is handed to MainActivity with
		// the intent that started the backup screen.
		shadowOf(main).receiveResult(backupIntent, shadowOf(backup).getResultCode(), shadowOf(backup).getResultIntent());
		// The reload runs in the background, so the test waits until the list holds the one
		// restored journey.
		waitFor("logbook reloaded", () -> loaded(main) == 1);
		assertEquals(Arrays.asList("Client visit"), purposes(main.viewLogbook.logbookTabController.getArrayJourneys()));
	}

	@Test // error path
	public void restoreOfDamagedBackupFailsAndKeepsData() throws Exception {
		journey("Client visit", 1, 1000, 1120, daysAgo(5), car("Ute"));
		MainActivity main = startPaid();
		backupDir().mkdirs();
		// Named like a backup so that the list shows it, but its contents are not a zip.
		Files.write(new File(backupDir(), "VehicleDB_1400000000000").toPath(), "not a zip".getBytes("UTF-8"));
		Activity backup = openBackup(main);
		row((ListView) backup.findViewById(R.id.listViewBackup), 0).findViewById(R.id.relativeBg).performClick();
		clickAlertOk();
		assertEquals(str(R.string.text_restore_fail), ShadowToast.getTextOfLatestToast());
		// The failed restore leaves the database as it was.
		assertEquals(Arrays.asList("Client visit"), purposes(journeys()));
	}

	@Test
	public void deleteBackupInEditMode() throws Exception {
		Activity backup = openBackup(startPaid());
		backup.findViewById(R.id.btn_backup).performClick();
		// The names carry milliseconds, and the pause keeps the second backup from getting the
		// first one's name.
		Thread.sleep(5);
		backup.findViewById(R.id.btn_backup).performClick();
		ListView list = backup.findViewById(R.id.listViewBackup);
		assertEquals(2, list.getAdapter().getCount());
		// Delete buttons stay hidden until edit mode.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.btnDelete).getVisibility());

		TextView edit = backup.findViewById(R.id.btn_title_right);
		edit.performClick();
		assertEquals("Done", edit.getText().toString());
		View delete = row(list, 1).findViewById(R.id.btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// The file is taken before deleting so that its removal from disk can be checked.
		File doomed = ((BackupFile) list.getAdapter().getItem(1)).getFile();
		delete.performClick();
		clickAlertOk();
		assertFalse(doomed.exists());
		assertEquals(1, backupDir().list().length);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(str(R.string.text_delete_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dropboxLinkSyncAndUnlink() throws Exception {
		MainActivity main = startPaid();
		Activity backup = openBackup(main);
		TextView link = backup.findViewById(R.id.btn_link);
		assertEquals(str(R.string.text_link_dropbox), link.getText().toString());
		backup.findViewById(R.id.btn_backup).performClick();
		File local = only(backupDir(), "");
		// The sync checks below read this folder as the Dropbox side, which the test seeds by
		// hand.
		File remote = new File(main.getFilesDir(), "dropbox-remote");
		remote.mkdirs();
		// A zero-length remote file, which sync is expected to remove.
		File empty = new File(remote, "Empty_1");
		empty.createNewFile();
		// A remote backup missing locally, which sync is expected to download and list.
		Files.copy(local.toPath(), new File(remote, "VehicleDB_1400000000000").toPath());

		link.performClick();
		ShadowActivity.IntentForResult linking = shadowOf(backup).getNextStartedActivityForResult();
		assertEquals(DbxAuthActivity.class.getName(), linking.intent.getComponent().getClassName());
		// The auth activity finishes during setup, and its result code is passed back to the
		// backup screen by hand.
		Activity auth = Robolectric.buildActivity(DbxAuthActivity.class, linking.intent).setup().get();
		assertTrue(auth.isFinishing());
		shadowOf(backup).receiveResult(linking.intent, shadowOf(auth).getResultCode(), null);
		assertEquals(str(R.string.text_unlink_dropbox), link.getText().toString());

		// Sync threads: empty remote file removed, local backup up, remote backup down and listed.
		ListView list = backup.findViewById(R.id.listViewBackup);
		// Sync runs on threads, so the test waits for all three effects together: the upload
		// complete in size, the empty file gone, and two rows listed.
		waitFor("sync", () -> new File(remote, local.getName()).length() == local.length() && !empty.exists()
				&& list.getAdapter().getCount() == 2);
		assertEquals(local.length(), new File(backupDir(), "VehicleDB_1400000000000").length());

		// While linked, the same button asks to unlink, and OK confirms.
		link.performClick();
		clickAlertOk();
		assertEquals(str(R.string.text_link_dropbox), link.getText().toString());
	}

	/**
	 * Starts as a paid user and waits until the logbook list holds as many journeys as the
	 * database, so every test begins after the first load.
	 */
	private MainActivity startPaid() {
		TestStore.setPaid(true);
		MainActivity main = startApp();
		int count = journeys().size();
		waitFor("logbook loaded", () -> loaded(main) == count);
		return main;
	}

	/** The journeys the logbook list holds (-1 before its first load). */
	private static int loaded(MainActivity main) {
		// The list is null before the first load, which gives -1 and keeps a wait for 0 from
		// passing too early.
		List<JourneyModel> shown = main.viewLogbook.logbookTabController.getArrayJourneys();
		return shown == null ? -1 : shown.size();
	}

	private static void assertProShown(ViewExtras extras, boolean pro) {
		// Pro hides the upgrade section and shows the pro section; unpaid is the reverse.
		assertEquals(pro ? View.GONE : View.VISIBLE, extras.findViewById(R.id.linearPro).getVisibility());
		assertEquals(pro ? View.VISIBLE : View.GONE, extras.findViewById(R.id.linear_after_pro).getVisibility());
	}

	private ViewExtras extras(MainActivity main) {
		// The idle lets the click finish before frameMain is searched for the extras view.
		main.findViewById(R.id.btnExtras).performClick();
		idle();
		return viewOf(main, ViewExtras.class);
	}

	private ViewExportJourney openExport(MainActivity main) {
		extras(main).findViewById(R.id.btn_export).performClick();
		ViewExportJourney export = viewOf(main, ViewExportJourney.class);
		assertEquals(View.VISIBLE, export.getVisibility());
		return export;
	}

	/** Done, OK on the confirm dialog, then waits for the mail chooser; returns the mail intent. */
	private Intent confirmExport(MainActivity main, ViewExportJourney export) {
		export.findViewById(R.id.btn_title_right).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.text_content_dialog_confirm_export), text(confirm, R.id.txt_message_delete_journey));
		confirm.findViewById(R.id.btn_oK_delete_journey).performClick();
		Intent[] chooser = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda stores it in the
		// array for use after the wait.
		waitFor("export mail", () -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
		Intent send = chooserTarget(chooser[0]);
		assertEquals("message/rfc822", send.getType());
		return send;
	}

	private Activity openBackup(MainActivity main) {
		extras(main).findViewById(R.id.btn_backup).performClick();
		// Peeking checks request code 19 without consuming the intent, leaving it for startNext to
		// launch BackupActivity.
		assertEquals(19, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		backupIntent = shadowOf(main).peekNextStartedActivity();
		return startNext(main, BackupActivity.class);
	}

	private File backupDir() {
		return new File(appDir, "Backup");
	}

	private static Intent chooserTarget(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/**
	 * Returns the first direct child of frameMain of the type; without one the test fails.
	 */
	private static <T extends View> T viewOf(MainActivity main, Class<T> type) {
		ViewGroup frame = main.findViewById(R.id.frameMain);
		for (int i = 0; i < frame.getChildCount(); i++)
			if (type.isInstance(frame.getChildAt(i)))
				return type.cast(frame.getChildAt(i));
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** A row of the list, after the list has laid out its rows. */
	private static View row(ListView list, int position) {
		idle();
		// Measuring and laying out make the ListView create its row views. The child index is
		// counted from the first visible position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void clickAlertOk() {
		// The idle lets the OK handler's posted work run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String text(Object root, int id) {
		// Accepts a Dialog or a View as the root of the lookup.
		View v = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static int car(String name) {
		// Returns the id from the insert, which journeys then use as their car.
		return new CarAdapter(RuntimeEnvironment.getApplication()).insertCarModel(new CarModel(0, name, name, "2"));
	}

	/** A journey of two hours from start. */
	private static void journey(String purpose, int type, int odoStart, int odoEnd, Calendar start, int carId) {
		// Cloned so that adding two hours does not move the caller's start.
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 2);
		new JourneyAdapter(RuntimeEnvironment.getApplication())
				.insertJourneyModel(new JourneyModel(purpose, type, odoStart, odoEnd, start, end, carId));
	}

	private static List<JourneyModel> journeys() {
		return new JourneyAdapter(RuntimeEnvironment.getApplication()).getAllJourney();
	}

	private static List<String> purposes(List<JourneyModel> list) {
		return list.stream().map(JourneyModel::getJourneyPurpose).collect(Collectors.toList());
	}

	/** That many days back, at 10:00. */
	private static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		// Only the hour is set; the minutes and seconds stay as now.
		c.set(Calendar.HOUR_OF_DAY, 10);
		return c;
	}

	private static String day(Calendar c) {
		return DateHelper.calenderToStringToShowView(c);
	}

	/** Runs the main looper until the condition holds (background work included); at most ~30 s. */
	private static void waitFor(String what, Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 1500; i++) {
				idle();
				if (condition.call())
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	private static File only(File dir, String suffix) {
		File[] found = dir.listFiles((d, name) -> name.endsWith(suffix));
		// A missing folder makes listFiles return null, which counts as zero and fails the
		// assertion instead of throwing a NullPointerException.
		assertEquals(1, found == null ? 0 : found.length);
		return found[0];
	}

	private static String read(File f) throws Exception {
		// ISO-8859-1 maps each byte to one char, so binary files survive and string offsets equal
		// byte offsets.
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	private static List<String> lines(File f) throws Exception {
		// split drops trailing empty strings, so a final newline adds no empty line.
		return Arrays.asList(read(f).split("\n"));
	}

	/** Opens the zip with the app's password, extracts it to the folder; returns its entry names, sorted. */
	private static List<String> unzip(File zip, File to) throws Exception {
		ZipFile zipFile = new ZipFile(zip);
		// Both the report and the backup zips must be encrypted.
		assertTrue(zipFile.isEncrypted());
		zipFile.setPassword(ZIP_PASSWORD);
		zipFile.extractAll(to.getPath());
		List<String> names = new ArrayList<String>();
		for (Object h : zipFile.getFileHeaders())
			names.add(((FileHeader) h).getFileName());
		return names.stream().sorted().collect(Collectors.toList());
	}

	/** The PDF's streams, inflated (the page contents are Flate-compressed text operators). */
	private static String pdfText(File pdf) throws Exception {
		byte[] bytes = Files.readAllBytes(pdf.toPath());
		// Each match ends at the first byte of a compressed stream, and group 1 holds its declared
		// length. Because of the ISO-8859-1 decoding, m.end() is also the byte offset.
		Matcher m = Pattern.compile("/FlateDecode /Length (\\d+) >>\nstream\n").matcher(new String(bytes, "ISO-8859-1"));
		StringBuilder text = new StringBuilder();
		while (m.find()) {
			Inflater inflater = new Inflater();
			// Inflates exactly the declared length from the start of the stream.
			inflater.setInput(bytes, m.end(), Integer.parseInt(m.group(1)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// inflate returns 0 once the stream ends or the input runs out, which ends the loop.
			while ((n = inflater.inflate(buf)) > 0)
				out.write(buf, 0, n);
			text.append(out.toString("ISO-8859-1"));
		}
		return text.toString();
	}
}
