/*
 * Entry screen with two choices, both of which close it. Login opens QMNewLoginActivity tagged
 * with pagefrom so that screen knows where back leads. School selection opens
 * NewSelectSchoolActivity and shows a toast. The handler ignores every message.
 */
package com.lx.qm.activity.nw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.R;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.net.RequestBeanForQm;
import com.lx.qm.utils.zViewBox;

public class QMLoginInActivity extends QmBaseActivity {

	private static final String TAG = "LoginActivity";

	private PageViewList pageViewaList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById();
		processBiz();
		setListener();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			RequestBeanForQm requestBean = (RequestBeanForQm) msg.obj;
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void setListener() {
		super.setListener();
		pageViewaList.txtLogin.setOnClickListener(this);
		pageViewaList.txtSelectSchool.setOnClickListener(this);

	}

	@Override
	protected void findViewById() {
		pageViewaList = new PageViewList();
		zViewBox.viewBox(this, pageViewaList);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.txtLogin:
			// This value is what QMNewLoginActivity compares pagefrom against when routing back.
			intent.putExtra("pagefrom", "QMLoginInActivity");
			startActivity(QMNewLoginActivity.class, intent, true);
			finish();
			break;
		case R.id.txtSelectSchool:
			startActivity(NewSelectSchoolActivity.class, intent, true);
			// The application context is used because this activity finishes right after showing
			// the toast.
			Toast.makeText(getApplicationContext(), "学校一经选择无法更改",
					Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected View loadTopLayout() {

		return null;
	}

	@Override
	protected View loadBottomLayout() {
		return null;
	}

	@Override
	protected View loadContentLayout() {
		View mContentView = LayoutInflater.from(this).inflate(
				R.layout.qm_login, null);
		return mContentView;
	}

	class PageViewList {
		public TextView txtLogin;
		public TextView txtSelectSchool;
	}
}
