/*
 * Builds the request objects the app sends to its server: each one holds a target URL, a map of
 * form parameters and a response handler chosen from an API method string resource id. Every
 * public builder first calls getDefaultRequestBean, which fills the shared envelope from saved
 * preferences and the device, and then switches on the same id to add that call's own parameters
 * and pick its handler. The overloads differ only in how many positional string arguments they
 * take, and the meaning of each position is fixed by the case, not by the parameter name. So the
 * same id can yield different parameters and handlers depending on which overload the caller
 * picks.
 */
package com.lx.qm.net;

import android.content.Context;

import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.handler.ActiveHandler;
import com.lx.qm.handler.ActivityDetailHandler;
import com.lx.qm.handler.ActivityListHandler;
import com.lx.qm.handler.CommentHandler;
import com.lx.qm.handler.FindNewsListHandler;
import com.lx.qm.handler.HomeHandler;
import com.lx.qm.handler.InteractivityDetailHandler;
import com.lx.qm.handler.MessageHandler;
import com.lx.qm.handler.NewsDetailHandler;
import com.lx.qm.handler.NewsListHandler;
import com.lx.qm.handler.PublishFindNewsOkHandler;
import com.lx.qm.handler.PublishSuggestOkHandler;
import com.lx.qm.handler.PushHandler;
import com.lx.qm.handler.ReportTipsHandler;
import com.lx.qm.handler.ResultHandler;
import com.lx.qm.handler.SchoolHandler;
import com.lx.qm.handler.SchoolNewHandler;
import com.lx.qm.handler.SendCommentResultHandler;
import com.lx.qm.handler.ServiceHandler;
import com.lx.qm.handler.SmsResultHandler;
import com.lx.qm.handler.StartUpimageHandler;
import com.lx.qm.handler.SuggestHandler;
import com.lx.qm.handler.UserInfoHandler;
import com.lx.qm.handler.UserListHandler;
import com.lx.qm.handler.UserSuquListHandler;
import com.lx.qm.handler.VerUpdateHandler;
import com.lx.qm.handler.nw.AttitudeHandler;
import com.lx.qm.handler.nw.CommentsList4UserHandler;
import com.lx.qm.handler.nw.CommentsListHandler;
import com.lx.qm.handler.nw.HomeNewHandler;
import com.lx.qm.handler.nw.SchoolListHandler;
import com.lx.qm.handler.nw.ServiceOrderHandler;
import com.lx.qm.info.Constant;
import com.lx.qm.utils.BussinessUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class QmNetUtils {
	
	/**
	 * Creates the base bean shared by every overload; the stringReID passed here is both the URL
	 * suffix and, in the callers, the switch key that selects the handler, so one id must serve
	 * both roles.
	 */
	public static RequestBeanForQm getDefaultRequestBean(Context context, yShareFileUtils shareFileUtils, int stringReID){
		
		RequestBeanForQm requestBean = new RequestBeanForQm();
		requestBean.mContext = context;
		// The endpoint is plain concatenation of two string resources with no separator added, so
		// the base address resource and each method resource must together form a whole URL.
		requestBean.mUrl = requestBean.mContext.getString(R.string.severIP)+ requestBean.mContext.getString(stringReID);
		HashMap<String, String> mRequestDataMap  = new HashMap<String, String>();
		
		// These four envelope values start empty and nothing in this method changes them, so each
		// goes out as an encoded empty string.
		String sign = "";
		String sign_method = "";
		String etag = "";
		String accept = ""; //(application/Vnd.shauumaao.v1.1+json)标识数据交互json格式及版本号
		// Each stored value falls back to an empty string when its key is missing, so a fresh
		// install still builds a full request, just with blank identity fields.
		String uid = shareFileUtils.getString("client_id", "");
		String suid = shareFileUtils.getString("usertoken_3", "");
		String schoolid = shareFileUtils.getString("school_id", "");
		String cuserid = shareFileUtils.getString("u_user_id_3", "");
		String clientV = "3.8.0";
		String swidth = Constant.S_SCREEN_WIDHT_VALUE;
		// When the IS_LOOK flag is set, the school id read just above is replaced by
		// look_school_id, so requests carry the school being viewed rather than the user's own.
		if(shareFileUtils.getBoolean(Constant.IS_LOOK, false)){
			schoolid = shareFileUtils.getString("look_school_id", "");
		}
		
		// URLEncoder.encode with one argument uses the platform default charset; an empty input
		// encodes to an empty string, so blank preference values stay blank.
		mRequestDataMap.put("ver", URLEncoder.encode("1.0"));
		mRequestDataMap.put("appkey",URLEncoder.encode("0110010"));//接口分配
		mRequestDataMap.put("sign",URLEncoder.encode(sign));//	签名
		mRequestDataMap.put("sign_method",URLEncoder.encode(sign_method));//	签名方法(如：MD5)
		mRequestDataMap.put("platform",URLEncoder.encode("01"));//	运营平台(01=安卓，02=iPhone，03=wap等)
		mRequestDataMap.put("model",URLEncoder.encode(ySysInfoUtils.getModel()));//	手机 型号
		mRequestDataMap.put("format",URLEncoder.encode("json"));//	数据格式(json,xml)
		mRequestDataMap.put("source",URLEncoder.encode("android_001"));//	渠道号
		mRequestDataMap.put("client_id",URLEncoder.encode(uid));//	机器码
		mRequestDataMap.put("ttid", URLEncoder.encode(""));
		mRequestDataMap.put("usertoken",URLEncoder.encode(suid));//	用户令牌
		mRequestDataMap.put("etag",URLEncoder.encode(etag));
		mRequestDataMap.put("accept",URLEncoder.encode(accept));//	(application/Vnd.shauumaao.v1.1+json)标识数据交互json格式及版本号
		mRequestDataMap.put("school_id",URLEncoder.encode(schoolid));//	大学ID
		
		// user_phone is added only when a non-empty phone is stored; with an empty preference the
		// key is left out of the map entirely rather than sent blank.
		if(!"".equals(shareFileUtils.getString("user_phone", ""))){
			mRequestDataMap.put("user_phone",URLEncoder.encode(shareFileUtils.getString("user_phone", "")));
		}
		
		mRequestDataMap.put("client_v",URLEncoder.encode(clientV));//	客户端版本
		// Unlike the entries above, swidth and cuser_id are put into the map as they are, without
		// passing through URLEncoder.
		mRequestDataMap.put("swidth",swidth);//	屏幕宽度
		mRequestDataMap.put("cuser_id", cuserid);
		
		requestBean.mRequestDataMap = mRequestDataMap;
		// Every bean from this method is marked as a non-GET request with URL encoding on; the
		// overloads below never change these two flags.
		requestBean.isRequestByGet = false;
		requestBean.isUrlEncode = true;
		return requestBean;
	}
	

	/**
	 * Only four ids get a handler here; any other id returns the default envelope and leaves
	 * mBaseHandler unassigned by this method.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils shareFileUtils, int STR_ID){
		RequestBeanForQm requestBean = getDefaultRequestBean(context, shareFileUtils, STR_ID);
		switch (STR_ID) {
		case R.string.method_startupimglist:
			requestBean.mBaseHandler = new StartUpimageHandler();
			break;
		case R.string.method_push:
			requestBean.mBaseHandler = new PushHandler();
			break;
		case R.string.method_checkversion:
			requestBean.mBaseHandler = new VerUpdateHandler();
			break;
		// With this no-extra-argument overload method_SchoolList gets SchoolHandler, while the
		// two-string overload below maps the same id to SchoolNewHandler with paging parameters.
		case R.string.method_SchoolList:
			requestBean.mBaseHandler = new SchoolHandler();
			break;

		default:
			break;
		}
		
		return requestBean;
	}

	/**
	 * The two strings named mac and imei are positional slots: each case decides which keys they
	 * fill, and since HashMap.put replaces earlier values, a case that reuses an envelope key
	 * overrides the default.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils shareFileUtils,
                                                  String mac, String imei, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, shareFileUtils, STR_ID);
		
		switch (STR_ID) {
		// Here the first slot is the page size and the second the page index; for example passing
		// "20" and "1" yields pagesize=20 and pageindex=1, the reverse of the order used by
		// method_MessageBoxList just below.
		case R.string.SchooSorlListByContent:
			requestBean.mRequestDataMap.put("pagesize",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			
			requestBean.mBaseHandler = new SchoolListHandler();
			break;
		case R.string.method_MessageBoxList:
			
			requestBean.mRequestDataMap.put("pageindex",mac);
			requestBean.mRequestDataMap.put("pagesize",imei);
			
			requestBean.mBaseHandler = new MessageHandler();
			break;
		// This overload always parses a content detail with ActivityDetailHandler; only the
		// three-string overload chooses the handler from the content type.
		case R.string.method_contentDetail:
			requestBean.mRequestDataMap.put("content_type",mac);
			requestBean.mRequestDataMap.put("service_id",imei);
			
			requestBean.mBaseHandler = new ActivityDetailHandler();
			break;
		case R.string.method_AttitudeUserList:
			requestBean.mRequestDataMap.put("target_id",mac);
			requestBean.mRequestDataMap.put("attitude_type",imei);
			requestBean.mBaseHandler = new UserListHandler();
			break;
		case R.string.method_checkfeedback:
			
			requestBean.mRequestDataMap.put("feedback_id",mac);
			requestBean.mRequestDataMap.put("check_status",imei);
			
			requestBean.mBaseHandler = new ResultHandler();
			break;
			
		case R.string.method_feedbacklist:
			
			requestBean.mRequestDataMap.put("pageindex",mac);
			requestBean.mRequestDataMap.put("pagesize",imei);
			
			requestBean.mBaseHandler = new SuggestHandler();
			break;
		case R.string.method_OrderService:
			
			requestBean.mRequestDataMap.put("service_ids",mac);
			requestBean.mRequestDataMap.put("order_status",imei);
			
			requestBean.mBaseHandler = new ResultHandler();
			break;
		// Same slot order as SchooSorlListByContent: the first string becomes pagesize, the second
		// pageindex.
		case R.string.method_SchoolList:
			
			requestBean.mRequestDataMap.put("pagesize",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			
			requestBean.mBaseHandler = new SchoolNewHandler();
			break;
		case R.string.method_DelMessage:
		
			requestBean.mRequestDataMap.put("message_id",mac);
			requestBean.mRequestDataMap.put("check_status",imei);
			
			requestBean.mBaseHandler = new ResultHandler();
			break;
		// The phone given by the caller replaces any user_phone already put from preferences, and
		// the second slot carries the password.
		case R.string.method_UserLogin:
			
			requestBean.mRequestDataMap.put("user_phone",mac);
			requestBean.mRequestDataMap.put("user_pass",imei);
			
			requestBean.mBaseHandler = new SmsResultHandler();
			break;
		// Both puts replace envelope values, so the cuser_id and school_id passed in win over the
		// ones read from preferences, including the look_school_id override.
		case R.string.AttitudeContentList:
			requestBean.mRequestDataMap.put("cuser_id",mac);
			requestBean.mRequestDataMap.put("school_id",imei);
			requestBean.mBaseHandler = new HomeNewHandler();
			break;
		default:
			break;
		}
		return requestBean;
	}

	/**
	 * Three-slot variant; the first three strings again mean different keys for each id, so
	 * callers must pass them in the order the matching case expects.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils shareFileUtils,
                                                  String mac, String imei, String ua, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, shareFileUtils, STR_ID);
		
		switch (STR_ID) {
		case R.string.method_active:
			
			requestBean.mRequestDataMap.put("mac",mac);
			requestBean.mRequestDataMap.put("imei",imei);
			requestBean.mRequestDataMap.put("ua",ua);
			// Beside the three caller values, the activation call also sends the bluetooth address
			// obtained from BussinessUtils at build time.
			requestBean.mRequestDataMap.put("bluetooth_addr", BussinessUtils.getBluetoothAddress());
			
			requestBean.mBaseHandler = new ActiveHandler();
			break;
		// method_index and method_indexV3 send the same three keys and differ only in the handler
		// that parses the reply.
		case R.string.method_index:
			requestBean.mRequestDataMap.put("pagesize",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			requestBean.mRequestDataMap.put("order_serviceids",ua);
			
			requestBean.mBaseHandler = new HomeHandler();
			break;
		case R.string.method_indexV3:
			requestBean.mRequestDataMap.put("pagesize",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			requestBean.mRequestDataMap.put("order_serviceids",ua);
			
			requestBean.mBaseHandler = new HomeNewHandler();
			break;
		case R.string.method_newslist:
			
			requestBean.mRequestDataMap.put("service_id",mac);
			requestBean.mRequestDataMap.put("pagesize",imei);
			requestBean.mRequestDataMap.put("pageindex",ua);
			
			requestBean.mBaseHandler = new NewsListHandler();
			break;

		// With three strings method_suqu_info is parsed by ActivityListHandler; the five-string
		// overload sends extra keys for the same id and parses with FindNewsListHandler.
		case R.string.method_suqu_info:
			
			requestBean.mRequestDataMap.put("service_id",mac);
			requestBean.mRequestDataMap.put("pagesize",imei);
			requestBean.mRequestDataMap.put("pageindex",ua);
			requestBean.mBaseHandler = new ActivityListHandler();
			break;
		case R.string.method_report_tips:
			requestBean.mRequestDataMap.put("tips_type",mac);
			requestBean.mRequestDataMap.put("max_reprot_id",imei);
			requestBean.mRequestDataMap.put("lable",ua);
			requestBean.mBaseHandler = new ReportTipsHandler();
			break;
			
		// The first string is both sent as content_type and used to choose the parser, so it must
		// be non-null or the equals calls below throw.
		case R.string.method_contentDetail:
			requestBean.mRequestDataMap.put("content_type",mac);
			requestBean.mRequestDataMap.put("service_id",imei);
			requestBean.mRequestDataMap.put("s_content_id",ua);
			
			// the detail handler depends on the content type
			requestBean.mBaseHandler = new NewsDetailHandler();
			// "0" keeps NewsDetailHandler, "1" gives ActivityDetailHandler and "2"
			// InteractivityDetailHandler; any other value, such as "3", keeps the
			// NewsDetailHandler set just above.
			if(mac.equals("0")){
				requestBean.mBaseHandler = new NewsDetailHandler();
			}else if(mac.equals("1")){
				requestBean.mBaseHandler = new ActivityDetailHandler();
			}else if(mac.equals("2")){
				requestBean.mBaseHandler = new InteractivityDetailHandler();
			}
			
			break;
		case R.string.method_checkreport:
			requestBean.mRequestDataMap.put("report_type",mac);
			requestBean.mRequestDataMap.put("report_id",imei);
			requestBean.mRequestDataMap.put("check_status",ua);
			
			requestBean.mBaseHandler = new ResultHandler();
			break;
			
		// Three-slot form of method_Attitude; it takes no cuser_id, so the envelope value read
		// from preferences is what the server receives.
		case R.string.method_Attitude:
			requestBean.mRequestDataMap.put("target_id",mac);
			requestBean.mRequestDataMap.put("attitude_type",imei);
			requestBean.mRequestDataMap.put("attitude_status",ua);
			
			requestBean.mBaseHandler = new ResultHandler();
			break;
			
		case R.string.method_NewsShareResult:
			
			requestBean.mRequestDataMap.put("news_id",mac);
			requestBean.mRequestDataMap.put("share_org",imei);
			requestBean.mRequestDataMap.put("share_type",ua);
			requestBean.mBaseHandler = new ResultHandler();
			break;

		// The first slot replaces the envelope cuser_id, letting a caller list another user's
		// items rather than the stored user's.
		case R.string.AttitudeEveryHotList:
			requestBean.mRequestDataMap.put("cuser_id",mac);
			requestBean.mRequestDataMap.put("pagesize",imei);
			requestBean.mRequestDataMap.put("pageindex",ua);
			requestBean.mBaseHandler = new AttitudeHandler();
			break;
			
		// The phone change and the status change below both send the caller's values, and
		// user_phone here is keyed as old_phone and new_phone, so the envelope user_phone stays as
		// stored.
		case R.string.method_UserChangePhone:
			
			requestBean.mRequestDataMap.put("old_phone",mac);
			requestBean.mRequestDataMap.put("new_phone",imei);
			requestBean.mRequestDataMap.put("checksum",ua);
			requestBean.mBaseHandler = new SmsResultHandler();
			break;
		// Both cuser_id and user_phone replace their envelope values with what the caller passes.
		case R.string.method_UserChangeStatus:
			
			requestBean.mRequestDataMap.put("cuser_id",mac);
			requestBean.mRequestDataMap.put("user_phone",imei);
			requestBean.mRequestDataMap.put("type",ua);
			requestBean.mBaseHandler = new ResultHandler();
			break;
		default:
			break;
		}
		return requestBean;
	}
	
	/**
	 * Four-slot variant; as above, the id picks both the key names and the handler for the four
	 * strings.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils shareFileUtils,
                                                  String mac, String imei, String ua, String interval, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, shareFileUtils, STR_ID);
		
		switch (STR_ID) {
		case R.string.method_serviceslist:
			requestBean.mRequestDataMap.put("pagesize",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			requestBean.mRequestDataMap.put("new_student",ua);
			requestBean.mRequestDataMap.put("order_by",interval);
			
			requestBean.mBaseHandler = new ServiceHandler();
			break;
		case R.string.method_service4OrderList:
			
			requestBean.mRequestDataMap.put("pagesize",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			requestBean.mRequestDataMap.put("order_serviceids",ua);
			requestBean.mRequestDataMap.put("stype",interval);
			
			requestBean.mBaseHandler = new ServiceOrderHandler();
			break;
		// method_commentlist reads the slots as content id, page index, page size and content
		// type; the five-string method_commentsList adds a sort key and uses a different handler.
		case R.string.method_commentlist:
			requestBean.mRequestDataMap.put("s_content_id",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			requestBean.mRequestDataMap.put("pagesize",ua);
			requestBean.mRequestDataMap.put("content_type",interval);
			
			requestBean.mBaseHandler = new CommentHandler();
			break;
			
		case R.string.method_checkcomments:
			requestBean.mRequestDataMap.put("s_content_id",mac);
			requestBean.mRequestDataMap.put("comment_id",imei);
			requestBean.mRequestDataMap.put("content_type",ua);
			requestBean.mRequestDataMap.put("check_status",interval);
			
			requestBean.mBaseHandler = new ResultHandler();
			break;
			
		case R.string.method_feedback:
			
			requestBean.mRequestDataMap.put("report_type",mac);
			requestBean.mRequestDataMap.put("content",imei);
			requestBean.mRequestDataMap.put("pic",ua);
			requestBean.mRequestDataMap.put("contact",interval);
			
			requestBean.mBaseHandler = new PublishSuggestOkHandler();
			break;
			
		// Four-slot method_Attitude sends cuser_id explicitly, replacing the envelope value, and
		// shifts target, type and status one slot to the right compared with the three-slot form.
		case R.string.method_Attitude:
			
			requestBean.mRequestDataMap.put("cuser_id",mac);
			requestBean.mRequestDataMap.put("target_id",imei);
			requestBean.mRequestDataMap.put("attitude_type",ua);
			requestBean.mRequestDataMap.put("attitude_status",interval);
			
			requestBean.mBaseHandler = new ResultHandler();
			break;
		// The same SmsResultHandler parses the checksum, password change, login, phone change and
		// phone registration replies.
		case R.string.method_CheckSum:
			requestBean.mRequestDataMap.put("user_phone",mac);
			requestBean.mRequestDataMap.put("oper_type",imei);
			requestBean.mRequestDataMap.put("checksum",ua);
			requestBean.mRequestDataMap.put("checksum_type",interval);
			requestBean.mBaseHandler = new SmsResultHandler();
			break;
			
		// The fourth slot replaces the envelope school_id, so a password change can name a school
		// other than the stored or viewed one.
		case R.string.method_UserChangePass:
			requestBean.mRequestDataMap.put("user_phone",mac);
			requestBean.mRequestDataMap.put("checksum",imei);
			requestBean.mRequestDataMap.put("user_pass",ua);
			requestBean.mRequestDataMap.put("school_id",interval);
			requestBean.mBaseHandler = new SmsResultHandler();
			break;
			
		// The second slot replaces the envelope client_id with the caller's value before the push
		// registration is sent.
		case R.string.method_PushUserReg:
			requestBean.mRequestDataMap.put("cuser_id",mac);
			requestBean.mRequestDataMap.put("client_id",imei);
			requestBean.mRequestDataMap.put("push_client_id",ua);
			requestBean.mRequestDataMap.put("school_ids",interval);
			requestBean.mBaseHandler =  new ResultHandler();
			break;
		// Four-slot AttitudeContentList adds paging to the two-slot form, with pageindex from the
		// third string and pagesize from the fourth.
		case R.string.AttitudeContentList:
			requestBean.mRequestDataMap.put("cuser_id",mac);
			requestBean.mRequestDataMap.put("school_id",imei);
			requestBean.mRequestDataMap.put("pageindex",ua);
			requestBean.mRequestDataMap.put("pagesize",interval);
			requestBean.mBaseHandler =  new HomeNewHandler();
			break;
			
		// The five-string overload sends the same keys for this id plus sortype and uses the same
		// handler.
		case R.string.CommentsList4User:
			requestBean.mRequestDataMap.put("cuser_id",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			requestBean.mRequestDataMap.put("pagesize",ua);
			requestBean.mRequestDataMap.put("comm_type",interval);
			requestBean.mBaseHandler =  new CommentsList4UserHandler();
			break;
		
		default:
			break;
		}
		
		return requestBean;
	}
	
/**
 * Five-slot variant, again with key meaning fixed per case.
 */
public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils mShareFileUtils,
			String mac, String imei, String ua, String interval, String str, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, mShareFileUtils, STR_ID);
		
		switch (STR_ID) {
		case R.string.method_suqu_info:
			requestBean.mRequestDataMap.put("service_id",mac);
			requestBean.mRequestDataMap.put("content_type",imei);
			requestBean.mRequestDataMap.put("lable",ua);
			requestBean.mRequestDataMap.put("pagesize",interval);
			requestBean.mRequestDataMap.put("pageindex",str);
			
			requestBean.mBaseHandler = new FindNewsListHandler();
			break;
			
		// The slot order matches method_commentlist, so a caller can move to this id by appending
		// a sort value, though the reply is parsed by CommentsListHandler instead.
		case R.string.method_commentsList:
			requestBean.mRequestDataMap.put("s_content_id",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			requestBean.mRequestDataMap.put("pagesize",ua);
			requestBean.mRequestDataMap.put("content_type",interval);
			requestBean.mRequestDataMap.put("sortype",str);
			
			requestBean.mBaseHandler = new CommentsListHandler();
			break;
		// The comment text goes in the second slot and the content type last, unlike the list
		// calls that put content type fourth.
		case R.string.method_addcomment:
			
			requestBean.mRequestDataMap.put("s_content_id",mac);
			requestBean.mRequestDataMap.put("comments",imei);
			requestBean.mRequestDataMap.put("to_userid",ua);
			requestBean.mRequestDataMap.put("to_username",interval);
			requestBean.mRequestDataMap.put("content_type",str);
			requestBean.mBaseHandler = new SendCommentResultHandler();
			break;
			
		// user_phone and school_id both replace their envelope values with the caller's.
		case R.string.method_UserPhoneRegist:
			requestBean.mRequestDataMap.put("user_phone",mac);
			requestBean.mRequestDataMap.put("user_type",imei);
			requestBean.mRequestDataMap.put("checksum",ua);
			requestBean.mRequestDataMap.put("user_pass",interval);
			requestBean.mRequestDataMap.put("school_id",str);
			
			requestBean.mBaseHandler = new SmsResultHandler();
			break;
		case R.string.CommentsList4User:
			requestBean.mRequestDataMap.put("cuser_id",mac);
			requestBean.mRequestDataMap.put("pageindex",imei);
			requestBean.mRequestDataMap.put("pagesize",ua);
			requestBean.mRequestDataMap.put("comm_type",interval);
			requestBean.mRequestDataMap.put("sortype",str);
			requestBean.mBaseHandler =  new CommentsList4UserHandler();
			break;
		default:
			break;
		}
		
		return requestBean;
	}

	/**
	 * This eight-string overload has no switch, so it returns the default envelope only: none of
	 * the six strings reach the map and no handler is assigned here.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils shareFileUtils,
                                                  String mac, String imei, String ua, String interval, String str, String str2, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, shareFileUtils, STR_ID);
		
		return requestBean;
	}

	/**
	 * Only method_report is handled; for any other id the ten strings are ignored and only the
	 * default envelope is returned.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils shareFileUtils,
                                                  String mac, String imei, String ua, String interval, String str, String str2, String str3, String str4, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, shareFileUtils, STR_ID);
		
		switch (STR_ID) {
		
		case R.string.method_report:
			
			requestBean.mRequestDataMap.put("report_type",mac);
			requestBean.mRequestDataMap.put("content",imei);
			requestBean.mRequestDataMap.put("pic",ua);
			requestBean.mRequestDataMap.put("s_content_id",interval);
			// For a report the x coordinate comes before y in the slots.
			requestBean.mRequestDataMap.put("coordinate_x",str);
			requestBean.mRequestDataMap.put("coordinate_y",str2);
			requestBean.mRequestDataMap.put("report_position",str3);
			requestBean.mRequestDataMap.put("report_lable",str4);
			
			requestBean.mBaseHandler = new PublishFindNewsOkHandler();
			break;
		default:
			break;
		}
		
		return requestBean;
	}

	/**
	 * Nine-slot variant used only for method_reportlist.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils shareFileUtils,
                                                  String mac, String imei, String ua, String interval, String str, String str2, String str3, String str4, String str5, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, shareFileUtils, STR_ID);
		
		switch (STR_ID) {
		
		case R.string.method_reportlist:
			
			requestBean.mRequestDataMap.put("s_content_id",mac);
			requestBean.mRequestDataMap.put("report_type",imei);
			// Here the slots hold y before x, the reverse of method_report, so callers must swap
			// the pair when moving between the two.
			requestBean.mRequestDataMap.put("coordinate_y",ua);
			requestBean.mRequestDataMap.put("coordinate_x",interval);
			requestBean.mRequestDataMap.put("lable",str);
			requestBean.mRequestDataMap.put("order_by",str2);
			requestBean.mRequestDataMap.put("pageindex",str3);
			requestBean.mRequestDataMap.put("pagesize",str4);
			requestBean.mRequestDataMap.put("report_userid",str5);
			
			requestBean.mBaseHandler = new UserSuquListHandler();
			break;
		default:
			break;
		}
		
		return requestBean;
	}
	
	/**
	 * Named-parameter overload for method_register; for any other id all eighteen strings are
	 * ignored.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils mShareFileUtils,
			String user_name, String user_code, String user_pic, String cuser_id, String user_gender, String user_number, 
			String department, String user_phone, String school_time, String qq, String msn,
			String email, String user_hometown, String user_interest, String user_league, String new_student,
			String is_update_service, String service_ids, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, mShareFileUtils, STR_ID);
		
		switch (STR_ID) {
		case R.string.method_register:
			
			requestBean.mRequestDataMap.put("user_name",user_name);
			requestBean.mRequestDataMap.put("user_code",user_code);
			requestBean.mRequestDataMap.put("user_pic",user_pic);
			// cuser_id and user_phone replace the envelope values, and user_phone is sent even
			// when empty, unlike the envelope, which omits an empty stored phone.
			requestBean.mRequestDataMap.put("cuser_id",cuser_id);
			requestBean.mRequestDataMap.put("user_gender",user_gender);
			requestBean.mRequestDataMap.put("user_number",user_number);
			requestBean.mRequestDataMap.put("department",department);
			requestBean.mRequestDataMap.put("user_phone",user_phone);
			requestBean.mRequestDataMap.put("school_time",school_time);
			requestBean.mRequestDataMap.put("qq",qq);
			requestBean.mRequestDataMap.put("msn",msn);
			requestBean.mRequestDataMap.put("email",email);
			requestBean.mRequestDataMap.put("user_hometown",user_hometown);
			requestBean.mRequestDataMap.put("user_interest",user_interest);
			requestBean.mRequestDataMap.put("user_league",user_league);
			requestBean.mRequestDataMap.put("new_student",new_student);
			requestBean.mRequestDataMap.put("is_update_service",is_update_service);
			requestBean.mRequestDataMap.put("service_ids",service_ids);
			
			requestBean.mBaseHandler = new UserInfoHandler();
			break;
		default:
			break;
		}
		
		return requestBean;
	}

	/**
	 * Builds a log upload for method_SysLog; school_id and cuser_id replace their envelope values,
	 * and the reply is parsed by the generic ResultHandler.
	 */
	public static RequestBeanForQm getRequestBean(Context context, yShareFileUtils mShareFileUtils,
			String school_id, String cuser_id, String nettype,String content, String interfacename, 
			String exceptiontype,String opera_env, int STR_ID){
		
		RequestBeanForQm requestBean = getDefaultRequestBean(context, mShareFileUtils, STR_ID);
		
		switch (STR_ID) {
		case R.string.method_SysLog:
			requestBean.mRequestDataMap.put("school_id",school_id);
			requestBean.mRequestDataMap.put("cuser_id",cuser_id);
			requestBean.mRequestDataMap.put("nettype",nettype);
			requestBean.mRequestDataMap.put("content",content);
			requestBean.mRequestDataMap.put("interfacename",interfacename);
			requestBean.mRequestDataMap.put("exceptiontype",exceptiontype);
			requestBean.mRequestDataMap.put("opera_env",opera_env);
			
			requestBean.mBaseHandler = new ResultHandler();
			break;
		default:
			break;
		}
		
		return requestBean;
	}

}
