/*
 * Drives the 同城求助 map screen after login. A simulated GPS fix makes the screen place one marker
 * per shop, and the test checks their order, titles, positions and icons. It then calls a shop's
 * own number, taps a shop with no number, and calls the emergency number, and finally follows the
 * title menu's two links.
 */
package com.bririvo.zongshen.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.ChakanQiuzhu;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_TongchengqiuzhuActivity;
import com.bririvo.zongshen.gerenzhongxinactivity.PublishQiuzu;

/** 同城求助: shops near the fix on the map, calling a shop or the emergency number, the help links. */
public class HelpMapTest extends HelpTest {

	/** The markers that carry a shop. */
	private static List<Marker> shops(BaiduMap map) {
		List<Marker> out = new ArrayList<>();
		for (Overlay o : map.getOverlays()) {
			// Only markers that carry an extra-info bundle count as shops. The list keeps the
			// map's overlay order, which the test reads as nearest first.
			if (((Marker) o).getExtraInfo() != null) {
				out.add((Marker) o);
			}
		}
		return out;
	}

	private static String icon(Marker m) {
		// Robolectric's shadow bitmap records the source it was decoded from, so callers compare
		// the end of this description with a drawable path.
		return shadowOf(m.getIcon().getBitmap()).getDescription();
	}

	/** Taps the shop's marker and then a button of its dialog. */
	private static void call(BaiduMap map, Marker shop, int button, String title) {
		map.clickMarker(shop);
		Dialog d = ShadowDialog.getLatestDialog();
		// Checking the title first makes sure the latest dialog is the one this tap opened before
		// any button is pressed.
		assertEquals(title, text(d.getWindow().getDecorView(), R.id.tongchengqiuzhu_adress));
		d.findViewById(button).performClick();
	}

	private void assertDialled(Activity a, String number) {
		// Reading the next started activity also removes it from the queue. Each dial is therefore
		// checked once, and a later check sees only newer starts.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	@Test
	public void shopsNearTheFixCanBeCalledAndLinksOpenHelpRequests() throws Exception {
		logIn();
		Activity a = Robolectric.buildActivity(Gerenzhongxin_TongchengqiuzhuActivity.class).setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.map_tcqz)).getMap();
		fix(29.56, 106.55);
		waitFor(() -> shops(map).size() == 4);
		// The overlay count equals the shop count, so the map holds no other overlay.
		assertEquals(4, map.getOverlays().size());
		List<Marker> shops = shops(map);
		// 近的在前：解放碑、渝北、沙坪坝、成都
		assertEquals("解放碑摩托维修点", shops.get(0).getExtraInfo().getString("title"));
		assertEquals(29.56, shops.get(0).getPosition().latitude, 1e-9);
		assertTrue(icon(shops.get(0)).endsWith("drawable/weixiudian"));
		assertEquals("渝北机车经销店", shops.get(1).getExtraInfo().getString("title"));
		assertTrue(icon(shops.get(1)).endsWith("drawable/fuwudian"));

		call(map, shops.get(1), R.id.maker_shangdian, "渝北机车经销店");
		assertDialled(a, "02367000001");
		call(map, shops.get(2), R.id.maker_shangdian, "沙坪坝快修站");
		// 沙坪坝快修站 has no phone, so the tap only shows a toast and starts nothing.
		assertEquals("暂无此商店电话", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// The emergency number arrives with no visible change. Wait until the screen's phone field
		// leaves its empty start before pressing the emergency button.
		settle(a, "phone", "");
		call(map, shops.get(0), R.id.maker_jinji, "解放碑摩托维修点");
		assertDialled(a, "4008880122");

		View menu = a.findViewById(R.id.ll_qiuzhu);
		a.findViewById(R.id.tv_right_qz).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		a.findViewById(R.id.fabu_qiuzhu).performClick();
		assertEquals(PublishQiuzu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.chakan_qiuzhu).performClick();
		assertEquals(ChakanQiuzhu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
