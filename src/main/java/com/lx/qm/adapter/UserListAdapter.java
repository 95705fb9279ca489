/*
 * Shows a list of UserBean entries, one row per user with name, gender, school time, department
 * and an avatar. The avatar URL is picServer followed by user_pic, loaded through the image loader
 * of the context, which must therefore be a QmBaseActivity. Rows are recycled through a holder
 * kept in each view's tag.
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
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.UserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<UserBean> userList;
	private String picServer;
	/**
	 * The profile_male drawable stands in while loading, for an empty URI and after a failed load;
	 * results are cached in memory and on disk.
	 */
	private DisplayImageOptions optionsUserMale;
	private LayoutInflater mInflater;

	class HodlerView {
		private TextView txtUserName;
		private TextView txtUserSex;
		private TextView txtUserYear;
		private TextView txtUserDepart;
		private ImageView imgUserHeader;

	}
	
	public UserListAdapter(Context context, ArrayList<UserBean> userList,String picServer) {
		this.context = context;
		this.picServer = picServer;
		this.userList = userList;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		optionsUserMale = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.profile_male)
		.showImageForEmptyUri(R.drawable.profile_male)
		.showImageOnFail(R.drawable.profile_male).cacheInMemory()
		.cacheOnDisc().build();

	}
	@Override
	public int getCount() {
		return userList.size();
	}
	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView holder = null;
		// Only a fresh row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag.
		if(convertView == null){
			holder = new HodlerView();
			convertView = mInflater.inflate(R.layout.user_list_item, parent,false);
			holder.imgUserHeader = (ImageView) convertView.findViewById(R.id.imgUserHeader);
			holder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			holder.txtUserSex = (TextView) convertView.findViewById(R.id.txtUserSex);
			holder.txtUserYear = (TextView) convertView.findViewById(R.id.txtUserYear);
			holder.txtUserDepart = (TextView) convertView.findViewById(R.id.txtUserDepart);
			convertView.setTag(holder);
		        
		}else{
			holder = (HodlerView) convertView.getTag();
		}
		// All four texts and the image are set on every bind, so a recycled row shows nothing left
		// over from its earlier user.
		UserBean user = userList.get(position);
		holder.txtUserName.setText(user.user_name);
		holder.txtUserSex.setText(user.user_gender);
		holder.txtUserYear.setText(user.school_time);
		holder.txtUserDepart.setText(user.department);
		
		// Plain concatenation, so "srv/" plus "u1.jpg" gives "srv/u1.jpg".
		String userNetHeader = picServer + user.user_pic;	
		((QmBaseActivity) context).mImageLoader.displayImage(userNetHeader, holder.imgUserHeader, optionsUserMale);  
  
        
		return convertView;
	}







}
