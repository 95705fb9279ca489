/*
 * Drives the in-app update offer against the test server, which advertises version 3.9.0. The
 * shared helper opens the older home screen and waits for the update dialog. One test accepts the
 * offer and checks the downloaded package and the install prompt. The other postpones it and
 * checks that the About screen then carries the offer. Both depend on the storage stats and school
 * id that offer() stores before the home screen launches.
 */
package com.lx.qm.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.AboutActivity;
import com.lx.qm.activity.HomeActivity;
import com.lx.qm.activity.UpdateVerActivity;
import com.lx.qm.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

public class UpdateTest extends AppTestBase {

	/** Opens the old home screen, whose version check (with more than 5 MB free) offers the server's newer version. */
	private Dialog offer() {
		// Registered before launch, so the home screen's update check already sees these storage
		// stats; the school id is stored for the same reason.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		prefs().edit().putString("school_id", "1").commit();
		launch(HomeActivity.class, null);
		waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shown(dialog).contains("新版本3.9.0"));
		return dialog;
	}

	@Test
	public void upgradeNowDownloadsTheNewVersion() throws Exception {
		// Accepting the offer opens UpdateVerActivity, which downloads the package and then starts
		// an install intent.
		offer().findViewById(R.id.btnSure).performClick();
		Activity update = follow("the update page");
		assertEquals(UpdateVerActivity.class, update.getClass());
		Intent install = started("the install prompt");
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data points at the downloaded file. Opening it as a zip and reading
		// the bundled version text shows the file is the 3.9.0 package and not some other
		// response.
		try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
			String version = new String(apk.getInputStream(apk.getEntry("assets/version.txt")).readAllBytes(), "UTF-8");
			assertTrue(version, version.contains("3.9.0"));
		}
		// The install button on the update page becomes visible only after the download has
		// finished.
		waitUntil("the install button", () -> update.findViewById(R.id.btnUpdata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void laterLeavesTheUpdateToAbout() {
		offer().findViewById(R.id.btnCancel).performClick();
		AboutActivity about = launch(AboutActivity.class, null);
		// After the offer is put off, About marks itself with the new-version image.
		assertEquals(View.VISIBLE, about.findViewById(R.id.imgAboutNew).getVisibility());
		about.findViewById(R.id.txtAboutService).performClick();
		Activity terms = follow("the terms");
		assertEquals(WebViewActivity.class, terms.getClass());
		assertEquals("青梅用户使用条款", ((TextView) terms.findViewById(R.id.txtTop)).getText().toString());
		about.findViewById(R.id.btnAbout).performClick();
		Intent update = shadowOf(app).getNextStartedActivity();
		assertEquals(UpdateVerActivity.class.getName(), update.getComponent().getClassName());
		// verUrl is built from the test server's actual port, so About passes on the address that
		// the version check returned.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/files/apk/qm_3.9.0.apk", update.getStringExtra("verUrl"));
		// Starting the update from About clears the new mark.
		assertEquals(View.GONE, about.findViewById(R.id.imgAboutNew).getVisibility());
		// A second tap, after the mark is gone, only toasts that the app is already the newest
		// version.
		about.findViewById(R.id.btnAbout).performClick();
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
	}
}
