package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device): each start(), and each
 * requestLocation() while started, hands its registered listeners, later on the main looper, a
 * network fix whose position and address come from the location setting (see LocationSetting).
 * A fix still on its way when stop() is called is not delivered.
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		LocationSetting.remember(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is ignored in this stub, unlike the real client, where it sets the scan interval,
	 * coordinate type and whether an address comes back.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		// Gives one fix per start, whereas the real client with a scan span keeps reporting.
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	private void deliver() {
		Properties p = LocationSetting.read();
		final BDLocation location = new BDLocation();
		location.latitude = LocationSetting.number(p, "latitude");
		location.longitude = LocationSetting.number(p, "longitude");
		location.addrStr = LocationSetting.text(p, "address");
		location.city = LocationSetting.text(p, "city");
		location.district = LocationSetting.text(p, "district");
		location.street = LocationSetting.text(p, "street");
		location.streetNumber = LocationSetting.text(p, "streetNumber");
		location.locType = BDLocation.TypeNetWorkLocation;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
