/*
 * Lists SchoolBean entries with the school name, follower count and channel count, using a holder
 * in each row's tag so recycled rows skip findViewById. The counts are shown by string
 * concatenation with fixed suffixes.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.bean.SchoolBean;

import java.util.ArrayList;

public class SelectSchoolNewAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SchoolBean> schoolList;

	public SelectSchoolNewAdapter(Context mContext,
			ArrayList<SchoolBean> schoolList) {
		super();
		this.mContext = mContext;
		this.schoolList = schoolList;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The bean is read before the view is prepared; position must lie within schoolList, or
		// the get call throws.
		SchoolBean schoolBean = schoolList.get(position);
		HodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.select_school_new_item,
					parent, false);
			hodlerView.txtSchoolName = (TextView) convertView
					.findViewById(R.id.txtSchoolName);
			hodlerView.txtGuanZhuNum = (TextView) convertView
					.findViewById(R.id.txtGuanZhuNum);
			hodlerView.txtPingDaoNum = (TextView) convertView
					.findViewById(R.id.txtPingDaoNum);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		hodlerView.txtSchoolName.setText(schoolBean.school_name);
		// For example, orders_nos 12 and contents_nos 3 give "12人关注" and "3频道".
		hodlerView.txtGuanZhuNum.setText(schoolBean.orders_nos+"人关注");
		hodlerView.txtPingDaoNum.setText(schoolBean.contents_nos+"频道");

		return convertView;
	}

	class HodlerView {
		private TextView txtSchoolName;
		private TextView txtGuanZhuNum;
		private TextView txtPingDaoNum;

	}
}
