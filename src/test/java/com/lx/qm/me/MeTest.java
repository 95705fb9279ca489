/*
 * Drives the user's own pages on the emulated app and checks the screens together with the test
 * server's records and the shared preferences. Each test first logs a seeded phone number into the
 * home screen. It then opens a Me-tab row through meTab, follows the activity that row starts, and
 * reads lists through rows. Preferences, the server's tables and the subscriptions in
 * QMOrderDbHelper are shared by every step, so each assertion depends on the actions taken earlier
 * in the same test.
 */
package com.lx.qm.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.UserInfoActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMLoginInActivity;
import com.lx.qm.activity.nw.QMNewLoginActivity;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.db.QMOrderDbHelper;

/** The user's own pages: Me tab, profile, my likes, my comments and messages, log out, change school. */
public class MeTest extends AppTestBase {

	/**
	 * Clicks the Me tab, lets pending work run for 100 units through settle, then clicks the given
	 * row. It returns the row itself so callers can reach the whole page through getRootView.
	 */
	private View meTab(Activity home, int row) {
		home.findViewById(R.id.linNewMe).performClick();
		settle(100);
		home.findViewById(row).performClick();
		return home.findViewById(row);
	}

	/**
	 * Blocks until the list's visible text contains expected, then returns all of that text for
	 * further checks; what only labels the wait.
	 */
	private String rows(ListView list, String what, String expected) {
		waitUntil(what, () -> texts(list).contains(expected));
		return texts(list);
	}

	@Test
	public void profileChangesReachServer() throws Exception {
		HomeFragmentActivity home = logInHome("13800000001");
		// Reads the text of the whole Me page, so the name and school can be found in any of its
		// views.
		String me = texts(meTab(home, R.id.relUserInfo).getRootView());
		assertTrue(me, me.contains("张三") && me.contains("北京大学"));
		// The profile activity stays under a controller because pausing it later is what stores
		// and uploads the edits.
		ActivityController<? extends Activity> infoController = control(started("profile"));
		UserInfoActivity info = (UserInfoActivity) infoController.get();
		assertEquals("信息科学技术学院", ((TextView) info.findViewById(R.id.txtUserDepart)).getText().toString());

		// department through the edit page
		editField(info, R.id.relUserDepart, R.id.editDepart, "数学科学学院");
		assertEquals("数学科学学院", ((TextView) info.findViewById(R.id.txtUserDepart)).getText().toString());

		// a stored student number cannot be changed here
		info.findViewById(R.id.relUserNum).performClick();
		// With a student number already stored, tapping that row starts no activity at all.
		assertNull(shadowOf(app).getNextStartedActivity());

		// entry year from the list
		info.findViewById(R.id.relUserTime).performClick();
		Activity year = follow("year page");
		// The third entry of the year list is the one expected back as 2013; returnResult hands
		// the year page's result to the profile.
		shadowOf((ListView) year.findViewById(R.id.stuYearSlideListView)).performItemClick(2);
		returnResult(year, info);
		assertEquals("2013", ((TextView) info.findViewById(R.id.txtUserTime)).getText().toString());

		// gender through the dialog
		info.findViewById(R.id.relUserSex).performClick();
		AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first gender choice shows as female here and reaches the server as user_gender 0.
		shadowOf(sex.getListView()).performItemClick(0);
		assertEquals("女", ((TextView) info.findViewById(R.id.txtUserSex)).getText().toString());

		// avatar from the gallery, rotated and cropped
		pickPicture(info, R.id.relUserHead);
		cropPicture(info);
		// The cropped avatar is saved to the path kept in preferences; a non-empty file proves the
		// crop wrote something.
		String localPic = prefs().getString("u_user_local_pic", "");
		assertTrue(localPic, new File(localPic).length() > 0);

		// leaving the page stores the changes and uploads them
		infoController.pause();
		assertEquals("数学科学学院", prefs().getString("u_user_depart", ""));
		runNextService("profile upload");
		// The wait ends once the flag key exists; reading it with default true makes the following
		// assertion fail if the flag was never written false.
		waitUntil("the upload answered", () -> prefs().contains("updateUserInfo"));
		assertFalse(prefs().getBoolean("updateUserInfo", true));
		assertEquals("数学科学学院", server.user("13800000001").optString("department"));
		assertEquals("0", server.user("13800000001").optString("user_gender"));
		assertEquals("2013", server.user("13800000001").optString("school_time"));
		String pic = server.user("13800000001").optString("user_pic");
		// The server's stored picture has exactly as many bytes as the local crop, so the whole
		// file was uploaded.
		assertEquals(new File(localPic).length(), server.uploaded(pic).length);
	}

	@Test
	public void likedArticleShowsUnderMyLikes() {
		HomeFragmentActivity home = logInHome("13800000001");
		ListView feed = feedList(home);
		waitUntil("the feed", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
		// Walks the feed to the first item whose is_my_attitude is 0, meaning it is not yet liked,
		// so the tap on the like button adds a like.
		int i = 0;
		while (!"0".equals(((HomeServiceBean) feed.getAdapter().getItem(i)).contentBean.is_my_attitude)) {
			i++;
		}
		HomeServiceBean liked = (HomeServiceBean) feed.getAdapter().getItem(i);
		shadowOf(feed).performItemClick(i);
		Activity article = follow("the article");
		article.findViewById(R.id.imgZan).performClick();
		// Matches the server row by user 101, attitude type 10 and the article's id, in the JSON
		// order the table serializes.
		waitUntil("the like on the server", () -> server.table("attitudes").toString()
				.contains("\"cuser_id\":\"101\",\"attitude_type\":\"10\",\"target_id\":\"" + liked.contentBean.s_content_id + "\""));

		meTab(home, R.id.relZan);
		Activity likes = follow("my likes");
		ListView list = (ListView) likes.findViewById(R.id.listViewMyPL);
		// The first row of my likes is then the liked article, and it opens with is_my_attitude 1.
		rows(list, "the liked article in my likes", liked.contentBean.news_title);
		shadowOf(list).performItemClick(0);
		Activity opened = follow("the article from my likes");
		assertEquals(liked.contentBean.s_content_id, opened.getIntent().getStringExtra("s_content_id"));
		assertEquals("1", opened.getIntent().getStringExtra("is_my_attitude"));
	}

	@Test
	public void myCommentsAndMessagesOpenTheirArticles() {
		HomeFragmentActivity home = logInHome("13800000001");
		meTab(home, R.id.relPingLun);
		Activity mine = follow("my comments");
		ListView list = (ListView) mine.findViewById(R.id.listViewMyPL);
		// Waits for the own-comment marker text, so the whole list has loaded before its content
		// is checked.
		String shown = rows(list, "my comments", "我评论了");
		assertTrue(shown, shown.contains("是的，校长讲得很好") && shown.contains("学校举行新学期开学典礼"));
		// Each comment row has an article link of its own; the first one leads to article 1001.
		list.getChildAt(0).findViewById(R.id.linWenZhang).performClick();
		assertEquals("1001", follow("the commented article").getIntent().getStringExtra("s_content_id"));

		meTab(home, R.id.relMessage);
		Activity messages = follow("messages");
		ListView inbox = (ListView) messages.findViewById(R.id.listViewMyPL);
		// The messages page lists others' comments to this user and none of the user's own
		// comments.
		shown = rows(inbox, "comments to me", "李四 评论了你");
		assertTrue(shown, shown.contains("下次一起去吃") && !shown.contains("我评论了"));
	}

	@Test
	public void logOutClearsUserAndSubscriptions() {
		HomeFragmentActivity home = logInHome("13800000001");
		// A logged-in user starts with at least one subscription, so the zero count after logout
		// shows the logout removed them.
		assertTrue(QMOrderDbHelper.getAllOrderedServiceIds().size() > 0);
		meTab(home, R.id.relExit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		assertEquals(Welcome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		// The three values are joined, so the empty result means that each of them was cleared.
		assertEquals("", prefs().getString("u_user_name", "") + prefs().getString("u_user_id_3", "") + prefs().getString("usertoken_3", ""));
		assertEquals(0, QMOrderDbHelper.getAllOrderedServiceIds().size());

		// a guest on the Me tab is asked to log in or register
		HomeFragmentActivity guest = launch(HomeFragmentActivity.class, null);
		meTab(guest, R.id.relZan);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("登录", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("注册", ask.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(follow("the log-in page") instanceof QMNewLoginActivity);
	}

	@Test
	public void logOutFromSettingsAndChangeSchool() {
		HomeFragmentActivity home = logInHome("13800000001");
		meTab(home, R.id.relSetting);
		// Settings is kept under a controller so it can be paused after logout, before its stored
		// fields are checked.
		ActivityController<? extends Activity> info = control(started("settings"));
		info.get().findViewById(R.id.btnExitLogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		assertEquals(Welcome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		info.pause();
		assertEquals("", prefs().getString("u_user_name", "") + prefs().getString("u_user_depart", "") + prefs().getString("u_user_time", ""));

		// Logging in again, then tapping change-school, clears the user id and subscriptions and
		// opens the school log-in page.
		home = logInHome("13800000001");
		home.findViewById(R.id.tx_changeschool).performClick();
		assertEquals(QMLoginInActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", prefs().getString("u_user_id_3", ""));
		assertEquals(0, QMOrderDbHelper.getAllOrderedServiceIds().size());
	}

	@Test
	public void phoneChangesWithSmsCode() {
		HomeFragmentActivity home = logInHome("13800000001");
		meTab(home, R.id.relUserInfo);
		Activity info = follow("profile");
		info.findViewById(R.id.relUserPhone).performClick();
		Activity change = follow("phone page");
		Button next = (Button) change.findViewById(R.id.btnNext);
		// The first tap happens with the phone field empty; the test asserts nothing about it.
		next.performClick();
		((EditText) change.findViewById(R.id.editSmsPhone)).setText("13800000002");
		next.performClick();
		// A number that is already registered is refused with a toast and no code is sent.
		waitUntil("the taken number refused", () -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		((EditText) change.findViewById(R.id.editSmsPhone)).setText("13900000009");
		next.performClick();
		// Once the code is sent the button turns into the submit step, and the same button is
		// tapped from then on.
		waitUntil("the code sent", () -> "提交".contentEquals(next.getText()));
		((EditText) change.findViewById(R.id.editSmsAuthNum)).setText("000000".equals(server.lastSmsCode("13900000009")) ? "111111" : "000000");
		next.performClick();
		waitUntil("a wrong code refused", () -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// After a wrong code the stored phone is still the old number.
		assertEquals("13800000001", prefs().getString("user_phone", ""));

		((EditText) change.findViewById(R.id.editSmsAuthNum)).setText(server.lastSmsCode("13900000009"));
		next.performClick();
		waitUntil("the page closed", change::isFinishing);
		assertEquals("13900000009", prefs().getString("user_phone", ""));
		// The new number maps to the same user id 101, so the account was renamed and not
		// duplicated.
		assertEquals("101", server.user("13900000009").optString("cuser_id"));
	}

	@Test
	public void emptyPagesOfAUserWithoutLikesOrComments() {
		// This seeded user has no likes, comments or messages, so each of the three pages ends
		// empty.
		HomeFragmentActivity home = logInHome("13800000003");
		for (int row : new int[] { R.id.relZan, R.id.relPingLun, R.id.relMessage }) {
			meTab(home, row);
			ListView list = (ListView) follow("an own page").findViewById(R.id.listViewMyPL);
			// Waiting for the loading footer to go first keeps it out of the adapter count checked
			// next.
			waitUntil("the loading row gone", () -> list.getFooterViewsCount() == 0);
			assertEquals(0, list.getAdapter().getCount());
		}
	}
}
