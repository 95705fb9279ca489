/*
 * Lets the user pick a city and then a school, first from a cached school list file and then from
 * a fresh server reply, and saves the choice in shared settings before opening Welcome. processBiz
 * fills the city list from the cache and starts the request, and handler swaps in the server
 * result. A city tap records citypostion and slides in that city's schools. A school tap saves the
 * school in one of two ways: as a browsing choice when IS_LOOK is set and the school differs from
 * the user's own, or otherwise as the user's own school; either way the global cache paths are set
 * to match. The header row, the back key and onPause keep the two lists and the IS_LOOK flag in
 * step.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.CityListAdapter;
import com.lx.qm.adapter.SchoolListAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SchoolListBean;
import com.lx.qm.handler.SchoolHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 类描述：QM app 选择学校
 */
public class SelectSchoolActivity extends QmBaseActivity {


	/**
	 * Tags the school list request so that handler can tell its reply from others by mUrlType.
	 */
	private final int REQUEST_SCHOOL_LIST = 100;
	private LinearLayout linSelectSchool;
	private ListView listSelectCity;
	private RelativeLayout relSelectBack;
	private ListView listSelectSchool;
	private CityListAdapter cityListAdapter;
	private SchoolListAdapter schoolListAdapter;
	
	private SchoolListBean schoolListBean;
	private String school_id;
	private String school_name;
	private String client_name;
	private TextView txtSelectSchool;
	
	/**
	 * Index of the last tapped city. It is used both to build the school adapter and to look up
	 * the tapped school, so provincelist and schoolList must be in the same order.
	 */
	private int citypostion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}
	
    @Override
    protected View loadTopLayout() {
        return null;
    }
	
	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.select_school, null);
	}
	
    @Override
    protected View loadBottomLayout() {
        return null;
    }
	
	@Override
	protected void findViewById() {
		linSelectSchool = (LinearLayout) findViewById(R.id.linSelectSchool);
		listSelectCity = (ListView) findViewById(R.id.listSelectCity);
		txtSelectSchool = (TextView) findViewById(R.id.txtSelectSchool);
		listSelectSchool = (ListView) findViewById(R.id.listSelectSchool);

		View view_back = getLayoutInflater().inflate(R.layout.select_schoollist_back, null);
		relSelectBack = (RelativeLayout) view_back.findViewById(R.id.relSelectBack);
		// The back row is added as a list header, which moves every school item down by one; the
		// school click handler subtracts 1 to make up for it.
		listSelectSchool.addHeaderView(view_back);
	}

	@Override
	protected void processBiz() {
		//默认学校ID10000 没有明确学校
		school_id = "10000";
		String cacheName = "SchoolList";
		// The cache file is read from the SD card under whatever C_DATA_CACHE_PATH holds at this
		// moment, and a browsing choice may have set that to a school-specific folder.
		String SchoolContent = BussinessUtils.readFileByLines(
		        ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, cacheName + ".data");
		if (mShareFileUtils.getBoolean(Constant.IS_LOOK, false)) {
			txtSelectSchool.setText("你想去哪个学校串串？");
		} else {
			txtSelectSchool.setText("选择你的学校\n选择属于你的大学生活");
		}
		// Cached data is shown at once, and parse errors are only printed; the server request
		// below runs in every case.
		if (SchoolContent != null && SchoolContent.length() > 0) {
			SchoolHandler mSchoolHandler = new SchoolHandler();
			try {
				schoolListBean = (SchoolListBean) mSchoolHandler.parseJSON(SchoolContent);
				adapterCityListData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		requestSchoolList();
	}

	@Override
	protected void setListener() {
		relSelectBack.setOnClickListener(this);
		listSelectCity.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (!mShareFileUtils.getBoolean(Constant.IS_LOOK, false)) {
					MobclickAgent.onEvent(SelectSchoolActivity.this, "SclectCityNum");
				}
				// citypostion must be set before adapterSchoolListData is called, because that
				// method reads it.
				citypostion = position;
				listSelectCity.setAnimation(AnimationUtils.loadAnimation(
						SelectSchoolActivity.this, R.anim.push_left_out));
				listSelectCity.setVisibility(View.GONE);
				listSelectSchool.setAnimation(AnimationUtils.loadAnimation(
						SelectSchoolActivity.this, R.anim.push_left_in));
				listSelectSchool.setVisibility(View.VISIBLE);
				adapterSchoolListData();
			}
			
		});
		listSelectSchool.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (!mShareFileUtils.getBoolean(Constant.IS_LOOK, false)) {
					MobclickAgent.onEvent(SelectSchoolActivity.this, "SclectSchoolNum");
				}
				
				// position-1 skips the header row, so tapping the first school (position 1) reads
				// index 0 of the city's list.
				client_name = schoolListBean.schoolList.get(citypostion).get(position-1).client_name;
				school_name = schoolListBean.schoolList.get(citypostion).get(position-1).school_name;
				school_id = schoolListBean.schoolList.get(citypostion).get(position-1).school_id;
				yLog.i("WebViewDetailActivity", mShareFileUtils.getBoolean(Constant.IS_LOOK, false) +school_name);
				// This branch runs in browsing mode when the school differs from the user's own.
				// The choice goes under the look_* keys and the saved school_id is left as it was.
				if (mShareFileUtils.getBoolean(Constant.IS_LOOK, false) 
				        && !school_id.equals(mShareFileUtils.getString("school_id", ""))) {
					yLog.i("WebViewDetailActivity", "随便逛逛用户");

					mShareFileUtils.setString("look_school_id", school_id);
					mShareFileUtils.setString(Constant.LOOK_SCHOOL_NAME_KEY, school_name);
					mShareFileUtils.setString(Constant.LOOK_CLIENT_NAME_KEY, client_name);
					// 设置图片等缓存路径
					Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/"
	                + school_id
	                + "/"
	                + BussinessUtils.strMd5(mShareFileUtils.getString("user_phone", ""))
	                + "/" + school_id;
	                // Both cache paths become base/school_id/md5-of-phone/school_id, so school
	                // 20001 gives /qm3.0/filecache/20001/<hash>/20001. They are static fields, so
	                // later reads anywhere see the browsed school's folders.
	                Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/"
	                + school_id
	                + "/"
	                + BussinessUtils.strMd5(mShareFileUtils.getString("user_phone", ""))
	                + "/" + school_id;
				} else {
					// Here IS_LOOK is cleared and the pick is saved as the user's own school, and
					// the cache paths go back to their base folders.
					mShareFileUtils.setBoolean(Constant.IS_LOOK, false);
					mShareFileUtils.setString("school_id", school_id);
					mShareFileUtils.setString(Constant.SCHOOLID_NAME_KEY, school_name);
					mShareFileUtils.setString(Constant.CLIENT_NAME_KEY, client_name);
					yLog.i("WebViewDetailActivity", "正常用户"+mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, ""));
                    // 初始化图片等缓存路径，默认是这一路径
					Constant.C_DATA_CACHE_PATH = "/qm3.0/file/data/qm360/";
                    Constant.C_FILE_CACHE_PATH = "/qm3.0/filecache/";
				}
				Intent mintent = new Intent();
				// All settings are written before Welcome starts, so Welcome sees the new school.
				startActivity(Welcome.class, mintent, true);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's back row returns from the school list to the city list, using the reverse
		// slide animations.
		case R.id.relSelectBack:
			listSelectSchool.setAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_right_out));
			listSelectSchool.setVisibility(View.GONE);
			listSelectCity.setAnimation(AnimationUtils.loadAnimation(
					this, R.anim.push_right_in));
			listSelectCity.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}


	protected void adapterCityListData() {
		cityListAdapter = new CityListAdapter(this, schoolListBean.provincelist);
		listSelectCity.setAdapter(cityListAdapter);
	}
	protected void adapterSchoolListData() {
		schoolListAdapter = new SchoolListAdapter(this, schoolListBean.schoolList.get(citypostion));
		listSelectSchool.setAdapter(schoolListAdapter);
	}
	/**
	 * Asks the user to confirm. The confirm button only closes the dialog and logs, while cancel
	 * resets school_id to the default "10000" before closing.
	 */
	protected void showSchoolDialog() {
		final CustomDialog customDialog = new CustomDialog(SelectSchoolActivity.this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);
		TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("学校一经选择无法更改，确定选择吗？");
		
		Button btnSure = (Button)customDialog.findViewById(R.id.btnSure);
		btnSure.setText("确定");
		Button btnCancel = (Button)customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("取消");
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.cancel();
				yLog.i("imageUrl", "SelectSchool:" + school_id + "school_nameL:" + mShareFileUtils.getBoolean(Constant.IS_LOOK, false));
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				school_id = "10000";
				customDialog.cancel();
			}
		});
		customDialog.show();
	}
	
	/**
	 * 请求学校列表
	 */
	private void requestSchoolList() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		RequestBeanForQm mRequestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, R.string.method_SchoolList);
		mRequestBean.mHandler = handler;
		// Uses the same cacheName as the file that processBiz reads at start-up.
		mRequestBean.cacheName = "SchoolList";
		mRequestBean.mUrlType = REQUEST_SCHOOL_LIST;
		mRequestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(mRequestBean);
	}
	
	/**
	 * 处理请求返回的数据
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestBeanForQm mRequestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// Only messages with what 8000 whose bean carries REQUEST_SCHOOL_LIST are handled. The
			// server list replaces any cached one and the city list is rebuilt; all other messages
			// are ignored.
			case 8000:
				if (mRequestBean.mUrlType == REQUEST_SCHOOL_LIST) {
					hideLoading();
					schoolListBean = (SchoolListBean)mRequestBean.returnObj;
					adapterCityListData();
				}
				break;
			default:
				break;
			}
		}
	};
	 /**
     * 返回键：学校列表显示时返回城市列表，否则返回上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled here, and a handled press returns false. Key
        // repeats and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
    		if (listSelectSchool.getVisibility() == View.VISIBLE) {
    			listSelectSchool.setAnimation(AnimationUtils.loadAnimation(
    					this, R.anim.push_right_out));
    			listSelectSchool.setVisibility(View.GONE);
    			listSelectCity.setAnimation(AnimationUtils.loadAnimation(
    					this, R.anim.push_right_in));
    			listSelectCity.setVisibility(View.VISIBLE);
    		} else {
    			backPage();
    		}
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
	
    @Override
    protected void onPause() {
		yLog.i("imageUrl", "school_id:" + this.school_id + "asdf:" + mShareFileUtils.getString("look_school_id", ""));
    	// IS_LOOK is cleared unless school_id equals look_school_id and also differs from the
    	// user's own school_id. For example, with the default "10000" and no saved look_school_id,
    	// the flag is cleared when the screen is left.
    	if (!this.school_id.equals(mShareFileUtils.getString("look_school_id", ""))
    			|| this.school_id.equals(mShareFileUtils.getString("school_id", ""))) {
    		mShareFileUtils.setBoolean(Constant.IS_LOOK, false);
    	}
    	super.onPause();
    }

}
