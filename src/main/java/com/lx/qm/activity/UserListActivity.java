/*
 * Shows the users tied to one target and attitude as a list. onCreate binds the views, processBiz
 * reads the intent extras and starts a list request, and setListener wires the back icon and item
 * taps. The request carries the handler field, so the reply arrives in handleMessage, which keeps
 * the returned UserListBean, copies its report_service_id into serviceId and fills the adapter.
 * Tapping a row opens UserSuquListActivity for that row's cuser_id, but only once serviceId is
 * non-empty.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.adapter.UserListAdapter;
import com.lx.qm.base.HorizontalSlideListView;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.UserBean;
import com.lx.qm.bean.UserListBean;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;

import java.util.ArrayList;

public class UserListActivity extends QmBaseActivity
{
	private static final String TAG="UserListActivity";
	
	/**
	 * processBiz overwrites this initial value, so only "1" or "2" is ever sent.
	 */
	private String attitude_type="1";
	private String contentType="3";
	
	private String target_id;
	
	/** 顶部图片返回图标 */
	private ImageView imgtopback;
	
	/** 顶部标题文本显示 */
	private TextView txtTop;
	
	/**用户列表视图*/
	private HorizontalSlideListView userSlideListView;
	private UserListAdapter userListAdapter;
	
	private UserListBean userListBean;
	
	/**
	 * Own copy of the response list; row positions from the list view index into it, so it must
	 * match what the adapter shows.
	 */
	private ArrayList<UserBean> userList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById()
	{
		userSlideListView=(HorizontalSlideListView)findViewById(R.id.userSlideListView);
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		txtTop.setText("用户列表");	
		
		imgtopback = (ImageView) findViewById(R.id.imgtopback);		
	}
	
	/**
	 * 适配用户列表视图
	 */
	protected void adapterUserData()
	{
		// With a null list no adapter is set and userList keeps its previous value, so the view
		// shows no new rows.
		if(userListBean.userList!=null)
		{
			yLog.i(TAG, userListBean.userList.size()+"");
			
			// A new list is built for each response, so a later reply replaces the rows rather
			// than appending to them.
			userList=new ArrayList<UserBean>();
			userList.addAll(userListBean.userList);
			
			userListAdapter=new UserListAdapter(this, userList,userListBean.pic_server);
			userSlideListView.setAdapter(userListAdapter);
		}
	}

	
	
	@Override
	protected void processBiz()
	{
		target_id=yIOUitls.getEmptyString(getIntent().getStringExtra("target_id"));
		attitude_type=yIOUitls.getEmptyString(getIntent().getStringExtra("attitude_type"));
	
		// Any value other than "2", including an empty one, is sent as "1": "2" stays "2", while
		// "3" becomes "1".
		if(!"2".equals(attitude_type))
		{
			attitude_type="1";
		}
		showLoadingAndStay("正在用户列表...");
		requestUserList();
		
	}

	@Override
	protected void setListener()
	{		
		imgtopback.setOnClickListener(this);
		
		
		userSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{		

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3)
			{
				// serviceId is "" until a list reply sets it, so taps made before then, or after a
				// reply with an empty report_service_id, do nothing.
				if(serviceId.length()>0)
				{
					UserBean userBean=userList.get(position);
					
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("userid", userBean.cuser_id);
					intent.putExtras(bundle);		
					
					startActivity(UserSuquListActivity.class,intent,true);
					
					yLog.i(TAG, "name:"+userBean.user_name+"Sex:"+userBean.user_gender);
					yLog.i(TAG, "cuser_id:"+userBean.cuser_id);
				}
			
			}
		
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		
		case R.id.imgtopback:
			backPage();
			break;
		default:
			break;
		}

	}

	@Override
	protected View loadTopLayout()
	{
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout()
	{
		return null;
	}

	@Override
	protected View loadContentLayout()
	{
		return getLayoutInflater().inflate(R.layout.user_list, null);
	}

	
	private void requestUserList()
	{
		RequestDataSingleUitlsForQm requestData = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();

		RequestBeanForQm rb = QmNetUtils.getRequestBean(this,
				mShareFileUtils, target_id,attitude_type, R.string.method_AttitudeUserList);
		// mUrlType lets handleMessage tell this request apart, and exception handling is left to
		// the framework.
		rb.mHandler = handler;
		rb.mUrlType = REQUEST_GETLIST;
		rb.isProcessExceptionByFrame = true;
		
		requestData.requestDataFromServer(rb);
	}
	
	private final int REQUEST_GETLIST=100;
	
	private String serviceId="";
	/**
	 * Created as an instance field on the UI thread, so replies are handled on that thread and may
	 * touch views directly.
	 */
	final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			RequestBeanForQm rb = (RequestBeanForQm) msg.obj;

			switch (msg.what)
			{
			// 8000 is the code this handler treats as a finished request; hideLoading runs for it
			// whatever the request type, and other codes are ignored here.
			case 8000:
				if (rb.mUrlType == REQUEST_GETLIST)
				{
					userListBean=(UserListBean) rb.returnObj;
					
					serviceId=userListBean.report_service_id;
					
					adapterUserData();
				}				
				hideLoading();
				break;

			default:
				break;
			}
		}
	};
	


}
