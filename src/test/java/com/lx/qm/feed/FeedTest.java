/*
 * Drives the logged-in app through its school feed against the server the base class starts. It
 * covers reading an article, posting comments and replies, liking, sharing, paging comments and
 * the feed, subscribing and unsubscribing channels, the discover tab, and refusals for guests and
 * muted users. Each test logs a seed user in through the log-in screen and waits for ListView rows
 * by their text. It follows the activity each tap starts and then checks the rows the server's
 * tables hold.
 */
package com.lx.qm.feed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMNewLoginActivity;
import com.lx.qm.activity.nw.ServiceOrderActivity;
import com.lx.qm.activity.nw.WebDetailActivity;

/** The school's feed, its articles with comments and likes, the channels, and the discover tab. */
public class FeedTest extends AppTestBase {

	/** Waits until a list has a row with a text, and returns the texts of its rows. */
	protected String waitForRow(ListView list, String text) {
		// rows builds every adapter row, so the text is found even when its row is scrolled off;
		// the rows are read again after the wait for the caller to check.
		waitUntil(text, () -> rows(list).contains(text));
		return rows(list);
	}

	/** Jumps to the comments of an article screen and waits until they show a text. */
	private void inComments(Activity web, String text) {
		// The wait reads only the visible TextViews of the comment list, so the text must be on a
		// row that is laid out.
		web.findViewById(R.id.imgPinglun).performClick();
		waitUntil(text, () -> texts(web.findViewById(R.id.listViewDetail)).contains(text));
	}

	/**
	 * The tests take the last row as the one just stored; an empty array makes getJSONObject(-1)
	 * throw.
	 */
	private static JSONObject last(JSONArray rows) throws Exception {
		return rows.getJSONObject(rows.length() - 1);
	}

	@Test
	public void readArticleAndComment() throws Exception {
		HomeFragmentActivity home = logInHome("13800000001");
		ListView feed = feedList(home);
		waitForRow(feed, "学校举行新学期开学典礼");
		tap(feed, "学校举行新学期开学典礼");
		Activity web = follow("article");
		WebView page = (WebView) web.findViewById(R.id.webDetailView);
		// The article page is loaded from the server's files path, with the tapped article's id
		// 1001 in the file name.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/files/html/content/1001.html", shadowOf(page).getLastLoadedUrl());
		ListView comments = (ListView) web.findViewById(R.id.listViewDetail);
		waitForRow(comments, "开学典礼很隆重！");
		assertTrue(page.isAttachedToWindow());

		// a comment with an emoji
		web.findViewById(R.id.imgEditPinglun).performClick();
		((EditText) web.findViewById(R.id.editDetailComment)).setText("好文章");
		web.findViewById(R.id.imgDetailExpre).performClick();
		GridView emoji = (GridView) web.findViewById(R.id.gridViewCommentExpre);
		// Position 0 of the emoji grid appends its code to the typed text, stored as the suffix
		// f000.
		emoji.performItemClick(null, 0, 0);
		// a send that failed offline does not hold back the next
		offline(() -> web.findViewById(R.id.btnDetailSend).performClick());
		web.findViewById(R.id.btnDetailSend).performClick();
		// The muted-user test finds seven comments, so seven are seeded; the offline send stores
		// nothing, and a count of 8 means only the second send reached the server.
		waitUntil("comment stored", () -> server.table("comments").length() == 8);
		JSONObject stored = last(server.table("comments"));
		assertEquals("好文章f000", stored.getString("comments"));
		assertEquals("1001", stored.getString("s_content_id"));
		// texts joins each TextView with a newline, so name, school and comment show as three
		// lines.
		inComments(web, "张三\n北京大学\n好文章f000");

		// a reply to another user's comment
		tap(comments, "开学典礼很隆重！");
		// Tapping another user's comment turns the input into a reply to its author, named in the
		// hint.
		assertEquals("评论李四", ((EditText) web.findViewById(R.id.editDetailComment)).getHint().toString());
		((EditText) web.findViewById(R.id.editDetailComment)).setText("同感");
		web.findViewById(R.id.btnDetailSend).performClick();
		waitUntil("reply stored", () -> server.table("comments").length() == 9);
		// The reply is stored with the commented user's id as to_userid.
		assertEquals("102", last(server.table("comments")).getString("to_userid"));
		inComments(web, "张三 评论 李四\n北京大学\n同感");
	}

	@Test
	public void manageChannelsAndSeeThemInFeed() {
		HomeFragmentActivity home = logInHome("13800000001");
		// linNewMessage switches home to the subscribed-channels tab, whose list holds 通知公告 but
		// not 学术讲座.
		home.findViewById(R.id.linNewMessage).performClick();
		ListView mine = (ListView) home.findViewById(R.id.listViewServiceOrder);
		assertFalse(waitForRow(mine, "通知公告").contains("学术讲座"));
		// one channel's articles, where it is unsubscribed
		tap(mine, "通知公告");
		Activity channel = follow("channel");
		waitForRow((ListView) channel.findViewById(R.id.listViewServiceDetail), "关于期中考试安排的通知");
		channel.findViewById(R.id.btnTopRight).performClick();
		channel.findViewById(R.id.imgtopback).performClick();
		// Closing the channel screen does not resume home by itself here, so pause and resume are
		// called directly, letting home refresh its list as on a real return.
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnResume(home);
		waitUntil("channel gone", () -> !rows(mine).contains("通知公告"));
		// the own school's channels, where one more is subscribed
		home.findViewById(R.id.linBenXiao).performClick();
		Activity pinDao = follow("own school's channels");
		ListView channels = (ListView) pinDao.findViewById(R.id.listViewServiceOrder);
		waitForRow(channels, "学术讲座");
		// The status image on a row toggles the subscription; going back then starts the home
		// screen again, which follow opens.
		row(channels, "学术讲座").findViewById(R.id.imgOrderStatus).performClick();
		pinDao.findViewById(R.id.imgtopback).performClick();
		ListView feed = feedList(follow("home screen"));
		// The feed now holds the newly subscribed channel's article and no longer the unsubscribed
		// channel's.
		assertFalse(waitForRow(feed, "人工智能前沿讲座").contains("关于期中考试安排的通知"));
		// the subscription manager (its button is hidden on the feed tab) lists them and unsubscribes at a row's sign
		ListView orders = (ListView) launch(ServiceOrderActivity.class, null).findViewById(R.id.listViewServiceOrder);
		assertFalse(waitForRow(orders, "学术讲座").contains("通知公告"));
		row(orders, "学术讲座").findViewById(R.id.imgOrderStatus).performClick();
		// Unsubscribing removes the row at once and drops the channel from the home screen's order
		// relations.
		assertFalse(rows(orders).contains("学术讲座") || home.getOrderRelations().contains("13"));
	}

	@Test
	public void discoverHotContentAndOtherSchools() {
		HomeFragmentActivity home = logInHome("13800000001");
		// linNewFind opens the discover tab, listing each other school with its latest article.
		home.findViewById(R.id.linNewFind).performClick();
		ListView schools = (ListView) home.findViewById(R.id.listViewFind);
		waitForRow(schools, "清华大学\n清华举办校庆活动");
		// the most liked article leads the hot strip
		View hot = ((ViewGroup) home.findViewById(R.id.linHotNews)).getChildAt(0);
		assertTrue(texts(hot).contains("学校举行新学期开学典礼"));
		hot.performClick();
		Activity web = follow("hot article");
		assertEquals("http://127.0.0.1:" + server.getPort() + "/files/html/content/1001.html",
				shadowOf((WebView) web.findViewById(R.id.webDetailView)).getLastLoadedUrl());
		tap(schools, "清华大学");
		Activity school = follow("school's articles");
		assertEquals("清华大学", ((TextView) school.findViewById(R.id.txtTop)).getText().toString());
		String rows = waitForRow(feedList(school), "清华举办校庆活动");
		// Another school's feed holds only its own articles, and its footer already reads 已全部加载,
		// so no further page is offered.
		assertTrue(rows.contains("清华图书馆新馆开放") && !rows.contains("学校举行新学期开学典礼") && rows.endsWith("已全部加载\n"));
	}

	@Test
	public void aFeedOfChannelsWithoutArticlesShowsNoData() {
		// logIn stops before opening the next screen, so the local order table can be changed
		// before home reads it.
		Intent next = logIn("13800000005", "123456");
		// 赵六 follows, instead of his school's news, its lost and found, which has no articles
		QMOrderDbHelper.delService("21");
		QMOrderDbHelper.inserOrderedServiceId("27");
		Activity home = open(next);
		// With no article in any followed channel, the feed shows 暂无数据.
		waitUntil("the empty feed", () -> shown(home).contains("暂无数据"));
	}

	@Test
	public void feedLoadsMoreUntilTheLastPage() {
		HomeFragmentActivity home = logInHome("13800000001");
		View pull = home.findViewById(R.id.pulldown_refreshview);
		ListView feed = feedList(home);
		assertFalse(waitForRow(feed, "学校举行新学期开学典礼").contains("校园网维护通知"));
		assertTrue(rows(feed).endsWith("上拉加载更多\n"));
		// Selecting the second-to-last position brings the footer into view; the idle scroll state
		// sent to the pull view's listener is what asks for the next page.
		feed.setSelection(feed.getCount() - 2);
		settle(50);
		((AbsListView.OnScrollListener) pull).onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// page 2 of 2 is the last: no further page is asked for
		assertTrue(waitForRow(feed, "校园网维护通知").endsWith("已全部加载\n"));
		// pulling down from the top loads page 1 afresh
		feed.setSelection(0);
		settle(50);
		// A down at y 100, moves to 600 and 700 and an up at 700 make a 600 px downward drag from
		// the top, which the pull view takes as a refresh.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
			feed.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
		// The refresh replaces both pages with page 1, so the page-2 article leaves the list.
		waitUntil("page 1 again", () -> !rows(feed).contains("校园网维护通知"));
		assertTrue(rows(feed).endsWith("上拉加载更多\n"));
	}

	/** Posts a form to a method of the stand-in server, as the app does (setup only). */
	private void post(String method, String form) throws Exception {
		// Unlike the base class's post, this sends a given token and form straight to the app's
		// server address and fails unless the reply contains success.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				app.getString(R.string.severIP) + method).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("success"));
	}

	@Test
	public void likeShareAndPageComments() throws Exception {
		HomeFragmentActivity home = logInHome("13800000001");
		String token = server.user("13800000001").getString("usertoken");
		// Eleven comments join the article's seeded one, making the twelve that need two pages.
		for (int i = 1; i <= 11; i++) {
			post("addcomment", "usertoken=" + token + "&s_content_id=1002&comments=c" + i);
		}
		ListView feed = feedList(home);
		waitForRow(feed, "图书馆延长夜间开放时间");
		tap(feed, "图书馆延长夜间开放时间");
		Activity web = follow("article");
		ListView comments = (ListView) web.findViewById(R.id.listViewDetail);
		// ten of its twelve comments, the oldest on page 2, asked for on scrolling to the end
		assertFalse(waitForRow(comments, "张三").contains("终于可以多学一会儿了"));
		// Selecting position 10 scrolls past the first page's ten rows, which asks for page 2.
		comments.setSelection(10);
		waitForRow(comments, "终于可以多学一会儿了");

		// the article is liked already: a tap takes the like back, the next gives it again
		assertTrue(liked("10", "1002"));
		// Waiting for the withdrawal to reach the server before the second tap keeps the two
		// requests in order.
		web.findViewById(R.id.imgZan).performClick();
		waitUntil("like taken back", () -> !liked("10", "1002"));
		web.findViewById(R.id.imgZan).performClick();
		waitUntil("liked", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()) && liked("10", "1002"));
		// a like for a comment
		View mine = row(comments, "终于可以多学一会儿了");
		mine.findViewById(R.id.linZan).performClick();
		// The row's like count shows 1 at once, without waiting for the server.
		assertTrue(texts(row(comments, "终于可以多学一会儿了")).endsWith("\n1\n"));
		waitUntil("comment liked", () -> liked("99", "4007"));

		web.findViewById(R.id.imgShare).performClick();
		// Sharing starts a chooser wrapping the send intent, whose text starts with the feed name
		// and ends with the article's page address.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("校园新闻"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:" + server.getPort() + "/files/html/content/1002.html"));
	}

	/** Whether user 101 likes a target, as the server holds it. */
	private boolean liked(String type, String target) {
		return has("attitudes", "cuser_id", "101", "attitude_type", type, "target_id", target);
	}

	@Test
	public void guestIsAskedToLogInAndMutedUserCannotComment() {
		// A guest opens the article directly with the extras the feed would pass, without logging
		// in.
		Intent article = new Intent(app, WebDetailActivity.class).putExtra("s_content_id", "1001").putExtra("content_type", "0")
				.putExtra("is_my_attitude", "0").putExtra("news_content", "html/content/1001.html");
		Activity web = launch(WebDetailActivity.class, article);
		web.findViewById(R.id.imgZan).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(follow("log-in screen") instanceof QMNewLoginActivity);
		// The attitudes count stays at its seeded 12, so the guest's tap stored nothing.
		assertTrue(server.table("attitudes").length() == 12);

		HomeFragmentActivity home = logInHome("13800000003");
		ListView feed = feedList(home);
		waitForRow(feed, "学校举行新学期开学典礼");
		tap(feed, "学校举行新学期开学典礼");
		web = follow("article");
		web.findViewById(R.id.imgEditPinglun).performClick();
		((EditText) web.findViewById(R.id.editDetailComment)).setText("你好");
		web.findViewById(R.id.btnDetailSend).performClick();
		// The muted account's send is refused by a dialog carrying the server's message in txtMsg,
		// and the comments stay at seven.
		waitUntil("refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg) != null);
		assertEquals("你已被禁言", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMsg)).getText().toString());
		assertEquals(7, server.table("comments").length());
	}
}
