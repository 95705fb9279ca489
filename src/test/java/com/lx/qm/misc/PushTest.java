/*
 * Feeds push broadcasts and a polling service into the app and inspects the posted notifications
 * through the shadow NotificationManager. payload sends the SDK's message broadcast carrying
 * server-style JSON, and a separate broadcast delivers a client id. target reads the intent saved
 * inside a notification's PendingIntent, which is how each test tells where a tap would lead.
 * Whether a user id is stored in preferences decides that destination, so tests set it before
 * sending.
 */
package com.lx.qm.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lx.qm.AppTestBase;
import com.lx.qm.activity.NewsDetailActivity;
import com.lx.qm.activity.RegisterActivity;
import com.lx.qm.activity.WebViewDetailActivity;
import com.lx.qm.info.Constant;
import com.lx.qm.services.ServicesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {

	private NotificationManager manager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf(manager());
	}

	/**
	 * Returns the intent stored in the notification's content PendingIntent, without sending it.
	 */
	private Intent target(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** The push SDK's broadcast of a payload, in the JSON the server's push method answers. */
	private void payload(String type, String id) {
		// Carries action 10001 with the push JSON as bytes; the client-id test uses 10002 on the
		// same action string.
		Intent broadcast = new Intent("com.igexin.sdk.action.qm");
		broadcast.putExtra("action", 10001);
		broadcast.putExtra("payload", ("{\"success\":{\"push\":{\"push_id\":\"9101\",\"push_title\":\"开学典礼\","
				+ "\"push_content\":\"学校举行新学期开学典礼\",\"push_target_type\":\"" + type + "\",\"push_target_id\":\"" + id + "\"}}}")
				.getBytes());
		app.sendBroadcast(broadcast);
		// Returns as soon as any notification exists, so a second call only waits properly after
		// earlier ones are cancelled.
		waitUntil("the notification", () -> notifications().size() > 0);
	}

	@Test
	public void payloadNotificationOpensTheNamedScreen() {
		payload("3", "1001");
		// no user signed in: every push leads to registration
		assertEquals(RegisterActivity.class.getName(), target(notifications().getAllNotifications().get(0)).getComponent().getClassName());
		// Cancelling clears the first notification, so the next wait and get(0) see only the new
		// one.
		manager().cancelAll();
		prefs().edit().putString("u_user_id_3", "101").commit();
		payload("3", "1001");
		Notification n = notifications().getAllNotifications().get(0);
		assertEquals("学校举行新学期开学典礼", n.tickerText);
		// With a user stored, target type 3 and id 1001 open the web detail screen for that
		// content.
		Activity article = open(target(n));
		assertEquals(WebViewDetailActivity.class, article.getClass());
		assertEquals("1001", article.getIntent().getStringExtra("s_content_id"));
	}

	@Test
	public void pollingNotifiesTheSchoolsPush() {
		prefs().edit().putString("school_id", "1").putString("u_user_id_3", "101").commit();
		// An empty intent is enough to start the polling; runNextService then runs the service it
		// queued.
		ServicesManager.startNowService(app, new Intent());
		runNextService("the push service");
		waitUntil("the polled notification", () -> notifications().size() > 0);
		Notification n = notifications().getAllNotifications().get(0);
		// The polled notification's ticker is the push title, while the broadcast path above shows
		// the content as its ticker.
		assertEquals("开学典礼", n.tickerText);
		assertEquals(NewsDetailActivity.class.getName(), target(n).getComponent().getClassName());
		assertEquals("1001", target(n).getStringExtra("s_content_id"));
	}

	@Test
	public void clientIdIsRegisteredForTheSchool() {
		prefs().edit().putString("school_id", "1").putString("u_user_id_3", "101").commit();
		Intent broadcast = new Intent("com.igexin.sdk.action.qm");
		broadcast.putExtra("action", 10002);
		broadcast.putExtra("clientid", "cid-1");
		app.sendBroadcast(broadcast);
		// The stored result flag turning true marks the server's answer; the binding row must link
		// the client id to user 101 and school 1.
		waitUntil("the registration's reply", () -> prefs().getBoolean(Constant.PUSH_RESULT, false));
		assertTrue(has("pushbindings", "push_client_id", "cid-1", "cuser_id", "101", "school_ids", "1"));
		assertEquals("cid-1", prefs().getString(Constant.PUSH_CLIENT_ID, ""));
	}
}
