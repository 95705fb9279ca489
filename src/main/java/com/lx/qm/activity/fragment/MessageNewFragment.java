/*
 * Shows the message list screen. It inflates new_message_fragment, hides the back arrow and the
 * trash button, and adds a loading footer to the list. Once the activity is created it requests
 * the first page of messages from the server. The request carries this fragment's handler, and the
 * response comes back through it as a Message whose what code, and for code 8000 whose request
 * tag, picks the branch.
 */
package com.lx.qm.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.activity.nw.HomeFragmentActivity;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;

/**
 * 消息界面
 */
public class MessageNewFragment extends BaseFragment {
	private ListView listViewMessage;
	private ImageView imgtopback;
	private TextView txtTop;
	private ImageView btnTopRight;
	private View messageView;

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			// Code 8000 branches further on mUrlType; codes 8002 to 8005 only hide the loading
			// indicator, and any other code is ignored.
			case 8000:
				mCurrentActivity.hideLoading();
				yLog.i("imageUrl", "HomeFragment:" + requestBean.mUrlType);
				switch (requestBean.mUrlType) {
				case REQUEST_MESSAGE_LIST:

					break;

				default:
					break;
				}
				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:
				mCurrentActivity.hideLoading();

				break;

			default:
				break;
			}
		};
	};
	private View findFooterView;
	private ProgressBar progressBarLoading;
	/**
	 * Page number and size are sent as strings; the first request asks for page 1 with 10 items.
	 */
	private String pagesize = "10";
	private int mCurrentPage = 1;
	/**
	 * Stored in the request's mUrlType so the handler can tell which request a response belongs
	 * to.
	 */
	private final int REQUEST_MESSAGE_LIST = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		messageView = inflater.inflate(R.layout.new_message_fragment, container, false);
		findViewById();
		return messageView;
	}

	@Override
	protected void findViewById() {
		imgtopback = (ImageView) messageView.findViewById(R.id.imgtopback);
		btnTopRight = (ImageView) messageView.findViewById(R.id.btnTopRight);
		listViewMessage = (ListView) messageView.findViewById(R.id.listViewMessage);

		// The trash icon is assigned, but the button stays hidden.
		btnTopRight.setVisibility(View.GONE);
		btnTopRight.setImageResource(R.drawable.img_new_trash);
		imgtopback.setVisibility(View.GONE);
		txtTop = (TextView) messageView.findViewById(R.id.txtTop);
		txtTop.setText("消息");
		// The footer is added with isSelectable false, so taps on the loading row are not treated
		// as list item clicks.
		findFooterView = mCurrentActivity.getLayoutInflater().inflate(R.layout.find_news_footer, null);
		progressBarLoading = (ProgressBar) findFooterView.findViewById(R.id.progressBarLoading);
		listViewMessage.addFooterView(findFooterView, null, false);
	}

	@Override
	protected void setListener() {
		btnTopRight.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		requestMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTopRight:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListener();
		processBiz();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts the host, so attaching this fragment to any other activity type throws
		// ClassCastException.
		mCurrentActivity = (HomeFragmentActivity) activity;
	}

	@Override
	public void onResumePage(Object... params) {

	}

	@Override
	public void onPausePage(Object... params) {

	}

	/**
	 * 获取消息列表数据
	 */
	private void requestMessage() {
		// Shows progress before sending; the handler calls hideLoading when a response arrives.
		mCurrentActivity.showProgressBar();
		mCurrentActivity.mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
		// Passes the current page and page size as strings together with the method_MessageBoxList
		// resource id.
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(mCurrentActivity, mCurrentActivity.mShareFileUtils, mCurrentPage + "", pagesize + "",
				R.string.method_MessageBoxList);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_MESSAGE_LIST;
		requestBean.isProcessExceptionByFrame = false;
		mCurrentActivity.mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
}
