/*
 * Drives the discussion screen through Robolectric against the server's database. Each test opens
 * a discussion by its mid, waits for the asynchronous load, then checks what the screen shows. The
 * first test then posts a reply through the reply panel, going through an empty-text rejection and
 * a login redirect first. The second checks that a recycled reply row keeps the avatar bound to
 * it. The third checks what happens when the detail fails to load.
 */
package com.bririvo.zongshen.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.FriendBarDiscussActivity;
import com.bririvo.zongshen.login.Denglu_Activity;

/** A bar discussion: its detail, its replies, and a new reply. */
public class BarDiscussTest extends BarTestBase {

	/**
	 * The discussion's mid goes in as the int extra "id". setup() takes the activity through
	 * create, start and resume, but the detail arrives later, so callers wait on a view's text
	 * before asserting.
	 */
	private FriendBarDiscussActivity open(int mid) {
		Intent intent = new Intent(context, FriendBarDiscussActivity.class).putExtra("id", mid);
		return Robolectric.buildActivity(FriendBarDiscussActivity.class, intent).setup().get();
	}

	@Test
	public void detailRepliesAndNewReply() throws Exception {
		final FriendBarDiscussActivity d = open(1);
		// The reply-count text is the signal that both the detail and the replies have arrived.
		// Discussion 1 has two stored replies, giving "共有(2)条回复".
		waitFor(() -> text(d, R.id.bar_activity_detail_txt_reply_count).equals("共有(2)条回复"));
		assertEquals("周末南山夜骑路线", text(d, R.id.bar_activity_detail_txt_title));
		assertEquals("2024-05-01", text(d, R.id.bar_activity_detail_txt_time));
		// Before expanding, the full-content view and its single-line counterpart hold the same
		// text. Clicking the "all" control then makes the full view visible.
		assertEquals(text(d, R.id.bar_activity_detail_txt_content), text(d, R.id.bar_activity_detail_txt_content_single));
		d.findViewById(R.id.bar_activity_detail_txt_all).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.bar_activity_detail_txt_content).getVisibility());
		ListView replies = (ListView) d.findViewById(R.id.fans_travel_ltv_reply_content);
		// rowText asks the adapter for a fresh row (null convertView), so this reads what row 0
		// would draw, whether or not it is on screen.
		assertEquals("算我一个，带两个朋友。", rowText(replies, 0, R.id.tv_travels_commentcontent_item));

		// the reply panel: an empty reply, then logged out
		d.findViewById(R.id.bar_activity_detail_img_reply).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.bar_activity_detail_lly_three).getVisibility());
		EditText edit = (EditText) d.findViewById(R.id.edit_reply);
		// Whitespace-only text counts as empty, so the check trims before testing and gives
		// "回复内容不能为空".
		edit.setText("   ");
		d.findViewById(R.id.img_travels_reply).performClick();
		waitForToast("回复内容不能为空");
		edit.setText("我也想去");
		d.findViewById(R.id.img_travels_reply).performClick();
		// The login screen is started with loginReq "1". The reply is not posted here: the count
		// only reaches 3 after logging in.
		waitForToast("请登录");
		Intent login = shadowOf(d).getNextStartedActivity();
		assertEquals(Denglu_Activity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("loginReq"));

		// The text typed before the redirect is still in the box, so clicking send again after
		// logIn posts it without retyping.
		logIn();
		d.findViewById(R.id.img_travels_reply).performClick();
		// The count goes from 2 to 3, the new reply becomes row index 2, and the reply panel is
		// hidden again.
		waitFor(() -> text(d, R.id.bar_activity_detail_txt_reply_count).equals("共有(3)条回复"));
		waitForToast("回复成功");
		assertEquals("我也想去", rowText(replies, 2, R.id.tv_travels_commentcontent_item));
		assertEquals(View.GONE, d.findViewById(R.id.bar_activity_detail_lly_three).getVisibility());
		// Rows for mid 1 come back in stored order, so index 2 is the new reply. Its head_portrait
		// is taken from the logged-in user rather than typed by anyone.
		List<Map<String, Object>> stored = server.db.where("bar_discuss_reply", "mid", 1);
		assertEquals("我也想去", stored.get(2).get("text"));
		assertEquals("Uploads/head1.png", stored.get(2).get("head_portrait"));
	}

	@Test
	public void replyRowBindsOnceAndKeepsItsOwnAvatar() throws Exception {
		// Clearing this stored reply's avatar path gives the second reply row no picture to load.
		server.db.find("bar_discuss_reply", "identity", 2).put("head_portrait", "");
		FriendBarDiscussActivity d = open(1);
		waitFor(() -> text(d, R.id.bar_activity_detail_txt_reply_count).equals("共有(2)条回复"));
		ListView replies = (ListView) d.findViewById(R.id.fans_travel_ltv_reply_content);
		ListAdapter adapter = replies.getAdapter();
		// The one-element array lets the anonymous observer change a count that the test reads
		// afterwards.
		int[] changes = { 0 };
		// Counts notifyDataSetChanged calls. Binding rows must not trigger any, so the count stays
		// 0.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// the first reply's row is reused for the second (no picture) while the first avatar loads
		View row = adapter.getView(0, null, replies);
		// Handing row 0's view back as convertView for position 1 mimics ListView recycling while
		// row 0's avatar may still be loading.
		adapter.getView(1, row, replies);
		assertEquals(0, changes[0]);
		ImageView head = row.findViewById(R.id.img_travels_head);
		// The drawable right after binding reply 2 is kept. The late result of reply 1's load must
		// not replace it.
		Drawable shown = head.getDrawable();
		// Joins each thread whose name starts with "BitmapUtils " so background image loads end.
		// Idling the main looper then runs anything they posted.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("BitmapUtils ")) {
				t.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, head.getDrawable());
	}

	@Test
	public void failedDetailGivesMessage() throws Exception {
		// Mid 99 matches no stored discussion, so the detail request fails with "数据加载失败".
		FriendBarDiscussActivity d = open(99);
		waitForToast("数据加载失败");
		// nothing to reply to: the reply stays in its box
		((EditText) d.findViewById(R.id.edit_reply)).setText("我也想去");
		d.findViewById(R.id.img_travels_reply).performClick();
		// With no detail loaded, the click does not take the reply, and the text stays in the box.
		assertEquals("我也想去", text(d, R.id.edit_reply));
	}
}
