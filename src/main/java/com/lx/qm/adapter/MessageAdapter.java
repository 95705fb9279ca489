/*
 * Binds a list of message items to list rows, reusing inflated rows through a holder kept in each
 * row's tag. For each row, getView loads the sender's avatar, and any reported picture, through
 * the image loader of the hosting activity, so the context must be that activity. It fills in the
 * name, source and time, and picks one of several display modes from the item's string flags.
 * Comment and reply text pass through ExpressionUtil with the pattern set in the constructor, so
 * that expression codes in the text are rendered.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.MessageItemBean;
import com.lx.qm.utils.ExpressionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Used for the reported picture. Both option sets show one fixed drawable while loading, for
	 * an empty URI and on failure, and cache results in memory and on disc.
	 */
	private DisplayImageOptions optionsFindImage;
	private DisplayImageOptions optionsUserHeader;
	private ArrayList<MessageItemBean> msgList;
	private String picServer;
	private String zhengze;
	
	public MessageAdapter(ArrayList<MessageItemBean> msgList,Context mContext, String picServer) {
		super();
		this.msgList = msgList;
		this.mContext = mContext;
		this.picServer = picServer;
		// For example "f005" and "f107" match, while "f108" does not, since the second alternative
		// stops at 7.
		zhengze = "f0[0-9]{2}|f10[0-7]"; // 正则表达式，用来判断消息内是否有表情
		mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		optionsFindImage = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_find_pic_coment)
		.showImageForEmptyUri(R.drawable.default_find_pic_coment)
		.showImageOnFail(R.drawable.default_find_pic_coment) 
		.cacheInMemory() 
		.cacheOnDisc()
		.build();
	optionsUserHeader= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.profile_male)
		.showImageForEmptyUri(R.drawable.profile_male)
		.showImageOnFail(R.drawable.profile_male) 
		.cacheInMemory() 
		.cacheOnDisc() 
		.build();
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView;
		if(convertView==null){
			hodlerView=new HodlerView();
			convertView = mInflater.inflate(R.layout.message_item, parent, false);
			hodlerView.txtDefaultComment=(TextView) convertView.findViewById(R.id.txtDefaultComment);
			hodlerView.imgReportPic=(ImageView) convertView.findViewById(R.id.imgReportPic);
			hodlerView.imgHeader=(ImageView) convertView.findViewById(R.id.imgHeader);
			hodlerView.txtName=(TextView) convertView.findViewById(R.id.txtName);
			hodlerView.imgNewTip=(ImageView) convertView.findViewById(R.id.imgNewTip);
			hodlerView.txtContent=(TextView) convertView.findViewById(R.id.txtContent);
			hodlerView.txtFrom=(TextView) convertView.findViewById(R.id.txtFrom);
			hodlerView.txtTime=(TextView) convertView.findViewById(R.id.txtTime);
			hodlerView.imgAttitude=(ImageView) convertView.findViewById(R.id.imgAttitude);
			convertView.setTag(hodlerView);
		}else{
			hodlerView=(HodlerView) convertView.getTag();
		}
		MessageItemBean messageItemBean=msgList.get(position);
		// The avatar URL joins the server prefix and user_pic with no separator added. The cast on
		// the next line requires the context to be a QmBaseActivity, or it throws
		// ClassCastException.
		yLog.i("CropUtil", "pic_server:"+picServer+messageItemBean.user_pic);
		((QmBaseActivity) mContext).mImageLoader.displayImage(picServer+messageItemBean.user_pic, hodlerView.imgHeader, optionsUserHeader);
		hodlerView.txtName.setText(messageItemBean.user_name);
		// Both branches set the visibility, so a recycled row never keeps the badge of the item it
		// showed before.
		if ("0".equals(messageItemBean.prompt_status)) {// 判断是否是最新消息
			hodlerView.imgNewTip.setVisibility(View.VISIBLE);
		}else {
			hodlerView.imgNewTip.setVisibility(View.GONE);
		}
		hodlerView.txtFrom.setText("来自:"+messageItemBean.from);
		hodlerView.txtTime.setText(messageItemBean.show_date);
		// report_pic and report_content are read with length() directly, so they must not be null.
		// A row with a picture clears the text and shows the image. A row without one shows the
		// news title when there is no report text, and otherwise the report text with expressions.
		if (messageItemBean.report_pic.length()==0) {
			hodlerView.imgReportPic.setVisibility(View.GONE);
			if (messageItemBean.report_content.length()==0) {
				hodlerView.txtDefaultComment.setText(messageItemBean.news_title);// 显示默认评论为新闻标题
			}else {
				// If ExpressionUtil throws one of the caught exceptions, setText is skipped and
				// the view keeps whatever it showed before, possibly text from a recycled row.
				try {
					SpannableString spannableString=ExpressionUtil.getExpressionString(mContext, messageItemBean.report_content, zhengze);// 取出评论表情
					hodlerView.txtDefaultComment.setText(spannableString);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}else {
			// The text is cleared because the holder may come from a row that showed a comment or
			// a title.
			hodlerView.txtDefaultComment.setText("");
			hodlerView.imgReportPic.setVisibility(View.VISIBLE);
			((QmBaseActivity) mContext).mImageLoader.displayImage(picServer+messageItemBean.report_pic, hodlerView.imgReportPic, optionsFindImage);
		}
		// An attitude item shows only the attitude image. Any other item hides it and shows the
		// content text prefixed by its kind.
		if ("1".equals(messageItemBean.attitude_tag)) {// 判断是否是态度
			hodlerView.imgAttitude.setVisibility(View.VISIBLE);
			hodlerView.txtContent.setVisibility(View.GONE);
		}else {
			hodlerView.imgAttitude.setVisibility(View.GONE);
			hodlerView.txtContent.setVisibility(View.VISIBLE);
			// from_type values 1, 2, 3, 5, 7 and 9 get the "回复:" prefix. Every other value, null
			// included, gets "评论:", so for example "4" yields "评论:" followed by the comments.
			if ("1".equals(messageItemBean.from_type)||
					"2".equals(messageItemBean.from_type)||
					"3".equals(messageItemBean.from_type)||
					"5".equals(messageItemBean.from_type)||
					"7".equals(messageItemBean.from_type)||
					"9".equals(messageItemBean.from_type)) {// 回复
				
				try {
					SpannableString spannableString=ExpressionUtil.getExpressionString(mContext, "回复:"+messageItemBean.comments, zhengze);// 取出评论表情
					hodlerView.txtContent.setText(spannableString);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}else {
				try {
					SpannableString spannableString=ExpressionUtil.getExpressionString(mContext, "评论:"+messageItemBean.comments, zhengze);// 取出评论表情
					hodlerView.txtContent.setText(spannableString);
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		return convertView;
	}
	/**
	 * Keeps the row's child views from the single findViewById pass at inflation, so rebinding a
	 * recycled row skips the lookups.
	 */
	class HodlerView {
		 public ImageView imgHeader;
		 public ImageView imgAttitude;
		 public TextView txtName;
		 public TextView txtTime;
		 public TextView txtFrom;
		 public ImageView imgNewTip;
		 public TextView txtContent;
		 public ImageView imgReportPic;
		 public TextView txtDefaultComment;
	}

}
