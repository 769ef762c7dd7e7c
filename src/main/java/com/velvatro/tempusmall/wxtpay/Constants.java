/*
 * Holds the WeChat app ID, merchant number and API key used to register the app and sign payment
 * requests; the BaseInfo overrides carry no state.
 */
package com.velvatro.tempusmall.wxtpay;

import com.zennolio.tool.model.BaseInfo;

public class Constants extends BaseInfo{
//	定义：
//	APP_ID：调用微信支付API，审核APP细则中APP_ID为必填项。即APP的唯一标识，应填写您的微信开放平台上的移动应用APPID，该参数可在微信开放平台登录后，在“管理中心-开发信息”中看到。
//	mch_id：商户号。（微信支付分配的商户号）
//	API_KEY：商户号的支付密匙，如何设置密匙：API_KEY设置路径：登录商户平台>账户设置>安全中心>API安全，请妥善保管AppSecret及API_KEY
	
    
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	//商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	//API密钥，在商户平台设置
	public static final String API_KEY = "YOUR_API_KEY";
	
	@Override
	public void clear() {

	}

	@Override
	public boolean isEmpty() {
		// Always reports non-empty.
		return false;
	}

}
