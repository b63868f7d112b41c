/*
 * Tests the favourites screen: three tabs, each a list holding one collected product from the
 * server, whose row opens that product's detail page with its id. The first tab's row is also
 * removed by swiping it left and tapping the button the swipe shows, which must empty both the
 * server's collect_car table and the adapter. A separate test builds a row from the adapter alone
 * to check its fields and picture.
 */
package com.bririvo.zongshen.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.kits.Apps;
import com.bririvo.util.PathMap;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.adapter.MyCollectionAdapter;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Gaizhuangpeijian2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Jichexinpin2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Wenhuayongpin2Activity;
import com.bririvo.zongshen.gerenzhongxinactivity.PersonCenterCollectionActivity;

public class PersonCollectionTest extends PersonTest {

	private static View firstRow(ListView list) {
		// Exact 480 by 800 measures give the rows real heights; the swipe below runs at half the
		// first row's height.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(0);
	}

	/** Waits for the tab's one row, checks its title and that a tap opens "detail" with the product's id. */
	private void rowOpensDetail(Activity page, int listId, String title, Class<?> detail, String id) throws Exception {
		ListView list = page.findViewById(listId);
		assertEquals(View.VISIBLE, list.getVisibility());
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = firstRow(list);
		assertEquals(title, ((TextView) row.findViewById(R.id.item_collection_title)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		// The product id travels as a string extra.
		assertEquals(id, intent.getStringExtra("id"));
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same moment, and the event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void tabsListCollectedProductsAndSwipeDeletes() throws Exception {
		PersonCenterCollectionActivity page = fromHub(R.id.btn_wdsc, PersonCenterCollectionActivity.class);
		assertEquals("我的收藏", text(page, R.id.tv_title));
		rowOpensDetail(page, R.id.lst_wdsc_jcxp, "150 城市踏板", Chanpinzhanshi_Jichexinpin2Activity.class, "2");

		// swipe the row left and press its delete button
		ListView list = page.findViewById(R.id.lst_wdsc_jcxp);
		float y = firstRow(list).getHeight() / 2f;
		// Moving from x 400 to 200 in two steps makes a 200-pixel drag to the left, followed by a
		// lift.
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_UP, 200, y);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// A positive scrollX shows the row has slid aside to reveal its second child, whose first
		// child is the delete button.
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		waitForToast("删除成功");
		assertTrue(server.db.table("collect_car").isEmpty());
		assertEquals(0, list.getAdapter().getCount());

		// The middle tab button switches to the second list; rowOpensDetail checks that this list
		// became visible.
		page.findViewById(R.id.btn_top_center).performClick();
		rowOpensDetail(page, R.id.lst_wdsc_whyp, "骑行头盔", Chanpinzhanshi_Wenhuayongpin2Activity.class, "1");
		page.findViewById(R.id.btn_top_right).performClick();
		rowOpensDetail(page, R.id.lst_wdsc_gzpj, "LED大灯 1型", Chanpinzhanshi_Gaizhuangpeijian2Activity.class, "1");
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void collectionRowShowsItsItem() throws Exception {
		Apps.load(context); // as every screen does when it starts
		PathMap item = new PathMap("{\"title\":\"骑行头盔\",\"current_price\":\"399\","
				+ "\"setup_date\":\"2024-05-03 10:00:00\",\"thumbnail\":\"Uploads/pic1.png\"}");
		// The adapter takes one parsed JSON item and builds its row without any screen.
		View row = new MyCollectionAdapter(Collections.singletonList(item), context).getView(0, null, new ListView(context));
		assertEquals("骑行头盔", ((TextView) row.findViewById(R.id.item_collection_title)).getText().toString());
		assertEquals("399", ((TextView) row.findViewById(R.id.item_collection_price)).getText().toString());
		// Only the date part of setup_date is shown; the clock time is dropped.
		assertEquals("2024-05-03", ((TextView) row.findViewById(R.id.time)).getText().toString());
		ImageView img = row.findViewById(R.id.item_collection_img);
		// The picture starts as no_pic and changes once the thumbnail has loaded.
		waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.no_pic);
	}
}
