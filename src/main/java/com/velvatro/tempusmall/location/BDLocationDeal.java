/*
 * Creating an instance starts the location client at once, with this object as its listener, so
 * there is no separate start call. The first callback stops the client. It then writes the city
 * and district to static MyApplication fields before posting the event, so subscribers can read
 * either source.
 */
package com.velvatro.tempusmall.location;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.velvatro.tempusmall.MyApplication;
import com.velvatro.tempusmall.otto.BusProvider;
import com.velvatro.tempusmall.otto.GetLocationEvent;
import com.zennolio.tool.util.CommUtil;

/**
 * 定位一次：得到位置后记下所在的市和区，并在总线上发出 GetLocationEvent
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
		// The client is stopped before the null checks, so even a failed fix ends the request and
		// no later fix is delivered.
		mLocationClient.stop();
		if (location == null || location.getAddress() == null) {
			CommUtil.logD(TAG, "no location.");
			return;
		}
		Address address = location.getAddress();
		MyApplication.locationCity = address.city;
		MyApplication.locationDistrict = address.district;
		BusProvider.getInstance().post(new GetLocationEvent(address));
	}
}
