/*
 * Checks 里程换积分. Two simulated fixes measure a trip, and stored miles are exchanged for points.
 * Ending the trip either adds its distance to the stored miles or turns it straight into points.
 * Each step is checked against the server's miles and users rows and, once, against the saved
 * points preference.
 */
package com.bririvo.zongshen.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_LichenghuanjifenActivity;

/** 里程换积分: the trip meter, the stored miles turned into points, and the trip saved. */
public class MileageTest extends HelpTest {

	private double miles() {
		return ((Number) server.db.find("miles", "user_identity", "1").get("miles")).doubleValue();
	}

	private Number integral() {
		// The users table is keyed by the number 1, while the miles table is keyed by the string
		// "1".
		return (Number) server.db.find("users", "identity", 1).get("integral");
	}

	private void exchange(Activity a, String km) {
		a.findViewById(R.id.img_lichenghuanjifen_duihuan).performClick();
		PopupWindow pop = shadowOf((Application) context).getLatestPopupWindow();
		assertEquals("您的总里程数25.5公里,是否兑换积分!", text(pop.getContentView(), R.id.duihuan_tv1));
		pop.getContentView().findViewById(R.id.duihuan_queding).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_licheng_data)).setText(km);
		d.findViewById(R.id.btn_sure_jifenduihuan).performClick();
	}

	@Test
	public void tripIsMeasuredMilesTurnIntoPointsAndTheTripIsSaved() throws Exception {
		logIn();
		Activity a = Robolectric.buildActivity(Gerenzhongxin_LichenghuanjifenActivity.class).setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.map_lchjf)).getMap();
		fix(29.56, 106.55);
		waitFor(() -> map.getMapStatus().target != null);
		assertEquals(29.56, map.getMapStatus().target.latitude, 1e-9);
		// The first fix centres the map on itself at zoom 13.
		assertEquals(13f, map.getMapStatus().zoom, 0f);
		fix(29.57, 106.55);
		// The toast shows the distance between the two fixes, 0.01 degrees of latitude apart. The
		// end dialog later shows it as 1.11公里.
		waitForToast("距离：" + DistanceUtil.getDistance(new LatLng(29.56, 106.55), new LatLng(29.57, 106.55)));
		// The stored data arrives without a visible change, so wait until the screen's havedata
		// field leaves "0".
		settle(a, "havedata", "0");

		exchange(a, "10");
		waitForToast("您本次兑换的积分为：100");
		// Exchanging 10 km gives 100 points, taking the total to 600 and leaving 25.5 - 10 = 15.5
		// km.
		assertEquals(600, integral().intValue());
		assertEquals(600, Common.getSharedPreferences(context).getInt("_user_jifen", 0));
		assertEquals(15.5, miles(), 1e-9);

		exchange(a, "100");
		// 100 km is more than the 15.5 km stored, so nothing is exchanged.
		waitForToast("您的里程不足！");
		assertEquals(600, integral().intValue());

		a.findViewById(R.id.img_lichenghuanjifen_end).performClick();
		Dialog end = ShadowDialog.getLatestDialog();
		assertEquals("1.11公里", text(end.getWindow().getDecorView(), R.id.tv_show_data));
		end.findViewById(R.id.duihuan_no).performClick();
		// Declining saves the trip to the stored miles: 15.5 + 1.11 = 16.61 km.
		waitFor(() -> Math.abs(miles() - 16.61) < 1e-9);

		a.findViewById(R.id.img_lichenghuanjifen_end).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.duihuan_yes).performClick();
		waitForToast("您本次兑换的积分为：11");
		assertEquals(611, integral().intValue());
		// Accepting turns the 1.11 km into 11 points, 611 in all, and the stored miles stay at
		// 16.61.
		assertEquals(16.61, miles(), 1e-9);
	}
}
