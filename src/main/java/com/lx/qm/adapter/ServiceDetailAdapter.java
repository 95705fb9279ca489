/*
 * Renders ContentBean items where each bean is either a content row or a loading placeholder,
 * chosen by beanType. Content rows are laid out as a news item, an activity or an interactive item
 * according to content_type. Pictures come through the image loader of the hosting QmBaseActivity,
 * at serverUrl followed by the bean's picture path. Row position decides which gradient shade
 * appears at the list's top and bottom edges. Rows are reused through a holder in each view's tag,
 * so each branch sets the visibilities it relies on.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.NewsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ServiceDetailAdapter extends BaseAdapter {
	private Context context;
	@SuppressWarnings("unused")
	private ArrayList<NewsBean> newsList;
	private ArrayList<ContentBean> contentList;
	private LayoutInflater mInflater;
	private String serverUrl;
	/**
	 * One drawable is shown while loading, for an empty URI and on failure. Results are cached in
	 * memory and on disc.
	 */
	private DisplayImageOptions optionsFindImage;

	public ServiceDetailAdapter(Context context,
			ArrayList<ContentBean> contentList, String serverUrl) {
		super();
		this.serverUrl = serverUrl;
		this.context = context;
		this.contentList = contentList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		optionsFindImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_content_item)
				.showImageForEmptyUri(R.drawable.default_content_item)
				.showImageOnFail(R.drawable.default_content_item)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentBean newsBean = contentList.get(position);
		ChildHoldView childHoldView;
		if (convertView == null) {
			childHoldView = new ChildHoldView();
			convertView = mInflater.inflate(R.layout.news_list_item, parent,
					false);
			childHoldView.txtNewsTime = (TextView) convertView
					.findViewById(R.id.txtNewsTime);
			childHoldView.txtContentTitle = (TextView) convertView
					.findViewById(R.id.txtContentTitle);
			childHoldView.activityLayout = (LinearLayout) convertView
					.findViewById(R.id.activityLayout);
			childHoldView.txtActivityTime = (TextView) convertView
					.findViewById(R.id.txtActivityTime);
			childHoldView.txtActivityAddr = (TextView) convertView
					.findViewById(R.id.txtActivityAddr);
			childHoldView.imgContentIcon = (ImageView) convertView
					.findViewById(R.id.imgContentIcon);
			childHoldView.bottomShade = (LinearLayout) convertView
					.findViewById(R.id.bottomShade);
			childHoldView.topShade = (LinearLayout) convertView
					.findViewById(R.id.topShade);
			childHoldView.linContent = (LinearLayout) convertView
					.findViewById(R.id.linContent);
			childHoldView.loadingConent = (RelativeLayout) convertView
					.findViewById(R.id.linLoading);
			convertView.setTag(childHoldView);
		} else {
			childHoldView = (ChildHoldView) convertView.getTag();
		}
		// beanType 1 is a content row and 2 a loading row. Any other value returns the reused view
		// unchanged, so it keeps the look of the row it last showed.
		if (newsBean.beanType == 1) {
			childHoldView.linContent.setVisibility(View.VISIBLE);
			childHoldView.loadingConent.setVisibility(View.GONE);
			// content_type "0" is a news item with an optional first picture, and "1" an activity
			// with date, address and name but no picture. "2" is an interactive item with an
			// optional picture. For other values the title, icon and activity fields stay as the
			// recycled row left them.
			if ("0".equals(newsBean.content_type)) {
				childHoldView.activityLayout.setVisibility(View.GONE);
				childHoldView.txtNewsTime.setVisibility(View.VISIBLE);
				childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
				childHoldView.txtContentTitle.setText(newsBean.news_title);
				// The URL is built before the check but is used only when news_pic1 is non-null
				// and non-empty. Otherwise the icon is hidden, so no earlier image stays visible.
				String url = serverUrl + newsBean.news_pic1;
				if (newsBean.news_pic1 != null && newsBean.news_pic1.length() > 0) {
					childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
					((QmBaseActivity) context).mImageLoader.displayImage(url,
							childHoldView.imgContentIcon, optionsFindImage);
				} else {
					childHoldView.imgContentIcon.setVisibility(View.GONE);
				}
			} else if ("1".equals(newsBean.content_type)) {
				// Activity rows show the activity block and hide the time line and the icon,
				// because the date goes into txtActivityTime instead.
				childHoldView.activityLayout.setVisibility(View.VISIBLE);
				childHoldView.txtNewsTime.setVisibility(View.GONE);
				childHoldView.imgContentIcon.setVisibility(View.GONE);
				childHoldView.txtActivityTime.setText(newsBean.show_date);
				childHoldView.txtActivityAddr.setText(newsBean.activity_addr);
				childHoldView.txtContentTitle.setText(newsBean.activity_name);
			} else if ("2".equals(newsBean.content_type)) {
				childHoldView.activityLayout.setVisibility(View.GONE);
				childHoldView.txtNewsTime.setVisibility(View.VISIBLE);
				childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
				childHoldView.txtContentTitle.setText(newsBean.title);
				String url = serverUrl + newsBean.interactive_pic;
				if (newsBean.interactive_pic != null
						&& newsBean.interactive_pic.length() > 0) {
					childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
					((QmBaseActivity) context).mImageLoader.displayImage(url,
							childHoldView.imgContentIcon, optionsFindImage);
				} else {
					childHoldView.imgContentIcon.setVisibility(View.GONE);
				}
			}

			// The first row gets the top shade and the last row the bottom shade. With a single
			// item, position 0 is also the last and the first branch wins, so only the top shade
			// shows. With five items, position 4 shows the bottom shade and positions 1 to 3 show
			// neither.
			if (position == 0) {// 灰色渐变背景
				childHoldView.bottomShade.setVisibility(View.GONE);
				childHoldView.topShade.setVisibility(View.VISIBLE);
			} else if (position == contentList.size() - 1) {
				childHoldView.bottomShade.setVisibility(View.VISIBLE);
				childHoldView.topShade.setVisibility(View.GONE);
			} else {
				childHoldView.bottomShade.setVisibility(View.GONE);
				childHoldView.topShade.setVisibility(View.GONE);
			}
			// This is set for every content type, but activity rows keep txtNewsTime hidden, so it
			// has no visible effect there.
			childHoldView.txtNewsTime.setText(newsBean.show_date);// 显示时间
		} else if (newsBean.beanType == 2) {
			// The loading row hides the whole content block and leaves its fields as they were for
			// whichever bean is bound next.
			childHoldView.linContent.setVisibility(View.GONE);
			childHoldView.loadingConent.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once, when a row is inflated.
	 */
	class ChildHoldView {
		TextView txtNewsTime;
		TextView txtContentTitle;
		ImageView imgContentIcon;
		LinearLayout activityLayout;
		TextView txtActivityTime;
		TextView txtActivityAddr;
		TextView txtInteractPeople;
		TextView txtInteractLabel;
		LinearLayout bottomShade;
		LinearLayout topShade;
		LinearLayout linContent;
		RelativeLayout loadingConent;
	}

}
