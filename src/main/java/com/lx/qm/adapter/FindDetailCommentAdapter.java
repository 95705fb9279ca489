/*
 * Binds a list of comment beans to the rows of a detail page's comment list, reusing inflated rows
 * through a holder kept in each row's tag. getView fills only beans whose beanType is 1. For those
 * rows it sets the names, the time and the click tags. When the comment is a reply, it splits the
 * text between two text views. It loads the avatar either from shared preferences for the current
 * user or from picServer plus the bean's picture path. The context is cast to Activity,
 * View.OnClickListener and QmBaseActivity, so it must be all three, and it receives every click on
 * names and on the comment row.
 */
package com.lx.qm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 发现详情页评论列表的适配器
 * */
public class FindDetailCommentAdapter extends BaseAdapter {

	/**
	 * Must be an Activity that also implements View.OnClickListener and extends QmBaseActivity,
	 * because the constructor and getView cast it to each of these.
	 */
	private Context mContext;

	/**
	 * Held by reference, so changes the owner makes to this list are seen by getCount and getView
	 * when the list view redraws.
	 */
	private ArrayList<CommendBean> comments;
	/**图片地址*/
	private String picServer;

	/**
	 * Holds the last avatar decoded from the current user's local picture file; each bind of such
	 * a row overwrites it.
	 */
	private Bitmap mBitmapHeader;

	/** 服务器头像图片配置*/
	private DisplayImageOptions optionsUserMale;

	/**正则*/
	private String zhengze;

	/**屏幕的宽*/
	private int screenWidth;

	private LayoutInflater mInflater;

	/**
	 * Screen width is read once here, so every row's text width is measured against the width at
	 * construction time.
	 */
	public FindDetailCommentAdapter(ArrayList<CommendBean> comments,
			Context context, String picServer) {
		super();
		this.comments = comments;
		mContext = context;
		this.picServer = picServer;
		// Pattern handed to ExpressionUtil on every bind; it matches the tokens f000 to f099 and
		// f100 to f107 inside comment text.
		zhengze = "f0[0-9]{2}|f10[0-7]";
		screenWidth = ySysInfoUtils.getDisplayMetrics((Activity) mContext).widthPixels;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The male profile drawable is shown while loading, for an empty URI and on failure, and
		// loaded avatars are cached in memory and on disc.
		optionsUserMale = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.profile_male)
		.showImageForEmptyUri(R.drawable.profile_male)
		.showImageOnFail(R.drawable.profile_male).cacheInMemory()
		.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it shifts whenever items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView;
		// A row is inflated only when there is nothing to recycle; the holder saves the
		// findViewById lookups on later binds.
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.find_detail_comment_item,
					parent, false);
			hodlerView.imgUserHeader = (ImageView) convertView
					.findViewById(R.id.imgUserHeader);
			hodlerView.txtComment = (TextView) convertView
					.findViewById(R.id.txtComment);
			hodlerView.txtCommendTime = (TextView) convertView
					.findViewById(R.id.txtCommendTime);
			hodlerView.imgCommentIcon = (ImageView) convertView
					.findViewById(R.id.imgCommentIcon);
			hodlerView.relCommend = (RelativeLayout) convertView
					.findViewById(R.id.relCommend);
			hodlerView.txtReplyLabel = (TextView) convertView
					.findViewById(R.id.txtReplyLabel);
			hodlerView.txtCommentName = (TextView) convertView
					.findViewById(R.id.txtCommentName);
			hodlerView.txtReplyName = (TextView) convertView
					.findViewById(R.id.txtReplyName);
			hodlerView.txtCommentOther = (TextView) convertView
					.findViewById(R.id.txtCommentOther);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		// Only rows whose beanType is 1 are bound below; for any other value the view is returned
		// as inflated or recycled.
		CommendBean commendBean = comments.get(position);
		yLog.i("CropUtil", "Adapter:" + picServer + commendBean.user_pic);

		//显示列表类型
		if (commendBean.beanType == 1) {
			//文字大小
			int wordSize = (int) mContext.getResources().getDimension(
					R.dimen.find_detail_world_size);
			//左右边距
			int left = (int) mContext.getResources().getDimension(
					R.dimen.find_detail_comment_left_margin);
			int right = (int) mContext.getResources().getDimension(
					R.dimen.find_detail_comment_right_margin);
			// Width left for text on one line, e.g. a 720 px screen with 40 px left and 20 px
			// right margins leaves 660 px.
			int contentWidth = screenWidth - left - right;
			yLog.d("contentWidth", "contentWidth1:" + contentWidth);

			hodlerView.txtCommentName.setText(commendBean.user_name);
			hodlerView.txtReplyName.setText(commendBean.to_username + ":");
			// Listeners and tags are set on every bind, so a recycled row always carries the ids
			// of the bean it now shows.
			hodlerView.txtCommentName.setOnClickListener((View.OnClickListener) mContext);
			hodlerView.txtCommentName.setTag(commendBean.cuser_id);
			hodlerView.txtReplyName.setOnClickListener((View.OnClickListener) mContext);
			hodlerView.txtReplyName.setTag(commendBean.to_userid);

			String commentContent =  commendBean.comments;
			//回复
			if (commendBean.to_userid.length() > 0) {
				hodlerView.txtReplyLabel.setVisibility(View.VISIBLE);
				hodlerView.txtReplyName.setVisibility(View.VISIBLE);
				int replyWidth = (int) BussinessUtils.getStrWidth(hodlerView.txtReplyLabel
						.getText().toString() + commendBean.to_username + ":",
						wordSize);
				yLog.d("contentWidth", "replyWidth:" + replyWidth);
				// The reply label and "name:" share the first line, so their width is taken off
				// it; continuing the example, a 150 px prefix leaves 510 px for the comment.
				contentWidth = contentWidth - replyWidth;
				yLog.d("contentWidth", "contentWidth2:" + contentWidth);
				// The result is used as a split point: 0 keeps the whole comment in txtComment,
				// and any other value n puts characters 0 to n-1 there and the rest in
				// txtCommentOther.
				int index = BussinessUtils.getNewLineIndex(commentContent,
						wordSize, contentWidth);
				//不换行
				if (index == 0) {
					hodlerView.txtComment.setVisibility(View.VISIBLE);
					hodlerView.txtCommentOther.setVisibility(View.GONE);

					try {
						SpannableString spannableString = ExpressionUtil
								.getExpressionString(mContext, commentContent,
										zhengze);
						hodlerView.txtComment.setText(spannableString);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				} else { //换行
					try {
						SpannableString spannableString = ExpressionUtil.getExpressionString(
								mContext, commentContent.subSequence(0, index).toString(), zhengze);
						SpannableString spannableString2 = ExpressionUtil.getExpressionString(
								mContext,
								commentContent.subSequence(index,
										commentContent.length()).toString(),
										zhengze);
						hodlerView.txtComment.setText(spannableString);
						hodlerView.txtCommentOther.setText(spannableString2);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					hodlerView.txtComment.setVisibility(View.VISIBLE);
					hodlerView.txtCommentOther.setVisibility(View.VISIBLE);


				}

			} else { //不回复
				// Visibility is reset on every bind because a recycled row may still show the
				// reply views of an earlier bean.
				hodlerView.txtReplyLabel.setVisibility(View.GONE);
				hodlerView.txtReplyName.setVisibility(View.GONE);
				hodlerView.txtComment.setVisibility(View.GONE);
				// Without a reply prefix, the whole comment goes to txtCommentOther and txtComment
				// is hidden.
				hodlerView.txtCommentOther.setVisibility(View.VISIBLE);

				try {
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(mContext, commentContent,
									zhengze);
					hodlerView.txtCommentOther.setText(spannableString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}

			}

			hodlerView.txtCommendTime.setText(commendBean.comments_time);
			//评论事件
			hodlerView.relCommend.setOnClickListener((View.OnClickListener) mContext);
			// The whole bean is the tag, so a click on the row hands the activity the comment
			// itself rather than an id.
			hodlerView.relCommend.setTag(commendBean);

			// "myself" marks the current user: a local picture path wins, then the stored
			// picserver plus pic URL; if decoding the local file returns null, the stored
			// picserver plus pic URL is loaded.
			if ("myself".equals(commendBean.user_pic)) {
				// Read through the activity's shared-preference helper; the empty default means no
				// local picture is stored.
				String userLocalHeader = ((QmBaseActivity) mContext).mShareFileUtils.getString("u_user_local_pic", "");
				yLog.i("yImageloadLogic", "userLocalHeader:" + userLocalHeader);
				if (userLocalHeader.length() == 0) {
					String userNetHeader = ((QmBaseActivity) mContext).mShareFileUtils
							.getString("u_user_picserver", "")
							+ ((QmBaseActivity) mContext).mShareFileUtils
							.getString("u_user_pic", "");

					((QmBaseActivity) mContext).mImageLoader.displayImage(userNetHeader, hodlerView.imgUserHeader,
							optionsUserMale);
				} else {
					mBitmapHeader = BussinessUtils.decodeFile(userLocalHeader,
							20);
					if (mBitmapHeader != null) {
						hodlerView.imgUserHeader
						.setImageBitmap(mBitmapHeader);
					} else {
						String imageUrl = ((QmBaseActivity) mContext).mShareFileUtils
								.getString("u_user_picserver", "")
								+ ((QmBaseActivity) mContext).mShareFileUtils
								.getString("u_user_pic", "");
						yLog.i("CropUtil", "Adapter:" + imageUrl);
						((QmBaseActivity) mContext).mImageLoader.displayImage(imageUrl, hodlerView.imgUserHeader,
								optionsUserMale);
					}

				}
			} else {
				// Other users' avatars are resolved against the picServer given to the
				// constructor.
				String imageUrl = picServer + commendBean.user_pic;
				((QmBaseActivity) mContext).mImageLoader.displayImage(imageUrl, hodlerView.imgUserHeader,
						optionsUserMale);
			}

			//第一个显示三角标识
			if (position == 0) {
				hodlerView.imgCommentIcon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so rows without the marker
				// stay aligned with the first.
				hodlerView.imgCommentIcon.setVisibility(View.INVISIBLE);
			}

		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row; it is stored as that row's tag and read back
	 * when the row is recycled.
	 */
	class HodlerView {
		private ImageView imgUserHeader,imgCommentIcon;
		private TextView txtCommentName,txtReplyLabel,txtReplyName,
		txtComment,txtCommentOther,txtCommendTime;
		private RelativeLayout relCommend;
	}

}
