/*
 * Opens the vote screen for a vote id and checks its title, total, option rows with progress bars,
 * and pictures. It then casts a vote, first logged out and then logged in, and checks the counts
 * and the stored number. open waits until option rows fill lin_vote. An ended vote and a vote that
 * fails to load must both leave bar_voto_join empty.
 */
package com.bririvo.zongshen.bar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bririvo.zongshen.R;
import com.bririvo.zongshen.friend.FriendBarVoteActivity;
import com.bririvo.zongshen.login.Denglu_Activity;

/** A bar vote: its options, casting a vote, an ended vote. */
public class BarVoteTest extends BarTestBase {

	private FriendBarVoteActivity open(int mid) throws Exception {
		Intent intent = new Intent(context, FriendBarVoteActivity.class).putExtra("id", mid);
		final FriendBarVoteActivity v = Robolectric.buildActivity(FriendBarVoteActivity.class, intent).setup().get();
		// The option rows are added only after the vote's data arrives, so a child in lin_vote
		// means the screen is loaded.
		waitFor(() -> ((LinearLayout) v.findViewById(R.id.lin_vote)).getChildCount() > 0);
		return v;
	}

	private ProgressBar bar(FriendBarVoteActivity v, int option) {
		// The option index is the row's child index in lin_vote.
		return (ProgressBar) ((LinearLayout) v.findViewById(R.id.lin_vote)).getChildAt(option).findViewById(R.id.probar_vote_pro_item);
	}

	@Test
	public void castVoteRaisesCount() throws Exception {
		final FriendBarVoteActivity v = open(1);
		assertEquals("最喜欢的车型", text(v, R.id.bar_voto_detail_txt_title));
		assertEquals("共有5人投票", text(v, R.id.tv_vote_num));
		LinearLayout options = (LinearLayout) v.findViewById(R.id.lin_vote);
		assertEquals(2, options.getChildCount());
		assertEquals("跑车", ((android.widget.TextView) options.getChildAt(1).findViewById(R.id.tv_vote_title_item)).getText().toString());
		// The progress holds the option's raw vote count. It is 2 here, and after one more vote
		// both the bar and the stored number read 3.
		assertEquals(2, bar(v, 1).getProgress());
		// the vote's two pictures
		assertEquals(2, ((LinearLayout) v.findViewById(R.id.bar_detail_lly)).getChildCount());

		// logged out: the stand-in's answer opens the login screen
		options.getChildAt(1).findViewById(R.id.rbtn_vote).performClick();
		// An option is selected before voting, so the vote request is what gets answered, not an
		// empty choice.
		v.findViewById(R.id.btn_vote).performClick();
		waitForToast("您尚未登录");
		Intent login = shadowOf(v).getNextStartedActivity();
		assertEquals(Denglu_Activity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with loginReq "toupiao".
		assertEquals("toupiao", login.getStringExtra("loginReq"));

		// back from logging in, the vote counts
		logIn();
		((LinearLayout) v.findViewById(R.id.lin_vote)).getChildAt(1).findViewById(R.id.rbtn_vote).performClick();
		// lin_vote is looked up again and the option reselected before voting a second time.
		v.findViewById(R.id.btn_vote).performClick();
		// The total goes from 5 to 6. The chosen option, stored as vid 2, rises from 2 to 3 in
		// both the progress bar and the database.
		waitFor(() -> text(v, R.id.tv_vote_num).equals("共有6人投票"));
		waitForToast("投票成功");
		assertEquals(3, bar(v, 1).getProgress());
		assertEquals(3L, ((Number) server.db.find("bar_voto_item", "vid", 2).get("number")).longValue());
	}

	@Test
	public void endedVote() throws Exception {
		logIn();
		FriendBarVoteActivity v = open(2);
		v.findViewById(R.id.btn_vote).performClick();
		// Vote 2 has ended, so voting gives "投票已过期" and writes no join row.
		waitForToast("投票已过期");
		assertEquals(0, server.db.table("bar_voto_join").size());
	}

	@Test
	public void failedVoteCannotBeCast() throws Exception {
		logIn();
		Intent intent = new Intent(context, FriendBarVoteActivity.class).putExtra("id", 99);
		FriendBarVoteActivity v = Robolectric.buildActivity(FriendBarVoteActivity.class, intent).setup().get();
		// Vote 99 matches nothing. waitForAnswer with 0 waits for the show request's answer before
		// clicking, so the buttons are tried after the failed load.
		waitForAnswer("Forum/Vote/show", 0);
		v.findViewById(R.id.btn_vote).performClick();
		v.findViewById(R.id.img_vote_reply).performClick();
		// Neither the vote button nor the reply image writes a join row once the load has failed.
		assertEquals(0, server.db.table("bar_voto_join").size());
	}
}
