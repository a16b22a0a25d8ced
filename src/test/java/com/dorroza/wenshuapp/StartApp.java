/*
 * Starts the app through its launch path on a fixed 360×640dp xhdpi screen with native graphics,
 * so drawing the decor view produces real pixels. It is a run with printed output rather than a
 * check: it asserts nothing. It fails only if a view lookup, the wait for the statistics, or a
 * file write fails.
 */
package com.dorroza.wenshuapp;

import static com.dorroza.wenshuapp.StubServerSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorroza.wenshuapp.ui.MainActivity;
import com.dorroza.wenshuapp.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: the host's part. Starts the stub server, launches SplashActivity as
 * the manifest declares it, runs the clock past the splash into MainActivity, prints what the main
 * screen shows and writes target/screenshots/splash.png and main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Also points the shared server back at the shipped data file, undoing any serve() from an
		// earlier test in the same JVM.
		StubServerSupport.server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("== SplashActivity: version " + text(splash.findViewById(R.id.versioninfo)));
		screenshot(splash.getWindow().getDecorView(), "splash");

		// StartTest shows the splash hands over between 2100 and 2300 ms, so 2200 ms is enough.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Robolectric records the started intent but does not launch it, so MainActivity is built
		// here from that intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The third total reading anything other than 加载中 is taken as the sign that the statistics
		// request has come back.
		waitFor(() -> !text(main.findViewById(R.id.am_data_3_sum)).startsWith("加载中"));
		System.out.println("== MainActivity");
		System.out.println("今日新增 " + text(main.findViewById(R.id.am_data_1_sum)));
		printRow(main, R.id.am_data_1_1, R.id.am_data_1_2, R.id.am_data_1_3, R.id.am_data_1_4, R.id.am_data_1_5);
		System.out.println("累计文书 " + text(main.findViewById(R.id.am_data_2_sum)));
		printRow(main, R.id.am_data_2_1, R.id.am_data_2_2, R.id.am_data_2_3, R.id.am_data_2_4, R.id.am_data_2_5);
		System.out.println("访问量 " + text(main.findViewById(R.id.am_data_3_sum)));
		printRow(main, R.id.am_module_1, R.id.am_module_2, R.id.am_module_3, R.id.am_module_4, R.id.am_module_5,
				R.id.am_module_6);
		screenshot(main.getWindow().getDecorView(), "main");
	}

	private static void printRow(MainActivity main, int... ids) {
		StringBuilder row = new StringBuilder("   ");
		for (int id : ids) {
			row.append(' ').append(text(main.findViewById(id)));
		}
		System.out.println(row);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void screenshot(View root, String name) throws Exception {
		// The qualifiers give 2 px per dp, so a full-screen root is 720×1280 px.
		// Bitmap.createBitmap throws if the view measures 0 because it was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative, resolved against the working directory of the test JVM.
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot " + file.getAbsolutePath());
	}
}
