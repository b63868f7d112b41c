/*
 * Checks the shared library code on the app's test setup: PathMap's reading of JSON, HttpKit's
 * GET, POST and multipart requests with both callback outcomes, and the refresh list's header row
 * and pull gesture. Every request goes through send, which attaches a Reply collector and runs the
 * main looper until one of its callbacks has fired.
 */
package com.bririvo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.bririvo.kits.Apps;
import com.bririvo.kits.http.HttpError;
import com.bririvo.kits.http.HttpFile;
import com.bririvo.kits.http.HttpKit;
import com.bririvo.kits.http.HttpPathMapResp;
import com.bririvo.util.PathMap;
import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.AppTest;

/** The rules that every job rests on: PathMap, HttpKit against the stand-in, the list's header row. */
public class LibraryTest extends AppTest {

	/** Collects one reply of HttpKit. */
	private static class Reply extends HttpPathMapResp {
		/**
		 * success stores the parsed reply here and fail stores the error text in error; send waits
		 * for either one.
		 */
		PathMap result;
		String error;

		@Override
		public void success(PathMap result) {
			this.result = result;
		}

		@Override
		public void fail(HttpError err) {
			error = err.getMessage();
		}
	}

	private Reply send(boolean post, String url, PathMap params) throws Exception {
		final Reply reply = new Reply();
		if (post) {
			HttpKit.create().post(context, url, params, reply);
		} else {
			HttpKit.create().get(context, url, params, reply);
		}
		// HttpKit replies asynchronously, so the main looper is run until a callback fires;
		// waitFor gives up after 10 s with an AssertionError.
		waitFor(() -> reply.result != null || reply.error != null);
		return reply;
	}

	@Test
	public void pathMapReadsNestedObjectsListsAndMissingKeys() {
		PathMap map = new PathMap("{\"status\":200,\"show_data\":{\"title\":\"标题\",\"n\":null,"
				+ "\"imgss\":[{\"imgss\":\"a.png\"},{\"imgss\":\"b.png\"}]}}");
		PathMap data = map.getPathMap("show_data");
		assertEquals("200", map.getString("status"));
		assertEquals("标题", data.getString("title"));
		// A JSON null and an absent key both read as empty strings, not null.
		assertEquals("", data.getString("n"));
		assertEquals("", data.getString("missing"));
		assertEquals("b.png", data.getList("imgss", PathMap.class).get(1).getString("imgss"));
		// A missing list comes back as null, while a missing object comes back as an empty map.
		assertNull(data.getList("result", PathMap.class));
		assertEquals(0, map.getPathMap("missing").size());
	}

	@Test
	public void httpKitGetPostAndMultipartRoundTrips() throws Exception {
		Robolectric.buildActivity(Activity.class).setup();
		Apps.load(context);
		PathMap login = new PathMap();
		login.put("mobile", "13800000001");
		login.put("password", "123456");
		// Logging in with the seed account returns that user's identity 1 in show_data.
		assertEquals("1", send(true, "Authentication/Login/login/alt/json", login).result.getPathMap("show_data").getString("identity"));

		PathMap upload = new PathMap();
		// An 8×8 bitmap wrapped as HttpFile makes the POST multipart; the reply url must be a
		// relative Uploads path whose bytes the server stored.
		upload.put("img", HttpFile.getInstance(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), context));
		String url = send(true, "Forum/Upload/image/alt/json", upload).result.getString("url");
		assertTrue(url.startsWith("Uploads/"));
		assertTrue(server.db.image(url).length > 0);

		PathMap get = new PathMap();
		get.put("identity", 1);
		// The GET carries identity 1, and the detail returned must have the same identity.
		PathMap detail = send(false, "Qhsg/Information/show/alt/json", get).result.getPathMap("show_data");
		assertEquals("1", detail.getString("identity"));

		// A status other than 200 and a network error both end in fail with their message.
		PathMap wrong = new PathMap();
		wrong.put("mobile", "13800000001");
		wrong.put("password", "bad");
		assertEquals("用户名或密码错误", send(true, "Authentication/Login/login/alt/json", wrong).error);
		// Nothing listens on port 1 of localhost, so the connection fails and fail fires with a
		// message.
		assertTrue(send(false, "http://127.0.0.1:1/none", null).error != null);
	}

	@Test
	public void listHasOneHeaderRowAndPullRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshAndReadMoreListView list = new RefreshAndReadMoreListView(activity, null);
		List<String> rows = Arrays.asList("a", "b");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		// The list adds one header row of its own, so adapter row 0 sits at list position 1.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("a", list.getItemAtPosition(1));
		final int[] refreshed = new int[1];
		list.setOnRefreshListener(() -> refreshed[0]++);
		long t = SystemClock.uptimeMillis();
		// Down, move and up at x=10 drag 300px down from y=0; this single gesture must call the
		// refresh listener exactly once.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 150, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
		assertEquals(1, refreshed[0]);
	}
}
