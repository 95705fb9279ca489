/*
 * Checks that crashes caught by UEHandler are kept as ExceptionDbHelper rows and later sent to the
 * server. crash installs the handler only around one dying thread. Launching IndexActivity and
 * running the upload service is expected to send both rows to the server's syslogs table and then
 * delete them.
 */
package com.lx.qm.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.lx.qm.AppTestBase;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.db.ExceptionDbHelper;
import com.lx.qm.exception.UEHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class CrashLogTest extends AppTestBase {

	/** A thread dies of an uncaught exception while the screens' UEHandler is installed. */
	private void crash(String message) throws InterruptedException {
		// The previous default handler is restored afterwards, so later code and tests see it
		// unchanged.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		// Joining waits until the handler has stored the row, so the counts below are stable.
		thread.join();
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void storedCrashesAreUploadedAndRemoved() throws Exception {
		// These ids are the user and school the uploaded rows must carry.
		prefs().edit().putString("school_id", "1").putString("u_user_id_3", "101").commit();
		int earlier = ExceptionDbHelper.getAll().size();
		crash("first crash");
		crash("second crash");
		// The handler ends by killing the process, which the shadow records instead of performing.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(earlier + 2, ExceptionDbHelper.getAll().size());
		// the home page's reply carries the server's log_tag "1", which starts the upload
		launch(IndexActivity.class, null);
		runService("com.lx.qm.services.original.UpLoadExceptionServices");
		waitUntil("the rows uploaded and removed", () -> ExceptionDbHelper.getAll().isEmpty());
		JSONArray logs = server.table("syslogs");
		String all = logs.toString();
		assertTrue(all, all.contains("first crash") && all.contains("second crash"));
		// The two crashes are the last rows and were appended in order, so the second-to-last row
		// is the first crash.
		JSONObject first = logs.getJSONObject(logs.length() - 2);
		assertTrue(first.getString("content").contains("first crash"));
		assertEquals("101", first.getString("cuser_id"));
		assertEquals("1", first.getString("school_id"));
	}
}
