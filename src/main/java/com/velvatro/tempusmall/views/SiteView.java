/*
 * Shows a grid of sites that it loads over HTTP as soon as it is constructed. A successful
 * response is parsed into mSiteResults and refills the adapter. If the application has its site
 * flagged as initializing and a located city name is present, it then posts a LocationEvent for
 * the matching site, or clears the flag when no site matches. Tapping a cell sends MSG_SELECT_SITE
 * with that Site to the activity's handler. mSiteResults stays null until a response succeeds, so
 * checkData can ask again later.
 */
package com.velvatro.tempusmall.views;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatro.tempusmall.MainActivity;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.index.model.Site;
import com.velvatro.tempusmall.index.model.SiteResults;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.LocationEvent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zennolio.tool.JSONUtils;
import com.zennolio.tool.httputil.HttpRequest;
import com.zennolio.tool.util.BaseAdapterHelper;
import com.zennolio.tool.util.CustomURL;
import com.zennolio.tool.util.QuickAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 站点选择自定义控件
 *
 */
public class SiteView extends RelativeLayout {

	private MainActivity mActivity;
	private GridView gvSites;
	private HttpRequest mHttpRequest;
	private SiteResults mSiteResults;
	private QuickAdapter<Site> mAdapter;
	
	public SiteView(Context context){
		super(context);
		// The context must be a MainActivity, since the cast throws ClassCastException for any
		// other Context.
		mActivity = (MainActivity)context;
		init();
	}

	/**
	 * The order matters: initAdapter uses gvSites set by findViews, and getSites needs
	 * mHttpRequest assigned just before it.
	 */
	private void init()
	{
		LayoutInflater.from(mActivity).inflate(R.layout.layout_site_list, this, true);
		findViews();
		initAdapter();
		mHttpRequest = mActivity.getHttpRequest();
		getSites();
		setLisener();
	}
	
	/**
	 * This re-requests only while no response has been parsed; after one success it does nothing.
	 */
	public void checkData()
	{
		if(mSiteResults==null)
		{
			getSites();
		}
	}
	
	private void findViews()
	{
		gvSites = (GridView)findViewById(R.id.gvSites);
	}
	
	private void setLisener()
	{
	}
	
	private HttpRequest.ResponseListener mResponseListener = new HttpRequest.ResponseListener() {
		
		@Override
		public void serviceError(int serviceCode) {
			
		}
		
		@Override
		public void responseSuccessed(String returnString) {
			// The field is assigned before setSiteInfo runs, because findSiteInfo reads the list
			// through it.
			mSiteResults = (SiteResults)JSONUtils.getObject(returnString, SiteResults.class);
			
			mAdapter.clear();
			mAdapter.addAllRefreash(mSiteResults.getResults());
			setSiteInfo();
		}
		
		@Override
		public void responseError(int responseCode) {
			
		}
		
		@Override
		public void resolveDataError(Exception e) {
			
		}
		
		@Override
		public void noNetWorkError() {
			
		}
	};
	
	//定义网格视图站点适配器
	private void initAdapter()
	{
		mAdapter = new QuickAdapter<Site>(mActivity, R.layout.item_site) {

			@Override
			protected void convert(BaseAdapterHelper helper, Site item, int position) {
				helper.setText(R.id.tvSiteName, item.getSiteName());
				// Names longer than two characters are drawn at 8sp and shorter ones at 14sp, so a
				// three-character name gets 8sp and a two-character one 14sp.
				if(item.getSiteName().length()>2)
				{
					((TextView)helper.getView(R.id.tvSiteName)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
				}else
				{
					((TextView)helper.getView(R.id.tvSiteName)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				}
				setOnClick(helper, item);
			}
		};
		
		gvSites.setAdapter(mAdapter);
	}

	/**
	 * Runs on every convert pass, so the cell's listener captures the item it currently displays.
	 */
	private void setOnClick(BaseAdapterHelper helper, final Site item)
	{
		helper.getView().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The message comes from the activity's own handler, so it is delivered there;
				// what marks a site choice and obj carries the Site.
				Message msg = mActivity.getHandle().obtainMessage();
				msg.obj = item;
				msg.what = MainActivity.MSG_SELECT_SITE;
				mActivity.getHandle().sendMessage(msg);
			}
		});
	}
	
	/**
	 * Nothing happens when the flag is false or the city name is empty; once a lookup fails, the
	 * cleared flag makes later responses skip it.
	 */
	private void setSiteInfo()
	{
		//首先检查是否已经初始化
		if(((MyApplication) mActivity.getApplication()).sSite.isInitialize)
		{
			//检查是否已定位到数据
			String cityName = ((MyApplication) mActivity.getApplication()).locationCity;
			if(!TextUtils.isEmpty(cityName))
			{
				Site site = findSiteInfo(cityName);
				if(site != null)
				{
					BusProvider.getInstance().post(new LocationEvent(site));
				}else
				{
					//城市名不存在,取消初始化
					((MyApplication) mActivity.getApplication()).sSite.isInitialize = false;
				}
			}
		}
	}
	
	/**
	 * This is an exact, case-sensitive match on site name; the first match wins and null means
	 * none.
	 */
	private Site findSiteInfo(String cityName)
	{
		for(Site site : mSiteResults.getResults())
		{
			if(cityName.equals(site.getSiteName()))
			{
				return site;
			}
		}
		return null;
	}
	
	private void getSites()
	{
		// The request sends no parameters, and its result arrives on mResponseListener.
		Map<String, Object> params = new HashMap<String, Object>();
		
		mHttpRequest.getMethodRequest(CustomURL.SITE_LIST,
				params, mResponseListener);
	}
}
