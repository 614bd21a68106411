package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;

import java.util.Properties;

/**
 * Stand-in for the Baidu map SDK's GeoCoder (a map search service): answers each reverse-geocode
 * request later on the main looper, with the requested point and the address of the place in
 * the location setting (see LocationSetting).
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		// The setting is read on each request, so the answer is the set place whatever the point;
		// the Baidu SDK looks the point up online.
		Properties p = LocationSetting.read();
		ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
		address.province = LocationSetting.text(p, "province");
		address.city = LocationSetting.text(p, "city");
		address.district = LocationSetting.text(p, "district");
		address.street = LocationSetting.text(p, "street");
		address.streetNumber = LocationSetting.text(p, "streetNumber");
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
