/*
 * Tests the post detail screen opened from the find wall: commenting, liking and deleting one's
 * own post, then retrying a comment page and a comment that first failed offline. said() reads the
 * comment beans straight from the detail's adapter, so comments scrolled off screen still count.
 */
package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.lx.qm.R;
import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PostDetailTest extends WallTestBase {

	@Test
	public void commentLikeAndDeleteInThePostDetail() {
		logIn("13800000001", "123456");
		Activity wall = openWall(FindNewsListActivity.class, "16", "推荐燕南园的咖啡");
		ListView list = wall.findViewById(R.id.listViewFindNews);

		// 2001, the user's own post with two comments and two likes
		list.performItemClick(row(list, 2), 3, 0);
		Activity detail = follow("the post detail");
		ListView comments = detail.findViewById(R.id.commentListView);
		waitUntil("the comments", () -> said(comments).contains("下次一起去吃"));
		detail.findViewById(R.id.btnComment).performClick();
		type(detail, R.id.editFindDetailsComment, "好的，周五去");
		detail.findViewById(R.id.btnFindDetailsSend).performClick();
		waitUntil("the comment", () -> said(comments).contains("好的，周五去"));
		// The JSON text match fixes the stored field order and the empty to_userid and to_username
		// of a comment made on the post itself.
		assertTrue(server.table("comments").toString().contains("\"s_content_id\":\"2001\",\"cuser_id\":\"101\",\"to_userid\":\"\",\"to_username\":\"\",\"comments\":\"好的，周五去\""));
		detail.findViewById(R.id.btnORZ).performClick();
		waitUntil("the like", () -> server.table("attitudes").toString().contains("{\"cuser_id\":\"101\",\"attitude_type\":\"1\",\"target_id\":\"2001\""));

		detail.findViewById(R.id.txtFindDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		// Deleting from the detail screen finishes it. Its result goes back to the wall, which
		// then holds two items after item 0, with 2002 at position 2.
		waitUntil("the deletion", detail::isFinishing);
		returnResult(detail, wall);
		assertEquals(2, list.getAdapter().getCount() - 1);
		assertEquals("2002", ((FindNewsBean) list.getAdapter().getItem(2)).report_id);
	}

	/**
	 * Nineteen comments plus the two stored make 21, more than one page. The scroll made offline
	 * fails, and the next scroll made online must complete the list.
	 */
	@Test
	public void aCommentAndACommentPageThatFailedOfflineAreTriedAgain() throws Exception {
		for (int i = 1; i <= 19; i++) {
			post("13800000002", "addcomment", "s_content_id", "2001", "comments", "第" + i + "楼");
		}
		logIn("13800000001", "123456");
		Activity wall = openWall(FindNewsListActivity.class, "16", "推荐燕南园的咖啡");
		ListView list = wall.findViewById(R.id.listViewFindNews);
		list.performItemClick(row(list, 2), 3, 0);
		Activity detail = follow("the post detail");
		ListView comments = detail.findViewById(R.id.commentListView);
		waitUntil("the first page", () -> said(comments).contains("第19楼"));
		offline(() -> scrollToEnd(detail, comments));
		scrollToEnd(detail, comments);
		// Every comment from said() ends with a newline, so splitting counts the comments: 21
		// means both pages are loaded.
		waitUntil("the second page", () -> said(comments).split("\n").length == 21);

		detail.findViewById(R.id.btnComment).performClick();
		type(detail, R.id.editFindDetailsComment, "好的，周五去");
		offline(() -> detail.findViewById(R.id.btnFindDetailsSend).performClick());
		// This click sends without retyping, so the text must survive the offline attempt.
		detail.findViewById(R.id.btnFindDetailsSend).performClick();
		waitUntil("the comment", () -> said(comments).contains("好的，周五去"));
	}

	/** The comments the detail's list holds, shown or scrolled off. */
	private static String said(ListView comments) {
		StringBuilder sb = new StringBuilder();
		// Walks the adapter positions after the headers and before the footers. With no adapter
		// set, the loop does not run and an empty string is returned.
		for (int i = comments.getHeaderViewsCount(); comments.getAdapter() != null && i < comments.getAdapter().getCount() - comments.getFooterViewsCount(); i++) {
			sb.append(((CommendBean) comments.getAdapter().getItem(i)).comments).append('\n');
		}
		return sb.toString();
	}
}
