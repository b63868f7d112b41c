/*
 * Robolectric tests of the product detail screens. Each screen is opened with an Intent carrying
 * an id and a title, and the test waits until its price field is filled. It then checks the text
 * fields, the HTML loaded into the description WebView, the gallery and its big picture, the share
 * sheet, the spec and intro tabs, and collecting, which depends on the login state and is checked
 * against rows in server.db. The share sheet's text is read through ProductListTest.sharedText.
 */
package com.bririvo.zongshen.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.zongshen.AppTest;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Cuxiaoxinxi2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Gaizhuangpeijian2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Jichexinpin2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Tuijianchexing2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Wenhuayongpin2Activity;
import com.bririvo.zongshen.chanpingzhanshiactivity.Chanpinzhanshi_Zuixinhuodong2Activity;
import com.bririvo.zongshen.login.Denglu_Activity;

public class ProductDetailTest extends AppTest {

	/**
	 * Base URL that picture and link addresses start with in the assertions, as in IMG +
	 * "Uploads/pic1.png" or IMG + "index.php/ShoppingMall/...".
	 */
	private static final String IMG = "http://127.0.0.1:18888/";

	/** Opens a detail screen for this id and waits until its money field is filled. */
	private Activity open(Class<? extends Activity> screen, String id, int galleryId, int moneyId) throws Exception {
		// The title extra is "标题" plus the id, so id "1" gives "标题1". The promotion share text
		// begins with exactly that string, which shows that screen shares the title it was given.
		Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("id", id).putExtra("title", "标题" + id)).setup().get();
		// the host's clock stands still while the looper runs, so the gallery moves without animating
		((Gallery) a.findViewById(galleryId)).setAnimationDuration(0);
		// Fields are filled only after the detail reply arrives, so checks must wait for a
		// non-empty price. A detail without data shows "暂无数据", which also ends the wait.
		waitFor(() -> text(a, moneyId).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int bigWidth(Activity a, int id) {
		// Reads the width of the decoded bitmap to tell the 96 px placeholder from a loaded 200 px
		// picture. It throws ClassCastException if the ImageView holds a drawable that is not a
		// BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	/** The text of the share sheet that the click opened. */
	private String share(Activity a, int id) throws Exception {
		// The click starts a chooser Intent.
		a.findViewById(id).performClick();
		// The start is taken from the application's record. getNextStartedActivity removes it from
		// the queue, so each call returns the sheet opened by its own click.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return ProductListTest.sharedText(chooser);
	}

	@Test
	public void newProductDetailShowsGallerySpecsAndShares() throws Exception {
		// New product 1: its price, type, colour, three gallery pictures and spec rows are all
		// checked below.
		Activity a = open(Chanpinzhanshi_Jichexinpin2Activity.class, "1", R.id.vpg_xxxx_jcxp, R.id.txt_money);
		assertEquals("详情页", text(a, R.id.tv_title));
		assertEquals("12800.00", text(a, R.id.txt_money));
		assertEquals("单缸水冷", text(a, R.id.txt_type));
		assertEquals("珍珠白", text(a, R.id.txt_color));
		// The description is loaded as HTML data with a base URL. The assertion below shows the
		// relative picture path Uploads/pic1.png was turned into IMG + "Uploads/pic1.png".
		String html = shadowOf((WebView) a.findViewById(R.id.txt_description)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<p>250 运动街车，单缸水冷发动机，运动街车。</p>"));
		assertTrue(html.contains("src=\"" + IMG + "Uploads/pic1.png\""));
		// the big picture is the first of the gallery (200 px wide, the placeholder is 96)
		Gallery g = (Gallery) a.findViewById(R.id.vpg_xxxx_jcxp);
		// Three gallery pictures for product 1.
		assertEquals(3, g.getCount());
		waitFor(() -> bigWidth(a, R.id.img_xxxx) == 200);
		// Moves the gallery to position 1. Since the animation duration is 0, the selection
		// settles while the looper runs.
		a.findViewById(R.id.btn_next_img).performClick();
		waitFor(() -> g.getSelectedItemPosition() == 1);
		// The share text has three lines: name, the picture at the current gallery position (pic2
		// after moving to 1), and the GoodsManage share link with the product identity.
		assertEquals("250 运动街车\n" + IMG + "Uploads/pic2.png\n" + IMG + "index.php/ShoppingMall/GoodsManage/share?identity=1",
				share(a, R.id.btn_fx_jcxp1));
		// Moving back to position 0 makes the second share button send pic1. Both share buttons
		// use the picture currently selected.
		a.findViewById(R.id.btn_last_img).performClick();
		waitFor(() -> g.getSelectedItemPosition() == 0);
		assertTrue(share(a, R.id.btn_fx_jcxp2).startsWith(IMG + "Uploads/pic1.png\n"));
		// the tabs: 产品规格 shows the spec rows, 产品介绍 the description
		View intro = a.findViewById(R.id.lay_ldjs), specs = a.findViewById(R.id.lay_czgg);
		// The spec panel starts hidden, with the intro showing.
		assertEquals(View.GONE, specs.getVisibility());
		a.findViewById(R.id.btn_czgg).performClick();
		assertEquals(View.VISIBLE, specs.getVisibility());
		assertEquals(View.GONE, intro.getVisibility());
		ListView spec = (ListView) a.findViewById(R.id.lst_czgg);
		// Four spec rows for product 1.
		assertEquals(4, spec.getCount());
		// Builds row 2 straight from the adapter with a null convertView, so the check does not
		// depend on which rows are laid out.
		View row = spec.getAdapter().getView(2, null, spec);
		assertEquals("颜色", ((TextView) row.findViewById(R.id.txt_1)).getText().toString());
		assertEquals("珍珠白", ((TextView) row.findViewById(R.id.txt_2)).getText().toString());
		// Switching back shows the intro and hides the specs again, so exactly one panel is
		// visible at a time.
		a.findViewById(R.id.btn_ldjs).performClick();
		assertEquals(View.VISIBLE, intro.getVisibility());
		assertEquals(View.GONE, specs.getVisibility());
	}

	@Test
	public void detailsCollectForTheLoggedInUser() throws Exception {
		// Product 3 is collected from the car and culture screens before any login. Both answer
		// "请重新登录".
		Activity a = open(Chanpinzhanshi_Jichexinpin2Activity.class, "3", R.id.vpg_xxxx_jcxp, R.id.txt_money);
		a.findViewById(R.id.btn_sc_jcxp1).performClick();
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		Activity w = open(Chanpinzhanshi_Wenhuayongpin2Activity.class, "3", R.id.vpg_xxxx_whyp, R.id.txt_money_whyp);
		w.findViewById(R.id.btn_sc_whyp2).performClick();
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		// The culture screen also starts the login screen with loginReq "1", recorded on the
		// activity's own shadow.
		Intent login = shadowOf(w).getNextStartedActivity();
		assertEquals(Denglu_Activity.class.getName(), login.getComponent().getClassName());
		assertEquals("1", login.getStringExtra("loginReq"));
		// after a logout the id is empty and the logon flag false
		Common.getSharedPreferences(context).edit().putString("_user_id", "").putBoolean("_LOGON_STATUS", false).commit();
		a = open(Chanpinzhanshi_Gaizhuangpeijian2Activity.class, "3", R.id.vpg_xxxx_gzpj, R.id.txt_money_gzpj);
		a.findViewById(R.id.btn_sc_gzpj1).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());

		// Logs user 1 in. The server rows checked at the end are filtered on subscriber_identity
		// "1".
		logIn();
		a = open(Chanpinzhanshi_Jichexinpin2Activity.class, "3", R.id.vpg_xxxx_jcxp, R.id.txt_money);
		a.findViewById(R.id.btn_sc_jcxp2).performClick();
		waitForToast("收藏成功");
		a.findViewById(R.id.btn_sc_jcxp1).performClick();
		// A second collect of the same product for the same user is refused with "您已收藏过该商品".
		waitForToast("您已收藏过该商品");
		// back on the page that sent the user to the login screen
		ShadowToast.reset();
		// w was opened before logIn, yet its collect now succeeds. The login state is read when
		// the button is tapped, not when the screen opened.
		w.findViewById(R.id.btn_sc_whyp1).performClick();
		waitForToast("收藏成功");
		a = open(Chanpinzhanshi_Gaizhuangpeijian2Activity.class, "3", R.id.vpg_xxxx_gzpj, R.id.txt_money_gzpj);
		ShadowToast.reset();
		a.findViewById(R.id.btn_sc_gzpj2).performClick();
		waitForToast("收藏成功");
		// Product 3 was tapped twice on the car screen, but the repeat was refused, so user 1 has
		// two car rows.
		assertEquals(2, server.db.where("collect_car", "subscriber_identity", "1").size());
		// Row 1 of each list for user 1 is expected to be product 3, the one collected in this
		// test.
		assertEquals("3", server.db.where("collect_culture", "subscriber_identity", "1").get(1).get("list_identity"));
		assertEquals("3", server.db.where("collect_fitting", "subscriber_identity", "1").get(1).get("list_identity"));
	}

	@Test
	public void otherDetailsShowTheirRowAndShare() throws Exception {
		// Promotion 1: type, picture and share are checked; its share text starts with the passed
		// title "标题1" rather than a loaded name.
		Activity a = open(Chanpinzhanshi_Cuxiaoxinxi2Activity.class, "1", R.id.vpg_xxxx_cxxx, R.id.txt_money_cxxx);
		assertEquals("单缸风冷", text(a, R.id.txt_type_cxxx));
		waitFor(() -> bigWidth(a, R.id.img_xxxx_cxxx) == 200);
		assertEquals("标题1\n" + IMG + "Uploads/pic2.png\n" + IMG + "index.php/ShoppingMall/Promotion/share?identity=1",
				share(a, R.id.cx_fx_dedail));
		Activity w = open(Chanpinzhanshi_Wenhuayongpin2Activity.class, "1", R.id.vpg_xxxx_whyp, R.id.txt_money_whyp);
		assertEquals("399.00", text(w, R.id.txt_money_whyp));
		waitFor(() -> bigWidth(w, R.id.img_xxxx_whyp) == 200);
		// Culture items share the GoodsManage/wenshare link, not GoodsManage/share like new
		// products.
		assertTrue(share(w, R.id.btn_fx_whyp1).endsWith("ShoppingMall/GoodsManage/wenshare?identity=1"));
		Activity g = open(Chanpinzhanshi_Gaizhuangpeijian2Activity.class, "2", R.id.vpg_xxxx_gzpj, R.id.txt_money_gzpj);
		assertEquals("140.00", text(g, R.id.txt_money_gzpj));
		waitFor(() -> bigWidth(g, R.id.img_xxxx_gzpj) == 200);
		// Fittings share the MerchantFitting link.
		assertTrue(share(g, R.id.btn_fx_gzpj2).endsWith("ShoppingMall/MerchantFitting/share?identity=2"));
		Activity t = open(Chanpinzhanshi_Tuijianchexing2Activity.class, "2", R.id.vpg_xxxx_tjcx, R.id.txt_money_tjcx);
		assertEquals("双缸水冷 300cc", text(t, R.id.txt_type_tjcx));
		waitFor(() -> bigWidth(t, R.id.img_xxxx_tjcx) == 200);
		// Recommended models share the ModelsCar link.
		assertTrue(share(t, R.id.btn_fx_tjcx1).endsWith("ShoppingMall/ModelsCar/share?identity=2"));
	}

	@Test
	public void aDetailWithoutPicturesOrSpecsCannotBeShared() throws Exception {
		// Model 3 has no pictures or specs. Every field shows "暂无数据", the big picture stays the 96
		// px placeholder, and the spec list has two rows.
		Activity a = open(Chanpinzhanshi_Tuijianchexing2Activity.class, "3", R.id.vpg_xxxx_tjcx, R.id.txt_money_tjcx);
		assertEquals("暂无数据", text(a, R.id.txt_money_tjcx));
		assertEquals("暂无数据", text(a, R.id.txt_type_tjcx));
		assertEquals(96, bigWidth(a, R.id.img_xxxx_tjcx));
		ListView spec = (ListView) a.findViewById(R.id.lst_czgg);
		assertEquals(2, spec.getCount());
		// Row 1 of the spec list is a placeholder row whose name reads "暂无数据".
		assertEquals("暂无数据", ((TextView) spec.getAdapter().getView(1, null, spec).findViewById(R.id.txt_1)).getText().toString());
		a.findViewById(R.id.btn_fx_tjcx2).performClick();
		// Sharing is refused with a toast when there is no picture.
		assertEquals("图片为空不能分享！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activityDetailShowsDatePictureAndShares() throws Exception {
		// The activity detail gets no title extra and has no price field, so the test waits on its
		// title text instead.
		Activity a = Robolectric.buildActivity(Chanpinzhanshi_Zuixinhuodong2Activity.class, new Intent().putExtra("id", "1"))
				.setup().get();
		waitFor(() -> text(a, R.id.txt_title_zxhd).length() > 0);
		assertEquals("夏季骑行节", text(a, R.id.txt_title_zxhd));
		assertEquals("2015-07-01", text(a, R.id.txt_time_zxhd));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.txt_description_zxhd)).getLastLoadDataWithBaseURL().data
				.contains("7月1日南山集合"));
		// the picture replaces the placeholder (96 px wide)
		waitFor(() -> bigWidth(a, R.id.img_xxxx_zxhd) != 96);
		a.findViewById(R.id.zxhd_dedail_fx).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The activity share text is only the title, unlike the three-line product shares.
		assertEquals("夏季骑行节", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
