/*
 * Covers the splash screen handing over to the home screen, and what the home screen shows: the ad
 * pager, the login status and the unread-message badge. It also covers the menu logged out and
 * logged in, the login/exit dialog and what it clears from preferences, the lost-network broadcast
 * and pressing back twice. The last tests cover auto-login on a location fix, the ad detail screen
 * and the version check. home waits until the logo and the first ad picture have drawables, so
 * tests assert on a loaded screen. clickOpens clicks a view and returns the class of the screen
 * started, or null when none starts.
 */
package com.bririvo.zongshen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvo.server.Db;
import com.bririvo.zongshen.AdertismentDedailActivity;
import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ZongShenMainActivity;
import com.bririvo.zongshen.chanpingzhanshiactivity.ChanpinzhanshiActivity;
import com.bririvo.zongshen.consultation.InfomationActivity;
import com.bririvo.zongshen.friend.ChatList;
import com.bririvo.zongshen.friend.Forum;
import com.bririvo.zongshen.friend.FriendMainActivity;
import com.bririvo.zongshen.gerenzhongxinactivity.GerenzhongxinActivity;
import com.bririvo.zongshen.login.Denglu_Activity;
import com.bririvo.zongshen.login.First_Activity;

/** Splash, the home screen, the auto-login, the ad detail and the update check. */
public class HomeTest extends AppTest {

	/** The home screen, once its ads and logo are shown. */
	private ZongShenMainActivity home(Intent intent) throws Exception {
		ZongShenMainActivity home = Robolectric.buildActivity(ZongShenMainActivity.class, intent).setup().get();
		ViewPager pager = home.findViewById(R.id.adv_pager);
		ImageView logo = home.findViewById(R.id.main_img_title);
		// The pager's children are ImageViews, and the first one having a drawable means at least
		// one ad picture has loaded.
		waitFor(() -> logo.getDrawable() != null && pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		return home;
	}

	private ZongShenMainActivity home() throws Exception {
		return home(null);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Class<?> clickOpens(Activity a, int id) throws Exception {
		return clickOpens(a, a.findViewById(id));
	}

	/** Clicks the view and gives the screen it opens, or null. */
	private Class<?> clickOpens(Activity a, View v) throws Exception {
		v.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Class.forName turns the started component back into a Class so tests can compare classes
		// directly. null stands for a click that started nothing.
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	@Test
	public void splashOpensHomeWithAdsAndLogo() throws Exception {
		First_Activity first = Robolectric.buildActivity(First_Activity.class).setup().get();
		ImageView splash = first.findViewById(R.id.img_first_bg);
		waitFor(() -> splash.getDrawable() != null);
		// The splash picture appears before anything is started, and the hand-off to home comes
		// only later, after which the splash finishes.
		assertNull(shadowOf(first).peekNextStartedActivity());
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		assertTrue(first.isFinishing());

		ZongShenMainActivity home = home(shadowOf(first).getNextStartedActivity());
		ViewGroup dots = home.findViewById(R.id.main_lly_adv_selected);
		// One dot per ad. The title follows the pager's current item, changing when item 1 is
		// selected.
		assertEquals(2, dots.getChildCount());
		assertEquals("新款街车上市 试驾有礼", text(home, R.id.main_txt_adv_title));
		((ViewPager) home.findViewById(R.id.adv_pager)).setCurrentItem(1);
		assertEquals("车友会夏季骑行活动报名", text(home, R.id.main_txt_adv_title));
		assertEquals("请登录", text(home, R.id.main_txt_login_status));
		assertEquals(View.GONE, home.findViewById(R.id.main_txt_msg_count).getVisibility());
	}

	@Test
	public void menuWhenLoggedOut() throws Exception {
		ZongShenMainActivity home = home();
		assertEquals(InfomationActivity.class, clickOpens(home, R.id.zxzx));
		assertEquals(FriendMainActivity.class, clickOpens(home, R.id.main_menu_img_friend));
		assertEquals(Forum.class, clickOpens(home, R.id.mmlt));
		assertEquals(ChanpinzhanshiActivity.class, clickOpens(home, R.id.main_menu_img_show));
		// The personal centre tile starts nothing when logged out and shows a toast instead. The
		// message area also starts nothing, while the head and the status text both open login.
		assertNull(clickOpens(home, R.id.grzx));
		assertEquals("你还没有登录，不能访问该功能", ShadowToast.getTextOfLatestToast());
		assertNull(clickOpens(home, R.id.main_rly_message));
		assertEquals(Denglu_Activity.class, clickOpens(home, R.id.img_head));
		assertEquals(Denglu_Activity.class, clickOpens(home, R.id.main_txt_login_status));
	}

	@Test
	public void loggedInShowsUserAndMessageBadge() throws Exception {
		logIn();
		server.db.insert("messages", Db.row("sent_identity", 2, "suber_identity", 1, "text", "在吗", "setup_date",
				Db.now(), "fullname", "李车友", "head_portrait", "Uploads/head1.png", "showid", 0));
		int unread = 0;
		// The unread count is then worked out the same way the badge should. String.valueOf makes
		// a stored 0 and "0" count alike.
		for (Map<String, Object> m : server.db.where("messages", "suber_identity", 1)) {
			unread += "0".equals(String.valueOf(m.get("showid"))) ? 1 : 0;
		}
		ZongShenMainActivity home = home();
		assertEquals("张骑士", text(home, R.id.main_txt_login_status));
		TextView badge = home.findViewById(R.id.main_txt_msg_count);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(unread), badge.getText().toString());
		ImageView head = home.findViewById(R.id.img_head);
		// The head no longer shows the default R.drawable.head resource once the user's avatar has
		// loaded.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head);
		assertEquals(ChatList.class, clickOpens(home, R.id.main_rly_message));
		assertEquals(GerenzhongxinActivity.class, clickOpens(home, R.id.main_menu_img_person));
		// Logged in, the head starts nothing.
		assertNull(clickOpens(home, R.id.img_head));

		// all read: no badge, and the message entry says so
		for (Map<String, Object> m : server.db.where("messages", "suber_identity", 1)) {
			m.put("showid", 1);
		}
		// Recording the answer count first lets waitForAnswer wait for the new screen's own
		// request, not an earlier one, before the badge is checked.
		int asked = server.answered("Authentication/ShowPeople/showindex");
		ZongShenMainActivity again = home();
		waitForAnswer("Authentication/ShowPeople/showindex", asked);
		assertEquals(View.GONE, again.findViewById(R.id.main_txt_msg_count).getVisibility());
		// With nothing unread, the message entry opens nothing and shows "您暂无新消息".
		assertNull(clickOpens(again, R.id.main_rly_message));
		assertEquals("您暂无新消息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginOrExitDialog() throws Exception {
		SharedPreferences prefs = Common.getSharedPreferences(context);
		ZongShenMainActivity home = home();
		assertEquals(Denglu_Activity.class, clickOpens(home, R.id.main_img_login_or_exit));
		// Logged out, the button goes straight to login and shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		logIn();
		home = home();
		assertNull(clickOpens(home, R.id.main_img_login_or_exit));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// btn_zhuxiao opens login, closes the dialog, sets _user_id to "" and sets _LOGON_STATUS
		// to false.
		assertEquals(Denglu_Activity.class, clickOpens(home, dialog.findViewById(R.id.btn_zhuxiao)));
		assertFalse(dialog.isShowing());
		assertEquals("", prefs.getString("_user_id", null));
		assertFalse(prefs.getBoolean("_LOGON_STATUS", true));

		logIn();
		home = home();
		home.findViewById(R.id.main_img_login_or_exit).performClick();
		// btn_tuichu starts nothing, finishes the home screen and clears the stored password to
		// "".
		assertNull(clickOpens(home, ShadowDialog.getLatestDialog().findViewById(R.id.btn_tuichu)));
		assertTrue(home.isFinishing());
		assertEquals("", prefs.getString("_user_pwd", null));
	}

	@Test
	public void lostConnectionIsTold() throws Exception {
		Robolectric.buildActivity(ZongShenMainActivity.class).setup();
		// With no active network, the CONNECTIVITY_ACTION broadcast is answered by the home screen
		// set up just before with "网络不可用".
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForToast("网络不可用");
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		ZongShenMainActivity home = home();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only shows the toast; the second one finishes the screen.
		assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void autoLoginOnLocationFix() throws Exception {
		Application app = (Application) context;
		// Location permissions are granted and a phone number and password are stored without a
		// _user_id, so only the location fix can trigger the login.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		SharedPreferences prefs = Common.getSharedPreferences(context);
		prefs.edit().putString("_user_uid", "13800000001").putString("_user_pwd", "123456").commit();
		ZongShenMainActivity home = home();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(29.61);
		fix.setLongitude(106.62);
		shadowOf((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		// After the fix, the status shows the user's name, _user_id becomes "1", the logon flag is
		// set, and the user row holds the fix's coordinates within 1e-9.
		waitFor(() -> "张骑士".equals(text(home, R.id.main_txt_login_status)));
		assertEquals("1", prefs.getString("_user_id", ""));
		assertTrue(prefs.getBoolean("_LOGON_STATUS", false));
		Map<String, Object> user = server.db.find("users", "identity", 1);
		assertEquals(29.61, (Double) user.get("lat"), 1e-9);
		assertEquals(106.62, (Double) user.get("lng"), 1e-9);

		// a wrong stored password: the stand-in's reason, and still logged out
		prefs.edit().putString("_user_id", "").putString("_user_name", "").putString("_user_pwd", "000000").commit();
		ZongShenMainActivity again = home();
		shadowOf((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitForToast("用户名或密码错误");
		assertEquals("请登录", text(again, R.id.main_txt_login_status));
	}

	@Test
	public void adOpensItsDetail() throws Exception {
		ZongShenMainActivity home = home();
		ViewGroup pager = home.findViewById(R.id.adv_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only pager children tagged Integer 0 are clicked. equals on the Integer also handles
			// views with a null tag.
			if (Integer.valueOf(0).equals(pager.getChildAt(i).getTag())) {
				assertEquals(AdertismentDedailActivity.class, clickOpens(home, pager.getChildAt(i)));
			}
		}
		// The ad id goes in as the String "1", not an int.
		Intent intent = new Intent(context, AdertismentDedailActivity.class).putExtra("id", "1");
		AdertismentDedailActivity detail = Robolectric.buildActivity(AdertismentDedailActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.txt_title_zxhd).length() > 0);
		assertEquals("详情页", text(detail, R.id.tv_title));
		assertEquals("新款街车上市 试驾有礼", text(detail, R.id.txt_title_zxhd));
		assertEquals("2024-05-20", text(detail, R.id.txt_time_zxhd));
		String html = shadowOf((WebView) detail.findViewById(R.id.txt_description_zxhd)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("新款街车本周到店"));
		// Relative image paths in the HTML are prefixed with the http_img_url string resource
		// before loading into the WebView.
		assertTrue(html.contains("src=\"" + context.getString(R.string.http_img_url) + "Uploads/pic1.png\""));
		ImageView picture = detail.findViewById(R.id.img_ader_zxhd);
		waitFor(() -> picture.getDrawable() != null);
		detail.findViewById(R.id.btn_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void updateOfferedOnlyWhenNewer() throws Exception {
		home();
		// The seeded version is not newer, so after the check is answered no alert dialog exists.
		waitForAnswer("System/Version/check", 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Map<String, Object> version = server.db.table("versions").get(0);
		// Raising the stored version_code makes the next check offer version "1.1".
		version.put("version_code", 2);
		version.put("version_name", "1.1");
		ZongShenMainActivity home = home();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent download = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The positive button starts an ACTION_VIEW intent whose data is the stored download url.
		assertEquals(version.get("url"), download.getDataString());
	}
}
