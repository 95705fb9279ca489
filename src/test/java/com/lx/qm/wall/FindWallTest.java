/*
 * Robolectric tests for the find wall, service 16. They cover posting with a picture, a GPS
 * position and a label, commenting with an emoji and deleting that comment, liking and deleting
 * posts, and opening a poster's wall. They also cover keeping a failed upload as a draft,
 * filtering by label, loading the next page, and a comment that failed offline not blocking the
 * next one. Each test opens the wall until a known post is listed, acts through views, and waits
 * on the list or the server's tables, since loads and uploads are asynchronous.
 */
package com.lx.qm.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lx.qm.R;
import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.PicListZoomActivity;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.services.UpLoadFindServices;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.function.Consumer;

public class FindWallTest extends WallTestBase {

	/**
	 * The first send runs offline and fails. The second, with the network back, must still show in
	 * the post's row, so a failed comment must not leave sending stuck.
	 */
	@Test
	public void aCommentThatFailedOfflineDoesNotHoldBackTheNext() {
		logIn("13800000001", "123456");
		Activity wall = openWall(FindNewsListActivity.class, "16", "未名湖的傍晚太美了");
		ListView list = wall.findViewById(R.id.listViewFindNews);
		EditText comment = wall.findViewById(R.id.editComment);
		// Each send reopens the comment box for row 0, focuses it and types, so both attempts
		// start from the same state.
		Consumer<String> send = text -> {
			row(list, 0).findViewById(R.id.btnComment).performClick();
			focus(wall, comment);
			comment.setText(text);
			wall.findViewById(R.id.btnCommentSend).performClick();
		};
		offline(() -> send.accept("你好"));
		send.accept("再来");
		waitUntil("the second comment", () -> texts(row(list, 0)).contains("再来"));
	}

	@Test
	public void postWithPictureIsListedAndTakesAComment() throws Exception {
		logIn("13800000001", "123456");
		Activity wall = openWall(FindNewsListActivity.class, "16", "未名湖的傍晚太美了");
		ListView list = wall.findViewById(R.id.listViewFindNews);

		// the phone knows where it is; the editor asks the location stand-in
		LocationManager places = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled with a last known position, so the coordinate sent with the post can be
		// checked below as 116.3102.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.3102);
		here.setLatitude(39.9929);
		shadowOf(places).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(places).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		wall.findViewById(R.id.btnTopRight).performClick();
		Activity edit = follow("the post editor");
		EditText text = edit.findViewById(R.id.editFindNews);
		focus(edit, text);
		pickPicture(edit, R.id.imgFindShare);
		text.setText("图书馆门口的银杏黄了");
		editField(edit, R.id.relatFindLable, R.id.editLabel, "风景");
		edit.findViewById(R.id.btnTopRight).performClick();
		// The editor finishes as soon as the post is sent, before any upload has run.
		assertTrue(edit.isFinishing());
		returnResult(edit, wall);
		runService(UPLOAD);
		// The server starts with eight reports, so more than eight confirms the upload. The
		// non-empty report_id on item 1 shows the listed row comes from the server.
		waitUntil("the post from the server", () -> server.table("reports").length() > 8 && texts(list).contains("图书馆门口的银杏黄了")
				&& !"".equals(((FindNewsBean) list.getAdapter().getItem(1)).report_id));
		// The last row of the reports table is the post just uploaded.
		JSONObject post = server.table("reports").getJSONObject(server.table("reports").length() - 1);
		assertEquals("图书馆门口的银杏黄了", post.getString("content"));
		assertEquals("16", post.getString("service_id"));
		assertEquals("116.3102", post.getString("coordinate_x"));
		assertEquals("风景", post.getString("lable"));
		assertNotNull(server.uploaded(post.getString("report_pic")));

		// comment on it inline, with an emoji
		row(list, 0).findViewById(R.id.btnComment).performClick();
		EditText comment = wall.findViewById(R.id.editComment);
		focus(wall, comment);
		// The emoji grid is opened and its first item is added after the typed text. The server
		// then stores the comment text followed by f000.
		GridView emoji = wall.findViewById(R.id.gridViewCommentExpre);
		wall.findViewById(R.id.imgFindCommentExpre).performClick();
		comment.setText("真美");
		emoji.performItemClick(null, 0, 0);
		wall.findViewById(R.id.btnCommentSend).performClick();
		waitUntil("the comment", () -> texts(row(list, 0)).contains("真美"));
		JSONObject stored = server.table("comments").getJSONObject(server.table("comments").length() - 1);
		assertEquals(post.getString("report_id"), stored.getString("s_content_id"));
		assertEquals("真美f000", stored.getString("comments"));
		// and take it back: one's own comment offers deletion
		ViewGroup comments = row(list, 0).findViewById(R.id.lineCommendListLayout);
		// Tapping one's own comment, the first child of the row's comment layout, offers deletion.
		// The server keeps the row and sets its check_status to "2".
		comments.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitUntil("the comment's deletion", () -> !texts(row(list, 0)).contains("真美"));
		assertEquals("2", server.table("comments").getJSONObject(server.table("comments").length() - 1).getString("check_status"));
	}

	/**
	 * Row 1 is post 2002 by another user: its picture opens the zoom screen and its like is stored
	 * with attitude_type 1. Row 0 is the user's own post, and deleting it marks server row 2
	 * deleted. Row 0 then becomes the other user's post, and tapping the name opens that user's
	 * posts.
	 */
	@Test
	public void likeDeleteOwnPostAndOpenAPostersWall() throws Exception {
		logIn("13800000001", "123456");
		Activity wall = openWall(FindNewsListActivity.class, "16", "推荐燕南园的咖啡");
		ListView list = wall.findViewById(R.id.listViewFindNews);

		row(list, 1).findViewById(R.id.imgFindNews).performClick();
		assertTrue(follow("the picture") instanceof PicListZoomActivity);
		row(list, 1).findViewById(R.id.btnORZ).performClick();
		// The like is matched in the table's JSON text, so the field order matters.
		waitUntil("the like", () -> server.table("attitudes").toString().contains("{\"cuser_id\":\"101\",\"attitude_type\":\"1\",\"target_id\":\"2002\""));

		row(list, 0).findViewById(R.id.txtFindDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitUntil("the deletion", () -> !texts(list).contains("推荐燕南园的咖啡"));
		assertEquals("1", server.table("reports").getJSONObject(2).getString("deleted"));

		row(list, 0).findViewById(R.id.txtUserName).performClick();
		Activity posts = follow("李四's posts");
		waitUntil("李四's posts", () -> shown(posts).contains("未名湖的傍晚太美了"));
		assertTrue(shown(posts).contains("李四的发现"));
	}

	/**
	 * An upload that fails offline shows the draft toast and keeps the text. Reopening the editor
	 * offers the draft in a dialog, and accepting puts the text back.
	 */
	@Test
	public void aPostThatFailsToUploadIsKeptAsADraft() {
		logIn("13800000001", "123456");
		Activity wall = openWall(FindNewsListActivity.class, "16", "推荐燕南园的咖啡");
		wall.findViewById(R.id.btnTopRight).performClick();
		Activity edit = follow("the post editor");
		send(edit, wall, "食堂的新菜不错");

		// the phone is offline when the upload runs
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		runService(UPLOAD);
		waitUntil("the failure", () -> "发布失败，已保存至草稿箱".equals(ShadowToast.getTextOfLatestToast()));

		wall.findViewById(R.id.btnTopRight).performClick();
		Activity again = follow("the post editor again");
		assertTrue(shown(ShadowDialog.getLatestDialog()).contains("发现草稿，是否加载"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		assertEquals("食堂的新菜不错", ((EditText) again.findViewById(R.id.editFindNews)).getText().toString());
	}

	/**
	 * The first child of the label bar's first group opens a wall filtered to that label. An
	 * adapter count of 3 means exactly two posts after item 0.
	 */
	@Test
	public void aLabelOnTheFindWallShowsOnlyItsPosts() {
		logIn("13800000001", "123456");
		Activity wall = openWall(FindNewsListActivity.class, "16", "推荐燕南园的咖啡");
		ViewGroup labels = wall.findViewById(R.id.linFindNewLabel);
		((ViewGroup) labels.getChildAt(0)).getChildAt(0).performClick();
		Activity food = follow("the 美食 wall");
		ListView list = food.findViewById(R.id.listViewFindNews);
		waitUntil("the 美食 posts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("2003", ((FindNewsBean) list.getAdapter().getItem(1)).report_id);
		assertEquals("2001", ((FindNewsBean) list.getAdapter().getItem(2)).report_id);
	}

	/**
	 * Eight type-3 uploads to service 16 raise the reports table from eight rows to sixteen. The
	 * first page spans more than ten adapter items, with 2002 at position 10. Selecting the last
	 * item loads the next page, which ends with 2001 once the footer is removed.
	 */
	@Test
	public void theFindWallLoadsItsNextPageAtTheBottom() {
		logIn("13800000002", "123456");
		for (int i = 1; i <= 8; i++) {
			PublishMsgBean bean = new PublishMsgBean();
			bean.report_type = "3";
			bean.s_content_id = "16";
			bean.content = "第" + i + "条发现";
			// The services are started directly with their beans, using start ids 1 to 8.
			Robolectric.buildService(UpLoadFindServices.class, new Intent().putExtra("pushlistBean", bean)).create().startCommand(0, i);
		}
		waitUntil("eleven posts", () -> server.table("reports").length() == 16);
		Activity wall = launch(FindNewsListActivity.class, new Intent(app, FindNewsListActivity.class).putExtra("serviceId", "16"));
		ListView list = wall.findViewById(R.id.listViewFindNews);
		waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
		assertEquals("2002", ((FindNewsBean) list.getAdapter().getItem(10)).report_id);
		list.setSelection(list.getAdapter().getCount() - 1);
		waitUntil("the second page", () -> list.getFooterViewsCount() == 0
				&& "2001".equals(((FindNewsBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).report_id));
	}
}
