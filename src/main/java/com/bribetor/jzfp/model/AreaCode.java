/*
 * Mirrors one row of AREA_CODE_INFO, one field per column. It is Serializable, so it can be passed
 * in a Bundle.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;

/** 行政区划（AREA_CODE_INFO 表的一行） */
public class AreaCode implements Serializable {

	/**
	 * Set only; no getter reads it back.
	 */
	private int pkId;
	/**
	 * Longitude and latitude stay strings, as in the table's text columns; parse them before doing
	 * math with them.
	 */
	private String areaCode, areaName, parentAreaCode, longitude, latitude;

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setParentAreaCode(String parentAreaCode) {
		this.parentAreaCode = parentAreaCode;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
