/*
 * Checks that the interactive wall, service 15, counts a post made after it opened. Opening the
 * wall starts a polling service whose intent carries the newest listed report id. Running that
 * same intent after a new upload must show 1 in the tips badge.
 */
package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.activity.InteractiveListActivity;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.services.MsgServices;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class InteractiveWallTest extends WallTestBase {

	@Test
	public void newPostsAreCountedOnTheInteractiveWall() {
		logIn("13800000001", "123456");
		Activity wall = openWall(InteractiveListActivity.class, "15", "做错题本是最好的复习方法");
		ListView list = wall.findViewById(R.id.listViewFindNews);
		// The started service's intent is kept, so the poll can run later with the id as it was
		// before the new post.
		Intent poll = shadowOf(app).getNextStartedService();
		assertEquals("2007", poll.getStringExtra("max_reprot_id"));

		wall.findViewById(R.id.btnTopRight).performClick();
		Activity edit = follow("the post editor");
		send(edit, wall, "周末有人一起打球吗");
		runService(UPLOAD);
		waitUntil("the new post from the server", () -> texts(list).contains("周末有人一起打球吗")
				&& !"".equals(((FindNewsBean) list.getAdapter().getItem(1)).report_id));
		// Index 8 is the new post, after the eight stored reports, and this wall files it as type
		// "2".
		assertEquals("2", server.table("reports").optJSONObject(8).optString("report_type"));

		// the poller started with the wall's newest post before this one counts it
		ServiceController<MsgServices> poller = Robolectric.buildService(MsgServices.class, poll).create().startCommand(0, 1);
		TextView tips = wall.findViewById(R.id.txtTipsNum);
		waitUntil("the new-post count", () -> tips.getVisibility() == View.VISIBLE);
		assertEquals("1", tips.getText().toString());
		// Destroying the poller ends its service lifecycle before the test returns.
		poller.destroy();
	}
}
