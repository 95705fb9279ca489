/*
 * Shows the "lost" labels from LabelDbHelper, plus any labels passed in the intent, as tappable
 * chips wrapped into rows by measured text width and ending with a "+" chip. Tapping a label opens
 * FindEditNewsActivity with that label. Tapping "+" first opens EditTextActivity, and its result
 * is forwarded to FindEditNewsActivity. When that editor returns OK, its publishFindBean goes back
 * to this activity's caller and the screen finishes.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.db.LabelDbHelper;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LostFindLabelActivity extends QmBaseActivity {
	
	private final int REQUEST_FIND_EDIT_PAGE_FLAG = 1004;
	private ImageView imgtopback;
	private LinearLayout linLabelList;
	private ArrayList<String> labelList = null;
	/**
	 * Optional labelList extra from the launching intent, appended after the database labels.
	 */
	private ArrayList<String> serviceLabelList = null;
	private String labelValue = "";
	private String serviceId = "";
	private TextView txtTop;
	
	/**
	 * Display width in pixels; adapterLabelistUI wraps rows against it minus the two horizontal
	 * margins.
	 */
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setVisibility(View.VISIBLE);
		txtTop.setText("你捡到什么?");
		imgtopback = (ImageView) findViewById(R.id.imgtopback);
		linLabelList = (LinearLayout) findViewById(R.id.linLabelList);
	}

	
	@Override
	protected void processBiz() {
		// Read before adapterLabelistUI runs, because the row wrapping uses it.
		screenWidth = ySysInfoUtils.getDisplayMetrics(this).widthPixels;
		if (getIntent()!=null) {
			serviceLabelList = getIntent().getStringArrayListExtra("labelList");
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
		}
		labelList = LabelDbHelper.getAllLabelsByType("lost");
		adapterLabelistUI(false);
		
	}
	
	@Override
	protected void setListener() {
		imgtopback.setOnClickListener(this);
	}
	
	
	
	/**
	 * Any right slide goes back, whatever isBack holds.
	 */
	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgtopback:
			backPage();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected View loadTopLayout() {
		return getLayoutInflater().inflate(R.layout.top_layout, null);
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		return getLayoutInflater().inflate(R.layout.lost_find_label, null);
	}
	
	@SuppressLint("NewApi")
	private void adapterLabelistUI(boolean isReAdapter){
		linLabelList.removeAllViews();
		LinearLayout linRow = null;
		if (!isReAdapter) {
			// A null or empty database result is replaced by a fresh list, so the additions below
			// always have a list to append to.
			if ((labelList != null) && (labelList.size() > 0)) {

			} else {
				labelList = new ArrayList<String>();
			}

			if (serviceLabelList!=null) {
				labelList.addAll(serviceLabelList);
			}
			labelList.add("+");
		}
		
		int strRowWidth = 0;
		
		int labelSize = labelList.size();
		
		int txtWrodSize = (int) getResources().getDimension(R.dimen.find_label_txt_sieze);
		
		int spaceWidth = (int) getResources().getDimension(R.dimen.find_label_icon_width);
		
		int horizontalMargning = (int) getResources().getDimension(R.dimen.find_label_icon_marging);
		yLog.e("txtWrodSize", "txtWrodSize:"+txtWrodSize+"\n"+
		"spaceWidth:"+spaceWidth);
		
		
		for (int i = 0; i < labelSize; i++) {
			if (strRowWidth==0) {
				linRow = new LinearLayout(this);
				linRow.removeAllViews();
				LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linRow.setOrientation(LinearLayout.HORIZONTAL);
				linRow.setLayoutParams(linLp);
			}
			
			// A label's width is its measured text width at the label text size plus a fixed
			// spacing, added to the running row width.
			float strWidth = BussinessUtils.getStrWidth(labelList.get(i),
					txtWrodSize) + spaceWidth;
			strRowWidth += strWidth;
			// A label wider than a whole row still goes into its own row
			if(strRowWidth>=(screenWidth-horizontalMargning*2) && linRow.getChildCount() > 0){
				strRowWidth = 0;
				i--;
				linLabelList.addView(linRow);
			}else{
				View viewLabel = getLayoutInflater().inflate(R.layout.find_lable_item, null);
				TextView txtLabel = (TextView)viewLabel.findViewById(R.id.txtLabel);
				LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				int marginSize = (int) getResources().getDimension(R.dimen.find_label_space_size);
				lp.setMargins(horizontalMargning, marginSize,horizontalMargning, marginSize);
				lp.weight=1;
				lp.height = (int) getResources().getDimension(R.dimen.find_label_height);
				txtLabel.setLayoutParams(lp);
				
				// Captured as final so each click listener keeps its own label text.
				final String label = labelList.get(i);
				txtLabel.setText(label);
				
				viewLabel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("+".equals(label)) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The list passed on includes the intent labels and the trailing "+"
							// entry.
							bundle.putStringArrayList("labelList", labelList);
							bundle.putString("serviceId", serviceId);
							bundle.putInt("pageType", 3007);
							intent.putExtras(bundle);
							startActivityForResult(EditTextActivity.class,intent,3007, true);
						}else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("labelList", labelList);
							bundle.putString("serviceId", serviceId);
							bundle.putString("label", label);
							bundle.putInt("pageFrom", 2002);
							intent.putExtras(bundle);
							startActivityForResult(FindEditNewsActivity.class,intent,2002, true);
						}
					}
				});
				
				linRow.addView(viewLabel);
				// Only the last label adds the open row; rows closed earlier are added in the
				// overflow branch.
				if (i==labelSize-1) {
					linLabelList.addView(linRow);
				}
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the "+" editor: its labelList, serviceId, label and pageFrom (default 2002)
		// are copied into a new request to FindEditNewsActivity under code 2002, so the publish
		// result still arrives in the branch below.
		if((requestCode == 3007) && (resultCode == RESULT_OK)){
			yLog.i("report_ids", "resultCode:" + resultCode + "requestCode:" + requestCode
					+ "data:" + data);
			if(data != null){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("labelList", data.getStringArrayListExtra("labelList"));
				bundle.putString("serviceId", data.getStringExtra("serviceId"));
				bundle.putString("label", data.getStringExtra("label"));
				bundle.putInt("pageFrom",data.getIntExtra("pageFrom", 2002));
				intent.putExtras(bundle);
				startActivityForResult(FindEditNewsActivity.class,intent,2002, true);
			}
			
		}else if((requestCode == 2002) && (resultCode == RESULT_OK) && (data != null)){
			yLog.i("report_ids", "LostFindLabel");
			// A published item ends this screen: publishFindBean is handed back to the caller with
			// RESULT_OK.
			PublishMsgBean publishFindBean = (PublishMsgBean) data.getSerializableExtra("publishFindBean");
			Intent intent = new Intent();
			intent.putExtra("publishFindBean", publishFindBean);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
}
