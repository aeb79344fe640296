package com.rallavan.emexcel;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the app in its host: the launcher activity that the manifest names, against the server stand-in
 * at the setting carshop.url, and saves a picture of the first screen (README; not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		assertNotNull("set -Dcarshop.url to the running server stand-in", System.getProperty("carshop.url"));
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		final long end = System.currentTimeMillis() + 3000;
		TestNet.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Picasso's dispatcher batches its answers with a delay on the clock that Robolectric keeps.
				ShadowSystemClock.advanceBy(Duration.ofMillis(20));
				return System.currentTimeMillis() > end;
			}
		});
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String out = System.getProperty("screen", "target/screen.png");
		FileOutputStream stream = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("picture of the first screen: " + out);
	}
}
