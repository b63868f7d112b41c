package com.bririvo.zongshen.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.GerenzhongxinActivity;

/** Helpers of the personal centre's tests: screens are opened from the hub as a user does. */
public abstract class PersonTest extends AppTest {

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen that "from" started last, which must be of class "expected", set up. */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> expected) {
		return started(from, expected).get();
	}

	/** Logs user 1 in, opens the hub and taps the tile "tile", which opens "expected". */
	<T extends Activity> ActivityController<T> hubTile(int tile, Class<T> expected) {
		logIn();
		Activity hub = Robolectric.buildActivity(GerenzhongxinActivity.class).setup().get();
		hub.findViewById(tile).performClick();
		return started(hub, expected);
	}

	<T extends Activity> T fromHub(int tile, Class<T> expected) {
		return hubTile(tile, expected).get();
	}

	static void tapRight(Activity a) {
		a.findViewById(R.id.tv_right).performClick();
	}
}
