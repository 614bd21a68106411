/*
 * Base activity for the app's screens: it sets up the title bar buttons, the image-loading options
 * and a custom font, and offers helpers for device and telephony data, toasts, logging and a
 * selection dialog. Login and profile data live in static Cache fields; savaInitParams writes them
 * to the "save_setting_info" preferences and loadCache copies them back into Cache.
 * getFamilyCSList starts a chain: a worker thread fills resMap and posts to getBannerHandler. That
 * handler stores the list and then calls getReportInfo, whose thread fills reportMap, and whose
 * handler stores the report year and number and dismisses the progress dialog opened at the start.
 */
package com.bribetor.jzfp.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.sys.ScanActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.Constants;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.utils.ToastUtil;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp.view.TopPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BaseActivity extends SherlockFragmentActivity {
	public final int PAGE_SIZE = (Configuration.getPageSize() + "").equals("") ? 15
			: Configuration.getPageSize();
	/**
	 * Switch for printLog: only the exact value "1" lets messages reach the log.
	 */
	public String debugLog = Constants.DEBUG_LOG;
	/**
	 * Alias of this, so anonymous listeners can pass the activity as a Context.
	 */
	public Context context = this;
	public Typeface customFont;
	/**
	 * Shared layout params: LP_FW fills the width and wraps the height, LP_FF fills both.
	 */
	public LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	public LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	protected Intent intent;
	protected Bundle bundle;
	/**
	 * Alias of this, used by listeners and helpers that need the Activity type.
	 */
	protected Activity activity = this;
	protected LinearLayout loading;
	protected ProgressBar progress;
	protected Dialog progressDialog;
	/**
	 * Written by the worker threads of getFamilyCSList and getReportInfo just before they post a
	 * message; read only by the matching handlers.
	 */
	protected Map<String, Object> resMap, reportMap;
	protected boolean result;
	protected String resMsg;
	/**
	 * Set by each initTopPanel overload; stays null if the layout has no view with the given id,
	 * and then no buttons are touched.
	 */
	public TopPanel topPanel_;
	/**
	 * Built in onCreate, so loadImage depends on onCreate having run first.
	 */
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Puts the user-centre button on the left and the settings button on the right; a blank title
	 * keeps the text from the layout.
	 */
	public void initTopPanel(int topPanelId, String title) {

		topPanel_ = (TopPanel) findViewById(topPanelId);
		if (topPanel_ != null) {
			if (StringHelper.isNotBlank(title))
				topPanel_.titleText.setText(title);			
			// 初始化左右两边的按钮
			initTopPanelButtons(1, 1);
		}
	}
	/**
	 * Resource-title variant that hides both side buttons.
	 */
	public void initTopPanel(int topPanelId, int titleId) {

		topPanel_ = (TopPanel) findViewById(topPanelId);
		if (topPanel_ != null) {
			topPanel_.titleText.setText(titleId);
			// 初始化左右两边的按钮
			initTopPanelButtons(0, 0);
		}
	}
	/**
	 * The button types are given right first, then left, the same order initTopPanelButtons takes.
	 */
	public void initTopPanel(int topPanelId, String title, int rightType,
			int leftType) {
		topPanel_ = (TopPanel) findViewById(topPanelId);
		if (topPanel_ != null) {
			if (StringHelper.isNotBlank(title))
				topPanel_.titleText.setText(title);
			// 初始化左右两边的按钮
			initTopPanelButtons(rightType, leftType);
		}
	}

	public void initTopPanel(int topPanelId, int titleId, int rightType,
			int leftType) {

		topPanel_ = (TopPanel) findViewById(topPanelId);
		if (topPanel_ != null) {
			topPanel_.titleText.setText(titleId);
			// 初始化左右两边的按钮
			initTopPanelButtons(rightType, leftType);
		}
	}

	/**
	 * Left type 1 opens the individual centre, 2 finishes this screen, and any other value hides
	 * the button. Right type 0 or any unlisted value hides the button, and 1 opens settings.
	 * Expects topPanel_ to be set, which the initTopPanel overloads check before calling.
	 */
	public void initTopPanelButtons(int rightType, int leftType) {
		switch (leftType) {

		case 1:
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_user);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							com.bribetor.jzfp.ui.sys.IndividualCenterActivity.class);
					startActivity(intent);

				}
			});
			break;
		case 2:
			topPanel_.menuBtn.setImageResource(R.drawable.top_panel_back);
			topPanel_.menuBtn.setVisibility(View.VISIBLE);
			topPanel_.menuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
			break;
		default:
			topPanel_.menuBtn.setVisibility(View.GONE);
			break;
		}
		switch (rightType) {
		case 0:
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		case 1:
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							SettingActivity.class);
					startActivity(intent);
				}
			});
			break;
		case 2:
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			break;
		case 3:
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			break;
		// Only type 6 changes the right button's image; types 1, 2 and 3 keep whatever image the
		// layout gave it.
		case 6:
			topPanel_.searchBtn.setImageResource(R.drawable.icon_scan);
			topPanel_.searchBtn.setVisibility(View.VISIBLE);
			topPanel_.searchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ScanActivity.class);
					startActivity(intent);
				}
			});
			break;
		default:
			topPanel_.searchBtn.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reports a click as a double click when it comes less than 2000 ms after the last accepted
	 * one. lastClickTime moves only when a click is accepted, so a burst is measured from its
	 * first click. For example, clicks at 0, 1500 and 2500 ms give false, true and false. A zero
	 * or negative gap counts as a new click.
	 */
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Starts at 0, so the first call always sees a huge gap and returns false.
	 */
	private long lastClickTime;

	/**
	 * Joins six random decimal digits and parses them as an int. Leading zeros drop out, so the
	 * result is anywhere from 0 to 999999: "004271" becomes 4271.
	 */
	public int getRandom() {
		int n = 6;
		Random random = new Random();
		String sRand = "";
		for (int i = 0; i < n; i++) {
			sRand += String.valueOf(random.nextInt(10));
		}
		int iRnd = Integer.parseInt(sRand);

		return iRnd;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	
		// The default avatar serves as the stub, empty-URI and failure image, and loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
		.cacheOnDisc(true).build();		
		customFont = Typeface.createFromAsset(getAssets(),
				"fonts/Reducto.ttf");
	}

	/**
	 * True when Cache.USER_ID is non-null and non-empty; unlike isLogin, it does not reload Cache
	 * from preferences first.
	 */
	protected boolean checkloading() {
		boolean result = false;
		if (Cache.USER_ID != null && !Cache.USER_ID.equals("")) {
			result = true;
		} 
		return result;
	}
	protected void goBack() {
		activity.finish();
	}

	protected void printLog(String msg) {
		if (debugLog.equals("1"))
			Log.d(Constants.DEBUG_LOG, msg);
	}

	/**
	 * Uses a fixed 2000 duration; the overload below takes the duration from the caller.
	 */
	protected void showToast(String message) {
		ToastUtil tt = new ToastUtil(context);
		tt.setText(message);
		tt.showToast(2000);

	}

	protected void showToast(String message, int length) {
		ToastUtil tt = new ToastUtil(context);
		tt.setText(message);
		tt.showToast(length);

	}

	/**
	 * Cache.IMSI wins when set. A real subscriber id is returned but not cached, so the next call
	 * queries the telephony service again. When no id is available, a UUID is generated and
	 * cached, so later calls return that same UUID.
	 */
	protected String getIMSI() {
		String imsi = "";
		if (Cache.IMSI == null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getSubscriberId() != null) {
				imsi = tm.getSubscriberId().toString();

			} else {
				imsi = StringHelper.getUUID();
				Cache.IMSI = imsi;
			}
		} else
			imsi = Cache.IMSI;
		return imsi;

	}

	/**
	 * Returns "" when the telephony service gives no device id.
	 */
	protected String getIMEI() {
		String res = "";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getDeviceId() != null) {
			res = tm.getDeviceId().toString();

		}
		return res;

	}

	protected String getPhoneNumber() {
		String phoneNumber = "";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getLine1Number() != null) {
			phoneNumber = tm.getLine1Number().toString();

		}
		return phoneNumber;

	}

	/**
	 * Reads Cache.IMSI rather than the telephony service. The two characters after the three-digit
	 * country code are mapped: "00" gives "2", "01" gives "3", "03" gives "1" and anything else
	 * gives "". An IMSI shorter than 5 characters, or a null one, also gives "".
	 */
	protected String getOperators() {
		String res = "";
		if (Cache.IMSI != null && !Cache.IMSI.equals("")
				&& Cache.IMSI.length() >= 5) {
			String opt = Cache.IMSI.substring(3, 5);
			res = opt.equals("00") ? "2" : opt.equals("01") ? "3" : opt
					.equals("03") ? "1" : "";
		}
		return res;
	}

	/**
	 * Returns the installed versionName; "1.0.0" is kept only when the package lookup fails.
	 */
	protected String getClientVersion() {
		String version = "1.0.0";
		try {
			version = activity.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		return version;
	}

	/**
	 * Stores each entry as a string under its key's toString, and a null value as "". Keys must be
	 * non-null. A null or empty map writes nothing; commit saves synchronously before returning.
	 */
	protected void savaInitParams(Map map) {
		if (null != map && !map.isEmpty()) {
			SharedPreferences settings = getSharedPreferences("save_setting_info", MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			if (edit != null) {
				Iterator iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();

					if (entry.getValue() != null) {
						edit.putString(entry.getKey().toString(), entry
								.getValue().toString());
					} else {
						edit.putString(entry.getKey().toString(), "");
					}
				}
				edit.commit(); // 使用Editor更改值后,别忘记commit.
			}
		}
	}

	/**
	 * A null or empty key is ignored.
	 */
	protected void removeInitParams(String key) {
		if (null != key && !"".equals(key)) {
			SharedPreferences settings = getSharedPreferences("save_setting_info", MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.remove(key);
			edit.commit(); // 使用Editor更改值后,别忘记commit.
		}
	}

	public String getOSVer() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getPhoneModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Returns every stored entry; values written through savaInitParams are strings.
	 */
	protected Map getInitParams() {
		SharedPreferences settings = getSharedPreferences("save_setting_info", MODE_PRIVATE);
		return settings.getAll();
	}

	/**
	 * Scans every installed package and compares names case-insensitively, stopping at the first
	 * match.
	 */
	protected boolean checkApp(String packgeName) {
		boolean r = false;
		PackageManager packageManager = activity.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packgeName)) {
				r = true;
				break;
			}
		}
		return r;
	}

	/**
	 * On API level 7 or lower, read from the SDK string, it restarts the whole package before
	 * finishing this activity.
	 */
	protected void exit() {
		if (Integer.parseInt(android.os.Build.VERSION.SDK) <= 7) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();


	}
	
	/**
	 * The URL comes from the view's tag, which must be a String. The custom target applies only
	 * bitmaps; drawables handed to it are not set on the view.
	 */
	public void loadImage(ImageView imgView) {				
		String imgUrl = (String)imgView.getTag();
		//加载图片
		imageLoader.displayImage(imgUrl,
				new ViewAware(imgView) {
					@Override
					protected void setImageDrawableInto(Drawable drawable,View view) {
					}
		
					@Override
					protected void setImageBitmapInto(Bitmap bitmap, View view) {
						((ImageView) view).setImageBitmap(bitmap);
					}
				},
				options, null, null);
	}
	/**
	 * Copies each persisted key into its static Cache field, parsing JSON strings into maps (org,
	 * area code, rights) or lists of maps (type list, group list, family lists). Key names must
	 * match those used when saving, such as family_cs_list and collectYear, which the handlers
	 * below write.
	 */
	protected void loadCache() {
		Map map = getInitParams();
		if (map != null) {
			Cache.USER_ID = StringHelper.convertToString(map.get("user_id"));
			Cache.USER_MDN = StringHelper.convertToString(map.get("user_MDN"));
			Cache.USER_ORG = JSONUtil.readJsonMapObject(StringHelper
					.convertToString(map.get("user_org")));
			Cache.USER_AREA_CODE = JSONUtil.readJsonMapObject(StringHelper
					.convertToString(map.get("user_area_code")));
			Cache.USER_NAME = StringHelper.convertToString(map.get("user_name"));
			Cache.USER_ROLE = StringHelper.convertToString(map.get("user_role"));
			
			Cache.pkTypeListInfo = JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("sys_pkTypeList")));
			Cache.pkGROUPListInfo = JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("sys_GroupList")));
			Cache.familyListInfo = JSONUtil.readJsonListMapObject(StringHelper.convertToString(map.get("familyListInfo")));
			
			Cache.USER_ORG_ID = StringHelper.convertToString(map.get("user_org_id"));
			Cache.MOBILE_RIGHTS = JSONUtil.readJsonMapObject(StringHelper
					.convertToString(map.get("MobileRights")));
			Cache.USER_PROVINCE_CODE = StringHelper.convertToString(map.get("user_province_code"));
			Cache.USER_CITY_CODE = StringHelper.convertToString(map.get("user_city_code"));
			Cache.USER_COUNTY_CODE = StringHelper.convertToString(map.get("user_county_code"));
			Cache.USER_TOWN_CODE = StringHelper.convertToString(map.get("user_town_code"));
			Cache.USER_VILLAGE_CODE = StringHelper.convertToString(map.get("user_village_code"));
			Cache.USER_ORG_TYPE = StringHelper.convertToString(map.get("user_org_type"));
			Cache.familyCSList = JSONUtil
					.readJsonListMapObject(StringHelper.convertToString(map
							.get("family_cs_list")));	
			Cache.collectYear = StringHelper.convertToString(map.get("collectYear"));
			Cache.collectNum = StringHelper.convertToString(map.get("collectNum"));
		}
	}
	
	/**
	 * 
	 * @param selMap <Key,Name>
	 */
	public void showSelectDialAlert(TextView tv, Map<String, String> selMap) {
		// Each selMap entry becomes a row map with "key" and "name", in selMap's iteration order;
		// only "name" is shown in the list.
		final TextView _tv=tv;
		final List<Map<String, String>> selList = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, String> entry : selMap.entrySet()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", entry.getKey());
			map.put("name", entry.getValue());
			selList.add(map);			
		}		
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高  
		android.view.WindowManager.LayoutParams lParams = window.getAttributes();
		// Sizes the dialog against the default display: for a 1280x720 screen it is 768 px high
		// and 576 px wide.
		lParams.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6  
		lParams.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8  
		window.setAttributes(lParams);
		// The content is set on the window after show(), replacing the dialog's default body with
		// the selection layout.
		window.setContentView(R.layout.villege_city_select);	
		Button  closeBtn = (Button) window.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ListView cityListView = (ListView) window.findViewById(R.id.city_list);
		SimpleAdapter simplead = new SimpleAdapter(BaseActivity.this, selList,
				R.layout.list_item_city, new String[] { "name" },
				new int[] { R.id.tv_city });
		cityListView.setAdapter(simplead);
		cityListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen name becomes the TextView's text and its key becomes the view's tag,
				// so callers read the selected key through getTag.
				Map<String, String> map = selList.get(position);
				_tv.setText(map.get("name"));			
				dlg.cancel();
				_tv.setTag(map.get("key"));
			}

		});
	}
	
	/**
	 * Returns true once per client version. The stored "isFirstUse" value is compared with the
	 * current versionName; on a fresh install it is "", so it differs. On a mismatch the current
	 * version is saved, so after an upgrade from 1.0 to 1.1 only the first call returns true.
	 */
	protected boolean isFirstRun() {
		boolean res = false;
		String isFirstShareKey = "isFirstShare";
		SharedPreferences isFirstSharePreFreence = getSharedPreferences(
				isFirstShareKey, Context.MODE_WORLD_READABLE);
		String isFirst = isFirstSharePreFreence.getString("isFirstUse", "");
		if (!isFirst.equals(getClientVersion())) {

			res = true;
			SharedPreferences.Editor editor = isFirstSharePreFreence.edit();
			editor.putString("isFirstUse", getClientVersion());
			editor.commit();
		}
		return res;
	}
	
	/**
	 * Encodes as JPEG at quality 100, then as Base64 DEFAULT, which breaks lines in the output. A
	 * null bitmap gives null. Closing the byte stream does not clear it, so toByteArray still
	 * returns the data, and the second close in finally has no further effect.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input; decodeByteArray returns
	 * null when the bytes are not a decodable image.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	//判断登录
	public boolean isLogin() {
		// 初始化缓存数据
		loadCache();
		// Cache was just reloaded from preferences, so a user_id saved earlier counts as logged in
		// even after the process restarts.
		if (Cache.USER_ID != null && !Cache.USER_ID.equals("")) {
			return true;
		} else {

			return false;
		}
	}		
	/**
	 * 获取设备宽度（px）
	 * @param activity
	 * @return
	 */
	public static int getEqumentWidth(Activity activity){
		 DisplayMetrics dm = new DisplayMetrics();
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机,系统等信息
		return dm.widthPixels;
	}
	/**
	 * 获取设备高度（px）
	 * @param activity
	 * @return
	 */
	public static int getEqumentHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机,系统等信息
		return dm.heightPixels;
	}
	
	/**
	 * Created during activity construction, so it runs on that thread's looper. On what 0, a "000"
	 * resCode and non-null data, it stores the list in Cache and persists it as JSON under
	 * family_cs_list. Whatever the outcome, including a caught exception, finally starts
	 * getReportInfo, so the report fetch always follows.
	 */
	Handler getBannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if (resMap.get("resCode") != null
					&& resMap.get("resCode").equals("000")
					&& resMap.get("data") != null) {
						Cache.familyCSList = (List<Map<String, Object>>)resMap.get("data");
						
						Map map = new HashMap();
						map.put("family_cs_list", JSONUtil.writeListMapJSONObject(Cache.familyCSList));
						savaInitParams(map);
					}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				getReportInfo();
			}
		}
	};
	/**
	 * Opens the progress dialog that only getReportInfoHandler dismisses, at the end of the chain.
	 * The worker thread must set resMap before sending, because the handler reads it when what is
	 * 0.
	 */
	public void getFamilyCSList(){				
		progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);		
		new Thread(){
			@Override
			public void run() {
				Message msg = getBannerHandler.obtainMessage();
				FamilyClient familyClient = new FamilyClient();			
				try {
					resMap = familyClient.getFpcsDict("2");
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getBannerHandler.sendMessage(msg);				
			}
		}.start();			
	}
	
	/**
	 * On success, copies data's YEAR and JD into Cache.collectYear and Cache.collectNum and
	 * persists them under the same keys that loadCache reads. Finally dismisses any open progress
	 * dialog, including one left by getFamilyCSList.
	 */
	Handler getReportInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if (reportMap.get("resCode") != null
					&& reportMap.get("resCode").equals("000")
					&& reportMap.get("data") != null) {
						Map<String, Object> dataMap = (Map<String, Object>)reportMap.get("data");
						Cache.collectYear = StringHelper.convertToString(dataMap.get("YEAR"));
						Cache.collectNum =  StringHelper.convertToString(dataMap.get("JD"));
						
						Map map = new HashMap();
						map.put("collectYear", StringHelper.convertToString(dataMap.get("YEAR")));
						map.put("collectNum", StringHelper.convertToString(dataMap.get("JD")));
						savaInitParams(map);
					}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(progressDialog!=null)
					progressDialog.dismiss();
			}
		}
	};
	/**
	 * Can also be called on its own; in that case there may be no progress dialog, and the handler
	 * skips the dismiss when progressDialog is null.
	 */
	public void getReportInfo(){				
		new Thread(){
			@Override
			public void run() {
				Message msg = getReportInfoHandler.obtainMessage();
				FamilyClient familyClient = new FamilyClient();			
				try {
					reportMap = familyClient.getReport();
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				getReportInfoHandler.sendMessage(msg);				
			}
		}.start();			
	}
	
	/**
	 * Defaults to true, including when no subscriber id is available. Only ids starting with
	 * 46000, 46001 or 46002 give false; for example "46011…" gives true.
	 */
	public boolean isTelecom(){ 
		boolean res =true;
		TelephonyManager telManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		String imsi=telManager.getSubscriberId();
		if(imsi!=null){
		if(imsi.startsWith("46000")||imsi.startsWith("46002")||imsi.startsWith("46001"))
		{ 	  
			   res =false;
		}else if(imsi.startsWith("46003")){ 
			   res =true;  
		} else {  
			   res =true; 
		} 
		}
		return res; 
		}
	
	/**
	 * Cache.MOBILE_RIGHTS maps each group key to a list of maps, and the method returns true when
	 * any item's "value" equals resCode. The break ends only the inner loop, so later groups are
	 * still scanned, but ret never goes back to false.
	 */
	public boolean isHasRight(String resCode){
		boolean ret = false;
		Map<String,Object> mobileRight = Cache.MOBILE_RIGHTS;
		if(mobileRight!=null){
			for (Iterator iterator = mobileRight.keySet().iterator(); iterator.hasNext();)
			{
			    String key = (String) iterator.next();
			    List<Map<String, Object>> rightList = (List)mobileRight.get(key);
			    if(!rightList.isEmpty()){
			    	for(int i=0;i<rightList.size();i++){
			    		if(StringHelper.convertToString(rightList.get(i).get("value")).equals(resCode)){
			    			ret = true;
			    			break;
			    		}
			    	}
			    }
			}
		}
		return ret;
	}

}
