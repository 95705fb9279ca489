/*
 * Binds a list of SudiServiceBean rows into a list adapter, where each row's beanType picks which
 * one of three sections of a shared item view is visible: service content, a loading row or a
 * spacer. Content rows load their icon through the hosting QmBaseActivity's image loader. They
 * also show an order button whose image depends on the bean's ordering flag and on whether its
 * service_id is in orderedServiceList. Clicks on that button go to the fragment given to
 * setBaseFragment, or else to the context, which must then implement View.OnClickListener.
 */
package com.lx.qm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lx.qm.R;
import com.lx.qm.base.BaseFragment;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.SudiServiceBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SudiServiceListAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<SudiServiceBean> sudiServiceList;
    private BaseFragment baseFragment;
    /**
     * Service ids checked with contains for each content row that is not ordering; the reference
     * is kept as given, so changes the caller makes to this list show up when rows are next bound.
     */
    private ArrayList<String> orderedServiceList = null;

    private LayoutInflater mInflater;
    /**
     * Prefix joined directly to service_ico with no separator added, so "base/" plus "a.png" gives
     * "base/a.png".
     */
    private String serverUrl;

    private DisplayImageOptions optionsServiceImage;

    public SudiServiceListAdapter(Context mContext, ArrayList<SudiServiceBean> sudiServiceList, ArrayList<String> orderedServiceList,String serverUrl) {
        this.sudiServiceList = sudiServiceList;

        this.context = mContext;
        this.serverUrl = serverUrl;
        this.orderedServiceList = orderedServiceList;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One placeholder drawable covers loading, an empty URI and a failed load; images are
        // cached in memory and on disk.
        optionsServiceImage = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_service_item)
                .showImageForEmptyUri(R.drawable.default_service_item)
                .showImageOnFail(R.drawable.default_service_item)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @Override
    public int getCount() {
        return sudiServiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: the row is inflated and its views looked up once, then the holder is
        // reused from the tag when the list recycles the view.
        HoldView holdView;
        SudiServiceBean sudiServiceBean = sudiServiceList.get(position);
        if (convertView == null) {
            holdView = new HoldView();
            convertView = mInflater.inflate(R.layout.sudi_service_item, parent, false);

            holdView.imgOrder = (ImageView) convertView.findViewById(R.id.imgOrder);
            holdView.imgServiceIcon = (ImageView) convertView.findViewById(R.id.imgServiceIcon);
            holdView.txtServiceName = (TextView) convertView.findViewById(R.id.txtServiceName);
            holdView.txtServiceDesc = (TextView) convertView.findViewById(R.id.txtServiceDesc);
            holdView.relContent = (RelativeLayout) convertView.findViewById(R.id.relContent);
            holdView.linLoading = (LinearLayout) convertView.findViewById(R.id.linLoading);
            holdView.linSpace = convertView.findViewById(R.id.linSpace);

            convertView.setTag(holdView);
        } else {
            holdView = (HoldView)convertView.getTag();
        }

        // Each branch sets all three sections, because a recycled view may still show the section
        // of a row with another beanType; a beanType other than 1, 2 or 3 leaves the recycled view
        // as it was.
        if (sudiServiceBean.beanType == 1) {

            holdView.relContent.setVisibility(View.VISIBLE);
            holdView.linLoading.setVisibility(View.GONE);
            holdView.linSpace.setVisibility(View.GONE);

            // The cast needs the context to be a QmBaseActivity whenever a content row is bound.
            String imgServiceIconPath = serverUrl + sudiServiceBean.service_ico;
            ((QmBaseActivity) context).mImageLoader.displayImage(imgServiceIconPath, holdView.imgServiceIcon, optionsServiceImage);

            holdView.txtServiceName.setText(sudiServiceBean.service_name);
            holdView.txtServiceDesc.setText(sudiServiceBean.service_desc);

            // An ordering bean always shows the ordering image, whatever orderedServiceList holds;
            // otherwise membership picks the cancel or the order image.
            if (sudiServiceBean.ordering) {
                holdView.imgOrder.setImageResource(R.drawable.img_home_service_ordering);
            } else {

                if (orderedServiceList.contains(sudiServiceBean.service_id)) {
                    holdView.imgOrder.setImageResource(R.drawable.img_home_service_cancel_order);
                } else {
                    holdView.imgOrder.setImageResource(R.drawable.img_home_service_order);
                }
            }

            // The listener is set again on every bind, so calling setBaseFragment later takes
            // effect for rows bound after the call.
            if (baseFragment != null) {
                holdView.imgOrder.setOnClickListener(baseFragment);

            } else {
                holdView.imgOrder.setOnClickListener((View.OnClickListener) context);
            }

            // The click handler can read the button and the bean from these keyed tags; resource
            // ids serve as the keys, and the bean is stored again on every bind so a recycled
            // button points at its current row.
            holdView.imgOrder.setTag(R.id.imgOrder, holdView.imgOrder);
            holdView.imgOrder.setTag(R.id.imgServiceIcon, sudiServiceBean);

        } else if (sudiServiceBean.beanType == 2) {
            holdView.relContent.setVisibility(View.GONE);
            holdView.linLoading.setVisibility(View.VISIBLE);
            holdView.linSpace.setVisibility(View.GONE);
        } else if (sudiServiceBean.beanType == 3) {
            holdView.relContent.setVisibility(View.GONE);
            holdView.linLoading.setVisibility(View.GONE);
            holdView.linSpace.setVisibility(View.VISIBLE);
        }



        return convertView;
    }

    class HoldView {
        ImageView imgOrder;
        ImageView imgServiceIcon;
        TextView txtServiceName;
        TextView txtServiceDesc;

        RelativeLayout relContent;
        LinearLayout linLoading;
        View linSpace;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }
}
