/*
 * Callback contract reporting login state and supplying an HttpRequest, optionally built from a
 * check string.
 */
package com.zennolio.tool.model;

import com.zennolio.tool.httputil.HttpRequest;

public interface ICheckLogin {

	/**
	 * 检查用户是否已经登录
	 * @return 是否已经登录
	 */
	public boolean isLogin();
	public HttpRequest getHttpRequest();
	public HttpRequest getHttpRequest(String checkStr);
}
