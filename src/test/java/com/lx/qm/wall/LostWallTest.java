/*
 * Tests the lost-and-found wall, service 17. They cover posting under a newly typed label,
 * filtering by the wall's first label, picking a stored label in the label picker, and listing a
 * post's likers from its detail screen. Posting runs wall, then label editor, then post editor,
 * and each result is handed back in reverse order before the upload service runs.
 */
package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lx.qm.R;
import com.lx.qm.activity.LostFindListActivity;
import com.lx.qm.activity.LostFindLabelActivity;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.PublishMsgBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

public class LostWallTest extends WallTestBase {

	/**
	 * Saving in the label editor opens the post editor. The post editor's result therefore goes to
	 * the label screen, and the label screen's result goes to the wall.
	 */
	@Test
	public void postUnderANewLabelThenFilterByALabel() throws Exception {
		logIn("13800000001", "123456");
		Activity wall = openWall(LostFindListActivity.class, "17", "在二教丢了一把黑色雨伞");
		ListView list = wall.findViewById(R.id.listViewFindNews);

		wall.findViewById(R.id.btnTopRight).performClick();
		Activity label = follow("the label editor");
		type(label, R.id.editLostLabel, "钥匙");
		label.findViewById(R.id.btnTopSave).performClick();
		Activity edit = follow("the post editor");
		send(edit, label, "在操场捡到一串钥匙");
		returnResult(label, wall);
		runService(UPLOAD);
		// Nine reports means the new one joined eight stored rows at index 8. It is stored with
		// report_type 4 and the typed label.
		waitUntil("the post from the server", () -> server.table("reports").length() == 9 && texts(list).contains("在操场捡到一串钥匙")
				&& !"".equals(((com.lx.qm.bean.FindNewsBean) list.getAdapter().getItem(1)).report_id));
		JSONObject post = server.table("reports").getJSONObject(8);
		assertEquals("4", post.getString("report_type"));
		assertEquals("钥匙", post.getString("lable"));

		// the wall's label bar: 寻物 shows only what was lost
		ViewGroup labels = wall.findViewById(R.id.linFindNewLabel);
		((ViewGroup) labels.getChildAt(0)).getChildAt(0).performClick();
		Activity lost = follow("the 寻物 wall");
		ListView lostList = lost.findViewById(R.id.listViewFindNews);
		waitUntil("the 寻物 posts", () -> texts(lostList).contains("在二教丢了一把黑色雨伞"));
		assertFalse(texts(lostList).contains("在操场捡到一串钥匙"));

		// the lost label picker (a screen nothing opens) offers the label now stored and hands the post back
		Activity picker = launch(LostFindLabelActivity.class, new Intent(app, LostFindLabelActivity.class).putExtra("serviceId", "17"));
		((ViewGroup) ((ViewGroup) picker.findViewById(R.id.linLabelList)).getChildAt(0)).getChildAt(0).performClick();
		Activity again = follow("the post editor");
		send(again, picker, "又捡到一串钥匙");
		assertEquals("钥匙", ((PublishMsgBean) shadowOf(picker).getResultIntent().getSerializableExtra("publishFindBean")).report_lable);
	}

	/** On a narrow phone three likers (the muted user can't like) fill the detail's likers row, whose more sign lists them all. */
	@Test
	@Config(qualifiers = "w180dp")
	public void theLikersOfALostPostAreListed() {
		// Three accounts each like row 1. Preferences are cleared first so each logIn starts
		// without the previous account's state.
		for (String phone : new String[] {"13800000002", "13800000005", "13800000001"}) {
			prefs().edit().clear().commit();
			logIn(phone, "123456");
			ListView rows = openWall(LostFindListActivity.class, "17", "在二教丢了一把黑色雨伞").findViewById(R.id.listViewFindNews);
			// The target count is read before the click: one more than the current number of
			// stored likes.
			int likes = server.table("attitudes").length() + 1;
			row(rows, 1).findViewById(R.id.btnORZ).performClick();
			waitUntil("the like", () -> server.table("attitudes").length() == likes);
		}
		// the wall shows its stored rows first: wait for the server's, with all three likers
		ListView list = launch(LostFindListActivity.class, new Intent(app, LostFindListActivity.class).putExtra("serviceId", "17"))
				.findViewById(R.id.listViewFindNews);
		// Item 2 and row(list, 1) are the same entry when one header precedes it. The wait lasts
		// until that post's attitudeList holds all three likers from the server.
		waitUntil("the three likers", () -> list.getAdapter() != null && ((FindNewsBean) list.getAdapter().getItem(2)).attitudeList != null
				&& ((FindNewsBean) list.getAdapter().getItem(2)).attitudeList.size() == 3);
		// The click passes the row view, adapter position 2 and id 0, which opens the post's
		// detail screen.
		list.performItemClick(row(list, 1), 2, 0);
		Activity detail = follow("the post detail");
		waitUntil("the likers row", () -> detail.findViewById(R.id.moreLayout) != null && detail.findViewById(R.id.moreLayout).isShown());
		detail.findViewById(R.id.moreLayout).performClick();
		Activity likers = follow("the likers");
		waitUntil("the likers", () -> texts(likers.findViewById(R.id.userSlideListView)).contains("赵六"));
		assertTrue(texts(likers.findViewById(R.id.userSlideListView)).contains("张三"));
	}
}
