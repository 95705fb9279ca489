/*
 * Lists year strings and marks the row at yearPostion with a selection image. A counter shared by
 * the whole adapter skips the marking on the very first getView call. After that, every bind shows
 * the mark at the selected position and hides it everywhere else.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.qm.R;

import java.util.ArrayList;

public class StuYearAdapter extends BaseAdapter {
	/**
	 * This belongs to the adapter, not to a row: it starts at 1, becomes 2 after the first getView
	 * and is not changed again.
	 */
	private int firstPostion=1;
	private int yearPostion;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> yearList;

	public StuYearAdapter(ArrayList<String> yearList, Context mContext,int yearPostion) {
		super();
		this.yearList = yearList;
		this.mContext = mContext;
		// Index in yearList of the selected year. Nothing in this class changes it after
		// construction.
		this.yearPostion=yearPostion;
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return yearList.size();
	}

	@Override
	public Object getItem(int position) {
		return yearList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String userTime = yearList.get(position);
		HodlerView hodlerView;
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.stu_year_item, parent,
					false);
			hodlerView.imgSelect=(ImageView) convertView.findViewById(R.id.imgStuList);
			hodlerView.txtYear = (TextView) convertView.findViewById(R.id.txtStuListYear);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		// For example, with yearPostion 2 the first call, for whichever row comes first, only
		// bumps the counter and leaves that row's mark as the layout inflated it. Later calls show
		// the mark for row 2 and hide it for every other row.
		hodlerView.txtYear.setText(userTime);
		// the first call only counts up; the selection mark is shown from the next call on
		if (firstPostion!=1) {
			// The mark is made visible for the selected year and hidden for every other row.
			if (yearPostion==position) {
				hodlerView.imgSelect.setVisibility(View.VISIBLE);
			} else {
				hodlerView.imgSelect.setVisibility(View.GONE);
			}
		}else {
			firstPostion++;
		}
		
			
		return convertView;
	}

	class HodlerView {
		private ImageView imgSelect;
		 private TextView txtYear;
	}
}
