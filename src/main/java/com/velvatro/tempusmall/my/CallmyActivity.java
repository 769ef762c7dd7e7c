/*
 * Contact screen that sends each tap to a support channel: a web chat opened in WebViewActivity,
 * one of five QQ numbers, or a phone call. setListener registers this activity as the click
 * listener on seven views, and onClick picks the action by view id.
 */
package com.velvatro.tempusmall.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.BaseActivity;
import com.zennolio.tool.util.CommUtil;
import com.zennolio.tool.util.PageHead;

import java.util.Map;

public class CallmyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CallmyActivity";
	/**
	 * Index 0 to 4 matches tvkf1 to tvkf5 in onClick. Adding or removing an entry needs a matching
	 * view, listener and case, or an index will run past the array.
	 */
	private String[] mKefu = new String[] { "10000001", "10000002",
			"10000003", "10000004", "10000005" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_callmy);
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

	}

	@Override
	public void init() {
		CommUtil.logD(TAG, "init");
		getPageHead(this, new PageHead.OnPageHeadClickListener() {

			@Override
			public void onRightClick() {

			}
		}).setTitleText(R.string.label_item_lianxi_we);
	}

	@Override
	public void setListener() {
		CommUtil.logD(TAG, "setListener");
		// Each id must exist in activity_callmy; a missing view makes findViewById return null,
		// and setOnClickListener then throws a NullPointerException.
		findViewById(R.id.btnCallPhone).setOnClickListener(this);
		findViewById(R.id.tvkf1).setOnClickListener(this);
		findViewById(R.id.tvkf2).setOnClickListener(this);
		findViewById(R.id.tvkf3).setOnClickListener(this);
		findViewById(R.id.tvkf4).setOnClickListener(this);
		findViewById(R.id.tvkf5).setOnClickListener(this);
		findViewById(R.id.tvKefu).setOnClickListener(this);
	}

	@Override
	public Map<String, Object> getRequestMap(BaseActivity.TypeNum typeNum) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// The click is reported for tracing before dispatch, so taps on ids with no case are still
		// recorded.
		NBSEventTrace.onClickEvent(v);
		// An id without a case falls out of the switch and does nothing.
		switch (v.getId()) {
		case R.id.tvKefu:
			// 在线客服
			String url = "http://chat16.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&jid=YOUR_JID&enterurl=file%3A%2F%2FD%3A%5CProgram+Files%5CTomcat+6%2E0%5Cwebapps%5CCococ%5Ccc%5Ca_chat%2Ehtml&tm=1282291489109%20[^]";
			// The chat address goes in the url extra, and PageEntrance.Kefu tells WebViewActivity
			// which entry opened it.
			Intent kefu = new Intent(this, WebViewActivity.class);
			kefu.putExtra("url", url);
			kefu.putExtra("PageEntrance",
					WebViewActivity.PageEntrance.Kefu);
			CommUtil.startActivity(this, kefu);
			break;
		case R.id.tvkf1:
			// QQ1
			CommUtil.jumpQQ(mKefu[0], this);
			break;
		case R.id.tvkf2:
			// QQ2
			CommUtil.jumpQQ(mKefu[1], this);
			break;
		case R.id.tvkf3:
			// QQ3
			CommUtil.jumpQQ(mKefu[2], this);
			break;
		case R.id.tvkf4:
			// QQ4
			CommUtil.jumpQQ(mKefu[3], this);
			break;
		case R.id.tvkf5:
			// QQ5
			CommUtil.jumpQQ(mKefu[4], this);
			break;
		case R.id.btnCallPhone:
			// 联系电话
			CommUtil.tel("400-000-0000", this);
			break;
		}

	}
}
