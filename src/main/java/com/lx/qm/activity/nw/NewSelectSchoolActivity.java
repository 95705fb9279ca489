/*
 * Lets the user pick a school from a list grouped by province, then records the choice and opens
 * HomeFragmentActivity. processBiz reads the image server address and requests the school list
 * once. handler stores the reply in schoolListBean and builds the expandable adapter from its
 * province list. A child click saves the clicked school, and a click on txtSelectSchool saves the
 * first school of the first province. Either way, the school's service ids go into QMOrderDbHelper
 * and its id, name and client name into shared preferences before the screen finishes.
 */
package com.lx.qm.activity.nw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.adapter.nw.SchoolExpandableAdapter;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SchoolBean;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.zViewBox;

import java.util.ArrayList;

public class NewSelectSchoolActivity extends QmBaseActivity {

	/**
	 * Put in mUrlType so handler acts only on the school-list reply.
	 */
	private final int REQUEST_SCHOOL_LIST = 100;
	private String pagesize = "";
	private String pageindex = "";
	private String server_Url = "";
	private ArrayList<SchoolBean> schoolNewList;
	private SchoolListBean schoolListBean;
	private String client_name, school_name, school_id;

	class PageViewList {
		public TextView txtSelectSchool;
		public ExpandableListView schoolListView;
	}

	private PageViewList pageViewaList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadTopLayout() {
		// No top bar is supplied for this screen.
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the user to QMLoginInActivity and finishes this screen. The key event still
		// reaches super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideLoading();
			startActivity(QMLoginInActivity.class, new Intent(), true);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected View loadContentLayout() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.select_school_new, null);
		return view;
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);
	}

	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.txtSelectSchool.setOnClickListener(this);
		pageViewaList.schoolListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Group positions index provincelist and child positions index each
						// province's school list. This assumes the adapter shows them in that
						// order, as it is built straight from provincelist.
						SchoolBean schoolBean = schoolListBean.provincelist
								.get(groupPosition).school.get(childPosition);
						// The comma-separated ids are inserted one by one. Example: "3,7" splits
						// into "3" and "7", giving two inserts.
						String[] serviceId = schoolBean.school_service_ids
								.split(",");
						for (int x = 0; x < serviceId.length; x++) {
							QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
						}
						client_name = schoolBean.client_name;
						school_name = schoolBean.school_name;
						school_id = schoolBean.school_id;
						// These three preference keys are written before HomeFragmentActivity
						// starts, so they are stored by the time it opens.
						mShareFileUtils.setString("school_id", school_id);
						mShareFileUtils.setString(Constant.SCHOOLID_NAME_KEY,
								school_name);
						mShareFileUtils.setString(Constant.CLIENT_NAME_KEY,
								client_name);
						startActivity(HomeFragmentActivity.class, new Intent(),
								true);
						finish();
						return false;
					}
				});
		pageViewaList.schoolListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Returning false leaves group expanding and collapsing to
						// ExpandableListView itself.
						return false;
					}
				});
	}

	@Override
	protected void processBiz() {
		super.processBiz();

		// The image server address stored under "pic_server" is passed to the adapter when the
		// list is built.
		server_Url = mShareFileUtils.getString("pic_server", "");
		requestSchoolList();

	}

	private void requestSchoolList() {
		// The progress indicator is hidden in handler when an 8000 reply for this request arrives.
		showProgressBar();
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBeanForSchoolList = QmNetUtils.getRequestBean(
				this, mShareFileUtils, R.string.method_SchoolList);

		requestBeanForSchoolList.mHandler = this.handler;
		// A fixed cache name, since the whole list comes in one request with no paging.
		requestBeanForSchoolList.cacheName = "SchoolList";
		requestBeanForSchoolList.mUrlType = REQUEST_SCHOOL_LIST;
		requestBeanForSchoolList.isProcessExceptionByFrame = false;

		mRequestDataSingleUitls
				.requestDataFromServer(requestBeanForSchoolList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtSelectSchool:
			// Acts only once the list has loaded with at least one province holding one school. A
			// click before the reply, or on an empty list, does nothing.
			if (schoolListBean != null
					&& schoolListBean.provincelist != null
					&& schoolListBean.provincelist.size() > 0
					&& schoolListBean.provincelist.get(0).school != null
					&& schoolListBean.provincelist.get(0).school.size() > 0) {
				SchoolBean schoolBean = schoolListBean.provincelist.get(0).school
						.get(0);
				String[] serviceId = schoolBean.school_service_ids.split(",");
				for (int x = 0; x < serviceId.length; x++) {
					QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
				}
				client_name = schoolBean.client_name;
				school_name = schoolBean.school_name;
				school_id = schoolBean.school_id;
				mShareFileUtils.setString("school_id", school_id);
				mShareFileUtils.setString(Constant.SCHOOLID_NAME_KEY,
						school_name);
				mShareFileUtils.setString(Constant.CLIENT_NAME_KEY, client_name);
				startActivity(HomeFragmentActivity.class, new Intent(), true);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			case 8000:
				if (requestBean.mUrlType == REQUEST_SCHOOL_LIST) {
					hideLoading();
					schoolListBean = (SchoolListBean) requestBean.returnObj;
					adapterSchoolListData();

				}
				break;
			default:
				break;
			}
		};
	};

	protected void adapterSchoolListData() {
		// A missing or empty province list leaves the list view without an adapter.
		if (schoolListBean.provincelist != null && schoolListBean.provincelist.size() > 0) {
			yLog.i("test", "size:" + schoolListBean.provincelist.size());
			SchoolExpandableAdapter schoolExpandableAdapter = new SchoolExpandableAdapter(
					this, schoolListBean.provincelist, server_Url);
			pageViewaList.schoolListView.setAdapter(schoolExpandableAdapter);

		}

	}
	
}
