/*
 * Serializable authorization model holding an access token, its expiry, and a session key and
 * secret, with plain getters and setters. clear() does nothing and isEmpty() always reports false
 * whatever the field values.
 */
package com.zennolio.tool.model;

import java.io.Serializable;

/**
 * 授权的实体类
 * 
 * 
 */
public class AccessToken extends BaseInfo implements Serializable {

    public static final String KEY_ACCESS_TOKEN = "com.velvatro.tempusmall.KEY_ACCESS_TOKEN";
    public static final String KEY_EXPIRESIN = "com.velvatro.tempusmall.KEY_EXPIRESIN";


    /**
     * Keeping this value fixed keeps previously serialized instances readable.
     */
    private static final long serialVersionUID = -7430695299346158956L;
	private String AccessToken;
	private int ExpiresIn;
	private String SessionKey;
	private String SessionSecret;

	@Override
	public void clear() {

	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public String getAccessToken() {
		return AccessToken;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public int getExpiresIn() {
		return ExpiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		ExpiresIn = expiresIn;
	}

	public String getSessionKey() {
		return SessionKey;
	}

	public void setSessionKey(String sessionKey) {
		SessionKey = sessionKey;
	}

	public String getSessionSecret() {
		return SessionSecret;
	}

	public void setSessionSecret(String sessionSecret) {
		SessionSecret = sessionSecret;
	}

}
