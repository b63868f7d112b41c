/*
 * Robolectric tests that open the news screens against the test server behind server.db and check
 * what they show, what they store locally and what they hand to the share sheet. The list always
 * carries two fixed rows before the items, so each count and row index below is the item count or
 * position plus two. The list test depends on order: it opens an item so that item is stored,
 * destroys the screen, empties the server's news table and reopens the list to see the stored item
 * alone. Other tests cover the fleet tab, paging, the sample consultation screens, and the
 * adapter, local store and request kit used directly.
 */
package com.bririvo.zongshen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.server.Db;
import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ZongShenMainActivity;
import com.bririvo.zongshen.adapter.InfoMationAdapter;
import com.bririvo.zongshen.biz.InfoMationBiz;
import com.bririvo.zongshen.consultation.ConsultationDetailActivity;
import com.bririvo.zongshen.consultation.ConsultationListActivity;
import com.bririvo.zongshen.consultation.HttpKit;
import com.bririvo.zongshen.consultation.InfomationActivity;
import com.bririvo.zongshen.consultation.InfomationDetailActivity;
import com.bririvo.zongshen.model.Infomation;
import com.bririvo.zongshen.util.UtilDB;
import com.bririvo.zongshen.util.ZongShenDBHelper;

public class NewsTest extends AppTest {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.infomation_ltv_infomation_content);
	}

	/** The title in list row p (the refresh tips are row 0, the header pager row 1). */
	private static String title(ListView list, int p) {
		ListAdapter ad = list.getAdapter();
		// The adapter builds a fresh row view for position p, so the text can be read without the
		// list being laid out.
		return ((TextView) ad.getView(p, null, list).findViewById(R.id.tv_item_title)).getText().toString();
	}

	/**
	 * Image base address from resources; shared text and page HTML put it in front of each
	 * thumbnail path, so expected strings are built from it.
	 */
	private String img;

	@Before
	public void imageBase() {
		img = context.getString(R.string.http_img_url);
	}

	/**
	 * Shares go through a chooser; this checks the outer action and returns the wrapped intent
	 * that holds the text.
	 */
	private static Intent shared(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void newsListOpensDetailAndIsCached() throws Exception {
		Activity home = Robolectric.buildActivity(ZongShenMainActivity.class).setup().get();
		home.findViewById(R.id.zxzx).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(InfomationActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<InfomationActivity> c = Robolectric.buildActivity(InfomationActivity.class, open).setup();
		ListView list = list(c.get());
		// Five rows are the two fixed rows plus the three items on the server.
		waitFor(() -> list.getCount() == 5);
		// newest first
		assertEquals("新款街车到店", title(list, 2));
		assertEquals("春季骑行安全课开讲", title(list, 3));
		assertEquals("摩博会将“高大上”进行到底", title(list, 4));
		// the header pager: one page and one dot per item, turning by itself
		View top = list.getAdapter().getView(1, null, list);
		// Row 1 holds the pager; three items give three pages and three dots.
		ViewPager pager = (ViewPager) top.findViewById(R.id.item_infomation_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) top.findViewById(R.id.item_infomation_lly_group)).getChildCount());
		// The pager starts on page 0, so reaching page 1 with no touch shows that it advances on
		// its own.
		waitFor(() -> pager.getCurrentItem() == 1);
		// Position 3 is the second item, whose server id is 1; the news tab sends type 0.
		list.performItemClick(null, 3, 0);
		Intent detail = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(InfomationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", -1));
		assertEquals(0, detail.getIntExtra("type", -1));
		// Opening the item has written it to the local store, which the reopened list reads next.
		assertEquals("春季骑行安全课开讲", new InfoMationBiz(context).getInfomationById(1).title);
		c.pause().stop().destroy();
		// next open: the stored item shows before the download, and stays when the server counts none
		server.db.table("news").clear();
		// With the server's news gone, anything the next list shows must come from the local
		// store. The count of answers on the list path so far gives waitForAnswer a baseline for
		// the reply to the new screen.
		int asked = server.answered("Qhsg/Information/row");
		ActivityController<InfomationActivity> again = Robolectric.buildActivity(InfomationActivity.class).setup();
		// Three rows are the two fixed rows and the one stored item, present before any reply
		// arrives.
		assertEquals(3, list(again.get()).getCount());
		assertEquals("春季骑行安全课开讲", title(list(again.get()), 2));
		waitForAnswer("Qhsg/Information/row", asked);
		// An empty download leaves the stored item in place instead of clearing the list.
		assertEquals(3, list(again.get()).getCount());
		again.destroy();
	}

	@Test
	public void fleetTabAndRowShare() throws Exception {
		ActivityController<InfomationActivity> c = Robolectric.buildActivity(InfomationActivity.class).setup();
		ListView list = list(c.get());
		// Waits for the news tab's rows before switching, so the count of 4 below can only come
		// from the fleet tab.
		waitFor(() -> list.getCount() >= 5);
		c.get().findViewById(R.id.infomation_txt_title_fleet).performClick();
		// Four rows are the two fixed rows plus two fleets.
		waitFor(() -> list.getCount() == 4);
		assertEquals("江北摩友会", title(list, 2));
		assertEquals("山城骑士车队", title(list, 3));
		// a row's share: no shareurl, so the code's link
		list.getAdapter().getView(2, null, list).findViewById(R.id.rtl_item_share).performClick();
		// Row 2 is the first fleet; with an empty shareurl the text is the title, the full
		// thumbnail address and a link made in code, each on its own line.
		String text = shared(shadowOf(c.get()).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("江北摩友会\n" + img + "Uploads/pic3.png\n"));
		assertTrue(text, text.endsWith("index.php/Qhsg/QHProject/share?&identity=2"));
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("type", -1));
		assertEquals(2, detail.getIntExtra("id", -1));
		// Tapping a fleet stores it locally under its id.
		assertNotNull(new InfoMationBiz(context).getFleetById(2));
		Activity d = Robolectric.buildActivity(InfomationDetailActivity.class, detail).setup().get();
		waitFor(() -> "江北摩友会".equals(((TextView) d.findViewById(R.id.tv_detail_title)).getText().toString()));
		// Type 1 gives the fleet heading; type 0 gives the news heading, as the next test shows.
		assertEquals("车队介绍", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		d.findViewById(R.id.img_share).performClick();
		text = shared(shadowOf(d).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
		// The row's link has "?&" before identity while the detail screen's link has "?" alone;
		// each assertion pins its own form.
		assertTrue(text, text.endsWith("index.php/Qhsg/QHProject/share?identity=2"));
		c.destroy();
	}

	@Test
	public void newsDetailAndShareSheet() throws Exception {
		// Opens the detail straight from an intent, as the list would, with id 1 on the news tab.
		Intent open = new Intent(context, InfomationDetailActivity.class).putExtra("id", 1).putExtra("type", 0);
		Activity d = Robolectric.buildActivity(InfomationDetailActivity.class, open).setup().get();
		waitFor(() -> "春季骑行安全课开讲".equals(((TextView) d.findViewById(R.id.tv_detail_title)).getText().toString()));
		assertEquals("最新资讯", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("2015-03-02 09:30:00", ((TextView) d.findViewById(R.id.tv_time)).getText().toString());
		// The description goes into the WebView as HTML, and its image paths get the image base
		// put in front.
		String html = shadowOf((WebView) d.findViewById(R.id.textView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<b>轮胎和刹车</b>") && html.contains("src=\"" + img + "Uploads/pic1.png\""));
		d.findViewById(R.id.img_share).performClick();
		Intent send = shared(shadowOf(d).getNextStartedActivity());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Share text is the title, the full thumbnail address and the item's share link, one per
		// line.
		assertEquals("春季骑行安全课开讲\n" + img + "Uploads/pic1.png\nhttp://127.0.0.1:18888/index.php/Qhsg/Information/share/identity/1",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void allPagesArriveAndFailedPage() throws Exception {
		// Adds 100 items with ids 10 to 109 and distinct dates, so the newest-first order is
		// fixed; for example, i = 30 gives month 2, day 3.
		for (int i = 10; i < 110; i++) {
			server.db.insert("news", Db.row("identity", i, "title", "资讯" + i, "description", "<p>" + i + "</p>", "thumbnail",
					"Uploads/pic1.png", "subscriber_identity", "1", "disabled", "down", "indexid", i, "setup_date",
					String.format("2014-%02d-%02d 08:00:00", 1 + i / 28, 1 + i % 28), "shareurl", ""));
		}
		ActivityController<InfomationActivity> c = Robolectric.buildActivity(InfomationActivity.class).setup();
		ListView list = list(c.get());
		// 103 rows in six pages of 20, each sent with its own page number
		waitFor(() -> list.getCount() == 105);
		// 105 rows are 2 fixed rows, 3 seeded items and 100 added ones; 103 items at 20 a page
		// make six pages, the last holding 3. A page asked for twice or skipped would repeat or
		// lose titles, so 103 distinct titles shows that each page came once.
		Set<String> titles = new HashSet<>();
		for (int p = 2; p < 105; p++) {
			titles.add(title(list, p));
		}
		assertEquals(103, titles.size());
		// a page the app can't read, fetched by pulling the list down
		server.db.insert("news", Db.row("identity", "坏", "title", "坏", "setup_date", "2016-01-01 00:00:00"));
		// A non-numeric identity makes the newest page unreadable, and the pull-down fetches it
		// again.
		dragDown(list);
		waitForToast("下载数据失败");
		c.destroy();
	}

	@Test
	public void sampleScreensOpenAndSwitchTabs() throws Exception {
		// Checked right after setup with no waiting: eight rows in each column and two pager
		// pages.
		Activity a = Robolectric.buildActivity(ConsultationListActivity.class).setup().get();
		ViewGroup left = (ViewGroup) a.findViewById(R.id.consultation_item_left);
		assertEquals(8, left.getChildCount());
		assertEquals(8, ((ViewGroup) a.findViewById(R.id.consultation_item_right)).getChildCount());
		assertEquals(2, ((ViewPager) a.findViewById(R.id.adv_pager_left)).getAdapter().getCount());
		// The right tab hides the left column and shows the right one; the left tab brings the
		// left column back.
		a.findViewById(R.id.tv_top_right).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.lin_left).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_right).getVisibility());
		a.findViewById(R.id.tv_top_left).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_left).getVisibility());
		left.getChildAt(0).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ConsultationDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(ConsultationDetailActivity.class, open).setup().get();
		assertEquals("测试资讯标题", ((TextView) d.findViewById(R.id.tv_detail_title)).getText().toString());
		d.findViewById(R.id.img_share).performClick();
		waitForToast("分享");
	}

	@Test
	public void adapterTakesNoList() {
		Apps.load(context); // as every screen does when it starts
		// A null list passed to changeData leaves an empty adapter rather than failing.
		InfoMationAdapter adapter = new InfoMationAdapter(context, new ArrayList<Infomation>());
		adapter.changeData(null);
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void storeTakesYesNo() {
		UtilDB db = new UtilDB(ZongShenDBHelper.newInstance(context));
		// indexid is bound from a Java boolean, and the count shows that the insert took it.
		db.insertData("insert into Infomation(identity,title,indexid) values(?,?,?)", 99L, "置顶", true);
		assertEquals(1, db.count("select indexid from Infomation where identity=?", "99"));
		db.deleteData("delete from Infomation where identity=99");
	}

	@Test
	public void requestKitSendsPathValuesWhole() throws Exception {
		// The static base address is set before the kit is made.
		HttpKit.SERVER_URL = context.getString(R.string.http_app_url);
		HttpKit kit = HttpKit.get("Authentication/ShowPeople/sayhello");
		kit.putParmater("sent_identity", 1);
		kit.putParmater("suber_identity", 2);
		// A value containing a space must reach the server whole, as the last stored message
		// shows.
		kit.putParmater("text", "周六 南山见");
		assertTrue(kit.requestService().contains("发送成功"));
		List<Map<String, Object>> messages = server.db.table("messages");
		assertEquals("周六 南山见", messages.get(messages.size() - 1).get("text"));
	}
}
