/*
 * Tests the personal hub and the violation lookup page it opens. The hub shows the logged-in
 * user's name and head picture, and each of its eight tiles starts one page. The violation page
 * loads a fixed site in a WebView, keeps followed links inside it, and closes on Back.
 */
package com.bririvo.zongshen.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ZongShenMainActivity;
import com.bririvo.zongshen.gerenzhongxinactivity.*;

public class PersonHubTest extends PersonTest {

	@Test
	public void hubShowsUserAndEachTileOpensItsPage() throws Exception {
		logIn();
		Activity home = Robolectric.buildActivity(ZongShenMainActivity.class).setup().get();
		home.findViewById(R.id.grzx).performClick();
		GerenzhongxinActivity hub = next(home, GerenzhongxinActivity.class);
		assertEquals("张骑士", text(hub, R.id.txt_username));
		ImageView head = hub.findViewById(R.id.img_head_grzx);
		// The default head image is replaced once the user's picture arrives.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head);
		// tiles and pages pair up by index, so both arrays must keep the same length and order.
		int[] tiles = { R.id.btn_shezhi, R.id.btn_wzcx, R.id.btn_bzjq, R.id.btn_wdsc, R.id.btn_jfhl, R.id.btn_tcqz,
				R.id.btn_shdz, R.id.btn_lchjf };
		Class<?>[] pages = { Gerenzhongxin_ShezhiActivity.class, SeekHelp.class, Gerenzhongxin_BanzhengjiqiaoActivity.class,
				PersonCenterCollectionActivity.class, Gerenzhongxin_JifenhuanliActivity.class,
				Gerenzhongxin_TongchengqiuzhuActivity.class, Gerenzhongxin_ShouhuodizhiActivity.class,
				Gerenzhongxin_LichenghuanjifenActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			hub.findViewById(tiles[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		hub.findViewById(R.id.btn_back).performClick();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void violationPageLoadsItsAddressAndKeepsLinksInside() throws Exception {
		SeekHelp page = fromHub(R.id.btn_wzcx, SeekHelp.class);
		assertEquals("违章查询", text(page, R.id.tv_title));
		WebView web = page.findViewById(R.id.forum_wbv);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://www.weizhang.cn/", shadow.getLastLoadedUrl());
		// Returning true means the client handles the link itself, and the last loaded address
		// shows it loaded the link in the same WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.weizhang.cn/cx"));
		assertEquals("http://www.weizhang.cn/cx", shadow.getLastLoadedUrl());
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void backKeyClosesViolationPageWithNoHistory() throws Exception {
		SeekHelp page = fromHub(R.id.btn_wzcx, SeekHelp.class);
		// With nothing to go back to in the WebView, a full Back press finishes the page.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
