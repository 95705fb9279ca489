/*
 * Feeds a home list of HomeServiceBean items, each showing its service name and, when the item has
 * a contentBean, a title, time, like and comment counts, the provider name and an optional
 * picture. Pictures load through the image loader of the activity, which must be a QmBaseActivity.
 * clear empties the list given to the constructor and refreshes the view.
 */
package com.lx.qm.adapter.nw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.HomeServiceBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class HomeFramentAdapter extends BaseAdapter {
	
	class ViewHolder{
		TextView txtServiceName; //服务名称
		TextView txtSchoolName; //学校名称
		TextView txtNewsTitle; //标题
		TextView txtUserName; //用户昵称
		TextView  txtTimes; //发布时间
		TextView  txtZanSum; //赞的数量
		TextView  txtPingLunSum; //评论数量

		ImageView imgPic; //内容图片
	}

	/**
	 * Used both for its layout inflater and, cast to QmBaseActivity, for image loading.
	 */
	private Activity mContext;
	private ArrayList<HomeServiceBean>  homeServiceList;
	private DisplayImageOptions optionsUserHeader;
	private BaseFragment baseFragment;

	private String pic_server;
	public HomeFramentAdapter(Activity context,ArrayList<HomeServiceBean> homeServiceList,
			String pic_server) {
		mContext = context;
		this.pic_server = pic_server;
		this.homeServiceList = homeServiceList;
		optionsUserHeader= new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_find_pic_coment)
			.showImageForEmptyUri(R.drawable.default_find_pic_coment)
			.showImageOnFail(R.drawable.default_find_pic_coment)
			.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return homeServiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeServiceList.get(position);
	}

	/**
	 * Empties the caller's own list, since the reference is shared, then tells the list view to
	 * redraw.
	 */
	public void clear(){
		homeServiceList.clear();
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated anew when convertView is null or has no tag stored under the key
		// position; the holder itself is stored with the plain setTag.
		if(convertView == null || convertView.getTag(position) == null){
			holder = new ViewHolder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.new_home_item, null);

			holder.txtServiceName=  (TextView) convertView.findViewById(R.id.txtServiceName);
			holder.txtSchoolName  =(TextView)convertView.findViewById(R.id.txtSchoolName);
			holder.txtNewsTitle = (TextView) convertView.findViewById(R.id.txtNewsTitle);
			holder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			holder.txtTimes= (TextView) convertView.findViewById(R.id.txtTimes);
			holder.txtZanSum= (TextView) convertView.findViewById(R.id.txtZanSum);
			holder.txtPingLunSum= (TextView) convertView.findViewById(R.id.txtPingLunSum);

			holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.txtServiceName.setText(homeServiceList.get(position).service_name);
		// With no contentBean only the service name is written; the other views keep whatever the
		// view showed before.
		if(homeServiceList.get(position).contentBean!=null){
		
		holder.txtNewsTitle.setText(homeServiceList.get(position).contentBean.news_title);
		holder.txtTimes.setText(homeServiceList.get(position).contentBean.publish_time_text);
		holder.txtZanSum.setText(homeServiceList.get(position).contentBean.attitude_count);
		holder.txtPingLunSum.setText(homeServiceList.get(position).contentBean.comments_count);
		holder.txtUserName.setText(homeServiceList.get(position).provider_name);
		
			// When pic_server equals this one host string it is replaced by another base URL; the
			// field itself is overwritten, so every later row uses the new value.
			if("http://203.0.113.39/".equals(pic_server) ){
				pic_server="http://images.example/";
			}
			yLog.i("test", "service_ico:"+pic_server);

		// A null or empty news_pic1_n hides the picture; otherwise the picture is shown and loaded
		// from pic_server joined with news_pic1.
		if(homeServiceList.get(position).contentBean.news_pic1_n == null || homeServiceList.get(position).contentBean.news_pic1_n.length() <= 0){
			holder.imgPic.setVisibility(View.GONE);
		}else{
		holder.imgPic.setVisibility(View.VISIBLE);
		((QmBaseActivity) mContext).mImageLoader.displayImage(pic_server+homeServiceList.get(position).contentBean.news_pic1,
		holder.imgPic,optionsUserHeader);
		}
	}
		return convertView;
	}
	
	
	public void setBaseFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}
	
	

}
