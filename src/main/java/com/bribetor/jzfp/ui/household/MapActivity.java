/*
 * Lets the user pick a household's position on a Baidu map and saves it. Every position change
 * goes through showPosition, which moves the marker and stores the coordinates. It also sets
 * address, either from a known text or, when none is given, from an asynchronous reverse geocode.
 * A position can come from the intent, a map tap or a one-off location fix. Saving runs only when
 * address is non-blank, and SavePositionAsy returns the saved values to the caller on resCode
 * "000".
 */
package com.bribetor.jzfp.ui.household;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 贫困户地理位置：在地图上标出已存的位置（extras "longitude"、"latitude"、"mLocation"，都为 0 时取当前定位），
 * 点击地图或“当前位置”换一个位置，保存到 family/info/savePosition 后以 RESULT_OK 返回
 * "address"、"latitude"、"longitude"
 */
public class MapActivity extends BaseActivity {

	private BaiduMap mBaiduMap;
	private TextView addressTv;
	private LocationClient mLocationClient;
	private GeoCoder geoCoder;

	/**
	 * Read from the extra "mFamilyId" and sent as PK_ID.
	 */
	private String mFamilyId;
	private double latitude;
	private double longitude;
	/**
	 * Blank until a position has an address; the save button checks it.
	 */
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.household_map_activity);
		initTopPanel(R.id.topPanel, "地理位置", 0, 2);
		activity = this;

		Intent intent = getIntent();
		mFamilyId = intent.getStringExtra("mFamilyId");
		// 0 is the default when the extra is missing, and both coordinates at 0 mean no saved
		// position.
		double lat = intent.getDoubleExtra("latitude", 0);
		double lng = intent.getDoubleExtra("longitude", 0);

		addressTv = (TextView) findViewById(R.id.map_address_tv);
		mBaiduMap = ((MapView) findViewById(R.id.bmapView)).getMap();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				// A tap has no address yet, so passing null makes showPosition reverse geocode the
				// point.
				showPosition(point, null);
			}
		});
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A failed lookup leaves address blank, so saving stays blocked until another
				// position resolves.
				ReverseGeoCodeResult.AddressComponent a = result == null ? null : result.getAddressDetail();
				if (a == null) {
					return;
				}
				// The parts are joined with no separator into one string.
				address = a.province + a.city + a.district + a.street + a.streetNumber;
				addressTv.setText(address);
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});

		findViewById(R.id.map_location_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
			}
		});
		findViewById(R.id.map_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 地址还没有时不保存
				if (StringHelper.isNotBlank(address)) {
					new SavePositionAsy().execute();
				}
			}
		});

		// 没有已存的位置时取当前定位
		if (lat == 0 && lng == 0) {
			startLocation();
		} else {
			showPosition(new LatLng(lat, lng), intent.getStringExtra("mLocation"));
		}
	}

	/**
	 * 标出位置 point 并移到该处；addr 为空时按坐标反查地址
	 */
	private void showPosition(LatLng point, String addr) {
		latitude = point.latitude;
		longitude = point.longitude;
		// Clearing first keeps only one marker on the map.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).zIndex(5));
		// Centers on the point at zoom level 18.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18.0f).build()));
		// Also replaces the previous address, so an old address is never saved with new
		// coordinates.
		address = StringHelper.convertToString(addr);
		addressTv.setText(address);
		if (StringHelper.isBlank(addr)) {
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		}
	}

	/** 取一次当前定位 */
	private void startLocation() {
		// Takes the location client held by the application object and routes its result to the
		// callback below.
		mLocationClient = ((jzfpApplication) getApplication()).mLocationClient;
		((jzfpApplication) getApplication()).setOnLocationFinished(new jzfpApplication.OnLocationFinished() {
			@Override
			public void onFinished(BDLocation location) {
				// Stopped after the first result; with a scan span of 1000 ms, the client would
				// otherwise keep reporting every second.
				mLocationClient.stop();
				// A fix without address text counts as a failure, because address is needed before
				// saving.
				if (StringHelper.isBlank(location.getAddrStr())) {
					showToast("定位失败,请打开GPS或者网络！");
				} else {
					showPosition(new LatLng(location.getLatitude(), location.getLongitude()), location.getAddrStr());
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// The fix's coordinates come back in gcj02.
		option.setCoorType("gcj02");
		option.setScanSpan(1000);
		// Asks for address text, which the callback relies on.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		// Stops a location request that is still running when the screen leaves view, for example
		// when no fix has come in.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	/**
	 * 保存该户位置，提示服务端的 resMsg，成功后带回地址和经纬度
	 */
	private class SavePositionAsy extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "数据提交中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Cleared first so that a result from an earlier save is not taken for this one; any
			// exception leaves it null.
			resMap = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("PK_ID", mFamilyId);
				// POSTIONX carries the longitude and POSTIONY the latitude, both as decimal text.
				map.put("POSTIONX", String.valueOf(longitude));
				map.put("POSTIONY", String.valueOf(latitude));
				map.put("POSTIONADDRESS", address);
				resMap = new SysClient().submitlocationSave(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (resMap == null) {
				// Null means the request failed; only the dialog is dismissed, and no message is
				// shown.
				return;
			}
			showToast(StringHelper.convertToString(resMap.get("resMsg")));
			// Any other code only shows the message and keeps the screen open for another try.
			if ("000".equals(resMap.get("resCode"))) {
				Intent data = new Intent();
				data.putExtra("address", address);
				data.putExtra("latitude", latitude);
				data.putExtra("longitude", longitude);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
