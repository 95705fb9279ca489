package com.lx.qm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMNewLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
	private final ExecutorService asyncTasks = Executors.newSingleThreadExecutor();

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
	 * AsyncTasks run one at a time on one executor for the whole process, and a screen's task sleeps 5 s there
	 * (QmBaseActivity.getScreenInfo): each test runs them one at a time on its own, behind none that an earlier test left.
	 */
	@Before
	public void ownAsyncTaskExecutor() {
		ShadowPausedAsyncTask.overrideExecutor(asyncTasks);
	}

	@After
	public void endAsyncTaskExecutor() {
		asyncTasks.shutdown();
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

	/** Waits for the app to start an activity and returns its intent. */
	protected Intent started(String what) {
		final Intent[] next = new Intent[1];
		waitUntil(what, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the app to start an activity and opens it as Android would. */
	protected Activity follow(String what) {
		return open(started(what));
	}

	protected Activity open(Intent intent) {
		return control(intent).get();
	}

	/** Opens an intent's activity under a controller, so that a test can pause it as leaving it would. */
	@SuppressWarnings("unchecked")
	protected ActivityController<? extends Activity> control(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result a finished activity set to the activity that started it for a result. */
	protected static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Puts the focus on a field as a tap would (Robolectric's getCurrentFocus answers what a test sets). */
	protected static void focus(Activity activity, View field) {
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
	}

	/** Types into a field the user has tapped. */
	protected static void type(Activity activity, int id, String text) {
		focus(activity, activity.findViewById(id));
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs a step with the phone offline, lets its failure answer, and puts the phone back online. */
	protected void offline(Runnable step) {
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		step.run();
		settle(300);
		shadowOf(net).setActiveNetworkInfo(online);
	}

	/** Scrolls a list's screen to the list's end, as the list tells its scroll listener. */
	protected static void scrollToEnd(Activity screen, ListView list) {
		((AbsListView.OnScrollListener) screen).onScroll(list, 0, list.getCount(), list.getCount());
	}

	/** Calls the server's API from another phone of a seed user (password 123456): logged in, then the method with these fields. */
	protected void post(String phone, String method, String... fields) throws Exception {
		call("UserLogin", "user_phone=" + phone + "&user_pass=e10adc3949ba59abbe56e057f20f883e");
		StringBuilder form = new StringBuilder("usertoken=" + server.user(phone).getString("usertoken"));
		for (int k = 0; k < fields.length; k += 2) {
			form.append('&').append(fields[k]).append('=').append(URLEncoder.encode(fields[k + 1], "UTF-8"));
		}
		call(method, form.toString());
	}

	private void call(String method, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/qm/" + method).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		c.getInputStream().close();
	}

	/** Logs in on the app's log-in screen; returns the intent of the screen the app goes on to (not opened). */
	protected Intent logIn(String phone, String password) {
		Activity login = launch(QMNewLoginActivity.class, null);
		type(login, R.id.editLogInName, phone);
		type(login, R.id.editLogInPassWord, password);
		login.findViewById(R.id.imgLogin).performClick();
		return started("the screen after log-in");
	}

	/** Logs a seed user in (password 123456) and opens the home screen the app goes on to. */
	protected HomeFragmentActivity logInHome(String phone) {
		return (HomeFragmentActivity) open(logIn(phone, "123456"));
	}

	/** Fills one field through the edit screen a row opens, saves it and hands the result back. */
	protected void editField(Activity from, int row, int field, String text) {
		from.findViewById(row).performClick();
		Activity editor = follow("the edit screen");
		type(editor, field, text);
		editor.findViewById(R.id.btnTopSave).performClick();
		returnResult(editor, from);
	}

	/** Picks a picture from the gallery through a picture button, its popup and the turning screen. */
	protected void pickPicture(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnPicture).performClick();
		Intent gallery = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = new File(app.getCacheDir(), "gallery.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Activity rotate = follow("the picture turner");
		rotate.findViewById(R.id.btnOk).performClick();
		returnResult(rotate, screen);
	}

	/** Saves the picture on the crop screen the app opens next and hands the result back. */
	protected void cropPicture(Activity screen) {
		Activity crop = follow("the crop screen");
		ArrayList<View> save = new ArrayList<View>();
		crop.getWindow().getDecorView().findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
		save.get(0).performClick();
		returnResult(crop, screen);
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

	/** Runs the next service started with this action, passing over others (screens also start pollers). */
	protected Service runService(String action) {
		waitUntil(action, () -> {
			Intent next;
			while ((next = shadowOf(app).peekNextStartedService()) != null && !action.equals(next.getAction())) {
				shadowOf(app).getNextStartedService();
			}
			return next != null;
		});
		return runNextService(action);
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("qm3.0", 0);
	}

	/** Whether a table of the server has a row with these field values (name, value, name, value...). */
	protected boolean has(String table, String... kv) {
		JSONArray rows = server.table(table);
		next: for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.optJSONObject(i);
			for (int k = 0; k < kv.length; k += 2) {
				if (!kv[k + 1].equals(r.optString(kv[k]))) {
					continue next;
				}
			}
			return true;
		}
		return false;
	}

	/** The list in a screen's pull-down refresh view (the feeds). */
	protected static ListView feedList(Activity screen) {
		return (ListView) ((ViewGroup) screen.findViewById(R.id.pulldown_refreshview)).getChildAt(1);
	}

	/** The texts of all a list's rows (as its adapter makes them, scrolled into view or not). */
	protected static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Scrolls a list to the row with a text and returns that row's view. */
	protected View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.setSelection(i);
				settle(50);
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	protected void tap(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The visible texts of a screen, or of a dialog. */
	protected static String shown(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	protected static String shown(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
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
