/*
 * Drives the activities section end to end against the test server: the list with its
 * pull-to-refresh, an activity's detail and sign-up dialog, and publishing a new activity with a
 * date and a picture. Helpers open each screen the way a user reaches it, through the hub button
 * or the intent the previous screen started. They wait for loaded data before any view is read.
 * Checks then read server.db to see what was, or was not, stored.
 */
package com.bririvo.zongshen.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.FriendActivitiesDetailActivity;
import com.bririvo.zongshen.friend.FriendActivitiesListActivity;
import com.bririvo.zongshen.friend.FriendMainActivity;
import com.bririvo.zongshen.friend.PublishExercise;
import com.bririvo.zongshen.login.Denglu_Activity;

/** 最新活动: the list, an activity's detail and sign-up, publishing one. */
public class ActivitiesTest extends FansTest {

	/**
	 * Reaches the list through the hub's button, so the list activity gets the same intent the hub
	 * really starts.
	 */
	private FriendActivitiesListActivity openList() throws Exception {
		FriendMainActivity hub = Robolectric.buildActivity(FriendMainActivity.class).setup().get();
		hub.findViewById(R.id.btn_activities).performClick();
		FriendActivitiesListActivity a = Robolectric.buildActivity(FriendActivitiesListActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview_activities);
		// Adapter counts include the header row, so a count above one means at least one activity
		// row has loaded.
		waitFor(() -> list.getAdapter().getCount() > 1);
		return a;
	}

	private FriendActivitiesDetailActivity openDetail(int id) throws Exception {
		final FriendActivitiesDetailActivity a = Robolectric.buildActivity(FriendActivitiesDetailActivity.class,
				new Intent(context, FriendActivitiesDetailActivity.class).putExtra("id", id)).setup().get();
		// The title and the join count are both filled from the loaded detail. Waiting on both
		// keeps later reads from seeing an empty view.
		waitFor(() -> text(a, R.id.tv_activities_detail_title).length() > 0 && text(a, R.id.activity_detail_txt_join_num).length() > 0);
		return a;
	}

	/** Opens the sign-up dialog, fills it and confirms. */
	private void signUp(FriendActivitiesDetailActivity a, String name, String phone, String remark) {
		a.findViewById(R.id.activity_detail_btn_join).performClick();
		Dialog dia = ShadowDialog.getLatestDialog();
		((EditText) dia.findViewById(R.id.edt_name_canyu)).setText(name);
		((EditText) dia.findViewById(R.id.edt_tell_canyu)).setText(phone);
		((EditText) dia.findViewById(R.id.edt_beizhu_canyu)).setText(remark);
		dia.findViewById(R.id.btn_queren_canyu).performClick();
		// Every call, including the empty-field cases, expects the dialog to be closed after
		// confirming, so a rejected entry shows up only as a toast.
		assertTrue(!dia.isShowing());
	}

	private void pickDate(PublishExercise p, int year, int month, int day) {
		p.findViewById(R.id.publish_exerise_edt_start_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here: (year, 6, 8) shows as year-7-8 in the start-time field.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets whatever the positive button posted reach the start-time field before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listRefreshesAndOpensDetail() throws Exception {
		FriendActivitiesListActivity a = openList();
		final RefreshAndReadMoreListView list = (RefreshAndReadMoreListView) a.findViewById(R.id.listview_activities);
		assertEquals("最新活动", text(a, R.id.tv_title));
		// Four entries are the header plus three activities. Row 1 holds the record with identity
		// 3, which is why renaming identity 3 below changes row 1.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("冬季安全讲座", rowText(list, 1, R.id.tv_activities_title));
		assertEquals("2030-05-01", rowText(list, 3, R.id.tv_activities_time));

		// a pull without network ends with a message, and the next pull works
		offline(true);
		// Offline, the pull must end with the failure toast. The next pull, back online, must then
		// show the renamed title, so a failed refresh does not block the next one.
		pull(list);
		waitForToast("下载数据失败");
		offline(false);
		server.db.find("fans_activity", "identity", 3).put("title", "冬季安全讲座（改期）");
		pull(list);
		waitFor(() -> rowText(list, 1, R.id.tv_activities_title).equals("冬季安全讲座（改期）"));

		// Row 3 is the activity with identity 1, so the id extra is the record's identity, not the
		// row position.
		list.performItemClick(null, 3, 3);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FriendActivitiesDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", -1));
	}

	@Test
	public void detailShowsPicturesAndSignsUp() throws Exception {
		logIn();
		final FriendActivitiesDetailActivity a = openDetail(1);
		assertEquals("活动详情", text(a, R.id.tv_title));
		assertEquals("春季环湖骑行", text(a, R.id.tv_activities_detail_title));
		assertEquals("2030-05-01", text(a, R.id.tv_activities_detail_time));
		assertEquals("沿湖骑行六十公里，中午湖边野餐。", text(a, R.id.tv_activities_detail_content));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.item_infomation_pager)).getAdapter().getCount());
		final String before = text(a, R.id.activity_detail_txt_join_num);
		// Keeps only the digits of the count text: "共5人参加" gives 5, so the check below expects
		// "共6人参加".
		int n = Integer.parseInt(before.replaceAll("\\D", ""));

		signUp(a, "王小明", "13900000009", "两人同行");
		waitFor(() -> !before.equals(text(a, R.id.activity_detail_txt_join_num)));
		assertEquals("共" + (n + 1) + "人参加", text(a, R.id.activity_detail_txt_join_num));
		ListView joined = (ListView) a.findViewById(R.id.monibahuodong);
		assertEquals(View.VISIBLE, joined.getVisibility());
		// The joined list has no header row, so with n people signed up before, the new name sits
		// at index n.
		assertEquals("王小明", rowText(joined, n, R.id.canyu_huodong_detail_name));
	}

	@Test
	public void signUpBranches() throws Exception {
		// an ended activity
		FriendActivitiesDetailActivity past = openDetail(3);
		past.findViewById(R.id.activity_detail_btn_join).performClick();
		// Activity 3 has ended, so the join button only shows a toast.
		waitForToast("活动已过期");

		// logged out: the login screen, and nothing is sent
		FriendActivitiesDetailActivity a = openDetail(1);
		int stored = server.db.table("activity_people").size();
		signUp(a, "王小明", "13900000009", "两人同行");
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(Denglu_Activity.class.getName(), login.getComponent().getClassName());
		// The login screen is requested with loginReq "1".
		assertEquals("1", login.getStringExtra("loginReq"));
		// The not-logged-in toast is read only after a pause and an idle of the main looper, once
		// the login screen has already started.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你还没有登录，请登录", ShadowToast.getTextOfLatestToast());

		// empty fields
		logIn();
		// A name of a single space is rejected like an empty one, while a three-digit phone passes
		// the phone check. The fields are checked in order: name, phone, remark.
		signUp(a, " ", "139", "备注");
		waitForToast("姓名不能为空！");
		signUp(a, "王小明", "", "备注");
		waitForToast("电话不能为空！");
		signUp(a, "王小明", "139", "");
		waitForToast("内容不能为空！");
		// None of the rejected sign-ups reached the server: the table size is unchanged and
		// addPeople was never answered.
		assertEquals(stored, server.db.table("activity_people").size());
		assertEquals(0, server.answered("Forum/Num/addPeople"));
	}

	@Test
	public void publishWithPictureThenListed() throws Exception {
		logIn();
		FriendActivitiesListActivity list = openList();
		// tv_right on the list opens the publish form.
		list.findViewById(R.id.tv_right).performClick();
		final PublishExercise p = Robolectric.buildActivity(PublishExercise.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("摩迷活动", text(p, R.id.tv_title));
		((EditText) p.findViewById(R.id.publish_exerise_edt_title)).setText("夜骑江北");
		((EditText) p.findViewById(R.id.publish_exerise_edt_address)).setText("江北嘴");
		((EditText) p.findViewById(R.id.publish_exerise_edt_content)).setText("晚上八点集合");
		// Using next year keeps the picked date in the future, which the publish check requires.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pickDate(p, year, 6, 8);
		assertEquals(year + "-7-8", text(p, R.id.publish_exerise_edt_start_time));

		GridView grid = (GridView) p.findViewById(R.id.publish_exerise_grv_photo);
		// Clicking the first grid cell opens the picture picker that pickPicture then answers;
		// afterwards the grid holds two cells.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		pickPicture(p);
		assertEquals(2, grid.getAdapter().getCount());

		// without network: the loading ends with a message and the form stays
		offline(true);
		p.findViewById(R.id.exerise_btn_publish).performClick();
		waitForToast("发布失败");
		// After the failed publish the loading dialog is gone and the form stays open, so the same
		// fields can be sent again.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !p.isFinishing());
		offline(false);
		p.findViewById(R.id.exerise_btn_publish).performClick();
		waitFor(() -> server.db.find("fans_activity", "title", "夜骑江北") != null);
		final Map<String, Object> row = server.db.find("fans_activity", "title", "夜骑江北");
		assertEquals("江北嘴", row.get("address"));
		assertEquals(year + "-7-8", row.get("start_Time"));
		// subscriber_identity 1 is the user that logIn signed in as.
		assertEquals(1, row.get("subscriber_identity"));
		// Pictures are stored in their own table, keyed by the activity's identity, and may arrive
		// after the activity row, hence a second wait.
		waitFor(() -> !server.db.where("fans_activity_img", "identity", row.get("identity")).isEmpty());
		List<Map<String, Object>> imgs = server.db.where("fans_activity_img", "identity", row.get("identity"));
		assertNotNull(server.db.image((String) imgs.get(0).get("imgss")));
		waitForToast("发布成功");
		assertTrue(p.isFinishing());

		ListView rows = (ListView) openList().findViewById(R.id.listview_activities);
		// The new activity comes first, right under the header.
		assertEquals("夜骑江北", rowText(rows, 1, R.id.tv_activities_title));
	}

	@Test
	public void publishChecks() throws Exception {
		PublishExercise p = Robolectric.buildActivity(PublishExercise.class).setup().get();
		((EditText) p.findViewById(R.id.publish_exerise_edt_title)).setText("夜骑江北");
		((EditText) p.findViewById(R.id.publish_exerise_edt_address)).setText("江北嘴");
		p.findViewById(R.id.exerise_btn_publish).performClick();
		// With content and date missing, the form is rejected as incomplete.
		waitForToast("请完善活动信息");

		((EditText) p.findViewById(R.id.publish_exerise_edt_content)).setText("晚上八点集合");
		pickDate(p, 2014, 0, 1);
		p.findViewById(R.id.exerise_btn_publish).performClick();
		// 2014-01-01 is in the past, so the date check fires once the form is complete.
		waitForToast("你所选择发布时间已过期");

		pickDate(p, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		p.findViewById(R.id.exerise_btn_publish).performClick();
		// A complete, future-dated form with nobody logged in asks for a login and opens the login
		// screen. The rejections run in this order: incomplete, past date, not logged in.
		waitForToast("请登录");
		assertEquals(Denglu_Activity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertNull(server.db.find("fans_activity", "title", "夜骑江北"));
	}
}
