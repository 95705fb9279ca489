/*
 * Shows SchoolBean entries as single lines of school names, reusing rows through a holder stored
 * in each view's tag. Only the school text view of the item layout is used. The city view is
 * hidden on every bind.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.bean.SchoolBean;

import java.util.ArrayList;

public class SchoolListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SchoolBean> schoolBean;

	public SchoolListAdapter(Context mContext, ArrayList<SchoolBean> schoolBean) {
		super();
		this.mContext = mContext;
		this.schoolBean = schoolBean;
		mInflater = (LayoutInflater) this.mContext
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
		SchoolBean schoollist = schoolBean.get(position);
		HodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.select_schoollist_item,
					parent, false);
			hodlerView.txtSelectCity = (TextView) convertView
					.findViewById(R.id.txtSelectCity);
			hodlerView.txtSelectSchool = (TextView) convertView
					.findViewById(R.id.txtSelectSchool);
			// The school view is made visible once, when the row is inflated, and no bind path
			// hides it again.
			hodlerView.txtSelectSchool.setVisibility(View.VISIBLE);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		// This runs on every bind, not only at inflation, so the city view stays hidden whatever
		// state the layout or a reused row had.
		hodlerView.txtSelectCity.setVisibility(View.GONE);
		hodlerView.txtSelectSchool.setText(schoollist.school_name);
		// Logs the school name on each getView call, so scrolling logs the same names repeatedly.
		yLog.i("WebViewDetailActivity", schoollist.school_name+"adapter");

		return convertView;
	}

	class HodlerView {
		private TextView txtSelectCity;
		private TextView txtSelectSchool;

	}
}
