package com.lx.qm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import qmserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, started fresh for each test on the port that
 * R.string.severIP names. Requests run on real threads; the main looper runs while a test waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ImplicitServiceIntents.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		int port = java.net.URI.create(app.getString(R.string.severIP)).getPort();
		// the port is the app's; where other test runs on this machine hold it, wait for it
		for (long end = System.currentTimeMillis() + 900000; server == null; Thread.sleep(200)) {
			try {
				server = StubServer.start(port);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The image loader is a static singleton: dropped after each test, the next test's app sets it up on its own storage. */
	@After
	public void dropImageLoader() {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
	}

	/**
	 * The app's database helpers keep their context and handles in static fields, which outlive a test (and a late
	 * reply of the last test may use them before the first screen sets them): each test opens its own database.
	 */
	@Before
	public void dropDatabaseHandles() throws Exception {
		for (Class<?> c : new Class<?>[] {com.frame.db.yDBHelper.class, com.lx.qm.db.NewsDbHelper.class, com.lx.qm.db.LabelDbHelper.class,
				com.lx.qm.db.ExceptionDbHelper.class, com.lx.qm.db.SchoolDbHelper.class, com.lx.qm.db.QMOrderDbHelper.class,
				com.lx.qm.db.ULPublishMsgDbHelper.class}) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (f.getType() == android.database.sqlite.SQLiteDatabase.class || f.getType() == android.content.Context.class) {
					f.setAccessible(true);
					f.set(null, f.getType() == android.content.Context.class ? RuntimeEnvironment.getApplication() : null);
				}
			}
		}
	}

	/**
	 * Runs the main looper until the condition holds, its clock going on with real time so that timers fire and
	 * requests answer meanwhile; fails after 20 s.
	 */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, letting pending requests answer. */
	protected void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent);
		return controller.setup().get();
	}

	/** Waits for the app to start an activity and opens it as Android would; returns null for a class not in the app. */
	protected Activity follow(String what) {
		final Intent[] next = new Intent[1];
		waitUntil(what, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return open(next[0]);
	}

	@SuppressWarnings("unchecked")
	protected Activity open(Intent intent) {
		try {
			return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the next service the app started (by action, as the manifest resolves it), through onStartCommand. */
	@SuppressWarnings("unchecked")
	protected Service runNextService(String what) {
		final Intent[] next = new Intent[1];
		waitUntil(what, () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
		Intent intent = next[0];
		String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (cls == null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			cls = info.serviceInfo.name;
		}
		try {
			return Robolectric.buildService((Class<? extends Service>) Class.forName(cls), intent).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the visible TextViews under a view, one per line. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Android lets an app whose targetSdkVersion is below 21 start a service by its action; Robolectric refuses any. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class ImplicitServiceIntents extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
				super.validateServiceIntent(service);
			}
		}
	}
}
