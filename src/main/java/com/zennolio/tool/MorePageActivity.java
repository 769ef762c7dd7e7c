/*
 * Serves as a base for paged list screens, with empty setup hooks. localUrl builds a request URL
 * by adding the next page number and a page size of 32 to a parameter map, then appending
 * CommUtil.stringToJson of that map to urlHead.
 */
package com.zennolio.tool;

import com.zennolio.tool.util.CommUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class MorePageActivity extends BaseActivity { 
	
    private static final String TAG = "MorePageActivity";

	protected static final int PAGE_SIZE = 32;
	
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
	
	@Override
	public Map<String, Object> getRequestMap(TypeNum typeNum) {
		return null;
	}
	
	public abstract int getNextPage();
	
	public abstract void setOfferData(String offerData);
	
	public abstract String getOfferData(String url);
	
	public String localUrl(String urlHead, Map<String, Integer> param) {
		// A null map is replaced with a new one. A map the caller passes in is changed in place,
		// and any page or pagesize entries it already has are overwritten.
		if (param == null) {
			CommUtil.logD(TAG, "The param is null.");
			param = new HashMap<String, Integer>(2);
		}
		param.put("page", getNextPage());
		param.put("pagesize", PAGE_SIZE);
		return urlHead + CommUtil.stringToJson(param);
	}
}
