package com.lx.qm.wall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.nw.QMNewLoginActivity;

import java.io.File;

/** What the wall and feedback tests share: a logged-in user, results handed back, list rows, a picture. */
abstract class WallTestBase extends AppTestBase {

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("qm3.0", 0);
	}

	/** Logs in on the app's log-in screen with the seed password and waits for the stored token. */
	protected void login(String phone) {
		Activity login = launch(QMNewLoginActivity.class, null);
		((EditText) login.findViewById(R.id.editLogInName)).setText(phone);
		((EditText) login.findViewById(R.id.editLogInPassWord)).setText("123456");
		login.findViewById(R.id.imgLogin).performClick();
		waitUntil("log-in", () -> prefs().getString("usertoken_3", "").length() > 0);
		shadowOf(app).clearNextStartedActivities();
	}

	/** Puts the focus on a field as a tap would (Robolectric's getCurrentFocus answers what a test sets). */
	protected static void focus(Activity activity, View field) {
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
	}

	/** Hands the result a finished activity set to the activity that started it for a result. */
	protected void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Runs the next service started with this action, passing over others (the walls also start the unread-count poller). */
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

	/** The row view the list's adapter makes for item i (after the list's headers). */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Picks a picture from the gallery through the editor's picture button, its popup and the turning screen. */
	protected void attachPicture(Activity editor, int button) throws Exception {
		editor.findViewById(button).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnPicture).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		File f = new File(app.getCacheDir(), "gallery.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent(Intent.ACTION_GET_CONTENT).setData(Uri.fromFile(f)));
		Activity rotate = follow("the picture turner");
		rotate.findViewById(R.id.btnOk).performClick();
		returnResult(rotate, editor);
	}
}
