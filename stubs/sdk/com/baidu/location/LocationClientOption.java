package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: accepts what it is given; the
 * stand-in device answers the same way whatever it is.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setCoorType(String coorType) {
	}

	/**
	 * Ignored here; in the Baidu SDK it sets the time between repeated location requests.
	 */
	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}
}
