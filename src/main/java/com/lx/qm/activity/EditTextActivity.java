/*
 * Shows a single-field edit screen whose field, title and label list are chosen by the "pageType"
 * intent extra. onCreate runs findViewById, processBiz and setListener in that order, so
 * processBiz relies on views that are already bound. The save button or a tapped label either
 * returns the trimmed text to the caller as "editText", or, for lost labels, opens
 * FindEditNewsActivity with request code 2002. onActivityResult then forwards its
 * "publishFindBean" result back and closes this screen. The label pages combine labels stored
 * through LabelDbHelper with any list passed in, and wrap them into rows that fit the screen
 * width.
 */
package com.lx.qm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.bean.PublishMsgBean;
import com.lx.qm.db.LabelDbHelper;
import com.lx.qm.utils.BussinessUtils;

import java.util.ArrayList;

/**
 * 【模块】：编辑页
 * 【功能】：1、点击修改按钮，进入修改院系，根据不同的点击的进入不同的ui界面。
 **/
@SuppressLint("NewApi")
public class EditTextActivity extends QmBaseActivity {

	/**
	 * The values 3003–3007 are the accepted "pageType" extras; any other value leaves every field
	 * hidden and no title set.
	 */
	public static final int	WRITE_DEPART   = 3003;  	//进入编辑院系界面的判断标识
	public static final int	EDIT_REGSTUNUM = 3004;
	public static final int	EDIT_REGNAME   = 3005;
	
	public static final int	EDIT_LABEL     = 3006;
	public static final int	EDIT_LOST_LABEL  = 3007;
	private EditText editDepart;
	private EditText editNum;
	private EditText editName;
	private EditText editLabel;
	private EditText editLostLabel;
	private LinearLayout linLabelList;
	private RelativeLayout relLabel;
	private ImageView imgtopback;
	private TextView txtTop;
	private Button btnTopSave;
	/**
	 * Read once in processBiz; it selects the visible field and decides what a tapped label does.
	 */
	public int pageType;  //页面的类型
	private String editContent;
	private InputMethodManager inputMethodManager;	//键盘
	/**
	 * Labels from LabelDbHelper for the current type, with serviceLabelList appended; null on
	 * pages without labels.
	 */
	private ArrayList<String> labelList = null;
	private ArrayList<String> serviceLabelList = null;
	private String serviceId;
	/**
	 * Pixel width of the display, used by adapterLabelistUI as the budget for each label row.
	 */
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(); //初始化控件
		processBiz();	//加载业务数据
		setListener();	//加载事件监听
	}
	
	@Override
	protected void findViewById() {
	    txtTop = (TextView)findViewById(R.id.txtTop);
	    txtTop.setVisibility(View.VISIBLE);
	    imgtopback = (ImageView)findViewById(R.id.imgtopback);
	    btnTopSave = (Button)findViewById(R.id.btnTopSave);
        btnTopSave.setVisibility(View.VISIBLE);
        btnTopSave.setText("完成");
	    editDepart = (EditText)findViewById(R.id.editDepart);
	    editNum = (EditText)findViewById(R.id.editNum);
	    editName = (EditText)findViewById(R.id.editName);
	    editLabel = (EditText)findViewById(R.id.editLabel);
	    linLabelList = (LinearLayout) findViewById(R.id.linLabelList);
		editLostLabel = (EditText)findViewById(R.id.editLostLabel);
	}

	@Override
	protected void processBiz() {
		screenWidth = ySysInfoUtils.getDisplayMetrics(this).widthPixels;
		// A missing extra gives 0, which matches no branch below.
		pageType = getIntent().getIntExtra("pageType",0); //获取传递过来的页面类型
		//接收传递来的数据
		editContent = yIOUitls.getEmptyString(getIntent().getStringExtra("befordata"));
		
		// The keyboard is forced open here whichever field is shown, since showSoftInput always
		// targets editDepart.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 强制显示键盘
		inputMethodManager.showSoftInput(editDepart, InputMethodManager.SHOW_FORCED);
		
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY); 
				
		if (getIntent() != null) {
			serviceLabelList = (ArrayList<String>) getIntent().getStringArrayListExtra("labelList");
		}
				
		// Each branch makes one field visible, and the text-field branches put the cursor after
		// the existing text by selecting at editContent.length().
		if (pageType == WRITE_DEPART) {    //如果是其入院系的界面
			txtTop.setText("院系");
			editDepart.setVisibility(View.VISIBLE);
			editDepart.setText(editContent);
			editDepart.setSelection(editContent.length());
		} else if (pageType == EDIT_REGSTUNUM) {  //如果是学号的编辑
			txtTop.setText("学号");
			editNum.setVisibility(View.VISIBLE);
			editNum.setText(editContent);
			editNum.setSelection(editContent.length());
		} else if (pageType == EDIT_REGNAME) {
			txtTop.setText("姓名");
			editName.setVisibility(View.VISIBLE);
			editName.setText(editContent);
			editName.setSelection(editContent.length());
		} else if (pageType == EDIT_LABEL) {
			txtTop.setText("添加标签");
			editLabel.setVisibility(View.VISIBLE);
			linLabelList.setVisibility(View.VISIBLE);
			labelList = LabelDbHelper.getAllLabelsByType("find");
			adapterLabelistUI();
		} else if( pageType == EDIT_LOST_LABEL) {
			txtTop.setText("编辑失物");
			editLostLabel.setVisibility(View.VISIBLE);
			linLabelList.setVisibility(View.VISIBLE);
			labelList = LabelDbHelper.getAllLabelsByType("lost");
			// Kept only so it can be passed on to FindEditNewsActivity in the bundle.
			serviceId = yIOUitls.getEmptyString(getIntent().getStringExtra("serviceId"));
			adapterLabelistUI();
		}
	}

	@Override
	protected void setListener() {
		imgtopback.setOnClickListener(this);
		btnTopSave.setOnClickListener(this);
	}

	@Override
	public void slideRight(boolean isButtonBack) {
		// Hides the keyboard before leaving, the same as the back icon does.
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		backPage();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgtopback:
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			backPage();
			break;
		case R.id.btnTopSave:
			// The branch is picked by the first non-blank field in the order department, number,
			// name, label, lost label, not by pageType; if all are blank, a toast is shown
			// instead.
			if (editDepart.getText().toString().trim().length() > 0) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				//点完成按钮，修改与刷新该界面
				Intent intent = new Intent();
				String depart = editDepart.getText().toString().trim();	
				intent.putExtra("editText", depart);				
				setResult(RESULT_OK,intent);
				backPage();
			} else if (editNum.getText().toString().trim().length() > 0) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				//点完成按钮，修改与刷新该界面
				Intent intent = new Intent();
				String depart = editNum.getText().toString().trim();	
				intent.putExtra("editText", depart);				
				setResult(RESULT_OK,intent);
				backPage();
			} else if (editName.getText().toString().trim().length() > 0) {	
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				//点完成按钮，修改与刷新该界面
				Intent intent = new Intent();
				String depart = editName.getText().toString().trim();	
				intent.putExtra("editText", depart);				
				setResult(RESULT_OK,intent);
				backPage();								
			} else if (editLabel.getText().toString().trim().length() > 0 ) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				Intent intent = new Intent();
				String label = editLabel.getText().toString().trim();
				intent.putExtra("editText",label);
				setResult(RESULT_OK,intent);
				LabelDbHelper.insertLabel("find", label);
				backPage();
			} else if (editLostLabel.getText().toString().trim().length() > 0 ) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				String label = editLostLabel.getText().toString().trim();
				LabelDbHelper.insertLabel("lost", label);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("labelList", labelList);
				bundle.putString("serviceId", serviceId);
				bundle.putString("label", label);
				// 2002 is both the "pageFrom" marker and the request code that onActivityResult
				// checks.
				bundle.putInt("pageFrom", 2002);
				intent.putExtras(bundle);
				startActivityForResult(FindEditNewsActivity.class, intent, 2002, true);
			} else {
				showToast("输入不能为空哦.", Toast.LENGTH_LONG, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected View loadTopLayout() {
		View topView = getLayoutInflater().inflate(R.layout.top_layout, null);
		return topView;
	}

	@Override
	protected View loadBottomLayout() {
		// No bottom view is supplied for this screen.
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View view = getLayoutInflater().inflate(R.layout.write_depart, null);
		return view;
	}

	
	
	
	/**
	 * Lays labelList out as horizontal rows inside linLabelList, tracking the running width of
	 * each row in strRowWidth.
	 */
	private void adapterLabelistUI() {
		// An empty list is swapped for a new list, so the labels passed in are never appended to
		// the list returned by the database.
		if (labelList == null || labelList.size() == 0) {
			labelList = new ArrayList<String>();
		}			
		if( serviceLabelList != null ) {
			labelList.addAll(serviceLabelList);
		}
		LinearLayout linRow = null;
		int labelSize = labelList.size();
		int txtWrodSize = (int)getResources().getDimension(R.dimen.find_label_txt_sieze);
    	int spaceWidth = (int)getResources().getDimension(R.dimen.find_label_icon_width);
    	int horizontalMargning = (int)getResources().getDimension(R.dimen.find_label_icon_marging);
    	int strRowWidth = 0;
    	yLog.e("txtWrodSize", "txtWrodSize:"+txtWrodSize+"\nspaceWidth:"+spaceWidth);
    	// Example: screenWidth 720 with a margin of 20 gives a limit of 680; labels measuring 300
    	// each (text plus spaceWidth) reach 300, 600, then 900, so the third label ends the row
    	// and is placed again.
    	for (int i=0;i<labelSize;i++) {
	      		// A width of 0 means a row was just flushed or none exists yet, so a fresh
	      		// horizontal row is started.
	      		if (strRowWidth == 0) {
	      			linRow = new LinearLayout(this);
	      			linRow.removeAllViews();	
	      			LinearLayout.LayoutParams linLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	      					LinearLayout.LayoutParams.WRAP_CONTENT);
	      			linRow.setOrientation(LinearLayout.HORIZONTAL);
	      			linRow.setLayoutParams(linLp);
	      		}
	      		
      			float strWidth = BussinessUtils.getStrWidth(labelList.get(i), txtWrodSize);
      			strWidth = strWidth + spaceWidth;
      			strRowWidth = (int) (strRowWidth + strWidth);
      			
      			// The getChildCount check keeps a label wider than the whole limit from looping
      			// forever: on an empty row it is placed anyway.
      			if (strRowWidth >= screenWidth - horizontalMargning*2 && linRow.getChildCount() > 0) {
      				// 本行已满，换行后重新放置当前标签
      				strRowWidth = 0;
      				// Steps i back so the loop places the same label again at the start of the
      				// next row, after strRowWidth was reset to 0.
      				i = i - 1;
      				linLabelList.addView(linRow);
      			} else {

      				View viewLabel = getLayoutInflater().inflate(R.layout.find_lable_item, null);
      				TextView txtLabel = (TextView) viewLabel.findViewById(R.id.txtLabel);
      				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
      			    		LinearLayout.LayoutParams.WRAP_CONTENT);
      				int marginSize = (int) getResources().getDimension(R.dimen.find_label_space_size);
      				lp.setMargins(0, marginSize, 0, marginSize);
      				// Weight 1 lets the labels in a row share any leftover width.
      				lp.weight = 1;
      			    lp.height = (int) getResources().getDimension(R.dimen.find_label_height);
      				txtLabel.setLayoutParams(lp);
          			final String label = labelList.get(i);
          			txtLabel.setText(label);
          			viewLabel.setOnClickListener(new View.OnClickListener() {
          				@Override
          				public void onClick(View v) {
          					// On the find page a tap returns the label at once; unlike the save
          					// button, it is not stored through LabelDbHelper.
          					if (pageType == EDIT_LABEL) {
          						editLabel.setText(label);
          						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    							Intent intent = new Intent();
    							String label1 = editLabel.getText().toString().trim();
    							intent.putExtra("editText",label1);
    							setResult(RESULT_OK,intent);
    							backPage();
          					} else {
          						editLostLabel.setText(label);
          						Intent intent = new Intent();
    							Bundle bundle = new Bundle();
    							bundle.putStringArrayList("labelList", labelList);
    							bundle.putString("serviceId", serviceId);
    							bundle.putString("label", label);
    							bundle.putInt("pageFrom", 2002);
    							intent.putExtras(bundle);
    							startActivityForResult(FindEditNewsActivity.class, intent, 2002, true);
          					}
          				}
          			});
          			linRow.addView(viewLabel);
          		      			
          			// The last row is never flushed by the width check, so it is added here once
          			// the final label is placed.
          			if( i == labelSize -1 ) {
          				linLabelList.addView(linRow);
          			}
          			
      			}
	      		
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful 2002 reply with data is forwarded; a cancelled reply leaves this page
		// open so the user can pick again.
		if (requestCode == 2002) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					PublishMsgBean publishFindBean = (PublishMsgBean) data.getSerializableExtra("publishFindBean");
					Intent intent = new Intent();
					intent.putExtra("publishFindBean", publishFindBean);
					setResult(RESULT_OK,intent);
					backPage();
					// finish follows backPage so this screen closes even if backPage does not end
					// the activity.
					finish();
				}
			}
		}
	}

	
}
