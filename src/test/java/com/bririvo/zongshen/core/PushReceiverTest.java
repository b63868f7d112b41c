/*
 * Sends the two push-service broadcasts the app listens for to the app's own receiver and checks
 * what follows. A bind result's ids land in shared preferences, and a notification click starts
 * the screen its title points to. Each push is delivered by idling the main looper, and the
 * activity it started, if any, is read back.
 */
package com.bririvo.zongshen.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_CuxiaoxinxiActivity;
import com.bririvo.zongshen.friend.XiaoXiActivity;

/** The push receiver: the bind result, and a notification click. */
public class PushReceiverTest extends AppTest {

	/**
	 * Prefix of the push-service actions; the tests add "RECEIVE" for a bind result and
	 * "notification.CLICK" for a click.
	 */
	private static final String PUSH = "com.baidu.android.pushservice.action.";

	private Intent push(Intent intent) {
		// setPackage limits delivery to receivers in this app's package.
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
		// sendBroadcast only queues the broadcast; idling the main looper runs the receiver before
		// anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null if the receiver started nothing. Each call takes one started activity off
		// the queue, so the second push in a test reads its own.
		return shadowOf((Application) context).getNextStartedActivity();
	}

	@Test
	public void bindResultIsStored() {
		String bind = "{\"request_id\":\"7\",\"response_params\":{\"appid\":\"app9\",\"channel_id\":\"ch8\",\"user_id\":\"u42\"}}";
		push(new Intent(PUSH + "RECEIVE").putExtra("content", bind.getBytes()));
		assertEquals("u42", Common.getSharedPreferences(context).getString("user_id", ""));
		// user_id goes to the app's own preferences, while channel_id and appid go to the default
		// preferences, so both stores are checked.
		assertEquals("ch8", PreferenceManager.getDefaultSharedPreferences(context).getString("channel_id", ""));
		assertEquals("app9", PreferenceManager.getDefaultSharedPreferences(context).getString("appid", ""));
		assertEquals("new", Common.getSharedPreferences(context).getString("new", ""));
	}

	@Test
	public void notificationClickOpensTheScreenItsTitleNames() {
		Intent opened = push(new Intent(PUSH + "notification.CLICK").putExtra("notification_title", "机车推荐"));
		assertEquals(Chanpinzhanshi_CuxiaoxinxiActivity.class.getName(), opened.getComponent().getClassName());
		// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, so the flag
		// is masked out of the intent's flags and checked.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// A title of "2" opens XiaoXiActivity instead and is passed on as its u_id extra.
		opened = push(new Intent(PUSH + "notification.CLICK").putExtra("notification_title", "2"));
		assertEquals(XiaoXiActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("u_id"));
	}
}
