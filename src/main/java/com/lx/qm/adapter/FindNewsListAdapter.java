/*
 * Binds a list of FindNewsBean posts to the rows of an Android list, and builds each row's nested
 * comment and attitude views by hand. getView reuses rows through a HodlerView holder and then
 * takes one of two paths, chosen by whether the post's report_id is empty. The empty path shows a
 * reduced row whose pictures are decoded from file paths. The other path loads pictures from
 * picServer and fills lineCommendListLayout with an attitude block, comment rows and an optional
 * count row. addAttitudes wraps attitude names into rows by measured pixel width, and its arrow
 * handler calls it again to switch between collapsed and expanded. Most taps go to the hosting
 * Context cast to OnClickListener, with the bean or an id as the view tag; taps on attitude names
 * go to attitudeClickInterface. getView also writes orzState and isAttitudeListContansMe back into
 * the beans.
 */
package com.lx.qm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.page.yBaseActivity;
import com.frame.utils.yLog;
import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.AttitudeClickInterface;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.AttitudeBean;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.bean.FindNewsBean;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class FindNewsListAdapter extends BaseAdapter{
	/**
	 * Holds the caller's list by reference, so later changes to it show up the next time the list
	 * asks for count or views.
	 */
	private ArrayList<FindNewsBean> findNewsList;
	private LayoutInflater mInflater;
	private Context mContext;
	private yShareFileUtils mShareFileUtils;
	/**
	 * zhengze is the pattern handed to ExpressionUtil for every piece of post and comment text;
	 * picServer is both a prefix for relative image paths and the marker that identifies a full
	 * server URL.
	 */
	private String zhengze,picServer;
	/**
	 * Pixel width of the display; the text-wrapping widths for comments and attitude rows are
	 * derived from it.
	 */
	private int screenWidth;
	private DisplayImageOptions optionsFindImage,optionsUserHeader;
	/**
	 * Bitmaps decoded from local files are held here and reused by every row that reaches the same
	 * branch, instead of being decoded again for each row.
	 */
	private Bitmap localBmp = null;
	private Bitmap localFindBmp = null;
	private AttitudeClickInterface attitudeClickInterface;
	/**
	 * When false, the label strip stays hidden on every row.
	 */
	private boolean isShowLabel = true;
	/**
	 * Target size for local pictures. A landscape picture uses width by height; any other picture
	 * gets the two values swapped.
	 */
	private int mLocalImageWidth = 0;
	private int mLocalImageHeight = 0;
	/**
	 * mContext must be an Activity and a QmBaseActivity, or the casts below throw
	 * ClassCastException. getView later also casts it to OnClickListener and yBaseActivity.
	 */
	public FindNewsListAdapter(ArrayList<FindNewsBean> findNewsList,Context mContext,String picServer){
		screenWidth = ySysInfoUtils.getDisplayMetrics((Activity) mContext).widthPixels;
		this.findNewsList = findNewsList;
		this.mContext = mContext;
		this.picServer = picServer;
		// Matches an "f" followed by 000 to 099, or 100 to 107; ExpressionUtil uses it to find
		// expression tokens inside text.
		this.zhengze = "f0[0-9]{2}|f10[0-7]";
		this.mInflater =(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shared preferences from the activity; the keys u_user_id_3, u_user_status, fId and
		// fLocalPath are read from here while rows are built.
		this.mShareFileUtils = ((QmBaseActivity)mContext).mShareFileUtils;
		// Dimensions are read once here and converted to whole pixels by the int cast.
		mLocalImageWidth = (int)mContext.getResources().getDimension(R.dimen.find_local_img_width);
		mLocalImageHeight = (int)mContext.getResources().getDimension(R.dimen.find_local_img_height);
		
		// Options for post pictures. The same placeholder is used while loading, for an empty URI
		// and on failure, and results are cached in memory and on disk.
		optionsFindImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_find_pic_coment) 			//设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)	//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_find_pic_coment)		//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory()				//设置下载的图片是否缓存在内存中
				.cacheOnDisc()					//设置下载的图片是否缓存在SD卡中
				.build();						//创建配置过得DisplayImageOption对象
		
		// Options for user header pictures, with profile_male as the placeholder in all three
		// cases.
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.profile_male) 			//设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.profile_male)	//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.profile_male)		//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory()				//设置下载的图片是否缓存在内存中
				.cacheOnDisc()					//设置下载的图片是否缓存在SD卡中
				.build();						//创建配置过得DisplayImageOption对象
	}
	@Override
	public int getCount() {
		return findNewsList.size();
	}

	@Override
	public Object getItem(int current) {
		return findNewsList.get(current);
	}

	@Override
	public long getItemId(int current) {
		// The position itself serves as the id, so ids are not stable if the list is reordered.
		return current;
	}

	@Override
	public View getView(final int current, View view, ViewGroup p) {
		
		// A recycled view already carries its holder in its tag, so the findViewById lookups run
		// only when a row is first inflated.
		HodlerView hodlerView = null;
		if(view == null){
			hodlerView= new HodlerView();
			// Passing the parent with attachToRoot false lets the item's layout params resolve
			// against the list without adding the view to it.
			view = mInflater.inflate(R.layout.find_new_for_listview_item, p, false);
			hodlerView.imgUserPic = (ImageView) view.findViewById(R.id.imgUserPic);
			hodlerView.txtUserName = (TextView) view.findViewById(R.id.txtUserName);
			hodlerView.txtFindContent = (TextView) view.findViewById(R.id.txtFindContent);
			hodlerView.imgFindNews = (ImageView) view.findViewById(R.id.imgFindNews);
			hodlerView.moreView = (LinearLayout) view.findViewById(R.id.moreView);
			hodlerView.imgLocalFindNews = (ImageView) view.findViewById(R.id.imgLocalFindNews);
			hodlerView.linImgFindNews = (LinearLayout) view.findViewById(R.id.linImgFindNews);
			hodlerView.txtFindDelete = (TextView) view.findViewById(R.id.txtFindDelete);
			hodlerView.imgLocation = (ImageView) view.findViewById(R.id.imgLocation);
			hodlerView.txtFindTime = (TextView) view.findViewById(R.id.txtFindTime);
			hodlerView.txtFindLabel = (TextView) view.findViewById(R.id.txtFindLabel);
			hodlerView.imgFindion = (ImageView) view.findViewById(R.id.imgFindion);
			hodlerView.imgMore = (RelativeLayout) view.findViewById(R.id.imgMore);
			hodlerView.lineCommendListLayout = (LinearLayout) view.findViewById(R.id.lineCommendListLayout);
			hodlerView.txtFindLocation = (TextView) view.findViewById(R.id.txtFindLocation);
			hodlerView.LinLabelComment = (LinearLayout) view.findViewById(R.id.LinLabelComment);
			hodlerView.btnORZ = (LinearLayout) view.findViewById(R.id.btnORZ);
			hodlerView.imgORZ = (ImageView) view.findViewById(R.id.imgORZ);
			hodlerView.txtORZ = (TextView) view.findViewById(R.id.txtORZ);
			hodlerView.btnComment = (LinearLayout) view.findViewById(R.id.btnComment);
			hodlerView.imgUserPicPress = (ImageView) view.findViewById(R.id.imgUserPicPress);
			view.setTag(hodlerView);
		}else{
			hodlerView = (HodlerView) view.getTag();
		}
		
		// Every field set below must be reset on both branches, because a recycled view still
		// shows whatever the previous position left in it.
		final FindNewsBean findNewsBean = findNewsList.get(current);
			hodlerView.txtUserName.setText(findNewsBean.user_name);
			// The bean tag tells the shared click handler in the Context which post was tapped.
			// The same pattern repeats for the other clickable views in the row.
			hodlerView.txtUserName.setOnClickListener((OnClickListener) mContext);
			hodlerView.txtUserName.setTag(findNewsBean);
			//进行表情处理
			try {
				// If ExpressionUtil throws one of the caught exceptions, setText is skipped and a
				// recycled row keeps the previous post's content text.
				SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, findNewsBean.content, zhengze);
				hodlerView.txtFindContent.setText(spannableString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
			// The label shows only when it is not "全部", labels are enabled, and it is non-empty.
			// The else branch hides only the container, which is enough because txtFindLabel sits
			// inside it.
			if(!"全部".equals(findNewsBean.lable) && isShowLabel && (findNewsBean.lable.length() != 0)){
				hodlerView.LinLabelComment.setVisibility(View.VISIBLE);
				hodlerView.txtFindLabel.setVisibility(View.VISIBLE);
				hodlerView.LinLabelComment.setOnClickListener((OnClickListener) mContext);
				hodlerView.LinLabelComment.setTag(findNewsBean);
				
				hodlerView.txtFindLabel.setText(findNewsBean.lable);
			}else{
				hodlerView.LinLabelComment.setVisibility(View.GONE);
			}
			
			hodlerView.txtFindTime.setText(findNewsBean.show_date);
			
			// The icon is hidden only for this exact string; any other location, even one
			// formatted differently, shows it.
			if(findNewsBean.location.equals("0.000000,0.000000")){
				hodlerView.imgLocation.setVisibility(View.GONE);
			}else{
				hodlerView.imgLocation.setVisibility(View.VISIBLE);
			}
			hodlerView.imgUserPicPress.setOnClickListener((OnClickListener) mContext);
			hodlerView.imgUserPicPress.setTag(findNewsBean);
			// An empty report_id selects the reduced row. In that row the delete, more, distance
			// and comment areas are hidden, and pictures come from user_pic and report_pic decoded
			// locally.
			if(findNewsBean.report_id.length() == 0){
				
				hodlerView.imgFindNews.setVisibility(View.GONE);
				hodlerView.imgLocalFindNews.setVisibility(View.GONE);
				hodlerView.imgMore.setVisibility(View.GONE);
				hodlerView.txtFindDelete.setVisibility(View.GONE);
				hodlerView.txtFindLocation.setVisibility(View.GONE);
				
				// The default header is set and the view disabled before any loading, so a
				// recycled row never shows another user's picture here.
				hodlerView.imgUserPic.setImageResource(R.drawable.profile_male);
				hodlerView.imgUserPic.setEnabled(false);
				hodlerView.lineCommendListLayout.setVisibility(View.GONE);
				
				// A user_pic containing picServer is treated as a full URL. A non-empty value
				// without it is treated as a local file path.
				if(findNewsBean.user_pic.contains(picServer)){
					((QmBaseActivity)mContext).mImageLoader.displayImage(findNewsBean.user_pic, hodlerView.imgUserPic,optionsUserHeader);
				}else if(findNewsBean.user_pic.length() > 0 ){
					// localBmp is decoded only while it is null, so every later row on this path
					// shows the first decoded header, whatever its own user_pic is.
					if(localBmp == null)
					{
						localBmp = BussinessUtils.decodeFile(findNewsBean.user_pic,20);
					}
					if(localBmp != null){
						hodlerView.imgUserPic.setImageBitmap(localBmp);
					}
				}
				// Any exception from decoding or resizing hides the picture area instead of
				// failing the whole row.
				try{
					if(findNewsBean.report_pic.length() > 0){
					
						hodlerView.imgLocalFindNews.setOnClickListener((OnClickListener) mContext);
						hodlerView.imgLocalFindNews.setTag(findNewsBean);
						// The same caching applies here: report_pic is decoded once, and later
						// rows reuse that bitmap.
						if(localFindBmp == null){
							localFindBmp = BussinessUtils.decodeFile(findNewsBean.report_pic,20);
						}
						if(localFindBmp != null){
							hodlerView.linImgFindNews.setVisibility(View.VISIBLE);
							hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
							hodlerView.imgLocalFindNews.setImageBitmap(localFindBmp);
							int w = localFindBmp.getWidth();
							int h = localFindBmp.getHeight();
							
							ViewGroup.LayoutParams vp = hodlerView.imgLocalFindNews.getLayoutParams();
							// For example, a 400x300 bitmap gets mLocalImageWidth by
							// mLocalImageHeight, while a 300x400 bitmap or a square one gets the
							// two values swapped.
							if (w > h)
							{
								vp.width = mLocalImageWidth;
								vp.height = mLocalImageHeight;
							} else
							{
								vp.height = mLocalImageWidth;
								vp.width = mLocalImageHeight;
							}
							hodlerView.imgLocalFindNews.setLayoutParams(vp);
						}
						
					}else{
						hodlerView.linImgFindNews.setVisibility(View.GONE);
						hodlerView.imgLocalFindNews.setVisibility(View.GONE);
					}
				}catch(Exception e ){
					e.printStackTrace();
					hodlerView.linImgFindNews.setVisibility(View.GONE);
					hodlerView.imgLocalFindNews.setVisibility(View.GONE); 
				}
			
				
			}else{
				
				// The server-post path starts by hiding the local picture; the fId check further
				// down can make it visible again.
				hodlerView.imgLocalFindNews.setVisibility(View.GONE);
				
				if(findNewsBean.distance.length() == 0){
					hodlerView.txtFindLocation.setVisibility(View.GONE);
				}else{
					hodlerView.txtFindLocation.setVisibility(View.VISIBLE);
					hodlerView.txtFindLocation.setText(findNewsBean.distance);
				}
				
				hodlerView.imgFindNews.setVisibility(View.VISIBLE);
				hodlerView.imgMore.setVisibility(View.VISIBLE);
				boolean isUserLocalBmp = false;
				((QmBaseActivity)mContext).mImageLoader.displayImage(picServer + findNewsBean.user_pic, hodlerView.imgUserPic,optionsUserHeader);
				// A null or empty report_ico hides both the network picture and its container.
				if(findNewsBean.report_ico == null || findNewsBean.report_ico.length() == 0){
					hodlerView.imgFindNews.setVisibility(View.GONE);
					hodlerView.linImgFindNews.setVisibility(View.GONE);
				}else{
					hodlerView.imgFindNews.setVisibility(View.VISIBLE);
					hodlerView.linImgFindNews.setVisibility(View.VISIBLE);
					// Only for posts whose cuser_id equals the stored u_user_id_3 is a stored
					// local file tried instead of the server icon.
					if(mShareFileUtils.getString("u_user_id_3","").equals(findNewsBean.cuser_id)){
						
						String fId = mShareFileUtils.getString("fId", "");
						String fLocalPath = mShareFileUtils.getString("fLocalPath", "");
						
						// fId must split into exactly two parts, reportId@reportType. For example
						// "123@2" gives rId "123" and rType "2". Anything else falls through to
						// the network load.
						if(fId.split("@").length == 2){
							String rId = fId.split("@")[0];
							String rType = fId.split("@")[1];
							
							// A match also requires localFindBmp to be non-null already. On
							// success the freshly decoded file replaces the cached bitmap for
							// later rows as well.
							if(findNewsBean.report_id.equals(rId) && findNewsBean.report_type.equals(rType) && localFindBmp != null){
								Bitmap decodedBmp = BussinessUtils.decodeFile(fLocalPath,20);
								if(decodedBmp != null){
								localFindBmp = decodedBmp;
								hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
								isUserLocalBmp = true;
								hodlerView.imgLocalFindNews.setImageBitmap(localFindBmp);
								hodlerView.imgLocalFindNews.setOnClickListener((OnClickListener) mContext);
								hodlerView.imgLocalFindNews.setTag(findNewsBean);
								hodlerView.imgFindNews.setVisibility(View.GONE);
								
								int w = localFindBmp.getWidth();
								int h = localFindBmp.getHeight();
								ViewGroup.LayoutParams vp = hodlerView.imgLocalFindNews.getLayoutParams();
								if (w > h)
								{
									vp.width = mLocalImageWidth;
									vp.height = mLocalImageHeight;
								} else
								{
									vp.height = mLocalImageWidth;
									vp.width = mLocalImageHeight;
								}
								hodlerView.imgLocalFindNews.setLayoutParams(vp);
								}
							}
						}
						
					}
					// When no local bitmap was used, the icon is loaded from picServer and the
					// network picture becomes the clickable one.
					if(!isUserLocalBmp){
						((QmBaseActivity)mContext).mImageLoader.displayImage(picServer + findNewsBean.report_ico, hodlerView.imgFindNews,optionsFindImage);
						hodlerView.imgFindNews.setOnClickListener((OnClickListener) mContext);
						hodlerView.imgFindNews.setTag(findNewsBean);
					}
				}
				// The attitude and comment children are built fresh on every bind, so the children
				// left by the previous position are cleared first.
				hodlerView.lineCommendListLayout.removeAllViews();
				
				int commendListSize = 0;
				
				LinearLayout attitudesView = null;
				// orzState 0 means not yet worked out. The list is scanned once, and a cuser_id
				// equal to u_user_id_3 sets it to 1 and records that entry. Any other outcome,
				// including an empty list, ends as 2. A state already at 1 or 2 is not scanned
				// again.
				if(findNewsBean.attitudeList != null && findNewsBean.attitudeList.size() != 0){
					yLog.d("attitudeList", "赞的个数:" + findNewsBean.attitudeList.size());
					if(findNewsBean.orzState == 0){
						int attitudeListSize = findNewsBean.attitudeList.size();
						for(int i = 0; i < attitudeListSize; i++){
							AttitudeBean attitudeBean = findNewsBean.attitudeList.get(i);
							if(mShareFileUtils.getString("u_user_id_3", "").equals(attitudeBean.cuser_id)){
								findNewsBean.orzState = 1;
								findNewsBean.isAttitudeListContansMe = true;
								findNewsBean.myAttitudeBean = attitudeBean;
							}
						}
					}
					
					if(findNewsBean.orzState == 0)
						findNewsBean.orzState = 2;
					
					// The attitude container is added before any comment rows, so it always sits
					// at the top of lineCommendListLayout.
					attitudesView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.find_attitude_list, null);
					hodlerView.lineCommendListLayout.addView(attitudesView);
					
					
				}else{
					yLog.d("attitudeList", "没有赞");
					findNewsBean.orzState = 2;
				}
				
				
				// The button shows "取消" with its icon when orzState is 1, and "跪了" otherwise.
				if(findNewsBean.orzState == 1){
					hodlerView.txtORZ.setText("取消");
					hodlerView.imgORZ.setImageResource(R.drawable.guile_quxiao);
				}else{
					hodlerView.txtORZ.setText("跪了");
					hodlerView.imgORZ.setImageResource(R.drawable.guile);
				}
				// Stays true unless at least one comment is not deleted or the count row below is
				// added. It later decides the attitude divider and part of the area's visibility.
				boolean isHideCommentLayout = true;
				if(findNewsBean.commendList != null && findNewsBean.commendList.size() != 0){
					commendListSize = findNewsBean.commendList.size();
					if(commendListSize > 0)
					for (int i = 0; i < commendListSize; i++) {
						// Deleted comments are skipped entirely and do not count toward
						// isHideCommentLayout.
						if(!findNewsBean.commendList.get(i).isDeled){
							isHideCommentLayout = false;
							View commendsView =	mInflater.inflate(R.layout.find_comment_item, null);
							
							//计算回复文字的长度，判断是是几行显示
							int wordSize = (int) mContext.getResources().getDimension(R.dimen.find_detail_world_size);
							int rightSize = (int) mContext.getResources().getDimension(R.dimen.find_header_img_width);
							int leftSize = (int) mContext.getResources().getDimension(R.dimen.find_detail_comment_right_margin);
							int leftMarginSize = (int) mContext.getResources().getDimension(R.dimen.find_list_comment_left_margin);
							// The usable text width is the screen width minus the header, right
							// margin and left margin dimensions. It is recomputed for each comment
							// because the reply case subtracts from it.
							int finalWidth = screenWidth - rightSize - leftSize - leftMarginSize;
							
							final CommendBean commendBean = findNewsBean.commendList.get(i);
							TextView txtCommendTime = (TextView) commendsView.findViewById(R.id.txtCommendTime);
							TextView txtReplyLabel = (TextView) commendsView.findViewById(R.id.txtReplyLabel);
							TextView txtCommentName = (TextView) commendsView.findViewById(R.id.txtCommentName);
							TextView txtReplyName = (TextView) commendsView.findViewById(R.id.txtReplyName);
							
							TextView txtCommentOther = (TextView) commendsView.findViewById(R.id.txtCommentOther);
							TextView txtComment = (TextView) commendsView.findViewById(R.id.txtComment);
							
							txtCommentName.setText(commendBean.user_name);
							txtReplyName.setText(commendBean.to_username + ":");
							
							txtCommentName.setOnClickListener((OnClickListener)mContext);
							txtCommentName.setTag(commendBean.cuser_id);
							
							txtReplyName.setOnClickListener((OnClickListener)mContext);
							txtReplyName.setTag(commendBean.to_userid);
							
							final String commentContent = commendBean.comments;
							// For a reply, the width of the reply label plus "name:" is subtracted
							// first. getNewLineIndex then says where the remaining width runs out.
							// 0 keeps the whole comment on txtComment; any other index k puts the
							// first k characters there and the rest on txtCommentOther.
							if(commendBean.to_userid.length() > 0){
								txtReplyLabel.setVisibility(View.VISIBLE);
								txtReplyName.setVisibility(View.VISIBLE);
								int itemLabelSize = (int) BussinessUtils.getStrWidth(txtReplyLabel.getText().toString() + commendBean.to_username + ":",wordSize);
								finalWidth = finalWidth - itemLabelSize;
								//如果回复的内容和回复，回复接收者超过一行显示，则显示换一行显示回复的内容
								int newLineIndex = BussinessUtils.getNewLineIndex(commentContent, wordSize, finalWidth);
								if(newLineIndex == 0){
									txtComment.setVisibility(View.VISIBLE);
									txtCommentOther.setVisibility(View.GONE);
									try {
										SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, commentContent, zhengze);
										txtComment.setText(spannableString);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									}
								}else{
									try {
										SpannableString spannableString1 = ExpressionUtil.getExpressionString(mContext, commentContent.subSequence(0,newLineIndex).toString(), zhengze);
										SpannableString spannableString2 = ExpressionUtil.getExpressionString(mContext, commentContent.subSequence(newLineIndex,commentContent.length()).toString(), zhengze);
										txtComment.setText(spannableString1);
										txtCommentOther.setText(spannableString2);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									}
									txtComment.setVisibility(View.VISIBLE);
									txtCommentOther.setVisibility(View.VISIBLE);
								}
							}else{
								// A plain comment hides the reply parts and puts the whole text in
								// txtCommentOther.
								txtReplyLabel.setVisibility(View.GONE);
								txtReplyName.setVisibility(View.GONE);
								
								txtComment.setVisibility(View.GONE);
								txtCommentOther.setVisibility(View.VISIBLE);
								
								
								try {
									SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, commentContent, zhengze);
									txtCommentOther.setText(spannableString);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}
							}
							
							txtCommendTime.setText(commendBean.comments_time);
							
							//点击评论框的属性
							commendsView.setOnClickListener((OnClickListener)mContext);
							// Two keyed tags give the handler both the comment and its post,
							// without clashing with the untagged setTag used elsewhere.
							commendsView.setTag(R.id.txtCommentName, commendBean);
							commendsView.setTag(R.id.imgFindNews, findNewsBean);
							hodlerView.lineCommendListLayout.addView(commendsView);
						}
					}
					// When comments_count parses to more than 5, a "共N条评论" row is added after the
					// comments. This check is nested inside the non-empty commendList test, so a
					// post with no loaded comments never gets that row.
					String commentNumStr = findNewsBean.comments_count;
					if(commentNumStr != null){
						if(commentNumStr.length() > 0)
						if(Integer.valueOf(Integer.parseInt(commentNumStr)) > 5){
							isHideCommentLayout = false;
							View commendView =	mInflater.inflate(R.layout.find_comment_item, null);
							TextView txtMore = (TextView) commendView.findViewById(R.id.txtMore);
							View findCommentView = (View) commendView.findViewById(R.id.findCommentView);
							commendView.findViewById(R.id.relCommend).setVisibility(View.GONE);
							commendView.findViewById(R.id.relMore).setVisibility(View.VISIBLE);
							findCommentView.setVisibility(View.VISIBLE);
							txtMore.setVisibility(View.VISIBLE);
							txtMore.setTextColor(Color.parseColor("#363636"));
							txtMore.setText("共" + commentNumStr + "条评论");
							hodlerView.lineCommendListLayout.addView(commendView);
							txtMore.setOnClickListener((OnClickListener)mContext);
							// This is the same bean as findNewsBean, read from the list again.
							txtMore.setTag(findNewsList.get(current));
						}
					}
					
				}
				// The divider under the last attitude row is shown only when comments follow it.
				// An empty attitudeList gives a zero-length loop, so the null attitudesView is
				// never touched.
				if(isHideCommentLayout){
					addAttitudes(attitudesView,findNewsBean.attitudeList,findNewsBean,false);
				}else{
					addAttitudes(attitudesView,findNewsBean.attitudeList,findNewsBean,true);
				}
				//根据点赞和评论的情况决定是否显示评论区域
				if(
				((findNewsBean.commendList != null && findNewsBean.commendList.size() > 0 && !isHideCommentLayout) ||
				(findNewsBean.attitudeList != null && findNewsBean.attitudeList.size() > 1) ||
				(findNewsBean.attitudeList != null && findNewsBean.attitudeList.size() == 1 && findNewsBean.isAttitudeListContansMe && findNewsBean.orzState == 1)) ||
				(findNewsBean.attitudeList != null && findNewsBean.attitudeList.size() == 1 && !findNewsBean.isAttitudeListContansMe)
				)
					hodlerView.lineCommendListLayout.setVisibility(View.VISIBLE);
				else
					hodlerView.lineCommendListLayout.setVisibility(View.GONE);
				
				// A u_user_status of "2" hides the more control and skips attaching the more,
				// attitude-button and comment-button listeners for this bind.
				if(((yBaseActivity)mContext).mShareFileUtils.getString("u_user_status", "").equals("2")){
					
					hodlerView.imgMore.setVisibility(View.GONE);
				}else{
					hodlerView.imgMore.setVisibility(View.VISIBLE);
					//更多弹出框tag
					hodlerView.imgMore.setTag(hodlerView.moreView);
					hodlerView.imgMore.setOnClickListener((OnClickListener) mContext);
					
					hodlerView.btnORZ.setOnClickListener((OnClickListener)mContext);
					hodlerView.btnORZ.setTag(findNewsBean);
					hodlerView.btnComment.setOnClickListener((OnClickListener) mContext);
					hodlerView.btnComment.setTag(findNewsBean);
					
					
				}
				// The delete control appears only when the post's cuser_id equals the stored
				// u_user_id_3.
				if(((yBaseActivity)mContext).mShareFileUtils.getString("u_user_id_3","").equals(findNewsBean.cuser_id)){
					hodlerView.txtFindDelete.setVisibility(View.VISIBLE);
					hodlerView.txtFindDelete.setOnClickListener((OnClickListener) mContext);
					hodlerView.txtFindDelete.setTag(findNewsBean);
				}else{
					hodlerView.txtFindDelete.setVisibility(View.GONE);
				}
				
			}
				
		return view;
	}
	/**
	 * The change affects only rows bound afterwards; rows already on screen keep their state until
	 * the list is redrawn.
	 */
	public void setShowLabel(boolean isShowLabel){
		this.isShowLabel = isShowLabel;
	}

	/**
	 * Caches each row's child views after the first inflate; getView stores it in the root view's
	 * tag.
	 */
	class HodlerView{
		public ImageView imgUserPic;
		public TextView txtUserName;
		public TextView txtFindContent;
		public ImageView imgFindNews;
		public ImageView imgLocalFindNews;
		public LinearLayout linImgFindNews;
		public TextView txtFindDelete;
		public ImageView imgLocation;
		public TextView txtFindTime;
		public TextView txtFindLabel;
		public ImageView imgFindion;
		public RelativeLayout imgMore;
		public LinearLayout moreView;
		public LinearLayout lineCommendListLayout;
		public TextView txtFindLocation;
		public LinearLayout LinLabelComment;
		public LinearLayout btnORZ;
		public LinearLayout btnComment;
		public ImageView imgORZ;
		public TextView txtORZ;
		public ImageView imgUserPicPress;
	}
	
	/**
	 * 给一个赞的行集添加赞的成员集。
	 * @param fahterLayout 存放行的父类布局
	 * @param list 成员集
	 * @param findNewsBean 当前动态
	 * @param isShowLine 是否显示最后一行的分隔线
	 */
	private void addAttitudes(final LinearLayout fahterLayout,final ArrayList<AttitudeBean> list,final FindNewsBean findNewsBean,final boolean isShowLine){
			
			// Names are laid out left to right, and the running width is compared with the row
			// budget. The first row's budget also subtracts the icon and arrow widths; later rows
			// subtract the right width twice instead of the icon and arrow.
			yLog.e("attitudes", "list:" + list.size());
			int txtWrodSize = (int) mContext.getResources().getDimension(R.dimen.find_attitude_txt_siez);
			int leftSpase = (int) mContext.getResources().getDimension(R.dimen.find_header_img_width);
			int orzImageSize = (int) mContext.getResources().getDimension(R.dimen.find_orz_left_width);
			int orzRightSize = (int) mContext.getResources().getDimension(R.dimen.find_orz_right_width);
			final int txtWordSpace = (int) mContext.getResources().getDimension(R.dimen.find_attitude_txt_space);
			int arrowWidth = (int) mContext.getResources().getDimension(R.dimen.find_arrow_right_width);
			// An empty list runs the loop zero times, so nothing is added and lastLine stays null.
			final int listSize = list.size();
			int strRowWidth = 0;
			int firstRowWidth = screenWidth - leftSpase - orzImageSize - orzRightSize - arrowWidth;//第一行布局的宽度
			int otherRowWidth = screenWidth - leftSpase - orzRightSize - orzRightSize;//其余行布局的宽度
			
			int countRow = 0;//行数计数器
			int rowWidth = firstRowWidth;
			yLog.e("strRowWidth", "firstRowWidth:" + firstRowWidth + "\notherRowWidth:" + otherRowWidth);
			LinearLayout linChildRow = null;
			TextView previousTextView = null;
			View arrowLayout = null;
			View lastLine = null;
			// One row is inflated ahead of time and only attached once it fills up or the last
			// name is placed.
			View row = LayoutInflater.from(mContext).inflate(R.layout.find_attitude_item, null);
			for (int i = 0; i < listSize; i++){
				final String userId = list.get(i).cuser_id;
				yLog.i("attitudes", "asdf:" + userId);
				// When orzState is 2, any entry matching u_user_id_3 is not drawn. If it is the
				// last entry, the partly filled row is still attached so the earlier names appear.
				if(findNewsBean.orzState == 2 && mShareFileUtils.getString("u_user_id_3", "").equals(userId)){
					if(i == listSize - 1 && strRowWidth < rowWidth){
						fahterLayout.addView(row);
					}
						
				}else{
					String userName = list.get(i).user_name;
					// Names longer than 10 characters are cut to their first 10, and every name
					// but the last gets a trailing comma.
					if(list.get(i).user_name.length() > 10){
						userName = userName.substring(0, 10);
					}
					if(i != listSize - 1){
						userName += ",";
					}
					// A zero running width means this name starts a new row. The row's divider and
					// name container are captured, and the first row also gets the attitude icon
					// and the expand arrow.
					if(strRowWidth == 0){
						lastLine = row.findViewById(R.id.line);
						//按行处理，将用户显示在linAttitudeRow布局中，第一行还有赞的小图标和右边的箭头图标
						linChildRow = (LinearLayout) row.findViewById(R.id.linAttitudeRow);
						if(countRow == 0){//因为所有的行用同一个布局，所以要判断是否是第一行
							ImageView imageORZ = new ImageView(mContext);//在第一行开始添加赞的小图标。
							LinearLayout.LayoutParams lp =	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							imageORZ.setLayoutParams(lp);
							if(findNewsBean.orzState == 1){
								imageORZ.setImageResource(R.drawable.guile_quxiao);
							}else{
								imageORZ.setImageResource(R.drawable.guile);
							}
							linChildRow.addView(imageORZ);
							
							arrowLayout = row.findViewById(R.id.arrowLayout);
							ImageView imgArrow = (ImageView) row.findViewById(R.id.imgArrow);
							if(findNewsBean.isExpandAttitude){
								imgArrow.setImageResource(R.drawable.arrow_up);
							}else{
								imgArrow.setImageResource(R.drawable.arrow_down);
							}
							// The expanded flag lives on the bean, so it survives row recycling. A
							// tap clears the container and rebuilds it with the flag flipped.
							arrowLayout.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									fahterLayout.removeAllViews();
									
									if(!findNewsBean.isExpandAttitude){
										findNewsBean.isExpandAttitude = true;
										addAttitudes(fahterLayout,list,findNewsBean,isShowLine);
									}else{
										findNewsBean.isExpandAttitude = false;
										addAttitudes(fahterLayout,list,findNewsBean,isShowLine);
									}
									
								}
							});
						}
						// countRow rises only as rows start, so the icon and arrow are added to
						// the first row alone.
						countRow++;
					}
					
					// Each name costs its measured text width plus the padding on both sides. The
					// compound += into an int drops the fractional part each time.
					float strWidth = BussinessUtils.getStrWidth(userName, txtWrodSize) + txtWordSpace * 2;
					
					strRowWidth += strWidth;
					// For example, with a 300px budget and names costing 120px each, the third
					// name brings the total to 360. The row wraps, and i-- makes that third name
					// the first entry of the next row.
					if(strRowWidth >= rowWidth){
						//当超过每行的宽度时候，换行显示另一行，初始化一些自己的变量
						if(previousTextView != null){
							// The name before the break loses its comma, because it now ends its
							// row.
							previousTextView.setText(previousTextView.getText().toString().replace(",", ""));
						}
						
						if(arrowLayout != null){
							arrowLayout.setVisibility(View.VISIBLE);
							
						}
						yLog.e("strRowWidth", "创建新的布局:" + strRowWidth);
						strRowWidth = 0;
						rowWidth = otherRowWidth;
						i--;//刚好超出一行宽度的用户还未添加，所以要i--，重新处理该用户
						fahterLayout.addView(row);//添加已放满的行
						row = LayoutInflater.from(mContext).inflate(R.layout.find_attitude_item, null);//初始化一个父行布局
						// When collapsed, "..." is appended to the row just attached and the loop
						// stops, so only the first row is shown. The newly inflated row is never
						// attached.
						if(!findNewsBean.isExpandAttitude){
							final TextView txtFiterItem = new TextView(mContext);
							LinearLayout.LayoutParams lp =	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							txtFiterItem.setLayoutParams(lp);
							txtFiterItem.setPadding(0, txtWordSpace, 0, 0);
							txtFiterItem.setGravity(Gravity.CENTER);
							txtFiterItem.setTextColor(Color.parseColor("#576b95"));
							txtFiterItem.setTextSize(14);
							txtFiterItem.setText("...");
							linChildRow.addView(txtFiterItem);
							break;
						}
						
					}else{
						
						final TextView txtFiterItem = new TextView(mContext);
						LinearLayout.LayoutParams lp =	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						txtFiterItem.setLayoutParams(lp);
						txtFiterItem.setPadding(txtWordSpace, txtWordSpace, txtWordSpace, txtWordSpace);
						txtFiterItem.setGravity(Gravity.CENTER);
						txtFiterItem.setTextColor(Color.parseColor("#576b95"));
						txtFiterItem.setTextSize(14);
						txtFiterItem.setText(userName);
						txtFiterItem.setOnClickListener((OnClickListener)mContext);
						// Returning true consumes every touch event, so the view's own click
						// handling never runs. On ACTION_UP the tap is passed to
						// attitudeClickInterface with the user's id and the post's report_type.
						txtFiterItem.setOnTouchListener(new OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									// The grey background gives press feedback; cancel, up and any
									// other action restore transparency.
									txtFiterItem.setBackgroundColor(Color.parseColor("#DADADA"));
									break;
								case MotionEvent.ACTION_CANCEL:
									txtFiterItem.setBackgroundColor(Color.TRANSPARENT);
									break;
								case MotionEvent.ACTION_MOVE:
									break;
								case MotionEvent.ACTION_UP:
									txtFiterItem.setBackgroundColor(Color.TRANSPARENT);
									if(attitudeClickInterface != null){
										attitudeClickInterface.onClickAttitudeUser(userId,findNewsBean.report_type);
									}
									break;
								default:
									txtFiterItem.setBackgroundColor(Color.TRANSPARENT);
									break;
								}
								
								return true;
							}
						});
						linChildRow.addView(txtFiterItem);
						previousTextView = txtFiterItem;
						
						// The last name attaches the current row, since no overflow will trigger
						// the attach.
						if(i == listSize - 1){
							fahterLayout.addView(row);
						}
					}
				}
			}
			// lastLine belongs to the last row that started a name. Its divider is made visible
			// only when isShowLine asks for it.
			if(lastLine != null)if(isShowLine) lastLine.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Optional; while it is null, taps on attitude names only change the pressed background.
	 */
	public void setAttitudeClickInterface(AttitudeClickInterface attitudeClickInterface) {
		this.attitudeClickInterface = attitudeClickInterface;
	}
}
