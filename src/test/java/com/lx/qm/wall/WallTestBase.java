package com.lx.qm.wall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;

/** What the wall and feedback tests share: a wall opened on its posts, a post sent, list rows by index. */
abstract class WallTestBase extends AppTestBase {
	protected static final String UPLOAD = "com.lx.qm.services.original.UpLoadFindServices";

	/** Opens the wall of a service and waits until its list shows a post. */
	protected Activity openWall(Class<? extends Activity> cls, String serviceId, String post) {
		Activity wall = launch(cls, new Intent(app, cls).putExtra("serviceId", serviceId));
		waitUntil(post, () -> texts(wall.findViewById(R.id.listViewFindNews)).contains(post));
		return wall;
	}

	/** Writes a post in the post editor, sends it and hands the editor's result to the screen that opened it. */
	protected void send(Activity editor, Activity from, String text) {
		type(editor, R.id.editFindNews, text);
		editor.findViewById(R.id.btnTopRight).performClick();
		returnResult(editor, from);
	}

	/** The row view the list's adapter makes for item i (after the list's headers). */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}
}
