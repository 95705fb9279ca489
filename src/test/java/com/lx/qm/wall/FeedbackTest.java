package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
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
}
