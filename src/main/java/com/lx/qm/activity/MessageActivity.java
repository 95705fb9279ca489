/*
 * Shows the user's message box: a paged list fetched from the server, with actions to clear every
 * message or delete one. Pages are requested through the shared request singleton, and every reply
 * comes back to one Handler that branches on the request's mUrlType. Scrolling to the bottom
 * requests the next page while a footer spinner is shown. The shouldRefresh guard lets only one
 * page request run at a time. onPause can abandon a page still loading, and its late reply is then
 * ignored. Tapping a row marks it read and opens a detail or comment screen, chosen from the row's
 * tag and type fields.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.adapter.MessageAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ErrorBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.MessageItemBean;
import com.lx.qm.bean.MessageListBean;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;

import java.util.ArrayList;

/**
 * @Description:消息盒子
 */
public class MessageActivity extends QmBaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AbsListView.OnScrollListener 
{
	/**
	 * Sent as the page-size argument of every list request. A page of fewer rows does not end
	 * paging; only totalPage does.
	 */
	private int pagesize = 10;// 每页显示的数据条数
	/**
	 * One-based page number sent with the next list request. A failed load leaves it unchanged, so
	 * a retry asks for the same page.
	 */
	private int currentPage = 1;// 当前页
	// 最近一次列表请求，和离开页面时被放弃的列表请求
	private RequestBeanForQm listRequestBean, staleListRequestBean;
	/**
	 * Parsed from the server's total_page field. It stays 0 until the first successful reply, so
	 * onScroll cannot request page 2 before page 1 has arrived.
	 */
	private int totalPage = 0;// 共多少页

	private TextView txtTop;
	private ImageView imgtopback;
	
	//清空
	private Button btnTopClear;
	
	private ListView messageListView;
	private View footerView;

	private ProgressBar progressBarLoading;
	private TextView txtLoadingMsg;
	private MessageAdapter messageAdapter;
	private ArrayList<MessageItemBean> messageAllList;
	private String pic_server; // 图片域名
	/**
	 * Request kinds stored in mUrlType, so the shared handler can tell the three reply types
	 * apart.
	 */
	private final int REQUEST_MESSAGE_LIST = 1;
	private final int REQUEST_CLEAR_MESSAGE = 2;
	private final int REQUEST_DEL_MESSAGE = 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views must be found before listeners are attached and before any reply reaches the
		// handler.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {

		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("消息盒子");
		txtTop.setVisibility(View.VISIBLE);
		imgtopback = (ImageView) findViewById(R.id.imgtopback);

		messageListView = (ListView) findViewById(R.id.messageListView);

		// 加载更多
		footerView = getLayoutInflater().inflate(R.layout.find_news_footer,
				null);
		progressBarLoading = (ProgressBar) footerView
				.findViewById(R.id.progressBarLoading);
		txtLoadingMsg = (TextView) footerView.findViewById(R.id.txtLoadingMsg);

		// Passing false makes the footer unselectable. It is added before any adapter exists, and
		// adapterMessageListUI removes it again once each page arrives.
		messageListView.addFooterView(footerView, null, false);
		
		// The top bar's save button is reused as the clear-all button.
		btnTopClear = (Button) findViewById(R.id.btnTopSave);
		btnTopClear.setText("清空");
	}

	/**
	 * The first page, or any page arriving while the list is empty, creates the list and adapter.
	 * Later pages are appended and the adapter is notified. Reopening shouldRefresh here lets
	 * onScroll request the next page.
	 */
	protected void adapterMessageListUI(ArrayList<MessageItemBean> list) {
		shouldRefresh = true;

		if (messageAllList == null || messageAllList.size() == 0) {
			messageAllList = new ArrayList<MessageItemBean>();
			messageAllList.addAll(list);
			messageAdapter = new MessageAdapter(messageAllList,
					MessageActivity.this, pic_server);
			messageListView.setAdapter(messageAdapter);
		} else {
			messageAllList.addAll(list);
			refresh();
		}

		// Each loaded page removes the footer. onScroll adds it back before it requests the
		// following page.
		if (messageListView.getFooterViewsCount() > 0) {
			messageListView.removeFooterView(footerView);
		}
	}

	@Override
	protected void setListener() {
		imgtopback.setOnClickListener(this);
		messageListView.setOnScrollListener(this);
		messageListView.setOnItemClickListener(this);
		messageListView.setOnItemLongClickListener(this);
		footerView.setOnClickListener(this);
		// Retry button from the base layout, shown after the first page fails to load.
		baseBtnRefresh.setOnClickListener(this);
		
		btnTopClear.setOnClickListener(this);
		btnTopClear.setVisibility(View.VISIBLE);
	}

	@Override
	protected void processBiz() {
		showProgressBar();
		requestMessage();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新加载
		case R.id.baseBtnRefresh:
			baseRelException.setVisibility(View.GONE);
			showProgressBar();
			requestMessage();
			break;

		case R.id.findListFootView:
			// The spinner is hidden only after a later page has failed. This check stops repeated
			// taps from sending duplicate requests while a load is running.
			if (progressBarLoading.getVisibility() == View.GONE) {
				progressBarLoading.setVisibility(View.VISIBLE);
				txtLoadingMsg.setText("小菊花转啊转…");
				// currentPage was not advanced by the failure, so this retries the same page.
				requestMessage();
			}
			break;

		case R.id.imgtopback:
			backPage();
			break;
		case R.id.btnTopSave:
			showClearMsgDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the list request for currentPage and pagesize. It is kept in listRequestBean so
	 * onPause can mark it stale if the load is abandoned.
	 */
	private void requestMessage() {
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(MessageActivity.this,
				mShareFileUtils, currentPage + "", pagesize + "",
				R.string.method_MessageBoxList);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_MESSAGE_LIST;
		requestBean.isProcessExceptionByFrame = false;
		listRequestBean = requestBean;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	//清空历史消息
	private void clearMessage (String check_status){
		// Clearing sends an empty id with status "2". delMessageById uses the same server method
		// with the row's id and "1".
		showLoadingAndStayByRandomContent("正在清空...");
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(MessageActivity.this,
				mShareFileUtils, "", check_status,
				R.string.method_DelMessage);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_CLEAR_MESSAGE;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	//只删除指定某一条
	private void delMessageById(String check_status, String messageId,MessageItemBean messageItemBean) {
		showLoadingAndStayByRandomContent("正在删除...");
		mRequestDataSingleUitls = RequestDataSingleUitlsForQm
				.getInstanceOfRequestDataSingle();
		RequestBeanForQm requestBean = QmNetUtils.getRequestBean(MessageActivity.this,
				mShareFileUtils, messageId, check_status,
				R.string.method_DelMessage);
		requestBean.mHandler = handler;
		requestBean.mUrlType = REQUEST_DEL_MESSAGE;
		// The row object travels with the request, so the success reply removes that exact item
		// even if positions have shifted.
		requestBean.objbak1 = messageItemBean;
		requestBean.isProcessExceptionByFrame = false;
		mRequestDataSingleUitls.requestDataFromServer(requestBean);
	}
	
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply arrives as the same request bean that was sent, with the server result in
			// returnObj.
			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			// A page request given up in onPause is requested again later, so its late reply is
			// dropped.
			if (requestBean == staleListRequestBean) {
				return;
			}

			// 8000 is handled as success. 8002 to 8005 all take the failure branch.
			switch (msg.what) {
			case 8000:
				
				if(requestBean.mUrlType == REQUEST_MESSAGE_LIST){
					MessageListBean messageListBean = (MessageListBean) requestBean.returnObj;
					// The adapter received the pic_server value that was current when it was
					// built. Updating this field afterwards changes only what onItemClick passes
					// on.
					pic_server = messageListBean.pic_server;
					
					// An empty total_page leaves totalPage unchanged. For example, "3" allows
					// onScroll to load up to page 3.
					if(messageListBean.total_page.length()>0){
						totalPage = Integer.valueOf(messageListBean.total_page);
					}
					
					adapterMessageListUI(messageListBean.messageList);
				}else if (requestBean.mUrlType == REQUEST_CLEAR_MESSAGE){
					showToast("清除成功", Toast.LENGTH_LONG, false);
					// After a successful clear the screen closes instead of showing an empty list.
					backPage();
				}else if (requestBean.mUrlType == REQUEST_DEL_MESSAGE){
					
					MessageItemBean delMessageItemBean = (MessageItemBean)requestBean.objbak1;
					// If the last row was deleted, the screen closes. Otherwise the adapter
					// redraws the shorter list.
					messageAllList.remove(delMessageItemBean);
					
					showToast("删除成功", Toast.LENGTH_LONG, false);
					if(messageAllList.size() == 0){
						backPage();
					}else{
						refresh();
					}
				}
				
				// Closes the loading dialog opened by clear or delete. For list replies it also
				// closes the progress display shown by processBiz or retry.
				hideLoading();

				break;
			case 8002:
			case 8003:
			case 8004:
			case 8005:

				if(requestBean.mUrlType == REQUEST_MESSAGE_LIST){
					// A first-page failure replaces the content with the retry layout. A
					// later-page failure keeps the rows and turns the footer into a tap-to-retry
					// prompt.
					if (currentPage == 1) {// 第一页
						baseRelException.setVisibility(View.VISIBLE);
					} else {
						if (messageListView.getFooterViewsCount() > 0) {
							progressBarLoading.setVisibility(View.GONE);
							txtLoadingMsg.setText("加载失败，点击重试");
						}
					}
				}else if (requestBean.mUrlType == REQUEST_CLEAR_MESSAGE
						|| requestBean.mUrlType == REQUEST_DEL_MESSAGE){
					// Only a server error reply carries an ErrorBean; a network failure leaves none.
					if (requestBean.returnObj instanceof ErrorBean) {
						showToast(((ErrorBean) requestBean.returnObj).msg, Toast.LENGTH_LONG, false);
					}
				}
				
				hideLoading();
 
				break;
			default:
				break;
			}
		}

		
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{

		Intent intent = new Intent();
		// No header views are added and the footer is not selectable, so position indexes
		// messageAllList directly.
		String content_type = messageAllList.get(position).content_type;
		String from_type = messageAllList.get(position).from_type;
		String content_id = messageAllList.get(position).content_id;
		String prompt_status = messageAllList.get(position).prompt_status;
		// 内容已读
		MessageItemBean messageItemBean = messageAllList.get(position);
		// Marks the row read locally. The refresh() at the end redraws it, whether or not the tap
		// opens another screen.
		messageItemBean.prompt_status = "1";
		messageAllList.set(position, messageItemBean);

		String attitude_type = "";
		// 异界消息
		String attitude_tag = messageAllList.get(position).attitude_tag;
		// With attitude_tag "1", only content_type 2 to 5 opens the detail screen: 2 or 3 maps to
		// attitude_type "1", 4 to "3", and 5 to "4". Any other content_type opens nothing.
		if ("1".equals(attitude_tag)) {

			if ("2".equals(content_type) || "3".equals(content_type)
					|| "4".equals(content_type) || "5".equals(content_type)) {
				if ("2".equals(content_type) || "3".equals(content_type)) {
					attitude_type = "1";
				} else if ("4".equals(content_type)) {
					attitude_type = "3";
				} else if ("5".equals(content_type)) {
					attitude_type = "4";
				}
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("findNewsBean",copyMegToFindBean(messageAllList.get(position)));
				yLog.i("WebViewDetailActivity", messageAllList.get(position).content_id);
                bundle.putString("picServer", pic_server);
                bundle.putString("contentType", content_type);
                bundle.putString("attitude_type", attitude_type);
                intent.putExtras(bundle);
				
                startActivity(FindDetailsActivity.class, intent, true);
			}

		} else {
			// from_type 来源
			if ("1".equals(from_type) || "2".equals(from_type)) {
				intent.putExtra("s_content_id", content_id);
				intent.putExtra("content_type", content_type);
				intent.putExtra("service_id", messageItemBean.service_id);
				intent.putExtra("fromPage", "MessageActivity");
				startActivity(CommentActivity.class, intent, true);
			} else if ("3".equals(from_type) || "4".equals(from_type)
					|| "5".equals(from_type) || "6".equals(from_type)
					|| "7".equals(from_type) || "8".equals(from_type)
					|| "9".equals(from_type)) {
				if ("3".equals(from_type) || "4".equals(from_type)
						|| "5".equals(from_type)) {
					attitude_type = "1";
				} else if ("6".equals(from_type) || "7".equals(from_type)) {
					attitude_type = "3";
				} else if ("8".equals(from_type) || "9".equals(from_type)) {
					attitude_type = "4";
				}
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("findNewsBean",copyMegToFindBean(messageAllList.get(position)));
				yLog.i("WebViewDetailActivity", messageAllList.get(position).content_id);
                bundle.putString("picServer", pic_server);
                bundle.putString("contentType", content_type);
                bundle.putString("attitude_type", attitude_type);
                intent.putExtras(bundle);
				
                startActivity(FindDetailsActivity.class, intent, true);
			}
		}
		refresh();
	}

	/**
	 * Builds the bean the detail screen expects from a message row. user_name is left blank
	 * because the row has no such field.
	 */
	private FindNewsBean copyMegToFindBean(MessageItemBean msgItem){
		FindNewsBean findNewsBean = new FindNewsBean();
		findNewsBean.report_id = msgItem.content_id;
		findNewsBean.report_type = msgItem.content_type;
		findNewsBean.cuser_id = msgItem.to_userid;
		findNewsBean.user_name = "";
		findNewsBean.content = msgItem.report_content;
		findNewsBean.report_ico = msgItem.report_pic;
		findNewsBean.show_date = msgItem.show_date;
		return findNewsBean;
	}
	@Override
	public void refresh(Object... args) {
		// Does nothing until the first page has created the adapter.
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(
				R.layout.top_layout, null);

	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(
				R.layout.message, null);

	}

	/**
	 * Guards against overlapping page loads. It is cleared when a page request starts and reopened
	 * when a page arrives or onPause abandons one.
	 */
	private boolean shouldRefresh = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer when it is present. With 10 rows and no footer, rows
		// 5 to 9 visible gives 5 + 5 = 10, which triggers page 2 if totalPage is 2 or more.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& shouldRefresh && currentPage < totalPage) {
			shouldRefresh = false;
			currentPage++;
			// The footer is re-added so its spinner shows while the next page loads.
			messageListView.addFooterView(footerView);
			requestMessage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		// Image loading resumes when the list is idle or dragged, and pauses only while it flings.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// 开启加载图片
			mImageLoader.resume();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// 关闭加载图片
			mImageLoader.pause();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// If the list is left while the footer spinner of a later page is still showing, that
		// load is given up: the footer is removed, the page counter is stepped back and the guard
		// reopened, so the next scroll to the bottom requests the same page again.
		if (messageListView != null && currentPage > 1) {
			if (messageListView.getFooterViewsCount() > 0) {
				if (progressBarLoading.getVisibility() == View.VISIBLE) {
					messageListView.removeFooterView(footerView);
					currentPage--;
					// Only the latest abandoned request is remembered. Its reply is dropped in the
					// handler, and the re-request made by the next scroll is accepted.
					staleListRequestBean = listRequestBean;
					shouldRefresh = true;
				}
			}
		}
	} 
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Returning true consumes the long press, so the same touch does not also fire
		// onItemClick.
		showDelMsgDialog(messageAllList.get(position));
		return true;
	}
	
	//清空历史消息
	private void showClearMsgDialog()
	{
		final CustomDialog customDialog = new CustomDialog(MessageActivity.this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);

		TextView txtMsg = (TextView)customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("确定要清空历史消息?");
		
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("清空");

		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("算了");

		btnSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog closes before the request starts, so the loading indicator opened by
				// clearMessage shows without the dialog over it.
				customDialog.cancel();
				clearMessage("2");
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});

		customDialog.show();
	}
	
	//--删除某一条消息
	private void showDelMsgDialog(final MessageItemBean messageItemBean)
	{
		final CustomDialog customDialog = new CustomDialog(MessageActivity.this, R.style.dialog);
		customDialog.setContentView(R.layout.dialog_no_icon);

		TextView txtMsg = (TextView)customDialog.findViewById(R.id.txtMsg);
		txtMsg.setText("确定要删除该条消息?");
		
		Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
		btnSure.setText("删除");

		Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
		btnCancel.setText("算了");

		btnSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				customDialog.cancel();
				// Sends the row's id and keeps the bean itself, so the success reply can remove it
				// from messageAllList.
				delMessageById("1", messageItemBean.id, messageItemBean);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				customDialog.cancel();
			}
		});

		customDialog.show();
	}
	
}
