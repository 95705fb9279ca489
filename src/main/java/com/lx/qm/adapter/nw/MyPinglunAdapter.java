/*
 * Shows comment records in a ListView, with one row per CommentDetailBean from the list given to
 * the constructor. getView inflates a row only once and keeps its child views in a HoldView stored
 * as the view's tag. On each bind it fills a heading, the comment text run through ExpressionUtil
 * with the zhengze pattern, the time, the article title and the article picture. The context must
 * be a QmBaseActivity that also implements View.OnClickListener. Its mImageLoader loads the
 * picture, and it receives clicks on the article block, which carries the row's contentBean as its
 * tag.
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
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.nw.CommentDetailBean;
import com.lx.qm.utils.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MyPinglunAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions optionsUserHeader;

	private ArrayList<CommentDetailBean> commentDetailList;
	private String zhengze;
	private String pic_server;
	/**
	 * Id of the viewing user; each bind compares it with the comment's cuser_id to pick the
	 * heading, so it must be non-null.
	 */
	private String cuser_id;
	private BaseFragment baseFragment;

	public void setBaseFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}

	public MyPinglunAdapter(Context context,
			ArrayList<CommentDetailBean> commentDetailList, String pic_server,
			String cuser_id) {

		this.pic_server = pic_server;

		this.mContext = context;
		this.cuser_id = cuser_id;
		this.commentDetailList = commentDetailList;
		// expression codes f000 - f107
		zhengze = "f0[0-9]{2}|f10[0-7]";
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One option set is shared by every row: the same placeholder shows while loading, for a
		// null or empty URI and on failure, and images are cached in memory and on disk.
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_find_pic_coment)
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)
				.showImageOnFail(R.drawable.default_find_pic_coment)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {
		// The count is read from the live list on each call, so the list must be non-null and
		// changes to it appear once the adapter is notified.
		return commentDetailList.size();
	}

	@Override
	public Object getItem(int position) {

		return commentDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	class HoldView {
		ImageView imgWenZhangPic;
		TextView txtTitle;
		TextView txtCommentCount;
		TextView txtCommentTime;
		TextView txtWenZhangCount;
		LinearLayout linWenZhang;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final CommentDetailBean commentDetailBean = commentDetailList
				.get(position);
		HoldView holdView;
		// A null view means there is no row to recycle; otherwise the view came from this adapter
		// and its tag is a HoldView.
		if (view == null) {
			holdView = new HoldView();
			view = mInflater.inflate(R.layout.new_my_pinglun_item, parent,
					false);

			holdView.imgWenZhangPic = (ImageView) view
					.findViewById(R.id.imgWenZhangPic);
			holdView.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			holdView.txtCommentCount = (TextView) view
					.findViewById(R.id.txtCommentCount);
			holdView.txtCommentTime = (TextView) view
					.findViewById(R.id.txtCommentTime);

			holdView.txtWenZhangCount = (TextView) view
					.findViewById(R.id.txtWenZhangCount);
			holdView.linWenZhang = (LinearLayout) view
					.findViewById(R.id.linWenZhang);

			view.setTag(holdView);

		} else {
			holdView = (HoldView) view.getTag();
		}

		// The user's own comments get a fixed heading; other comments show the author's name
		// followed by fixed text.
		if (cuser_id.equals(commentDetailBean.cuser_id)) {
			holdView.txtTitle.setText("我评论了");

		} else {

			SpannableStringBuilder style = new SpannableStringBuilder(
					commentDetailBean.user_name + " 评论了你");

			ForegroundColorSpan greenSpan = new ForegroundColorSpan(
					Color.parseColor("#8DC11F"));
			// Colour and 1.1x size cover only the name: for user_name "Tom" the text is "Tom 评论了你"
			// and both spans run over [0, 3). user_name must be non-null, or length() throws.
			style.setSpan(greenSpan, 0, commentDetailBean.user_name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new RelativeSizeSpan(1.1f), 0,
					commentDetailBean.user_name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holdView.txtTitle.setText(style);

		}

		// If one of the three caught exceptions is thrown, only the stack trace is printed and
		// txtCommentCount is not set in this call.
		try {
			SpannableString spannableString = ExpressionUtil
					.getExpressionString(mContext,
							commentDetailBean.comments, zhengze);
			holdView.txtCommentCount.setText(spannableString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		holdView.txtCommentTime.setText(commentDetailBean.comments_time);

		// contentBean must be non-null, since it supplies the title, the picture and the click
		// tag.
		holdView.txtWenZhangCount.setText(commentDetailBean.contentBean
				.news_title);

		// A null or empty news_pic1 passes a null URI, which shows the empty-URI placeholder
		// instead of requesting pic_server alone.
		if (commentDetailBean.contentBean.news_pic1 != null
				&& commentDetailBean.contentBean.news_pic1.length() > 0) {
			((QmBaseActivity) mContext).mImageLoader
					.displayImage(pic_server
							+ commentDetailBean.contentBean.news_pic1,
							holdView.imgWenZhangPic, optionsUserHeader);
		} else {
			((QmBaseActivity) mContext).mImageLoader.displayImage(null,
					holdView.imgWenZhangPic, optionsUserHeader);
		}

		// The click listener finds the article through this tag, which is set again on every bind
		// so that it matches the row now shown.
		holdView.linWenZhang.setTag(commentDetailBean.contentBean);
		holdView.linWenZhang.setOnClickListener((View.OnClickListener) mContext);
		return view;
	}

}
