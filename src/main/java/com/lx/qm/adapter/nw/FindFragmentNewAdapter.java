/*
 * Shows SchoolServiceListBean items as text rows: school name, publish time text, service name and
 * news title. Each row is inflated once from find_new_fragment_item and later recycled, with its
 * view lookups kept in a holder stored in the view's tag. The list is held by reference, so
 * getCount and getView read whatever it holds when they are called.
 */
package com.lx.qm.adapter.nw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.bean.nw.SchoolServiceListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class FindFragmentNewAdapter extends BaseAdapter {

	class HoldView {
		TextView txtSchoolName;
		TextView txtTimes;
		TextView txtServiceName;
		TextView txtServiceContent;

		RelativeLayout relFindItem;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private DisplayImageOptions optionsUserHeader;
	private ArrayList<SchoolServiceListBean> schoolServiceList;

	private String order_serviceids;
	private String pic_server;

	public FindFragmentNewAdapter(Context context,
			ArrayList<SchoolServiceListBean> schoolServiceList, String pic_server) {
		this.pic_server = pic_server;
		mContext = context;
		this.schoolServiceList = schoolServiceList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One placeholder drawable covers loading, an empty URI and a failed load; images are
		// cached in memory and on disk.
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_find_pic_coment)
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)
				.showImageOnFail(R.drawable.default_find_pic_coment)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		SchoolServiceListBean schoolServiceListBean = schoolServiceList
				.get(position);
		// A new row is inflated and its views looked up only when no recycled view is passed in;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.find_new_fragment_item,
					parent, false);

			holdView.relFindItem = (RelativeLayout) convertView
					.findViewById(R.id.relFindItem);

			holdView.txtSchoolName = (TextView) convertView
					.findViewById(R.id.txtSchoolName);
			holdView.txtTimes = (TextView) convertView
					.findViewById(R.id.txtTimes);
			holdView.txtServiceName = (TextView) convertView
					.findViewById(R.id.txtServiceName);
			holdView.txtServiceContent = (TextView) convertView
					.findViewById(R.id.txtServiceContent);

			convertView.setTag(holdView);

		} else {
			holdView = (HoldView) convertView.getTag();
		}

		// All four texts are set on every bind, so a recycled row shows nothing left over from the
		// item it showed before.
		holdView.txtSchoolName.setText(schoolServiceListBean.school_name);
		holdView.txtTimes.setText(schoolServiceListBean.publish_time_text);
		holdView.txtServiceName.setText(schoolServiceListBean.service_name);
		// This view is filled with news_title.
		holdView.txtServiceContent
				.setText(schoolServiceListBean.news_title);
		
		return convertView;
	}

	@Override
	public int getCount() {
		return schoolServiceList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so callers get the full item for a clicked position.
		return schoolServiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

}
