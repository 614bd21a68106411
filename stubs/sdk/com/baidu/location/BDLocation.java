package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix, as LocationClient (a device) reports
 * it from the location setting.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	double latitude;
	double longitude;
	/**
	 * Never set in this stub, so getRadius gives 0, unlike real fixes, which report an accuracy
	 * radius.
	 */
	float radius;
	String addrStr;
	String city;
	String district;
	String street;
	String streetNumber;
	int locType;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public int getLocType() {
		return locType;
	}
}
