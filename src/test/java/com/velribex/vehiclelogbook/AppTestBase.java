package com.velribex.vehiclelogbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velribex.vehiclelogbook.activity.MainActivity;
import com.velribex.vehiclelogbook.activity.SplashScreenActivity;
import com.velribex.vehiclelogbook.database.CarAdapter;
import com.velribex.vehiclelogbook.database.JourneyAdapter;
import com.velribex.vehiclelogbook.vending.utility.TestStore;
import com.velribex.vehiclelogbook.view.ViewExportJourney;
import com.velribex.vehiclelogbook.view.ViewLogbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Starts the app as a person does: the launcher's splash screen, then the activity it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The export folder, which the code names as a device path. */
	protected File exportDir;

	@Before
	public void freshState() throws Exception {
		// The shared adapters keep the first context they got, which may be an earlier test's.
		CarAdapter.instance = null;
		JourneyAdapter.instance = null;
		// The logbook's load task runs its background part at once; its result still goes through the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		exportDir = new File(tmp.getRoot(), "Vehicle");
		ViewLogbook.filedir = exportDir.getPath() + "/";
		ViewLogbook.FILE_PATH = exportDir;
		ViewExportJourney.filedir = ViewLogbook.filedir;
		ViewExportJourney.FILE_PATH = exportDir;
	}

	@After
	public void unpaid() {
		TestStore.setPaid(false);
	}

	protected MainActivity startApp() {
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		idle();
		return main;
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Starts the activity that the given one asked for last. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		T started = Robolectric.buildActivity(type, next).setup().visible().get();
		idle();
		return started;
	}
}
