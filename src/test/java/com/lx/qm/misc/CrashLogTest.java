package com.lx.qm.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;

import com.lx.qm.AppTestBase;
import com.lx.qm.db.ExceptionDbHelper;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.services.ServicesManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class CrashLogTest extends AppTestBase {

	/** A thread dies of an uncaught exception while the screens' UEHandler is installed. */
	private void crash(String message) throws InterruptedException {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		thread.join();
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void storedCrashesAreUploadedAndRemoved() throws Exception {
		app.getSharedPreferences("qm3.0", Context.MODE_PRIVATE).edit().putString("school_id", "1").putString("u_user_id_3", "101").commit();
		crash("first crash");
		crash("second crash");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(2, ExceptionDbHelper.getAll().size());
		ServicesManager.openExceptionLogUpLoadService(app);
		runNextService("the log upload");
		waitUntil("both logs on the server", () -> server.table("syslogs").length() == 2);
		JSONArray logs = server.table("syslogs");
		assertTrue(logs.getJSONObject(0).getString("content").contains("first crash"));
		assertTrue(logs.getJSONObject(1).getString("content").contains("second crash"));
		assertEquals("101", logs.getJSONObject(0).getString("cuser_id"));
		assertEquals("1", logs.getJSONObject(0).getString("school_id"));
		waitUntil("the rows removed", () -> ExceptionDbHelper.getAll().isEmpty());
	}
}
