/*
 * Binds a list of FindNewsBean posts to list rows. Each row shows the poster, the text with
 * pattern-matched expression tokens, an optional label, a location flag and a picture. Rows with a
 * non-empty report_id also get attitude users and comments built at runtime. The Context must be
 * an Activity that is both a QmBaseActivity (for mShareFileUtils and mImageLoader) and a
 * View.OnClickListener, because almost every tappable view is wired to it with a bean or id as its
 * tag. getView chooses a local-file path or a picServer path by report_id, writes the derived
 * orzState back into the bean, and calls addAttitudes, which wraps names into rows by measured
 * width.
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

public class UserSuquListAdapter extends BaseAdapter {

    private Context mContext;
    private String picServer;
    private LayoutInflater mInflater;
    private ArrayList<FindNewsBean> findNewsList;
    /**
     * Decoded from the first local-path row whose user_pic is a file path, then reused for every
     * later local-path row without decoding again, whatever that row's path.
     */
    private Bitmap localBmp = null;
    /**
     * Decoded once for report_pic on the local path; the published path can replace it with the
     * bitmap read from the stored fLocalPath.
     */
    private Bitmap localFindBmp = null;
    private DisplayImageOptions optionsFindImage;
    private DisplayImageOptions optionsUserHeader;
    /**
     * Pattern set in the constructor and handed to ExpressionUtil for every piece of post and
     * comment text shown.
     */
    private String zhengze;
    private yShareFileUtils mShareFileUtils;
    /**
     * When false the label strip is hidden for every row; changed only through setShowLabel.
     */
    private boolean isShowLabel = true;
    /**
     * Pixel sizes from resources; landscape local pictures use width by height, square and
     * portrait ones get them swapped.
     */
    private int mLocalImageWidth = 0;
    private int mLocalImageHeight = 0;
    /**
     * May stay null, in which case a tap on an attitude name only changes its background colour.
     */
    private AttitudeClickInterface attitudeClickInterface;
    /**
     * Read once from the Activity's display metrics; every row width for attitude names and
     * comment text is derived from it.
     */
    private int screenWidth;

	/**
	 * 列表项 holderView类
	 */
    class HodlerView {
    	/**
    	 * Child views of one inflated row, stored as the row's tag so a recycled row skips
    	 * findViewById.
    	 */
    	public ImageView imgUserPic; 
    	public TextView txtUserName;
    	public TextView txtFindContent;
    	public TextView txtFindTime;
    	public ImageView imgFindNews;
        public ImageView imgLocalFindNews;
        public ImageView imgLocation;
        public RelativeLayout imgMore;
        public ImageView imgFindion;
    	public TextView txtFindLabel;
    	public LinearLayout lineCommendListLayout;
        public TextView txtFindLocation;
        public LinearLayout LinLabelComment;
        public LinearLayout linImgFindNews;
        public LinearLayout moreView;
        public LinearLayout btnORZ;
        public ImageView imgORZ;
        public TextView txtORZ;
        public LinearLayout btnComment;
        public TextView txtFindDelete;
    }

    /**
     * mContext is cast to Activity and QmBaseActivity here and to View.OnClickListener and
     * yBaseActivity in getView, so any other Context throws ClassCastException.
     */
    public UserSuquListAdapter(ArrayList<FindNewsBean> findNewsList,Context mContext,String picServer) {
    	screenWidth = ySysInfoUtils.getDisplayMetrics((Activity) mContext).widthPixels;
        // The caller's list is kept by reference, so later changes to it appear after
        // notifyDataSetChanged.
        this.findNewsList = findNewsList;
        this.mContext = mContext;
        this.picServer = picServer;
        // Matches f followed by three digits in the range f000 to f099 or f100 to f107, e.g. f042
        // or f105 but not f108.
        zhengze = "f0[0-9]{2}|f10[0-7]";
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mShareFileUtils = ((QmBaseActivity) mContext).mShareFileUtils;
        // getDimension returns a float pixel size and the cast truncates it, e.g. 150.6 becomes
        // 150.
        mLocalImageWidth = (int) mContext.getResources().getDimension(R.dimen.find_local_img_width);
        mLocalImageHeight = (int) mContext.getResources().getDimension(R.dimen.find_local_img_height);
        // Post pictures and avatars both cache in memory and on disk but use different
        // placeholders while loading, for an empty URI and on failure.
        optionsFindImage = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_find_pic_coment)//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_find_pic_coment)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_find_pic_coment) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory() //设置下载的图片是否缓存在内存中
                .cacheOnDisc() //设置下载的图片是否缓存在SD卡中
                .build();
        optionsUserHeader = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.profile_male)
                .showImageForEmptyUri(R.drawable.profile_male)
                .showImageOnFail(R.drawable.profile_male)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    public int getCount() {
        // Reads the shared list directly, so it must not be null.
        return findNewsList.size();
    }

    public Object getItem(int position) {
        return findNewsList.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it follows the row and not the post.
        return position;
    }

    /**
     * Returns the bound convertView, inflating it first when the list passes none.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        HodlerView hodlerView = null;
        // Only a fresh row inflates the layout and looks up children; a recycled row reuses the
        // holder from its tag, so each branch below has to set every visibility it can change.
        if (convertView == null) {
            hodlerView = new HodlerView();
            convertView = mInflater.inflate(R.layout.user_suqu_listview_item, parent, false);
            hodlerView.imgUserPic = (ImageView) convertView.findViewById(R.id.imgUserPic);
            hodlerView.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
            hodlerView.txtFindContent = (TextView) convertView.findViewById(R.id.txtFindContent);
            hodlerView.imgFindNews = (ImageView) convertView.findViewById(R.id.imgFindNews);
            hodlerView.moreView = (LinearLayout) convertView.findViewById(R.id.moreView);
            hodlerView.imgLocalFindNews = (ImageView) convertView.findViewById(R.id.imgLocalFindNews);
            hodlerView.linImgFindNews = (LinearLayout) convertView.findViewById(R.id.linImgFindNews);
            hodlerView.txtFindDelete = (TextView) convertView.findViewById(R.id.txtFindDelete);
            hodlerView.imgLocation = (ImageView) convertView.findViewById(R.id.imgLocation);
            hodlerView.txtFindTime = (TextView) convertView.findViewById(R.id.txtFindTime);
            hodlerView.txtFindLabel = (TextView) convertView.findViewById(R.id.txtFindLabel);
            hodlerView.imgFindion = (ImageView) convertView.findViewById(R.id.imgFindion);
            hodlerView.imgMore = (RelativeLayout) convertView.findViewById(R.id.imgMore);
            hodlerView.lineCommendListLayout = (LinearLayout) convertView.findViewById(R.id.lineCommendListLayout);
            hodlerView.txtFindLocation = (TextView) convertView.findViewById(R.id.txtFindLocation);
            hodlerView.LinLabelComment = (LinearLayout) convertView.findViewById(R.id.LinLabelComment);
            hodlerView.btnORZ = (LinearLayout) convertView.findViewById(R.id.btnORZ);
            hodlerView.imgORZ = (ImageView) convertView.findViewById(R.id.imgORZ);
            hodlerView.txtORZ = (TextView) convertView.findViewById(R.id.txtORZ);
            hodlerView.btnComment = (LinearLayout) convertView.findViewById(R.id.btnComment);
            convertView.setTag(hodlerView);
        } else {
            hodlerView = (HodlerView) convertView.getTag();
        }
        // This bean is also written to below (orzState, isAttitudeListContansMe, myAttitudeBean),
        // so the next bind of the same post sees the derived values.
        final FindNewsBean findNewsBean = findNewsList.get(position);
        //昵称
        hodlerView.txtUserName.setText(findNewsBean.user_name);

        //内容
        try {
            // If one of the caught exceptions is thrown, the text view keeps whatever the recycled
            // row showed last.
            SpannableString spannableString = ExpressionUtil.getExpressionString(mContext,findNewsBean.content, zhengze);
            hodlerView.txtFindContent.setText(spannableString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        //标签
        if("全部".equals(findNewsBean.lable) || !isShowLabel || findNewsBean.lable.length() == 0) {
            // Hidden for the label 全部, when labels are off, or for an empty label; with labels on,
            // a null lable throws at length().
            hodlerView.LinLabelComment.setVisibility(View.GONE);
        } else {
            hodlerView.LinLabelComment.setVisibility(View.VISIBLE);
            hodlerView.txtFindLabel.setVisibility(View.VISIBLE);
            // The bean goes in the tag so the context's onClick can tell which post's label was
            // tapped.
            hodlerView.LinLabelComment.setOnClickListener((View.OnClickListener) mContext);
            hodlerView.LinLabelComment.setTag(findNewsBean);
            hodlerView.txtFindLabel.setText(findNewsBean.lable);
        }

        //发布时间
        hodlerView.txtFindTime.setText(findNewsBean.show_date);

        //位置信息
        if (findNewsBean.location.equals("0.000000,0.000000")) {
            // The literal all-zero coordinate pair means no position, so the pin icon is hidden;
            // any other string shows it.
            hodlerView.imgLocation.setVisibility(View.GONE);
        } else {
            hodlerView.imgLocation.setVisibility(View.VISIBLE);
        }

        //用户头像
        hodlerView.imgUserPic.setOnClickListener((View.OnClickListener) mContext);
        hodlerView.imgUserPic.setTag(findNewsBean);

        //图片初确认UI
        if (findNewsBean.report_id.length() == 0) {
            // Local path (empty report_id): network picture, menu, delete, distance and comment
            // area are hidden and the avatar is reset to the default before any picture is set.
            hodlerView.imgFindNews.setVisibility(View.GONE);
            hodlerView.imgLocalFindNews.setVisibility(View.GONE);
            hodlerView.imgMore.setVisibility(View.GONE);
            hodlerView.txtFindDelete.setVisibility(View.GONE);
            hodlerView.txtFindLocation.setVisibility(View.GONE);
            hodlerView.imgUserPic.setImageResource(R.drawable.profile_male);
            hodlerView.lineCommendListLayout.setVisibility(View.GONE);

            // A user_pic containing picServer is taken as a full URL for the image loader; any
            // other non-empty value is decoded as a file path.
            if (findNewsBean.user_pic.contains(picServer)) {//表示头像是网络连接
                    ((QmBaseActivity) mContext).mImageLoader.displayImage(findNewsBean.user_pic, hodlerView.imgUserPic, optionsUserHeader);
            } else if(findNewsBean.user_pic.length() > 0) {
                // Only the first local avatar is decoded; later rows reuse localBmp.
                if (localBmp == null)
                    localBmp = BussinessUtils.decodeFile(findNewsBean.user_pic, 20);
                if(localBmp != null)
                    hodlerView.imgUserPic.setImageBitmap(localBmp);
            }

            // Any exception while decoding or sizing hides the local picture area instead of
            // failing the whole row.
            try {
                if (findNewsBean.report_pic.length() > 0) {
                    hodlerView.imgLocalFindNews.setOnClickListener((View.OnClickListener) mContext);
                    hodlerView.imgLocalFindNews.setTag(findNewsBean);

                    // Decoded only once; later local rows reuse the same bitmap.
                    if (localFindBmp == null)
                        localFindBmp = BussinessUtils.decodeFile(findNewsBean.report_pic, 20);

                    if (localFindBmp != null) {
                        hodlerView.linImgFindNews.setVisibility(View.VISIBLE);
                        hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
                        hodlerView.imgLocalFindNews.setImageBitmap(localFindBmp);

                        // Landscape bitmaps (w greater than h) get width by height from the
                        // dimensions, others swap them; e.g. a 600x800 bitmap with dims 200 and
                        // 150 gets 150 wide and 200 high.
                        int w = localFindBmp.getWidth();
                        int h = localFindBmp.getHeight();
                        ViewGroup.LayoutParams lParams = hodlerView.imgLocalFindNews.getLayoutParams();
                        if (w > h) {
                            lParams.width = mLocalImageWidth;
                            lParams.height = mLocalImageHeight;
                        } else {
                            lParams.height = mLocalImageWidth;
                            lParams.width = mLocalImageHeight;
                        }
                        
                        hodlerView.imgLocalFindNews.setLayoutParams(lParams);
                    }
                } else {
                    hodlerView.imgLocalFindNews.setVisibility(View.GONE);
                    hodlerView.linImgFindNews.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                hodlerView.imgLocalFindNews.setVisibility(View.GONE);
                hodlerView.linImgFindNews.setVisibility(View.GONE);
            }
        } else {//网络图片
            // Published path: the avatar and picture URLs are built by putting picServer in front
            // of the stored relative values.
            hodlerView.imgLocalFindNews.setVisibility(View.GONE);
            // distance is shown as given; an empty value hides the text.
            if (findNewsBean.distance.length() == 0) {
                hodlerView.txtFindLocation.setVisibility(View.GONE);
            } else {
                hodlerView.txtFindLocation.setVisibility(View.VISIBLE);
                hodlerView.txtFindLocation.setText(findNewsBean.distance);
            }

            hodlerView.imgFindNews.setVisibility(View.VISIBLE);
            hodlerView.imgMore.setVisibility(View.VISIBLE);

            ((QmBaseActivity) mContext).mImageLoader.displayImage(picServer+findNewsBean.user_pic, hodlerView.imgUserPic,
                    optionsUserHeader);

            // A null or empty report_ico means the post has no picture.
            if(findNewsBean.report_ico == null  || findNewsBean.report_ico.length() == 0) {
                hodlerView.imgFindNews.setVisibility(View.GONE);
            } else {
                hodlerView.imgFindNews.setVisibility(View.VISIBLE);
                //内容是否使用本地图片
                boolean isUserLocalBmp = false;
                //是本人发布的
                if (mShareFileUtils.getString("u_user_id_3", "").equals(findNewsBean.cuser_id)){
                    // For the current user's own post, a stored fId of the form id@type with
                    // fLocalPath can point to a local copy of the picture.
                    String fId= mShareFileUtils.getString("fId","");
                    String fLocalPath = mShareFileUtils.getString("fLocalPath","");
                    // Exactly two parts are required, e.g. 42@3 gives rId 42 and rType 3, while 42
                    // alone or 42@3@x is ignored.
                    if (fId.split("@").length == 2) {
                        String rId = fId.split("@")[0];
                        String rType = fId.split("@")[1];
                        if(findNewsBean.report_id.equals(rId) && findNewsBean.report_type.equals(rType)){
                            Bitmap savedFindBmp = localFindBmp != null ? BussinessUtils.decodeFile(fLocalPath, 20) : null;
                            // When the file decodes, it takes the place of the network picture for
                            // this row and becomes localFindBmp.
                            if (savedFindBmp != null) {
                                hodlerView.imgLocalFindNews.setVisibility(View.VISIBLE);
                                localFindBmp = savedFindBmp;
                                isUserLocalBmp = true;
                                hodlerView.imgLocalFindNews.setImageBitmap(localFindBmp);
                                hodlerView.imgLocalFindNews.setOnClickListener((View.OnClickListener) mContext);
                                hodlerView.imgLocalFindNews.setTag(findNewsBean);
                                hodlerView.imgFindNews.setVisibility(View.GONE);

                                // Same orientation rule as on the local path above.
                                int w = localFindBmp.getWidth();
                                int h = localFindBmp.getHeight();
                                ViewGroup.LayoutParams lParams = hodlerView.imgLocalFindNews.getLayoutParams();
                                if (w > h) {
                                    lParams.width = mLocalImageWidth;
                                    lParams.height = mLocalImageHeight;
                                } else {
                                    lParams.height = mLocalImageWidth;
                                    lParams.width = mLocalImageHeight;
                                }
                                hodlerView.imgLocalFindNews.setLayoutParams(lParams);
                            }

                        }
                    }

                }
                // Without a local copy the picture is loaded from picServer plus report_ico and
                // its tap goes to the context with the bean as tag.
                if (!isUserLocalBmp) {
                    ((QmBaseActivity) mContext).mImageLoader.displayImage(picServer+findNewsBean.report_ico, hodlerView.imgFindNews,
                            optionsFindImage);
                    hodlerView.imgFindNews.setOnClickListener((View.OnClickListener) mContext);
                    hodlerView.imgFindNews.setTag(findNewsBean);
                }
            }

            //评论内容.addView动态加载评论布局
            hodlerView.lineCommendListLayout.removeAllViews();

            //赞内容
            if (findNewsBean.attitudeList != null && findNewsBean.attitudeList.size() != 0) {
                // The container was cleared just above because recycled rows still hold the
                // previous post's attitude and comment views.
                yLog.d("attitudeList", "赞的个数:"+findNewsBean.attitudeList.size());
                //赞的状态：0：未处理；1：已跪了
                if (findNewsBean.orzState == 0) {
                    // orzState 0 is resolved once per bean: any attitude entry with the current
                    // user's id sets 1 and is kept in myAttitudeBean, otherwise it becomes 2
                    // below. A bean already at 1 or 2 keeps its value.
                    int attitudeListSize = findNewsBean.attitudeList.size();
                    for(int i = 0;i< attitudeListSize;i++) {
                        AttitudeBean attitudeBean = findNewsBean.attitudeList.get(i);
                        if (mShareFileUtils.getString("u_user_id_3", "").equals(attitudeBean.cuser_id)){
                            findNewsBean.orzState = 1;
                            //赞里面包含了我自己
                            findNewsBean.isAttitudeListContansMe = true;
                            findNewsBean.myAttitudeBean = attitudeBean;
                        }
                    }
                }
                //不赞
                if (findNewsBean.orzState == 0) {
                    findNewsBean.orzState = 2;
                }
                // Added before any comment view, so the attitude block always sits above the
                // comments.
                LinearLayout attitudesView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.find_attitude_list, null);
                hodlerView.lineCommendListLayout.addView(attitudesView);
                addAttitudes(attitudesView, findNewsBean.attitudeList, findNewsBean);
            } else {
                // With no attitudes the state is forced to 2, even if it was 1 on an earlier bind.
                yLog.d("attitudeList", "没有赞");
                //设置赞的状态为不赞
                findNewsBean.orzState = 2;
            }

            //设置赞UI状态
            if (findNewsBean.orzState == 1) {
                // orzState is only 1 or 2 at this point, so state 1 gets the undo text and icon
                // and state 2 the default ones.
                hodlerView.txtORZ.setText("取消");
                hodlerView.imgORZ.setImageResource(R.drawable.guile_quxiao);
            } else {
                hodlerView.txtORZ.setText("跪了");
                hodlerView.imgORZ.setImageResource(R.drawable.guile);
            }

            //评论UI
            boolean isHideCommentLayout = true;
            // Only comments with isDeled false are inflated; when all are deleted the area can
            // still appear through the count row or the attitudes.
            if (findNewsBean.commendList != null && findNewsBean.commendList.size() != 0) {
                int commendListSize = findNewsBean.commendList.size();
                if (commendListSize > 0) {
                    for (int i = 0; i < commendListSize; i++) {
                        //已删除数据不显示
                        if (findNewsBean.commendList.get(i).isDeled == false) {
                            //只要有一个无删除的评论就不隐藏评论布局
                            isHideCommentLayout = false;
                            View commendsView = mInflater.inflate(R.layout.find_comment_item, null);

                            // Pixel sizes read from resources for each comment and used in the
                            // width calculation below.
                            int wordSize = (int)mContext.getResources().getDimension(R.dimen.find_detail_world_size);
                            int leftMargin = (int)mContext.getResources().getDimension(R.dimen.find_header_img_width);
                            int rightMargin = (int)mContext.getResources().getDimension(R.dimen.find_detail_comment_right_margin);
                            int commentLeftMargin = (int)mContext.getResources().getDimension(R.dimen.find_list_comment_left_margin);
                            int listMargin = (int)mContext.getResources().getDimension(R.dimen.find_list_user_marging);
                            
                            CommendBean commendBean = findNewsBean.commendList.get(i);
                            TextView txtCommendTime =(TextView)commendsView.findViewById(R.id.txtCommendTime);
                            TextView txtReplyLabel =(TextView)commendsView.findViewById(R.id.txtReplyLabel);
                            TextView txtCommentName = (TextView)commendsView.findViewById(R.id.txtCommentName);
                            TextView txtReplyName = (TextView)commendsView.findViewById(R.id.txtReplyName);
                            TextView txtCommentOther = (TextView)commendsView.findViewById(R.id.txtCommentOther);
                            TextView txtComment = (TextView)commendsView.findViewById(R.id.txtComment);

                            // Width left for comment text, e.g. 720 - 80 - 20 - 2*15 - 10 = 580
                            // px.
                            int contentWidth = screenWidth  - leftMargin - rightMargin - 2*listMargin-commentLeftMargin;
                            //评论人名字
                            txtCommentName.setText(commendBean.user_name);
                            //被回复人名字
                            txtReplyName.setText(commendBean.to_username+":");
                            //设置评论人名字点击事件
                            txtCommentName.setOnClickListener((View.OnClickListener) mContext);
                            // Comment name tags hold user id strings, not beans, so the context's
                            // onClick receives a String here.
                            txtCommentName.setTag(commendBean.cuser_id);

                            txtReplyName.setOnClickListener((View.OnClickListener) mContext);
                            txtReplyName.setTag(commendBean.to_userid);

                            //评论内容
                            String commentContent = commendBean.comments;

                            //被回复UI
                            if (commendBean.to_userid.length() > 0) {
                                // In a reply the first line shares its width with the reply label
                                // and name, so the text is split: txtComment takes the part that
                                // fits after them and txtCommentOther the rest.
                                txtReplyLabel.setVisibility(View.VISIBLE);
                                txtReplyName.setVisibility(View.VISIBLE);
                                //计算第一行content的字符串个数
                                int replyWidth = (int) BussinessUtils.getStrWidth(txtReplyLabel.getText().toString()+commendBean.to_username + ":",wordSize);
                                //去内容第一行的剩余宽度
                                contentWidth = contentWidth -replyWidth;
                                // The first line's width is reduced by the label and name, e.g.
                                // 580 px less a 120 px prefix leaves 460 px; an index of 0 is
                                // treated as the whole text fitting on that line.
                                int index = BussinessUtils.getNewLineIndex(commentContent, wordSize, contentWidth);

                                if (index == 0) {
                                    //单行
                                    txtComment.setVisibility(View.VISIBLE);
                                    txtCommentOther.setVisibility(View.GONE);
                                    try {
                                        SpannableString spannableString = ExpressionUtil.getExpressionString(mContext,commentContent, zhengze);
                                        txtComment.setText(spannableString);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // Both halves go through ExpressionUtil separately, so a
                                        // token cut at index is not matched in either half.
                                        SpannableString spannableString = ExpressionUtil.getExpressionString(mContext,
                                        		commentContent.subSequence(0, index).toString(), zhengze);
                                        SpannableString spannableOther = ExpressionUtil.getExpressionString(mContext,
                                        		commentContent.subSequence(index, commentContent.length()).toString(), zhengze);
                                        txtComment.setText(spannableString);
                                        txtCommentOther.setText(spannableOther);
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
                            } else {
                                // A plain comment has no reply prefix, so the whole text goes to
                                // txtCommentOther and txtComment is hidden.
                                txtReplyLabel.setVisibility(View.GONE);
                                txtReplyName.setVisibility(View.GONE);
                                txtComment.setVisibility(View.GONE);
                                txtCommentOther.setVisibility(View.VISIBLE);
                                try {
                                    SpannableString spannableString =ExpressionUtil.getExpressionString(mContext,commentContent, zhengze);
                                    txtCommentOther.setText(spannableString);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }

                            //评论时间
                            txtCommendTime.setText(commendBean.comments_time);
                            // Two keyed tags let the context's onClick get both the comment and
                            // its post from the same view.
                            commendsView.setOnClickListener((View.OnClickListener) mContext);
                            commendsView.setTag(R.id.txtCommentName, commendBean);
                            commendsView.setTag(R.id.imgFindNews,findNewsBean);
                            hodlerView.lineCommendListLayout.addView(commendsView);
                        }
                    }
                }
                
                //评论个数超过5条时，在评论列表末尾显示"共**条评论"
                String commentNumStr = findNewsBean.comments_count;
                // comments_count is a separate total that can exceed the listed comments; above 5
                // a count row is appended. A value that is not a number throws
                // NumberFormatException out of getView.
                if (commentNumStr != null && commentNumStr.length() > 0) {
                    Integer commentNum = Integer.valueOf(Integer.parseInt(commentNumStr));
                    if (commentNum> 5) {
                        //超过5条评论
                        isHideCommentLayout = false;
                        // Reuses the comment item layout, hiding its comment part and showing only
                        // the more row.
                        View commendView = mInflater.inflate(R.layout.find_comment_item, null);
                        TextView txtMore = (TextView)commendView.findViewById(R.id.txtMore);
                        View findCommentView =  commendView.findViewById(R.id.findCommentView);
                        commendView.findViewById(R.id.relCommend).setVisibility(View.GONE);
                        commendView.findViewById(R.id.relMore).setVisibility(View.VISIBLE);
                        findCommentView.setVisibility(View.VISIBLE);
                        txtMore.setVisibility(View.VISIBLE);
                        txtMore.setTextColor(Color.parseColor("#363636"));
                        txtMore.setText("共"+commentNumStr+"条评论");
                        hodlerView.lineCommendListLayout.addView(commendView);
                        txtMore.setOnClickListener((View.OnClickListener) mContext);
                        // Same bean as findNewsBean, looked up again by position.
                        txtMore.setTag(findNewsList.get(position));
                    }
                }
            }
            
            //评论布局
            if ((findNewsBean.commendList != null && findNewsBean.commendList.size() > 0 && !isHideCommentLayout) 
                    || (findNewsBean.attitudeList != null && findNewsBean.attitudeList.size()>1)
                    ||((findNewsBean.attitudeList != null && findNewsBean.attitudeList.size() == 1)&&(findNewsBean.isAttitudeListContansMe &&findNewsBean.orzState == 1))//赞只有我自己且赞状态为已跪显示布局
                    || (findNewsBean.attitudeList != null && findNewsBean.attitudeList.size() == 1 && (!findNewsBean.isAttitudeListContansMe )))//赞里面不含我的id显示布局
                    {
                // Shown when a comment or count row was added, when there are two or more
                // attitudes, or with one attitude that is someone else's or the current user's
                // with orzState 1.
                hodlerView.lineCommendListLayout.setVisibility(View.VISIBLE);
            } else {
                hodlerView.lineCommendListLayout.setVisibility(View.GONE);
            }

            //跪,评论按钮
            if (((yBaseActivity)mContext).mShareFileUtils.getString("u_user_status", "").equals("2")) {
                // Users whose stored u_user_status is 2 get no menu, so the kneel and comment
                // buttons are not wired for them.
                hodlerView.imgMore.setVisibility(View.GONE);
            } else {
                hodlerView.imgMore.setVisibility(View.VISIBLE);
                // The menu button's tag is the moreView panel, so onClick receives that panel
                // rather than the bean.
                hodlerView.imgMore.setTag(hodlerView.moreView);
                hodlerView.imgMore.setOnClickListener((View.OnClickListener) mContext);

                hodlerView.btnORZ.setOnClickListener((View.OnClickListener) mContext);
                hodlerView.btnORZ.setTag(findNewsBean);

                hodlerView.btnComment.setOnClickListener((View.OnClickListener) mContext);
                hodlerView.btnComment.setTag(findNewsBean);
            }

            //删除
            if (((yBaseActivity)mContext).mShareFileUtils.getString("u_user_id_3", "").equals(findNewsBean.cuser_id)) {
                // Delete is offered only when the post's cuser_id matches the current user's
                // stored id.
                hodlerView.txtFindDelete.setVisibility(View.VISIBLE);
                hodlerView.txtFindDelete.setOnClickListener((View.OnClickListener) mContext);
                hodlerView.txtFindDelete.setTag(findNewsBean);
            }else{
                hodlerView.txtFindDelete.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Affects rows bound after the next refresh; rows already shown keep their label state.
     */
    public void setShowLabel(boolean isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    /**
     * 动态布局：加载赞的View
     * @param fahterLayout
     * @param list
     * @param findNewsBean
     */
    private void addAttitudes(final LinearLayout fahterLayout,final ArrayList<AttitudeBean> list,final FindNewsBean findNewsBean) {
        // Lays the attitude names out in rows of find_attitude_item inside fahterLayout. Each name
        // is measured with getStrWidth plus padding on both sides and added until the running
        // width reaches the row limit; the first row is narrower because it also holds the kneel
        // icon and arrow. When isExpandAttitude is false only the first row is kept and ends with
        // an ellipsis; otherwise every name is laid out.
        yLog.e("attitudes", "list:"+list.size());
        int txtWrodSize = (int)mContext.getResources().getDimension(R.dimen.find_attitude_txt_siez);
        int leftSpase = (int)mContext.getResources().getDimension(R.dimen.find_header_img_width);

        int orzImageSize = (int)mContext.getResources().getDimension(R.dimen.find_orz_left_width);
        int orzRightSize = (int)mContext.getResources().getDimension(R.dimen.find_orz_right_width);
        int txtWordSpace = (int)mContext.getResources().getDimension(R.dimen.find_attitude_txt_space);
        int arrowWidth = (int)mContext.getResources().getDimension(R.dimen.find_arrow_right_width);
        int listMargin = (int)mContext.getResources().getDimension(R.dimen.find_list_user_marging);
        
        final int listSize = list.size();
        int strRowWidth = 0;
        // E.g. 720 - 80 - 40 - 20 - 30 - 15 = 535 px for the first row.
        int firstRowWidth = screenWidth - leftSpase -orzImageSize-orzRightSize - arrowWidth -listMargin;
        int otherRowWidth = screenWidth - leftSpase -orzRightSize -orzRightSize -listMargin;
        // Starts at the first-row limit and switches to otherRowWidth after the first wrap.
        int rowWidth = firstRowWidth;
        int countRow = 0;
        
        yLog.e("strRowWidth", "firstRowWidth:"+firstRowWidth+"\notherRowWidth:"+otherRowWidth);
        View row;
        LinearLayout linChildRow= null;
        View arrowLayout = null;
        View lastLine = null;
        TextView previousTextView = null;
        // Initial row so the early addView for a skipped last entry always has a view to add.
        row = (View) LayoutInflater.from(mContext).inflate(R.layout.find_attitude_item, null);
        for (int i = 0; i <listSize;i++) {
             final String userId = list.get(i).cuser_id;
             // In state 2 the current user's own entry is skipped; if it is the last entry, the
             // row being filled is added here because the add at the end of the loop will not run.
             if (findNewsBean.orzState == 2 && mShareFileUtils.getString("u_user_id_3", "").equals(userId)) { //不赞跳过本人
                 if (i == listSize - 1 && strRowWidth < rowWidth) {
                     fahterLayout.addView(row);
                 }
                 continue;
             }
             String userName = list.get(i).user_name;
             // Names are cut to 5 characters, and every entry but the last gets a comma, e.g.
             // Alexander becomes Alexa followed by a comma.
             if (list.get(i).user_name.length() > 5) {
                 userName = userName.substring(0, 5);
             }
             if (i != listSize-1) {
                 userName = userName + ",";
             }
             // A running width of 0 marks the start of a row, including the retry after a wrap.
             if (strRowWidth == 0) {//产生新行
                 row = (View) LayoutInflater.from(mContext).inflate(R.layout.find_attitude_item, null);
                 lastLine = row.findViewById(R.id.line);
                 linChildRow = (LinearLayout) row.findViewById(R.id.linAttitudeRow);
                 //只有第一行才添加跪布局
                 if (countRow == 0) {
                     // Only the first row gets the kneel icon and the arrow; the arrow is made
                     // visible only once a wrap occurs.
                     ImageView imageORZ = new ImageView(mContext);
                     LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                     imageORZ.setLayoutParams(lp);
                     if (findNewsBean.orzState == 1) {
                         imageORZ.setImageResource(R.drawable.guile_quxiao);
                     } else {
                         imageORZ.setImageResource(R.drawable.guile);
                     }
                     linChildRow.addView(imageORZ);

                     arrowLayout = row.findViewById(R.id.arrowLayout);
                     ImageView imgArrow = (ImageView)row.findViewById(R.id.imgArrow);
                     if (findNewsBean.isExpandAttitude) {
                        imgArrow.setImageResource(R.drawable.arrow_up);
                     } else {
                         imgArrow.setImageResource(R.drawable.arrow_down);
                     }
                     // Tapping the arrow flips isExpandAttitude and rebuilds this block in place
                     // without rebinding the list row; the flag lives on the bean, so the choice
                     // survives recycling.
                     arrowLayout.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             fahterLayout.removeAllViews();
                             if (!findNewsBean.isExpandAttitude) {
                                 findNewsBean.isExpandAttitude = true;
                                 addAttitudes(fahterLayout, list, findNewsBean);
                             } else {
                                 findNewsBean.isExpandAttitude = false;
                                 addAttitudes(fahterLayout, list, findNewsBean);
                             }
                         }
                     });
                 }
                 countRow ++;
             }

             // E.g. with rowWidth 300 and each padded name 120 px, the running width goes 120,
             // 240, 360, and the third name reaches the limit and wraps.
             float strWidth = BussinessUtils.getStrWidth(userName,txtWrodSize);
             strWidth = strWidth +2*txtWordSpace;
             strRowWidth = (int) (strRowWidth + strWidth);
             if (strRowWidth >= rowWidth) {
                 // The last name placed on the full row loses its comma.
                 if (previousTextView!=null) {
                     //最后一个不要逗号
                     previousTextView.setText(previousTextView.getText().toString().replace(",", ""));
                 }
                 if (arrowLayout !=null) {
                     arrowLayout.setVisibility(View.VISIBLE);
                 }

                 yLog.e("strRowWidth", "创建新的布局:"+strRowWidth);
                 strRowWidth = 0;
                 rowWidth = otherRowWidth;
                 // Stepping i back retries the name that did not fit as the first entry of the
                 // next row.
                 i--;
                 fahterLayout.addView(row);
                 row = (View) LayoutInflater.from(mContext).inflate(R.layout.find_attitude_item, null);
                 // Collapsed: linChildRow still points to the row just added, so the ellipsis is
                 // appended to it and the loop stops, leaving a single row.
                 if (!findNewsBean.isExpandAttitude) {
                     TextView txtFiterItem = new TextView(mContext);
                 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                     txtFiterItem.setLayoutParams(lp);
                     txtFiterItem.setPadding(0, txtWordSpace, 0, 0);
                     txtFiterItem.setGravity(Gravity.CENTER);
                     txtFiterItem.setTextColor(Color.parseColor("#576b95"));
                     txtFiterItem.setTextSize(14);
                     txtFiterItem.setText("...");
                     linChildRow.addView(txtFiterItem);
                     break;
                 }
             } else {
                 // The name fits: it is added to the current row as a tappable TextView.
                 final TextView txtFiterItem = new TextView(mContext);
                 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                 txtFiterItem.setLayoutParams(lp);
                 txtFiterItem.setPadding(txtWordSpace, txtWordSpace, txtWordSpace, txtWordSpace);
                 txtFiterItem.setGravity(Gravity.CENTER);
                 txtFiterItem.setTextColor(Color.parseColor("#576b95"));
                 txtFiterItem.setTextSize(14);
                 txtFiterItem.setText(userName);
                 txtFiterItem.setOnClickListener((View.OnClickListener) mContext);
                 // Turns grey on press and clears on release or any other action; release reports
                 // userId and report_type to attitudeClickInterface. Returning true consumes every
                 // event of the gesture.
                 txtFiterItem.setOnTouchListener(new View.OnTouchListener() {

                     @Override
                     public boolean onTouch(View v, MotionEvent event) {
                         switch (event.getAction()) {
                             case MotionEvent.ACTION_DOWN:
                                 txtFiterItem.setBackgroundColor(Color.parseColor("#DADADA"));
                                 break;
                             case MotionEvent.ACTION_MOVE:
                                 break;
                             case MotionEvent.ACTION_UP:
                                 txtFiterItem.setBackgroundColor(Color.TRANSPARENT);
                                 if (attitudeClickInterface != null) {
                                     yLog.e("userId", "userId:"+userId);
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
                 // The last entry closes the current row by adding it to the parent.
                 if (i == listSize -1 ) {
                     fahterLayout.addView(row);
                 }
             }
        }

        //分割线显示
        if (lastLine != null) {
            // Shows the separator of the last row created at a start of row.
            lastLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives taps on attitude names; may stay null.
     */
    public void setAttitudeClickInterface(AttitudeClickInterface attitudeClickInterface) {
        this.attitudeClickInterface = attitudeClickInterface;
    }

}
