/*
 * Covers publishing a help request and the screen that lists requests. The first test picks a
 * province from a popup, types content and sends it, then checks the stored row and the follow-on
 * list. The second shows that the empty-content check comes before the login check. The third
 * opens the riders' list, changes province, rejects an empty reply, sends one, and switches to the
 * user's own list.
 */
package com.bririvo.zongshen.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.ChakanQiuzhu;
import com.bririvo.zongshen.gerenzhongxinactivity.PublishQiuzu;

/** 发布求助 and 发布列表: a request published in a province, my requests, riders' requests and replies. */
public class HelpRequestTest extends HelpTest {

	private static Activity open(Intent intent) {
		// The screen is built from the intent the previous screen started, so that screen's extras
		// reach this one.
		return Robolectric.buildActivity(ChakanQiuzhu.class, intent).setup().get();
	}

	/** The replies shown under a request's row. */
	private static String replies(View row, int id) {
		LinearLayout list = row.findViewById(id);
		StringBuilder s = new StringBuilder();
		// Each reply's name text is followed by '|'. No replies give "", and one reply gives
		// "name：text|".
		for (int i = 0; i < list.getChildCount(); i++) {
			s.append(text(list.getChildAt(i), R.id.tv_cheyou_huifu_name)).append('|');
		}
		return s.toString();
	}

	@Test
	public void publishedRequestIsStoredInItsProvinceAndListed() throws Exception {
		logIn();
		Activity p = Robolectric.buildActivity(PublishQiuzu.class).setup().get();
		pick(p.findViewById(R.id.tv_province_show), 1);
		assertEquals("四川", text(p.getWindow().getDecorView(), R.id.tv_province_show));
		((EditText) p.findViewById(R.id.edt_fabu_content)).setText("成都二环上车坏了");
		p.findViewById(R.id.btn_publish_wode).performClick();
		waitForToast("您的求助已发布！");
		Map<String, Object> stored = server.db.find("helps", "h_content", "成都二环上车坏了");
		// Province rows map to one-based codes: picking row 1, 四川, stores h_city 2.
		assertEquals("2", String.valueOf(stored.get("h_city")));
		// h_u_id is the logged-in user, identity 1.
		assertEquals("1", String.valueOf(stored.get("h_u_id")));

		Activity list = open(shadowOf(p).getNextStartedActivity());
		ListView mine = list.findViewById(R.id.listview_wodefabu);
		waitFor(() -> mine.getAdapter().getCount() == 3);
		assertEquals("成都二环上车坏了", text(row(mine, 1), R.id.tv_wode_content));
	}

	@Test
	public void publishNeedsTextAndLogin() throws Exception {
		Activity p = Robolectric.buildActivity(PublishQiuzu.class).setup().get();
		p.findViewById(R.id.btn_publish_wode).performClick();
		// With empty content, the login check is never reached, so this toast comes first.
		assertEquals("请完善求助信息", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.edt_fabu_content)).setText("求助");
		p.findViewById(R.id.btn_publish_wode).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// Neither refused tap stores a row.
		assertNull(server.db.find("helps", "h_content", "求助"));
	}

	@Test
	public void ridersRequestsByProvinceWithRepliesAndAReply() throws Exception {
		logIn();
		ChakanQiuzhu.Id = 4;
		Activity p = Robolectric.buildActivity(PublishQiuzu.class).setup().get();
		p.findViewById(R.id.ll_cheyoufabu).performClick();
		Activity a = open(shadowOf(p).getNextStartedActivity());
		ListView riders = a.findViewById(R.id.listview_cheyoudefabu);
		assertEquals(View.VISIBLE, riders.getVisibility());
		waitFor(() -> riders.getAdapter().getCount() == 2);
		assertEquals("外滩附近车没油了，求助", text(row(riders, 0), R.id.tv_cheyoude_content));

		pick(a.findViewById(R.id.tv_province_show_wode), 0);
		// Picking province row 0 reloads the riders' list, which then holds three rows.
		waitFor(() -> riders.getAdapter().getCount() == 3);
		View first = row(riders, 0);
		assertEquals("在内环快速路上爆胎了，求附近修车的电话", text(first, R.id.tv_cheyoude_content));
		assertEquals("张骑士：往前两公里有维修点|", replies(first, R.id.lv_cheyoude_huifu));

		// Row 1's reply box is empty, so its confirm button only shows a toast.
		row(riders, 1).findViewById(R.id.btn_cheyou_huifu_queren).performClick();
		assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) first.findViewById(R.id.edt_cheyou_huifu_content)).setText("我马上过来");
		first.findViewById(R.id.btn_cheyou_huifu_queren).performClick();
		// The row is looked up again on each poll because the list may rebuild its views when the
		// reply arrives.
		waitFor(() -> replies(row(riders, 0), R.id.lv_cheyoude_huifu).endsWith("张骑士：我马上过来|"));
		// A successful reply clears the row's input.
		assertEquals("", text(row(riders, 0), R.id.edt_cheyou_huifu_content));
		List<Map<String, Object>> stored = server.db.where("help_replies", "r_c_id", 1);
		// Replies to request 1 come back in stored order, so index 1 is the new reply after the
		// existing one. Its r_city of 1 matches province row 0.
		assertEquals("我马上过来", stored.get(1).get("r_content"));
		assertEquals("1", String.valueOf(stored.get(1).get("r_city")));

		a.findViewById(R.id.tv_top_left_qiuzhu).performClick();
		ListView mine = a.findViewById(R.id.listview_wodefabu);
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertEquals("谁知道哪里可以换机油？", text(row(mine, 0), R.id.tv_wode_content));
		// The user's first request has no replies, so the helper returns an empty string.
		assertEquals("", replies(row(mine, 0), R.id.lv_wode_huifu));
	}
}
