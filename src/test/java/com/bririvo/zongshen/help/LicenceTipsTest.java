/*
 * Checks the 办证技巧 tips list: the first page, loading more until the server has none left, a
 * pull-down that returns to the first page, and opening one tip's detail screen. Scrolling is
 * simulated by selecting a row, laying the list out, and calling its scroll listener by hand.
 */
package com.bririvo.zongshen.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_Banzhengjiqiao2Activity;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_BanzhengjiqiaoActivity;

/** 办证技巧: pages of tips, load more up to the end, pull to refresh, a tip's detail. */
public class LicenceTipsTest extends HelpTest {

	/** Scrolls the list to its last row and lets it come to rest. */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		// Laying the list out makes the selection take effect before the listener is told the
		// scroll has ended.
		row(list, 0);
		// Robolectric does not scroll, so the idle state is handed to the screen's listener
		// directly.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void pullDown(ListView list) {
		list.setSelection(0);
		row(list, 0);
		dragDown(list);
	}

	@Test
	public void tipsPageUpToTheEndRefreshAndOpen() throws Exception {
		logIn();
		Activity a = Robolectric.buildActivity(Gerenzhongxin_BanzhengjiqiaoActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lst_bzjq);
		View more = a.findViewById(R.id.btn_jzgd_bzjq);
		waitFor(() -> list.getCount() == 21);
		assertEquals("驾驶证申领流程", text(row(list, 0), R.id.txt_bzjq_name));

		scrollToEnd(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// One more page takes the count from 21 to 26, and the load-more button hides again.
		waitFor(() -> list.getCount() == 26);
		assertEquals(View.GONE, more.getVisibility());
		scrollToEnd(list);
		more.performClick();
		// A further tap finds nothing left to load. Scrolling to the end after that only shows the
		// all-loaded toast.
		waitForToast("没有更多数据");
		scrollToEnd(list);
		assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());

		pullDown(list);
		assertEquals(list.getAdapter().getCount(), list.getCount()); // the list is told its rows went
		// After the pull, the list holds the first page again.
		waitFor(() -> list.getCount() == 21);

		// Position 2 counts the header, so this is data row 1, the same view that row(list, 1)
		// returns.
		list.performItemClick(row(list, 1), 2, 2);
		Activity tip = Robolectric.buildActivity(Gerenzhongxin_Banzhengjiqiao2Activity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> text(tip.getWindow().getDecorView(), R.id.txt_title_bzjq).length() > 0);
		assertEquals("摩托车驾照考试科目一要点", text(tip.getWindow().getDecorView(), R.id.txt_title_bzjq));
		assertEquals("2015-03-02", text(tip.getWindow().getDecorView(), R.id.txt_time_bzjq));
		WebView web = tip.findViewById(R.id.txt_description_bzjq);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("车管所"));
	}
}
