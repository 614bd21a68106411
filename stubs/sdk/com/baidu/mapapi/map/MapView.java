package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.location.LocationSetting;

/**
 * Stand-in for the Baidu map SDK's MapView (a map renderer): a plain view that draws no map. It
 * holds two plain children, the map surface and the logo, in that order, and a BaiduMap that
 * keeps what the app puts on the map. No scale or zoom control is drawn.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Not done by the Baidu SDK: this is the context LocationSetting.read later uses for
		// GeoCoder.
		LocationSetting.remember(context);
		addView(new View(context));
		addView(new View(context));
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}
}
