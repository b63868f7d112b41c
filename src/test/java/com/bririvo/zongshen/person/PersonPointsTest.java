/*
 * Tests exchanging points for gifts. The user starts with 500 points and the grid lists three
 * gifts. Confirming one takes its cost off on the server and on screen, then opens the history
 * list. A gift costing more than the balance is refused with nothing changed, and an empty history
 * shows a message.
 */
package com.bririvo.zongshen.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_JifenhuanliActivity;
import com.bririvo.zongshen.gerenzhongxinactivity.Gerenzhongxin_Jifenhuanli_JiluActivity;

public class PersonPointsTest extends PersonTest {

	/** Taps gift "i" and presses 兑换 in its dialog. */
	private static void redeem(GridView grid, int i) {
		// The gift's own view, position i and id i are passed, as a real tap would pass them.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		// The tap opens a confirm dialog, and its positive button is 兑换.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void redeemTakesPointsAndOpensHistory() throws Exception {
		Gerenzhongxin_JifenhuanliActivity page = fromHub(R.id.btn_jfhl, Gerenzhongxin_JifenhuanliActivity.class);
		assertEquals("500点", text(page, R.id.txt_jifen1));
		GridView grid = page.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		redeem(grid, 0);
		// Gift 0 costs 200, so 500 − 200 = 300, shown on screen and stored on the server as a
		// long.
		waitFor(() -> "300点".equals(text(page, R.id.txt_jifen1)));
		assertEquals(300L, server.db.find("users", "identity", 1).get("integral"));
		Gerenzhongxin_Jifenhuanli_JiluActivity history = next(page, Gerenzhongxin_Jifenhuanli_JiluActivity.class);
		ListView list = history.findViewById(R.id.lst_jfdh);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Layout creates the rows, and child 1 holds the redemption just made.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		View row = list.getChildAt(1);
		assertEquals("防滑透气骑行手套一副", ((TextView) row.findViewById(R.id.txt_jfhl_shuoming)).getText().toString());
		assertEquals("积分-200", ((TextView) row.findViewById(R.id.txt_jfhl_jifen)).getText().toString());
		history.findViewById(R.id.btn_back).performClick();
		assertTrue(history.isFinishing());

		// 已兑换 opens the history too
		tapRight(page);
		assertEquals(Gerenzhongxin_Jifenhuanli_JiluActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notEnoughPointsIsRefused() throws Exception {
		Gerenzhongxin_JifenhuanliActivity page = fromHub(R.id.btn_jfhl, Gerenzhongxin_JifenhuanliActivity.class);
		GridView grid = page.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		redeem(grid, 1);
		waitForToast("积分不足");
		// Gift 1 costs more than 500, so the balance, the server row and the redemptions table
		// stay as they were.
		assertEquals("500点", text(page, R.id.txt_jifen1));
		assertEquals(500L, server.db.find("users", "identity", 1).get("integral"));
		assertEquals(0, server.db.table("redemptions").size());
	}

	@Test
	public void emptyHistoryGivesMessage() throws Exception {
		logIn();
		Robolectric.buildActivity(Gerenzhongxin_Jifenhuanli_JiluActivity.class).setup();
		waitForToast("你还没有兑换");
	}
}
