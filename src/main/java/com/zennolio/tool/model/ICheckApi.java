package com.zennolio.tool.model;

/**
 * Implemented by whatever must react to a new AccessToken.
 */
public interface ICheckApi {

	/**
     * 授权调整回调
     * @param token  授权的实体类
     */
	public void checkApi(AccessToken token);
}
