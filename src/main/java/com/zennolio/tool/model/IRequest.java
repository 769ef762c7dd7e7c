package com.zennolio.tool.model;

/**
 * Method names keep the spelling "sucess", so implementations must use it exactly.
 */
public interface IRequest {

	/**
	 * 请求成功，不解析
	 */
	public void sucess();

	/**
	 * 请求成功 传递解析字符串
	 * @param response
	 */
	public void sucess(String response);

	/**
	 * 请求失败 用于更新UI
	 */
	public void fail();
}
