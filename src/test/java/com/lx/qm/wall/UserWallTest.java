/*
 * Tests that a user's own wall, once its only post is deleted, shows an empty notice with a send
 * button. A post sent from there is stored for user 102 as type 3 on service 16.
 */
package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lx.qm.R;
import com.lx.qm.activity.UserSuquListActivity;
import com.lx.qm.bean.FindNewsBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserWallTest extends WallTestBase {

	@Test
	public void anEmptiedOwnWallOffersToPostAgain() throws Exception {
		logIn("13800000002", "123456");
		Activity wall = launch(UserSuquListActivity.class, new Intent(app, UserSuquListActivity.class).putExtra("userid", "102"));
		ListView list = wall.findViewById(R.id.listViewFindNews);
		waitUntil("李四's own wall", () -> texts(list).contains("未名湖的傍晚太美了"));

		row(list, 0).findViewById(R.id.txtFindDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitUntil("the empty wall", () -> texts(list).contains("什么都木有，快去发现里来一发"));
		// The empty notice lives inside the list, so its send button is found through the list.
		list.findViewById(R.id.butUserSend).performClick();
		Activity edit = follow("the post editor");
		send(edit, wall, "今天的晚霞也很美");
		runService(UPLOAD);
		// A non-empty report_id on item 2 shows the new post is listed from the server, not held
		// only on the phone.
		waitUntil("the post on the wall", () -> list.getAdapter().getCount() > 2
				&& "今天的晚霞也很美".equals(((FindNewsBean) list.getAdapter().getItem(2)).content)
				&& !"".equals(((FindNewsBean) list.getAdapter().getItem(2)).report_id));
		JSONObject post = server.table("reports").getJSONObject(8);
		assertEquals("102", post.getString("cuser_id"));
		assertEquals("3", post.getString("report_type"));
		// filed on the school's find wall
		assertEquals("16", post.getString("service_id"));
	}
}
