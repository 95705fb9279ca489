/*
 * Walks the app's older screens against the test server as a user would. These are IndexActivity
 * with its four magnet pages, the separate pre-fragment activities, news, event and topic details,
 * comments, likes, messages and the soft update offer. Most tests start with login(), which waits
 * until IndexActivity's first requests have answered. They then drive views with clicks, drags and
 * key events and check both the screen text and the rows the server stored. drag() builds the
 * touch sequence that pullDown() and the gallery swipe use, while position() and messages() read
 * list adapters. The phones 13800000001 and 13800000002 map to server user ids 101 and 102 in the
 * table checks.
 */
package com.lx.qm.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.CommentActivity;
import com.lx.qm.activity.HomeActivity;
import com.lx.qm.activity.HomeWelcomeActivity;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.LogInActicity;
import com.lx.qm.activity.MessageActivity;
import com.lx.qm.activity.SelectSchoolActivity;
import com.lx.qm.activity.nw.HomeNewActivity;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.info.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The older main screens: IndexActivity and its four pages, the pre-fragment screens, details, comments, messages. */
public class OldScreensTest extends AppTestBase {

	/**
	 * Logs in on the older log-in screen, which opens IndexActivity, and waits for its home page as a user would, so
	 * that its first requests have answered before a test opens another screen.
	 */
	private Activity login(String phone) {
		// btnLogIn is tapped before the fields are filled, and btnLogInSecond sends them. Every
		// login here uses the same password; only the phone changes.
		LogInActicity login = launch(LogInActicity.class, null);
		login.findViewById(R.id.btnLogIn).performClick();
		((EditText) login.findViewById(R.id.editLogInName)).setText(phone);
		((EditText) login.findViewById(R.id.editLogInPassWord)).setText("123456");
		login.findViewById(R.id.btnLogInSecond).performClick();
		Activity index = follow("IndexActivity after log-in");
		waitUntil("IndexActivity's home page", () -> shown(index).contains("学校举行新学期开学典礼"));
		return index;
	}

	/** Drags a page's magnet drawer down from the top until it snaps. */
	private void pullDown(Activity a, int drawerId) {
		// The pull runs from y 100 to y 700 at x 100, a 600 px drag that the page's drawer must
		// treat as long enough to snap to the next page.
		drag(a.findViewById(drawerId), 100, 100, 100, 700);
	}

	/** Drags a finger across a view: a small first step, then on to the end in eight steps, and lifts it. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// All events share one down time t. Move times grow in 10 ms steps, and the lift comes at
		// t+100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Math.signum gives -1, 0 or 1, so this first move steps 10 px along each axis in the
		// direction of travel. For pullDown from (100,100) to (100,700) it lands at (100,110), and
		// the loop then moves to 175, 250 and on to 700 in 75 px steps.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x0 + Math.signum(x1 - x0) * 10, y0 + Math.signum(y1 - y0) * 10, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** The list position of the first content of this content_type on the home list, or -1. */
	private static int position(ListView list, String type) {
		for (int pos = 0; pos < list.getCount(); pos++) {
			// The instanceof check skips rows that are not ContentBean before content_type is
			// compared.
			if (list.getItemAtPosition(pos) instanceof ContentBean && type.equals(((ContentBean) list.getItemAtPosition(pos)).content_type)) {
				return pos;
			}
		}
		return -1;
	}

	@Test
	public void indexShowsHomeAndServicePagesFromServerAndMovesBetweenPages() {
		Activity index = login("13800000001");
		assertTrue(shown(index).contains("校园新闻"));

		// Each pull moves IndexActivity one page on: home to services, services to the student
		// card, the card to the cover, and the cover back to home.
		pullDown(index, R.id.sildeHomePage);
		waitUntil("service page", () -> shown(index).contains("学术讲座"));
		assertFalse(shown(index).contains("学校举行新学期开学典礼"));
		assertTrue(texts(index.findViewById(R.id.suquSerPage)).contains("活动日历"));
		// The order icon on the 学术讲座 row subscribes user 101 to service 13 on the server.
		row((ListView) index.findViewById(R.id.serviceListView), "学术讲座").findViewById(R.id.imgOrder).performClick();
		waitUntil("subscription on the server", () -> has("subscriptions", "cuser_id", "101", "service_id", "13"));

		pullDown(index, R.id.sildeHomeServicePage);
		waitUntil("student card page", () -> shown(index).contains("信息科学技术学院"));
		pullDown(index, R.id.sildeStuCardPage);
		waitUntil("cover page", () -> index.findViewById(R.id.btnLookAround).isShown());
		index.findViewById(R.id.btnLookAround).performClick();
		// Look around starts the school chooser and sets IS_LOOK. The back key then returns
		// IndexActivity to the student card page.
		assertEquals(SelectSchoolActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prefs().getBoolean(Constant.IS_LOOK, false));
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil("back on the student card", () -> shown(index).contains("信息科学技术学院"));
		pullDown(index, R.id.sildeStuCardPage);
		waitUntil("cover page again", () -> index.findViewById(R.id.btnLookAround).isShown());
		pullDown(index, R.id.sildeWelcomePage);
		waitUntil("home page again", () -> shown(index).contains("学校举行新学期开学典礼"));
	}

	@Test
	public void newsDetailOpensAndAPostedCommentIsListedThenDeleted() {
		login("13800000001");
		Activity home = launch(HomeActivity.class, null);
		ListView list = (ListView) home.findViewById(R.id.homeServiceListView);
		waitUntil("home list", () -> list.getCount() > 5);
		int pos = 0;
		// The home list begins with rows that are not content, so the loop finds the first
		// ContentBean before clicking.
		while (!(list.getItemAtPosition(pos) instanceof ContentBean)) {
			pos++;
		}
		list.performItemClick(null, pos, 0);
		Activity detail = follow("NewsDetailActivity");
		waitUntil("news detail", () -> shown(detail).contains("学校举行新学期开学典礼"));
		detail.findViewById(R.id.imgNewsPic).performClick();
		Activity zoom = follow("PicListZoomActivity");
		ViewPager gallery = (ViewPager) zoom.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// swiped to the second picture, which is saved to the media store once it has loaded
		drag(gallery, 300, 100, 20, 100);
		// The share button is tapped on every poll because saving succeeds only once the picture
		// has loaded. The loop ends on the success toast, and the first media-store insert then
		// holds the picture's file name.
		waitUntil("picture saved", () -> {
			zoom.findViewById(R.id.btnTopShare).performClick();
			return "保存图片成功".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals("pic/news_1001_2.png", shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().get("_display_name"));

		detail.findViewById(R.id.relTopNum).performClick();
		Activity comments = follow("CommentActivity");
		waitUntil("comment list", () -> shown(comments).contains("开学典礼很隆重！"));
		comments.findViewById(R.id.relatComment).performClick();
		((EditText) comments.findViewById(R.id.editComment)).setText("典礼办得真好");
		// the keyboard's own action key hands the editor no key event
		((EditText) comments.findViewById(R.id.editComment)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// a send that failed offline does not hold back the next
		offline(() -> comments.findViewById(R.id.btnCommentSend).performClick());
		comments.findViewById(R.id.btnCommentSend).performClick();
		waitUntil("comment listed", () -> shown(comments).contains("典礼办得真好"));
		// Two comments were already listed, so the new one makes 3. The server stores it with
		// check_status 1, and deleting it sets check_status 2.
		assertTrue(shown(comments).contains("3条评论"));
		assertTrue(has("comments", "s_content_id", "1001", "cuser_id", "101", "comments", "典礼办得真好", "check_status", "1"));

		// one's own comment: a tap offers to delete it
		ListView commentList = (ListView) comments.findViewById(R.id.commentSlideListView);
		// Row 0 holds the user's own new comment, so tapping it offers deletion.
		commentList.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitUntil("comment deleted", () -> has("comments", "comments", "典礼办得真好", "check_status", "2"));
		waitUntil("list without it", () -> !shown(comments).contains("典礼办得真好"));
		assertTrue(shown(comments).contains("2条评论"));
	}

	@Test
	public void anEventAndATopicOnTheHomeListOpenTheirDetailPages() {
		login("13800000001");
		// the events and topics zones are on this phone's order list
		QMOrderDbHelper.inserOrderedServiceId("14");
		QMOrderDbHelper.inserOrderedServiceId("15");
		Activity home = launch(HomeActivity.class, null);
		ListView list = (ListView) home.findViewById(R.id.homeServiceListView);
		waitUntil("event on the home list", () -> position(list, "1") >= 0);
		// Content_type 1 opens an event detail and content_type 2 opens a topic detail, as the
		// activities followed below show.
		list.performItemClick(null, position(list, "1"), 0);
		Activity event = follow("ActivityDetailActivity");
		waitUntil("event detail", () -> shown(event).contains("迎新晚会") && shown(event).contains("百周年纪念讲堂"));

		list.performItemClick(null, position(list, "2"), 0);
		Activity topic = follow("InteractiveDetailActivity");
		waitUntil("topic detail", () -> shown(topic).contains("你最喜欢的食堂是哪个？"));
		topic.findViewById(R.id.btnInteractive).performClick();
		Activity wall = follow("InteractiveListActivity");
		waitUntil("the topic's posts", () -> shown(wall).contains("我最喜欢农园食堂的烤鸭饭"));
	}

	@Test
	public void aMutedUserCannotOpenTheCommentBar() {
		// This user is muted, so opening the comment bar only toasts and the edit area stays
		// hidden.
		login("13800000003");
		Intent intent = new Intent(app, CommentActivity.class);
		intent.putExtra("s_content_id", "1001");
		intent.putExtra("content_type", "0");
		Activity comments = launch(CommentActivity.class, intent);
		waitUntil("comment list", () -> shown(comments).contains("开学典礼很隆重！"));
		comments.findViewById(R.id.relatComment).performClick();
		assertEquals("亲 你被禁言了哦", ShadowToast.getTextOfLatestToast());
		assertFalse(comments.findViewById(R.id.relatEdit).isShown());
	}

	@Test
	public void aNewStudentsDefaultChannelsAreSubscribedAtOnceAndNextGoesHome() {
		Activity first = login("13800000002");
		// The first IndexActivity is finished, so only the relaunched one, opened with targetPage
		// 1 and isFirst, is driven.
		first.finish();
		prefs().edit().putBoolean("newstudent", true).commit();
		// as RegisterActivity opens it after a new student's registration
		Intent intent = new Intent(app, IndexActivity.class);
		intent.putExtra("targetPage", 1);
		intent.putExtra("isFirst", true);
		Activity index = launch(IndexActivity.class, intent);
		// The new-student start subscribes user 102 to channel 12 and then clears the flag. The
		// true default makes the second wait end only once false is stored.
		waitUntil("default channel 12 subscribed", () -> has("subscriptions", "cuser_id", "102", "service_id", "12"));
		waitUntil("new-student mark cleared", () -> !prefs().getBoolean("newstudent", true));

		index.findViewById(R.id.linNextBottom).performClick();
		waitUntil("home page", () -> shown(index).contains("学校举行新学期开学典礼"));
	}

	@Test
	public void aChannelIsSubscribedAndLikedOnceAndItsCalendarOpensAnEvent() {
		login("13800000001");
		Activity index = launch(IndexActivity.class, new Intent(app, IndexActivity.class).putExtra("targetPage", 1));
		ListView list = (ListView) index.findViewById(R.id.serviceListView);
		waitUntil("catalogue", () -> shown(index).contains("学术讲座"));
		tap(list, "学术讲座");
		Activity channel = follow("ServiceDetailsActivity");
		waitUntil("channel news", () -> shown(channel).contains("人工智能前沿讲座"));

		channel.findViewById(R.id.imgServiceOrder).performClick();
		// Subscribing stores a server row and raises the channel's order count to 2.
		waitUntil("subscribed", () -> has("subscriptions", "cuser_id", "101", "service_id", "13"));
		waitUntil("order count", () -> "2".equals(((android.widget.TextView) channel.findViewById(R.id.txtServiceOrderNum)).getText().toString()));
		channel.findViewById(R.id.relZanIconLayout).performClick();
		waitUntil("liked", () -> has("attitudes", "cuser_id", "101", "attitude_type", "2", "target_id", "13"));
		// A second like is refused with a toast. Counting the occurrences of target_id 13 in the
		// attitudes table proves only one row was stored.
		channel.findViewById(R.id.relZanIconLayout).performClick();
		assertEquals("即跪之则安之", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.table("attitudes").toString().split("\"target_id\":\"13\"").length - 1);
		// the likers' avatars open their posts
		ViewGroup likers = (ViewGroup) channel.findViewById(R.id.lineAttitudes);
		((ViewGroup) likers.getChildAt(0)).getChildAt(0).performClick();
		// The first avatar of the first row is user 101's, and tapping it starts a posts page with
		// that userid.
		Intent posts = shadowOf(app).getNextStartedActivity();
		assertEquals("101", posts.getStringExtra("userid"));

		// The calendar entry on IndexActivity's service page opens the events list. List row 1
		// opens the web detail of content 1015, whose html page is loaded.
		index.findViewById(R.id.linSuquServiceItem1).performClick();
		Activity calendar = follow("ActivityCalendarActivity");
		waitUntil("events", () -> shown(calendar).contains("迎新晚会"));
		((ListView) calendar.findViewById(R.id.activityListView)).performItemClick(null, 1, 1);
		Activity event = follow("WebViewDetailActivity");
		WebView page = (WebView) event.findViewById(R.id.webDetailView);
		waitUntil("event page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("html/content/1015.html"));
		event.findViewById(R.id.relDetailComment).performClick();
		type(event, R.id.editDetailComment, "一定去");
		// As with the comments screen, a failed offline send must not stop the next send from
		// reaching the server.
		offline(() -> event.findViewById(R.id.btnDetailSend).performClick());
		event.findViewById(R.id.btnDetailSend).performClick();
		waitUntil("the comment", () -> has("comments", "s_content_id", "1015", "comments", "一定去"));
	}

	@Test
	public void aChannelsLikersOverflowToTheirListWhereALikerOpensTheirPosts() {
		login("13800000003");
		Activity index = launch(IndexActivity.class, new Intent(app, IndexActivity.class).putExtra("targetPage", 1));
		ListView list = (ListView) index.findViewById(R.id.serviceListView);
		waitUntil("catalogue", () -> shown(index).contains("校园新闻"));
		// on a narrow screen one avatar fills a row, so a third liker overflows two rows into the more button
		RuntimeEnvironment.setQualifiers("w120dp");
		// The qualifier is set after the catalogue has loaded and before the channel opens, so the
		// channel screen is built at this width.
		tap(list, "校园新闻");
		Activity channel = follow("ServiceDetailsActivity");
		waitUntil("channel news", () -> shown(channel).contains("学校举行新学期开学典礼"));
		channel.findViewById(R.id.relZanIconLayout).performClick();
		ViewGroup rows = (ViewGroup) channel.findViewById(R.id.lineAttitudes);
		ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
		// The last child of the last avatar row is the more button, which opens the full likers
		// list.
		last.getChildAt(last.getChildCount() - 1).performClick();
		Activity likers = follow("UserListActivity");
		ListView users = (ListView) likers.findViewById(R.id.userSlideListView);
		waitUntil("likers", () -> shown(likers).contains("王五") && shown(likers).contains("李四") && shown(likers).contains("张三"));
		tap(users, "李四");
		Activity posts = follow("UserSuquListActivity");
		waitUntil("李四's posts", () -> shown(posts).contains("未名湖的傍晚太美了"));
	}

	@Test
	public void theHomeBadgeLeadsToMessagesWhichAreDeletedOneByOneOrAllAtOnce() {
		login("13800000001");
		Activity home = launch(HomeActivity.class, null);
		// The message service is run by its class name, and running it is what brings up the
		// linMsg badge on the open home screen.
		runService("com.lx.qm.services.original.MsgServices");
		waitUntil("badge", () -> home.findViewById(R.id.linMsg).isShown());
		home.findViewById(R.id.linMsg).performClick();
		Activity box = follow("MessageActivity");
		ListView list = (ListView) box.findViewById(R.id.messageListView);
		waitUntil("messages", () -> shown(box).contains("看起来很好吃"));

		// The long-click listener is called directly for row 0, which is message 5002; message
		// 5001 must stay undeleted.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitUntil("one deleted", () -> has("messages", "id", "5002", "deleted", "1"));
		waitUntil("gone from the list", () -> !shown(box).contains("看起来很好吃"));
		assertTrue(has("messages", "id", "5001", "deleted", "0"));

		// btnTopSave, once confirmed, deletes all of user 101's messages and leaves user 102's in
		// place.
		box.findViewById(R.id.btnTopSave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		waitUntil("all cleared", () -> !has("messages", "owner_id", "101", "deleted", "0"));
		assertTrue(has("messages", "owner_id", "102", "deleted", "0"));
	}

	@Test
	public void aMessagePageLeftWhileItLoadsIsListedOnce() throws Exception {
		// Eight comments from user 102 on content 2001 give user 101 more messages than one page
		// holds: 10 on the first page and 12 in all.
		for (int i = 1; i <= 8; i++) {
			post("13800000002", "addcomment", "s_content_id", "2001", "comments", "第" + i + "条");
		}
		login("13800000001");
		ActivityController<? extends Activity> screen = control(new Intent(app, MessageActivity.class));
		Activity box = screen.get();
		ListView list = (ListView) box.findViewById(R.id.messageListView);
		waitUntil("the first page", () -> messages(list) == 10);
		// Scrolling to the end starts the second page's load. Pausing and resuming the screen
		// during that load, then scrolling again, must not append the page twice, so the count
		// stays 12 after a further settle.
		scrollToEnd(box, list);
		screen.pause().resume();
		settle(500);
		scrollToEnd(box, list);
		waitUntil("the second page", () -> messages(list) >= 12);
		settle(500);
		assertEquals(12, messages(list));
	}

	private static int messages(ListView list) {
		// The adapter count includes footer views such as a loading row, so they are subtracted.
		// Before the first page arrives there is no adapter, and the count is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void homeNewActivityHostsTheNewFragmentsInTabs() {
		login("13800000001");
		Activity tabs = launch(HomeNewActivity.class, null);
		waitUntil("feed", () -> shown(tabs).contains("学校举行新学期开学典礼"));
		// The bottom tabs swap fragments inside HomeNewActivity and start no new activity.
		tabs.findViewById(R.id.linNewMessage).performClick();
		waitUntil("channels tab", () -> shown(tabs).contains("订阅管理"));
		tabs.findViewById(R.id.linNewMe).performClick();
		waitUntil("me tab", () -> shown(tabs).contains("我赞过的"));
	}

	@Test
	public void thePreFragmentPagesMoveHomeServiceCardCoverAndBack() {
		login("13800000001");
		Activity home = launch(HomeActivity.class, null);
		waitUntil("home list", () -> shown(home).contains("学校举行新学期开学典礼"));
		// Each pre-fragment screen's pull starts the next activity, which the test follows:
		// HomeActivity, ServiceActivity, StuCardActivity, HomeWelcomeActivity.
		pullDown(home, R.id.homeServiceListView);
		Activity services = follow("ServiceActivity");
		waitUntil("catalogue", () -> shown(services).contains("通知公告"));
		pullDown(services, R.id.serviceListView);
		Activity card = follow("StuCardActivity");
		assertTrue(shown(card).contains("信息科学技术学院"));
		pullDown(card, R.id.stuCardListView);
		Activity cover = follow("HomeWelcomeActivity");
		// On the cover the drag goes upward, from y 400 to y -200, and opens the student card from
		// the bottom magnet.
		drag(cover.findViewById(R.id.stuCardListView), 100, 400, 100, -200);
		Activity card2 = follow("StuCardActivity from the cover's bottom magnet");
		assertTrue(shown(card2).contains("信息科学技术学院"));
		// back on the card goes to the cover it came from
		card2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeWelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSoftUpdatePutOffIsNotOfferedAgainAndMarksAbout() {
		// Registered before login so the update check that follows it sees these stats.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Activity index = login("13800000001");
		waitUntil("update offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shown(ShadowDialog.getLatestDialog()).contains("新版本3.9.0"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		// Putting the update off stores the package address under verUrl.
		assertTrue(prefs().getString("verUrl", "").endsWith("apk/qm_3.9.0.apk"));

		index.finish();
		// The number of dialogs shown so far lets the test prove that the relaunched IndexActivity
		// opens none, even after its home page loads and a one-second settle.
		int dialogs = ShadowDialog.getShownDialogs().size();
		Activity again = launch(IndexActivity.class, null);
		waitUntil("home page", () -> shown(again).contains("学校举行新学期开学典礼"));
		settle(1000);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		pullDown(again, R.id.sildeHomePage);
		waitUntil("service page", () -> shown(again).contains("学术讲座"));
		pullDown(again, R.id.sildeHomeServicePage);
		// The null check covers polls made before the student card page is inflated.
		waitUntil("about marked new on the student card", () -> again.findViewById(R.id.imgStuAboutNew) != null
				&& again.findViewById(R.id.imgStuAboutNew).isShown());
	}
}
