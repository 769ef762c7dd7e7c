package com.velvatro.tempusmall;

import com.zennolio.tool.BaseActivity;

import java.util.Map;

/**
 * 主界面（底部各个标签页）。标签页和其余成员由“启动”一项补全。
 */
public class MainActivity extends BaseActivity {

	@Override
	public Map<String, Object> getRequestMap(TypeNum type) {
		return null;
	}

	@Override
	public void getExtra() {
	}

	@Override
	public void findView() {
	}

	@Override
	public void init() {
	}

	@Override
	public void setListener() {
	}
}
