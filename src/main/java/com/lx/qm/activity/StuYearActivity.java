/*
 * Lets the user pick an enrollment year from 2014 down to 1990 in a horizontally slidable list,
 * marking the year passed in as "UserTime" (2014 when absent or empty). A tap returns the chosen
 * year as "stuTime" with result code WRITE_TIME and closes the page. The header and footer views
 * shift list positions by one, so positions 1 to size map to yearList index position-1.
 */
package com.lx.qm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.utils.yIOUitls;
import com.lx.qm.R;
import com.lx.qm.adapter.StuYearAdapter;
import com.lx.qm.base.HorizontalSlideListView;
import com.lx.qm.base.QmBaseActivity;

import java.util.ArrayList;

/**
 * 入学时间选择界面
 * 
 */
public class StuYearActivity extends QmBaseActivity {
	private String UserTime;
	private HorizontalSlideListView stuYeatSlideListView;
	private StuYearAdapter stuYearAdapter;
	private ArrayList<String> yearList;
	private ImageView imgStuList,imgTopBack;
	private TextView txtTop;
	// 选中的位置
	private int selPosition = 0;
	private static final int WRITE_TIME = 3004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.findViewById();
		this.processBiz();
		this.setListener();
	}

	@Override
	protected void findViewById() {
		txtTop = (TextView) this.findViewById(R.id.txtTop);
		txtTop.setText("入学年份");
		imgTopBack = (ImageView) this.findViewById(R.id.imgtopback);
		stuYeatSlideListView = (HorizontalSlideListView) findViewById(R.id.stuYearSlideListView);
		// The header and footer add one row each, which is why item clicks subtract one and reject
		// the ends.
		stuYeatSlideListView.addHeaderView(getLayoutInflater().inflate(
				R.layout.stulayout, null));
		stuYeatSlideListView.addFooterView(getLayoutInflater().inflate(
				R.layout.stulayout, null));

	}

	@Override
	protected void processBiz() {
		if (yIOUitls.getEmptyString(getIntent().getExtras().toString()) != null) {
			UserTime = (String)getIntent().getExtras().getString("UserTime");
		}
		if( yIOUitls.getEmptyString(UserTime) == null ){
			UserTime = String.valueOf(2014);
		}
		// getDate() is evaluated before selPosition in the argument list, so the adapter receives
		// the index that getDate has just computed.
		stuYearAdapter = new StuYearAdapter(getDate(), this, selPosition);
		
		stuYeatSlideListView.setAdapter(stuYearAdapter);
	}

	/**
	 * 生成2014到1990的年份列表，并记录当前年份的位置
	 */
	private ArrayList<String> getDate() {
		// loc follows the list index; e.g. UserTime "2012" matches on the third pass, giving
		// selPosition 2.
		int loc = 0;
		yearList = new ArrayList<String>();
		for (int i = 2014; i >= 1990; i--) {
			if(yIOUitls.getEmptyString(UserTime).length()>0){
			if (Integer.valueOf(UserTime) == i) {
				selPosition = loc;
			}
			}
			loc++;
			yearList.add(i + "");
		}

		return yearList;
	}

	@Override
	protected void setListener() {
		imgTopBack.setOnClickListener(this);
		stuYeatSlideListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int postion, long id) {
						// Position 0 is the header and size + 1 is the footer; clicks there return
						// nothing.
						if (postion < 1 || postion > yearList.size()) {
							return;
						}
						selPosition = postion;
						imgStuList = (ImageView) v
								.findViewById(R.id.imgStuList);
						imgStuList.setVisibility(View.VISIBLE);
						Intent intent = new Intent();
						// 减去头部视图所占的位置
						intent.putExtra("stuTime", yearList.get(postion-1));
						setResult(WRITE_TIME, intent);
						backPage();
					};
				});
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
		return getLayoutInflater().inflate(R.layout.stu_year, null);
	}

	@Override
	public void slideRight(boolean isBack) {
		backPage();
	}
}
