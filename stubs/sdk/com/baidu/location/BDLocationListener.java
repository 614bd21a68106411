package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocationListener: what LocationClient reports to. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
