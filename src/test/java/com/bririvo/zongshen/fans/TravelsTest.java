/*
 * Covers the notes section: paging the list with a load-more button until the server has nothing
 * more, a refresh interrupted by a drag, reading a note with its photo captions, replying after a
 * login detour, and publishing a note with a picture. Lists are read through the shared helpers,
 * whose row positions count the header. Results are confirmed in server.db.
 */
package com.bririvo.zongshen.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.widget.RefreshAndReadMoreListView;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.FansTravelActivity;
import com.bririvo.zongshen.friend.FansTravel_HuifuActivity;
import com.bririvo.zongshen.friend.FriendMainActivity;
import com.bririvo.zongshen.friend.FriendTravelsListActivity;
import com.bririvo.zongshen.friend.PublishTraveActivity;
import com.bririvo.zongshen.login.Denglu_Activity;

/** 摩迷游记: the pages, a note, its replies, publishing one. */
public class TravelsTest extends FansTest {

	private FriendTravelsListActivity openList() throws Exception {
		FriendMainActivity hub = Robolectric.buildActivity(FriendMainActivity.class).setup().get();
		hub.findViewById(R.id.btn_travels).performClick();
		FriendTravelsListActivity a = Robolectric.buildActivity(FriendTravelsListActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview_travels);
		// A count above one means a note row arrived after the header.
		waitFor(() -> list.getAdapter().getCount() > 1);
		return a;
	}

	/** Scrolls to the last row and stops there. */
	private void scrollToEnd(ListView list) {
		scrollTo(list, list.getAdapter().getCount() - 1);
		// Calls the list's scroll listener with the idle state directly, as when a scroll stops;
		// the tests expect the load-more button to appear after this at the end.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private FansTravelActivity openNote(int identity, int id) throws Exception {
		return Robolectric.buildActivity(FansTravelActivity.class,
				new Intent(context, FansTravelActivity.class).putExtra("identity", identity).putExtra("id", id)).setup().get();
	}

	@Test
	public void pagesLoadMoreToTheEndAndRefresh() throws Exception {
		FriendTravelsListActivity a = openList();
		final RefreshAndReadMoreListView list = (RefreshAndReadMoreListView) a.findViewById(R.id.listview_travels);
		final TextView more = (TextView) a.findViewById(R.id.btn_jiazaigengduo);
		assertEquals("摩迷游记", text(a, R.id.tv_title));
		// 21 is the header plus a first page of 20 notes, newest first: row 1 is note 23.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("游记23：呼伦贝尔骑行", rowText(list, 1, R.id.item_travels_txt_title));
		assertEquals(View.GONE, more.getVisibility());

		scrollToEnd(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// While the page loads, the button reads "加载中....".
		assertEquals("加载中....", more.getText().toString());
		// 24 is the header plus all 23 notes, so the second page brought the last 3 and row 23 is
		// note 1.
		waitFor(() -> list.getAdapter().getCount() == 24);
		assertEquals("游记1：滇藏线骑行", rowText(list, 23, R.id.item_travels_txt_title));

		scrollToEnd(list);
		more.performClick();
		// A further load finds nothing and hides the button. A later stop at the end gives the
		// all-loaded toast and leaves the button hidden.
		waitFor(() -> more.getVisibility() == View.GONE);
		scrollToEnd(list);
		waitForToast("已全部加载");
		assertEquals(View.GONE, more.getVisibility());

		pull(list);
		// the user drags the list before the first page comes back
		long t = SystemClock.uptimeMillis();
		// A down, move and up while the refresh is still loading. The list must still end with
		// just the first page, and the button must come back at the end.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		waitFor(() -> list.getAdapter().getCount() == 21);
		scrollToEnd(list);
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void readNote() throws Exception {
		FriendTravelsListActivity a = openList();
		ListView list = (ListView) a.findViewById(R.id.listview_travels);
		list.performItemClick(null, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Row 1 passes identity 23 and id 2 to the note screen.
		assertEquals(23, i.getIntExtra("identity", -1));
		assertEquals(2, i.getIntExtra("id", -1));
		final FansTravelActivity note = Robolectric.buildActivity(FansTravelActivity.class, i).setup().get();
		waitFor(() -> text(note, R.id.fans_travel_txt_title).length() > 0);
		assertEquals("摩迷游记", text(note, R.id.tv_title));
		assertEquals("游记23：呼伦贝尔骑行", text(note, R.id.fans_travel_txt_title));
		assertEquals("第23篇游记，一路风景很好。", text(note, R.id.fabu_context));
		assertEquals("李车友", text(note, R.id.txt_title_mmyj));
		LinearLayout photos = (LinearLayout) note.findViewById(R.id.travel_detail_lly);
		// Each picture is a child row whose caption sits in an EditText.
		assertEquals(2, photos.getChildCount());
		assertEquals("山口的经幡", ((EditText) photos.getChildAt(0).findViewById(R.id.edt_text)).getText().toString());
		assertEquals("湖边休息", ((EditText) photos.getChildAt(1).findViewById(R.id.edt_text)).getText().toString());

		// a note that isn't there
		openNote(999, 1);
		// A note the server lacks ends in the server-data toast.
		waitForToast("服务器数据异常");
	}

	@Test
	public void replyStoredAndShownAfterLogin() throws Exception {
		final FansTravelActivity note = openNote(23, 2);
		waitFor(() -> text(note, R.id.fans_travel_txt_title).length() > 0);
		note.findViewById(R.id.btn_huifu).performClick();
		final FansTravel_HuifuActivity h = Robolectric.buildActivity(FansTravel_HuifuActivity.class,
				shadowOf(note).getNextStartedActivity()).setup().get();
		assertEquals("摩迷回复", text(h, R.id.tv_title));
		final ListView replies = (ListView) h.findViewById(R.id.fans_travel_ltv_reply_content);
		// Note 23 starts with one reply.
		waitFor(() -> replies.getAdapter().getCount() == 1);
		assertEquals("风景真美，下次带上我", rowText(replies, 0, R.id.tv_travels_commentcontent_item));

		h.findViewById(R.id.img_travels_reply).performClick();
		// An empty reply is stopped before any login check.
		waitForToast("请输入内容");

		// logged out: log in and come back here
		EditText edit = (EditText) h.findViewById(R.id.edit_reply);
		edit.setText("我也想去");
		h.findViewById(R.id.img_travels_reply).performClick();
		waitForToast("请登录");
		// The login screen is built from the intent the reply screen started.
		final Denglu_Activity login = Robolectric.buildActivity(Denglu_Activity.class, shadowOf(h).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.edt_uid)).setText("13800000001");
		((EditText) login.findViewById(R.id.edt_upwd)).setText("123456");
		login.findViewById(R.id.btn_denglu).performClick();
		waitFor(login::isFinishing);
		// Logging in from here only finishes the login screen and starts nothing, which returns
		// the user to the replies.
		assertNull(shadowOf(login).getNextStartedActivity());

		// The typed text is still in the box, so this second send posts it.
		h.findViewById(R.id.img_travels_reply).performClick();
		waitForToast("回复成功");
		waitFor(() -> replies.getAdapter().getCount() == 2);
		assertEquals("我也想去", rowText(replies, 1, R.id.tv_travels_commentcontent_item));
		// A successful reply clears the box and appends the reply to the list.
		assertEquals("", edit.getText().toString());
		Map<String, Object> row = server.db.find("fans_travel_reply", "text", "我也想去");
		assertEquals(23, row.get("travel"));
		// The stored reply is tied to note 23 and to user 1, the one just logged in.
		assertEquals(1, row.get("subscriber_identity"));
	}

	@Test
	public void publishWithPictureThenListed() throws Exception {
		logIn();
		FriendTravelsListActivity a = openList();
		a.findViewById(R.id.tv_right).performClick();
		PublishTraveActivity p = Robolectric.buildActivity(PublishTraveActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("游记发布", text(p, R.id.tv_title));
		// The form starts with one text row, whose text becomes the note's description.
		LinearLayout rows = (LinearLayout) p.findViewById(R.id.add_view);
		((EditText) p.findViewById(R.id.publish_travel_edt_title)).setText("金佛山两日");
		((EditText) rows.getChildAt(0).findViewById(R.id.edt_text)).setText("山顶很冷，记得带外套");
		p.findViewById(R.id.btn_addphoto).performClick();
		pickPicture(p);
		// Each picked picture adds a row, and that row's text becomes the picture's caption in the
		// comtent column.
		assertEquals(2, rows.getChildCount());
		((EditText) rows.getChildAt(1).findViewById(R.id.edt_text)).setText("山顶日出");

		p.findViewById(R.id.travel_btn_publish).performClick();
		waitForToast("发布成功");
		assertTrue(p.isFinishing());
		Map<String, Object> row = server.db.find("fans_travel", "title", "金佛山两日");
		assertEquals("山顶很冷，记得带外套", row.get("description"));
		Map<String, Object> img = server.db.find("fans_travel_img", "identity", row.get("identity"));
		assertEquals("山顶日出", img.get("comtent"));
		assertNotNull(server.db.image((String) img.get("imgss")));

		ListView list = (ListView) openList().findViewById(R.id.listview_travels);
		// The new note is first in the list, right under the header.
		assertEquals("金佛山两日", rowText(list, 1, R.id.item_travels_txt_title));
	}

	@Test
	public void publishChecks() throws Exception {
		PublishTraveActivity p = Robolectric.buildActivity(PublishTraveActivity.class).setup().get();
		p.findViewById(R.id.travel_btn_publish).performClick();
		// With no title, the form is rejected as incomplete.
		waitForToast("请完善活动信息");
		((EditText) p.findViewById(R.id.publish_travel_edt_title)).setText("金佛山两日");
		p.findViewById(R.id.travel_btn_publish).performClick();
		// A title alone passes that check but not the login check.
		waitForToast("请登录");
		assertEquals(Denglu_Activity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		logIn();
		p.findViewById(R.id.travel_btn_publish).performClick();
		// Once logged in, the missing content is caught last. The checks run title, login,
		// content, and none of the rejected attempts stores a note.
		waitForToast("请填写发布内容！");
		assertNull(server.db.find("fans_travel", "title", "金佛山两日"));
	}
}
