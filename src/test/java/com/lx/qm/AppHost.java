package com.lx.qm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lx.qm.activity.Welcome;

import org.junit.Test;

/**
 * The start command's host (run on demand: mvn -q -B test -Dtest=AppHost): the stand-in server and the app under
 * Robolectric. Launches Welcome, follows each activity the app starts by itself and prints each screen it reaches,
 * until one waits for the user: no new activity and nothing pending once the replies have settled.
 */
public class AppHost extends AppTestBase {

	@Test
	public void start() {
		Activity screen = launch(Welcome.class, null);
		while (screen != null) {
			Intent next;
			do {
				settle(1000);
				next = shadowOf(app).getNextStartedActivity();
			} while (next == null && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
			System.out.println("== " + screen.getClass().getName() + "\n" + shown(screen));
			screen = next == null ? null : open(next);
		}
	}
}
