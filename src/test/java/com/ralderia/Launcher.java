/*
 * Runs one Robolectric test that starts a real activity under a fixed 360 by 640 dp xhdpi screen,
 * lets the main looper settle, then draws the whole window into a bitmap and saves it as a PNG.
 * System properties choose the activity and the stored first-launch flag before anything starts.
 */
package com.ralderia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.ralderia.app.AppContext;
import com.ralderia.app.common.PrefKeys;
import com.ralderia.home.imp.MainActivity;
import com.ralderia.read.imp.RD_ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host does: MainActivity, or the reader on the PDF named by -Dpdf=FILE.
 * -DguideDone=true starts as a user who finished the first-launch guide. Writes what the screen
 * shows to target/screen.png.
 * Run: mvn -q test -Dtest=Launcher [-Dpdf=FILE] [-DguideDone=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
	@Test
	public void launch() throws Exception {
		String pdf = System.getProperty("pdf");
		// Boolean.getBoolean is true only when the property is set to "true", ignoring case; any
		// other value or no property leaves the guide flag alone.
		if (Boolean.getBoolean("guideDone")) {
			AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
		}
		Activity activity;
		// An empty -Dpdf= counts as no file, so MainActivity starts.
		if (pdf == null || pdf.isEmpty()) {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		} else {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), RD_ReadActivity.class);
			// The absolute path makes a relative -Dpdf resolve against the working directory.
			intent.setData(Uri.fromFile(new File(pdf).getAbsoluteFile()));
			activity = Robolectric.buildActivity(RD_ReadActivity.class, intent).setup().get();
		}
		// Runs the work the activity posted during startup, so the drawing shows the settled
		// screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Relative to the working directory; FileOutputStream fails if the target folder does not
		// exist.
		File out = new File("target/screen.png");
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screen written to " + out.getAbsolutePath());
	}
}
