package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lx.qm.R;
import com.lx.qm.activity.SuggestActivity;

import org.json.JSONObject;
import org.junit.Test;

public class FeedbackTest extends WallTestBase {

	@Test
	public void feedbackWithPhotoAndEmailIsListed() throws Exception {
		login("13800000001");
		Activity suggest = launch(SuggestActivity.class, null);
		ListView list = suggest.findViewById(R.id.listViewSuggest);
		waitUntil("the feedback list", () -> texts(list).contains("希望能增加夜间模式"));

		suggest.findViewById(R.id.btnTopRight).performClick();
		Activity edit = follow("the feedback editor");
		EditText text = edit.findViewById(R.id.editSuggest);
		focus(edit, text);
		attachPicture(edit, R.id.imgSuggestShare);
		text.setText("希望能收藏文章");
		((EditText) edit.findViewById(R.id.editSuggestEmail)).setText("zhangsan@qq.com");
		edit.findViewById(R.id.btnTopRight).performClick();
		returnResult(edit, suggest);
		runService("com.lx.qm.services.original.UpLoadFindServices");
		waitUntil("the feedback from the server", () -> server.table("feedbacks").length() == 3
				&& !"".equals(((com.lx.qm.bean.FindNewsBean) list.getAdapter().getItem(1)).report_id));
		assertEquals("希望能收藏文章", ((com.lx.qm.bean.FindNewsBean) list.getAdapter().getItem(1)).content);
		JSONObject stored = server.table("feedbacks").getJSONObject(2);
		assertEquals("zhangsan@qq.com", stored.getString("contact"));
		assertNotNull(server.uploaded(stored.getString("feedback_pic")));
	}

	@Test
	public void commentsOnFeedbackOpenFromItsMoreRow() {
		login("13800000001");
		Activity suggest = launch(SuggestActivity.class, null);
		ListView list = suggest.findViewById(R.id.listViewSuggest);
		waitUntil("the feedback list", () -> texts(list).contains("希望能增加夜间模式"));
		EditText comment = suggest.findViewById(R.id.editComment);
		for (int i = 3; i <= 6; i++) {
			row(list, 1).findViewById(R.id.btnComment).performClick();
			focus(suggest, comment);
			comment.setText("第" + i + "条");
			suggest.findViewById(R.id.btnCommentSend).performClick();
			waitUntil("comment " + i, () -> comment.length() == 0);
		}
		assertEquals(6, server.table("comments").toString().split("\"s_content_id\":\"3001\"").length - 1);

		suggest.findViewById(R.id.linRefresh).performClick();
		waitUntil("the more row", () -> texts(row(list, 1)).contains("共6条评论"));
		ViewGroup rows = row(list, 1).findViewById(R.id.lineCommendListLayout);
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.txtMore).performClick();
		Activity detail = follow("the feedback's comments");
		ListView comments = detail.findViewById(R.id.commentListView);
		waitUntil("the comments", () -> comments.getAdapter() != null
				&& comments.getAdapter().getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount() == 6);
	}
}
