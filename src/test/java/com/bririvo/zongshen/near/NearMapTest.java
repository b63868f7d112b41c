/*
 * Tests the nearby riders map, the say-hi screen and the list of messages from people who said hi.
 * After login and a simulated fix, the map uploads the user's position and places a marker for
 * another rider; tapping it starts the say-hi screen for that rider. Sending stores an unread
 * message from user 1 to user 2, and the map's messages button hides the dot and opens the list.
 * Logged-out and empty-input cases show toasts and store nothing, and one test checks that markers
 * wait for every avatar.
 */
package com.bririvo.zongshen.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.bririvo.kits.Apps;
import com.bririvo.server.Db;
import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.FriendNearSayHiActivity;
import com.bririvo.zongshen.friend.XiaoXiActivity;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.util.MarkerActivity;

/** Nearby riders map, saying hi, and the messages of who said hi. */
public class NearMapTest extends AppTest {

	/** The messages from one user to another. */
	private List<Map<String, Object>> messages(int from, int to) {
		List<Map<String, Object>> out = server.db.where("messages", "sent_identity", from);
		// Ids are compared as strings, so rows storing the recipient as a number or as text both
		// match.
		out.removeIf(m -> !String.valueOf(m.get("suber_identity")).equals(String.valueOf(to)));
		return out;
	}

	private Intent sayHi(String id, String name) {
		// Builds the intent the say-hi screen reads: the recipient's id, the recipient's name and
		// an avatar address.
		return new Intent(context, FriendNearSayHiActivity.class).putExtra("suber_identity", id)
				.putExtra("suber_identity1", name).putExtra("img", "http://127.0.0.1:18888/Uploads/head1.png");
	}

	@Test
	public void mapShowsRidersOnFixAndTappingOneSaysHi() throws Exception {
		logIn();
		Application app = (Application) context;
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MarkerActivity map = Robolectric.buildActivity(MarkerActivity.class).setup().get();
		View dot = map.findViewById(R.id.diandian);
		// The map shows the dot for the logged-in user; wait for it before sending a fix.
		waitFor(() -> dot.getVisibility() == View.VISIBLE);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(29.561);
		fix.setLongitude(106.551);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.map_tcqz)).getMap();
		waitFor(() -> rider(baiduMap) != null);
		// There is only one overlay: the other rider, 李车友, with no mark for the user's own fix.
		assertEquals(1, baiduMap.getOverlays().size());
		assertEquals(29.57, rider(baiduMap).getPosition().latitude, 1e-6);
		// The fix is stored on the server as user 1's latitude.
		assertEquals(29.561, ((Number) server.db.find("users", "identity", 1).get("lat")).doubleValue(), 1e-9);

		assertTrue(baiduMap.clickMarker(rider(baiduMap)));
		Intent hi = shadowOf(map).getNextStartedActivity();
		// Tapping the marker starts the say-hi screen for user 2.
		assertEquals("2", hi.getStringExtra("suber_identity"));
		Activity say = Robolectric.buildActivity(FriendNearSayHiActivity.class, hi).setup().get();
		assertEquals("李车友", ((TextView) say.findViewById(R.id.text_near_head)).getText().toString());
		((EditText) say.findViewById(R.id.edit_sayhi)).setText("你好，一起骑车吧");
		say.findViewById(R.id.btn_sayhi).performClick();
		waitForToast("发送成功");
		assertTrue(say.isFinishing());
		// Index 1 skips the message from user 1 to user 2 that exists before the test.
		Map<String, Object> stored = messages(1, 2).get(1);
		assertEquals("你好，一起骑车吧", stored.get("text"));
		assertEquals("张骑士", stored.get("fullname"));
		// A new hello is stored unread, with showid 0, under the sender's name.
		assertEquals(0, ((Number) stored.get("showid")).intValue());

		map.findViewById(R.id.wodixiaoxi).performClick();
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals(XiaoXiActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void markersWaitForEveryAvatar() throws Exception {
		logIn();
		// Adds a second rider, user 3, with no avatar, so two markers are expected.
		server.db.insert("users", Db.row("identity", 3, "fullname", "王车友", "head_portrait", "", "lat", 29.58, "lng", 106.57));
		shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MarkerActivity map = Robolectric.buildActivity(MarkerActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(29.561);
		fix.setLongitude(106.551);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) context.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// Poll the server's answer count every 20 ms until the near request has been answered.
		while (server.answered("Authentication/ShowPeople/near") == 0) {
			Thread.sleep(20);
		}
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.map_tcqz)).getMap();
		// 李车友's avatar (the first) is served only after 王车友's, who has none, is done
		synchronized (server.db) {
			// While the enclosing block holds server.db's monitor, both people get listed and the
			// loader threads are joined. The main looper is then drained, yet no marker may be
			// placed; once the block ends, both markers appear.
			waitFor(() -> map.mListNearPeople.size() == 2);
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Joining waits for each thread named for the image loader and image address to
				// end, so the empty-map check runs after they have finished.
				if (t.getName().equals("BitmapUtils " + Apps.imageUrl())) {
					t.join();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(baiduMap.getOverlays().isEmpty());
		}
		waitFor(() -> baiduMap.getOverlays().size() == 2);
	}

	private static Marker rider(BaiduMap map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getExtraInfo() != null
					&& "李车友".equals(((Marker) o).getExtraInfo().getString("name"))) {
				return (Marker) o;
			}
		}
		// Returns null until the marker exists, so waitFor can poll for it.
		return null;
	}

	@Test
	public void mapLoggedOutAsksToLogIn() throws Exception {
		MarkerActivity map = Robolectric.buildActivity(MarkerActivity.class).setup().get();
		// When logged out, the map asks the user to log in at setup and keeps the dot hidden.
		assertEquals("你还没有登录，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.findViewById(R.id.diandian).getVisibility());
	}

	@Test
	public void sayHiRefusedWhenLoggedOutOrEmpty() throws Exception {
		Activity say = Robolectric.buildActivity(FriendNearSayHiActivity.class, sayHi("2", "李车友")).setup().get();
		((EditText) say.findViewById(R.id.edit_sayhi)).setText("你好");
		say.findViewById(R.id.btn_sayhi).performClick();
		// When logged out, the send is refused even though text was typed.
		waitForToast("请先登录");

		logIn();
		say = Robolectric.buildActivity(FriendNearSayHiActivity.class, sayHi("2", "李车友")).setup().get();
		say.findViewById(R.id.btn_sayhi).performClick();
		// When logged in, empty text is refused before anything is sent.
		waitForToast("内容不能为空");
		// Only the message present before the test exists, so neither attempt stored one.
		assertEquals(1, messages(1, 2).size());
	}

	@Test
	public void messagesListAndAnswerGoesToWhoSaidHi() throws Exception {
		logIn();
		XiaoXiActivity xiaoxi = Robolectric.buildActivity(XiaoXiActivity.class).setup().get();
		ListView list = xiaoxi.findViewById(R.id.xiaoxileibiao);
		waitFor(() -> list.getChildCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("李车友", ((TextView) row.findViewById(R.id.xiaoxiitem_name)).getText().toString());
		assertEquals("周末一起去南山骑车吗？", ((TextView) row.findViewById(R.id.xiaoxiitem_conten)).getText().toString());

		// Each row's reply button opens a popup holding the answer box and its confirm button.
		row.findViewById(R.id.xiaoxiitem_huifu).performClick();
		PopupWindow pop = shadowOf((Application) context).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.xiaoxihuifu_ed)).setText("好的，周六见");
		pop.getContentView().findViewById(R.id.xiaoxihuifu_qeiding).performClick();
		waitForToast("回复成功");
		// The answer is stored from user 1 to user 2, after the message present before the test.
		assertEquals("好的，周六见", messages(1, 2).get(1).get("text"));
	}

	@Test
	public void messagesNoDataAndAnswerLoggedOut() throws Exception {
		// Drops every message addressed to user 1, so the logged-in list comes back empty.
		server.db.table("messages").removeIf(m -> String.valueOf(m.get("suber_identity")).equals("1"));
		logIn();
		Robolectric.buildActivity(XiaoXiActivity.class).setup();
		waitForToast("没有数据");

		// Clearing the app's preferences leaves no logged-in user, which the later 请登录 toast
		// depends on.
		Common.getSharedPreferences(context).edit().clear().commit();
		// With u_id "2" passed in, the list loads one row even though no one is logged in.
		XiaoXiActivity xiaoxi = Robolectric
				.buildActivity(XiaoXiActivity.class, new Intent(context, XiaoXiActivity.class).putExtra("u_id", "2"))
				.setup().get();
		ListView list = xiaoxi.findViewById(R.id.xiaoxileibiao);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.xiaoxiitem_huifu).performClick();
		shadowOf((Application) context).getLatestPopupWindow().getContentView().findViewById(R.id.xiaoxihuifu_qeiding)
				.performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(xiaoxi).getNextStartedActivity();
		assertEquals(Denglu_Activity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("loginReq"));
		// The one remaining message is all the table holds, so the refused answer stored nothing.
		assertEquals(1, server.db.table("messages").size());
	}
}
