/*
 * Lists UserInfoBean entries as rows showing a school name, a user name and a verification label
 * picked from reg_status. Rows are inflated once and recycled through a holder in the view's tag.
 * Each bind also writes the school name to the log.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.bean.UserInfoBean;

import java.util.ArrayList;

public class WelcomeSchoolListAdapter extends BaseAdapter {

	class HodlerView {
		private TextView txtSelectSchool;
		private TextView txtSelectCity;
		private TextView txtUserName;
		private TextView txtRegStatus;

	}

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<UserInfoBean> schoolBean;

	/**
	 * The list is kept by reference; getCount, getItem and getView all read it at call time.
	 */
	public WelcomeSchoolListAdapter(Context context,  ArrayList<UserInfoBean> schoolList) {
		mContext = context;
		this.schoolBean = schoolList;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return schoolBean.size();
	}

	@Override
	public Object getItem(int position) {
		return schoolBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoBean schoollist = schoolBean.get(position);
		HodlerView holder = null;
		if (convertView == null) {
			holder = new HodlerView();
			convertView = mInflater.inflate(R.layout.select_schoollist_item,
					parent, false);
			holder.txtSelectCity = (TextView) convertView
					.findViewById(R.id.txtSelectCity);
			holder.txtSelectSchool = (TextView) convertView
					.findViewById(R.id.txtSelectSchool);
			holder.txtUserName = (TextView) convertView
				    .findViewById(R.id.txtUserName);
			holder.txtRegStatus = (TextView) convertView
		    		.findViewById(R.id.txtRegStatus);

			// These two views are made visible only when a row is created, since nothing later in
			// getView hides them.
			holder.txtSelectSchool.setVisibility(View.VISIBLE);
			holder.txtUserName.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (HodlerView) convertView.getTag();
		}

		
		// The label is shown and its text replaced on every bind, so a recycled row never keeps
		// the previous entry's status.
		holder.txtRegStatus.setVisibility(View.VISIBLE);
		// Comparing as "1".equals lets a null reg_status fall through to the unverified label
		// instead of throwing.
		if ("1".equals(schoollist.reg_status)) {
			holder.txtRegStatus.setText("(已验证)");
			holder.txtSelectSchool.setTextColor(Color.parseColor("#ff0000"));
		} else {
			holder.txtRegStatus.setText("(未验证)");
			holder.txtSelectSchool.setTextColor(Color.parseColor("#66ff00"));
		}

		// The city view is hidden on every bind.
		holder.txtSelectCity.setVisibility(View.GONE);
	

		// Applied after the reg_status branch, so this is the colour the school name ends up with
		// on every row.
		holder.txtSelectSchool.setTextColor(Color.parseColor("#333333"));

		holder.txtSelectSchool.setText(schoollist.school_name);
		

		//承载认证名字
		holder.txtUserName.setText(schoollist.user_name);
		
		
		yLog.i("WebViewDetailActivity",schoollist.school_name+"adapter");
		


		return convertView;
	}

}
