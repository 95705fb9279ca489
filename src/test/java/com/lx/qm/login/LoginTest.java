/*
 * Covers sign-up, log-in and password reset on both the current screens and the older ones,
 * against the server the base class starts. Each test types into fields and clicks, reads the SMS
 * code the server recorded for a phone, and follows the activity each step starts. It then checks
 * the user row the server holds, the app's preferences or its local order table. NEW_PHONE belongs
 * to no seed user, so registering it creates a fresh row.
 */
package com.lx.qm.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import com.lx.qm.AppTestBase;
import com.lx.qm.R;
import com.lx.qm.activity.IndexActivity;
import com.lx.qm.activity.LogInActicity;
import com.lx.qm.activity.RegisterActivity;
import com.lx.qm.activity.SelectSchoolActivity;
import com.lx.qm.activity.StuRegisterActivity;
import com.lx.qm.activity.Welcome;
import com.lx.qm.activity.nw.ForgetPassActivity;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.activity.nw.QMNewLoginActivity;
import com.lx.qm.activity.nw.QMRegisterActivity;
import com.lx.qm.activity.nw.QMRegisterStuActivity;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.utils.BussinessUtils;

public class LoginTest extends AppTestBase {
	/**
	 * The wrong-code test asserts that the server holds no user with this number, so a refused
	 * registration leaves none.
	 */
	static final String NEW_PHONE = "13900000009";

	@Test
	public void registerClaimCardAndLogIn() throws Exception {
		// A school chosen before registering is kept in preferences, and the register request
		// carries its id to the server.
		prefs().edit().putString("school_id", "1").putString("SCHOOLID_NAME", "北京大学").commit();
		launch(QMNewLoginActivity.class, null).findViewById(R.id.txt_Register).performClick();
		Activity reg = follow("register screen");
		type(reg, R.id.editRegisterName, NEW_PHONE);
		type(reg, R.id.editPassWord, "secret9");
		TextView getCode = reg.findViewById(R.id.txtHqYzm);
		getCode.performClick();
		// Either 60 or 59 is accepted because the looper's clock runs on with real time while the
		// test waits.
		waitUntil("60 s countdown", () -> getCode.getText().toString().matches("(60|59)s"));
		// lastSmsCode gives the code the server sent this phone, typed as the user would.
		type(reg, R.id.editCheckSum, server.lastSmsCode(NEW_PHONE));
		reg.findViewById(R.id.txtWanCheng).performClick();
		Activity stu = follow("student card screen");
		assertTrue(stu instanceof QMRegisterStuActivity);
		assertEquals("the school chosen before registering", "1", server.user(NEW_PHONE).optString("school_id"));

		// A claim with the name empty is refused by a toast.
		stu.findViewById(R.id.imgLingQu).performClick();
		assertEquals("姓名与密码不能为空", ShadowToast.getTextOfLatestToast());
		type(stu, R.id.editLogInName, "钱七");
		type(stu, R.id.editStuNum, "2201009");
		// imgNv picks the gender stored as 0, as the user row shows below.
		stu.findViewById(R.id.imgNv).performClick();
		// avatar: gallery, then rotate, then crop
		pickPicture(stu, R.id.imgheadPic);
		cropPicture(stu);
		stu.findViewById(R.id.imgLingQu).performClick();
		assertTrue(follow("log-in screen after claiming") instanceof QMNewLoginActivity);
		org.json.JSONObject user = server.user(NEW_PHONE);
		assertEquals("钱七 2201009 0", user.optString("user_name") + " " + user.optString("user_code") + " " + user.optString("user_gender"));
		// user_pic names the file the app uploaded as multipart; decoding it checks that the bytes
		// are a picture.
		byte[] avatar = server.uploaded(user.optString("user_pic"));
		assertNotNull("multipart avatar upload", avatar);
		assertNotNull(BitmapFactory.decodeByteArray(avatar, 0, avatar.length));

		// Logging in with the new account reaches home, whose me tab then shows the claimed name
		// and the chosen school.
		Activity home = open(logIn(NEW_PHONE, "secret9"));
		assertTrue(home instanceof HomeFragmentActivity);
		home.findViewById(R.id.linNewMe).performClick();
		settle(200);
		String me = shown(home);
		assertTrue(me, me.contains("钱七") && me.contains("北京大学"));
	}

	@Test
	public void logInRefusesWrongPasswordAndRoutesByStudentCard() {
		Activity login = launch(QMNewLoginActivity.class, null);
		type(login, R.id.editLogInName, "13800000001");
		type(login, R.id.editLogInPassWord, "654321");
		login.findViewById(R.id.imgLogin).performClick();
		// A wrong password shows the server's message as a toast and starts no screen.
		waitUntil("server's message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());

		assertTrue(open(logIn("13800000001", "123456")) instanceof HomeFragmentActivity);
		// A successful log-in stores the user's name in preferences and the channels 11 and 12 in
		// the local order table.
		assertEquals("张三", prefs().getString("u_user_name", ""));
		assertEquals(Arrays.asList("11", "12"), QMOrderDbHelper.getAllOrderedServiceIds());

		// the log-in page of the register screen; an account without a student card goes on to claim one
		Activity reg = launch(QMRegisterActivity.class, null);
		((android.support.v4.view.ViewPager) reg.findViewById(R.id.mViewPager)).setCurrentItem(1);
		// settle runs the looper so that the page switch has taken effect before the fields are
		// typed into.
		settle(100);
		type(reg, R.id.editLogInName, "13800000004");
		type(reg, R.id.editLogInPassWord, "123456");
		reg.findViewById(R.id.txtLogin).performClick();
		Activity stu = follow("student card screen");
		assertTrue(stu instanceof QMRegisterStuActivity);
		// The phone reaches the card screen as the user_phone extra.
		assertEquals("13800000004", stu.getIntent().getStringExtra("user_phone"));
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		Activity reg = launch(QMRegisterActivity.class, null);
		((android.support.v4.view.ViewPager) reg.findViewById(R.id.mViewPager)).setCurrentItem(1);
		// The forgotten-password link is on the pager's log-in page, so the pager is moved there
		// first.
		reg.findViewById(R.id.txtForgetPass).performClick();
		Activity forget = follow("forgotten password screen");
		assertTrue(forget instanceof ForgetPassActivity);
		type(forget, R.id.editUserPhone, "13800000002");
		forget.findViewById(R.id.txtHqYzm).performClick();
		waitUntil("code sent", () -> server.lastSmsCode("13800000002") != null);
		type(forget, R.id.editCheckSum, server.lastSmsCode("13800000002"));
		forget.findViewById(R.id.txtNext).performClick();
		// The new-password form shows only once the server has accepted the code.
		waitUntil("new password form", () -> forget.findViewById(R.id.linChangePass).isShown());
		type(forget, R.id.editPassWord, "newpass8");
		type(forget, R.id.editVerPassWord, "newpass9");
		forget.findViewById(R.id.txtVerPass).performClick();
		// Mismatched passwords are refused locally by a toast; the screen finishing marks the
		// accepted reset.
		assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.editVerPassWord, "newpass8");
		forget.findViewById(R.id.txtVerPass).performClick();
		waitUntil("screen closed", forget::isFinishing);
		// The server keeps strMd5 of the new password, compared directly here.
		assertEquals(BussinessUtils.strMd5("newpass8"), server.user("13800000002").optString("user_pass"));
		assertTrue(open(logIn("13800000002", "newpass8")) instanceof HomeFragmentActivity);
	}

	@Test
	public void registerRefusesTakenPhoneAndWrongCode() {
		Activity reg = launch(QMRegisterActivity.class, null);
		TextView getCode = reg.findViewById(R.id.txtHqYzm);
		type(reg, R.id.editRegisterName, "13800000001");
		type(reg, R.id.editPassWord, "secret9");
		getCode.performClick();
		// A taken phone gets the server's message and no countdown, so the button text does not
		// end in s.
		waitUntil("server's message", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(getCode.getText().toString().endsWith("s"));

		type(reg, R.id.editRegisterName, NEW_PHONE);
		getCode.performClick();
		waitUntil("code sent", () -> server.lastSmsCode(NEW_PHONE) != null);
		// Types 000000 unless that was the code sent, in which case 111111, so the code typed
		// never matches.
		type(reg, R.id.editCheckSum, "000000".equals(server.lastSmsCode(NEW_PHONE)) ? "111111" : "000000");
		reg.findViewById(R.id.txtWanCheng).performClick();
		waitUntil("server's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code creates no user and starts no screen.
		assertNull(server.user(NEW_PHONE));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The older screens: register and reset a password through SmsAuthActivity, claim the card in StuRegisterActivity. */
	@Test
	public void olderScreensRegisterClaimCardAndResetPassword() {
		// The older log-in screen's register button opens the SMS flow, which shows its phone,
		// code and password steps in place, one after another.
		launch(LogInActicity.class, null).findViewById(R.id.btnRegister).performClick();
		Activity sms = follow("SMS register screen");
		type(sms, R.id.editSmsPhone, NEW_PHONE);
		sms.findViewById(R.id.btnNext).performClick();
		waitUntil("code step", () -> sms.findViewById(R.id.linSmsAuthNum).isShown());
		type(sms, R.id.editSmsAuthNum, server.lastSmsCode(NEW_PHONE));
		sms.findViewById(R.id.btnNext).performClick();
		waitUntil("password step", () -> sms.findViewById(R.id.linRegisterPass).isShown());
		type(sms, R.id.editRegisterPass, "secret9");
		sms.findViewById(R.id.btnNext).performClick();
		Activity schools = follow("school chooser");
		assertTrue(schools instanceof SelectSchoolActivity);
		ListView cities = schools.findViewById(R.id.listSelectCity);
		waitUntil("provinces", () -> cities.getAdapter() != null);
		// The first province, then position 1 among its schools; choosing a school restarts the
		// app at Welcome.
		cities.performItemClick(null, 0, 0);
		((ListView) schools.findViewById(R.id.listSelectSchool)).performItemClick(null, 1, 1);
		assertEquals(Welcome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the service page's tips bar opens the card screen for this phone
		Activity stu = launch(StuRegisterActivity.class, null);
		// The card screen shows the school picked in the chooser above.
		assertEquals("北京大学", ((TextView) stu.findViewById(R.id.txtSchoolName)).getText().toString());
		type(stu, R.id.editStuName, "钱七");
		type(stu, R.id.editStuNum, "2201009");
		stu.findViewById(R.id.btnRegister).performClick();
		// Registering without a gender is refused by a toast; tapping the gender image sets it,
		// stored as 1 below.
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		stu.findViewById(R.id.imgRegisterGender).performClick();
		stu.findViewById(R.id.btnRegister).performClick();
		waitUntil("card claimed", stu::isFinishing);
		org.json.JSONObject user = server.user(NEW_PHONE);
		assertEquals("钱七 2201009 1 1", user.optString("user_name") + " " + user.optString("user_code") + " "
				+ user.optString("user_gender") + " " + user.optString("school_id"));
		// Claiming stores the server's user id in preferences under u_user_id_3.
		assertEquals(user.optString("cuser_id"), prefs().getString("u_user_id_3", ""));

		launch(LogInActicity.class, null).findViewById(R.id.txtForgetPass).performClick();
		Activity forget = follow("SMS forgotten password screen");
		type(forget, R.id.editSmsPhone, "13800000002");
		forget.findViewById(R.id.btnNext).performClick();
		waitUntil("code step", () -> forget.findViewById(R.id.linSmsAuthNum).isShown());
		type(forget, R.id.editSmsAuthNum, server.lastSmsCode("13800000002"));
		forget.findViewById(R.id.btnNext).performClick();
		waitUntil("new password step", () -> forget.findViewById(R.id.linNewPass).isShown());
		type(forget, R.id.editNewPass, "newpass8");
		type(forget, R.id.editVerifyPass, "newpass8");
		forget.findViewById(R.id.btnNext).performClick();
		// A reset through the older screens goes straight on to IndexActivity.
		assertTrue(follow("home") instanceof IndexActivity);
		assertEquals(BussinessUtils.strMd5("newpass8"), server.user("13800000002").optString("user_pass"));
	}

	/** The old device-bound registration, opened when the server turns the user away. */
	@Test
	public void olderRegisterScreenSignsUpTheDevice() {
		// The stored school lets Welcome go on to the main screen without asking for one.
		prefs().edit().putString("school_id", "1").putString("SCHOOLID_NAME", "北京大学").commit();
		launch(Welcome.class, null);
		follow("main screen"); // the device is activated
		String clientId = prefs().getString("client_id", "");
		// The publish_user_invalid broadcast makes the app open the older register screen.
		app.sendBroadcast(new Intent("publish_user_invalid"));
		Activity reg = follow("register screen");
		assertTrue(reg instanceof RegisterActivity);
		// Name and student number are filled through their edit screens, whose results come back
		// to the register screen.
		editField(reg, R.id.linRegName, R.id.editName, "孙八");
		editField(reg, R.id.linRegStuNum, R.id.editNum, "2201010");
		reg.findViewById(R.id.txtMale).performClick();
		reg.findViewById(R.id.btnRegister).performClick();
		// The register request stores the user before the SMS step shows, so the last users row is
		// the new one.
		waitUntil("SMS step", () -> reg.findViewById(R.id.linSendSms).isShown());
		org.json.JSONArray users = server.table("users");
		org.json.JSONObject user = users.optJSONObject(users.length() - 1);
		assertEquals("孙八 2201010 1 1", user.optString("user_name") + " " + user.optString("user_code") + " "
				+ user.optString("user_gender") + " " + user.optString("school_id"));
		reg.findViewById(R.id.btnSend).performClick();
		// Robolectric's SmsManager shadow records the message, whose text is QM followed by the
		// device's client id.
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1069000000000000 QM" + clientId, sms.getDestinationAddress() + " " + sms.getText());
		// Sending the SMS takes the app on to IndexActivity.
		assertTrue(follow("home") instanceof IndexActivity);
	}
}
