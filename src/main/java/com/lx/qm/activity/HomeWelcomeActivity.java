/*
 * Shows a full-screen welcome image inside a slide list view and keeps the cached copy of that
 * image up to date for later launches. On start, processInit picks the image to show from stored
 * settings and files in the SD cache. processBiz then requests the start-up image list. The
 * handler passes a successful reply to getImage, which queues downloads through loadByteFromUrl.
 * Each download thread waits for the one before it, saves the file and records its name, pic_id
 * and time window for the next processInit. Slide callbacks either close the screen or open
 * StuCardActivity, and toggle the header and footer magnet styles.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.UpDownSlideListView;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.utils.BussinessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Welcome screen that shows the cached start-up image. Pulling up closes it, pulling down opens
 * StuCardActivity. It also fetches the start-up image list so a new image can be cached for a
 * later launch.
 */
@SuppressLint("HandlerLeak")
public class HomeWelcomeActivity extends QmBaseActivity {
	private UpDownSlideListView welcomeListView;
	private SimpleAdapter simpleAdapter;
	/**
	 * Nothing in this class adds to this list, so the adapter shows no rows and only the two
	 * header views appear.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private RelativeLayout relWelcomeImg;
	/**
	 * Set as mUrlType on the request and checked again in the handler, so only the reply to this
	 * request reaches getImage.
	 */
	private final int REQUEST_STARTIMAGE = 101; // 启动图片列表的返回
	private TextView txtMagneHeadertInfo;
	private TextView txtMagneFooterInfo;
	/**
	 * Makes onKiss and onNoKiss act only on a change of touch state, so repeated onKiss calls
	 * restyle and play the sound once until onNoKiss clears it.
	 */
	private boolean isTouch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: processBiz sets the adapter on the list found here, and the listeners are
		// attached last.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list's refresh state is ended here only when isExceOnCreate is false and the list
		// has been created.
		if (!isExceOnCreate && welcomeListView != null) {
			welcomeListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected View loadTopLayout() {
		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		LayoutInflater layoutInflater;
		layoutInflater = getLayoutInflater();
		return layoutInflater.inflate(R.layout.home_welcome_main, null);
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		welcomeListView = (UpDownSlideListView) findViewById(R.id.stuCardListView);
		// Both headers are added before processBiz calls setAdapter; older ListView versions
		// reject addHeaderView after an adapter is set.
		welcomeListView.addHeaderView((View) LayoutInflater.from(this).inflate(R.layout.fake_line_up, null), null,
				false);
		welcomeListView.addHeaderView((View) LayoutInflater.from(this).inflate(R.layout.home_welcome, null), null,
				false);
		welcomeListView.setRefreshForFooter(true);
		// 关闭overScroll效果
		if (BussinessUtils.hasGingerbread()) {
			welcomeListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		relWelcomeImg = (RelativeLayout) findViewById(R.id.relWelcomeImg);
		// Runs after relWelcomeImg is found, because processInit sets that view's background.
		processInit();
		// 设置高度
		ViewGroup.LayoutParams param = relWelcomeImg.getLayoutParams();
		// Stored window height minus stored status-bar height, e.g. 1920 - 75 = 1845; if neither
		// value has been stored, both default to 0 and the height becomes 0.
		param.height = mShareFileUtils.getInt("window_height", 0) - mShareFileUtils.getInt("state_height", 0);
		relWelcomeImg.setLayoutParams(param);
		txtMagneHeadertInfo = (TextView) findViewById(R.id.txtMagneHeadertInfo);
		txtMagneFooterInfo = (TextView) findViewById(R.id.txtMagneFooterInfo);
		txtMagneHeadertInfo.setText("青梅首页");
		txtMagneFooterInfo.setText("学生证");
		// 默认状态
		txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
		txtMagneHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
		txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
		txtMagneFooterInfo.setTextColor(Color.parseColor("#ffffff"));
	}

	@Override
	protected void processBiz() {
		simpleAdapter = new SimpleAdapter(this, data, R.layout.list_item, new String[] { "", "" },
				new int[] { R.id.item, R.id.item2 });
		welcomeListView.setAdapter(simpleAdapter);
		requestStartUpImageList();
	}

	@Override
	protected void setListener() {
		welcomeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The total passed on includes the two header views.
				welcomeListView.setTotalItemCount(totalItemCount);
			}
		});
		welcomeListView.setonRefreshListener(new UpDownSlideListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				finish();
				// The transition is overridden after finish so it applies to this screen's exit.
				if (BussinessUtils.hasEclair()) {
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				}
			}

			@Override
			public void onDownRefresh() {
				Intent intent = new Intent();
				intent.putExtra("from_type_key", 2);
				startActivityForUp(StuCardActivity.class, intent, true);
				// Finishing after the start keeps the welcome screen off the back stack.
				finish();
			}

			@Override
			public void onKiss(int kissType) {
				// kissType 1 switches the header magnet to its touched style and kissType 2
				// switches the footer; any other value only plays the sound.
				if (!isTouch) {
					isTouch = true;
					if (kissType == 1) {
						txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
						txtMagneHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
					} else if (kissType == 2) {
						txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
						txtMagneFooterInfo.setTextColor(Color.parseColor("#ABC722"));
					}
					playMiusic();
				}
			}

			@Override
			public void onNoKiss(int noKissType) {
				if (isTouch) {
					isTouch = false;
					if (noKissType == 1) {
						txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
						txtMagneHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
					} else if (noKissType == 2) {
						txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
						txtMagneFooterInfo.setTextColor(Color.parseColor("#ffffff"));
					}
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The refresh state is also ended when the screen stops, so it is not left half-pulled.
		if (welcomeListView != null) {
			welcomeListView.onRefreshComplete();
		}
	}

	// 请求启动图片列表
	private void requestStartUpImageList() {
		RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBeanForQm = QmNetUtils.getRequestBean(this, mShareFileUtils,
				R.string.method_startupimglist);
		requestBeanForQm.mHandler = handler;
		// The same cache name keys the stored etag read below, and that etag is sent with the
		// request.
		requestBeanForQm.cacheName = "startimage";
		requestBeanForQm.mUrlType = REQUEST_STARTIMAGE;
		requestBeanForQm.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBeanForQm.cacheName));
		requestBeanForQm.isProcessExceptionByFrame = false;
		requestDataMoreFromQm.requestDataFromServer(requestBeanForQm);
	}

	// 获取图片
	private void getImage(StartUpImageBean startUpImageBean) {
		// Walks startupList in order. The first entry with both times whose window contains
		// systime is queued with showType 2, and the loop stops there. An entry missing either
		// time is queued with showType 1 unless its pic_id matches the stored one, and the loop
		// goes on. For example, with [A untimed, B in window, C untimed], A is queued, then B, and
		// C is never reached.
		String imageUrl;
		String pic_server = startUpImageBean.pic_server;
		ArrayList<StartUpImageItemBean> startupList = startUpImageBean.startupList;
		String systemTime = startUpImageBean.systime;
		if (startupList != null) {
			int attchImageSize = startupList.size();
			for (int i = 0; i < attchImageSize; i++) {
				String starTime = startupList.get(i).starttime;
				String endTime = startupList.get(i).endtime;
				String picID = startupList.get(i).pic_id;// 获取图片的id
				if (starTime.length() > 0 && endTime.length() > 0) {
					boolean isLoadImage = false;
					// 判断启动图开始和结束的时间
					try {
						// If the time check throws, isLoadImage stays false and the entry is
						// skipped.
						isLoadImage = yTimeUtils.isBetweenTime(systemTime, starTime, endTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isLoadImage) {
						// Density above 1 picks hsrc, otherwise vsrc; e.g. 1.5 gives hsrc and 1.0
						// gives vsrc.
						if (BussinessUtils.getDisplayMetrics(this).density > 1) {
							imageUrl = pic_server + startupList.get(i).hsrc;
						} else {
							imageUrl = pic_server + startupList.get(i).vsrc;
						}
						loadByteFromUrl(yIOUitls.getEmptyString(imageUrl), systemTime, starTime, endTime, 2, picID);
						yLog.i("imageUrl", "imageUrl:" + imageUrl);
						break;
					}
				} else {
					if (BussinessUtils.getDisplayMetrics(this).density > 1) {
						imageUrl = pic_server + startupList.get(i).hsrc;
					} else {
						imageUrl = pic_server + startupList.get(i).vsrc;
					}
					yLog.i("imageUrl", "imageUrl123123123123:" + imageUrl);
					// pic_id判断图片是否是刚从服务器端下载下来的
					if (!mShareFileUtils.getString("pic_id", "").equals(picID)) {
						loadByteFromUrl(yIOUitls.getEmptyString(imageUrl), "", "", "", 1, picID);
					}
				}
			}
		}
		if (BussinessUtils.getDisplayMetrics(this).density > 1) {
			imageUrl = pic_server + startUpImageBean.hsrc;
		} else {
			imageUrl = pic_server + startUpImageBean.vsrc;
		}
	}

	// 上一个保存启动图的线程：后一个线程等它写完再写，各项按列表顺序保存
	private Thread lastLoadThread;

	// 根据Url去服务器端获取图片
	private void loadByteFromUrl(final String imgUrl, final String sysTime, final String startTime,
			final String endTime, final int showType, final String picID) {
		// Captured before lastLoadThread is replaced. Each new thread joins the previous one, so
		// saves and setting writes land in the order getImage queued them, and a later default
		// overwrites an earlier one.
		final Thread previous = lastLoadThread;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (previous != null) {
						previous.join();
					}
					// URLs without "http", or without "jpg" or "png", are dropped silently and
					// nothing is recorded.
					if (imgUrl.contains("http") && (imgUrl.contains("jpg") || imgUrl.contains("png"))) {
						// 用url的hash作为文件名
						String fileName = imgUrl.hashCode() + ".welcome";
						String imageLocalUrl = ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH + fileName;
						yLog.i("imageUrl", "imgUrl:" + imgUrl + "fileName:" + fileName);
						yLog.i("imageUrl", "imageLocalUrl:" + imageLocalUrl);
						File file = new File(imageLocalUrl);
						if (!file.exists()) {
							yNetManager netManager = yNetManager.getInstanceOfNetManager();
							yNetDownLoad netImageLoad = yNetDownLoad.getInstanceOfNetDownLoad();
							yNetBean netBean = new yNetBean();
							netBean.mUrl = imgUrl;
							byte[] bmpData = netImageLoad.loadDataByByte(netManager.loadByteByGet(netBean));
							// Only non-empty data whose length is not exactly 1024 bytes is saved;
							// otherwise no setting is written.
							if (bmpData != null && bmpData.length > 0 && bmpData.length != 1024) {
								yIOUitls.saveBytes(bmpData, ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH,
										imageLocalUrl);
								// showType 1 records the default name and clears the time keys, so
								// processInit stops showing any timed image until a showType 2
								// save writes a new window.
								if (showType == 1) {
									mShareFileUtils.setString("welcome_img_name_default", fileName);
									mShareFileUtils.setString("pic_id", picID);
									mShareFileUtils.setString("welcome_img_name_start_time", "");
									mShareFileUtils.setString("welcome_img_name_end_time", "");
									mShareFileUtils.setString("welcome_img_name_sys_time", "");
								} else {
									mShareFileUtils.setString("welcome_img_name", fileName);
									mShareFileUtils.setString("welcome_img_name_start_time", startTime);
									mShareFileUtils.setString("pic_id", picID);
									mShareFileUtils.setString("welcome_img_name_end_time", endTime);
									mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
								}
							}
						} else {
							// The file is already cached, so only the settings are written, just
							// as after a download.
							if (showType == 1) {
								mShareFileUtils.setString("welcome_img_name_default", fileName);
								mShareFileUtils.setString("pic_id", picID);
								mShareFileUtils.setString("welcome_img_name_start_time", "");
								mShareFileUtils.setString("welcome_img_name_end_time", "");
								mShareFileUtils.setString("welcome_img_name_sys_time", "");
							} else {
								mShareFileUtils.setString("welcome_img_name", fileName);
								mShareFileUtils.setString("pic_id", picID);
								mShareFileUtils.setString("welcome_img_name_start_time", startTime);
								mShareFileUtils.setString("welcome_img_name_end_time", endTime);
								mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Assigned before start so the next call joins this thread.
		lastLoadThread = thread;
		thread.start();
	}

	// 初始化信息
	private void processInit() {
		// Picks the background in this order: the timed image, if its name is stored, its file
		// exists and the current time is inside the stored window; then the default image, if its
		// file exists; then the bundled welcome drawable.
		String welcomeImgName = mShareFileUtils.getString("welcome_img_name", "");
		String welcomeImgUrl = ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH + welcomeImgName;
		String welcomeImgNameDef = mShareFileUtils.getString("welcome_img_name_default", "");
		String welcomeImgUrlDef = ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH + welcomeImgNameDef;
		yLog.i("GeTuiReceiver", "welcomeImgName:" + welcomeImgName + "welcomeImgUrl:" + welcomeImgUrl);

		File file = new File(welcomeImgUrl);
		File fileDef = new File(welcomeImgUrlDef);
		String startTime = mShareFileUtils.getString("welcome_img_name_start_time", "");
		String endTime = mShareFileUtils.getString("welcome_img_name_end_time", "");
		boolean isShowNetImg = false;
		// 判断启动图开始和结束的时间
		if (startTime.length() > 0 && endTime.length() > 0) {
			// With either time empty, isShowNetImg stays false and the timed image is never
			// chosen.
			isShowNetImg = yTimeUtils.isBetweenTime(BussinessUtils.getSysTime(), startTime, endTime);
		}
		if (welcomeImgName.length() > 0 && file.exists() && isShowNetImg) {
			relWelcomeImg.setBackgroundDrawable(Drawable.createFromPath(welcomeImgUrl));
		} else if (welcomeImgNameDef.length() > 0 && fileDef.exists()) {
			relWelcomeImg.setBackgroundDrawable(Drawable.createFromPath(welcomeImgUrlDef));
		} else {
			relWelcomeImg.setBackgroundResource(R.drawable.welcome);
		}
	}

	// handler处理
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm netBean = (RequestBeanForQm) msg.obj;
			// Only code 8000 is handled; every other reply is ignored, so a failed request leaves
			// the cache as it was.
			switch (msg.what) {
			case 8000:// 成功
				yLog.i("imageUrl", "HomeWelcomeActivity:" + netBean.mUrlType);
				if (netBean.mUrlType == REQUEST_STARTIMAGE) {
					yLog.i("imageUrl", "asd:" + netBean.returnObj.toString());
					getImage((StartUpImageBean) netBean.returnObj);
				}
				break;
			default:
				break;
			}
		}
	};
}
