/*
 * Tests the delivery address screen against the server's address table: the list, a pull-down
 * reload, choosing the default, adding with the form's input checks, editing and deleting. The
 * steps run in one order and depend on each other: the added address gets id 3, and the edit and
 * delete then act on it. The list page is paused while the form is open and resumed afterwards,
 * and its rows are checked again only after that.
 */
package com.bririvo.zongshen.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.zongshen.Common;
import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_Shouhuodizhi2Activity;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_ShouhuodizhiActivity;

public class PersonAddressTest extends PersonTest {

	/** The row view of address "i" (the list's row 0 is its header). */
	private static View row(ListView list, int i) {
		// Laying the list out creates its child views; child 0 is the header, so address i is
		// child i + 1.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(i + 1);
	}

	private static String field(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/**
	 * The server's address row with this id, or null once it has been deleted.
	 */
	private Map<String, Object> stored(String id) {
		return server.db.find("address", "id", id);
	}

	@Test
	public void addressesListAddEditDeleteAndDefault() throws Exception {
		ActivityController<Gerenzhongxin_ShouhuodizhiActivity> ctl = hubTile(R.id.btn_shdz, Gerenzhongxin_ShouhuodizhiActivity.class);
		Gerenzhongxin_ShouhuodizhiActivity page = ctl.get();
		ListView list = page.findViewById(R.id.lst_shdz);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("张骑士", field(list, 0, R.id.txt_name));
		assertEquals("重庆市江北区北城天街8号", field(list, 1, R.id.txt_add));

		// pulled down: the list is told its rows went, then they come again
		dragDown(list);
		// ListView keeps its own count and takes the adapter's only when notified, so equal counts
		// show that the emptied list was announced.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> list.getAdapter().getCount() == 3);

		// a tap makes the address the default
		list.performItemClick(row(list, 1), 2, 0);
		// Position 2 is address 1 after the header, with server id 2. The default is the row whose
		// numbers is "1", and choosing another sets the old default to "0".
		waitFor(() -> "1".equals(stored("2").get("numbers")));
		assertEquals("0", stored("1").get("numbers"));
		waitFor(() -> list.getAdapter().getCount() == 3 && shadowOf(((ImageView) row(list, 1).findViewById(R.id.btn_sure2))
				.getDrawable()).getCreatedFromResId() == R.drawable.moren_xuanzhong);

		// add, with the code's checks
		tapRight(page);
		Gerenzhongxin_Shouhuodizhi2Activity add = next(page, Gerenzhongxin_Shouhuodizhi2Activity.class);
		// Pausing the list lets the resume after saving reload it.
		ctl.pause();
		tapRight(add);
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edt_add, "重庆市南岸区南坪1号");
		tapRight(add);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edt_name1, "王五");
		tapRight(add);
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		// Seven digits fail the number check; the eleven digits below pass.
		type(add, R.id.edt_phone, "1390000");
		tapRight(add);
		assertEquals("电话号码输入错误", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edt_phone, "13900000003");
		tapRight(add);
		waitForToast("添加成功");
		ctl.resume();
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("王五", field(list, 2, R.id.txt_name));

		// edit through the row's 编辑
		row(list, 2).findViewById(R.id.btn_update).performClick();
		// Address 2 is the one just added, and its form opens filled in.
		Gerenzhongxin_Shouhuodizhi2Activity edit = next(page, Gerenzhongxin_Shouhuodizhi2Activity.class);
		assertEquals("13900000003", text(edit, R.id.edt_phone));
		type(edit, R.id.edt_add, "重庆市南岸区南坪2号");
		tapRight(edit);
		waitForToast("修改成功");
		ctl.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 4 && "重庆市南岸区南坪2号".equals(field(list, 2, R.id.txt_add)));

		// delete through the long-press menu
		row(list, 2).performLongClick();
		// Menu item 0 deletes; the added address had id 3.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0);
		waitForToast("删除成功");
		assertNull(stored("3"));
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void noAddressesGivesHint() throws Exception {
		logIn();
		// User 2 has no addresses on the server.
		Common.getSharedPreferences(context).edit().putString("_user_id", "2").commit();
		Robolectric.buildActivity(Gerenzhongxin_ShouhuodizhiActivity.class).setup();
		waitForToast("暂无数据,请添加");
	}
}
