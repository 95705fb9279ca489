package com.lx.qm.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.ShareActivity;
import com.lx.qm.activity.ShareBindActivity;
import com.lx.qm.activity.ShareDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

	@Test
	public void tencentShareIsReportedToTheServer() throws Exception {
		// the extras NewsDetailActivity's share button sends
		Intent intent = new Intent(app, ShareActivity.class);
		String files = "http://127.0.0.1:" + server.getPort() + "/files/";
		intent.putExtra("news_title", "开学典礼");
		intent.putExtra("imgUrl", "NewsDetailActivity@@@" + files + "pic/news_1001.png");
		intent.putExtra("picUrl", files);
		intent.putExtra("pageView", files + "html/content/1001.html");
		intent.putExtra("s_content_id", "1001");
		intent.putExtra("content_type", "0");
		ShareActivity share = launch(ShareActivity.class, intent);
		share.findViewById(R.id.btnTopRight).performClick();
		assertEquals("请选择一个分享平台", ShadowToast.getTextOfLatestToast());

		share.findViewById(R.id.imgTengXunShare).performClick();
		Intent authorize = shadowOf(app).getNextStartedActivity();
		Activity oauth = open(authorize);
		shadowOf(share).receiveResult(authorize, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		EditText text = (EditText) share.findViewById(R.id.editShare);
		shadowOf(share).setCurrentFocus(text);
		text.setText("开学啦");
		share.findViewById(R.id.btnTopRight).performClick();
		waitUntil("the share on the server", () -> server.table("shares").length() == 1);
		JSONObject row = server.table("shares").getJSONObject(0);
		assertEquals("1001", row.getString("news_id"));
		assertEquals("2,", row.getString("share_org"));
		assertEquals("0", row.getString("share_type"));
	}

	@Test
	public void shareSdkAccountsThatCannotBindStayUnbound() {
		ShareBindActivity bind = launch(ShareBindActivity.class, null);
		Button sina = (Button) bind.findViewById(R.id.btnShareSina);
		sina.performClick();
		settle(100);
		assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
		assertEquals("绑定", sina.getText().toString());

		Intent intent = new Intent(app, ShareDetailActivity.class);
		intent.putExtra("platform", "qzone");
		intent.putExtra("content_type", "0");
		ShareDetailActivity detail = launch(ShareDetailActivity.class, intent);
		settle(100);
		assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btnTopRight).performClick();
		assertEquals("尚未绑定", ShadowToast.getTextOfLatestToast());
	}
}
