/*
 * Exercises the app's two request classes, the single and the more variant, from an open About
 * page. Each test builds a school-list or content request bean and attaches a main-looper handler
 * that records every message code. It then waits either for the first code or, when the frame
 * handles errors itself, for a dialog. Covered are parsing by frame and by page, server error
 * replies, a closed port, no network, a lost session, the etag cache on disk, and yJsonNode's
 * answers for missing keys. The got list is shared by all helpers and is cleared before each run.
 */
package com.lx.qm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.frame.parse.yJsonNode;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.AboutActivity;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.info.Constant;
import com.lx.qm.utils.BussinessUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The framework's request rules as the app's own net classes use them, from a live page. */
public class QmNetTest extends AppTestBase {
	private QmBaseActivity page;
	/** what codes the page's handler got, in order */
	private final List<Integer> got = new ArrayList<Integer>();

	@Before
	public void openPage() {
		page = launch(AboutActivity.class, null);
	}

	/**
	 * Replaces the bean's handler, so every message the frame sends to the page is appended to got
	 * in arrival order. byFrame chooses between frame dialogs and page messages for errors.
	 */
	private RequestBeanForQm bean(RequestBeanForQm b, boolean byFrame) {
		b.isProcessExceptionByFrame = byFrame;
		b.mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		return b;
	}

	private RequestBeanForQm schools(boolean byFrame) {
		// The school list needs no arguments beyond the page, its shared-preferences helper and
		// the method name.
		return bean(QmNetUtils.getRequestBean(page, page.mShareFileUtils, R.string.method_SchoolList), byFrame);
	}

	private int single(RequestBeanForQm b) {
		// Clearing first makes the returned code belong to this request. Only the first code is
		// returned; any later ones are ignored.
		got.clear();
		RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle().requestDataFromServer(b);
		waitUntil("page message", () -> !got.isEmpty());
		return got.get(0);
	}

	/** Runs a request the frame handles with a dialog: the dialog's texts, and no page message. */
	private String dialogOf(RequestBeanForQm b) {
		got.clear();
		// Resetting drops dialogs from earlier steps, so the wait below ends only on a dialog this
		// request opens. The settle then gives a late page message time to arrive before the test
		// asserts that none came.
		ShadowDialog.reset();
		RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle().requestDataFromServer(b);
		waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null);
		settle(200);
		assertTrue(got.isEmpty());
		return shown(ShadowDialog.getLatestDialog());
	}

	private static String firstProvince(RequestBeanForQm b) {
		return ((SchoolListBean) b.returnObj).provincelist.get(0).province_name;
	}

	@Test
	public void replyReachesPageParsedByFrameAndByPage() throws Exception {
		RequestBeanForQm b = schools(true);
		// 8000 is the code the page gets for a parsed school list, and the server's province table
		// holds two rows.
		assertEquals(8000, single(b));
		assertEquals(2, ((SchoolListBean) b.returnObj).provincelist.size());
		assertEquals(server.table("provinces").getJSONObject(0).getString("province_name"), firstProvince(b));

		RequestBeanForQm m = schools(false);
		got.clear();
		// The same request goes through the more class with page-side parsing, and it must yield
		// the same first province as the frame-parsed reply above.
		RequestDataMoreFromQm.getInstanceOfRequestDataSingle().requestDataFromServer(m);
		waitUntil("page message", () -> !got.isEmpty());
		assertEquals(8000, (int) got.get(0));
		assertEquals(firstProvince(b), firstProvince(m));
	}

	@Test
	public void serverErrorReachesPageAsErrorBeanOrFrameDialog() {
		// Content id 999999 is not on the server. The reply therefore carries error code 20 and
		// its message, which reach the page as an ErrorBean under code 8005.
		RequestBeanForQm b = bean(QmNetUtils.getRequestBean(page, page.mShareFileUtils, "0", "11", "999999",
				R.string.method_contentDetail), false);
		assertEquals(8005, single(b));
		assertEquals("20", ((ErrorBean) b.returnObj).code);
		assertEquals("内容不存在", ((ErrorBean) b.returnObj).msg);

		// The same bean, with frame handling switched on, turns that error into a dialog with the
		// same message.
		b.isProcessExceptionByFrame = true;
		assertTrue(dialogOf(b).contains("内容不存在"));
	}

	@Test
	public void unreachableServerAndNoNetwork() throws Exception {
		int port;
		// Binding to port 0 takes a free port, and closing it at once leaves nothing listening
		// there. The request is refused, giving code 8003, or a dialog offering retry when the
		// frame handles it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		RequestBeanForQm b = schools(false);
		b.mUrl = "http://127.0.0.1:" + port + "/qm/SchoolList";
		assertEquals(8003, single(b));
		b.isProcessExceptionByFrame = true;
		assertTrue(dialogOf(b).contains(page.getString(R.string.btn_retry)));

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network the page gets 8004. With frame handling on, isPageProcessNoNet
		// still sends the no-network case to the page instead of a dialog.
		assertEquals(8004, single(schools(false)));
		b = schools(true);
		b.isPageProcessNoNet = true;
		assertEquals(8004, single(b));
	}

	@Test
	public void sessionGoneSignsOutThroughMoreClass() {
		// The server does not accept the token gone, so the more class signs the user out. Both
		// stored values end up as an empty string (the default x would show if they were removed),
		// an exit dialog appears, and the page gets no message.
		page.mShareFileUtils.setString(Constant.USERTOKEN, "gone");
		page.mShareFileUtils.setString(Constant.USER_ID, "101");
		ShadowDialog.reset();
		RequestDataMoreFromQm.getInstanceOfRequestDataSingle().requestDataFromServer(schools(false));
		waitUntil("exit dialog", () -> ShadowDialog.getLatestDialog() != null);
		settle(200);
		assertTrue(got.isEmpty());
		assertEquals("", page.mShareFileUtils.getString(Constant.USERTOKEN, "x"));
		assertEquals("", page.mShareFileUtils.getString(Constant.USER_ID, "x"));
		assertTrue(shown(ShadowDialog.getLatestDialog()).contains("退出"));
	}

	@Test
	public void etagCacheAnswersSameEtagAndRewritesOnNewOne() throws Exception {
		// The cache files sit under the SD path plus C_DATA_CACHE_PATH, named after cacheName with
		// .etag and .data suffixes.
		File dir = new File(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH);
		File etag = new File(dir, "schools.etag"), data = new File(dir, "schools.data");
		RequestBeanForQm b = schools(true);
		b.cacheName = "schools";
		single(b);
		String body = b.mReturnDataStr;
		assertFalse(b.isFromCache);
		assertEquals(new yJsonNode(body).getJSONObject("success").getString("etag"),
				BussinessUtils.readFileByLines(dir.getPath(), "schools.etag"));
		assertEquals(body, BussinessUtils.readFileByLines(dir.getPath(), "schools.data"));

		// same etag: the stored body answers, not the fresh one
		String cached = body.replace(firstProvince(b), "缓存省");
		Files.write(data.toPath(), cached.getBytes("UTF-8"));
		b = schools(true);
		b.cacheName = "schools";
		single(b);
		assertTrue(b.isFromCache);
		assertEquals("缓存省", firstProvince(b));

		// another etag: the fresh reply is used and stored
		Files.write(etag.toPath(), "old".getBytes("UTF-8"));
		b = schools(false);
		b.cacheName = "schools";
		single(b);
		assertEquals(server.table("provinces").getJSONObject(0).getString("province_name"), firstProvince(b));
		assertEquals(b.mReturnDataStr, BussinessUtils.readFileByLines(dir.getPath(), "schools.data"));
		assertFalse("old".equals(BussinessUtils.readFileByLines(dir.getPath(), "schools.etag")));
	}

	@Test
	public void jsonNodeMissingKeys() throws Exception {
		yJsonNode node = new yJsonNode("{\"a\":{\"n\":null,\"s\":\"x\"},\"l\":[1]}").getJSONObject("a");
		// getString returns an empty string for a missing key and for a JSON null. The object and
		// array getters return null for a missing key, a value of another type or an index out of
		// range.
		assertEquals("", node.getString("missing"));
		assertEquals("", node.getString("n"));
		assertNull(node.getJSONObject("missing"));
		assertNull(node.getJSONObject("s"));
		assertNull(node.getJSONArray("missing"));
		assertNull(new yJsonNode("[1]").getJSONObject(3));
	}
}
