/*
 * Shows one poor household's details, passed in as a serialized HouseHoldInfo under the
 * "HouseHoldInfo" extra, as label/value rows, with buttons that open related screens carrying that
 * record or its PK_ID. The sign button runs a location sign-in. startLocation registers a callback
 * on the application's shared LocationClient and InitLocation sets its options. The fix is stored
 * in latitude, longitude and address and shown in a confirmation dialog. Confirming runs
 * AsyGetList, which sends Cache.USER_ID, the coordinates, the household PK_ID and the address
 * through SysClient and toasts the reply; cancelling clears the fix, and onStop stops the client
 * if it is still running.
 */
package com.bribetor.jzfp.ui.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.ui.household.PhotoUploadActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.ToastUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 个人信息页面
 */
public class FamilyBaseInfoActivity extends BaseActivity {
	/**
	 * Holds this activity so anonymous listeners and the AsyncTask have a context for views,
	 * dialogs and toasts.
	 */
	private Activity activity;

	private TextView editTitleView;
	/**
	 * Set only from the intent extra in onCreate; every row and button handler in initViews reads
	 * it, so the screen expects that extra, as invoke supplies.
	 */
	private HouseHoldInfo houseHoldInfo;
	private Button signBtn;
	private Button photoBtn;
	private LocationClient mLocationClient;
	/**
	 * latitude, longitude and address hold the latest fix from the location callback and are read
	 * by AsyGetList on a background thread; the dialog's close button resets them to 0.0, 0.0 and
	 * an empty string.
	 */
	private double latitude;
	private double longitude;
	private String address;
	/**
	 * Written by AsyGetList.doInBackground and read by its onPostExecute; null there means the
	 * client returned no map.
	 */
	private Map<String, Object> submitLocationResult;
	private RelativeLayout row_shenFenZheng;
	private RelativeLayout row_jiaTing;
	private RelativeLayout row_yinHang;
	private RelativeLayout row_zhangHu;
	private RelativeLayout row_dianHua;
	private RelativeLayout row_shiBie;
	private RelativeLayout way;
	private RelativeLayout row_biaoZhun;
	private RelativeLayout row_shuXing;
	private RelativeLayout row_yuanYin;
	private RelativeLayout qita_yuanyin;
	
	private Button scshzlBtn;
	private Button poolMeasuresBTN ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_base_info_activity);
		initTopPanel(R.id.topPanel, R.string.user_top_text, 0, 2);
		this.activity = this;
		if (getIntent() != null) {
			Serializable houseHoldInfoSer = getIntent()
					.getSerializableExtra("HouseHoldInfo");
			if (houseHoldInfoSer != null) {
				houseHoldInfo = ((HouseHoldInfo) houseHoldInfoSer);
			}

		}
		initViews();

	}

	private void initViews() {

		// Cache.USER_ID is sent with the sign-in request; loadCache from the base class is called
		// when it is null or empty.
		if (Cache.USER_ID == null || Cache.USER_ID.equals("")) {
			loadCache();
		}
		
		scshzlBtn = (Button)findViewById(R.id.scshzl_btn);
		poolMeasuresBTN = (Button)findViewById(R.id.pool_measures_btn) ;
		
		this.scshzlBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button and the next both forward the whole HouseHoldInfo under the same
				// "HouseHoldInfo" key this activity reads.
				Intent intent = new Intent(FamilyBaseInfoActivity.this, ProductLivingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		poolMeasuresBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyBaseInfoActivity.this, PoorMeasuresActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 村组
		TextView cunNameView = (TextView) activity
				.findViewById(R.id.cunNameView);
		cunNameView.setText(houseHoldInfo.AREA_AME);

		// 户名
		TextView personNameView = (TextView) activity
				.findViewById(R.id.personNameView);
		personNameView.setText(houseHoldInfo.PERSON_NAME);

		// 户代码
		TextView houseCodeView = (TextView) activity
				.findViewById(R.id.houseCodeView);
		houseCodeView.setText(houseHoldInfo.FAMILY_NO);

		// Every row reuses one row layout, so row_name and row_info are looked up inside each
		// row's own RelativeLayout to reach that row's children; the label is fixed text and the
		// value is the matching HouseHoldInfo field.
		row_shenFenZheng = (RelativeLayout) activity
				.findViewById(R.id.row_shenFenXheng);
		TextView row_shenFenZheng_text = (TextView) row_shenFenZheng
				.findViewById(R.id.row_name);
		row_shenFenZheng_text.setText("户主证件号码");
		TextView row_shenFenZheng_info = (TextView) row_shenFenZheng
				.findViewById(R.id.row_info);
		row_shenFenZheng_info.setText(houseHoldInfo.CARD_ID);

		row_jiaTing = (RelativeLayout) activity.findViewById(R.id.row_jiaTing);
		TextView row_jiaTing_text = (TextView) row_jiaTing
				.findViewById(R.id.row_name);
		row_jiaTing_text.setText("家庭住址");
		TextView row_jiaTing_info = (TextView) row_jiaTing
				.findViewById(R.id.row_info);
		row_jiaTing_info.setText(houseHoldInfo.ADDRESS);

		row_yinHang = (RelativeLayout) activity.findViewById(R.id.row_yinHang);
		TextView row_yinHang_text = (TextView) row_yinHang
				.findViewById(R.id.row_name);
		row_yinHang_text.setText("开户银行");
		TextView row_yinHang_info = (TextView) row_yinHang
				.findViewById(R.id.row_info);
		row_yinHang_info.setText(houseHoldInfo.BANK);

		row_zhangHu = (RelativeLayout) activity.findViewById(R.id.row_zhangHu);
		TextView row_zhangHu_text = (TextView) row_zhangHu
				.findViewById(R.id.row_name);
		row_zhangHu_text.setText("银行账号");
		TextView row_zhangHu_info = (TextView) row_zhangHu
				.findViewById(R.id.row_info);
		row_zhangHu_info.setText(houseHoldInfo.BANK_ACCOUNT);

		row_dianHua = (RelativeLayout) activity.findViewById(R.id.row_dianHua);
		TextView row_dianHua_text = (TextView) row_dianHua
				.findViewById(R.id.row_name);
		row_dianHua_text.setText("联系电话");
		TextView row_dianHua_info = (TextView) row_dianHua
				.findViewById(R.id.row_info);
		row_dianHua_info.setText(houseHoldInfo.TEL);

		row_shiBie = (RelativeLayout) activity.findViewById(R.id.row_shiBie);
		TextView row_shiBie_text = (TextView) row_shiBie
				.findViewById(R.id.row_name);
		row_shiBie_text.setText("贫困状态");
		TextView row_shiBie_info = (TextView) row_shiBie
				.findViewById(R.id.row_info);
		row_shiBie_info.setText(houseHoldInfo.NP_STATE);

		row_biaoZhun = (RelativeLayout) activity
				.findViewById(R.id.row_biaoZhun);
		TextView row_biaoZhun_text = (TextView) row_biaoZhun
				.findViewById(R.id.row_name);
		row_biaoZhun_text.setText("识别标准");
		TextView row_biaoZhun_info = (TextView) row_biaoZhun
				.findViewById(R.id.row_info);
		row_biaoZhun_info.setText(houseHoldInfo.STANDARD);

		row_shuXing = (RelativeLayout) activity.findViewById(R.id.row_shuXing);
		TextView row_shuXing_text = (TextView) row_shuXing
				.findViewById(R.id.row_name);
		row_shuXing_text.setText("贫困户属性");
		TextView row_shuXing_info = (TextView) row_shuXing
				.findViewById(R.id.row_info);
		row_shuXing_info.setText(houseHoldInfo.NATURE);

		row_yuanYin = (RelativeLayout) activity.findViewById(R.id.row_yuanYin);
		TextView row_yuanYin_text = (TextView) row_yuanYin
				.findViewById(R.id.row_name);
		row_yuanYin_text.setText("主要致贫原因");
		TextView row_yuanYin_info = (TextView) row_yuanYin
				.findViewById(R.id.row_info);
		row_yuanYin_info.setText(houseHoldInfo.REASON_TYPE);

		qita_yuanyin = (RelativeLayout) activity
				.findViewById(R.id.qita_yuanYin);
		TextView qita_yuanyin_text = (TextView) qita_yuanyin
				.findViewById(R.id.row_name);
		qita_yuanyin_text.setText("其他致贫原因");
		TextView qita_yuanyin_info = (TextView) qita_yuanyin
				.findViewById(R.id.row_info);
		qita_yuanyin_info.setText(houseHoldInfo.OTHER_RESON);

		this.way = (RelativeLayout) activity.findViewById(R.id.way);
		TextView way_text = (TextView) way.findViewById(R.id.row_name);
		way_text.setText("扶贫方式");
		TextView way_info = (TextView) way.findViewById(R.id.row_info);
		way_info.setText(houseHoldInfo.WAY);

		editTitleView = (TextView) findViewById(R.id.editTitleView);
		editTitleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(arg0.getContext(),
						FamilyMessageListActivity.class);
				// The message list gets the code, names and PK_ID as separate string extras plus
				// the whole record under the lowercase "houseHoldInfo" key, which differs from the
				// "HouseHoldInfo" key used elsewhere.
				intent.putExtra("familyCode", houseHoldInfo.FAMILY_NO);
				intent.putExtra("cunName", houseHoldInfo.AREA_AME);
				intent.putExtra("personName", houseHoldInfo.PERSON_NAME);
				intent.putExtra("familyId", houseHoldInfo.PK_ID);
				intent.putExtra("houseHoldInfo", houseHoldInfo);
				startActivity(intent);
			}
		});
		signBtn = (Button) activity.findViewById(R.id.signBtn);
		signBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only starts location; the sign-in request is sent later, from the confirmation
				// dialog.
				startLocation();
			}
		});
		photoBtn = (Button) activity.findViewById(R.id.photoBtn);
		photoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(FamilyBaseInfoActivity.this,PhotoUploadActivity.class);
				Bundle bundle = new Bundle();
				// The photo screen receives only the household PK_ID, under "houseId".
				bundle.putString("houseId", houseHoldInfo.PK_ID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}
	
	/**定位获取经纬度**/
	private void startLocation () {
		// The client belongs to the application object and is kept in a field so the callback and
		// onStop can stop it.
		mLocationClient = ((jzfpApplication) activity.getApplication()).mLocationClient;
		((jzfpApplication) activity.getApplication())
				.setOnLocationFinished(new jzfpApplication.OnLocationFinished() {

					@Override
					public void onFinished(BDLocation location) {
						// The client is stopped right after this fix, so only the first result is
						// used even though InitLocation asks for a scan every 1000 ms.
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						address = location.getAddrStr();
						mLocationClient.stop();
						showDialAlert(address);
					}
				});
		// Options are applied before start() so the first fix already uses high accuracy and
		// carries the address string.
		InitLocation();
		mLocationClient.start();
	}
	
	/***
	 * 弹出定位地址确认对话框
	 */
	private void showDialAlert(String msg) {		
		AlertDialog  dlg = new AlertDialog.Builder(activity).create();  
		// The window's content is replaced after show(), so the custom msg_dialog_view layout is
		// what appears; its views are then looked up through that window.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.msg_dialog_view);
		TextView msgView = (TextView) window.findViewById(R.id.textInputView);
		Button submitBtn = (Button) window.findViewById(R.id.submitBtn);		
		Button closeBtn = (Button) window.findViewById(R.id.closeBtn);
		msgView.setText(msg);
		 submitBtn.setOnClickListener(new View.OnClickListener() {   
	            public void onClick(View v) {    
	            	// Sends the fields captured by the location callback; the dialog closes at
	            	// once while the request runs in the background.
	            	new AsyGetList().execute();
	                dlg.dismiss();  
	            }  
	        });  
			 
		 closeBtn.setOnClickListener(new View.OnClickListener() {   
	            public void onClick(View v) {    
	            	// Discarding the fix means a later sign-in needs a new location first.
	            	latitude = 0.0;
	        		longitude = 0.0;
	        		address = "";
	                dlg.dismiss();  
	            }  
	        });  
	}
	
	/**
	 * Returns "000" when the request completed and "001" when it threw; a thrown request shows the
	 * local failure text.
	 */
	private class AsyGetList extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs off the UI thread; any exception from the client makes the task report
				// "001".
				SysClient sysClient = new SysClient();
				submitLocationResult = sysClient.submitlocationSign(
						Cache.USER_ID, String.valueOf(latitude),
						String.valueOf(longitude), houseHoldInfo.PK_ID,address);
			} catch (Exception e) {
				e.printStackTrace();
				return "001";
			}
			return "000";
		}

		@Override
		protected void onPostExecute(String isSucceed) {
			super.onPostExecute(isSucceed);
			try {
				if (isSucceed.equals("000")) {
					ToastUtil toast = new ToastUtil(activity);
					// A "000" resCode and any other resCode both show the server's resMsg, so
					// resCode changes only the branch, not the text; a null map shows the local
					// failure text.
					if (submitLocationResult != null
							&& "000"
									.equals(submitLocationResult.get("resCode"))) {
						toast.setText(submitLocationResult
								.get("resMsg").toString());
					} else if (submitLocationResult != null) {
						toast.setText(submitLocationResult
								.get("resMsg").toString());
					} else {
						toast.setText("签到失败");
					}
					toast.showToast(4000);
				} else {
					ToastUtil toast = new ToastUtil(activity);
					toast.setText("签到失败");
					toast.showToast(4000);
				}
			}
			catch (Exception e) {
				// An absent resMsg makes toString throw, which lands here, and no toast is shown.
				e.printStackTrace();
			}
		}

	}
	
	@Override
	protected void onStop() {
		// Stops location updates once the screen is no longer visible; the null check covers the
		// case where the sign button was never pressed.
		if((mLocationClient != null) && mLocationClient.isStarted()) 
			mLocationClient.stop();
		super.onStop();
	}
	
	/**
	 * 初始化百度地图参数
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
		// gcj02 selects the coordinate system of the returned latitude and longitude.
		option.setCoorType("gcj02");// gcj02
		option.setScanSpan(1000);
		// Without this flag the fix carries no address string for getAddrStr to put in the dialog.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * Builds the intent with the HouseHoldInfo under the key onCreate reads, so callers need not
	 * know that key.
	 */
	public static void invoke(Context context, HouseHoldInfo houseHoldInfo) {
		Intent intent = new Intent(context, FamilyBaseInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("HouseHoldInfo", houseHoldInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
