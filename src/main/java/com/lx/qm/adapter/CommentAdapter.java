/*
 * Binds comment beans to rows showing the author's avatar, name, an optional reply target, the
 * comment text with emoticon codes turned into images, a reply button, a delete button and a time.
 * A row is a normal comment when beanType is 1 and a loading row when it is 2. The Context passed
 * in is cast to Activity, View.OnClickListener, yBaseActivity and QmBaseActivity, so it must be
 * all of these. That activity receives every click, reads the clicked view's tag to learn which
 * user or comment it belongs to, and supplies the preferences and image loader used here. Long
 * replies are split across two TextViews at a break index measured against the width left beside
 * the name labels.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.page.yBaseActivity;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.utils.BussinessUtils;
import com.lx.qm.utils.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private ArrayList<CommendBean> comments;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Display width in pixels, read once at construction and used to work out how much of the row
	 * the comment text can fill.
	 */
	private int screenWidth;
	private String zhengze;
	private DisplayImageOptions optionsUserMale;

	private String picServer;

	public CommentAdapter(ArrayList<CommendBean> comments, Context mContext,
			String picServer) {
		this.comments = comments;
		this.mContext = mContext;
		this.picServer = picServer;
		// Matches f000 through f099 and f100 through f107, e.g. "f012" or "f105" but not "f108".
		zhengze = "f0[0-9]{2}|f10[0-7]"; // 正则表达式，用来判断消息内是否有表情
		// Throws ClassCastException unless mContext is an Activity.
		screenWidth = ySysInfoUtils.getDisplayMetrics((Activity) mContext).widthPixels;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		optionsUserMale = new DisplayImageOptions.Builder()
				 .showStubImage(R.drawable.profile_male) //设置图片下载期间显示的图片
				 .showImageForEmptyUri(R.drawable.profile_male)  //设置图片Uri为空或是错误的时候显示的图片
				 .showImageOnFail(R.drawable.profile_male)  //设置图片加载或解码过程中发生错误显示的图片
				 .cacheInMemory()  //设置下载的图片是否缓存在内存中
				 .cacheOnDisc() //设置下载的图片是否缓存在SD卡中
				 .build();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the CommendBean itself rather than the position.
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView = null;
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.comment_list_item, parent,
					false);
			hodlerView.imgCommentHead = (ImageView) convertView
					.findViewById(R.id.imgCommentHead);
			hodlerView.imgComment = (ImageView) convertView
					.findViewById(R.id.imgComment);
			hodlerView.txtComment = (TextView) convertView
					.findViewById(R.id.txtComment);
			hodlerView.txtReplyLabel = (TextView) convertView
					.findViewById(R.id.txtReplyLabel);
			hodlerView.txtCommentName = (TextView) convertView
					.findViewById(R.id.txtCommentName);
			hodlerView.txtReplyName = (TextView) convertView
					.findViewById(R.id.txtReplyName);
			hodlerView.txtCommentOther = (TextView) convertView
					.findViewById(R.id.txtCommentOther);
			hodlerView.txtFindDelete = (TextView) convertView
					.findViewById(R.id.txtFindDelete);
			hodlerView.txtCommentTime = (TextView) convertView
					.findViewById(R.id.txtCommentTime);
			hodlerView.linContent = (LinearLayout) convertView
					.findViewById(R.id.linContent);
			hodlerView.linLoading = (LinearLayout) convertView
					.findViewById(R.id.linLoading);
			convertView.setTag(hodlerView);
		} else
			hodlerView = (HodlerView) convertView.getTag();
		// Read after the holder is ready; the time text at the end is set from this bean for any
		// beanType.
		CommendBean commendBean = comments.get(position);
		if (commendBean.beanType == 1) {
			yLog.i("yImageloadLogic",
					"position:" + position + commendBean.user_pic);
			hodlerView.linContent.setVisibility(View.VISIBLE);
			hodlerView.linLoading.setVisibility(View.GONE);
			String commentContent = "";
			int fontSize = (int) mContext.getResources().getDimension(R.dimen.comment_list_world_size);
			int leftMargin = (int) mContext.getResources().getDimension(R.dimen.comment_list_left_margin);
			int rightMargin = (int) mContext.getResources().getDimension(R.dimen.comment_list_right_margin);
			// Space left for text: screen width minus the two dimen margins. Example: a 720 px
			// screen with 40 px left and 20 px right margins gives 660 px before the reply label
			// is taken off.
			int width = screenWidth - leftMargin - rightMargin;
			hodlerView.txtCommentName.setText(commendBean.user_name);
			hodlerView.txtReplyName.setText(commendBean.to_username + ":");
			// Name clicks go to the activity, which reads the tag for the user id: cuser_id for
			// the author, to_userid for the reply target.
			hodlerView.txtCommentName.setOnClickListener((View.OnClickListener) mContext);
			hodlerView.txtCommentName.setTag(commendBean.cuser_id);
			hodlerView.txtReplyName.setOnClickListener((View.OnClickListener) mContext);
			hodlerView.txtReplyName.setTag(commendBean.to_userid);
			commentContent = commendBean.comments;
			// A non-empty to_userid marks a reply, and to_userid must not be null here. Replies
			// put the first part of the text on the same line as the reply label.
			if (commendBean.to_userid.length() > 0) {
				hodlerView.txtReplyLabel.setVisibility(View.VISIBLE);
				hodlerView.txtReplyName.setVisibility(View.VISIBLE);
				// Width of the reply label text, the target name and the colon at the list font
				// size; it is subtracted so the first text line fits beside them.
				int txt_reply_width = (int) BussinessUtils.getStrWidth(
						hodlerView.txtReplyLabel.getText().toString() + commendBean.to_username + ":", fontSize);// 获取“回复：”的宽度
				width = width - txt_reply_width;
				// Index in commentContent where the first line breaks for the remaining width; 0
				// sends the whole text to txtComment and hides txtCommentOther.
				int newLineIndex = BussinessUtils.getNewLineIndex(
						commentContent, fontSize, width);
				if (newLineIndex == 0) {
					hodlerView.txtComment.setVisibility(View.VISIBLE);
					hodlerView.txtCommentOther.setVisibility(View.GONE);
					try {
						SpannableString spannableString = ExpressionUtil
								.getExpressionString(mContext,commentContent, zhengze);
						hodlerView.txtComment.setText(spannableString);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Splits at newLineIndex: with 30 characters and an index of 12,
						// txtComment gets characters 0 to 11 and txtCommentOther gets 12 to 29.
						// Each half is turned into emoticon text on its own.
						SpannableString spannableString = ExpressionUtil
								.getExpressionString(
										mContext,
										commentContent.subSequence(0,newLineIndex).toString(),zhengze);
						SpannableString spannableStringOther = ExpressionUtil
								.getExpressionString(mContext,commentContent
										.subSequence(newLineIndex,commentContent.length()).toString(),zhengze);
						hodlerView.txtComment.setText(spannableString);
						hodlerView.txtCommentOther.setText(spannableStringOther);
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
			} else {
				// Plain comment: the labels and the first-line view are hidden, and the whole text
				// goes in txtCommentOther, which is not narrowed by the reply label.
				hodlerView.txtReplyLabel.setVisibility(View.GONE);
				hodlerView.txtReplyName.setVisibility(View.GONE);
				hodlerView.txtComment.setVisibility(View.GONE);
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

			// The reply button is hidden when the stored u_user_status is "2" or the stored
			// u_user_id_3 is this comment's author. Otherwise it is shown and tagged with the bean
			// so the activity knows which comment was clicked.
			if (((yBaseActivity) mContext).mShareFileUtils.getString(
					"u_user_status", "").equals("2"))
				hodlerView.imgComment.setVisibility(View.GONE);
			else if (((yBaseActivity) mContext).mShareFileUtils.getString(
					"u_user_id_3", "").equals(commendBean.cuser_id))
				hodlerView.imgComment.setVisibility(View.GONE);
			else {
				hodlerView.imgComment.setVisibility(View.VISIBLE);
				hodlerView.imgComment
						.setOnClickListener((View.OnClickListener) mContext);
				hodlerView.imgComment.setTag(commendBean);
			}

			// Delete is offered only on comments whose author id equals the stored u_user_id_3.
			if (((yBaseActivity) mContext).mShareFileUtils.getString(
					"u_user_id_3", "").equals(commendBean.cuser_id)) {
				hodlerView.txtFindDelete.setVisibility(View.VISIBLE);
				hodlerView.txtFindDelete
						.setOnClickListener((View.OnClickListener) mContext);
				hodlerView.txtFindDelete.setTag(commendBean);
			} else
				hodlerView.txtFindDelete.setVisibility(View.GONE);

			// The value "myself" in user_pic marks the current user's own comment, and the avatar
			// then comes from preferences instead of picServer. A stored local file path is
			// preferred; when none is stored, the URL is u_user_picserver followed by u_user_pic.
			if ("myself".equals(commendBean.user_pic)) {
				String userLocalHeader = ((QmBaseActivity) mContext).mShareFileUtils.getString("u_user_local_pic", "");
				yLog.i("yImageloadLogic","userLocalHeader:"+userLocalHeader);
				if (userLocalHeader.length() == 0){
					String userNethosHeader = ((QmBaseActivity) mContext).mShareFileUtils.getString(
							"u_user_picserver", "")+ ((QmBaseActivity) mContext).mShareFileUtils.getString(
							"u_user_pic", "");
					((QmBaseActivity) mContext).mImageLoader.displayImage(userNethosHeader, hodlerView.imgCommentHead, optionsUserMale);
				}else{
					// The file is decoded again on every bind. If decoding returns null, the row
					// falls back to the stored pic server plus pic name.
					mBitmapHeader = BussinessUtils.decodeFile(userLocalHeader, 20);
					if (mBitmapHeader != null) {
						yLog.i("yImageloadLogic", "mBitmapHeader:" + mBitmapHeader);
						hodlerView.imgCommentHead.setImageBitmap(mBitmapHeader);
					} else {
						String pic_url = ((QmBaseActivity) mContext).mShareFileUtils.getString(
								"u_user_picserver", "")+ ((QmBaseActivity) mContext).mShareFileUtils.getString(
								"u_user_pic", "");
						((QmBaseActivity) mContext).mImageLoader.displayImage(pic_url, hodlerView.imgCommentHead, optionsUserMale);
					}
				}
				
			} else {
				// Other authors: the avatar URL is this adapter's picServer followed by user_pic,
				// loaded through the activity's image loader with memory and disc caching.
				String pic_url = picServer + commendBean.user_pic;
				((QmBaseActivity) mContext).mImageLoader.displayImage(pic_url,hodlerView.imgCommentHead, optionsUserMale);
			}
			// The avatar is tagged with the whole bean so the activity's click handler can tell
			// whose avatar was tapped.
			hodlerView.imgCommentHead
					.setOnClickListener((View.OnClickListener) mContext);
			hodlerView.imgCommentHead.setTag(commendBean);
		} else if (commendBean.beanType == 2) {
			yLog.i("yImageloadLogic", "position2:" + position);
			// Loading row: the whole content block is swapped for the loading indicator.
			hodlerView.linContent.setVisibility(View.GONE);
			hodlerView.linLoading.setVisibility(View.VISIBLE);
		}
		// Set for both row types, so comments_time is read even from a loading-row bean.
		hodlerView.txtCommentTime.setText(commendBean.comments_time);
		return convertView;
	}

	/**
	 * A row's child views, stored as the view's tag so findViewById runs only on first inflate.
	 */
	class HodlerView {
		private ImageView imgComment,imgCommentHead;
		private TextView txtComment,txtCommentName,txtReplyName,
				txtCommentOther, txtFindDelete, txtCommentTime,txtReplyLabel;
		private LinearLayout linContent, linLoading;
	}

	/**
	 * Shared by all rows: holds only the bitmap most recently decoded for the local avatar,
	 * overwritten on each bind that decodes it.
	 */
	private Bitmap mBitmapHeader;
}
