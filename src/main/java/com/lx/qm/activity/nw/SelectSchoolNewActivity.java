/*
 * Lets the user pick a school from a list the server provides, saves that choice, and moves on to
 * HomeFragmentActivity. processBiz requests the list, and the handler's success branch passes the
 * SchoolListBean to adapterSchoolListData, which drops the entry with id "71" and shows the rest.
 * Tapping a row, or the select text (which takes the first row), records each of that school's
 * comma-separated service ids in QMOrderDbHelper and saves the school id, name and client name in
 * mShareFileUtils. It then opens the home screen and closes this one; the back key returns to
 * QMLoginInActivity.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.adapter.SelectSchoolNewAdapter;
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

public class SelectSchoolNewActivity extends QmBaseActivity {

	private PageViewList pageViewaList;
	/**
	 * Lets the handler recognise the reply to the school-list request.
	 */
	private final int REQUEST_SCHOOL_LIST=100;
	private String pagesize="";
	private String pageindex="";
	private SchoolListBean schoolListBean;
	/**
	 * Stays null until a non-empty reply arrives; both selection paths do nothing while it is
	 * null.
	 */
	private ArrayList<SchoolBean> schoolNewList;
	private String school_name;
	private String school_id;
	private String client_name;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default handler applies to every thread in the process that has no handler of its
		// own.
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
		findViewById();
		processBiz();
		setListener();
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
		pageViewaList.listViewShool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(null!=schoolNewList){
					SchoolBean schoolBean = schoolNewList.get(position);
					// A value such as "3,5,8" produces three inserts. school_service_ids must not
					// be null, or split throws.
					String[] serviceId = schoolBean.school_service_ids.split(",");
					for(int x=0;x<serviceId.length;x++){
						QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
					}
					view.setBackgroundColor(Color.parseColor("#F5F6F6"));
					client_name = schoolBean.client_name;
					school_name = schoolBean.school_name;
					school_id = schoolBean.school_id;
					// The id is stored under the literal key "school_id", while the name and
					// client name use Constant keys.
					mShareFileUtils.setString("school_id", school_id);
					mShareFileUtils.setString(Constant.SCHOOLID_NAME_KEY, school_name);
					mShareFileUtils.setString(Constant.CLIENT_NAME_KEY, client_name);
					Intent intent = new Intent();
					startActivity(HomeFragmentActivity.class, intent, true);
					// This screen closes after the home screen starts, so it is not left on the
					// back stack.
					finish();
				}
				
			}
		});
	}

	@Override
	protected void processBiz() {
		super.processBiz();
		requestSchoolList();
	}
	
	private void requestSchoolList() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm pRequestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, pagesize
				, pageindex, R.string.method_SchoolList);
		pRequestBean.mHandler = handler;
		// Names the cache for this request.
		pRequestBean.cacheName = "SchoolList";
		pRequestBean.mUrlType = REQUEST_SCHOOL_LIST;
		// The framework does not handle failures, and the handler only acts on code 8000.
		pRequestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(pRequestBean);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txtSelectSchool:
			if(null!=schoolNewList&&schoolNewList.size()>0){
				// Uses the first school of the filtered list, so school "71" is never chosen.
				SchoolBean schoolBean = schoolNewList.get(0);
				String[] serviceId = schoolBean.school_service_ids.split(",");
				for(int x=0;x<serviceId.length;x++){
					QMOrderDbHelper.inserOrderedServiceId(serviceId[x]);
				}
				client_name = schoolBean.client_name;
				school_name = schoolBean.school_name;
				school_id = schoolBean.school_id;
				mShareFileUtils.setString("school_id", school_id);
				mShareFileUtils.setString(Constant.SCHOOLID_NAME_KEY, school_name);
				mShareFileUtils.setString(Constant.CLIENT_NAME_KEY, client_name);
				Intent intent = new Intent();
				startActivity(HomeFragmentActivity.class, intent, true);
				finish();
			}
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm pRequestBean = (RequestBeanForQm) msg.obj; 
			// Any code other than 8000 is ignored, so the list stays unchanged and the loading
			// indicator is not hidden.
			switch (msg.what) {
			// 8000: request succeeded
			case 8000:
				switch (pRequestBean.mUrlType) {
				case REQUEST_SCHOOL_LIST:
					hideLoading();
					schoolListBean = (SchoolListBean) pRequestBean.returnObj;
					adapterSchoolListData();
					break;
				}
				break;
			}
		}
	};
	
	protected void adapterSchoolListData() {
		// A null or empty reply leaves schoolNewList and the current adapter as they were.
		if (null != schoolListBean.schoolNewList && schoolListBean.schoolNewList.size() > 0) {
			// Each reply builds a fresh list, so repeated replies do not add duplicate schools.
			schoolNewList = new ArrayList<SchoolBean>();
			// school id "71" is left out of the list
			for(SchoolBean schoolBean:schoolListBean.schoolNewList){
				if(!"71".equals(schoolBean.school_id)){
					schoolNewList.add(schoolBean);
				}
			}
			// The adapter gets the filtered list, so row positions match the schoolNewList indexes
			// that onItemClick reads.
			SelectSchoolNewAdapter selectSchoolNewAdapter = new SelectSchoolNewAdapter(this, schoolNewList);
			pageViewaList.listViewShool.setAdapter(selectSchoolNewAdapter);
		}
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
		View view = LayoutInflater.from(this).inflate(R.layout.select_school_new, null);
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the login screen and finishes this one, and the event is still passed
		// on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			hideLoading();
			startActivity(QMLoginInActivity.class, new Intent(), true);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Passed to zViewBox.viewBox in findViewById before its fields are used.
	 */
	class PageViewList {
		public ListView listViewShool;
		public TextView txtSelectSchool;
	}
}
