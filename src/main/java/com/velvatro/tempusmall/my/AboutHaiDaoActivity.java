/*
 * Shows the about screen through the BaseActivity hooks. findView binds the text view, and init
 * sets the header title and writes the app's version name into that view. The other hooks only
 * log, and no request map is built.
 */
package com.velvatro.tempusmall.my;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.velvatro.tempusmall.R;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.PageHead;

import java.util.Map;

public class AboutHaiDaoActivity extends BaseActivity{
	
	private static final String TAG = "AboutHaiDaoActivity";
	private TextView tvJianjie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the view ids are already in place when
		// the base class begins its own setup.
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
		CommUtil.logD(TAG, "onCreate");
	}

	@Override
	public void getExtra() {
		CommUtil.logD(TAG, "getExtra");
	}

	@Override
	public void findView() {
		CommUtil.logD(TAG, "findView");
		tvJianjie = (TextView) findViewById(R.id.tvJianjie);
	}
	
	@Override
	public void init() {
		CommUtil.logD(TAG, "init");
		getPageHead(this, new PageHead.OnPageHeadClickListener() {
			
			@Override
			public void onRightClick() {
				
			}
		}).setTitleText(R.string.label_item_about);
		//设置版本号
		PackageManager manager = getPackageManager();
		try {
			// Flags 0 ask for no extra package details. A versionName of 1.2 is shown as V1.2. If
			// the lookup fails, the stack trace is printed and the text is left as the layout
			// defines it.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			tvJianjie.setText("V"+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		CommUtil.logD(TAG, "setListener");
	}
	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		// This screen sends no request, so it returns null.
		return null;
	}

}
