package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: the drawable resource of a marker icon. */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
