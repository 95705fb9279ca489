/*
 * Drives the home screen: a grouped list of subscribed services, each expandable into its content
 * items, with paging, pull gestures at both ends, and background work that downloads time-windowed
 * images and checks for a new version. At start the cached first page is parsed and shown, and a
 * network request follows after a short delay. Every request made here names the shared handler,
 * which tells responses apart by their type tag and feeds home data into adpterHomeData.
 * homeServiceList backs the adapter and holds real service rows, spacer rows added by fillSpace so
 * short content still fills the screen, and one loading row during a next-page fetch. Subscription
 * changes made on other screens arrive through HomeDataBridge and are merged on resume by
 * processOrderService.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.bean.yNetBean;
import com.frame.net.yNetDownLoad;
import com.frame.net.yNetManager;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.frame.utils.yTimeUtils;
import com.lx.qm.R;
import com.lx.qm.adapter.HomeExpandableAdapter;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.base.UpDownSlideExpandListView;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.HomeBean;
import com.lx.qm.bean.HomeServiceBean;
import com.lx.qm.bean.ServiceOrderRelationBean;
import com.lx.qm.bean.StartUpImageBean;
import com.lx.qm.bean.StartUpImageItemBean;
import com.lx.qm.bean.SudiServiceBean;
import com.lx.qm.bean.VerUpdateBean;
import com.lx.qm.db.QMOrderDbHelper;
import com.lx.qm.exception.UEHandler;
import com.lx.qm.handler.HomeHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.info.HomeDataBridge;
import com.lx.qm.net.QmNetUtils;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.net.RequestDataMoreFromQm;
import com.lx.qm.net.RequestDataSingleUitlsForQm;
import com.lx.qm.services.ServicesManager;
import com.lx.qm.utils.BussinessUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class HomeActivity extends QmBaseActivity {
    /** 首页 */
    private final int REQUEST_HOME = 100;

    /** 获取启动图接口 */
    private final int REQUEST_STARTIMAGE = 101;

    /** 检测版本更新 */
    private final int REQUEST_CHECKVER = 102;
    
    /**
     * Last parsed home response, from the cache file or the network; onScroll reads its total_page
     * to decide whether another page exists.
     */
    private HomeBean homeBean;

    /**
     * Backing list of the adapter. Besides service rows it may hold spacer beans (beanType 1) from
     * fillSpace and the loading bean (beanType 2); null or empty means the next page-1 result
     * builds a new adapter instead of appending.
     */
    private ArrayList<HomeServiceBean> homeServiceList;
    
    private UpDownSlideExpandListView homeServiceListView;
    
    private HomeExpandableAdapter homeExpandableAdapter;
    
    private LinearLayout linUpMagnet;
    
    private TextView txtLoadSchoolName;
    
    /**请求界面 */
    private RelativeLayout relLoadBg;
    
    /**加载错误画面 */
    private LinearLayout linError;
    
    /** 刷新 */
    private Button btnRefresh;
    
    private LinearLayout linBottomMagnet;
    
    /** 每页请求数 */
    private String pagesize = "10";
    
    /** 当前页 */
    private int mCurrentPage = 1;
    
    private ImageView imgHomeEmpty;
    
    /** 是否可以加载下一页 */
    private boolean shouldRefresh = false;
    
    private TextView txtSchoolName;
    
    /**
     * One placeholder instance, reused for every next-page load, so contains and remove find it by
     * identity.
     */
    private HomeServiceBean loadingServiceBean;
    
    /** 滚动状态 */
    private int mCurrentListViewState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    
    /** ListView是否需要刷新 */
    private boolean isRefreshListView = false;
    
    private TextView txtMagneHeadertInfo;
    
    private TextView txtMagneFooterInfo;
    
    /** 屏幕高度 */
    private int mScreenHeight = 0;
    
    /** 屏幕密度*/
    private float mDensity = 1f;
    
    /** 空白数据集合 */
    private ArrayList<HomeServiceBean> spaceServiceList = new ArrayList<HomeServiceBean>();
    
    /** 磁铁是否被触碰 */
    private boolean isTouch = false;
    
    /** 未读消息系 */
    private RelativeLayout linMsg;
    
    /** 未读消息数 */
    private TextView txtMsgCount;
    
    /** 是否显示缓存 */
    private boolean isShowCache = false;
    
    /** 返回是否返回到页首 */
    private boolean isBackTop = true;
    
    /** 信息id集合 */
    private String report_ids = "";
    
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final RequestBeanForQm requestBean = (RequestBeanForQm) msg
                    .obj;
            switch (msg.what) {
                case 8000:
                    yLog.i("imageUrl", "HomeActivity:"+requestBean.mUrlType);
                    if(requestBean.mUrlType == REQUEST_HOME) {
                        // mPageState comes from the base class; when it is above 4 the home result
                        // is not applied and the same rollback as a failed page runs.
                        if(mPageState <= 4) {
                            // 成功
                    		homeBean = (HomeBean) requestBean.returnObj;
                    		shouldRefresh = true;
                    		// A page-1 result served from cache is skipped here, since
                    		// preProcessHomePage shows the cached first page itself. For fresh
                    		// page-1 data the list is nulled first, so adpterHomeData builds a new
                    		// list and adapter instead of appending.
                    		if(mCurrentPage != 1 || !requestBean.isFromCache) {
                    			if(mCurrentPage == 1) {
                            		homeServiceList = null;
                            		adpterHomeData(requestBean.isFromCache);
                            	} else {
                            		adpterHomeData(requestBean.isFromCache);
                            	}
                    		}
                    		hideLoading();
                    	} else {
                    		// Rollback for a failed or dropped next-page load: shouldRefresh false
                    		// with a page above 1 means onScroll had advanced the page. Example:
                    		// page 3 requested and failed returns to 2, and the next scroll to the
                    		// end asks for 3 again.
                    		if(!shouldRefresh && mCurrentPage > 1) {
                    			mCurrentPage -= 1;
                    			shouldRefresh = true;
                    		}
                    		// Drops the loading placeholder that onScroll appended.
                    		if(null != homeServiceList && homeServiceList.contains(loadingServiceBean)) {
                        		homeServiceList.remove(loadingServiceBean);
                        	}
                    	}
                    } else if(requestBean.mUrlType == REQUEST_STARTIMAGE) {
                    	yLog.i("imageUrl", "HomeActivity:"+requestBean.returnObj.toString());
                    	// getImage picks entries from the list and downloads them on background
                    	// threads.
                    	getImage((StartUpImageBean) requestBean.returnObj);
                    } else if(requestBean.mUrlType == REQUEST_CHECKVER && mPageState <= 4) {
                		VerUpdateBean verUpdateBean = (VerUpdateBean) requestBean.returnObj;
                		String upgrade_type = verUpdateBean.upgrade_type;//更新类型
                		// Any upgrade_type other than the three literals, including null, is
                		// ignored, since each literal is the receiver of equals.
                		if("0".equals(upgrade_type)) {
                			// 无更新
                		} else if("1".equals(upgrade_type)) {
                			// 软件更新
                			processForSoftUpdate(verUpdateBean);
                		} else if("2".equals(upgrade_type)) {
                			// 强制更新
                			processForHardUpdate(verUpdateBean);
                		}
                    }
                    break;
                case 8002:
                case 8003:
                case 8004:
                case 8005:
                	// Only home requests need recovery; failures of the image-list and version
                	// requests end here with nothing done.
                	if(requestBean.mUrlType == REQUEST_HOME) {
                		if(!shouldRefresh && mCurrentPage > 1) {
                			mCurrentPage -= 1;
                			shouldRefresh = true;
                		}
                		if(null != homeServiceList && homeServiceList.contains(loadingServiceBean)) {
                    		homeServiceList.remove(loadingServiceBean);
                    	}
                	}
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Any message triggers a foreground page request; preProcessHomePage posts one 300 ms after
     * reading the cache.
     */
    final Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           requestHomeData();
        }

    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before anything else, so exceptions thrown later during setup also reach
        // UEHandler.
        Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
        //启动消息通知
        ServicesManager.startNowService(this, new Intent());
        // processBiz and setListener use the views bound by findViewById, so this order must be
        // kept.
        findViewById();
        processBiz();
        setListener();
    }
    
    @Override
    protected void onResume() {
		super.onResume();
		//启动消息服务
		ServicesManager.openMsgService(this, 1,"","");
		// When the base-class flag isExceOnCreate is false, the list's pull state is reset and
		// pending subscription changes are merged; when it is true, pending changes in
		// HomeDataBridge are discarded.
		if(!isExceOnCreate) {
			if(null != homeServiceListView) {
				homeServiceListView.onRefreshComplete();
			}
			processOrderService();
		} else {
			HomeDataBridge.clearCacheData();
		}
	}
    
    /**
     * Merges subscription changes held in HomeDataBridge.sudiServiceList into the list. A
     * subscribed service becomes a new row carrying only id, icon and name; an unsubscribed one
     * removes the first row whose service_id matches. With no pending changes it only scrolls to
     * the top, unless isBackTop was cleared. The bridge is cleared at the end, so each change is
     * applied once.
     */
    private void processOrderService() {
    	ArrayList<SudiServiceBean> sudiServiceList = HomeDataBridge.sudiServiceList;
    	if(null != sudiServiceList && sudiServiceList.size() > 0) {
    		boolean isFirst = true;
    		// isFirst records that the list had no rows, so a new adapter must be built instead of
    		// notifying the old one.
    		if(null == homeServiceList || homeServiceList.size() == 0) {
    			homeServiceList = new ArrayList<HomeServiceBean>();
    		} else {
    			isFirst = false;
    		}
    		for(int i =0;i<sudiServiceList.size();i++) {
    			SudiServiceBean sudiServiceBean = sudiServiceList.get(i);
    			HomeServiceBean homeServiceBean = new HomeServiceBean();
    			homeServiceBean.service_id = sudiServiceBean.service_id;
    			homeServiceBean.service_ico = sudiServiceBean.service_ico;
    			homeServiceBean.service_name = sudiServiceBean.service_name;
    			if(!sudiServiceBean.isOrder) {
    				for(int j = 0;j<homeServiceList.size();j++) {
        				HomeServiceBean tempHomeServiceBean = homeServiceList.get(j);
        				if(tempHomeServiceBean.service_id.equals(sudiServiceBean.service_id)) {
        					homeServiceList.remove(tempHomeServiceBean);
        					break;
        				}
        			}
    			} else {
    				// Inserting at 0 shifts earlier insertions down, so several new subscriptions
    				// end up reversed: A then B gives B, A at the top.
    				homeServiceList.add(0,homeServiceBean);
    			}
    		}
    		yLog.i("orderService", "HomeDataBridge.servicePic:"+HomeDataBridge.servicePic);
    		if(isFirst) {
    			homeExpandableAdapter = new HomeExpandableAdapter(this, homeServiceList,HomeDataBridge.servicePic);
	    		homeServiceListView.setAdapter(homeExpandableAdapter);
	    		for(int i = 0;i<homeServiceList.size();i++) {
	                if(null != homeServiceList.get(i).contentList && homeServiceList.get(i).contentList.size() >0) {
	                	homeServiceListView.expandGroup(i);
	                } else {
	                	homeServiceListView.collapseGroup(i);
	                }
	            }
    		} else {
    			if(null != homeExpandableAdapter) {
    				// The picture server URL is set only when the adapter has none, as with an
    				// adapter built with an empty string.
    				if(null == homeExpandableAdapter.getServerUrl() || homeExpandableAdapter.getServerUrl().length() == 0) {
    					homeExpandableAdapter.setServerUrl(HomeDataBridge.servicePic);
    				}
    				homeExpandableAdapter.notifyDataSetChanged();
    			}
    		}
    		yLog.i("orderService", "homeServiceList.size():"+homeServiceList.size());
    		yLog.i("orderService", "spaceServiceList.size():"+spaceServiceList.size());
    		// A list holding only spacer beans has no real service left, so the empty image is
    		// shown, a fresh adapter is built over spacers alone, and setRefreshForFooter(true) is
    		// called as adpterHomeData does on the last page.
    		if(homeServiceList.size() == 0 || homeServiceList.size() == spaceServiceList.size()) {
    			yLog.i("orderService", "取消订阅后，订阅服务为0");
    			imgHomeEmpty.setVisibility(View.VISIBLE);
    			homeServiceList = new ArrayList<HomeServiceBean>();
    			fillSpace();
    			homeExpandableAdapter = new HomeExpandableAdapter(this, homeServiceList, "");
    			homeServiceListView.setAdapter(homeExpandableAdapter);
    			homeServiceListView.setRefreshForFooter(true);
    		} else {
    			yLog.i("orderService", "订阅或取消订阅后，订阅数据不为0");
    			// fillSpace runs before the expand loop, so spacer rows are among the group
    			// positions expanded or collapsed.
    			fillSpace();
    			imgHomeEmpty.setVisibility(View.GONE);
    			if(null != homeExpandableAdapter) {
        			homeExpandableAdapter.notifyDataSetChanged();
        		}
    			// Expanded state follows contentList: groups with items open, groups without items
    			// closed, which covers spacers and newly subscribed rows.
    			for(int i = 0;i<homeServiceList.size();i++) {
	                if(null != homeServiceList.get(i).contentList && homeServiceList.get(i).contentList.size() >0) {
	                	homeServiceListView.expandGroup(i);
	                } else {
	                	homeServiceListView.collapseGroup(i);
	                }
	            }
    		}
    	} else {
    		// No pending changes: jump to the first row unless a screen opened with request code
    		// 120 has just returned.
    		if(null != homeServiceListView && null != homeServiceList && homeServiceList.size() > 0 && isBackTop) {
    			homeServiceListView.setSelection(0);
    		}
    	}
    	isBackTop = true;
    	HomeDataBridge.clearCacheData();
    }
    
    /** 空白填充 */
    private void fillSpace() {
    	// Old spacers are removed by identity first, so the height estimate below counts only real
    	// and loading rows.
    	for(int i=0;i<spaceServiceList.size();i++) {
    		homeServiceList.remove(spaceServiceList.get(i));
    	}
    	spaceServiceList.clear();
    	// Height estimate in dp scaled by density: 84 for the header when rows exist or 230 when
    	// none, 78 per group row, 72 per content item, with 25 dp held back from the screen
    	// height. Example at density 2 and screen height 1920: three groups give 3*78*2 + 84*2 =
    	// 636; content counts 1, 1, 1 add 3*72*2 = 432 for 1068, leaving 1920 - 1068 - 50 = 802
    	// pixels.
    	int headerHeight = 0;
    	if(homeServiceList.size() > 0) {
    		headerHeight = 84;
    	} else {
    		headerHeight = 230;
    	}
    	int contentHeight = (int)(homeServiceList.size() * 78 * mDensity) + 
    			(int)(headerHeight *mDensity);
    	int allCount = 0;
    	if(contentHeight < (mScreenHeight - ((int)(mDensity * 25f)))) {
    		// Content counts are summed only until the running total passes 6, and the group that
    		// crosses the limit is still counted: counts 2, 3, 4 give 9.
    		for(int i =0;i<homeServiceList.size();i++) {
        		allCount += homeServiceList.get(i).content_count;
        		if(allCount > 6) {
        			break;
        		}
        	}
    	}
    	contentHeight += (int)(allCount * 72 * mDensity);
    	if(contentHeight < (mScreenHeight - ((int)(mDensity * 25f)))) {
    		int spaceHeight = mScreenHeight - contentHeight -(int)(mDensity * 25f);
        	// One spacer per 40 dp of gap, plus one: at density 2 a gap of 802 gives 802 / 80 + 1
        	// = 11 spacers. Each spacer stores the whole gap in height.
        	int spaceCount = (spaceHeight / ((int)(40f * mDensity))) + 1;
        	for(int i =0;i<spaceCount;i++) {
        		HomeServiceBean spaceHomeServiceBean = new HomeServiceBean();
        		spaceHomeServiceBean.beanType = 1;
        		spaceHomeServiceBean.height = spaceHeight;
        		homeServiceList.add(spaceHomeServiceBean);
        		spaceServiceList.add(spaceHomeServiceBean);
        	}
        	yLog.i("contentHeight", "spaceHeight:" + spaceHeight);
        	yLog.i("contentHeight", "spaceCount:" + spaceCount);
    	}
    }
    
    /** 预处理服务集合 */
    private void preProcessOrderServices(ArrayList<HomeServiceBean> orderServices) {
    	// Marks content newer than the maximum id the local database last recorded for each
    	// service, and keeps that maximum up to date. Ids go through Integer.parseInt, so a
    	// non-numeric s_content_id throws; an empty one counts as 0.
    	int listSize = orderServices.size();
    	for(int i=0;i<listSize;i++) {
    		HomeServiceBean homeServiceBean = orderServices.get(i);
    		String maxContendId = QMOrderDbHelper.getMaxContentIdByServiceId(homeServiceBean.service_id);
    		if(maxContendId.length() > 0) {
    			//找到了
    			int localMaxContentId = Integer.parseInt(maxContendId);
    			int netMaxContentId = 0;
    			if(null != homeServiceBean.contentList && homeServiceBean.contentList.size() > 0) {
    				ContentBean contentBean = homeServiceBean.contentList.get(0);
    				if(contentBean.s_content_id.length() > 0) {
    					netMaxContentId = Integer.parseInt(contentBean.s_content_id);
    				}
    			}
    			// Newer content found: the stored maximum is raised to the network id, and the
    			// list is cut to the leading run of items newer than the old maximum, at most
    			// five. Example: local max 100 and items 105, 103, 101, 99 keep 105, 103, 101, all
    			// flagged isNew; 99 stops the scan.
    			if(netMaxContentId > localMaxContentId) {
    				//更新数据库
    				ServiceOrderRelationBean serviceOrderRelationBean = new ServiceOrderRelationBean();
    				serviceOrderRelationBean.serviceId = homeServiceBean.service_id;
    				serviceOrderRelationBean.maxContentId = netMaxContentId+"";
    				QMOrderDbHelper.updateOrderRelationBean(serviceOrderRelationBean);
    				//重新设置该服务集合
    				ArrayList<ContentBean> tConentList = new ArrayList<ContentBean>();
    				for(int m=0;m<homeServiceBean.contentList.size();m++) {
    					ContentBean tContentBean = homeServiceBean.contentList.get(m);
    					int netContentId = 0;
    					if(tContentBean.s_content_id.length() > 0) {
    						netContentId = Integer.parseInt(tContentBean.s_content_id);
    					}
    					if(m<5 && netContentId > localMaxContentId) {
    						tContentBean.isNew = true;
    						tConentList.add(tContentBean);
    					} else {
    						break;
    					}
    				}
    				// Cleared and refilled in place rather than replaced, so any holder of this
    				// contentList sees the trimmed list.
    				homeServiceBean.contentList.clear();
    				homeServiceBean.contentList.addAll(tConentList);
    				yLog.i("preProcessOrderServices", homeServiceBean.service_name + ":"+ "更新了" + homeServiceBean.contentList.size());
    			} else {
    				//不更新数据库
    				yLog.i("preProcessOrderServices", homeServiceBean.service_name + ":"+ "没有更新");
    			}
    		} else {
    			//没有找到
    			ServiceOrderRelationBean serviceOrderRelationBean = new ServiceOrderRelationBean();
				serviceOrderRelationBean.serviceId = homeServiceBean.service_id;
				serviceOrderRelationBean.maxContentId = "0";
				if(null != homeServiceBean.contentList && homeServiceBean.contentList.size() > 0) {
					ContentBean contentBean = homeServiceBean.contentList.get(0);
					if(contentBean.s_content_id.length() > 0) {
						serviceOrderRelationBean.maxContentId = contentBean.s_content_id;
					}
					//全部设置为最新
					for(int m=0;m<homeServiceBean.contentList.size();m++) {
						homeServiceBean.contentList.get(m).isNew = true;
					}
				}
				if(null != homeServiceBean.contentList) {
					yLog.i("preProcessOrderServices", homeServiceBean.service_name + ":"+ "没有缓存,更新了" + homeServiceBean.contentList.size());
				}
				QMOrderDbHelper.insertOrderRelationBean(serviceOrderRelationBean);
    		}
    	}
    }
    
    /**
     * Applies homeBean to the list: shows the list bars, then takes one of three paths, the empty
     * state, a first build with a new list and adapter, or an append of the next page. New-content
     * marking runs only for network data, so cached data never touches the order database.
     */
    private void adpterHomeData(boolean isCache) {
    	relLoadBg.setVisibility(View.GONE);
    	linUpMagnet.setVisibility(View.VISIBLE);
    	linBottomMagnet.setVisibility(View.VISIBLE);
    	// No services in the response: empty image, a list holding only spacers, and the footer
    	// flag set as on the last page.
    	if(null == homeBean.homeServiceList || homeBean.homeServiceList.size() == 0) {
    		imgHomeEmpty.setVisibility(View.VISIBLE);
    		homeServiceList = new ArrayList<HomeServiceBean>();
    		fillSpace();
    		homeExpandableAdapter = new HomeExpandableAdapter(this, homeServiceList, "");
    		homeServiceListView.setAdapter(homeExpandableAdapter);
    		homeServiceListView.setRefreshForFooter(true);
            return;
        }
    	imgHomeEmpty.setVisibility(View.GONE);
    	//处理订阅服务
    	if(null == homeServiceList || homeServiceList.size() == 0) {
    		homeServiceList = new ArrayList<HomeServiceBean>();
    		//标记新内容
    		if(!isCache) {
    			preProcessOrderServices(homeBean.homeServiceList);
    		}
    		homeServiceList.addAll(homeBean.homeServiceList);
    		fillSpace();
    		homeExpandableAdapter = new HomeExpandableAdapter(this, homeServiceList,homeBean.pic_server);
    		homeServiceListView.setAdapter(homeExpandableAdapter);
    	} else {
    		// Next page: the loading row is dropped, spacers are recomputed from the rows already
    		// shown, then the new page is appended.
    		if(homeServiceList.contains(loadingServiceBean)) {
    			homeServiceList.remove(loadingServiceBean);
    		}
    		//标记新内容
    		if(!isCache) {
    			preProcessOrderServices(homeBean.homeServiceList);
    		}
    		fillSpace();
    		homeServiceList.addAll(homeBean.homeServiceList);
    	}
    	for(int i = 0;i<homeServiceList.size();i++) {
            if(null != homeServiceList.get(i).contentList && homeServiceList.get(i).contentList.size() >0) {
            	homeServiceListView.expandGroup(i);
            } else {
            	homeServiceListView.collapseGroup(i);
            }
        }
    	// Reaching total_page sets the footer flag, e.g. page 3 with total_page "3"; a null or
    	// empty total_page skips the check.
    	if(null != homeBean.total_page && homeBean.total_page.length() > 0) {
        	if(mCurrentPage >= Integer.parseInt(homeBean.total_page)) {
        		homeServiceListView.setRefreshForFooter(true);
        	}
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Retry from the error layer: shows the loading layer, hides the error and requests
			// mCurrentPage again through the foreground path.
			case R.id.btnRefresh:
				relLoadBg.setVisibility(View.VISIBLE);
	            linError.setVisibility(View.GONE);
				requestHomeData();
				break;
			case R.id.linMsg:
				//有未读消息
				Intent intent = new Intent();
				// report_ids is whatever setMsgInfo last stored; it stays empty until a count
				// above zero arrives.
				intent.putExtra("report_ids", report_ids);
				startActivity(MessageActivity.class, intent, true);
				break;
			default:
				break;
		}
	}

	/**
	 * No top or bottom bar is supplied; the screen is built only from the layout that
	 * loadContentLayout inflates.
	 */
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
		return getLayoutInflater().inflate(R.layout.home, null);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	protected void findViewById() {
		// Screen height and density feed the spacer estimate in fillSpace.
		mScreenHeight = BussinessUtils.getDisplayMetrics(this).heightPixels;
	    mDensity = BussinessUtils.getDisplayMetrics(this).density;
	    homeServiceListView = (UpDownSlideExpandListView)findViewById(R.id.homeServiceListView);
	    if (BussinessUtils.hasGingerbread()) {
	    	homeServiceListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
	    txtLoadSchoolName = (TextView)findViewById(R.id.txtLoadSchoolName);
	    linUpMagnet = (LinearLayout)findViewById(R.id.linUpMagnet);
	    txtLoadSchoolName.setText(getString(R.string.app_name));
	    relLoadBg = (RelativeLayout)findViewById(R.id.relLoadBg);
	    linError = (LinearLayout)findViewById(R.id.linError);
	    btnRefresh = (Button)findViewById(R.id.btnRefresh);
	    linBottomMagnet = (LinearLayout)findViewById(R.id.linBottomMagnet);
	    homeServiceListView.setRefreshForFooter(false);
	    // When state_height was never stored (0), the list gets the full window_height and
	    // getScreenInfo is called; otherwise state_height is subtracted from window_height.
	    if(mShareFileUtils.getInt("state_height", 0) == 0) {
	    	homeServiceListView.setViewHeight(mShareFileUtils.getInt("window_height", 0));
    	    getScreenInfo();
	    } else {
	    	homeServiceListView.setViewHeight(mShareFileUtils.getInt("window_height", 0) - mShareFileUtils.getInt("state_height", 0));
	    }
	    //添加头部
	    View topView = LayoutInflater.from(this).inflate(R.layout.home_top, null);
	    topView.setVisibility(View.INVISIBLE);
	    homeServiceListView.addHeaderView(topView,null,false);
	    View headerView = LayoutInflater.from(this).inflate(R.layout.home_header, null);
	    homeServiceListView.addHeaderView(headerView,null,false);
	    imgHomeEmpty = (ImageView)findViewById(R.id.imgHomeEmpty);
	    txtSchoolName = (TextView)findViewById(R.id.txtSchoolName);
	    txtMagneHeadertInfo = (TextView)findViewById(R.id.txtMagneHeadertInfo);
	    txtMagneFooterInfo = (TextView)findViewById(R.id.txtMagneFooterInfo);
	    txtMagneHeadertInfo.setText("QMer服务");
	    txtMagneFooterInfo.setText("青梅封面");
	    txtSchoolName.setText(mShareFileUtils.getString(Constant.SCHOOLID_NAME_KEY, ""));
	    // The loading placeholder is built once here; beanType 2 marks it, and onGroupClick
	    // ignores it along with spacer rows of beanType 1.
	    loadingServiceBean = new HomeServiceBean();
	    loadingServiceBean.beanType = 2;
	    linMsg = (RelativeLayout)findViewById(R.id.linMsg);
	    txtMsgCount = (TextView)findViewById(R.id.txtMsgCount);
	}

	@Override
	protected void processBiz() {
		// Until data is shown, both magnet bars are hidden and the loading layer covers the
		// screen; adpterHomeData reverses this.
		linBottomMagnet.setVisibility(View.GONE);
		linUpMagnet.setVisibility(View.GONE);
		relLoadBg.setVisibility(View.VISIBLE);
		preProcessHomePage();
		requestStartUpImageList();
		// 检测版本更新，距上次提示超过一周时重新检测
		if(ySysInfoUtils.getSDSize() > 5242880L) {
            String lastUpdateTime = mShareFileUtils.getString("updateTime", "");
            if(lastUpdateTime.length()>0 && System.currentTimeMillis() - Long.parseLong(lastUpdateTime) > 604800000L) {
                requestCheckVer();
            } else if(lastUpdateTime.length() == 0) {
                requestCheckVer();
            }
        }
	}
	
	private void preProcessHomePage() {
    	linError.setVisibility(View.GONE);
        //读取数据
        String homeContent = BussinessUtils.readFileByLines(ySysInfoUtils.getSDPath()+Constant.C_DATA_CACHE_PATH, "home1.data");
        if(null != homeContent && homeContent.length() > 0) {
        	HomeHandler homeHandler = new HomeHandler();
            try {
            	homeBean = (HomeBean)homeHandler.parseJSON(homeContent);
            	adpterHomeData(true);
            	isShowCache = true;
				// The network request follows 300 ms later on every path, so fresh data is fetched
				// even when the cache was shown.
				delayHandler.sendEmptyMessageDelayed(0, 300);
			} catch (Exception e) {
				e.printStackTrace();
				delayHandler.sendEmptyMessageDelayed(0, 300);
			}
        } else {
        	delayHandler.sendEmptyMessageDelayed(0, 300);
        }
    }
	
	@Override
	public void refresh(Object... args) {
		// Adapter updates are postponed while the list flings or is dragged; isRefreshListView
		// remembers the pending update, and onScrollStateChanged calls refresh again at idle. With
		// no adapter yet, the flag is left as it was.
		if(mCurrentListViewState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| mCurrentListViewState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isRefreshListView = true;
		} else {
			if(null != homeExpandableAdapter) {
				yLog.i("homeRefresh", "homeExpandableAdapter刷新了");
				homeExpandableAdapter.notifyDataSetChanged();
				isRefreshListView = false;
			}
		}
	}

	@Override
	protected void setListener() {
		btnRefresh.setOnClickListener(this);
		linMsg.setOnClickListener(this);
		homeServiceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// State is saved first, so the refresh called at idle sees SCROLL_STATE_IDLE and
            	// notifies instead of deferring again.
            	mCurrentListViewState = scrollState;
            	if(scrollState == SCROLL_STATE_IDLE) {
            		if(isRefreshListView) {
            			refresh();
            		}
            	}
            	switch (scrollState) {
				case SCROLL_STATE_IDLE:
				case SCROLL_STATE_TOUCH_SCROLL:
					// Image loading pauses only during a fling and resumes on idle or touch
					// scroll.
					mImageLoader.resume();
					break;
				case SCROLL_STATE_FLING:
					mImageLoader.pause();
					break;
				default:
					break;
				}
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            	homeServiceListView.setTotalItemCount(totalItemCount);
                // Next-page trigger: the last row is visible, loading is enabled and the page is
                // below total_page. Example: total_page "3" at page 1 moves to page 2, appends the
                // loading row, hides the bottom magnet bar and fetches in the background;
                // shouldRefresh stays false until the handler answers.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && shouldRefresh && homeBean.total_page != null && homeBean.total_page.length() > 0
                        && mCurrentPage < Integer.parseInt(homeBean.total_page)) {
                    shouldRefresh = false;
                    mCurrentPage += 1;
                    homeServiceList.add(loadingServiceBean);
                    linBottomMagnet.setVisibility(View.GONE);
                    if(null != homeExpandableAdapter) {
            			homeExpandableAdapter.notifyDataSetChanged();
            		}
                    requestHomeDataByBackgroud();
                }
            }
        });
		homeServiceListView.setonRefreshListener(new UpDownSlideExpandListView.OnRefreshListener() {
		
		    // A pull at the top opens the service screen with from_type_key 1; a pull at the
		    // bottom opens the welcome screen with from_type_key 2.
		    @Override
		    public void onUpRefresh() {
		        Intent intent = new Intent();
		        intent.putExtra("from_type_key", 1);
		        startActivityForDown(ServiceActivity.class, intent, true);
		    }
		
		    @Override
		    public void onKiss(int kissType) {
		    	// isTouch makes the highlight and sound happen once per contact; kissType 1 styles
		    	// the header magnet text, 2 the footer one, and other values only set the flag and
		    	// play the sound.
		    	if(!isTouch) {
		    		isTouch = true;
		    		if(kissType == 1) {
		    			//上
		    			txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_touch_bg);
		    			txtMagneHeadertInfo.setTextColor(Color.parseColor("#3eb4e2"));
		    		} else if(kissType == 2) {
		    			//下
		    			txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_touch_bg);
		    			txtMagneFooterInfo.setTextColor(Color.parseColor("#ffffff"));
		    		}
		    		playMiusic();
		    	}
		    }
		
		    @Override
		    public void onNoKiss(int noKissType) {
		    	// Undoes the styling onKiss applied for the same type and re-arms onKiss.
		    	if(isTouch) {
		    		isTouch = false;
		    		if(noKissType == 1) {
		    			//上
		    			txtMagneHeadertInfo.setBackgroundResource(R.drawable.img_magnet_blue_bg);
		    			txtMagneHeadertInfo.setTextColor(Color.parseColor("#ffffff"));
		    		} else if(noKissType == 2) {
		    			//下
		    			txtMagneFooterInfo.setBackgroundResource(R.drawable.img_magnet_white_bg);
		    			txtMagneFooterInfo.setTextColor(Color.parseColor("#3eb4e2"));
		    		}
		    	}
		    }
		
		    @Override
		    public void onDownRefresh() {
		        Intent intent = new Intent();
		        intent.putExtra("from_type_key", 2);
		        startActivityForUp(HomeWelcomeActivity.class, intent, true);
		    }
		
		});
		homeServiceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		    @Override
		    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
		            long id) {
				// If the item's update_count is above zero, the whole service opens; otherwise
				// content_type "0", "1" and "2" choose the news, activity and interactive detail
				// screens, and other types do nothing. The service, news and activity screens use
				// request code 120, which keeps the scroll position on return; the interactive
				// screen is started without a result.
				HomeServiceBean homeServiceBean = homeServiceList.get(groupPosition);
				ContentBean contentBean = homeServiceBean.contentList.get(childPosition);
				if(contentBean.update_count > 0) {
					MobclickAgent.onEvent(HomeActivity.this,"HomeToService");
					Intent intent = new Intent();
					intent.putExtra("service_id", homeServiceBean.service_id);
					startActivityForResult(ServiceDetailsActivity.class, intent,120, true);
				} else {
					if("0".equals(contentBean.content_type)) {
						MobclickAgent.onEvent(HomeActivity.this,"HomeToServiceDetails");
						Intent intent = new Intent();
						intent.putExtra("s_content_id", contentBean.s_content_id);
		                intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
		                startActivityForResult(NewsDetailActivity.class, intent,120,true);
		            } else if("1".equals(contentBean.content_type)) {
		            	MobclickAgent.onEvent(HomeActivity.this,"HomeToActivityDetails");
		            	Intent intent = new Intent();
		                intent.putExtra("s_content_id", contentBean.s_content_id);
		                intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
		                startActivityForResult(ActivityDetailActivity.class, intent,120,true);
		            } else if("2".equals(contentBean.content_type)) {
		                Intent intent = new Intent();
		                intent.putExtra("s_content_id", contentBean.s_content_id);
		                intent.putExtra("service_id", homeServiceList.get(groupPosition).service_id);
		                intent.putExtra("interactive_lable", contentBean.interactive_lable);
		                startActivity(InteractiveDetailActivity.class, intent, true);
		            }
				}
				return false;
		    }
		});
		homeServiceListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		    @Override
		    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		    	// Returns true for every group, so taps never expand or collapse; only real
		    	// service rows, not spacers (1) or the loading row (2), open the service screen.
		    	HomeServiceBean homeServiceBean = homeServiceList.get(groupPosition);
		    	if(homeServiceBean.beanType != 1 && homeServiceBean.beanType != 2) {
		    		MobclickAgent.onEvent(HomeActivity.this,"HomeToService");
		        	Intent intent = new Intent();
			        intent.putExtra("service_id", homeServiceBean.service_id);
			        startActivityForResult(ServiceDetailsActivity.class, intent,120, true);
		    	}
		        return true;// 不响应点击事件，分组不能被折叠或展开
		          
		    }
		});
	}
	
    private void requestHomeData() {
    	// Foreground page request through RequestDataSingleUitlsForQm with dialogType 1 and
    	// framework error handling on. It sends the etag stored locally for the cache name built
    	// from the page, e.g. home1.
    	mRequestDataSingleUitls = RequestDataSingleUitlsForQm.getInstanceOfRequestDataSingle();
        RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
                mShareFileUtils,pagesize, mCurrentPage+"",getOrderRelations(), R.string.method_index);
        requestBean.mHandler = handler;
        //设置缓存
        requestBean.cacheName = "home"+mCurrentPage;
        requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
        //设置标记
        requestBean.mUrlType = REQUEST_HOME;
        //设置类型
        requestBean.dialogType = 1;
        requestBean.dataType = R.string.method_index;
        requestBean.isProcessExceptionByFrame = true;
        mRequestDataSingleUitls.requestDataFromServer(requestBean);
    }
    
    private void requestHomeDataByBackgroud() {
    	// Background variant for next pages: same parameters and cache name, but sent through
    	// RequestDataMoreFromQm, with no dialogType or framework error flag set here.
    	RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
        RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,
                mShareFileUtils,pagesize, mCurrentPage+"",getOrderRelations(), R.string.method_index);
        requestBean.mHandler = handler;
        //设置缓存
        requestBean.cacheName = "home"+mCurrentPage;
        requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
        //设置标记
        requestBean.mUrlType = REQUEST_HOME;
        requestBean.dataType = R.string.method_index;
        requestDataMoreFromQm.requestDataFromServer(requestBean);
    }
    
    private void requestStartUpImageList() {
    	// The handler routes this answer to getImage by REQUEST_STARTIMAGE; framework error
    	// handling is off.
    	RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
        RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils, R.string.method_startupimglist);
        requestBean.mHandler = handler;
        //设置缓存
        requestBean.cacheName = "startimage";
        //设置标记
        requestBean.mUrlType = REQUEST_STARTIMAGE;
        requestBean.mRequestDataMap.put("etag", BussinessUtils.getLocalEtagValue(requestBean.cacheName));
        requestBean.isProcessExceptionByFrame = false;
        requestDataMoreFromQm.requestDataFromServer(requestBean);
    }
    
    /** 获取启动图 */
    private void getImage(StartUpImageBean startUpImageBean) {
        // Walks startupList in order. An entry with both start and end times is used only if
        // systime lies in its window, and the first such entry ends the walk; an entry without
        // times is a default image, downloaded only if its pic_id differs from the stored one. A
        // failed time comparison counts as outside the window.
        String pic_server = startUpImageBean.pic_server;
        final String hsrc,vsrc;
        ArrayList<StartUpImageItemBean> startupList = startUpImageBean.startupList;
        String systemTime = startUpImageBean.systime;
        if(null != startupList) {
            int attchImageSize = startupList.size();
            for (int i = 0; i < attchImageSize; i++) {
                final String starTime = startupList.get(i).starttime;
                final String endTime = startupList.get(i).endtime;
                final String picID = startupList.get(i).pic_id;
                String imageUrl;
                if(starTime.length() > 0 && endTime.length() > 0) {
                	boolean isLoadImage = false;
                	try {
                        isLoadImage = yTimeUtils.isBetweenTime(systemTime, starTime, endTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 比较时间
                    if (isLoadImage) {
                        // Density above 1 picks hsrc, otherwise vsrc, each appended to pic_server.
                        if(BussinessUtils.getDisplayMetrics(this).density > 1) {
                            imageUrl = pic_server+startupList.get(i).hsrc;
                        } else {
                            imageUrl = pic_server+startupList.get(i).vsrc;
                        }
                        loadByteFromUrl(yIOUitls.getEmptyString(imageUrl), systemTime, starTime, endTime, 2,picID);
                        yLog.i("imageUrl", "imageUrl:"+imageUrl);
                        break;
                    }
                } else {
                	//系统图片
                	if(BussinessUtils.getDisplayMetrics(this).density > 1) {
	                    imageUrl = pic_server+startupList.get(i).hsrc;
	                } else {
	                    imageUrl = pic_server+startupList.get(i).vsrc;
	                }
                	yLog.i("imageUrl", "imageUrl123123123123:"+imageUrl);
                	if(!mShareFileUtils.getString("pic_id", "").equals(picID)) {
						loadByteFromUrl(yIOUitls.getEmptyString(imageUrl), "", "", "", 1,picID);
					} 
                }
            }
        }
        if(BussinessUtils.getDisplayMetrics(this).density > 1) {
            hsrc = pic_server+startUpImageBean.hsrc;
        } else {
            vsrc = pic_server+startUpImageBean.vsrc;
        }
    }

    // 上一个保存启动图的线程：后一个线程等它写完再写，各项按列表顺序保存
    private Thread lastLoadThread;

    /** 下载图片 */
    private void loadByteFromUrl(final String imgUrl, final String sysTime, final String startTime, final String endTime, final int showType,final String picID) {
        // Each call captures the previous thread before replacing it, so each thread joins the one
        // started just before it and preference writes happen in call order. An interrupted join
        // lands in the catch, and that image is skipped.
        final Thread previous = lastLoadThread;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                    // Only URLs containing http and either jpg or png are handled; others end the
                    // thread with nothing written.
                    if (imgUrl.contains("http") && (imgUrl.contains("jpg") || imgUrl.contains("png") )) {
                        // The local name is the URL's hashCode plus .welcome, so the same URL maps
                        // to the same file, and an existing file skips the download.
                        String fileName = imgUrl.hashCode()+".welcome";
                        String imageLocalUrl = ySysInfoUtils.getSDPath()+ Constant.C_FILE_CACHE_PATH+fileName ;
                        yLog.i("imageUrl", "imgUrl:"+imgUrl+"fileName:"+fileName);
                        yLog.i("imageUrl", "imageLocalUrl:"+imageLocalUrl);
                        File file = new File(imageLocalUrl);
                        if (!file.exists()) {  
                            yNetManager netManager = yNetManager.getInstanceOfNetManager();
                            yNetDownLoad netImageLoad = yNetDownLoad.getInstanceOfNetDownLoad();
                            yNetBean netBean = new yNetBean();
                            netBean.mUrl = imgUrl;
                            byte[] bmpData = netImageLoad.loadDataByByte(netManager.loadByteByGet(netBean));
                            // Only non-empty data whose length is not exactly 1024 bytes is saved
                            // and recorded; otherwise the preferences stay as they were.
                            if(null != bmpData && bmpData.length > 0 && bmpData.length != 1024) {
                                yIOUitls.saveBytes(bmpData, ySysInfoUtils.getSDPath()+Constant.C_FILE_CACHE_PATH, imageLocalUrl);
                                // showType 1 records a default image and clears the time window;
                                // showType 2 records a timed image with its start, end and system
                                // times. Both store pic_id, which getImage compares for default
                                // images.
                                if(showType == 1) {
                                	mShareFileUtils.setString("welcome_img_name_default", fileName);
                                	mShareFileUtils.setString("pic_id", picID);
                                	mShareFileUtils.setString("welcome_img_name_start_time", "");
                                    mShareFileUtils.setString("welcome_img_name_end_time", "");
                                    mShareFileUtils.setString("welcome_img_name_sys_time", "");
                                }else{
                                	mShareFileUtils.setString("welcome_img_name", fileName);
                                	mShareFileUtils.setString("welcome_img_name_start_time", startTime);
                                    mShareFileUtils.setString("pic_id", picID);
                                    mShareFileUtils.setString("welcome_img_name_end_time", endTime);
                                    mShareFileUtils.setString("welcome_img_name_sys_time", sysTime);
                                }
                            }
                        } else {
                            if(showType == 1) {
                            	mShareFileUtils.setString("welcome_img_name_default", fileName);
                            	mShareFileUtils.setString("pic_id", picID);
                            	mShareFileUtils.setString("welcome_img_name_start_time", "");
                                mShareFileUtils.setString("welcome_img_name_end_time", "");
                                mShareFileUtils.setString("welcome_img_name_sys_time", "");
                            }else{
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
        lastLoadThread = thread;
        thread.start();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	//停止消息服务
    	ServicesManager.closeMsgService(this);
    }
    
    @Override
    protected void onStop() {
	    super.onStop();
	    // Resets the list's pull state whenever the screen stops.
	    if(null != homeServiceListView) {
	    	homeServiceListView.onRefreshComplete();
	    }
    }
    
    /** 网络请求获取版本信息 */
    private void requestCheckVer(){
    	// dialogType 0 with framework error handling off; the handler routes the answer by
    	// REQUEST_CHECKVER.
    	RequestDataMoreFromQm requestDataMoreFromQm = RequestDataMoreFromQm.getInstanceOfRequestDataSingle();
        RequestBeanForQm requestBean = QmNetUtils.getRequestBean(this,mShareFileUtils, R.string.method_checkversion);
        requestBean.mHandler = handler;
        requestBean.mUrlType = REQUEST_CHECKVER;
        requestBean.dialogType = 0;
        requestBean.isProcessExceptionByFrame = false;
        requestDataMoreFromQm.requestDataFromServer(requestBean);
    }

    /**
     * 软件更新，有提示
     */
    private void processForSoftUpdate(final VerUpdateBean verUpdateBean) {
    	// Optional update: upgrade starts the download service and clears verUrl and updateTime.
    	// Later, or the back, home, menu or search key, stores the download URL and the current
    	// time, which holds off the next check in processBiz for 604800000 ms.
    	hideLoading();
        final CustomDialog dialog = new CustomDialog(this, R.style.dialog);
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        dialog.setContentView(view);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        imgIcon.setVisibility(View.GONE);
        final TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnSure.setText("立即升级");
        btnCancel.setText("稍后再说");
        txtMsg.setText(verUpdateBean.upgrademess);
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    dialog1.cancel();
                    mShareFileUtils.setString("verUrl",verUpdateBean.file_server+verUpdateBean.download_url);
                    mShareFileUtils.setString("updateTime",System.currentTimeMillis()+"");
                }
                // Returning false lets the key event continue to the dialog's normal handling
                // after the cancel.
                return false;
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                ServicesManager.openUpdateVerService(HomeActivity.this, verUpdateBean.file_server+verUpdateBean.download_url);
                mShareFileUtils.setString("verUrl","");
                mShareFileUtils.setString("updateTime","");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                mShareFileUtils.setString("verUrl", verUpdateBean.file_server+verUpdateBean.download_url);
                mShareFileUtils.setString("updateTime", System.currentTimeMillis()+"");
            }
        });
    }

    /**
     * 强制更新
     */
    private void processForHardUpdate(final VerUpdateBean verUpdateBean) {
        // Forced update: the cancel row is hidden, so the only ways out are starting the update or
        // leaving the app with one of the listed keys; both clear verUrl and updateTime.
        hideLoading();
    	final CustomDialog dialog = new CustomDialog(this, R.style.dialog);
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        dialog.setContentView(view);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        imgIcon.setVisibility(View.GONE);
        
        final TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
        cancelLayout.setVisibility(View.GONE);
        btnSure.setText("确定");
        txtMsg.setText(verUpdateBean.upgrademess);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    dialog1.cancel();
                    mShareFileUtils.setString( "verUrl", "");
                    mShareFileUtils.setString("updateTime", "");
                    exitApp();
                }
                return false;
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                ServicesManager.openUpdateVerService(HomeActivity.this, verUpdateBean.file_server+verUpdateBean.download_url);
                mShareFileUtils.setString("verUrl", "");
                mShareFileUtils.setString("updateTime", "");
            }
        });
    }

    @Override
    public void informPageNoNet(RequestBeanForQm requestBean) {
    	// The error layer appears only when no cached page is on screen; the four informPage
    	// callbacks share this rule.
    	if(!isShowCache) {
    		relLoadBg.setVisibility(View.VISIBLE);
            linError.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void informPageTimeOut(RequestBeanForQm requestBean) {
    	if(!isShowCache) {
    		relLoadBg.setVisibility(View.VISIBLE);
            linError.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void informPageBuzExcp(RequestBeanForQm requestBean) {
    	if(!isShowCache) {
    		relLoadBg.setVisibility(View.VISIBLE);
            linError.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void informPageOtherError(RequestBeanForQm requestBean) {
    	if(!isShowCache) {
    		relLoadBg.setVisibility(View.VISIBLE);
            linError.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result for request code 120, whatever its resultCode, keeps the list position at the
		// next resume.
		if(requestCode == 120) {
			isBackTop = false;
		}
	}
    
    /** 设置消息 */
    public void setMsgInfo(String count,String info,String new_report_count) {
    	// count must be empty or numeric, since Integer.parseInt throws on other text. A positive
    	// count shows the badge and saves info as the ids for the message screen; zero or empty
    	// hides it and leaves report_ids unchanged.
    	if(count.length() > 0 && Integer.parseInt(count) > 0) {
    		linMsg.setVisibility(View.VISIBLE);
    		txtMsgCount.setText(count);
    		report_ids = info;
    	} else {
    		linMsg.setVisibility(View.GONE);
    	}
    }
}
