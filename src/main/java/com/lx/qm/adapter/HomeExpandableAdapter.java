/*
 * Feeds an expandable home list in which each group is a service bean and its children are the
 * content beans in that service's contentList. Group rows take one of three forms by beanType: 0
 * is a titled header with an icon and a background colour cycling through three colours, 1 is a
 * blank spacer, and 2 is a loading row. Child rows either show a "more" row when update_count is
 * positive or, by content_type, a news, activity or interactive item. Each child's shade views are
 * chosen by its place in the group. Both row kinds reuse inflated views through holders stored in
 * the view tag. Images load through the hosting QmBaseActivity's image loader, so the context must
 * be that activity.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.yLog;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.HomeServiceBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class HomeExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Cast to QmBaseActivity whenever an image is loaded, so it must be that activity type.
	 */
	private Context context;

	private LayoutInflater mInflater;
	
	/**
	 * Held by reference; every group and child lookup indexes into it and into its contentList
	 * lists, so positions must be in range.
	 */
	private ArrayList<HomeServiceBean> serviceList;
	
	/**图片地址*/
	private String serverUrl;
	
	/** 服务器图片配置 正文*/
	private DisplayImageOptions optionsContentImage;
	
	/** 服务器图片配置 服务信息*/
	private DisplayImageOptions optionsServiceImage;
	
	
	public HomeExpandableAdapter(Context context,  ArrayList<HomeServiceBean> serviceList, String serverUrl) {
		super();
		this.context = context;
		this.serviceList = serviceList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.serverUrl = serverUrl;
		
		// Content thumbnails fall back to the default content drawable while loading, for an empty
		// URI and on failure; both option sets cache in memory and on disc.
		optionsContentImage = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_content_item)
		.showImageForEmptyUri(R.drawable.default_content_item)
		.showImageOnFail(R.drawable.default_content_item).cacheInMemory()
		.cacheOnDisc().build();
		
		optionsServiceImage = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_service_item)
		.showImageForEmptyUri(R.drawable.default_service_item)
		.showImageOnFail(R.drawable.default_service_item).cacheInMemory()
		.cacheOnDisc().build();
	}

	//儿子的Bean
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<ContentBean> childList = serviceList.get(groupPosition).contentList;
		return childList.get(childPosition);
	}

	//儿子的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

//	儿子视图
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHoldView childHoldView;
		// Inflated only when no row is recycled; the holder then saves every findViewById call on
		// later binds.
		if (convertView == null) {
			childHoldView = new ChildHoldView();
			convertView = mInflater.inflate(R.layout.home_content_item,
					parent, false);
			childHoldView.txtNewsTime = (TextView)convertView.findViewById(R.id.txtNewsTime);
			childHoldView.txtContentTitle = (TextView)convertView.findViewById(R.id.txtContentTitle);
			childHoldView.activityLayout = (LinearLayout) convertView.findViewById(R.id.activityLayout);
			childHoldView.txtActivityTime = (TextView)convertView.findViewById(R.id.txtActivityTime);
			childHoldView.txtActivityAddr = (TextView)convertView.findViewById(R.id.txtActivityAddr);
			childHoldView.imgContentIcon = (ImageView)convertView.findViewById(R.id.imgContentIcon);
			childHoldView.bottomShade = (LinearLayout)convertView.findViewById(R.id.bottomShade);
			childHoldView.topShade = (LinearLayout)convertView.findViewById(R.id.topShade);
			childHoldView.linMore = (LinearLayout)convertView.findViewById(R.id.linMore);
			childHoldView.txtUpdateCount = (TextView)convertView.findViewById(R.id.txtUpdateCount);
			childHoldView.linContent = (LinearLayout)convertView.findViewById(R.id.linContent);
			childHoldView.linNewFlag = (LinearLayout)convertView.findViewById(R.id.linNewFlag);
			childHoldView.bottomShadeItem = (LinearLayout)convertView.findViewById(R.id.bottomShadeItem);
			
			convertView.setTag(childHoldView);
		} else {
			childHoldView = (ChildHoldView) convertView.getTag();
		}
		final ContentBean childItem = serviceList.get(groupPosition).contentList
				.get(childPosition);

		//更新文字标识
		if (childItem.isNew) {
			childHoldView.linNewFlag.setVisibility(View.VISIBLE);
		} else {
			childHoldView.linNewFlag.setVisibility(View.INVISIBLE);
		}
		
		// A positive update_count turns the row into a "more" row showing a count five lower, e.g.
		// update_count 8 displays 3.
		if (childItem.update_count > 0) {
			childHoldView.linContent.setVisibility(View.GONE);
			childHoldView.linMore.setVisibility(View.VISIBLE);
			int updateCount = childItem.update_count - 5;
			childHoldView.txtUpdateCount.setText(updateCount + "");
		} else {
			childHoldView.linContent.setVisibility(View.VISIBLE);
			childHoldView.linMore.setVisibility(View.GONE);
			//新闻
			if ("0".equals(childItem.content_type)) {
				childHoldView.activityLayout.setVisibility(View.GONE);
				childHoldView.txtNewsTime.setVisibility(View.VISIBLE);
				childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
				childHoldView.txtContentTitle.setText(childItem.news_title);
				// The URL is built before the check but used only when news_pic1 is non-empty; a
				// null or empty path hides the icon instead of loading it.
				String imageUrl = serverUrl + childItem.news_pic1;
				if (childItem.news_pic1 != null && childItem.news_pic1.length() > 0) {
					childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
					((QmBaseActivity) context).mImageLoader.displayImage(imageUrl,
							childHoldView.imgContentIcon, optionsContentImage);
				} else {
					childHoldView.imgContentIcon.setVisibility(View.GONE);
				}
			}
			//活动
			else if("1".equals(childItem.content_type)){
				childHoldView.activityLayout.setVisibility(View.VISIBLE);
				childHoldView.txtNewsTime.setVisibility(View.GONE);
				childHoldView.imgContentIcon.setVisibility(View.GONE);
				// show_date fills the activity block here and also txtNewsTime further down, which
				// stays hidden for activities.
				childHoldView.txtActivityTime.setText(childItem.show_date);
				childHoldView.txtActivityAddr.setText(childItem.activity_addr);
				childHoldView.txtContentTitle.setText(childItem.activity_name);
			}
			//圈子交互 
			else if("2".equals(childItem.content_type)){
				childHoldView.activityLayout.setVisibility(View.GONE);
				childHoldView.txtNewsTime.setVisibility(View.VISIBLE);
				childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
				childHoldView.txtContentTitle.setText(childItem.title);
				String imageUrl = serverUrl + childItem.interactive_pic;
				if (childItem.interactive_pic != null && childItem.interactive_pic.length() > 0) {
					childHoldView.imgContentIcon.setVisibility(View.VISIBLE);
					((QmBaseActivity) context).mImageLoader.displayImage(imageUrl,
							childHoldView.imgContentIcon, optionsContentImage);
				} else {
					childHoldView.imgContentIcon.setVisibility(View.GONE);
				}
			}
			// The first child shows topShade and bottomShadeItem, the last shows bottomShade, and
			// others show only bottomShadeItem; a group with one child takes the first branch,
			// because position 0 is tested first.
			if (childPosition == 0) {
				childHoldView.bottomShade.setVisibility(View.GONE);
				childHoldView.topShade.setVisibility(View.VISIBLE);
				childHoldView.bottomShadeItem.setVisibility(View.VISIBLE);
			} else if(childPosition == serviceList.get(groupPosition).contentList
					.size()- 1){
				childHoldView.bottomShadeItem.setVisibility(View.GONE);
				childHoldView.bottomShade.setVisibility(View.VISIBLE);
				childHoldView.topShade.setVisibility(View.GONE);
			}else{
				childHoldView.bottomShadeItem.setVisibility(View.VISIBLE);
				childHoldView.bottomShade.setVisibility(View.GONE);
				childHoldView.topShade.setVisibility(View.GONE);
			}
			// Set for every content row, including activities whose txtNewsTime is hidden.
			childHoldView.txtNewsTime.setText(childItem.show_date);
		}
		return convertView;
	}


//	儿子的总数
	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts every content bean as a child, including those shown as "more" rows.
		return serviceList.get(groupPosition).contentList.size();
	}


//	父亲的Bean
	@Override
	public Object getGroup(int groupPosition) {
		return serviceList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return serviceList.size();
	}

//	 得到父亲ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	//父亲视图
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		FatherHoldView fatherHoldView;
		// Same inflate-or-recycle pattern as the child rows, with its own holder type.
		if (convertView == null) {
			fatherHoldView = new FatherHoldView();
			convertView = mInflater.inflate(R.layout.home_service_item,
					parent, false);
			fatherHoldView.txtServiceName = (TextView) convertView
					.findViewById(R.id.txtServiceName);
			fatherHoldView.linTopBg = (LinearLayout) convertView
					.findViewById(R.id.linTopBg);
			fatherHoldView.bottomShade = (LinearLayout) convertView
					.findViewById(R.id.bottomShade);

			fatherHoldView.imgServiceIcon = (ImageView)convertView.findViewById(R.id.imgServiceIcon);
			
			fatherHoldView.viewSpace = convertView.findViewById(R.id.viewSpace);
			fatherHoldView.linContent = (LinearLayout)convertView.findViewById(R.id.linContent);
			fatherHoldView.linLoading = (LinearLayout)convertView.findViewById(R.id.linLoading);
			convertView.setTag(fatherHoldView);
		} else {
			fatherHoldView = (FatherHoldView) convertView.getTag();
		}
		HomeServiceBean serviceBean = serviceList.get(groupPosition);
		
		if (serviceBean.beanType == 0) {
			fatherHoldView.linContent.setVisibility(View.VISIBLE);
			fatherHoldView.viewSpace.setVisibility(View.GONE);
			fatherHoldView.linLoading.setVisibility(View.GONE);
			// Header colour cycles by position: groups 0, 3, 6 get C_9BB7E9, groups 1, 4, 7 get
			// C_B6DC85, and the rest get C_FBC660; e.g. group 4 gives 4 % 3 = 1.
			if (groupPosition % 3 == 0) {
				fatherHoldView.linTopBg.setBackgroundColor(context.getResources().getColor(R.color.C_9BB7E9));
			} else if (groupPosition % 3 == 1) {
				fatherHoldView.linTopBg.setBackgroundColor(context.getResources().getColor(R.color.C_B6DC85));
			} else if (groupPosition % 3 == 2) {
				fatherHoldView.linTopBg.setBackgroundColor(context.getResources().getColor(R.color.C_FBC660));
			}
			fatherHoldView.txtServiceName.setText(serviceBean.service_name);
			
			// The bottom shade shows only while the group is collapsed; when expanded, the last
			// child row shows its own bottomShade.
			if (isExpanded) {
				fatherHoldView.bottomShade.setVisibility(View.GONE);
			} else {
				fatherHoldView.bottomShade.setVisibility(View.VISIBLE);
			}
			
			// The service icon URL is serverUrl plus service_ico, loaded with the service default
			// drawable as fallback.
			String imageUrl = serverUrl + serviceBean.service_ico;
			yLog.i("mmmmm", "imageUrl:" + imageUrl);
			((QmBaseActivity) context).mImageLoader.displayImage(imageUrl,
					fatherHoldView.imgServiceIcon, optionsServiceImage);
		}
		else if (serviceBean.beanType == 1) {
			// Spacer rows hide both the header content and the loading view, leaving only
			// viewSpace.
			fatherHoldView.linContent.setVisibility(View.GONE);
			fatherHoldView.viewSpace.setVisibility(View.VISIBLE);
			fatherHoldView.linLoading.setVisibility(View.GONE);
		}
		else if(serviceBean.beanType == 2){
			// Loading rows show only linLoading; header content and spacer are hidden.
			fatherHoldView.linLoading.setVisibility(View.VISIBLE);
			fatherHoldView.linContent.setVisibility(View.GONE);
			fatherHoldView.viewSpace.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holder for one child row's views, filled at inflation and kept in that row's tag.
	 */
	class ChildHoldView {
		//新闻
		LinearLayout activityLayout,bottomShade,topShade,linMore,linContent,linNewFlag,bottomShadeItem;
		TextView txtNewsTime,txtContentTitle,txtActivityTime,txtActivityAddr,txtUpdateCount;
		ImageView imgContentIcon,imgNewFlag,imgHomePic,imgHomeTime;

	}

	/**
	 * Holder for one group row's views, filled at inflation and kept in that row's tag.
	 */
	class FatherHoldView {
		private TextView txtServiceName;
		private ImageView imgServiceIcon, imgArrow;
		private LinearLayout linTopBg, bottomShade,linContent,linLoading;
		private View viewSpace;
	}

//	孩子是否可以选择
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so clicks on child rows reach the list's child click
		// handling.
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * A new prefix affects only images loaded on later binds; rows already shown keep their images
	 * until they are bound again.
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
