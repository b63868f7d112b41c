/*
 * Tests the bar activity screen against the test server. open starts the screen for an activity id
 * and waits until the detail has loaded; join fills in and confirms the sign-up dialog. The tests
 * cover the detail and the list of people who joined, the sign-up checks when logged out and
 * logged in, a detail that fails to load, and an activity that has ended.
 */
package com.bririvo.zongshen.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.FriendBarActivitiesActivity;
import com.bririvo.zongshen.login.Denglu_Activity;

/** A bar activity: details, who joined, signing up. */
public class BarActivitiesTest extends BarTestBase {

	private FriendBarActivitiesActivity open(int mid) throws Exception {
		Intent intent = new Intent(context, FriendBarActivitiesActivity.class).putExtra("id", mid).putExtra("headPath", "Uploads/head1.png");
		final FriendBarActivitiesActivity a = Robolectric.buildActivity(FriendBarActivitiesActivity.class, intent).setup().get();
		// The title is filled only when the detail reply arrives, so a non-empty title signals
		// that loading is done.
		waitFor(() -> !text(a, R.id.tv_activities_title).isEmpty());
		return a;
	}

	private AlertDialog join(FriendBarActivitiesActivity a, String name, String phone, String remark) {
		a.findViewById(R.id.img_vote_join).performClick();
		// The dialog opened by the click is read back through ShadowAlertDialog; its three fields
		// are name, phone and remark.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt_name_canyu)).setText(name);
		((EditText) dialog.findViewById(R.id.edt_tell_canyu)).setText(phone);
		((EditText) dialog.findViewById(R.id.edt_beizhu_canyu)).setText(remark);
		dialog.findViewById(R.id.btn_queren_canyu).performClick();
		return dialog;
	}

	@Test
	public void detailWhoJoinedAndSignUp() throws Exception {
		final FriendBarActivitiesActivity a = open(101);
		assertEquals("南山夜骑聚会", text(a, R.id.tv_activities_title));
		assertEquals("2030-6-1", text(a, R.id.tv_activities_time));
		// The seeded detail for id 101 yields two child views in the detail layout.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.bar_detail_lly)).getChildCount());
		// The joined count is waited for because it can arrive after the title.
		waitFor(() -> text(a, R.id.tv_activities_num).equals("已参加1人，点击立刻参加"));
		final ListView joined = (ListView) a.findViewById(R.id.lv_huodong_canyu_detail);
		assertEquals(View.VISIBLE, joined.getVisibility());
		assertEquals("李车友", rowText(joined, 0, R.id.canyu_huodong_detail_name));

		// logged out, the dialog sends to the login screen
		join(a, "张骑士", "13800000001", "一人");
		waitForToast("请登录");
		// The login screen is started through the application, so its intent is read from the
		// application's shadow.
		Intent login = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(Denglu_Activity.class.getName(), login.getComponent().getClassName());

		logIn();
		// A name of only a space counts as empty. After this failure the dialog is no longer
		// showing, and each later join opens a fresh one.
		AlertDialog dialog = join(a, " ", "13800000001", "一人");
		waitForToast("姓名不能为空！");
		assertFalse(dialog.isShowing());
		join(a, "张骑士", "", "一人");
		waitForToast("电话不能为空！");
		join(a, "张骑士", "13800000001", "");
		waitForToast("内容不能为空！");
		join(a, "张骑士", "13800000001", "一人");
		waitForToast("报名成功");
		waitFor(() -> text(a, R.id.tv_activities_num).equals("已参加2人，点击立刻参加"));
		assertEquals("张骑士", rowText(joined, 1, R.id.canyu_huodong_detail_name));
		// Row 1 of activity_people for mid 101 is the new sign-up, after the seeded one; it
		// records type momiba and user id 1 from the session stored by logIn.
		Map<String, Object> row = server.db.where("activity_people", "mid", 101).get(1);
		assertEquals("momiba", row.get("type"));
		assertEquals("1", row.get("u_id"));
	}

	@Test
	public void failedDetailGivesMessage() throws Exception {
		Intent intent = new Intent(context, FriendBarActivitiesActivity.class).putExtra("id", 99).putExtra("headPath", "Uploads/head1.png");
		FriendBarActivitiesActivity a = Robolectric.buildActivity(FriendBarActivitiesActivity.class, intent).setup().get();
		// The server has no detail for id 99, so loading ends in a toast and join opens no dialog.
		waitForToast("数据加载失败");
		a.findViewById(R.id.img_vote_join).performClick();
		// Robolectric resets the latest dialog for each test, so null means this click opened
		// none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void endedActivity() throws Exception {
		FriendBarActivitiesActivity a = open(102);
		a.findViewById(R.id.img_vote_join).performClick();
		// Activity 102 has ended, so join shows only a toast and no dialog.
		waitForToast("活动已过期");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
