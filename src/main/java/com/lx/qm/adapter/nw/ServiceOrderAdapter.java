/*
 * Lists services with a subscribe toggle, one row per ServiceListBean. getView fills the service
 * name, the school name and a subscriber count. It loads the icon by appending service_ico to
 * pic_server. It picks the toggle image by checking service_id against the activity's current
 * order relations. The toggle carries its bean as a tag and reports clicks to the fragment set
 * with setBaseFragment. When no fragment is set, clicks go to the context, which must then be a
 * QmBaseActivity implementing View.OnClickListener.
 */
package com.lx.qm.adapter.nw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.nw.ServiceListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ServiceOrderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * One option set serves all icons: the same placeholder covers loading, an empty URI and
	 * failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions optionsUserHeader;



	private ArrayList<ServiceListBean> serviceList;
	private String pic_server;
	private String order_serviceids;
	private BaseFragment baseFragment;

	
	public void setBaseFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}

	public ServiceOrderAdapter(Context context,
			ArrayList<ServiceListBean> serviceList, String pic_server,
			String order_serviceids) {

		this.pic_server = pic_server;

		this.mContext = context;
		this.serviceList = serviceList;
		// The cast requires the context to be a QmBaseActivity, or construction throws
		// ClassCastException.
		this.order_serviceids = ((QmBaseActivity) context).getOrderRelations();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		optionsUserHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_find_pic_coment)
				.showImageForEmptyUri(R.drawable.default_find_pic_coment)
				.showImageOnFail(R.drawable.default_find_pic_coment)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {
		return serviceList.size();
	}

	@Override
	public Object getItem(int position) {

		return serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row views are found once at inflation and then reused through the view's tag.
	 */
	class HoldView {
		ImageView imgServiceIco;
		ImageView imgOrderStatus;
		TextView txtServiceName;
		TextView txtSchoolName;
		TextView txtOrderCount;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final ServiceListBean serviceListBean = serviceList
				.get(position);
		HoldView holdView;
		// A row is inflated only when the list has none to recycle.
		if (view == null) {
			holdView = new HoldView();
			view = mInflater.inflate(R.layout.new_service_order_item, parent,
					false);

			holdView.imgServiceIco = (ImageView) view
					.findViewById(R.id.imgServiceIco);
			holdView.imgOrderStatus = (ImageView) view
					.findViewById(R.id.imgOrderStatus);
			holdView.txtServiceName = (TextView) view
					.findViewById(R.id.txtServiceName);
			holdView.txtSchoolName = (TextView) view
					.findViewById(R.id.txtSchoolName);
			holdView.txtOrderCount = (TextView) view
					.findViewById(R.id.txtOrderCount);

			view.setTag(holdView);

		} else {
			holdView = (HoldView) view.getTag();
		}
		holdView.txtServiceName.setText(serviceListBean.service_name);
		holdView.txtSchoolName.setText(serviceListBean.school_name);
		// order_count is concatenated as it is, so a count of 12 shows as "12人订阅".
		holdView.txtOrderCount.setText(serviceListBean.order_count + "人订阅");

		((QmBaseActivity) mContext).mImageLoader.displayImage(pic_server + serviceListBean.service_ico,holdView.imgServiceIco,optionsUserHeader);

		// setBaseFragment must run before rows are bound for the fragment to receive clicks; rows
		// bound earlier keep the activity as their listener until they are bound again.
		if(baseFragment!=null){

			holdView.imgOrderStatus.setOnClickListener(baseFragment);
			// The listener finds the clicked service through this tag, whichever listener is
			// chosen.
			holdView.imgOrderStatus.setTag(serviceListBean);
		}else{
			
			holdView.imgOrderStatus.setOnClickListener((View.OnClickListener) mContext);
			holdView.imgOrderStatus.setTag(serviceListBean);
		}
		
		// The relations are read from the activity on every bind, so the icon follows the current
		// value rather than the one captured in the constructor. The check matches service_id as a
		// whole token in that string, and service_id must be non-null.
		if (containsId(((QmBaseActivity) mContext).getOrderRelations(), serviceListBean.service_id)) {
			
			holdView.imgOrderStatus.setImageResource(R.drawable.img_new_order);
			
			
		} else {
			
			holdView.imgOrderStatus.setImageResource(R.drawable.img_new_unorder);
			
		}

		return view;
	}

	/**
	 * Wrapping both sides in commas lets the first and last ids match too: relations "3,15,42"
	 * becomes ",3,15,42,", which contains ",42," but not ",5," or ",4,".
	 */
	private static boolean containsId(String relations, String id) {
		// getOrderRelations() joins ids with ",", so a whole id sits between commas.
		return ("," + relations + ",").contains("," + id + ",");
	}

}
