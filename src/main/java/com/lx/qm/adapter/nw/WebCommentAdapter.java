/*
 * Lists comments, one row per CommendBean. Each row shows the author's name, or the author and the
 * reply target, plus the school, the time, the like text and the comment text run through
 * ExpressionUtil with the zhengze pattern. It also shows the author's picture, loaded from
 * pic_server plus user_pic. Rows inflate their layout once and keep a HoldView in the view's tag.
 * The context must be a QmBaseActivity implementing View.OnClickListener. It supplies the image
 * loader and receives clicks on the like area, whose tag is the row's bean.
 */
package com.lx.qm.adapter.nw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.CommendBean;
import com.lx.qm.utils.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class WebCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions optionsUserHeader;
	private ArrayList<CommendBean> commentList;
	private String zhengze;
	private String pic_server;
	
	public WebCommentAdapter(Context context,
			ArrayList<CommendBean> commentList,String pic_server) {
		
		this.pic_server = pic_server;

		this.mContext = context;
		this.commentList = commentList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// expression codes f000 - f107
		zhengze = "f0[0-9]{2}|f10[0-7]";
		// The same placeholder covers loading, an empty URI and a failed load for every head
		// picture, and images are cached in memory and on disk.
		optionsUserHeader = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_find_pic_coment)
		.showImageForEmptyUri(R.drawable.default_find_pic_coment)
		.showImageOnFail(R.drawable.default_find_pic_coment).cacheInMemory(true)
		.cacheOnDisc(true).build();

	}
	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {

		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not values taken from the comment.
		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class HoldView {
		ImageView imgheadPic;
		TextView txtUserName;
		TextView txtSchoolName;
		TextView txtCommentCount;
		TextView txtCommetnTime;
		TextView txtZanNum;
		LinearLayout linZan;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// position must be within commentList, or get throws.
		CommendBean commentDetailBean = commentList
				.get(position);
		HoldView holdView;
		if (view == null) {
			holdView = new HoldView();
			view = mInflater.inflate(R.layout.new_comment_item, parent, false);

			holdView.imgheadPic = (ImageView) view
					.findViewById(R.id.imgheadPic);
			holdView.txtUserName = (TextView) view
					.findViewById(R.id.txtUserName);
			holdView.linZan = (LinearLayout) view.findViewById(R.id.linZan);
			holdView.txtSchoolName = (TextView) view
					.findViewById(R.id.txtSchoolName);
			holdView.txtCommetnTime = (TextView) view
					.findViewById(R.id.txtCommetnTime);

			holdView.txtCommentCount = (TextView) view
					.findViewById(R.id.txtCommentCount);
			holdView.txtZanNum = (TextView) view.findViewById(R.id.txtZanNum);

			view.setTag(holdView);

		} else {
			holdView = (HoldView) view.getTag();
		}


		// Only when both to_userid and to_username are empty strings does the row show the plain
		// author name; a null in either field takes the reply branch.
		if ("".equals(commentDetailBean.to_userid)&&"".equals(commentDetailBean.to_username)) {

			holdView.txtUserName.setText(commentDetailBean.user_name);

		} else {

			SpannableStringBuilder style = new SpannableStringBuilder(
					commentDetailBean.user_name + " 评论 "
							+ commentDetailBean.to_username);

			ForegroundColorSpan greenSpan = new ForegroundColorSpan(
					Color.parseColor("#8DC11F"));
			// The spans start after the author's name and cover the 4 characters of " 评论 ": for
			// "Amy 评论 Bob" user_name has length 3, so both spans cover [3, 7) and both names keep
			// the default style.
			style.setSpan(greenSpan, commentDetailBean.user_name.length(),
					commentDetailBean.user_name.length() + 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new RelativeSizeSpan(1.1f),
					commentDetailBean.user_name.length(),
					commentDetailBean.user_name.length() + 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holdView.txtUserName.setText(style);

		}

		holdView.txtSchoolName.setText(commentDetailBean.school_name);

		holdView.txtCommetnTime.setText(commentDetailBean.comments_time);

		holdView.txtZanNum.setText(commentDetailBean.attitude_content);

		// If one of the three caught exceptions is thrown, only the stack trace is printed and
		// txtCommentCount is not set for this row.
		try {
			SpannableString spannableString = ExpressionUtil
					.getExpressionString(mContext, commentDetailBean.comments,
							zhengze);
			holdView.txtCommentCount.setText(spannableString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		((QmBaseActivity)mContext).mImageLoader.displayImage(pic_server + commentDetailBean.user_pic,
				holdView.imgheadPic,optionsUserHeader);
			
		// The listener and the tag are both set on every bind, so a recycled row reports the bean
		// it is currently showing.
		holdView.linZan.setOnClickListener( (View.OnClickListener) mContext);
			holdView.linZan.setTag(commentDetailBean);
		return view;
	}

	
}
