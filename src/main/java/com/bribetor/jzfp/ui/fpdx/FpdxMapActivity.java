/*
 * Shows the poverty-target households of the user's area on a Baidu map. init wires the views and
 * starts AsyGetList. Its background step fetches the area's data with FamilyClient. Its UI step
 * fills three household/person count labels and then picks one of three map modes: a marker per
 * household that shows an info window when tapped, a single village marker with a reverse-geocoded
 * address, or live positioning through LocationClient and MyLocationListenner. Fields such as
 * resultList, bitmap, mLatitude and mLongitude are shared between these callbacks, and onDestroy
 * clears mMapView so that late callbacks stop early.
 */
package com.bribetor.jzfp.ui.fpdx;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FpdxMapActivity extends BaseActivity {
	private String mPoorType = "P";
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LayoutInflater mInflater;
	private TextView mAlPoorTv;
	private TextView mPrePoorTv;
	private TextView mNoPoorTv;
	
	private String address="";
	private String mAreaCode;
	private double mLongitude;
	private double mLatitude;
	private String mLocation;
	private String mUserName;
	private List<Map<String, Object>> hUserAreaList = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced by the server's familyList; markers keep only their index into it, so taps depend
	 * on this list not changing between drawing and clicking.
	 */
	private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
	/**家庭成员成员信息*/
	ViewHolder viewHolder = null;
	
	private String mFamilyId;
	private String mAreaName;
	/**
	 * Marker icon chosen before markers are added; in the positioning mode it is assigned before
	 * the client starts, so the first fix finds it set.
	 */
	private BitmapDescriptor bitmap;
	LocationClient mLocClient;
	/**
	 * Cleared on the first fix so that recentering, reverse geocoding and the marker happen once,
	 * while later fixes only move the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Holds only the most recently added household marker.
	 */
	private Marker marker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, which looks up its views.
		setContentView(R.layout.family_fpdx_map);
		activity = this;//初始化activity
		init();
	}

	@Override
	protected void onDestroy() {
		// The client exists only in the positioning mode, hence the null check.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// With the view nulled, the location and reverse-geocode callbacks return early if they
		// arrive after destruction.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void init() {
			// Loaded once here and applied to the three count labels when the data arrives.
			customFont = Typeface.createFromAsset(context.getAssets(),
					"fonts/Reducto.ttf");
			
			// This area code is the only input AsyGetList sends to the server.
			mAreaCode = Cache.USER_AREA_CODE.get("areaCode").toString();
			mInflater = LayoutInflater.from(this);
			initTopPanel(R.id.topPanel, "扶贫对象",1,2);
			topPanel_.searchBtn.setImageResource(R.drawable.village_search_btn);
			// The button is hidden but keeps its listener; making it visible would open
			// HouseholdSearchActivity with an empty searchType.
			topPanel_.searchBtn.setVisibility(View.GONE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, HouseholdSearchActivity.class);
					intent.putExtra("searchType", "");
					startActivity(intent);
				}
			});
			mMapView = (MapView) findViewById(R.id.bmapView);
			mNoPoorTv = (TextView) findViewById(R.id.fpdx_wei_hu);// 未脱贫
			mPrePoorTv = (TextView) findViewById(R.id.fpdx_yu_hu);// 预脱贫
			mAlPoorTv = (TextView) findViewById(R.id.fpdx_yi_hu);// 已脱
			mBaiduMap = mMapView.getMap();
			//隐藏比例尺控件
			mMapView.showScaleControl(false);
			//隐藏缩放控件
			mMapView.showZoomControls(false);
			// Removes the map view's child at index 1, after the scale and zoom controls are
			// hidden.
			mMapView.removeViewAt(1);
			// Started last, because onPostExecute writes into the labels and the map looked up
			// above.
			new AsyGetList().execute();
	}

	/**
	 * 根据经纬度获取地址信息
	 * @param aLatLng
	 */
	private void codeToLoc(LatLng aLatLng){
		GeoCoder geoCoder = GeoCoder.newInstance();
		    ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		    //设置反地理编码位置坐标
			op.location(aLatLng);
			geoCoder.reverseGeoCode(op);
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					//获得反向地理编码结果
					if (result == null || result.getAddressDetail() == null || result.getLocation() == null || mMapView == null) {
						// Gives up on a missing result, or once onDestroy has cleared mMapView.
						return;
					}
					// The parts are joined with no separator, so province, city, district, street
					// and number run together; the text goes on a button anchored at the geocoded
					// point and raised by the -47 y offset.
					address = result.getAddressDetail().province+result.getAddressDetail().city+ result.getAddressDetail().district
							+result.getAddressDetail().street+result.getAddressDetail().streetNumber;
					Button button = new Button(getApplicationContext());
					button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
					//设置文本字符串
					button.setText(address);
					Log.d("onGetReverse","1111111111");
					Log.d("address",address);
					button.setTextColor(getResources().getColor(R.color.aliceblue));
					LatLng pt = new LatLng(result.getLocation().latitude,result.getLocation().longitude);
                    //创建InfoWindow展示的view
					InfoWindow mInfoWindow = new InfoWindow(button, pt, -47);
                    //显示InfoWindow
					mBaiduMap.showInfoWindow(mInfoWindow);
					
				}
				
				// Forward geocoding is never requested here, so this callback only logs.
				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
					//获得地理编码结果
					
					Log.d("GeoCodeResult","2222222222");
					Log.d("address",address);
				}
			});
	}
	/**
	 * 家庭成员信息
	 */
	private class ViewHolder {
		LinearLayout infoLL;
		TextView infoName;
		TextView infoAddress;
	}
	
	/**
	 * doInBackground runs off the UI thread and only fetches; all view and map work happens in
	 * onPostExecute on the UI thread.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed in the finally block of onPostExecute.
			progressDialog = CustomProgressDialog.show(FpdxMapActivity.this, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String s;
			try {
				FamilyClient familyClient = new FamilyClient();
				resMap = familyClient.getFpdxMap(mAreaCode);
				// "000" marks a fetch that did not throw and "001" one that did; onPostExecute
				// draws only for "000", and otherwise it only dismisses the dialog.
				s = "000";
			} catch (Exception e) {
				e.printStackTrace();
				s = "001";
			}
			return s;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
			if (result.equals("000")) {
				// The server's own resCode must also be "000"; otherwise resMsg, if present, is
				// shown as a toast.
				if (resMap != null && "000".equals(resMap.get("resCode"))) {
					Map<String, Object> dataMap = (Map<String, Object>) resMap.get("data");
					// String.valueOf turns a missing key into the text "null" rather than
					// throwing.
					String noFamily =  String.valueOf(dataMap.get("NO_FAMILY"));
					String noPoorMember =  String.valueOf(dataMap.get("NO_POOR_MEMBER"));
					String poorFamily =  String.valueOf(dataMap.get("POOR_FAMILY"));
					String poorMember =  String.valueOf(dataMap.get("POOR_MEMBER"));
					String preNoPoor =  String.valueOf(dataMap.get("PRE_NO_POOR"));
					String preNoMember =  String.valueOf(dataMap.get("PRE_NO_MEMBER"));
					resultList = (List<Map<String, Object>>) dataMap.get("familyList");
					Map<String, Object> map = (Map<String, Object>) dataMap.get("villagePostion");
					StringBuffer sbYUTP = new StringBuffer();
					// Each label reads families then persons: 12 and 40 give "12户/40人".
					sbYUTP.append(poorFamily).append("户/").append(poorMember).append("人");
					mNoPoorTv.setTypeface(customFont);
					mNoPoorTv.setText(sbYUTP);
					
					StringBuffer sbWTP = new StringBuffer();
					sbWTP.append(noFamily).append("户/").append(noPoorMember).append("人");
					mPrePoorTv.setTypeface(customFont);
					mPrePoorTv.setText(sbWTP);
					
					StringBuffer sbYTP = new StringBuffer();
					sbYTP.append(preNoPoor).append("户/").append(preNoMember).append("人");
					mAlPoorTv.setTypeface(customFont);
					mAlPoorTv.setText(sbYTP);
					// Per-household markers are drawn only when the cached org type is "4" and the
					// list is non-empty; every other case takes the single-point branch below.
					if(Cache.USER_ORG_TYPE.equals("4")&&resultList!=null&&resultList.size()>0){
					for(int i= 0;i<resultList.size();i++){
						// The cast throws if the server sends another type, and the catch below
						// then stops drawing, leaving any markers already added.
						mLongitude = (Double) resultList.get(i).get("POSTIONX");
						mLatitude = (Double) resultList.get(i).get("POSTIONY");
						mLocation = resultList.get(i).get("POSTIONADDRESS").toString();
						mUserName =  resultList.get(i).get("HOUSEHOLDER").toString();
					//定义Maker位置坐标点
					LatLng ll = new LatLng(mLatitude,mLongitude);
					Log.d("mLatitude===", mLatitude + "");
					Log.d("mLongitude===", mLongitude + "");
					// Recentering on every household leaves the map on the last one: with three
					// households it ends on the third at zoom 18.
					bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.fpdx_map_icon);   
					//以该户位置为中心并设置缩放级别
					mBaiduMap
							.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(18.0f).build()));
					//设置地图中要显示的覆盖物
					MarkerOptions options = new MarkerOptions().position(ll)
							.icon(bitmap).zIndex(5);
					marker = (Marker) mBaiduMap.addOverlay(options);
					//将数据绑定到Maker上
					   Bundle bundle = new Bundle();
					   // The index is the only link back to resultList; the click handler reads it
					   // from these extras.
					   bundle.putSerializable("pos", i);
					   marker.setExtraInfo(bundle);
			        //点击标注时显示该户信息
					mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						
						// A listener is installed on each pass, but all of them are identical and
						// read the row from the tapped marker, so whichever one the map keeps
						// behaves the same.
						@Override
						public boolean onMarkerClick(Marker clickedMarker) {
							LatLng ll = clickedMarker.getPosition();
							Point p = mBaiduMap.getProjection().toScreenLocation(
									ll);
							// Screen y grows downward, so subtracting 47 moves the anchor up: a
							// marker at screen y 500 gets its window anchored at 453, with the
							// InfoWindow's own -47 offset applied on top.
							p.y -= 47;
							LatLng llInfo = mBaiduMap.getProjection()
									.fromScreenLocation(p);
							int mPos = (Integer) clickedMarker.getExtraInfo().get("pos");
							mLongitude = (Double) resultList.get(mPos).get("POSTIONX");
							mLocation = resultList.get(mPos).get("POSTIONADDRESS").toString();
							mUserName = resultList.get(mPos).get("HOUSEHOLDER").toString();
							if (viewHolder == null) {
								viewHolder = new ViewHolder();
							}
							// A fresh view is inflated for each tap, so the window never shows the
							// previous household's text.
							View view = mInflater.inflate(R.layout.family_fpdx_map_item, null);
							viewHolder.infoLL = (LinearLayout) view.findViewById(R.id.fpdx_ll_item_map);
							viewHolder.infoName = (TextView) view.findViewById(R.id.info_name);
							viewHolder.infoAddress = (TextView) view.findViewById(R.id.address);
							viewHolder.infoLL.setTag(viewHolder);
			                viewHolder.infoName.setText(mUserName);
			                viewHolder.infoAddress.setText(mLocation);
							//创建InfoWindow展示的view						    		
							InfoWindow mInfoWindow = new InfoWindow(view, llInfo,-47);
			                //显示InfoWindow
							mBaiduMap.showInfoWindow(mInfoWindow);
							// Returning true marks the tap as handled.
							return true;
						}
					});
					
					}
					}else {
						if(map!=null){
						// The values' text is parsed, so a non-numeric coordinate throws into the
						// catch below.
						mLatitude = Double.parseDouble(map.get("AREA_LATITUDE").toString());
						mLongitude = Double.parseDouble(map.get("AREA_LONGITUDE").toString());
						//定义Maker位置坐标点
						LatLng ll = new LatLng(mLatitude,mLongitude);
						// Starts a reverse geocode whose callback later shows its own address
						// window.
						codeToLoc(ll);
						bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka);   
						mBaiduMap
								.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(18.0f).build()));
						//设置地图中要显示的覆盖物
						MarkerOptions options = new MarkerOptions().position(ll)
								.icon(bitmap);
						mBaiduMap.addOverlay(options);
						Button button = new Button(getApplicationContext());
						button.setBackgroundResource(R.drawable.jzfp_pop_bottom_bg);
						//设置文本字符串
						button.setText(mLocation);
						button.setTextColor(getResources().getColor(R.color.aliceblue));
						
						 //创建InfoWindow展示的view						    		
						InfoWindow mInfoWindow = new InfoWindow(button, ll,-47);
		                //显示InfoWindow
						mBaiduMap.showInfoWindow(mInfoWindow);
						}else{
							bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_marka);   
							// Sets the zoom only, with no target, so the map stays where it is
							// until the first fix arrives.
							mBaiduMap
								.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18.0f).build()));
							mBaiduMap.setMyLocationEnabled(true);
							//定位初始化
							mLocClient = new LocationClient(FpdxMapActivity.this);
							mLocClient.registerLocationListener(myListener);
							LocationClientOption option = new LocationClientOption();
							option.setOpenGps(true);// 打开gps
							option.setCoorType("bd09ll"); // 设置坐标类型
							// Requests a fix every 1000 ms; MyLocationListenner fully handles only
							// the first and afterwards just moves the location dot.
							option.setScanSpan(1000);
							mLocClient.setLocOption(option);
							mLocClient.start();
						}
						
					}
				} else if(resMap!=null && resMap.get("resMsg") != null){
					showToast(resMap.get("resMsg").toString());
				}
			} 
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success, on a server error and on any thrown exception, so the dialog
				// never stays open.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
	//定位SDK监听函数
		public class MyLocationListenner implements BDLocationListener {
					@Override
					public void onReceiveLocation(BDLocation location) {
						//Receive location when map view destroyed, so we check null pointer.
						if (location == null || mMapView == null)
						    return;					
						//定位数据 构建器
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(location.getRadius())//设置定位数据的精度信息，单位：米
                                .latitude(location.getLatitude())//设置定位数据的纬度
                                .longitude(location.getLongitude()).build();
						// Every fix updates the location dot, including those after the first.
						mBaiduMap.setMyLocationData(locData);
						if (isFirstLoc) {
							isFirstLoc = false;
							LatLng ll = new LatLng(location.getLatitude(),
									location.getLongitude());
							MapStatusUpdate u = MapStatusUpdateFactory
									.newLatLng(ll);
							mBaiduMap.animateMapStatus(u);
							codeToLoc(ll);
					     // Stores the first fix in the shared coordinate fields.
					     mLatitude = location.getLatitude();
					     mLongitude = location.getLongitude();					   
					     // Removes every overlay before the single marker is placed at the fix,
					     // using the icon assigned in onPostExecute.
					     mBaiduMap.clear();
					     
						  MarkerOptions options = new MarkerOptions().position(ll)
								  .icon(bitmap);
						  mBaiduMap.addOverlay(options);
						}
					}
					public void onReceivePoi(BDLocation poiLocation) {
					}
		}
}
