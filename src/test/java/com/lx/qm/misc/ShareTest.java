/*
 * Exercises sharing and account binding across the share, bind, web-detail and find-post screens,
 * checking toasts, button labels, icon resources and the server's shares table. Binding a platform
 * shows on the screen as a button text or a highlighted drawable. icon reads the resource an
 * ImageView's drawable was created from, and text reads a button's label. A send is checked by the
 * single row it adds to shares, where share_org lists the chosen platforms.
 */
package com.lx.qm.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.FindNewsListActivity;
import com.lx.qm.activity.ShareActivity;
import com.lx.qm.activity.StuCardActivity;
import com.lx.qm.activity.WebViewDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

	@Test
	public void tencentShareIsReportedToTheServer() throws Exception {
		// the extras NewsDetailActivity's share button sends
		Intent intent = new Intent(app, ShareActivity.class);
		// Every URL points at the local test server's port.
		String files = "http://127.0.0.1:" + server.getPort() + "/files/";
		intent.putExtra("news_title", "开学典礼");
		// imgUrl is the sending screen's class name, then @@@, then the picture URL.
		intent.putExtra("imgUrl", "NewsDetailActivity@@@" + files + "pic/news_1001.png");
		intent.putExtra("picUrl", files);
		intent.putExtra("pageView", files + "html/content/1001.html");
		intent.putExtra("s_content_id", "1001");
		intent.putExtra("content_type", "0");
		ShareActivity share = launch(ShareActivity.class, intent);
		share.findViewById(R.id.btnTopRight).performClick();
		// Sending with no platform chosen only shows this toast; the single share row checked
		// later shows that nothing was sent here.
		assertEquals("请选择一个分享平台", ShadowToast.getTextOfLatestToast());

		share.findViewById(R.id.imgTengXunShare).performClick();
		// Tapping Tencent starts an authorization activity; handing its result back binds the
		// account.
		returnResult(open(shadowOf(app).getNextStartedActivity()), share);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		type(share, R.id.editShare, "开学啦");
		share.findViewById(R.id.btnTopRight).performClick();
		waitUntil("the share on the server", () -> server.table("shares").length() == 1);
		JSONObject row = server.table("shares").getJSONObject(0);
		assertEquals("1001", row.getString("news_id"));
		// Tencent alone is recorded as 2, with a trailing comma; the find-post test records Sina
		// plus Tencent as 1,2,.
		assertEquals("2,", row.getString("share_org"));
		assertEquals("0", row.getString("share_type"));
	}

	@Test
	public void accountsBindOnTheBindScreenAndUnbind() {
		launch(StuCardActivity.class, null).findViewById(R.id.relBind).performClick();
		Activity bind = follow("the bind screen");
		bind.findViewById(R.id.btnShareQzone).performClick();
		bind.findViewById(R.id.btnShareSina).performClick();
		// A bound account's button shows the cancel-binding label.
		waitUntil("both bound", () -> "取消绑定".equals(text(bind, R.id.btnShareQzone)) && "取消绑定".equals(text(bind, R.id.btnShareSina)));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.btnShareSina).performClick();
		// Confirming the dialog unbinds only Sina, leaving Qzone bound.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("绑定", text(bind, R.id.btnShareSina));
		assertEquals("取消绑定", text(bind, R.id.btnShareQzone));
	}

	@Test
	public void anEventIsSharedThroughAPlatformBoundOnTheWay() {
		logIn("13800000001", "123456");
		Activity web = launch(WebViewDetailActivity.class, new Intent().putExtra("s_content_id", "1015").putExtra("content_type", "1"));
		WebView page = web.findViewById(R.id.webDetailView);
		waitUntil("event page", () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("html/content/1015.html"));
		// this device has no WeChat client: the platform stays unbound and no share screen opens
		web.findViewById(R.id.imgDetailShare).performClick();
		web.findViewById(R.id.imgWxShare).performClick();
		waitUntil("the failed bind", () -> "你的爱机没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
		// No share screen is started for the failed WeChat bind.
		assertNull(shadowOf(app).getNextStartedActivity());
		web.findViewById(R.id.imgDetailShare).performClick();
		web.findViewById(R.id.imgSinaShare).performClick();
		// Tapping Sina binds it and opens the share screen, whose bind toast follows.
		Activity detail = follow("the share screen");
		waitUntil("bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		// Renren bound on the way, then tapped off again
		detail.findViewById(R.id.imgRenRenShare).performClick();
		// The first tap on Renren binds it and selects it with the highlighted icon; the second
		// tap only deselects it, restoring the plain icon.
		waitUntil("Renren bound", () -> icon(detail, R.id.imgRenRenShare) == R.drawable.renren_highlighted);
		detail.findViewById(R.id.imgRenRenShare).performClick();
		assertEquals(R.drawable.renren, icon(detail, R.id.imgRenRenShare));
		type(detail, R.id.editShare, "一起来");
		detail.findViewById(R.id.btnTopRight).performClick();
		// The screen finishes as soon as send is tapped; the success toast arrives afterwards.
		assertTrue(detail.isFinishing());
		waitUntil("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFindPostIsSharedThroughTwoPlatformsBoundInTheEditorAndReported() throws Exception {
		logIn("13800000001", "123456");
		// Service 16's list opens the post editor from its top-right button.
		launch(FindNewsListActivity.class, new Intent().putExtra("serviceId", "16")).findViewById(R.id.btnTopRight).performClick();
		Activity edit = follow("the post editor");
		edit.findViewById(R.id.imgFindSinaShare).performClick();
		edit.findViewById(R.id.imgFindTengXunShare).performClick();
		// Each platform counts as bound once its icon switches to the highlighted drawable.
		waitUntil("both bound", () -> icon(edit, R.id.imgFindSinaShare) == R.drawable.sina_highlighter
				&& icon(edit, R.id.imgFindTengXunShare) == R.drawable.tecent_highlighter);
		type(edit, R.id.editFindNews, "分享一下");
		edit.findViewById(R.id.btnTopRight).performClick();
		waitUntil("the share on the server", () -> server.table("shares").length() == 1);
		assertEquals("1,2,", server.table("shares").getJSONObject(0).getString("share_org"));
		waitUntil("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static int icon(Activity a, int id) {
		// Compares drawables by the resource id they were created from, since drawable objects
		// cannot be compared directly.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}
}
