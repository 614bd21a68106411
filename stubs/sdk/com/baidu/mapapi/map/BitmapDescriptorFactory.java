package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptorFactory. */
public class BitmapDescriptorFactory {

	/**
	 * The resource id is ignored and no bitmap is loaded, unlike the Baidu SDK.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
