/*
 * Tests the conversation list, a chat, the nearby people list and the forum page. Opening a
 * conversation or a nearby row marks message 3 as read on the server and starts the next screen
 * for the other user. Sending from either screen stores message 4, addressed to user 2. Pulls are
 * checked offline and online, a row without a portrait is rebound, and the forum keeps its links
 * inside its WebView.
 */
package com.bririvo.zongshen.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.bririvo.server.Db;
import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.ChatHistory;
import com.bririvo.zongshen.friend.ChatList;
import com.bririvo.zongshen.friend.Forum;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_Fujinderen2Activity;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_FujinderenActivity;

/** Conversations, chat, the nearby people list and the forum page. */
public class NearChatTest extends AppTest {

	private Map<String, Object> message(Object id) {
		return server.db.find("messages", "id", id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void conversationMarksReadAndChatSendsMessage() throws Exception {
		logIn();
		ChatList chats = Robolectric.buildActivity(ChatList.class).setup().get();
		ListView list = chats.findViewById(R.id.chat_ltv_history);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("李车友", ((TextView) list.getChildAt(1).findViewById(R.id.chat_txt_full_name)).getText().toString());
		assertEquals("周末一起去南山骑车吗？",
				((TextView) list.getChildAt(1).findViewById(R.id.chat_txt_last_chat)).getText().toString());

		// a pull without network ends with a message, and the next pull works
		offline(true);
		dragDown(list);
		waitForToast("网络异常，请查看网络");
		offline(false);
		// The answer count taken before the second pull lets the wait below end only once that
		// pull has been answered.
		int answered = server.answered("Authentication/ShowPeople/history");
		dragDown(list);
		waitForAnswer("Authentication/ShowPeople/history", answered);

		// Tapping the conversation marks message 3 read (showid 1), then starts the chat with the
		// other user's id, 2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		waitFor(() -> "1".equals(String.valueOf(message(3).get("showid"))));
		Intent open = shadowOf(chats).getNextStartedActivity();
		assertEquals(2, open.getIntExtra("id", -1));

		ChatHistory chat = Robolectric.buildActivity(ChatHistory.class, open).setup().get();
		ListView msgs = chat.findViewById(R.id.chat_list_message_content);
		waitFor(() -> "李车友".equals(text(chat, R.id.tv_title)) && msgs.getAdapter().getCount() == 4);
		EditText input = chat.findViewById(R.id.chat_edt_message);
		// A message of spaces is not sent. The final table size of 4 shows that only the second
		// send was stored.
		input.setText("   ");
		chat.findViewById(R.id.chat_btn_send_message).performClick();
		input.setText("好的，几点出发？");
		chat.findViewById(R.id.chat_btn_send_message).performClick();
		waitForToast("发送成功");
		waitFor(() -> msgs.getAdapter().getCount() == 5);
		// The new message is id 4, addressed to user 2.
		assertEquals("好的，几点出发？", message(4).get("text"));
		assertEquals(2, ((Number) message(4).get("suber_identity")).intValue());
		assertEquals("", input.getText().toString());
		assertEquals(4, server.db.table("messages").size());
	}

	@Test
	public void nearbyListOpensRiderAndSaysHi() throws Exception {
		logIn();
		Activity near = Robolectric.buildActivity(Gerenzhongxin_FujinderenActivity.class).setup().get();
		ListView list = near.findViewById(R.id.lst_fjdr);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("李车友", ((TextView) list.getChildAt(1).findViewById(R.id.txt_fjdr_name)).getText().toString());
		assertEquals("周末一起去南山骑车吗？", ((TextView) list.getChildAt(1).findViewById(R.id.txt_fjdr_text)).getText().toString());
		assertEquals("2024-05-18", ((TextView) list.getChildAt(1).findViewById(R.id.txt_fjdr_time)).getText().toString());
		// pulled down: the list is told its rows went, then they come again
		dragDown(list);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 0);
		// As in the chat list, opening the row marks message 3 read.
		waitFor(() -> "1".equals(String.valueOf(message(3).get("showid"))));
		Intent open = shadowOf(near).getNextStartedActivity();
		assertEquals(Gerenzhongxin_Fujinderen2Activity.class.getName(), open.getComponent().getClassName());

		Activity rider = Robolectric.buildActivity(Gerenzhongxin_Fujinderen2Activity.class, open).setup().get();
		assertEquals("李车友", text(rider, R.id.tv_title));
		((EditText) rider.findViewById(R.id.et_sendmessage)).setText("你好，李车友");
		rider.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功");
		assertEquals("你好，李车友", message(4).get("text"));
		assertEquals(2, ((Number) message(4).get("suber_identity")).intValue());
	}

	@Test
	public void nearbyRowOfRiderWithoutPortraitShowsTheDefault() throws Exception {
		logIn();
		// Adds a third row, from user 3, with an empty portrait.
		server.db.insert("messages", Db.row("id", 4, "sent_identity", 3, "suber_identity", 1, "text", "你好", "setup_date",
				Db.now(), "fullname", "王车友", "head_portrait", "", "showid", 0));
		Activity near = Robolectric.buildActivity(Gerenzhongxin_FujinderenActivity.class).setup().get();
		ListView list = near.findViewById(R.id.lst_fjdr);
		waitFor(() -> list.getChildCount() == 3);
		View row = list.getChildAt(2);
		ImageView portrait = row.findViewById(R.id.img_fjdr_title);
		// Wait until the portrait holds some image other than the default. The check below can
		// then pass only if binding resets it.
		waitFor(() -> shadowOf(portrait.getDrawable()).getCreatedFromResId() != R.drawable.test);
		// Binding adapter position 1 into the existing row, passed as a recycled view, must put
		// the default portrait back.
		list.getAdapter().getView(1, row, list);
		assertEquals(R.drawable.test, shadowOf(portrait.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void forumLoadsItsAddressAndKeepsLinksInside() throws Exception {
		Forum forum = Robolectric.buildActivity(Forum.class).setup().get();
		WebView web = forum.findViewById(R.id.forum_wbv);
		assertEquals("http://bbs.forum.example", shadowOf(web).getLastLoadedUrl());
		// Returning true, with the link loaded in the same WebView, keeps navigation inside the
		// forum page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://bbs.forum.example/t/1"));
		assertEquals("http://bbs.forum.example/t/1", shadowOf(web).getLastLoadedUrl());
		forum.findViewById(R.id.btn_back).performClick();
		// The back button finishes the activity.
		assertTrue(forum.isFinishing());
	}
}
