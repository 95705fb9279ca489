/*
 * Follows the start-up path from the Welcome launcher: device activation against the server, the
 * login choice, the three school choosers, and the preferences and local order list they fill.
 * screen() and clickRow() first idle the main looper, so texts and list rows reflect posted work
 * before they are read or clicked. Tests read prefs and server tables to confirm that a choice was
 * stored and that a device activates only once.
 */
package com.lx.qm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.SelectSchoolActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMLoginInActivity;
import com.lx.qm.activity.nw.SelectSchoolNewActivity;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.info.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Start, activate the device and choose a school: the launcher's path and the other school screens. */
public class StartJobTest extends AppTestBase {

	private static String screen(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return shown(a);
	}

	/** Clicks a row of a list once its adapter has laid the rows out. */
	private static void clickRow(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt gives the row at this index among the laid-out children, which matches the
		// adapter position only while the list is not scrolled.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void freshStartActivatesAndChoosesSchoolThenGoesStraightHome() {
		launch(Welcome.class, null);
		Activity login = follow("the login choice");
		assertEquals(QMLoginInActivity.class, login.getClass());
		// The client_id stored in prefs is the one the server recorded for its first device.
		assertEquals(server.table("devices").optJSONObject(0).optString("client_id"), prefs().getString("client_id", ""));

		login.findViewById(R.id.txtSelectSchool).performClick();
		Activity chooser = follow("the school chooser");
		ExpandableListView list = chooser.findViewById(R.id.schoolListView);
		waitUntil("provinces", () -> list.getExpandableListAdapter() != null);
		assertTrue(screen(chooser).contains("北京\n江苏"));
		list.expandGroup(0);
		// After group 0 is expanded, its first child's packed position is turned into a flat list
		// position for the click, which selects 北京大学.
		clickRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		Activity home = follow("the main screen");
		assertEquals(HomeFragmentActivity.class, home.getClass());
		assertEquals("1", prefs().getString("school_id", ""));
		assertEquals("北京大学", prefs().getString(Constant.SCHOOLID_NAME_KEY, ""));
		// Choosing school 1 fills the local order table with services 11 and 12.
		assertEquals(Arrays.asList("11", "12"), QMOrderDbHelper.getAllOrderedServiceIds());
		waitUntil("the school's news", () -> screen(home).contains("学校举行新学期开学典礼"));

		// A second Welcome launch with a school stored goes straight to the main screen and
		// creates no second device row.
		launch(Welcome.class, null);
		assertEquals(HomeFragmentActivity.class, follow("the main screen again").getClass());
		assertEquals(1, server.table("devices").length());
	}

	@Test
	public void activationWithoutNetworkOffersSettingsAndCancelLeaves() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity welcome = launch(Welcome.class, null);
		waitUntil("the no-network dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shown(dialog).contains(app.getString(R.string.btn_setting)));
		// Cancelling the no-network dialog finishes Welcome without activating the device or
		// starting any screen.
		dialog.findViewById(R.id.btnCancel).performClick();
		assertTrue(welcome.isFinishing());
		assertEquals("", prefs().getString("client_id", ""));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void activatedDeviceWithoutSchoolGoesFromTheSplashToTheLoginChoice() {
		prefs().edit().putString("client_id", "c1").commit();
		Activity welcome = launch(Welcome.class, null);
		// With a client_id already stored, the school-choice area on the splash stays gone, and
		// the login choice follows after the splash.
		assertEquals(View.GONE, ((View) welcome.findViewById(R.id.imgSelectSchool).getParent()).getVisibility());
		assertEquals(QMLoginInActivity.class, follow("the login choice after the splash").getClass());
	}

	@Test
	public void oneListChooserStoresTheTappedSchool() {
		Activity chooser = launch(SelectSchoolNewActivity.class, null);
		ListView list = chooser.findViewById(R.id.listViewShool);
		waitUntil("schools", () -> list.getAdapter() != null);
		// Each row shows the school's name, followers and channel count.
		assertTrue(screen(chooser).contains("北京大学\n3人关注\n3频道\n清华大学"));
		// Row 1 is 清华大学. It is stored as school 2 with its client name and a single ordered
		// service, 21.
		clickRow(list, 1);
		assertEquals(HomeFragmentActivity.class, follow("the main screen").getClass());
		assertEquals("2", prefs().getString("school_id", ""));
		assertEquals("清华青梅", prefs().getString(Constant.CLIENT_NAME_KEY, ""));
		assertEquals(Arrays.asList("21"), QMOrderDbHelper.getAllOrderedServiceIds());
	}

	@Test
	public void olderChooserLooksAroundAnotherSchoolOrTakesOwn() {
		// With IS_LOOK set and a school already chosen, the older chooser asks where to look
		// around.
		prefs().edit().putString("school_id", "1").putBoolean(Constant.IS_LOOK, true).commit();
		Activity chooser = launch(SelectSchoolActivity.class, null);
		assertTrue(screen(chooser).contains("你想去哪个学校串串？"));
		ListView cities = chooser.findViewById(R.id.listSelectCity);
		ListView schools = chooser.findViewById(R.id.listSelectSchool);
		waitUntil("provinces", () -> cities.getAdapter() != null);
		clickRow(cities, 1);
		// The school list starts with a header row leading back to the cities, so school row 1 is
		// the first school, 南京大学.
		assertTrue(screen(chooser).contains("返回城市列表\n南京大学\n苏州大学"));
		clickRow(schools, 1);
		// Looking around stores the other school under the look keys, leaves school_id at 1 and
		// restarts Welcome.
		assertEquals("3", prefs().getString("look_school_id", ""));
		assertEquals("南京大学", prefs().getString(Constant.LOOK_SCHOOL_NAME_KEY, ""));
		assertEquals("1", prefs().getString("school_id", ""));
		assertTrue(prefs().getBoolean(Constant.IS_LOOK, false));
		assertEquals(Welcome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// back to the cities through the header row, then the user's own school ends the look-around
		chooser.findViewById(R.id.relSelectBack).performClick();
		assertEquals(View.VISIBLE, cities.getVisibility());
		// City row 0 and school row 1 pick 北京大学, the user's own school, which turns IS_LOOK off.
		clickRow(cities, 0);
		clickRow(schools, 1);
		assertTrue(!prefs().getBoolean(Constant.IS_LOOK, true));
		assertEquals("北京大学", prefs().getString(Constant.SCHOOLID_NAME_KEY, ""));
		// Pins the cache directory under the SD path, which is where QmNetTest's etag test reads
		// its files.
		assertEquals("/qm3.0/file/data/qm360/", Constant.C_DATA_CACHE_PATH);
	}
}
