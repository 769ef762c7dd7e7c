package com.velvatro.tempusmall.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GetLocationEvent;
import com.zennolio.tool.util.CommUtil;

/**
 * 百度定位：定位一次，记下所在城市和区，并在总线上发出 GetLocationEvent
 */
public class BDLocationDeal implements BDLocationListener {
	private static final String TAG = "BDLocationDeal";

	private LocationClient mLocationClient;

	public BDLocationDeal(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		mLocationClient.stop();
		CommUtil.logD(TAG, "onReceiveLocation " + location.getAddress().city);
		MyApplication.locationCity = location.getAddress().city;
		MyApplication.locationDistrict = location.getAddress().district;
		BusProvider.getInstance().post(new GetLocationEvent(location.getAddress()));
	}
}
