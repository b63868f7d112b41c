/*
 * Publishes each kind of bar post (discussion, vote, activity) through its form screen. Each test
 * steps through the form's validation messages, the login redirect and picture uploads. It then
 * checks the rows written to the server's database and the new post as the newest row in the
 * matching tab of FriendBarActivity. Helpers type into fields, click publish and wait for the
 * resulting toast, and pick a date through the latest DatePickerDialog. Another helper opens the
 * bar on a tab once its lists have loaded. The last test cuts the network at chosen moments to
 * check the failure messages and that the progress dialog closes.
 */
package com.bririvo.zongshen.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.BarPublishDiscuss;
import com.bririvo.zongshen.friend.BarPublishExercise;
import com.bririvo.zongshen.friend.BarPublishVoto;
import com.bririvo.zongshen.friend.FriendBarActivity;
import com.bririvo.zongshen.login.Denglu_Activity;

/** Publishing a discussion, a vote and a bar activity, each then in its tab of the bar. */
public class BarPublishTest extends BarTestBase {

	/**
	 * Sets the text directly, with no key events, so no per-key listeners run.
	 */
	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the publish button and expects the code's message. */
	private void publish(Activity a, int button, String toast) throws Exception {
		// Waiting for the toast after each click makes every step confirm the screen's answer
		// before the next field is changed.
		a.findViewById(button).performClick();
		waitForToast(toast);
	}

	/** Picks a date in the date dialog the field opens. */
	private void date(Activity a, int field, int year) {
		// The field's click opens the dialog, so getLatestDialog returns it. updateDate uses a
		// zero-based month, so (year, 0, 1) is the first of January. Idling the main looper lets
		// the listener write the date into the field before returning.
		a.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void loginOpened(Activity a) {
		// getNextStartedActivity consumes the intent, so later checks in the same test only see
		// screens started after this one.
		assertEquals(Denglu_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The bar with the given tab open, once its lists are loaded. */
	private FriendBarActivity bar(Intent intent, int tab) throws Exception {
		// Both the activity and vote lists must pass one row, because row 0 is the pull-to-refresh
		// header. The discussion list is not waited on here, so publishDiscussion waits for it
		// itself.
		final FriendBarActivity bar = Robolectric.buildActivity(FriendBarActivity.class, intent).setup().get();
		bar.findViewById(tab).performClick();
		waitFor(() -> ((ListView) bar.findViewById(R.id.listview_activities)).getCount() > 1
				&& ((ListView) bar.findViewById(R.id.listview_vote)).getCount() > 1);
		return bar;
	}

	@Test
	public void publishDiscussion() throws Exception {
		// a province's id need not follow its place in the list
		server.db.find("provinces", "p_name", "北京").put("p_id", 13);
		final BarPublishDiscuss p = Robolectric.buildActivity(BarPublishDiscuss.class).setup().get();
		// With an empty form, the province check comes first: "请选择省份！".
		publish(p, R.id.discuss_btn_publish, "请选择省份！");
		final ListView[] provinces = new ListView[1];
		// The provinces arrive asynchronously. Each poll reopens the popup and keeps its list in
		// provinces[0], so the lambda can hand it out, until the list has five rows.
		waitFor(() -> {
			p.findViewById(R.id.publish_fast_txt_time).performClick();
			provinces[0] = (ListView) shadowOf(p.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.data_list);
			return provinces[0].getCount() == 5;
		});
		assertEquals("北京", rowText(provinces[0], 2, R.id.item_province_txt));
		// Row 2 is "北京", whose p_id was changed to 13 above, and the field then shows its name.
		provinces[0].performItemClick(null, 2, 2);
		assertEquals("北京", text(p, R.id.publish_fast_txt_time));
		// With the province chosen, the missing title and content give "请完善讨论信息".
		publish(p, R.id.discuss_btn_publish, "请完善讨论信息");
		type(p, R.id.publish_discuss_edt_title, "长城脚下骑行");
		type(p, R.id.publish_discuss_edt_content, "五一去八达岭，谁一起？");
		// This form checks its fields before login, so the filled form while logged out gives
		// "请登录" and opens the login screen.
		publish(p, R.id.discuss_btn_publish, "请登录");
		loginOpened(p);

		logIn();
		// The successful publish finishes the form and starts FriendBarActivity, whose intent the
		// test reuses to open the bar.
		publish(p, R.id.discuss_btn_publish, "发布成功");
		assertTrue(p.isFinishing());
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(FriendBarActivity.class.getName(), next.getComponent().getClassName());
		final ListView discuss = (ListView) bar(next, R.id.tv_top_left).findViewById(R.id.listview_discuss);
		// Five rows: the header plus the stored discussions with the new one. Newest come first,
		// so the new post is row 1, and its address shows the province picked by id 13.
		waitFor(() -> discuss.getCount() == 5);
		assertEquals("长城脚下骑行", rowText(discuss, 1, R.id.tv_discuss_title));
		assertEquals("北京", rowText(discuss, 1, R.id.tv_discuss_address));
	}

	@Test
	public void publishVoteWithOptionsAndPictures() throws Exception {
		final BarPublishVoto p = Robolectric.buildActivity(BarPublishVoto.class).setup().get();
		// Unlike the discussion form, this screen checks login before its fields, so even an empty
		// form gives "请登录".
		publish(p, R.id.voto_btn_publish, "请登录");
		loginOpened(p);
		logIn();
		publish(p, R.id.voto_btn_publish, "标题，内容 ，图片，投票结束日期均不能为空！");
		type(p, R.id.publish_voto_edt_title, "最想去的赛道");
		type(p, R.id.publish_voto_edt_content, "选一条你最想跑的赛道");
		date(p, R.id.publish_voto_edt_enddate, 2015);
		// A date in an earlier year is rejected with "时间已过期", and a later year is then accepted.
		publish(p, R.id.voto_btn_publish, "时间已过期");
		date(p, R.id.publish_voto_edt_enddate, 2031);

		// the vote's picture, uploaded as it is picked, then tapped and replaced
		p.findViewById(R.id.btn_addphoto).performClick();
		pickPicture(p);
		// The picture is uploaded as soon as it is picked, and each returned path is added to
		// imgStr followed by a comma.
		waitFor(() -> field(p, "imgStr").equals("Uploads/up_1.jpg,"));
		GridView grid = (GridView) p.findViewById(R.id.publish_exerise_grv_photo);
		// The grid has two entries after one picture.
		assertEquals(2, grid.getCount());
		// Tapping item 1 and picking again replaces the picture: imgStr ends up holding only up_2,
		// not both paths.
		grid.performItemClick(null, 1, 1);
		pickPicture(p);
		waitFor(() -> field(p, "imgStr").equals("Uploads/up_2.jpg,"));
		// two options: the second's picture picked before its text, the first's after
		LinearLayout options = (LinearLayout) p.findViewById(R.id.voto_lly_content);
		((EditText) options.getChildAt(0).findViewById(R.id.voto_item_edt)).setText("天马山");
		// Option two's picture is picked before its text and option one's after, to check that
		// each picture stays tied to its own row whatever the order.
		options.getChildAt(1).findViewById(R.id.add_photo).performClick();
		pickPicture(p);
		waitFor(() -> field(p, "votoImgList").toString().contains("up_3"));
		((EditText) options.getChildAt(1).findViewById(R.id.voto_item_edt)).setText("珠海赛道");
		ImageView first = (ImageView) options.getChildAt(0).findViewById(R.id.add_photo);
		Drawable before = first.getDrawable();
		first.performClick();
		pickPicture(p);
		waitFor(() -> field(p, "votoImgList").toString().contains("up_4"));
		// A different drawable object shows that the first option's image view was updated with
		// the new pick.
		assertNotSame(before, first.getDrawable());

		p.findViewById(R.id.voto_btn_publish).performClick();
		// Finishing is awaited first, then the toast, since the screen closes once publishing is
		// done.
		waitFor(() -> p.isFinishing());
		waitForToast("发布成功");
		Map<String, Object> vote = server.db.find("bar_voto", "title", "最想去的赛道");
		// Only the replacement picture is stored, still carrying its trailing comma.
		assertEquals("Uploads/up_2.jpg,", vote.get("img"));
		// The picker's month index 0 is stored as month 1, without zero padding.
		assertEquals("2031-1-1", vote.get("setup_date"));
		List<Map<String, Object>> items = server.db.where("bar_voto_item", "mid", vote.get("mid"));
		// the two options are sent at once, so they may arrive in either order
		assertEquals(2, items.size());
		// Whichever row holds "天马山" is option one, and the other index is option two.
		Map<String, Object> one = "天马山".equals(items.get(0).get("votetitle")) ? items.get(0) : items.get(1);
		Map<String, Object> two = items.get(one == items.get(0) ? 1 : 0);
		// Each option keeps the picture picked for it (up_4 for the first, up_3 for the second),
		// although they were uploaded in the opposite order.
		assertEquals("Uploads/up_4.jpg", one.get("img"));
		assertEquals("珠海赛道", two.get("votetitle"));
		assertEquals("Uploads/up_3.jpg", two.get("img"));
		// A bare Intent is enough to build the bar. tv_top_center is the vote tab, and the new
		// vote is its newest row.
		ListView votes = (ListView) bar(new Intent(), R.id.tv_top_center).findViewById(R.id.listview_vote);
		assertEquals("最想去的赛道", rowText(votes, 1, R.id.tv_vote_title));
	}

	@Test
	public void publishBarActivityWithPictures() throws Exception {
		final BarPublishExercise p = Robolectric.buildActivity(BarPublishExercise.class).setup().get();
		// This form, like the discussion one, checks its fields and then the date before login.
		publish(p, R.id.exerise_btn_publish, "请完善活动信息");
		type(p, R.id.publish_exerise_edt_title, "金佛山摩旅");
		type(p, R.id.publish_exerise_edt_address, "南川金佛山");
		type(p, R.id.publish_exerise_edt_content, "两天一夜，山顶露营。");
		date(p, R.id.publish_exerise_edt_start_time, 2015);
		publish(p, R.id.exerise_btn_publish, "你所选择发布时间已过期");
		date(p, R.id.publish_exerise_edt_start_time, 2031);
		publish(p, R.id.exerise_btn_publish, "请登录");
		loginOpened(p);

		logIn();
		// The picture rows are added to add_view_bar.
		LinearLayout rows = (LinearLayout) p.findViewById(R.id.add_view_bar);
		for (int i = 0; i < 2; i++) {
			p.findViewById(R.id.btn_addphoto_bar).performClick();
			pickPicture(p);
		}
		// After two picks the container holds three children.
		assertEquals(3, rows.getChildCount());
		publish(p, R.id.exerise_btn_publish, "发布成功");
		assertTrue(p.isFinishing());
		Map<String, Object> stored = server.db.find("bar_activity", "title", "金佛山摩旅");
		// Here the paths are joined by commas with no trailing comma, unlike the vote's img.
		assertEquals("Uploads/up_1.jpg,Uploads/up_2.jpg", stored.get("thumbnail"));
		assertEquals("2031-1-1", stored.get("start_Time"));
		// tv_top_right opens the activities tab, and row 1 is the newest activity.
		ListView activities = (ListView) bar(new Intent(), R.id.tv_top_right).findViewById(R.id.listview_activities);
		assertEquals("金佛山摩旅", rowText(activities, 1, R.id.tv_activities_title));
	}

	@Test
	public void voteRequestFailuresAreTold() throws Exception {
		final BarPublishVoto p = Robolectric.buildActivity(BarPublishVoto.class).setup().get();
		logIn();
		type(p, R.id.publish_voto_edt_title, "最想去的赛道");
		type(p, R.id.publish_voto_edt_content, "选一条你最想跑的赛道");
		date(p, R.id.publish_voto_edt_enddate, 2031);
		// findViewById on the activity returns the first matching view, which is the first option
		// row's text field.
		type(p, R.id.voto_item_edt, "天马山");
		// With the network cut before picking, the upload fails with "图片上传失败". Publishing then
		// fails with "发布失败", and the progress dialog must already be closed.
		offline(true);
		p.findViewById(R.id.btn_addphoto).performClick();
		pickPicture(p);
		waitForToast("图片上传失败");
		publish(p, R.id.voto_btn_publish, "发布失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the vote is stored, its option fails
		offline(false);
		// The toast count is recorded before publishing, so the next wait can count exactly the
		// toasts this attempt shows.
		final int toasts = ShadowToast.shownToastCount();
		p.findViewById(R.id.voto_btn_publish).performClick();
		// Polls up to 500 times 20 ms, about 10 seconds, until the vote publish request has been
		// answered. The network is then cut so the option request that follows fails.
		for (int i = 0; i < 500 && server.answered("Forum/Vote/publish") == 0; i++) {
			Thread.sleep(20);
		}
		offline(true);
		// "正在发布！", then the failure
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the failed option, the screen stays open for another try.
		assertFalse(p.isFinishing());
	}

	/** A field of the vote screen: the picture addresses it has got back from the stand-in. */
	private static Object field(BarPublishVoto p, String name) throws Exception {
		// getDeclaredField sees only fields declared on BarPublishVoto itself, and setAccessible
		// lets the test read them even if private.
		java.lang.reflect.Field f = BarPublishVoto.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(p);
	}
}
