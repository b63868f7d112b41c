/*
 * Robolectric tests of the six product list screens and the menu that opens them. open builds a
 * screen and waits until the list holds its rows plus the refresh header at position 0. row
 * scrolls a position into view and returns its laid-out view. drag, scrollToEnd and the pull
 * gestures feed MotionEvents to drive paging, the load-more button, the "已全部加载" end toast and
 * pull-to-refresh. Other tests cover item clicks that start detail screens with id and title
 * extras, collect taps gated by login and checked in server.db, and share sheets that carry title,
 * picture and link, refused when the picture cannot be loaded.
 */
package com.bririvo.zongshen.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.ZongShenMainActivity;
import com.bririvo.zongshen.chanpingzhanshiactivity.ChanpinzhanshiActivity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Cuxiaoxinxi2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_CuxiaoxinxiActivity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Gaizhuangpeijian2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_GaizhuangpeijianActivity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Jichexinpin2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_JichexinpinActivity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Tuijianchexing2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_TuijianchexingActivity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_WenhuayongpinActivity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Zuixinhuodong2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_ZuixinhuodongActivity;
import com.bririvo.zongshen.login.Denglu_Activity;

public class ProductListTest extends AppTest {

	/** A slow finger drag on the list from y0 to y1 (no fling): the list ends idle. */
	static void drag(ListView list, float y0, float y1) {
		// All events share this down time. Ten moves, 200 ms apart, cover the distance in 2 s, and
		// the up comes 1 s after the last move. The velocity stays low, so the list stops with no
		// fling.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Equal steps. For drag(list, 300, 200), step i is at y = 300 - 100 * i / 10, so 290,
			// 280 … 200.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** Scrolls to the last row and lets the list come to rest there. */
	private void scrollToEnd(ListView list) throws Exception {
		// setSelection jumps to the last row, and the wait makes sure it is laid out.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The slow drag gives a touch scroll that ends idle at the bottom. The load-more button
		// and the "已全部加载" toast are expected only after this.
		drag(list, 300, 200);
	}

	/** The laid-out row view at list position p (row 0 is the refresh header). */
	private View row(ListView list, int p) throws Exception {
		// Brings p into view; the wait lets layout run until p is among the visible positions.
		list.setSelection(p);
		waitFor(() -> list.getFirstVisiblePosition() <= p && p <= list.getLastVisiblePosition());
		// Children are indexed from the first visible position. If position 3 is first and p is 5,
		// the row is child 2.
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Whether the row's picture replaced the placeholder (96 px wide). */
	private static boolean pictured(View row, int id) {
		// The placeholder bitmap is 96 px wide. Any other width means the row's picture arrived.
		return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap().getWidth() != 96;
	}

	private <T extends Activity> ListView open(Class<T> screen, int listId, int rows) throws Exception {
		ListView list = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(listId);
		// The count includes the header. The fitting list's first page of 20 gives 21.
		waitFor(() -> list.getCount() == rows + 1);
		return list;
	}

	private static Intent started() {
		// Removes and returns the next start recorded for the application, or null if none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text that the share sheet carries. */
	static String sharedText(Intent chooser) {
		// The share sheet is a chooser. The actual ACTION_SEND Intent sits in EXTRA_INTENT and
		// carries the text in EXTRA_TEXT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void menuTilesOpenTheLists() throws Exception {
		Activity home = Robolectric.buildActivity(ZongShenMainActivity.class).setup().get();
		home.findViewById(R.id.cpzs).performClick();
		Intent menu = shadowOf(home).getNextStartedActivity();
		assertEquals(ChanpinzhanshiActivity.class.getName(), menu.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(ChanpinzhanshiActivity.class, menu).setup().get();
		// text takes a View, so the title is looked up through the decor view.
		assertEquals("产品展示", text(a.getWindow().getDecorView(), R.id.tv_title));
		int[] tiles = { R.id.lay_jcxp, R.id.btn_jcxp, R.id.lay_whyp, R.id.btn_whyp, R.id.lay_cxxx, R.id.btn_cxxx,
				R.id.lay_tjcx, R.id.btn_tjcx, R.id.lay_gzpj, R.id.btn_gzpj, R.id.lay_zxhd, R.id.btn_zxhd };
		Class<?>[] lists = { Chanpinzhanshi_JichexinpinActivity.class, Chanpinzhanshi_WenhuayongpinActivity.class,
				Chanpinzhanshi_CuxiaoxinxiActivity.class, Chanpinzhanshi_TuijianchexingActivity.class,
				Chanpinzhanshi_GaizhuangpeijianActivity.class, Chanpinzhanshi_ZuixinhuodongActivity.class };
		// The tiles come in pairs, a layout and a button, both opening the same list, so tile i
		// maps to lists[i / 2]. For example, i = 5 (btn_cxxx) gives
		// Chanpinzhanshi_CuxiaoxinxiActivity.
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			assertEquals(lists[i / 2].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void fittingListPagesToTheEndRefreshesAndOpensADetail() throws Exception {
		ListView list = open(Chanpinzhanshi_GaizhuangpeijianActivity.class, R.id.lst_gzpj, 20);
		Activity a = (Activity) list.getContext();
		TextView more = (TextView) a.findViewById(R.id.btn_jzgd_gzpj);
		assertEquals("LED大灯 1型", text(row(list, 1), R.id.txt_gzpj_name));
		assertEquals("120.00", text(row(list, 1), R.id.txt_gzpj_money));
		// The load-more button stays hidden until the end of the list is reached.
		assertEquals(View.GONE, more.getVisibility());
		scrollToEnd(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("点击加载更多", more.getText().toString());
		more.performClick();
		// The header, 20 rows of page 1 and 3 rows of page 2 make 24. Position 23 is the last
		// page-2 row.
		waitFor(() -> list.getCount() == 24);
		assertEquals("边箱 3型", text(row(list, 23), R.id.txt_gzpj_name));
		// page 3 is empty: the stand-in says so and the end of the list says all is loaded
		scrollToEnd(list);
		// Page 3 brings nothing: the click toasts "暂无数据", and the next scroll to the end toasts
		// "已全部加载".
		more.performClick();
		waitForToast("暂无数据");
		scrollToEnd(list);
		waitForToast("已全部加载");
		// scroll back to the top, then pull to refresh: page 1 again
		while (list.getFirstVisiblePosition() > 0) {
			drag(list, 50, 400);
		}
		drag(list, 50, 400);
		// After the refresh only page 1 remains: 20 rows plus the header.
		waitFor(() -> list.getCount() == 21);
		// Position 2 is the second fitting, since the header is 0. Its detail gets id "2" and the
		// title "尾箱 1型". A null view is accepted.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(Chanpinzhanshi_Gaizhuangpeijian2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("尾箱 1型", detail.getStringExtra("title"));
	}

	@Test
	public void aPullEmptiesEachListBeforeItsReply() throws Exception {
		Class<?>[] screens = { Chanpinzhanshi_CuxiaoxinxiActivity.class, Chanpinzhanshi_GaizhuangpeijianActivity.class,
				Chanpinzhanshi_JichexinpinActivity.class, Chanpinzhanshi_TuijianchexingActivity.class,
				Chanpinzhanshi_WenhuayongpinActivity.class, Chanpinzhanshi_ZuixinhuodongActivity.class };
		int[] lists = { R.id.lst_cxxx, R.id.lst_gzpj, R.id.lst_jcxp, R.id.lst_tjcx, R.id.lst_whyp, R.id.lst_zxhd };
		// Rows on each screen's first page, in the order of screens; only the fitting list fills a
		// 20-row page.
		int[] rows = { 3, 20, 3, 3, 3, 2 };
		for (int i = 0; i < screens.length; i++) {
			ListView list = open(screens[i].asSubclass(Activity.class), lists[i], rows[i]);
			// Waits for a laid-out first data row, because its top is read next.
			waitFor(() -> list.getChildCount() > 1);
			// 5 px inside the first data row.
			int y = list.getChildAt(1).getTop() + 5;
			drag(list, 50, 400);
			// the finger touches the first row before page 1 comes back
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
			// While the refresh reply is still pending, only the header is left. The pull emptied
			// the list before the tap landed.
			assertEquals(1, list.getCount());
			// A copy of the expected count is needed because the lambda cannot capture the loop
			// variable i.
			int n = rows[i] + 1;
			waitFor(() -> list.getCount() == n);
		}
	}

	@Test
	public void cultureLoadMoreAsksForTheNextPage() throws Exception {
		ListView list = open(Chanpinzhanshi_WenhuayongpinActivity.class, R.id.lst_whyp, 3);
		assertEquals("骑行头盔", text(row(list, 1), R.id.txt_whyp_name));
		scrollToEnd(list);
		((Activity) list.getContext()).findViewById(R.id.btn_jzgd_whyp).performClick();
		waitForToast("暂无数据");
		// The empty page adds no rows: still the header plus 3.
		assertEquals(4, list.getCount());
	}

	@Test
	public void newProductsShowTheirKeysAndAnEmptyPage() throws Exception {
		ListView list = open(Chanpinzhanshi_JichexinpinActivity.class, R.id.lst_jcxp, 3);
		View r = row(list, 1);
		assertEquals("250 运动街车", text(r, R.id.txt_jcxp_name));
		// The list prefixes the price with "￥ ", unlike the detail screen's bare "12800.00".
		assertEquals("￥ 12800.00", text(r, R.id.txt_jcxp_money));
		assertEquals("珍珠白", text(r, R.id.txt_jcxp_color));
		assertEquals("运动街车", text(r, R.id.txt_jcxp_type));
		// Row pictures load after the rows appear, so the test waits for the swap.
		waitFor(() -> pictured(r, R.id.img_jcxp_title));
		scrollToEnd(list);
		Activity a = (Activity) list.getContext();
		a.findViewById(R.id.btn_jzgd_jcxp).performClick();
		// New products announce an empty page with "没有数据！", not "暂无数据".
		waitForToast("没有数据！");
		list.performItemClick(null, 3, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(Chanpinzhanshi_Jichexinpin2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("id"));
	}

	@Test
	public void promotionCallsTheSellerAndEnds() throws Exception {
		ListView list = open(Chanpinzhanshi_CuxiaoxinxiActivity.class, R.id.lst_cxxx, 3);
		View r = row(list, 1);
		assertEquals("5999.00", text(r, R.id.txt_cxxx_nmoney));
		assertEquals("6599.00", text(r, R.id.txt_cxxx_omoney));
		waitFor(() -> pictured(r, R.id.img_cxxx_title));
		// The phone view starts ACTION_DIAL with a tel: URI for the row's number, recorded on the
		// application.
		r.findViewById(R.id.img_cxxx_phone).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02388880001", dial.getDataString());
		// an empty next page: the end of the list says all is loaded
		Activity a = (Activity) list.getContext();
		scrollToEnd(list);
		a.findViewById(R.id.btn_jzgd_cxxx).performClick();
		// After the empty next page the load-more button is hidden again.
		waitFor(() -> a.findViewById(R.id.btn_jzgd_cxxx).getVisibility() == View.GONE);
		scrollToEnd(list);
		waitForToast("已全部加载");
		// Position 2 opens promotion 2 with its name as the title extra.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(Chanpinzhanshi_Cuxiaoxinxi2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("骑行装备套餐", detail.getStringExtra("title"));
	}

	@Test
	public void modelsAndActivitiesOpenTheirDetails() throws Exception {
		ListView models = open(Chanpinzhanshi_TuijianchexingActivity.class, R.id.lst_tjcx, 3);
		assertEquals("哑光绿", text(row(models, 1), R.id.txt_jcxp_color));
		models.performItemClick(null, 1, 0);
		Intent detail = shadowOf((Activity) models.getContext()).getNextStartedActivity();
		assertEquals(Chanpinzhanshi_Tuijianchexing2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
		ListView acts = open(Chanpinzhanshi_ZuixinhuodongActivity.class, R.id.lst_zxhd, 2);
		// Position 2 is the second activity; its date is read from the row.
		assertEquals("2015-07-08", text(row(acts, 2), R.id.txt_zxhd_time));
		acts.performItemClick(null, 2, 0);
		detail = shadowOf((Activity) acts.getContext()).getNextStartedActivity();
		assertEquals(Chanpinzhanshi_Zuixinhuodong2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
	}

	@Test
	public void rowsCollectForTheLoggedInUserOnly() throws Exception {
		ListView cars = open(Chanpinzhanshi_JichexinpinActivity.class, R.id.lst_jcxp, 3);
		row(cars, 1).findViewById(R.id.img_jcxp_shoucang).performClick();
		// Before login, a collect tap only toasts "请登录" on the car list.
		waitForToast("请登录");
		ListView culture = open(Chanpinzhanshi_WenhuayongpinActivity.class, R.id.lst_whyp, 3);
		// Clears the earlier toast so the immediate check below reads this tap's toast.
		ShadowToast.reset();
		row(culture, 2).findViewById(R.id.img_whyp_shoucang).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// The culture list also starts the login screen with loginReq "1".
		Intent login = started();
		assertEquals(Denglu_Activity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("loginReq"));

		logIn();
		// The lists are reopened after logIn.
		cars = open(Chanpinzhanshi_JichexinpinActivity.class, R.id.lst_jcxp, 3);
		row(cars, 1).findViewById(R.id.img_jcxp_shoucang).performClick();
		waitForToast("收藏成功");
		// collected searches the server's collect rows of user 1 for the product.
		assertTrue(collected("collect_car", "1"));
		culture = open(Chanpinzhanshi_WenhuayongpinActivity.class, R.id.lst_whyp, 3);
		ShadowToast.reset();
		row(culture, 2).findViewById(R.id.img_whyp_shoucang).performClick();
		waitForToast("收藏成功");
		assertTrue(collected("collect_culture", "2"));
		ListView parts = open(Chanpinzhanshi_GaizhuangpeijianActivity.class, R.id.lst_gzpj, 20);
		ShadowToast.reset();
		// Fitting row 3 corresponds to fitting 3.
		row(parts, 3).findViewById(R.id.img_gzpj_shoucang).performClick();
		waitForToast("收藏成功");
		assertTrue(collected("collect_fitting", "3"));
	}

	private boolean collected(String table, String product) {
		for (java.util.Map<String, Object> c : server.db.where(table, "subscriber_identity", "1")) {
			// String.valueOf compares by text, so a list_identity held as a number or as a string
			// both match.
			if (String.valueOf(c.get("list_identity")).equals(product)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the share view of row p and returns the text of the share sheet it opens. */
	private String rowShare(Class<? extends Activity> screen, int listId, int rows, int p, int shareId) throws Exception {
		row(open(screen, listId, rows), p).findViewById(shareId).performClick();
		// Peeks without removing, waiting until a start is recorded; started() then removes the
		// chooser and reads it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return sharedText(started());
	}

	@Test
	public void rowsShareTitlePictureAndLinkWhenThePictureIsReachable() throws Exception {
		String img = "http://127.0.0.1:18888/";
		String api = img + "index.php/ShoppingMall/";
		assertEquals("250 运动街车\n" + img + "Uploads/pic1.png\n" + api + "GoodsManage/share?identity=1",
				rowShare(Chanpinzhanshi_JichexinpinActivity.class, R.id.lst_jcxp, 3, 1, R.id.img_jcxp_share));
		assertTrue(rowShare(Chanpinzhanshi_WenhuayongpinActivity.class, R.id.lst_whyp, 3, 1, R.id.img_whyp_share)
				.endsWith(api + "GoodsManage/wenshare?identity=1"));
		// The fitting, model and promotion rows share through the views with these ids.
		assertTrue(rowShare(Chanpinzhanshi_GaizhuangpeijianActivity.class, R.id.lst_gzpj, 20, 2, R.id.img_gzpj_phone)
				.endsWith(api + "MerchantFitting/share?identity=2"));
		assertTrue(rowShare(Chanpinzhanshi_TuijianchexingActivity.class, R.id.lst_tjcx, 3, 1, R.id.img_jcxp_share)
				.startsWith("200 林道越野\n"));
		assertTrue(rowShare(Chanpinzhanshi_CuxiaoxinxiActivity.class, R.id.lst_cxxx, 3, 1, R.id.img_zxhd_share)
				.endsWith(api + "Promotion/share?identity=1"));
		// Activity 1's shareurl is emptied. The expected third line is then api +
		// "Activity/share?identity=1".
		server.db.find("activity", "identity", 1).put("shareurl", "");
		assertEquals("夏季骑行节\n" + img + "Uploads/pic1.png\n" + api + "Activity/share?identity=1",
				rowShare(Chanpinzhanshi_ZuixinhuodongActivity.class, R.id.lst_zxhd, 2, 1, R.id.img_zxhd_share));
	}

	@Test
	public void rowWithAnUnreachablePictureIsNotShared() throws Exception {
		ListView list = open(Chanpinzhanshi_CuxiaoxinxiActivity.class, R.id.lst_cxxx, 3);
		// Promotion row 3 cannot be shared because its picture cannot be loaded.
		row(list, 3).findViewById(R.id.img_zxhd_share).performClick();
		waitForToast("图片资源不可分享");
		// Points fitting 1's thumbnail at a file that does not exist, so row 1 of the fitting list
		// hits the same refusal.
		server.db.find("fitting", "identity", 1).put("thumbnail", "Uploads/missing.png");
		list = open(Chanpinzhanshi_GaizhuangpeijianActivity.class, R.id.lst_gzpj, 20);
		ShadowToast.reset();
		row(list, 1).findViewById(R.id.img_gzpj_phone).performClick();
		waitForToast("图片资源不可分享");
		// Neither refused tap started anything: the application's start queue is empty.
		assertNull(started());
	}
}
