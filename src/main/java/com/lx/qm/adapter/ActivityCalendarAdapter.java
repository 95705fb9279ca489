/*
 * Binds a list of activity beans to calendar rows, each row being one of three kinds chosen by
 * beanType: 1 is either a day header or an activity entry, 2 is a loading row, and 3 is an
 * empty-state row. getView inflates calendar_item only when no recycled view is given. It caches
 * the row's child views in a HoldView stored as the view's tag, then sets the visibility of each
 * section for the current bean. The list is held by reference in a public field, so changes to it
 * are seen on the next call of getCount or getView.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.bean.ActivityBean;

import java.util.ArrayList;

public class ActivityCalendarAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	public ArrayList<ActivityBean> activityList;
	private String serverUrl;

	public ActivityCalendarAdapter(Context context,ArrayList<ActivityBean> list,String server){
		activityList = list;
		this.context = context;
		this.serverUrl = server;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the bean; the bean itself is only
		// reachable through activityList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// The bean is read before any inflating; position must be below activityList's size or get
		// throws IndexOutOfBoundsException.
		ActivityBean activityBean = activityList.get(position);
		if (convertView == null) {
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.calendar_item, parent, false);
			holdView.txtActivityTitle = (TextView)convertView.findViewById(R.id.txtActivityTitle);
			holdView.txtActivityTime = (TextView)convertView.findViewById(R.id.txtActivityTime);
			holdView.txtActivityAddr = (TextView)convertView.findViewById(R.id.txtActivityAddr);
			holdView.relatActivityNull = (RelativeLayout)convertView.findViewById(R.id.relatActivityNull);
			holdView.activityLayout = (RelativeLayout)convertView.findViewById(R.id.activityLayout);
			holdView.relatActivityDate = (RelativeLayout)convertView.findViewById(R.id.relatActivityDate);
			holdView.txtDate = (TextView)convertView.findViewById(R.id.txtDate);
			holdView.relContent = (RelativeLayout)convertView.findViewById(R.id.relContent);
			holdView.linLoading = (LinearLayout)convertView.findViewById(R.id.linLoading);
			// Hidden on first inflate only; the beanType branches below set it again on every bind
			// of type 1 or 3.
			holdView.relatActivityNull.setVisibility(View.GONE);
			convertView.setTag(holdView);
		}else {
			holdView = (HoldView) convertView.getTag();
		}
		// Type 1 first resets every section, so a recycled row that last showed a loading, empty,
		// header or entry state carries nothing stale. Only then is the header or the entry turned
		// on.
		if(activityBean.beanType == 1){
			holdView.relContent.setVisibility(View.VISIBLE);
			holdView.linLoading.setVisibility(View.GONE);
			holdView.relatActivityNull.setVisibility(View.GONE);
			holdView.relatActivityDate.setVisibility(View.GONE);
			holdView.activityLayout.setVisibility(View.GONE);
			if(activityBean.isDate){
				holdView.relatActivityDate.setVisibility(View.VISIBLE);
				// A date_tag of "0" to "3" picks the label for today, tomorrow, the day after and
				// later; any other value keeps whatever text the reused view already had.
				if("0".equals(activityBean.date_tag)){
					holdView.txtDate.setText("今天");
				}else if("1".equals(activityBean.date_tag)){
					holdView.txtDate.setText("明天");
				}else if("2".equals(activityBean.date_tag)){
					holdView.txtDate.setText("后天");
				}else if("3".equals(activityBean.date_tag)){
					holdView.txtDate.setText("以后");
				}
			}else {
				holdView.activityLayout.setVisibility(View.VISIBLE);
				holdView.txtActivityTitle.setText(activityBean.activity_name);
				holdView.txtActivityTime.setText(activityBean.show_date);
				holdView.txtActivityAddr.setText(activityBean.activity_addr);
			}
			
		}else if(activityBean.beanType == 2){
			// Type 2 only swaps the content block for the loading indicator; the inner sections
			// keep their earlier visibility but sit hidden inside relContent.
			holdView.relContent.setVisibility(View.GONE);
			holdView.linLoading.setVisibility(View.VISIBLE);
		}else if(activityBean.beanType == 3){
			// Type 3 shows the content block with only the empty-state section visible.
			holdView.relContent.setVisibility(View.VISIBLE);
			holdView.linLoading.setVisibility(View.GONE);
			holdView.relatActivityNull.setVisibility(View.VISIBLE);
			holdView.relatActivityDate.setVisibility(View.GONE);
			holdView.activityLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, kept in the row's tag so findViewById runs only when
	 * the row is first inflated.
	 */
	class HoldView {
		TextView txtActivityTitle;
		TextView txtActivityTime;
		TextView txtActivityAddr;
		TextView txtDate;
		View viewLine;
		LinearLayout topShade;
		RelativeLayout relatActivityNull;
		RelativeLayout activityLayout;
		RelativeLayout relatActivityDate;
		RelativeLayout relContent;
		LinearLayout linLoading;
	}
}
