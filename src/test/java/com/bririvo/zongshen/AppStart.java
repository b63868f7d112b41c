/*
 * Runs the app from its launcher activity to the home screen against the test server. It waits for
 * the splash image, takes the activity the splash starts, builds the home screen from that intent
 * and waits for its logo and first pager image. It then lays out and draws the whole window by
 * hand, prints the text of every shown TextView and saves the drawing as a PNG next to the build's
 * resource file.
 */
package com.bririvo.zongshen;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.zongshen.login.First_Activity;

/**
 * The start (README, "mvn -Pstart test"): the launcher with the backend stand-in up, through the
 * splash to the home screen; prints the home screen's visible text and writes its screenshot
 * as home.png in the build directory.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		First_Activity first = Robolectric.buildActivity(First_Activity.class).setup().get();
		ImageView splash = first.findViewById(R.id.img_first_bg);
		// The splash image loads asynchronously, so the looper runs until the ImageView has a
		// drawable.
		waitFor(() -> splash.getDrawable() != null);
		System.out.println("splash: image from the stand-in shown, waiting 3 s");
		// peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		Intent next = shadowOf(first).getNextStartedActivity();
		ZongShenMainActivity home = Robolectric.buildActivity(ZongShenMainActivity.class, next).setup().get();
		ViewPager pager = home.findViewById(R.id.adv_pager);
		ImageView logo = home.findViewById(R.id.main_img_title);
		// Home counts as ready when the title logo and the first pager page both have drawables;
		// the pager's children are cast to ImageView.
		waitFor(() -> logo.getDrawable() != null && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);

		View decor = home.getWindow().getDecorView();
		// With w360dp-h640dp at xhdpi (density 2) the window is 720×1280 pixels.
		int width = home.getResources().getDisplayMetrics().widthPixels;
		int height = home.getResources().getDisplayMetrics().heightPixels;
		// Measure and layout are done at the full screen size so that draw has real bounds to
		// paint.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		System.out.println("home screen (" + home.getClass().getSimpleName() + "), visible text:");
		printText(decor);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(buildDir(), "home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void printText(View view) {
		// A hidden view and everything under it are skipped.
		if (!view.isShown()) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their text is printed as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The build directory: where the resource table of the test configuration lies. */
	private static File buildDir() throws Exception {
		Properties config = new Properties();
		InputStream in = AppStart.class.getResourceAsStream("/com/android/tools/test_config.properties");
		config.load(in);
		in.close();
		// The build directory is the parent of the resource apk path named in Robolectric's test
		// config.
		return new File(config.getProperty("android_resource_apk")).getAbsoluteFile().getParentFile();
	}
}
