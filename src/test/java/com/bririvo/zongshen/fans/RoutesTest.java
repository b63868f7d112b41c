/*
 * Opens the routes list from the hub and checks its rows and the share text built for each. It
 * then opens a route's detail, with its HTML content and share button, and finally a route the
 * server does not have. Sharing goes out as a chooser wrapping a send intent, and shared() pulls
 * the text out of it.
 */
package com.bririvo.zongshen.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.bririvo.kits.Apps;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.FriendMainActivity;
import com.bririvo.zongshen.friend.FriendRecommendListActivity;
import com.bririvo.zongshen.friend.RecommendDetailActivity;

/** 路线推荐: the list, a route's detail, sharing from both. */
public class RoutesTest extends FansTest {

	/** The text of the share sheet just opened. */
	private String shared() {
		// Read from the application's shadow, so a chooser started from any context in the app is
		// found.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT; that intent's EXTRA_TEXT is
		// the shared text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void listDetailAndShare() throws Exception {
		FriendMainActivity hub = Robolectric.buildActivity(FriendMainActivity.class).setup().get();
		hub.findViewById(R.id.btn_recommend).performClick();
		FriendRecommendListActivity a = Robolectric.buildActivity(FriendRecommendListActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		assertEquals("路线推荐", text(a, R.id.tv_title));
		final ListView list = (ListView) a.findViewById(R.id.listview_recommend);
		// Three entries: the header and two routes.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("重庆周边一日游", rowText(list, 2, R.id.tv_recommend_title));

		// a row without its own share link shares the route's page
		list.getAdapter().getView(2, null, list).findViewById(R.id.img_recommend_share).performClick();
		// The share text is the title, the picture URL and a link, on three lines. Route 2 has no
		// link of its own, so the link falls back to the API's share page with its identity.
		assertEquals("重庆周边一日游\n" + Apps.imageUrl() + "Uploads/pic2.png\n" + Apps.apiUrl() + "Qhsg/Rand/share?identity=2", shared());
		list.getAdapter().getView(1, null, list).findViewById(R.id.img_recommend_share).performClick();
		// Route 1 has its own link, which ends the text instead.
		assertTrue(shared().endsWith("\nhttp://share.example/route/1"));

		list.performItemClick(null, 1, 1);
		final RecommendDetailActivity d = Robolectric.buildActivity(RecommendDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> text(d, R.id.path_recommend_txt_title).length() > 0);
		assertEquals("路线详情", text(d, R.id.tv_title));
		assertEquals("川藏南线精华段", text(d, R.id.path_recommend_txt_title));
		assertEquals("2015-04-01", text(d, R.id.path_recommend_txt_time));
		WebView web = (WebView) d.findViewById(R.id.path_recommend_txt_content);
		// Content is loaded into the WebView as data, so the loaded HTML is checked for a word
		// from the route text.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("雅安"));
		d.findViewById(R.id.luxian_tuijian_share).performClick();
		assertEquals("川藏南线精华段\n" + Apps.imageUrl() + "Uploads/pic1.png\nhttp://share.example/route/1", shared());

		// a route that isn't there: nothing to share
		RecommendDetailActivity none = Robolectric.buildActivity(RecommendDetailActivity.class,
				new Intent(context, RecommendDetailActivity.class).putExtra("id", 99)).setup().get();
		waitForToast("服务器数据异常");
		none.findViewById(R.id.luxian_tuijian_share).performClick();
		// With no route loaded, the share button starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
