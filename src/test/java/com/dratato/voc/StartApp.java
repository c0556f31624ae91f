/*
 * Resolves the launcher activity through the package manager and starts it under Robolectric. It
 * then polls until that activity starts another one, sleeping and idling the main looper between
 * checks. The next activity is built from the captured intent, and its decor view is drawn into a
 * bitmap and saved as a PNG. The qualifiers fix a 360 by 640 dp screen, so the image size is
 * stable from run to run.
 */
package com.dratato.voc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the app from its manifest's MAIN/LAUNCHER activity, lets
 * the splash run, and writes a PNG of the screen it lands on to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ActivityInfo launcher = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
		launch.setClassName(launcher.packageName, launcher.name);
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
				.setup().get();
		Intent next = null;
		// getNextStartedActivity removes the recorded start it returns. Each pass sleeps, then
		// runs whatever is due on the main looper, until a start has been recorded.
		while ((next = shadowOf(screen).getNextStartedActivity()) == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		View root = screen.getWindow().getDecorView();
		// Uses the size the decor view was given during setup, in pixels at the configured screen.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Quality is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Landed on " + screen.getClass().getName() + ", screen written to " + png.getPath());
	}
}
