package com.zennolio.tool.model;

/**
 * 应用的 appId 和 appSecret（OAuth/GetApp 返回）
 */
public class AppInfo extends BaseInfo {

	private static final long serialVersionUID = 3270914712356408437L;

	/**
	 * Field names are the JSON keys (Gson default naming), as in AccessToken.
	 */
	private String AppId;
	private String AppSecret;

	@Override
	public void clear() {
		AppId = null;
		AppSecret = null;
	}

	@Override
	public boolean isEmpty() {
		return AppId == null && AppSecret == null;
	}

	public String getAppId() {
		return AppId;
	}

	public String getAppSecret() {
		return AppSecret;
	}
}
