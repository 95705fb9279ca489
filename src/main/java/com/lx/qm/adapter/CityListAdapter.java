/*
 * Shows province names in a list by reusing the school-selection row layout: the city TextView
 * carries the province name and the school TextView is hidden on every bind. Row child views are
 * cached in a HodlerView stored as the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.bean.ProvinceBean;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ProvinceBean> provincelist;

	public CityListAdapter(Context mContext,ArrayList<ProvinceBean> provincelist) {
		this.mContext = mContext;
		this.provincelist = provincelist;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return provincelist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ProvinceBean itself, so a click handler can cast the item straight to
		// ProvinceBean.
		return provincelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView = null;
		  ProvinceBean provinceBean = provincelist.get(position);
		  Log.i("SchoolBean", provinceBean.province_name);
		   if (convertView == null) {
				hodlerView = new HodlerView();
				convertView = mInflater.inflate(R.layout.select_schoollist_item,parent, false);
				hodlerView.txtSelectCity = (TextView) convertView.findViewById(R.id.txtSelectCity);
				hodlerView.txtSelectSchool = (TextView) convertView.findViewById(R.id.txtSelectSchool);
				hodlerView.txtSelectCity.setVisibility(View.VISIBLE);
				convertView.setTag(hodlerView);
			} else{
				hodlerView = (HodlerView) convertView.getTag();
			}
			// Hidden on every bind, not only at inflate, so a reused row never shows the school
			// text.
			hodlerView.txtSelectSchool.setVisibility(View.GONE);
			hodlerView.txtSelectCity.setText(provinceBean.province_name);
		return convertView;
	}

	class HodlerView {
		private TextView txtSelectCity,txtSelectSchool;
	}
}
