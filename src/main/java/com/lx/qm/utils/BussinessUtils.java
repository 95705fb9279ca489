/*
 * Static helpers shared by the app's screens: reading cached files and the etag and server time
 * inside them, writing text logs and exception records, storing and clearing the logged-in user's
 * preferences, unbinding share platforms, and small device, bitmap and text-measuring utilities.
 * The methods keep no state of their own. Preferences go through the yShareFileUtils passed in,
 * and file paths are built from the SD root plus cache directories from Constant.
 */
package com.lx.qm.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.frame.utils.yIOUitls;
import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.QmApplication;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ExceptionLogBean;
import com.lx.qm.bean.UserInfoBean;
import com.lx.qm.db.ExceptionDbHelper;
import com.lx.qm.info.Constant;
import com.lx.qm.share.ShareConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * 业务公共方法
 */
public class BussinessUtils {

	/**
	 * Preference key for the new-student flag that the three methods below write and read.
	 */
	private static final String NEW_STUDENT = "newstudent";

	/**
	 * 按行读取 dir 下的 fileName，文件不存在或读取失败时返回 null
	 */
	public static String readFileByLines(String dir, String fileName) {
		File file = new File(dir, fileName);
		if (!file.exists()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			// readLine strips line endings, so lines are rejoined with \n and no trailing newline
			// is kept; a file holding "a", CRLF, "b", LF comes back as "a\nb".
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
		} catch (Exception e) {
			// Any read error, including an encoding failure, yields null rather than a partial
			// string.
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 本地缓存的etag(cacheName.etag)，没有时返回 ""
	 */
	public static String getLocalEtagValue(String cacheName) {
		// Reads the etag stored beside the cached data as a separate file named cacheName.etag.
		return yIOUitls.getEmptyString(readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, cacheName + ".etag"));
	}

	/**
	 * 本地缓存数据(cacheName.data)中的 sys_time，没有时返回 ""
	 */
	public static String getLocalSysTimeValue(String cacheName) {
		String data = readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, cacheName + ".data");
		if (data == null || data.length() == 0) {
			return "";
		}
		try {
			// Expects the cached body to be JSON with a "success" object holding "sys_time"; a
			// missing object, a missing field or unparsable text all give "".
			JSONObject success = new JSONObject(data).optJSONObject("success");
			return success == null ? "" : success.optString("sys_time", "");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getSysTime() {
		// Creates a new formatter on each call, using the device's default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getExceptionStr(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Prints the full trace, including any cause chain, into a string instead of the log.
		e.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}

	/**
	 * 本地日志，追加到 SD卡 filecache/qmlog.log
	 */
	public static void saveLog(Context context, String url, String type, String text) {
		// Appends, per the true flag, one entry: time, type and url on one line, then the text.
		yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH, "qmlog.log", true,
				getSysTime() + " " + type + " " + url + "\n" + text + "\n");
	}

	/**
	 * 异常日志存入数据库，由 UpLoadExceptionServices 上传
	 */
	public static void addExceptionLog(String schoolId, String userId, String netType, String content,
			String interfaceName, String expType, String operaEnv) {
		ExceptionLogBean exceptionLogBean = new ExceptionLogBean();
		exceptionLogBean.schoolId = yIOUitls.getEmptyString(schoolId);
		exceptionLogBean.userId = yIOUitls.getEmptyString(userId);
		exceptionLogBean.netType = yIOUitls.getEmptyString(netType);
		exceptionLogBean.expContent = yIOUitls.getEmptyString(content);
		exceptionLogBean.interfaceName = yIOUitls.getEmptyString(interfaceName);
		exceptionLogBean.expType = yIOUitls.getEmptyString(expType);
		exceptionLogBean.operaEnv = yIOUitls.getEmptyString(operaEnv);
		// The helper is given the application context immediately before each insert, so callers
		// need not set it up.
		ExceptionDbHelper.setmContext(QmApplication.mGloabalContext);
		ExceptionDbHelper.insertException(exceptionLogBean);
	}

	/**
	 * 网络类型名称(WIFI、MOBILE…)，无网络时返回 ""
	 */
	public static String getNetWorkName(Context context) {
		try {
			// Any failure of the lookup falls through to "", the same result as having no active
			// network.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				return info.getTypeName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 保存登录用户信息
	 */
	public static void saveUserInfo(UserInfoBean userInfoBean, yShareFileUtils shareFileUtils) {
		shareFileUtils.setString(Constant.USER_ID, userInfoBean.cuser_id);
		shareFileUtils.setString(Constant.USERTOKEN, userInfoBean.usertoken);
		shareFileUtils.setString(Constant.USER_NAME, userInfoBean.user_name);
		shareFileUtils.setString(Constant.USER_CODE, userInfoBean.user_code);
		shareFileUtils.setString(Constant.USER_DEPART, userInfoBean.department);
		shareFileUtils.setString(Constant.USER_TIME, userInfoBean.school_time);
		shareFileUtils.setString(Constant.USER_PIC, userInfoBean.user_pic);
		shareFileUtils.setString(Constant.USER_PIC_SERVER, userInfoBean.pic_server);
		shareFileUtils.setString(Constant.USER_STATUS, userInfoBean.user_status);
		shareFileUtils.setString(Constant.USER_REG_PHONE, userInfoBean.user_regphone);
		try {
			// A gender that does not parse as an integer leaves the stored value untouched.
			shareFileUtils.setInt(Constant.USER_GENDER, Integer.parseInt(userInfoBean.user_gender));
		} catch (NumberFormatException e) {
			// 性别不是数字时保留原值
		}
		// 手机号和学校由页面自己保存，服务器带回时才覆盖
		if (userInfoBean.user_phone.length() > 0) {
			shareFileUtils.setString(Constant.USER_PHONE, userInfoBean.user_phone);
		}
		if (userInfoBean.school_id.length() > 0) {
			// School name and client name are written only together with a non-empty school id,
			// which keeps the three keys in step.
			shareFileUtils.setString(Constant.SCHOOLID_VALUE_KEY, userInfoBean.school_id);
			shareFileUtils.setString(Constant.SCHOOLID_NAME_KEY, userInfoBean.school_name);
			shareFileUtils.setString(Constant.CLIENT_NAME_KEY, userInfoBean.client_name);
		}
	}

	/**
	 * 清除用户信息(学校信息保留)
	 */
	public static void clearUserInfo(yShareFileUtils shareFileUtils) {
		// Every user key is blanked, but the school keys and the new-student flag are kept.
		shareFileUtils.setString(Constant.USER_ID, "");
		shareFileUtils.setString(Constant.USERTOKEN, "");
		shareFileUtils.setString(Constant.USER_NAME, "");
		shareFileUtils.setString(Constant.USER_CODE, "");
		shareFileUtils.setString(Constant.USER_DEPART, "");
		shareFileUtils.setString(Constant.USER_TIME, "");
		shareFileUtils.setString(Constant.USER_PIC, "");
		shareFileUtils.setString(Constant.USER_PIC_SERVER, "");
		shareFileUtils.setString(Constant.USER_STATUS, "");
		shareFileUtils.setString(Constant.USER_REG_PHONE, "");
		shareFileUtils.setString(Constant.USER_PHONE, "");
		shareFileUtils.setString(Constant.USER_LOCAL_PIC, "");
		// Gender is removed instead of blanked because it is stored as an int; later reads get
		// their default.
		shareFileUtils.mPreference.edit().remove(Constant.USER_GENDER).commit();
	}

	/**
	 * 解除分享平台的绑定
	 */
	public static void clearBangDing(QmBaseActivity activity) {
		// Clears the Tencent Weibo credentials stored under the ShareConstant key names, then
		// removes the accounts ShareSDK holds for four platforms.
		activity.mShareFileUtils.setString(ShareConstant.qq_token, null);
		activity.mShareFileUtils.setString(ShareConstant.qq_tokenSecret, null);
		activity.mShareFileUtils.setString(ShareConstant.qq_openId, null);
		ShareSDK.getPlatform(activity, SinaWeibo.NAME).removeAccount();
		ShareSDK.getPlatform(activity, TencentWeibo.NAME).removeAccount();
		ShareSDK.getPlatform(activity, Renren.NAME).removeAccount();
		ShareSDK.getPlatform(activity, QZone.NAME).removeAccount();
	}

	public static void setNewStudent(yShareFileUtils shareFileUtils) {
		shareFileUtils.setBoolean(NEW_STUDENT, true);
	}

	public static void clearNewStudent(yShareFileUtils shareFileUtils) {
		shareFileUtils.setBoolean(NEW_STUDENT, false);
	}

	public static boolean isNewStudent(yShareFileUtils shareFileUtils) {
		return shareFileUtils.getBoolean(NEW_STUDENT, false);
	}

	/**
	 * 32位小写MD5
	 */
	public static String strMd5(String str) {
		try {
			// Each of the 16 digest bytes becomes two lowercase hex digits; masking with 0xff
			// turns a negative byte such as -1 into 255, written "ff", which gives 32 characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure, such as a missing service, returns "".
			return yIOUitls.getEmptyString(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getBluetoothAddress() {
		try {
			// Also returns "" on a device without Bluetooth, since getDefaultAdapter then returns
			// null and the call on it throws and is caught.
			return yIOUitls.getEmptyString(BluetoothAdapter.getDefaultAdapter().getAddress());
		} catch (Exception e) {
			return "";
		}
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		return ySysInfoUtils.getDisplayMetrics(activity);
	}

	public static boolean hasEclair() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * 缩小解码图片：像素数不超过 size 万，解码失败返回 null
	 */
	public static Bitmap decodeFile(String path, int size) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions; no pixels are decoded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int scale = 1;
			// Doubles the sample size until the sampled pixel count is at most size × 10000; the
			// long cast keeps the product from overflowing. Example: 4000×3000 with size 100 tries
			// 12,000,000, then 3,000,000, then 1000×750 = 750,000, giving inSampleSize 4.
			while ((long) (options.outWidth / scale) * (options.outHeight / scale) > size * 10000L) {
				scale *= 2;
			}
			// Fresh options, so the bounds-only flag is cleared for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 头像、图片缓存目录(以 / 结尾)
	 */
	public static String getCacheImagePath(Context context) {
		return ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH;
	}

	public static float getStrWidth(String str, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(str);
	}

	/**
	 * 文字在 width 宽度内需要换行的位置，放得下时返回 0
	 */
	public static int getNewLineIndex(String str, int textSize, int width) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// breakText counts how many leading characters fit in width: if 12 of 20 fit it returns
		// 12, and if all fit the result is 0, as it is for an empty string.
		int count = paint.breakText(str, true, width, null);
		return count >= str.length() ? 0 : count;
	}

	/**
	 * 画页码圆点：normalRes 为普通点，currentRes 为当前页的点，space 为点间距
	 */
	public static Bitmap drawPoint(int count, int current, Context context, int normalRes, int currentRes, int space) {
		Bitmap normal = BitmapFactory.decodeResource(context.getResources(), normalRes);
		Bitmap selected = BitmapFactory.decodeResource(context.getResources(), currentRes);
		// Each dot gets a slot as large as the bigger image, and a smaller image is centered in
		// its slot.
		int w = Math.max(normal.getWidth(), selected.getWidth());
		int h = Math.max(normal.getHeight(), selected.getHeight());
		// Width is count slots plus the gaps between them, e.g. 3 dots of 10 px with space 5 give
		// 40 px; Math.max keeps the bitmap at least 1 px wide when count is 0. A current index
		// outside 0..count-1 leaves every dot normal.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, count * w + (count - 1) * space), h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < count; i++) {
			Bitmap point = i == current ? selected : normal;
			canvas.drawBitmap(point, i * (w + space) + (w - point.getWidth()) / 2, (h - point.getHeight()) / 2, null);
		}
		return bitmap;
	}

	/**
	 * 保存图片到系统相册，失败返回 null
	 */
	public static Uri saveImageToMediaStore(Context context, Bitmap bitmap, String name) {
		try {
			// insertImage returns the new entry's content URL as a string, or null when the insert
			// fails.
			String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
			return url == null ? null : Uri.parse(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
