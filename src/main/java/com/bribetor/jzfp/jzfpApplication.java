/*
 * Sets up app-wide services when the process starts: the image loader's disk cache and queue, a
 * Baidu location client with its listener, the vibrator service and the Baidu map SDK. Each
 * location fix first goes to one optional callback. GPS and network fixes are then copied into
 * static Cache fields that other code can read. A static context and instance are kept for access
 * outside any Activity.
 */
package com.bribetor.jzfp;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.bribetor.jzfp.utils.Cache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class jzfpApplication extends Application {

    public static Context applicationContext;
    private static jzfpApplication instance;

    public TextView mLocationResult, logMsg, trigger, exit;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public Vibrator mVibrator;

    private OnLocationFinished onLocationFinished;



    @Override
	public void onCreate() {
		super.onCreate();
        // Stored first, so the static context is available by the time the rest of startup runs.
        applicationContext = this;
        instance = this;
        // Runs before any Activity exists, so BaseAdapter.loadImage finds the shared ImageLoader
        // already configured.
        initImageLoader(getApplicationContext());

        //init location plug-in
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);//注册监听函数
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(this);
    }


    public static void initImageLoader(Context context) {
		// Images are cached on disk under imageloader/Cache, named by the MD5 of their URI with no
		// size limit. Loading threads run two steps below normal priority, the latest request is
		// served first (LIFO), and each image is held in memory at one size only.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");

        // Create configuration for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(0, 0).threadPriority(Thread.NORM_PRIORITY-2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				 .tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

    /**
     * 实现实时位置回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // One listener at a time receives every fix, whatever its type, before the cache is
            // touched; setOnLocationFinished replaces it.
            if(onLocationFinished !=null){
                onLocationFinished.onFinished(location);
            }
            // Only GPS and network fixes update Cache; other result types leave earlier values in
            // place, and only a network fix also refreshes the city name.
            if (location.getLocType() ==BDLocation.TypeGpsLocation){
                //GPS定位结果
                Cache.LOCATION_DISTRICT_NAME=location.getDistrict();
                Cache.LOCATION_STREET_NAME=location.getStreet();
                Cache.LOCATION_STREET_NUM=location.getStreetNumber();
                Cache.LOCATION_LONGITUDE=location.getLongitude();
                Cache.LOCATION_LATITUDE=location.getLatitude();
                Cache.LOCATION_ADDRESS=location.getAddrStr();
            }
            else if(location.getLocType() ==BDLocation.TypeNetWorkLocation){
                //网络定位结果
                Cache.LOCATION_CITY_NAME=location.getCity();
                Cache.LOCATION_DISTRICT_NAME=location.getDistrict();
                Cache.LOCATION_STREET_NAME=location.getStreet();
                Cache.LOCATION_STREET_NUM=location.getStreetNumber();
                Cache.LOCATION_LONGITUDE=location.getLongitude();
                Cache.LOCATION_LATITUDE=location.getLatitude();
                Cache.LOCATION_ADDRESS=location.getAddrStr();
            }
        }
    }

    /**
     * 显示请求字符串
     *
     * @param str
     */
    public void logMsg(String str) {
        // Any exception from logging or setting the text is caught and printed, so a failing
        // display does not reach the caller.
        try {
            Log.d("定位信息=====", str);
            if (mLocationResult != null)
                mLocationResult.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定位完成后回调接口
     */
    public interface OnLocationFinished {
        void onFinished(BDLocation location);
    }

    /**
     * 设置定位完成后回调
     *
     * @param onLocationFinished
     */
    public void setOnLocationFinished(OnLocationFinished onLocationFinished) {
        this.onLocationFinished = onLocationFinished;
    }


}
