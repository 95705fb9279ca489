package com.lx.qm.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMNewLoginActivity;

/** The school's feed and articles: reading, commenting. */
public class FeedTest extends AppTestBase {

	/** Logs in through the app's log-in screen and opens the home screen it starts. */
	protected HomeFragmentActivity logIn(String phone) {
		Activity login = launch(QMNewLoginActivity.class, null);
		((EditText) login.findViewById(R.id.editLogInName)).setText(phone);
		((EditText) login.findViewById(R.id.editLogInPassWord)).setText("123456");
		login.findViewById(R.id.imgLogin).performClick();
		return (HomeFragmentActivity) follow("home screen");
	}

	protected static ListView feedList(View root) {
		return (ListView) ((ViewGroup) root.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
	}

	/** Waits until a list shows a text, and returns its visible texts. */
	protected String waitForRow(ListView list, String text) {
		waitUntil(text, () -> texts(list).contains(text));
		return texts(list);
	}

	protected static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	protected static void tap(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static JSONObject last(JSONArray rows) throws Exception {
		return rows.getJSONObject(rows.length() - 1);
	}

	@Test
	public void readArticleAndComment() throws Exception {
		HomeFragmentActivity home = logIn("13800000001");
		ListView feed = feedList(home.getWindow().getDecorView());
		waitForRow(feed, "学校举行新学期开学典礼");
		tap(feed, "学校举行新学期开学典礼");
		Activity web = follow("article");
		WebView page = (WebView) web.findViewById(R.id.webDetailView);
		assertEquals("http://127.0.0.1:18765/files/html/content/1001.html", shadowOf(page).getLastLoadedUrl());
		ListView comments = (ListView) web.findViewById(R.id.listViewDetail);
		web.findViewById(R.id.imgPinglun).performClick();
		waitForRow(comments, "开学典礼很隆重！");

		// a comment with an emoji
		web.findViewById(R.id.imgEditPinglun).performClick();
		((EditText) web.findViewById(R.id.editDetailComment)).setText("好文章");
		web.findViewById(R.id.imgDetailExpre).performClick();
		GridView emoji = (GridView) web.findViewById(R.id.gridViewCommentExpre);
		emoji.performItemClick(null, 0, 0);
		web.findViewById(R.id.btnDetailSend).performClick();
		waitUntil("comment stored", () -> server.table("comments").length() == 8);
		JSONObject stored = last(server.table("comments"));
		assertEquals("好文章f000", stored.getString("comments"));
		assertEquals("1001", stored.getString("s_content_id"));
		web.findViewById(R.id.imgPinglun).performClick();
		waitForRow(comments, "张三\n北京大学\n好文章f000");

		// a reply to another user's comment
		tap(comments, "开学典礼很隆重！");
		assertEquals("评论李四", ((EditText) web.findViewById(R.id.editDetailComment)).getHint().toString());
		((EditText) web.findViewById(R.id.editDetailComment)).setText("同感");
		web.findViewById(R.id.btnDetailSend).performClick();
		waitUntil("reply stored", () -> server.table("comments").length() == 9);
		assertEquals("102", last(server.table("comments")).getString("to_userid"));
		web.findViewById(R.id.imgPinglun).performClick();
		waitForRow(comments, "张三 评论 李四\n北京大学\n同感");
	}
}
