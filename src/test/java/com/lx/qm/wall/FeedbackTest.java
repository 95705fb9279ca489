/*
 * Robolectric tests for the feedback screen, driven through its views against the test server's
 * tables. They cover listing feedback, writing one with a picture and an email, liking, deleting
 * and commenting, refusing a bad email or a muted user, and loading later pages. Each test
 * launches SuggestActivity and waits on the list or on server state before it asserts, because
 * loading and uploads run asynchronously. A written feedback reaches the server only when
 * runService(UPLOAD) runs after returnResult has handed the editor's result back to the list.
 */
package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lx.qm.R;
import com.lx.qm.activity.FindEditNewsActivity;
import com.lx.qm.activity.SuggestActivity;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.services.UpLoadFindServices;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends WallTestBase {

	/**
	 * The server table holds two feedbacks at the start, so the new one is its third row, index 2.
	 * getItem indexes the adapter including header views, while row() counts from after the
	 * headers.
	 */
	@Test
	public void feedbackWithPhotoAndEmailIsListed() throws Exception {
		logIn("13800000001", "123456");
		Activity suggest = launch(SuggestActivity.class, null);
		ListView list = suggest.findViewById(R.id.listViewSuggest);
		// The editor is opened only after a known feedback is listed, so the later item indexes
		// refer to the page loaded from the server.
		waitUntil("the feedback list", () -> texts(list).contains("希望能增加夜间模式"));

		suggest.findViewById(R.id.btnTopRight).performClick();
		Activity edit = follow("the feedback editor");
		EditText text = edit.findViewById(R.id.editSuggest);
		// The text field gets focus before a picture is picked and the text is typed, as a user
		// would do it.
		focus(edit, text);
		pickPicture(edit, R.id.imgSuggestShare);
		text.setText("希望能收藏文章");
		((EditText) edit.findViewById(R.id.editSuggestEmail)).setText("zhangsan@qq.com");
		edit.findViewById(R.id.btnTopRight).performClick();
		// The editor's result goes back to the list screen first, then the upload service runs and
		// posts the queued feedback.
		returnResult(edit, suggest);
		runService(UPLOAD);
		// The wait needs both conditions. The row count confirms the upload, and a non-empty
		// report_id on item 1 shows the listed row comes from the server rather than one still
		// without an id.
		waitUntil("the feedback from the server", () -> server.table("feedbacks").length() == 3
				&& !"".equals(((FindNewsBean) list.getAdapter().getItem(1)).report_id));
		assertEquals("希望能收藏文章", ((FindNewsBean) list.getAdapter().getItem(1)).content);
		// Index 2 is the row just uploaded, and its feedback_pic names the file the server
		// received.
		JSONObject stored = server.table("feedbacks").getJSONObject(2);
		assertEquals("zhangsan@qq.com", stored.getString("contact"));
		assertNotNull(server.uploaded(stored.getString("feedback_pic")));

		// like 李四's, then take back one's own
		row(list, 1).findViewById(R.id.btnORZ).performClick();
		// The like is matched as JSON text, so the stored field order cuser_id, attitude_type,
		// target_id must hold. 101 is the cuser_id these tests see for the first account.
		waitUntil("the like", () -> server.table("attitudes").toString().contains("{\"cuser_id\":\"101\",\"attitude_type\":\"4\",\"target_id\":\"3002\""));
		// Deleting one's own feedback goes through a confirm dialog. The server keeps the row and
		// marks it deleted "1", so index 2 still exists afterwards.
		row(list, 0).findViewById(R.id.txtFindDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitUntil("the deletion", () -> !texts(list).contains("希望能收藏文章"));
		assertEquals("1", server.table("feedbacks").getJSONObject(2).getString("deleted"));
	}

	/**
	 * With no login at all, the back arrow must finish the screen at once.
	 */
	@Test
	public void theBackArrowLeavesFeedbackBeforeAnyFieldIsTapped() {
		Activity suggest = launch(SuggestActivity.class, null);
		suggest.findViewById(R.id.imgtopback).performClick();
		assertTrue(suggest.isFinishing());
	}

	/**
	 * Nine extra feedbacks from a second account plus the two already stored make eleven, more
	 * than the first page. After a pause and resume during the next page's load, no row may be
	 * listed twice, so the item count without headers and footers must be exactly 11.
	 */
	@Test
	public void aPageLeftWhileItLoadsIsListedOnce() throws Exception {
		for (int i = 1; i <= 9; i++) {
			post("13800000002", "feedback", "report_type", "1", "content", "建议" + i);
		}
		logIn("13800000001", "123456");
		ActivityController<? extends Activity> screen = control(new Intent(app, SuggestActivity.class));
		Activity suggest = screen.get();
		ListView list = suggest.findViewById(R.id.listViewSuggest);
		waitUntil("the first page", () -> rows(list).contains("建议9"));
		scrollToEnd(suggest, list);
		// The pause and resume come right after the scroll that asks for the second page, so the
		// resume falls inside that load.
		screen.pause().resume();
		settle(500);
		scrollToEnd(suggest, list);
		waitUntil("the second page", () -> rows(list).contains("希望能增加夜间模式"));
		// A second settle gives any duplicate page time to be appended before the items are
		// counted.
		settle(500);
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	/**
	 * Four comments on feedback 3001 (row 1), added to two already stored, make six. A refresh
	 * then shows a more row reading 共6条评论, whose link opens all the comments.
	 */
	@Test
	public void commentsOnFeedbackOpenFromItsMoreRow() {
		logIn("13800000001", "123456");
		Activity suggest = launch(SuggestActivity.class, null);
		ListView list = suggest.findViewById(R.id.listViewSuggest);
		waitUntil("the feedback list", () -> texts(list).contains("希望能增加夜间模式"));
		EditText comment = suggest.findViewById(R.id.editComment);
		for (int i = 3; i <= 6; i++) {
			row(list, 1).findViewById(R.id.btnComment).performClick();
			focus(suggest, comment);
			comment.setText("第" + i + "条");
			suggest.findViewById(R.id.btnCommentSend).performClick();
			// An emptied comment field marks a finished send, so each comment is stored before the
			// next one is typed.
			waitUntil("comment " + i, () -> comment.length() == 0);
		}
		// Splitting the JSON text on the key-value pair and subtracting one counts how many
		// comments point at 3001.
		assertEquals(6, server.table("comments").toString().split("\"s_content_id\":\"3001\"").length - 1);

		suggest.findViewById(R.id.linRefresh).performClick();
		waitUntil("the more row", () -> texts(row(list, 1)).contains("共6条评论"));
		ViewGroup rows = row(list, 1).findViewById(R.id.lineCommendListLayout);
		// The more link is in the last child of the row's comment layout.
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.txtMore).performClick();
		Activity detail = follow("the feedback's comments");
		ListView comments = detail.findViewById(R.id.commentListView);
		waitUntil("the comments", () -> comments.getAdapter() != null
				&& comments.getAdapter().getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 6);
		detail.findViewById(R.id.btnORZ).performClick();
		waitUntil("the like", () -> has("attitudes", "cuser_id", "101", "attitude_type", "4", "target_id", "3001"));
	}

	/**
	 * This account is muted on the server. A malformed address is stopped in the editor with a
	 * toast and the screen stays open, and an empty address passes. The upload is then refused
	 * with a dialog, so the table keeps its two rows. The find-wall editor refuses the same user
	 * at once with its own toast.
	 */
	@Test
	public void aBadEmailIsRefusedAndAMutedUserTurnedAway() {
		logIn("13800000003", "123456");
		Activity suggest = launch(SuggestActivity.class, null);
		waitUntil("the feedback list", () -> texts(suggest.findViewById(R.id.listViewSuggest)).contains("希望能增加夜间模式"));
		suggest.findViewById(R.id.btnTopRight).performClick();
		Activity edit = follow("the feedback editor");
		type(edit, R.id.editSuggest, "希望能改昵称");
		EditText email = edit.findViewById(R.id.editSuggestEmail);
		email.setText("wangwu@");
		edit.findViewById(R.id.btnTopRight).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// Clearing the address lets the editor send, since an empty email passes its check.
		email.setText("");
		edit.findViewById(R.id.btnTopRight).performClick();
		returnResult(edit, suggest);
		runService(UPLOAD);
		waitUntil("the muted notice", () -> ShadowDialog.getLatestDialog() != null
				&& shown(ShadowDialog.getLatestDialog()).contains("您已经被禁言，请联系学校青梅管理员！"));
		assertEquals(2, server.table("feedbacks").length());

		// posting to a wall is refused on the phone already
		Activity post = launch(FindEditNewsActivity.class, new Intent(app, FindEditNewsActivity.class).putExtra("serviceId", "16"));
		((EditText) post.findViewById(R.id.editFindNews)).setText("试试");
		post.findViewById(R.id.btnTopRight).performClick();
		assertEquals("亲 你被禁言了哦", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
	}

	/**
	 * Nine type-5 uploads plus two stored feedbacks give eleven. The first page fills eleven
	 * adapter slots, and selecting position 10 loads the next page. Afterwards the footer is gone
	 * and the list ends with 3002, then 3001.
	 */
	@Test
	public void theFeedbackListLoadsItsNextPageAtTheBottom() {
		logIn("13800000002", "123456");
		for (int i = 1; i <= 9; i++) {
			PublishMsgBean bean = new PublishMsgBean();
			bean.report_type = "5";
			bean.content = "第" + i + "条建议";
			// Each upload service is built and started directly with its bean, using start ids 1
			// to 9, without going through the editor.
			Robolectric.buildService(UpLoadFindServices.class, new Intent().putExtra("pushlistBean", bean)).create().startCommand(0, i);
		}
		waitUntil("eleven feedbacks", () -> server.table("feedbacks").length() == 11);
		Activity suggest = launch(SuggestActivity.class, null);
		ListView list = suggest.findViewById(R.id.listViewSuggest);
		waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		list.setSelection(10);
		waitUntil("the second page", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 12);
		assertEquals("3002", ((FindNewsBean) list.getAdapter().getItem(10)).report_id);
		assertEquals("3001", ((FindNewsBean) list.getAdapter().getItem(11)).report_id);
	}
}
