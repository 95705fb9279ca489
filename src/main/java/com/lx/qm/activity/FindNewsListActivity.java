/*
 * Runs a paged feed screen: requestFindNewsList asks for one page at a time, and the shared
 * handler merges each reply into allFindNewsList, the header label rows and the total count. A
 * refreshing reply replaces the rows when isReFreshPage is set; otherwise the reply is appended. A
 * first page saved earlier is read from the cache file in processBiz and shown before the first
 * network reply arrives. Comments, deletions and attitude toggles edit the beans in
 * allFindNewsList in place, send a request, and redraw through refresh(). Shaking the device
 * starts a location request whose coordinates drive a separate page-1 request. onPause rolls back
 * an unfinished page load and marks its reply stale so the handler drops it.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.FindNewsListAdapter;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.bean.FindNewsListBean;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.bean.SendCommentBean;
import com.lx.qm.handler.FindNewsListHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the item, scroll and attitude-user listener for its own list, and as the click
 * listener for the views registered in setListener. onClick also handles ids not registered there,
 * reading FindNewsBean, CommendBean or View objects from the clicked view's tags.
 */
@SuppressLint("NewApi")
public class FindNewsListActivity extends QmBaseActivity implements OnItemClickListener, OnScrollListener, AttitudeClickInterface {
    /**
     * Device width in pixels, set in processBiz and used by adapterLabelistUI as the width budget
     * for each row of labels.
     */
    private int                  screenWidth;

    /**
     * All rows shown in the list, in display order. FindNewsListAdapter is built over this same
     * list object, so refresh() must run after any change to redraw it. It is null until the first
     * page, the cache or a local post arrives, and a refreshing reply sets it to null so
     * adapterFindListUI builds a new adapter.
     */
    private ArrayList<FindNewsBean> allFindNewsList;
    /**
     * Total shown in the header. It is taken from content_total only when that string is
     * non-empty, and moved by one for a local post or a confirmed deletion.
     */
    private int                  report_total;
    /**
     * Image server prefix from the latest list reply or the cache, handed to the adapter and to
     * the details and zoom pages.
     */
    private String               pic_server;
    /**
     * Labels for the header rows. While it is null, the next list reply supplies them and
     * adapterLabelistUI lays them out again.
     */
    private ArrayList<String>    labelList;

    private GridView             gridViewCommentExpre;
    private RelativeLayout       relatCommentEdit;
    private ImageView            imgtopback;

    private ListView             listViewFindNews;
    private View                 findFooterView;
    private View                 findHeaderView;
    private EditText             editComment;
    private Button               btnCommentSend;
    private ImageView            btnTopFindEdit;
    private ProgressBar          progressBarLoading;
    private TextView             txtLoadingMsg;
    private TextView             txtFindNewsNum;
    private LinearLayout         linFindNewLabel;
    private ProgressBar          topProgress;
    private LinearLayout         linRefresh;
    private TextView             txtTipsNum;
    private TextView             txtTop;
    private ImageView            imgFindCommentExpre;
    private FindNewsListAdapter  findNewsListAdapter;

    /**
     * These request kinds are carried in mUrlType, and the handler branches on them to tell
     * replies apart. REQUEST_FIND_EDIT_PAGE_FLAG is used differently, as the request code for the
     * edit page's result.
     */
    private final int            REQUEST_FIND_NEWS_LIST  = 100;
    private final int            REQUEST_DEL_COMMEND     = 101;
    private final int            REQUEST_SEND_COMMEND    = 102;
    private final int            REQUEST_DEL_FINDNEWS    = 1003;
    private final int            REQUEST_FIND_EDIT_PAGE_FLAG = 1004;
    private final int            REQUEST_ATTITUDE_YES=1005;
    private final int            REQUEST_ATTITUDE_NO=1006;

    /**
     * Content type sent with list and comment requests. Choosing a comment target overwrites it
     * with the post's report_type, or with the replied comment's content_type.
     */
    private String               content_type            = "3";
    /**
     * Label filter sent with every list request and passed to the message service.
     */
    private String               publishLabel            = "全部";

    /**
     * Page size for list requests, kept as text.
     */
    private String               pagesize                = "10";
    private String               serviceId;
    /**
     * One-based page of the last list request. onScroll advances it, and onPause steps it back
     * when a page load is abandoned. totalPage is the server's page count as text and stays empty
     * until a reply or the cache sets it.
     */
    private int                  mCurrentPage            = 1;
    private String               totalPage               = "";

    /**
     * shouldRefresh is true once a batch has been merged and no further page is in flight; it
     * gates onScroll so that one scroll to the end asks for one page. isReFreshPage makes the next
     * list reply replace rows and labels instead of appending. isShowCache records that rows have
     * been shown, which keeps a list failure from raising the full-page exception view.
     */
    private boolean              shouldRefresh           = false;
    private boolean              isReFreshPage           = true;
    private boolean              isShowCache             = false;

    /**
     * These hold beans between a click and a later dialog, request or reply. preDelFindNewsBean is
     * the post awaiting deletion, and currentCommendFindNewsBean is the post being commented on or
     * toggled. deleteFindCommentBean is the comment picked in findCommentItem; it serves as both
     * the delete target and the reply target, and is null for a top-level comment.
     */
    private PublishMsgBean       publishFindBean;
    private FindNewsListBean     findNewsListBean;
    private CommendBean          deleteFindCommentBean;
    private FindNewsBean         preDelFindNewsBean;
    private FindNewsBean         currentCommendFindNewsBean;
    private FindNewsBean         labelFindNewsBean;
    /**
     * The row menu view opened by imgMore. Most click paths first check it: if it is visible they
     * only close it and stop, so a tap elsewhere while a menu is open just closes the menu.
     */
    private View                 currentShowMoreView;
    private DecimalFormat           decimalFormat;
    private Vibrator                mVibrator;
    private SensorManager           mSensorManager;
    /**
     * isShaking means a shake-driven page request is under way; its reply or failure clears it.
     * isShowShakeData means shake results are on screen. It blocks linRefresh and the count badge,
     * and shakeHandler is the only code in this class that assigns it.
     */
    private boolean                 isShaking               = false;
    private boolean                 isShowShakeData         = false;
    private InputMethodManager      inputMethodManager;

    /**
     * Longitude and latitude from the last location result, sent as text by
     * requestFindNewsListByShake.
     */
    private BigDecimal              jingdu                  = null;
    private BigDecimal              weidu                   = null;

    /**
     * A new client is created for each accepted shake. The old one is stopped before a replacement
     * is made, the client is stopped again once a location arrives, and it is stopped in
     * onDestroy.
     */
    public LocationClient           mLocationClient         = null;
    public MyLocationListenner      myListener              = new MyLocationListenner();
    private final SensorEventListener sensorEventListener;
    /**
     * Drawable ids of the expression icons. createGridView fills indexes 0 to 13, and the other
     * slots stay 0.
     */
    private int[]                   imageIds                = new int[107];

    /**
     * True from sendComment until the send response or a send failure arrives, which blocks a
     * second send meanwhile.
     */
    private boolean                 sendflag                = false;

    /**
     * Snapshot that sendComment takes of the text, the target post and the reply target. The
     * handler builds the local comment from what was actually sent, even if the user picks another
     * target before the reply arrives.
     */
    private String                  sendingComment;
    private FindNewsBean            sendingFindNewsBean;
    private CommendBean             sendingReplyBean;

    /**
     * Index in allFindNewsList of the post opened in FindDetailsActivity. onActivityResult uses it
     * to remove or replace that post when request code 3001 returns.
     */
    private int                     detailsposition;

    // 最近一次列表请求，和离开页面时被放弃的列表请求
    private RequestBeanForQm        listRequestBean, staleListRequestBean;

    /**
     * Attitude type sent with attitude requests and passed to the details page.
     */
    private String                  attitude_type           = "1";

    /**
     * Receives every reply for this page, including the attitude replies sent through
     * RequestDataMoreFromQm. Code 8000 carries a parsed returnObj and is split by mUrlType. Codes
     * 8002 to 8005 take the failure path.
     */
    final Handler                                                 handler = new Handler() {
                                                                             @SuppressWarnings("unchecked")
                                                                             @Override
                                                                             public void handleMessage(Message msg) {
                                                                                 RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
                                                                                 // A page request given up in onPause is requested again later,
                                                                                 // so its late reply is dropped.
                                                                                 if (requestBean == staleListRequestBean) {
                                                                                     return;
                                                                                 }
                                                                                 switch (msg.what) {
                                                                                     case 8000:
                                                                                         // List page reply. pic_server and totalPage are set
                                                                                         // even when findNewsList is null. The rows are then
                                                                                         // merged; or, on page 1 with no rows, the list is
                                                                                         // emptied and the empty background shown. A later
                                                                                         // page with no rows changes only the shake and
                                                                                         // spinner state.
                                                                                         if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
                                                                                             findNewsListBean = (FindNewsListBean) requestBean.returnObj;
                                                                                             pic_server = findNewsListBean.pic_server;
                                                                                             totalPage = findNewsListBean.total_page;
                                                                                             if (findNewsListBean.content_total.length() > 0) {
                                                                                                 report_total = Integer.valueOf(findNewsListBean.content_total);
                                                                                             }
                                                                                             if (findNewsListBean.findNewsList != null) {
                                                                                                 // On a refreshing reply the old rows, the labels and
                                                                                                 // the header label views are dropped first.
                                                                                                 // adapterFindListUI then builds a fresh adapter, and
                                                                                                 // the label block is rebuilt from this reply. The
                                                                                                 // flag is cleared so that later pages append.
                                                                                                 if (isReFreshPage) {
                                                                                                     isReFreshPage = false;
                                                                                                     labelList = null;
                                                                                                     linFindNewLabel.removeAllViews();
                                                                                                     allFindNewsList = null;
                                                                                                 }

                                                                                                 adapterFindListUI(findNewsListBean.findNewsList);
                                                                                                 // Labels are taken once per refresh, so later pages
                                                                                                 // keep the first page's labels.
                                                                                                 if (labelList == null) {
                                                                                                     labelList = findNewsListBean.labelList;
                                                                                                     adapterLabelistUI();
                                                                                                 }
                                                                                                 hideLoading();
                                                                                             } else if (mCurrentPage == 1) {
                                                                                                 if (allFindNewsList != null) {
                                                                                                     // clear() keeps the adapter's list object, so
                                                                                                     // refresh() redraws an empty list.
                                                                                                     allFindNewsList.clear();
                                                                                                     refresh();
                                                                                                 }
                                                                                                 baeEmptyBg.setVisibility(View.VISIBLE);
                                                                                                 baseTxtEmpty.setVisibility(View.VISIBLE);
                                                                                                 hideLoading();
                                                                                             }
                                                                                             // Normal and shake-driven list replies both end
                                                                                             // here. Any shake in progress ends, and the top
                                                                                             // spinner shown during a cache-backed reload is
                                                                                             // hidden.
                                                                                             isShaking = false;
                                                                                             topProgress.setVisibility(View.GONE);
                                                                                         } else if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
                                                                                             SendCommentBean sendCommentBean = (SendCommentBean) requestBean.returnObj;
                                                                                             // The local comment copies the text saved by
                                                                                             // sendComment. The field is cleared right after.
                                                                                             CommendBean commendBean = new CommendBean();
                                                                                             commendBean.comments = sendingComment;
                                                                                             // Author fields come from the stored profile, the
                                                                                             // same keys used to detect one's own comments in
                                                                                             // findCommentItem.
                                                                                             commendBean.user_name = mShareFileUtils.getString("u_user_name", "");
                                                                                             commendBean.cuser_id = mShareFileUtils.getString("u_user_id_3", "");
                                                                                             commendBean.comment_id = sendCommentBean.comment_id;
                                                                                             commendBean.comments_time = "刚刚";
                                                                                             // sendingReplyBean is the reply target saved by
                                                                                             // sendComment. It is null for a top-level comment,
                                                                                             // which leaves to_userid and to_username unset.
                                                                                             if (sendingReplyBean != null) {
                                                                                                 commendBean.to_userid = sendingReplyBean.cuser_id;
                                                                                                 commendBean.to_username = sendingReplyBean.user_name;
                                                                                             }
                                                                                             // The same user_pic value is given to locally added
                                                                                             // attitude entries in onClick.
                                                                                             commendBean.user_pic = "myself";
                                                                                             if (sendingFindNewsBean.commendList == null) {
                                                                                                 sendingFindNewsBean.commendList = new ArrayList<CommendBean>();
                                                                                             }
                                                                                             // Inserted at index 0 so that the new comment comes
                                                                                             // first in the post's comment list.
                                                                                             sendingFindNewsBean.commendList.add(0, commendBean);
                                                                                             editComment.setText("");
                                                                                             // A send response or failure clears sendflag; until
                                                                                             // then btnCommentSend refuses another comment.
                                                                                             sendflag = false;
                                                                                             showToast("评论成功", Toast.LENGTH_LONG, true);
                                                                                             refresh();
                                                                                         } else if (requestBean.mUrlType == REQUEST_DEL_COMMEND) {
                                                                                             if (deleteFindCommentBean != null) {
                                                                                                 // The comment is flagged rather than removed from
                                                                                                 // commendList, and refresh() redraws with the flag
                                                                                                 // set.
                                                                                                 deleteFindCommentBean.isDeled = true;
                                                                                                 refresh();
                                                                                             }
                                                                                             showToast("删除成功", Toast.LENGTH_LONG, true);

                                                                                         } else if (requestBean.mUrlType == REQUEST_DEL_FINDNEWS) {
                                                                                             // The count and the list change only after the
                                                                                             // server confirms. The removal finds
                                                                                             // preDelFindNewsBean by equals, and the new count
                                                                                             // shows through refresh().
                                                                                             report_total = report_total - 1;
                                                                                             allFindNewsList.remove(preDelFindNewsBean);
                                                                                             refresh();
                                                                                             showToast("删除成功!", Toast.LENGTH_LONG, true);
                                                                                         } else if (requestBean.mUrlType == REQUEST_ATTITUDE_YES) {

                                                                                         } else if(requestBean.mUrlType == REQUEST_ATTITUDE_NO) {
                                                                                         }
                                                                                         // Runs after every successful reply, closing the
                                                                                         // loading shown by the delete and shake paths.
                                                                                         hideLoading();
                                                                                         break;
                                                                                     case 8002:
                                                                                     case 8003:
                                                                                     case 8004:
                                                                                     case 8005:
                                                                                         // The footer text changes whenever the footer is
                                                                                         // attached, whatever request failed. Hiding its
                                                                                         // spinner is what lets the footer tap in onClick
                                                                                         // retry.
                                                                                         if (listViewFindNews.getFooterViewsCount() > 0) {
                                                                                             progressBarLoading.setVisibility(View.GONE);
                                                                                             txtLoadingMsg.setText("加载失败，点击重试");
                                                                                         }
                                                                                         // Only list failures change the page further. A
                                                                                         // shake failure ends the shake with a toast. Any
                                                                                         // other list failure shows the full-page exception
                                                                                         // view only while no rows have been shown.
                                                                                         if (requestBean.mUrlType == REQUEST_FIND_NEWS_LIST) {
                                                                                             if (isShaking) {
                                                                                                 isShaking = false;
                                                                                                 showToast("英雄请重新来过", Toast.LENGTH_LONG, true);
                                                                                             } else {
                                                                                                 if (!isShowCache) {
                                                                                                     baseRelException.setVisibility(View.VISIBLE);
                                                                                                 }
                                                                                             }
                                                                                             hideLoading();
                                                                                             topProgress.setVisibility(View.GONE);
                                                                                         }
                                                                                         break;
                                                                                 }
                                                                             }
                                                                         };

    {
        // Checks each accelerometer reading against a fixed threshold. On a shake it vibrates and
        // passes control to shakeHandler on the main thread.
        sensorEventListener = new SensorEventListener() {

            public void onSensorChanged(SensorEvent event) {
                float[] values = event.values;
                float x = values[0];
                float y = values[1];
                float z = values[2];
                // The threshold works out to 24 * 19 / 24 = 19 in the sensor's m/s² units. A
                // reading of -20 on y counts as a shake; 18.9 on every axis does not.
                int IG = 24 / 1;
                int medumValue = IG * 19 / 24;
                // A shake is any axis exceeding the acceleration threshold
                if ((Math.abs(x) > medumValue) || (Math.abs(y) > medumValue) || (Math.abs(z) > medumValue)) {
                    // Each reading over the threshold sends message 0. Once isShaking is set,
                    // shakeHandler ignores these.
                    mVibrator.vibrate(200);
                    shakeHandler.sendEmptyMessage(0x00);
                }
            }

            public void onAccuracyChanged(Sensor arg0, int arg1) {

            }
        };
    }

    /**
     * Message 0 starts a location request for a shake. Message 1, sent by MyLocationListenner once
     * a location arrives, stops the client and requests page 1 of the location-based list. That
     * reply replaces the current rows because isReFreshPage is set here.
     */
    final Handler                                                 shakeHandler = new Handler() {
                                                                                   @Override
                                                                                   public void handleMessage(Message w) {
                                                                                       if (w.what == 0x00) {
                                                                                           if (!isShaking) {
                                                                                               showLoadingAndStay("正在穿越...");
                                                                                               decimalFormat = new DecimalFormat(".0");
                                                                                               // A client left from an earlier shake is stopped
                                                                                               // before a new one registers the same listener.
                                                                                               if (mLocationClient != null) {
                                                                                                   mLocationClient.stop();
                                                                                               }
                                                                                               mLocationClient = new LocationClient(FindNewsListActivity.this);
                                                                                               mLocationClient.registerLocationListener(myListener);
                                                                                               mLocationClient.start();
                                                                                           }
                                                                                       } else if (w.what == 1) {
                                                                                           // isShaking is set only now, after a location
                                                                                           // arrives, so further locations and shakes are
                                                                                           // ignored until the shake reply or failure clears
                                                                                           // it.
                                                                                           mLocationClient.stop();
                                                                                           isShowShakeData = true;
                                                                                           isShaking = true;
                                                                                           isReFreshPage = true;
                                                                                           mCurrentPage = 1;
                                                                                           requestFindNewsListByShake();
                                                                                       }
                                                                                   }
                                                                               };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before listeners are attached, and processBiz
        // uses editComment and the list views.
        super.onCreate(savedInstanceState);
        findViewById();
        setListener();
        processBiz();
    }

    @Override
    protected void findViewById() {
        listViewFindNews = (ListView) findViewById(R.id.listViewFindNews);
        relatCommentEdit = (RelativeLayout) findViewById(R.id.relatCommentEdit);
        editComment = (EditText) findViewById(R.id.editComment);
        btnTopFindEdit = (ImageView) findViewById(R.id.btnTopRight);
        btnCommentSend = (Button) findViewById(R.id.btnCommentSend);
        imgtopback = (ImageView) findViewById(R.id.imgtopback);
        imgFindCommentExpre = (ImageView) findViewById(R.id.imgFindCommentExpre);
        gridViewCommentExpre = (GridView) findViewById(R.id.gridViewCommentExpre);
        // Header and footer are inflated without a parent and attached to the list below. Their
        // child views are looked up inside them, not in the activity layout.
        findFooterView = getLayoutInflater().inflate(R.layout.find_news_footer, null);
        findHeaderView = getLayoutInflater().inflate(R.layout.find_news_header, null);

        progressBarLoading = (ProgressBar) findFooterView.findViewById(R.id.progressBarLoading);
        txtLoadingMsg = (TextView) findFooterView.findViewById(R.id.txtLoadingMsg);

        txtFindNewsNum = (TextView) findHeaderView.findViewById(R.id.txtFindNewsNum);
        linFindNewLabel = (LinearLayout) findHeaderView.findViewById(R.id.linFindNewLabel);

        // The header takes list position 0, which is why onItemClick subtracts one to index
        // allFindNewsList. Both header and footer are non-selectable. The footer holds the paging
        // spinner and message; it is removed once rows arrive, and onScroll adds it back for each
        // further page.
        listViewFindNews.addHeaderView(findHeaderView, null, false);
        listViewFindNews.addFooterView(findFooterView, null, false);

        btnTopFindEdit.setVisibility(View.VISIBLE);
        btnTopFindEdit.setImageResource(R.anim.btn_find);
        txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setVisibility(View.VISIBLE);
        txtTop.setText("发现");

        topProgress = (ProgressBar) findViewById(R.id.topProgress);
        linRefresh = (LinearLayout) findViewById(R.id.linRefresh);
        txtTipsNum = (TextView) findViewById(R.id.txtTipsNum);
    }

    @Override
    protected void setListener() {
        // Each view registered here is dispatched by id in onClick. baseBtnRefresh and the
        // exception view are inherited from QmBaseActivity.
        btnTopFindEdit.setOnClickListener(this);
        btnCommentSend.setOnClickListener(this);
        imgtopback.setOnClickListener(this);
        listViewFindNews.setOnItemClickListener(this);
        editComment.setOnClickListener(this);
        listViewFindNews.setOnScrollListener(this);
        findFooterView.setOnClickListener(this);
        baseBtnRefresh.setOnClickListener(this);
        linRefresh.setOnClickListener(this);
        imgFindCommentExpre.setOnClickListener(this);

        editComment.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true, consuming the event, only for an Enter key event; other editor
                // actions get the default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        
        });

        gridViewCommentExpre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid cell acts as a delete key
                if (position == 13) {
                    int selection = editComment.getSelectionStart();
                    String text = editComment.getText().toString();
                    if (selection > 0) {
                        // Expression codes are four characters, such as "f012". If the four
                        // characters before the cursor are a code, they are removed as one unit;
                        // otherwise one character is removed. Example: in "hi f012" with the
                        // cursor at 7, positions 3 to 7 are deleted. A cursor at 0 deletes
                        // nothing.
                        if (selection >= 4 && text.substring(selection - 4, selection).matches("f0[0-9]{2}|f10[0-7]")) {
                            editComment.getText().delete(selection - 4, selection);
                            return;
                        }
                        editComment.getText().delete(selection - 1, selection);
                    }
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[position % imageIds.length]);
                    ImageSpan imageSpan = new ImageSpan(FindNewsListActivity.this, bitmap);

                    // Builds the four-character code for the tapped cell by zero-padding its
                    // position: 5 gives f005, 12 gives f012, and a position of 100 or more would
                    // give f100 onwards.
                    String emojiKey = "";
                    if (position < 10) {
                        emojiKey = "f00" + position;
                    } else if (position < 100) {
                        emojiKey = "f0" + position;
                    } else {
                        emojiKey = "f" + position;
                    }

                    String zhengze = "f0[0-9]{2}|f10[0-7]";
                    // The spannable for this code is built through ExpressionUtil, using the same
                    // pattern that the delete key uses to recognise codes.
                    SpannableString ss = ExpressionUtil.getExpressionString(FindNewsListActivity.this, emojiKey, zhengze);


                    // The length test runs before appending. Text of 136 characters or fewer can
                    // still take one more code, while at 137 the append is refused with a toast.
                    if (editComment.getText().toString().length() > 136) {
                        showToast("字数超过限制", Toast.LENGTH_SHORT, true);
                    } else {
                        editComment.append(ss);
                    }
                }
            }
        });
    }

    @Override
    protected void processBiz() {
        // The sensor and vibrator services are fetched here. The accelerometer listener itself is
        // registered in onResume and removed in onStop.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        screenWidth = ySysInfoUtils.getDisplayMetrics(this).widthPixels;

        showProgressBar();
        serviceId = getIntent().getStringExtra("serviceId");
        // serviceId is normalised through yIOUitls.getEmptyString before any request uses it.
        serviceId = yIOUitls.getEmptyString(serviceId);

        // This file name matches the cacheName that requestFindNewsList gives to page 1, findnews
        // plus 1.
        final String cacheName = "findnews1";
        String findNewsContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath() + Constant.C_DATA_CACHE_PATH, cacheName + ".data");

        inputMethodManager = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // With cached text, the page is drawn from the cache first and then reloaded. With no
        // cached text, or if parsing throws, only the network request fills the page.
        if (findNewsContent != null && findNewsContent.length() > 0) {
            FindNewsListHandler handler = new FindNewsListHandler();
            FindNewsListBean tempBean;
            try {
                tempBean = (FindNewsListBean) handler.parseJSON(findNewsContent);
                pic_server = tempBean.pic_server;
                totalPage = tempBean.total_page;
                if (tempBean.content_total.length() > 0) {
                    report_total = Integer.valueOf(tempBean.content_total);
                }
                if (tempBean.findNewsList != null) {
                    adapterFindListUI(tempBean.findNewsList);
                    if (labelList == null) {
                        labelList = tempBean.labelList;
                        adapterLabelistUI();
                    }
                    hideLoading();
                }

                // The reload replaces the cached rows when it arrives. The top spinner marks it as
                // running, and setMsgInfo keeps the count badge hidden while that spinner shows.
                isReFreshPage = true;
                topProgress.setVisibility(View.VISIBLE);
                requestFindNewsList();
            } catch (Exception e) {
                e.printStackTrace();
                requestFindNewsList();
            }
        } else {
            requestFindNewsList();
        }
        // The expression grid is built after the first request has been issued.
        createGridView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Shake detection starts each time the page resumes and ends in onStop.
        if (mSensorManager != null) {
            mSensorManager.registerListener(sensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }

        // The message service closed in onPause is started again here with the newest post id.
        openTimerRefresh();
    }




    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the full-page exception view: it hides the view and reloads the current
            // page number with the usual spinner.
            case R.id.baseBtnRefresh:
                baseRelException.setVisibility(View.GONE);
                showProgressBar();
                requestFindNewsList();
                break;
            case R.id.btnCommentSend:
                // Each action guarded by checkUserState goes ahead only when that call returns
                // false.
                if (!checkUserState()) {
                    // sendflag blocks a second send while one is pending. Empty or all-space text
                    // is refused with a toast.
                    if (!sendflag) {
                        String commentContent = editComment.getText().toString().trim();
                        if (commentContent.length() > 0) {
                            relatCommentEdit.setVisibility(View.GONE);
                            imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);

                            gridViewCommentExpre.setVisibility(View.GONE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            // The trimmed text is what is sent, and it is what the handler later
                            // shows locally.
                            sendComment(commentContent);
                        } else {
                            showToast("沉默是银，评论是金", Toast.LENGTH_LONG, false);
                        }
                    } else {
                        showToast("上条评论正在发送", Toast.LENGTH_SHORT, false);
                    }
                }
                break;
            case R.id.editComment:
                if (gridViewCommentExpre.getVisibility() == View.VISIBLE) {
                    gridViewCommentExpre.setVisibility(View.GONE);
                    imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
                }
                break;
            case R.id.txtCommentName:

            case R.id.txtReplyName:
                // Comment and reply author names carry a user id string as their tag. Both open
                // UserSuquListActivity for that id.
                String userId = (String) v.getTag();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("userid", userId);
                intent.putExtras(bundle);
                startActivity(UserSuquListActivity.class, intent, true);
                break;
            case R.id.txtFindDelete:
                if (!checkUserState()) {
                    if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
                        hideMoreView();
                        return;
                    }
                    // The post stays in preDelFindNewsBean until the dialog's delete button sends
                    // the request and the reply removes it.
                    preDelFindNewsBean = (FindNewsBean) v.getTag();
                    showDelFindNewsDialog();
                }
                break;
            case R.id.findCommentItem:
                if (!checkUserState()) {
                    if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
                        hideMoreView();
                        return;
                    }
                    // The row carries two tags: the comment under R.id.txtCommentName and its post
                    // under R.id.imgFindNews. Tapping your own comment offers deletion. Tapping
                    // someone else's opens the input bar in reply mode, and the comment is kept as
                    // the reply target for sendComment.
                    deleteFindCommentBean = (CommendBean) v.getTag(R.id.txtCommentName);
                    currentCommendFindNewsBean = (FindNewsBean) v.getTag(R.id.imgFindNews);
                    if (mShareFileUtils.getString("u_user_id_3", "").equals(deleteFindCommentBean.cuser_id)) {
                        showDelCommentDialog();
                    } else {
                        relatCommentEdit.setVisibility(View.VISIBLE);
                        editComment.requestFocus();
                        editComment.setHint("回复" + deleteFindCommentBean.user_name + ":");
                        editComment.setHintTextColor(Color.parseColor("#B9B9B9"));
                        // A reply uses the comment's content_type rather than the post's
                        // report_type.
                        content_type = deleteFindCommentBean.content_type;

                        InputMethodManager m = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            case R.id.txtMore:
                if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
                    hideMoreView();
                    return;
                }
                Intent intentMore = new Intent();
                Bundle bundleMore = new Bundle();
                FindNewsBean tFindNewsBean = (FindNewsBean) v.getTag();
                // indexOf finds the post by equals. The index lets onActivityResult update the
                // same row when the details page returns with request code 3001.
                detailsposition = allFindNewsList.indexOf(tFindNewsBean);
                bundleMore.putSerializable("findNewsBean", tFindNewsBean);
                bundleMore.putString("picServer", pic_server);
                bundleMore.putString("contentType", tFindNewsBean.report_type);
                bundleMore.putInt("pageType", 3007);
                bundleMore.putString("attitude_type",attitude_type);
                bundleMore.putString("serviceId", serviceId);
                bundleMore.putStringArrayList("labelList", labelList);
                intentMore.putExtras(bundleMore);
                startActivityForResult(FindDetailsActivity.class, intentMore, 3001, true);
                break;
            case R.id.imgMore:
                if (!checkUserState()) {
                    View tempShowMoreView = (View) v.getTag();

                    // The tag is the row's menu view. A menu open on another row is closed first,
                    // then the tapped row's menu toggles.
                    if (currentShowMoreView != null && tempShowMoreView.hashCode() != currentShowMoreView.hashCode()) {
                        hideMoreView();
                    }
                    currentShowMoreView = tempShowMoreView;

                    if (currentShowMoreView.getVisibility() == View.VISIBLE) {
                        hideMoreView();
                    } else {
                        showMoreView();
                    }
                }
                break;
            case R.id.imgUserPicPress:
            case R.id.txtUserName:
                if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
                    hideMoreView();
                    return;
                }
                yLog.i("report_ids", v.getTag().toString());
                tFindNewsBean = (FindNewsBean) v.getTag();
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("userid", tFindNewsBean.cuser_id);
                intent.putExtras(bundle);
                startActivity(UserSuquListActivity.class, intent, true);
                break;
            case R.id.imgLocalFindNews:
            case R.id.imgFindNews:
                if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
                    hideMoreView();
                    return;
                }
                Intent imgIntent = new Intent();
                tFindNewsBean = (FindNewsBean) v.getTag();
                // A locally added post has an empty report_id until the list reloads, so its
                // picture does not open.
                if (tFindNewsBean.report_id.length() == 0) {
                    return;
                }
                ArrayList<String> picList = new ArrayList<String>();
                picList.add(tFindNewsBean.report_pic);
                imgIntent.putExtra("imageList", picList);
                imgIntent.putExtra("serverPic", pic_server);
                startActivity(PicListZoomActivity.class, imgIntent, true);
                overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_alpha_out);
                break;
            case R.id.LinLabelComment:
                if (!checkUserState()) {
                    if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
                        hideMoreView();
                        return;
                    }
                    labelFindNewsBean = (FindNewsBean) v.getTag();
                    Intent labelintent = new Intent();
                    Bundle labelbundle = new Bundle();
                    labelbundle.putString("label", labelFindNewsBean.lable);
                    labelbundle.putString("serviceId", serviceId);
                    labelbundle.putStringArrayList("labelList", labelList);
                    labelintent.putExtras(labelbundle);
                    startActivity(FindNewsListLabelActivity.class, labelintent, true);
                }
                break;
            case R.id.btnORZ:
                if (!checkUserState()) {
                    hideMoreView();
                    // Clearing the reply target keeps a later comment from being sent as a reply
                    // to an older pick.
                    deleteFindCommentBean = null;
                    currentCommendFindNewsBean = (FindNewsBean) v.getTag();

                    // orzState 1 is the state set when status 1 is sent. Tapping again sets 2 and
                    // sends status 0. Otherwise the state becomes 1 and the user goes first in
                    // attitudeList: a new entry the first time, or the existing myAttitudeBean
                    // moved to the front. The list is redrawn before the request is sent.
                    if (currentCommendFindNewsBean.orzState == 1) {
                        if (currentCommendFindNewsBean != null) {
                            currentCommendFindNewsBean.orzState = 2;
                        }

                        refresh();
                        requestAttitude("0", currentCommendFindNewsBean.report_id);
                    } else {
                        currentCommendFindNewsBean.orzState = 1;
                        if (currentCommendFindNewsBean.attitudeList == null) {
                            currentCommendFindNewsBean.attitudeList = new ArrayList<AttitudeBean>();
                        }
                        if (!currentCommendFindNewsBean.isAttitudeListContansMe) {
                            AttitudeBean tAttitudeBean = new AttitudeBean();
                            tAttitudeBean.user_name = mShareFileUtils.getString("u_user_name", "");
                            tAttitudeBean.cuser_id = mShareFileUtils.getString("u_user_id_3", "");
                            tAttitudeBean.user_pic = "myself";
                            currentCommendFindNewsBean.attitudeList.add(0, tAttitudeBean);
                            currentCommendFindNewsBean.isAttitudeListContansMe = true;
                            currentCommendFindNewsBean.myAttitudeBean = tAttitudeBean;
                        } else {
                            if (currentCommendFindNewsBean.myAttitudeBean != null) {
                                currentCommendFindNewsBean.attitudeList.remove(currentCommendFindNewsBean.myAttitudeBean);
                                currentCommendFindNewsBean.attitudeList.add(0, currentCommendFindNewsBean.myAttitudeBean);
                            }
                        }
                        refresh();
                        requestAttitude("1", currentCommendFindNewsBean.report_id);
                    }

                }
                break;

            case R.id.btnComment:

                // A stored user status of 2 blocks commenting with a toast, before checkUserState
                // runs.
                String user_state = mShareFileUtils.getString("u_user_status", "");
                if ("2".equals(user_state)) {
                    showToast("亲 你被禁言了哦", Toast.LENGTH_LONG, false);
                    break;
                }

            if (!checkUserState()) {
                    hideMoreView();
                    deleteFindCommentBean = null;
                    // Comment mode: the post becomes the comment target, the reply target is
                    // cleared, content_type is taken from report_type, and the keyboard is toggled
                    // open.
                    currentCommendFindNewsBean = (FindNewsBean) v.getTag();

                    content_type=currentCommendFindNewsBean.report_type;
                    relatCommentEdit.setVisibility(View.VISIBLE);
                    editComment.requestFocus();
                    editComment.setHint("");
                    InputMethodManager m = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.imgFindCommentExpre:
                // Toggles between the expression grid and the keyboard, and swaps the button image
                // to show the other mode.
                if (View.GONE == gridViewCommentExpre.getVisibility()) {
                    gridViewCommentExpre.setVisibility(View.VISIBLE);
                    imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_input);
                    inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                } else {
                    gridViewCommentExpre.setVisibility(View.GONE);
                    imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.findListFootView:
                // The spinner is hidden only after a failed page load. This tap therefore retries
                // once per failure and is ignored while a load is running.
                if (progressBarLoading.getVisibility() == View.GONE) {
                    progressBarLoading.setVisibility(View.VISIBLE);
                    txtLoadingMsg.setText("小菊花转啊转…");
                    // onScroll has already advanced mCurrentPage, so the same page is requested
                    // again.
                    requestFindNewsList();
                }
                break;
            case R.id.imgtopback:
                backPage();
                break;
            case R.id.btnTopRight:
                Intent intent1 = new Intent();
                Bundle bundle1 = new Bundle();
                // The edit page returns with REQUEST_FIND_EDIT_PAGE_FLAG, and onActivityResult
                // adds the published post.
                if (!checkUserState()) {
                    bundle1.putStringArrayList("labelList", labelList);
                    bundle1.putString("serviceId", serviceId);
                    bundle1.putInt("pageFrom", 2000);
                    intent1.putExtras(bundle1);
                    startActivityForResult(FindEditNewsActivity.class, intent1, REQUEST_FIND_EDIT_PAGE_FLAG, true);
                }
                break;
            case R.id.linRefresh:
                // Reloading from the badge area is disabled while shake results are shown.
                // Otherwise page 1 is requested and replaces the rows.
                if (!isShowShakeData) {
                    txtTipsNum.setVisibility(View.GONE);
                    isReFreshPage = true;
                    mCurrentPage = 1;
                    showProgressBar();
                    requestFindNewsList();
                }
                break;
        }
    }

    @Override
    protected View loadTopLayout() {
        return getLayoutInflater().inflate(R.layout.top_layout, null);
    }

    @Override
    protected View loadBottomLayout() {
        return null;
    }

    @Override
    protected View loadContentLayout() {
        return getLayoutInflater().inflate(R.layout.find_news, null);
    }

    private void requestFindNewsList() {
        // Builds and sends the request for page mCurrentPage. It is tagged REQUEST_FIND_NEWS_LIST
        // so that the handler merges the reply, and recorded in listRequestBean so that onPause
        // can mark it stale. isProcessExceptionByFrame is false here, unlike the comment and
        // delete requests, so the handler's failure branch reports list errors.
        mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
        RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, serviceId, content_type, publishLabel, pagesize, mCurrentPage + "", R.string.method_suqu_info);
        requestBean.mHandler = handler;
        // Page n is named findnews plus n, so page 1's name is the file that processBiz reads at
        // start.
        requestBean.cacheName = "findnews" + mCurrentPage;
        requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
        requestBean.isProcessExceptionByFrame = false;
        listRequestBean = requestBean;
        mRequestDataSingleUitls.requestDataFromServer(requestBean);

    }

    // Lays the labels out in rows that fit the screen width; a label that overflows is retried on a new row
    private void adapterLabelistUI() {
        if (labelList == null || labelList.size() == 0) {
            labelList = new ArrayList<String>();
        }
        int labelSize = labelList.size();

        int txtWrodSize = (int) getResources().getDimension(R.dimen.find_label_txt_sieze);
        int spaceWidth = (int) getResources().getDimension(R.dimen.find_label_icon_width);
        int horizontalMargning = (int) getResources().getDimension(R.dimen.find_label_icon_marging);

        int strRowWidth = 0;
        yLog.e("txtWrodSize", "txtWrodSize:" + txtWrodSize + "\nspaceWidth:" + spaceWidth);
        LinearLayout linRow = null;
        for (int i = 0; i < labelSize; i++) {
            if (strRowWidth == 0) {
                linRow = new LinearLayout(this);
                linRow.removeAllViews();
                LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linRow.setOrientation(LinearLayout.HORIZONTAL);
                linRow.setLayoutParams(linLp);
            }
            // Each label's width is its text width at the label text size plus a fixed spaceWidth.
            float strWidth = BussinessUtils.getStrWidth(labelList.get(i), txtWrodSize) + spaceWidth;

            strRowWidth = (int) (strRowWidth + strWidth);
            // Example: with a 720-pixel screen and a 20-pixel margin, the limit is 680. Three
            // labels 200 wide reach 600, and the fourth brings the total to 800. The row is added,
            // the width reset, and i stepped back, so the fourth label starts the next row. The
            // child-count test places a label wider than a whole row on its own row instead of
            // retrying it forever.
            if (strRowWidth >= screenWidth - horizontalMargning * 2 && linRow.getChildCount() > 0) {
                strRowWidth = 0;
                i = i - 1;
                linFindNewLabel.addView(linRow);
            } else {
                View viewLabel = getLayoutInflater().inflate(R.layout.find_lable_item, null);
                TextView txtLabel = (TextView) viewLabel.findViewById(R.id.txtLabel);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int marginSize = (int) getResources().getDimension(R.dimen.find_label_space_size);
                lp.setMargins(0, marginSize, 0, marginSize);
                // Weight 1 spreads a row's labels across its full width.
                lp.weight=1.0f;
                lp.height=(int) getResources().getDimension(R.dimen.find_label_height);
                txtLabel.setLayoutParams(lp);
                final String label = labelList.get(i);
                txtLabel.setText(label);
                viewLabel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Label taps follow the same rule as other taps: an open row menu is
                        // closed instead of navigating.
                        if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
                            hideMoreView();
                            return;
                        } else {
                            hideMoreView();
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("label", label);
                        bundle.putString("serviceId", serviceId);
                        bundle.putStringArrayList("labelList", labelList);
                        intent.putExtras(bundle);
                        startActivity(FindNewsListLabelActivity.class, intent, true);
                    }
                });
                linRow.addView(viewLabel);

                // The last label also adds its row, since no overflow will do so. An empty label
                // list adds no rows at all.
                if (i == labelSize - 1) {
                    linFindNewLabel.addView(linRow);
                }
            }
        }
    }


    /**
     * Merges a batch of rows. With no rows yet, it builds a new adapter over allFindNewsList,
     * shows the total, saves the first report_id under key_max_reprot_id and restarts the message
     * service. Otherwise it appends and redraws. Either way it removes the footer and marks that
     * rows are shown. It also sets shouldRefresh, which lets onScroll request the next page.
     */
    private void adapterFindListUI(ArrayList<FindNewsBean> list) {
        shouldRefresh = true;
        if (allFindNewsList == null || allFindNewsList.size() == 0) {
            txtFindNewsNum.setText("一共" + report_total + "条");

            allFindNewsList = new ArrayList<FindNewsBean>();
            allFindNewsList.addAll(list);
            findNewsListAdapter = new FindNewsListAdapter(allFindNewsList, this, pic_server);
            findNewsListAdapter.setAttitudeClickInterface(this);
            listViewFindNews.setAdapter(findNewsListAdapter);
            // An empty first batch saves nothing and leaves any earlier stored id in place.
            if (list.size() > 0) {
                mShareFileUtils.setString("key_max_reprot_id", list.get(0).report_id);
            }
            openTimerRefresh();
        } else {
            allFindNewsList.addAll(list);
            refresh();
        }
        if (listViewFindNews.getFooterViewsCount() > 0) {
            listViewFindNews.removeFooterView(findFooterView);
        }
        isShowCache = true;
    }

    /**
     * Sends the text as a comment on currentCommendFindNewsBean. It is sent as a reply when
     * deleteFindCommentBean is set and has a non-empty cuser_id. Without one, the target user id
     * is "0" and the name is empty. Example: replying to a comment whose cuser_id is "7" sends "7"
     * and that comment's user_name.
     */
    private void sendComment(String commentContent) {
        // sendflag stays true until the handler's send reply or informPageFailed clears it.
        sendflag = true;
        sendingComment = commentContent;
        sendingFindNewsBean = currentCommendFindNewsBean;
        sendingReplyBean = deleteFindCommentBean;
        String toUserId = "0";
        String toUserName = "";
        if (deleteFindCommentBean != null && deleteFindCommentBean.cuser_id.length() > 0) {
            toUserId = deleteFindCommentBean.cuser_id;
            toUserName = deleteFindCommentBean.user_name;
        }
        mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
        // content_type was set when the target was chosen: the post's report_type, or the replied
        // comment's content_type.
        RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, currentCommendFindNewsBean.report_id, commentContent, toUserId, toUserName, content_type, R.string.method_addcomment);
        requestBean.mHandler =handler;
        requestBean.dialogType = 3;
        requestBean.mUrlType = REQUEST_SEND_COMMEND;
        requestBean.isProcessExceptionByFrame = true;
        mRequestDataSingleUitls.requestDataFromServer(requestBean);
    }

    /**
     * Confirms deletion of preDelFindNewsBean. Cancel closes the dialog and sends nothing.
     */
    private void showDelFindNewsDialog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
        customDialog.setContentView(R.layout.dialog_no_icon);
        TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
        txtMsg.setText("轻轻的我走了");
        Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
        btnSure.setText("删除");
        Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
        btnCancel.setText("取消");

        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customDialog.cancel();
                delFindNews(preDelFindNewsBean.report_id);
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialog.cancel();
            }
        });
        customDialog.show();
    }

    /**
     * The same dialog for a comment. Confirming calls delFindComment with the comment picked in
     * findCommentItem and its post.
     */
    private void showDelCommentDialog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
        customDialog.setContentView(R.layout.dialog_no_icon);
        TextView txtMsg = (TextView) customDialog.findViewById(R.id.txtMsg);
        txtMsg.setText("轻轻的我走了");
        Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
        btnSure.setText("删除");
        Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
        btnCancel.setText("取消");

        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                customDialog.cancel();
                delFindComment(deleteFindCommentBean.comment_id, currentCommendFindNewsBean.report_id);
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                customDialog.cancel();
            }
        });
        customDialog.show();
    }

    private void delFindComment(String commentId, String reportId) {
        // Sends the request for deleteFindCommentBean's comment_id on reportId, and the handler
        // flags that comment as deleted on success. Nothing is sent when no comment is selected.
        if (deleteFindCommentBean != null) {
            showLoadingAndStay("正在删除...");
            mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
            RequestBeanForQm requestBean = QmNetUtils
                    .getRequestBean(this, mShareFileUtils, reportId, deleteFindCommentBean.comment_id, content_type, "2", R.string.method_checkcomments);
            requestBean.mHandler = handler;
            requestBean.dialogType = 3;
            requestBean.dialogContent = "正在删除...";
            requestBean.mUrlType = REQUEST_DEL_COMMEND;
            requestBean.isProcessExceptionByFrame = true;
            mRequestDataSingleUitls.requestDataFromServer(requestBean);
        }
    }

    /**
     * Receives location results for the shake feature. A null result hides the loading that
     * shakeHandler showed and stops there. While isShaking is set, further results are ignored.
     */
    public class MyLocationListenner implements BDLocationListener {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                hideLoading();
                return;
            }

            if (isShaking) {
                return;
            } else {
                // The coordinates are stored for requestFindNewsListByShake, then message 1 moves
                // the shake on to its request.
                jingdu = BigDecimal.valueOf(location.getLongitude());
                weidu = BigDecimal.valueOf(location.getLatitude());

                shakeHandler.sendEmptyMessage(1);
                yLog.i("label","jingdu:" + String.valueOf(jingdu) + "weidu:" + String.valueOf(weidu));

            }
        }

        @Override
        public void onReceivePoi(BDLocation arg0) {
        }
    }

    @Override
    public void refresh(Object... param) {
        if (findNewsListAdapter != null) {
            txtFindNewsNum.setText("一共" + report_total + "条");
            findNewsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
            hideMoreView();
        } else {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            detailsposition = position - 1;

            FindNewsBean sFindNewsBean = allFindNewsList.get(detailsposition);
            if (sFindNewsBean.report_id.length() > 0) {
                bundle.putSerializable("findNewsBean", sFindNewsBean);
                bundle.putString("picServer", pic_server);
                bundle.putString("contentType", sFindNewsBean.report_type);
                bundle.putString("attitude_type",attitude_type);
                bundle.putInt("pageType", 3007);
                bundle.putString("serviceId", serviceId);
                bundle.putStringArrayList("labelList", labelList);
                intent.putExtras(bundle);
                startActivityForResult(FindDetailsActivity.class, intent, 3001, true);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount && shouldRefresh) {
            if (totalPage != null && totalPage.length() > 0 && mCurrentPage < Integer.parseInt(totalPage)) {
                shouldRefresh = false;
                mCurrentPage++;
                listViewFindNews.addFooterView(findFooterView);
                requestFindNewsList();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll closes the comment bar, the expression grid, the keyboard and an open row
        // menu.
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            if (relatCommentEdit.getVisibility() == View.VISIBLE) {
                relatCommentEdit.setVisibility(View.GONE);
                gridViewCommentExpre.setVisibility(View.GONE);
                imgFindCommentExpre.setBackgroundResource(R.drawable.img_find_comment_expre);

                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            hideMoreView();
        }
        // Image loading pauses during a fling and resumes for the other scroll states.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mImageLoader.resume();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                mImageLoader.pause();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A page load still showing its footer spinner is abandoned here. The footer is removed,
        // the page number stepped back, and the request recorded as stale so that the handler
        // drops its reply. shouldRefresh lets the next scroll to the end ask for that page again.
        // The message service is closed until onResume.
        if (findNewsListAdapter != null) {
            if (listViewFindNews.getFooterViewsCount() > 0) {
                if(progressBarLoading.getVisibility() == View.VISIBLE){
                    listViewFindNews.removeFooterView(findFooterView);
                    mCurrentPage--;
                    staleListRequestBean = listRequestBean;
                    shouldRefresh = true;
                }
            }
        }
        ServicesManager.closeMsgService(this);
    }

    private void delFindNews(String findNewsId) {
        // Sends the report deletion for findNewsId. On success, the handler removes
        // preDelFindNewsBean from the list and lowers the total.
        if (preDelFindNewsBean != null) {
            showLoadingAndStay("正在删除...");
            mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
            RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, "3", findNewsId, "2", R.string.method_checkreport);
            requestBean.mHandler = handler;
            requestBean.dialogType = 3;
            requestBean.dialogContent = "正在删除...";
            requestBean.mUrlType = REQUEST_DEL_FINDNEWS;
            requestBean.isProcessExceptionByFrame = true;
            mRequestDataSingleUitls.requestDataFromServer(requestBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FIND_EDIT_PAGE_FLAG && resultCode == RESULT_OK) {
            if (data != null) {
                publishFindBean = (PublishMsgBean) data.getSerializableExtra("publishFindBean");

                FindNewsBean rFindNewsBean = new FindNewsBean();
                rFindNewsBean.report_id = "";
                rFindNewsBean.content = publishFindBean.content;
                rFindNewsBean.location = publishFindBean.coordinate_x;
                rFindNewsBean.lable = publishFindBean.report_lable;
                rFindNewsBean.show_date = "今天" + yTimeUtils.formatDateStr(new Date(), "HH:mm");
                rFindNewsBean.user_name = mShareFileUtils.getString("u_user_name", "");
                rFindNewsBean.report_pic = publishFindBean.pic;
                rFindNewsBean.location = publishFindBean.location;
                // The avatar is the stored server prefix plus the picture path. It is replaced by
                // the local avatar file when BussinessUtils.decodeFile can read that file.
                rFindNewsBean.user_pic = mShareFileUtils.getString("u_user_picserver", "") + mShareFileUtils.getString("u_user_pic", "");
                String userLocalHeader = mShareFileUtils.getString("u_user_local_pic", "");
                if (BussinessUtils.decodeFile(userLocalHeader, 20) != null) {
                    rFindNewsBean.user_pic = userLocalHeader;
                }

                // With no list yet, the local post starts one: a new adapter, one added to the
                // total, the empty background hidden and the footer removed. Otherwise it is
                // inserted first and the list redrawn.
                if (allFindNewsList == null) {
                    allFindNewsList = new ArrayList<FindNewsBean>();
                    allFindNewsList.add(rFindNewsBean);

                    findNewsListAdapter = new FindNewsListAdapter(allFindNewsList, this, pic_server);
                    findNewsListAdapter.setAttitudeClickInterface(this);
                    report_total++;
                    listViewFindNews.setAdapter(findNewsListAdapter);
                    openTimerRefresh();
                    baeEmptyBg.setVisibility(View.GONE);
                    if (listViewFindNews.getFooterViewsCount() > 0) {
                        listViewFindNews.removeFooterView(findFooterView);
                    }

                } else {
                    allFindNewsList.add(0, rFindNewsBean);
                    report_total++;
                    refresh();
                }
            }
        } else if (requestCode == 3001 && resultCode == RESULT_OK) {
            if (data != null) {
                FindNewsBean findNewsBean = (FindNewsBean) data.getSerializableExtra("findNewsBean");

                // This relies on detailsposition still indexing the post that was opened in
                // details.
                if (findNewsBean.delFlag == 2) {
                    allFindNewsList.remove(detailsposition);
                } else {
                    allFindNewsList.set(detailsposition, findNewsBean);
                }
                refresh();

            }

        }

    }

    /**
     * Restarts the message service for the newest post known to the server. That is index 0, or
     * index 1 when index 0 is a local post with an empty id. With no rows nothing happens. With a
     * single local row the service is only closed.
     */
    private void openTimerRefresh() {
        if (allFindNewsList != null && allFindNewsList.size() > 0) {
            ServicesManager.closeMsgService(this);
            if (allFindNewsList.get(0).report_id.length() > 0) {
                ServicesManager.openMsgService(FindNewsListActivity.this, 3, allFindNewsList.get(0).report_id, publishLabel);
            } else if (allFindNewsList.size() > 1) {
                ServicesManager.openMsgService(FindNewsListActivity.this, 3, allFindNewsList.get(1).report_id, publishLabel);
            }
        }
    }

    @Override
    public void setMsgInfo(String count, String info, String new_report_count) {
        if (!isShowShakeData) {
            if (count.length() > 0 && !"0".equals(count) && topProgress.getVisibility() == View.GONE) {
                txtTipsNum.setVisibility(View.VISIBLE);
                txtTipsNum.setText(count);
            } else {
                txtTipsNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void reLoadData() {
        // Reloads page 1, which replaces the rows, and hides the count badge.
        txtTipsNum.setVisibility(View.GONE);
        isReFreshPage = true;
        mCurrentPage = 1;
        requestFindNewsList();
    }

    @Override
    public void slideRight(boolean isBack) {
        // After the base handling, a right swipe leaves the page through backPage.
        super.slideRight(isBack);
        backPage();
    }

    /**
     * Requests page mCurrentPage of the location-based list. It is tagged REQUEST_FIND_NEWS_LIST,
     * so the same handler branch merges the reply. It is not recorded in listRequestBean and sets
     * no cacheName.
     */
    private void requestFindNewsListByShake() {

        mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
        // weidu + "" gives the BigDecimal's text, so a latitude of 39.9 is sent as "39.9".
        // shakeHandler calls this only after the listener has stored both values.
        RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, serviceId, content_type, weidu + "", jingdu + "", publishLabel, "1", mCurrentPage + "", pagesize, "", R.string.method_reportlist);
        requestBean.mHandler = handler;
        requestBean.mUrlType = REQUEST_FIND_NEWS_LIST;
        requestBean.isProcessExceptionByFrame = false;
        mRequestDataSingleUitls.requestDataFromServer(requestBean);

    }

    private void requestAttitude(final String attitude_status,String findNewsId) {
        // Sends status "1" or "0" for the post through RequestDataMoreFromQm, with the post kept
        // in objbak1. mUrlType records which status was sent, so the handler can tell the two
        // replies apart.
        RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
        RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this, mShareFileUtils, findNewsId, attitude_type, attitude_status, R.string.method_Attitude);
        requestBean.mHandler = handler;
        requestBean.objbak1 = currentCommendFindNewsBean;
        if (attitude_status.equals("1")) {
            requestBean.mUrlType = REQUEST_ATTITUDE_YES;
        } else {
            requestBean.mUrlType = REQUEST_ATTITUDE_NO;
        }
        requestBean.isProcessExceptionByFrame = false;
        requestDataMoreFromQm.requestDataFromServer(requestBean);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    private void showMoreView() {
        // Slides the row menu in. hideMoreView slides it out and leaves it INVISIBLE, so its
        // layout space is kept. hideMoreView does nothing unless the menu is visible, so callers
        // may call it without checking.
        if (currentShowMoreView != null) {
            currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_find));
            currentShowMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void hideMoreView() {
        if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
            currentShowMoreView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out_find));
            currentShowMoreView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClickAttitudeUser(String userId, String contentType) {
        if (currentShowMoreView != null && currentShowMoreView.getVisibility() == View.VISIBLE) {
            hideMoreView();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("userid", userId);
            intent.putExtras(bundle);
            startActivity(UserSuquListActivity.class, intent, true);
        }
    }

    // Resolves the expression drawables f000..f013 by field name
    private void createGridView() {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // Reads each drawable id by reflection on the R.drawable fields named f000 to f013. A
        // failed lookup is printed and leaves that slot 0.
        for (int i = 0; i < 14; i++) {
            try {
                if (i < 10) {
                    imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f00" + i).get(null).toString());
                } else if (i < 14 && i >= 10) {
                    imageIds[i] = Integer.parseInt(R.drawable.class.getDeclaredField("f0" + i).get(null).toString());

                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        // Only icons whose bitmap decodes become grid cells. Each cell maps its id under the image
        // key to imgExpre.
        for (int i = 0; i < 14; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[i]);
            if (bitmap != null) {
                yLog.i("report_ids", bitmap.toString() + "adsfasdf");
                listItem.put("image", imageIds[i]);
                listItems.add(listItem);
            }
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.expre_gridview_item, new String[]{"image"}, new int[]{R.id.imgExpre});
        gridViewCommentExpre.setAdapter(simpleAdapter);

    }

    /** The comment is sent with the frame handling its failures, which reach the page only here. */
    @Override
    public void informPageFailed(RequestBeanForQm requestBean) {
        // Only a comment send needs resetting here; failures of other request kinds are left as
        // they are.
        if (requestBean.mUrlType == REQUEST_SEND_COMMEND) {
            sendflag = false;
        }
    }
}
