package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lx.qm.R;
import com.lx.qm.activity.LostFindListActivity;

import org.json.JSONObject;
import org.junit.Test;

public class LostWallTest extends WallTestBase {

	@Test
	public void postUnderANewLabelThenFilterByALabel() throws Exception {
		login("13800000001");
		Activity wall = launch(LostFindListActivity.class, new Intent(app, LostFindListActivity.class).putExtra("serviceId", "17"));
		ListView list = wall.findViewById(R.id.listViewFindNews);
		waitUntil("the lost and found wall", () -> texts(list).contains("在二教丢了一把黑色雨伞"));

		wall.findViewById(R.id.btnTopRight).performClick();
		Activity label = follow("the label editor");
		EditText name = label.findViewById(R.id.editLostLabel);
		focus(label, name);
		name.setText("钥匙");
		label.findViewById(R.id.btnTopSave).performClick();
		Activity edit = follow("the post editor");
		EditText text = edit.findViewById(R.id.editFindNews);
		focus(edit, text);
		text.setText("在操场捡到一串钥匙");
		edit.findViewById(R.id.btnTopRight).performClick();
		returnResult(edit, label);
		returnResult(label, wall);
		runService("com.lx.qm.services.original.UpLoadFindServices");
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
	}
}
