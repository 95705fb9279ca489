/*
 * Feeds an ExpandableListView, with provinces as groups and each province's school list as that
 * group's children. Group rows show province_name and child rows show school_name. Each row type
 * inflates its layout once and keeps a holder in the view's tag. Ids are the positions themselves,
 * and every child is selectable. serverUrl is only stored and exposed through its getter and
 * setter, and binding does not read it.
 */
package com.lx.qm.adapter.nw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.bean.ProvinceBean;

import java.util.ArrayList;

public class SchoolExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<ProvinceBean> provincelist;
	private LayoutInflater mInflater;
	private String serverUrl;

	public SchoolExpandableAdapter(Context context,
			ArrayList<ProvinceBean> provincelist, String serverUrl) {

		this.context = context;
		this.provincelist = provincelist;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.serverUrl = serverUrl;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Both indices must be in range for the province list and that province's school list, or
		// get throws IndexOutOfBoundsException.
		return provincelist.get(groupPosition).school.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: the first school of every province has id 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {

		ChildHoldView childHoldView;
		if (view == null) {
			childHoldView = new ChildHoldView();
			
			view = mInflater.inflate(R.layout.select_schoolchild_item, parent,
					false);
			
			childHoldView.txtSelectSchool = (TextView) view
					.findViewById(R.id.txtSelectSchool);

			view.setTag(childHoldView);
		} else {

			childHoldView = (ChildHoldView) view.getTag();
		}
		// Each bind forces the row visible, whatever visibility the recycled view carried.
		childHoldView.txtSelectSchool.setVisibility(View.VISIBLE);
		childHoldView.txtSelectSchool
				.setText(provincelist.get(groupPosition).school.get(
						childPosition).school_name);
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each province's school list must be non-null, even when empty, because size() is called
		// on it.
		return provincelist.get(groupPosition).school.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provincelist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return provincelist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {
		FatherHoldView fatherHoldView;
		if (view == null) {
			fatherHoldView = new FatherHoldView();
			view = mInflater.inflate(R.layout.select_schoolgroup_item, parent,
					false);
			fatherHoldView.txtSelectCity = (TextView) view
					.findViewById(R.id.txtSelectCity);
			view.setTag(fatherHoldView);
		} else {

			fatherHoldView = (FatherHoldView) view.getTag();
		}

		fatherHoldView.txtSelectCity
				.setText(provincelist.get(groupPosition).province_name);
		return view;
	}

	@Override
	public boolean hasStableIds() {

		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on schools reach the list's child click listener.
		return true;
	}

	/**
	 * The holders for group and child rows each keep the one TextView that their layout binds.
	 */
	class FatherHoldView {
		TextView txtSelectCity;
	}

	class ChildHoldView {
		TextView txtSelectSchool;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
