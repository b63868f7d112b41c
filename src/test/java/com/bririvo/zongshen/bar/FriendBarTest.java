/*
 * Checks that each tile of the community hub starts its screen, and covers FriendBarActivity's
 * three lists: discussions, votes and activities. On the discussions tab it checks the province
 * filter, and on every tab that the right button opens the matching publish form and that rows
 * pass their ids on. Helpers read the next started intent from the Robolectric shadow, which
 * consumes it, and open the province popup. The last test runs the bar without a network.
 */
package com.bririvo.zongshen.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.BarPublishDiscuss;
import com.bririvo.zongshen.friend.BarPublishExercise;
import com.bririvo.zongshen.friend.BarPublishVoto;
import com.bririvo.zongshen.friend.FriendActivitiesListActivity;
import com.bririvo.zongshen.friend.FriendBarActivitiesActivity;
import com.bririvo.zongshen.friend.FriendBarActivity;
import com.bririvo.zongshen.friend.FriendBarDiscussActivity;
import com.bririvo.zongshen.friend.FriendBarVoteActivity;
import com.bririvo.zongshen.friend.FriendMainActivity;
import com.bririvo.zongshen.friend.FriendRecommendListActivity;
import com.bririvo.zongshen.friend.FriendTravelsListActivity;
import com.bririvo.zongshen.util.MarkerActivity;

/** The community hub's tiles and the bar's three tabs. */
public class FriendBarTest extends BarTestBase {

	private String opened(Activity from, int id) {
		from.findViewById(id).performClick();
		// Consuming the started intent here keeps each later call seeing only the screen its own
		// click opened.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks a row and returns the opened screen's intent, checking its class. */
	private Intent rowOpens(FriendBarActivity bar, ListView list, int position, Class<?> screen) {
		// The view is null and the position doubles as the row id.
		list.performItemClick(null, position, position);
		Intent intent = shadowOf(bar).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the province popup and returns its list. */
	private ListView provinces(FriendBarActivity bar) {
		// Tapping the address field opens the province popup, and the application's shadow gives
		// the latest popup window.
		bar.findViewById(R.id.publish_discuss_tv_address).performClick();
		PopupWindow popup = shadowOf(bar.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(R.id.data_list);
	}

	/** Opens the province popup and picks a row. */
	private void province(FriendBarActivity bar, int position) {
		provinces(bar).performItemClick(null, position, position);
	}

	@Test
	public void hubTilesOpenTheirScreens() {
		FriendMainActivity hub = Robolectric.buildActivity(FriendMainActivity.class).setup().get();
		assertEquals("车友乐园", text(hub, R.id.tv_title));
		assertEquals(FriendBarActivity.class.getName(), opened(hub, R.id.btn_bar));
		assertEquals(FriendTravelsListActivity.class.getName(), opened(hub, R.id.btn_travels));
		assertEquals(FriendActivitiesListActivity.class.getName(), opened(hub, R.id.btn_activities));
		assertEquals(FriendRecommendListActivity.class.getName(), opened(hub, R.id.btn_recommend));
		assertEquals(MarkerActivity.class.getName(), opened(hub, R.id.btn_near));
	}

	@Test
	public void tabsProvinceFilterPublishAndRows() throws Exception {
		// a province's id need not follow its place in the list
		server.db.find("provinces", "p_name", "四川").put("p_id", 12);
		// A discussion that had p_id 2 is moved to 12 as well, so it stays in that province after
		// its id changes.
		server.db.find("bar_discuss", "p_id", 2).put("p_id", 12);
		final FriendBarActivity bar = Robolectric.buildActivity(FriendBarActivity.class).setup().get();
		final ListView discuss = (ListView) bar.findViewById(R.id.listview_discuss);
		final ListView votes = (ListView) bar.findViewById(R.id.listview_vote);
		final ListView activities = (ListView) bar.findViewById(R.id.listview_activities);
		// The counts include the header row: three discussions, two votes and two activities.
		waitFor(() -> discuss.getCount() == 4 && votes.getCount() == 3 && activities.getCount() == 3);
		// discussions, newest first (row 0 is the list's pull-to-refresh header)
		assertEquals("新手跑山注意事项", rowText(discuss, 1, R.id.tv_discuss_title));
		assertEquals(BarPublishDiscuss.class.getName(), opened(bar, R.id.tv_right));
		// Row 1 is the newest discussion, and its click passes id 3.
		assertEquals(3, rowOpens(bar, discuss, 1, FriendBarDiscussActivity.class).getIntExtra("id", -1));

		// the province filter narrows the discussions; a province without any gives the code's message
		province(bar, 1);
		waitFor(() -> discuss.getCount() == 2);
		assertEquals("川西摩旅装备清单", rowText(discuss, 1, R.id.tv_discuss_title));
		assertEquals("四川", text(bar, R.id.publish_discuss_tv_address));
		province(bar, 2);
		waitForToast("没有数据");
		// A province with no discussions gives "没有数据" and leaves only the header.
		assertEquals(1, discuss.getCount());

		// votes tab
		bar.findViewById(R.id.tv_top_center).performClick();
		// On the vote tab the vote list shows and the province picker is hidden.
		assertEquals(View.VISIBLE, votes.getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.show_province).getVisibility());
		assertEquals("最喜欢的车型", rowText(votes, 2, R.id.tv_vote_title));
		assertEquals(BarPublishVoto.class.getName(), opened(bar, R.id.tv_right));
		// Newest first puts vote 1 at row 2.
		assertEquals(1, rowOpens(bar, votes, 2, FriendBarVoteActivity.class).getIntExtra("id", -1));

		// activities tab
		bar.findViewById(R.id.tv_top_right).performClick();
		assertEquals(View.VISIBLE, activities.getVisibility());
		assertEquals("南山夜骑聚会", rowText(activities, 2, R.id.tv_activities_title));
		assertEquals(BarPublishExercise.class.getName(), opened(bar, R.id.tv_right));
		Intent row = rowOpens(bar, activities, 2, FriendBarActivitiesActivity.class);
		// An activity row passes both its id (101) and the poster's avatar path as "headPath".
		assertEquals(101, row.getIntExtra("id", -1));
		assertEquals("Uploads/head1.png", row.getStringExtra("headPath"));
	}

	@Test
	public void barWithoutNetwork() throws Exception {
		// Only create runs before the network is cut, so start and resume, and the requests they
		// lead to, run offline.
		ActivityController<FriendBarActivity> c = Robolectric.buildActivity(FriendBarActivity.class).create();
		offline(true);
		FriendBarActivity bar = c.start().resume().get();
		// the provinces have not come yet: the picker opens empty
		assertEquals(0, provinces(bar).getCount());
		// the three lists fail: the loading ends and the error is shown
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}
}
