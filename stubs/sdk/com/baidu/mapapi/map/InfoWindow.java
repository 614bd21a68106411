package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's InfoWindow: a view shown over a point, yOffset pixels up. */
public class InfoWindow {

	private final View view;

	/**
	 * position and yOffset are dropped, so nothing places the view; the Baidu SDK shows it at that
	 * point.
	 */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
