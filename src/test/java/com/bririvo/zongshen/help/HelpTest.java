package com.bririvo.zongshen.help;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvo.zongshen.AppTest;

/** Helpers of the help area's tests. */
public abstract class HelpTest extends AppTest {

	/** A GPS fix at this point, as the device reports it once a scan span has passed. */
	void fix(double lat, double lng) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Waits for a reply that shows nothing on arrival: until the screen's field has left its first value. */
	void settle(final Object screen, String field, final Object first) throws Exception {
		final java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
		f.setAccessible(true);
		waitFor(() -> !first.equals(f.get(screen)));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Data row i of a list whose row 0 is its header. */
	static View row(ListView list, int i) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** Taps "v" until the popup it opens (once its data has come) shows, and picks row "position". */
	void pick(View v, int position) throws Exception {
		waitFor(() -> {
			v.performClick();
			return shadowOf((Application) context).getLatestPopupWindow() != null;
		});
		PopupWindow pop = shadowOf((Application) context).getLatestPopupWindow();
		ListView list = pop.getContentView().findViewById(com.bririvo.zongshen.R.id.data_list);
		list.performItemClick(null, position, position);
	}
}
