/*
 * Starts the app as a launcher would, under Robolectric with native graphics. It resolves the
 * activity the manifest marks as launcher and sets it up, advances the main looper by 2 s so the
 * splash screen's handover runs, then builds the activity that was started. It draws that
 * activity's window into a PNG under target. It fails if the splash screen started nothing in that
 * time.
 */
package com.velribex.vehiclelogbook;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): starts the manifest's launcher activity, lets the splash
 * screen's 2 s pass, starts the activity it hands over to and saves a PNG of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match; if no activity is marked as launcher, the list is empty
		// and get(0) throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> splashClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
		// Advances the main looper's clock by 2 s, running every delayed task that falls due by
		// then.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash screen handed over to no activity", next);
		Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// visible() attaches the window so the decor view gets laid out; the extra second lets
		// posted layout work finish.
		Activity main = Robolectric.buildActivity(nextClass, next).setup().visible().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		View root = main.getWindow().getDecorView();
		// Width and height come from that layout; a zero size would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Started " + splashClass.getName() + " -> " + nextClass.getName() + "; screen saved to " + png);
	}
}
