/*
 * Runs the login screen: a button press checks that account and password are non-blank, then
 * userIsLoginAsy calls userLogin, stores the mobile rights and, on resCode "000", starts
 * LxxLoginAsy. LxxLoginAsy calls userLoginLXX, checks the area code, copies the user's profile
 * into the init params and the static Cache fields, fires LoginLog, and then either opens
 * MainActivity or first runs DataInit to download area codes. The tasks pass results through the
 * shared maps resInfo and resInfoLogin and pass one progressDialog from task to task. A task that
 * sets its next flag leaves the dialog open for the following task to replace.
 */
package com.bribetor.jzfp.ui.sys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLoginActivity extends BaseActivity {
	private EditText userAccountTV;
	private EditText userPwdTV;
	private int T_Sec = 60;
	private SysClient sysClient;

	/**
	 * Captured on each button press; IsSpecialUer sends name, while the login tasks re-read the
	 * EditTexts and trim them.
	 */
	private String name, code;
	/**
	 * Written by IsSpecialUer, DataInit and LxxLoginAsy, and read back in their onPostExecute, so
	 * each task sees whatever response was stored last.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();
	private String temp_state = "";
	private Map<String, Object> resInfoSysState = new HashMap<String, Object>();
	/**
	 * Taken from the "statistical" entry of the LXX login data and passed to MainActivity as JSON.
	 */
	private Map<String, Object> mainData = new HashMap<String, Object>();
	/**
	 * Holds the userLogin response and is later overwritten by LoginLog's upload response.
	 */
	private Map<String, Object> resInfoLogin = new HashMap<String, Object>();
	private Button btnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		this.activity = this;
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {

		initTopPanel(R.id.topPanel, "登录", 0, 1);
		userAccountTV = (EditText) findViewById(R.id.user_account_tv);
		userPwdTV = (EditText) findViewById(R.id.user_pwd_tv);
		btnLogin = (Button) findViewById(R.id.bt_login);

		// Pre-fills the account only when the saved "user_account" is present and not an empty
		// string.
		if (getInitParams() != null && getInitParams().get("user_account") != null && !getInitParams().get("user_account").equals("")) {
			userAccountTV.setText(StringHelper.convertToString(getInitParams().get("user_account")));
		}
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = StringHelper.convertToString(userAccountTV.getText());
				code = StringHelper.convertToString(userPwdTV.getText());
				// The account is checked first, so when both fields are empty only the account
				// toast appears.
				if (name != null && !"".equals(name)) {
					if (code != null && !"".equals(code)) {
						new userIsLoginAsy().execute("");
					} else {
						Toast.makeText(activity, "密码不能为空！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, "账号不能为空!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Dismisses and clears the shared dialog before finish() so it does not outlive the window.
	 */
	private void exitActivity() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		finish();
	}

	/**
	 * finish() removes the login screen from the back stack once MainActivity is started with the
	 * serialized mainData.
	 */
	public void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("main_data", JSONUtil.writeMapJSON(mainData));
		startActivity(intent);
		finish();
	}

	/**
	 * 异步校验特殊用户
	 *
	 */
	class IsSpecialUer extends AsyncTask<String, Integer, String> {
		private SysClient sysClient;
		String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sysClient = new SysClient();
			progressDialog = CustomProgressDialog.show(activity, "", "正在登录中,请稍候...", true);

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// If the call throws, resInfo keeps its earlier value and msg holds the exception
				// text shown later.
				resInfo = sysClient.IsSpecialUser(name);
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// "000" is the success code; any other code, or a null map, falls through to the
				// toast of msg or the generic failure text.
				if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
					final Map<String, Object> map = (Map<String, Object>) resInfo.get("data");
					// The Boolean is unboxed directly, so a missing "nolimit" throws, lands in the
					// catch below, and the finally block still dismisses the dialog.
					boolean isSpecialUser = (Boolean) map.get("nolimit");
					String speak = StringHelper.convertToString(map.get("prompt"));
					if (isSpecialUser || isTelecom()) {

						new userIsLoginAsy().execute("");

					} else {
						// The dialog cannot be cancelled, so its only exit is the confirm button,
						// which records an analytics event with value 1 and closes the screen.
						new AlertDialog.Builder(context).setTitle(speak).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 友盟 特殊型用户点击次数统计
								Map<String, String> m = new HashMap<String, String>();
								m.put("__ct__", String.valueOf(1));
								MobclickAgent.onEventValue(context, "intercept_user", m, 1);
								activity.finish();
							}
						}).show();
					}
				} else {
					if (StringHelper.isNotBlank(msg)) {
						showToast(msg);
					} else {
						showToast("接口请求失败...");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		}
	}


	/**
	 * 系统登录日志
	 */
	class LoginLog extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Fire-and-forget upload with no onPostExecute; nothing waits on it and its return value
		 * is always null.
		 */
		private String userAccount;
		LoginLog(String userAccount) {
			this.userAccount = userAccount;
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			try {
				sysClient = new SysClient();

				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("loginAccounts", userAccount);
				// Location values come from the static Cache and are turned into strings for the
				// request map.
				reqMap.put("loginAddress", Cache.LOCATION_ADDRESS);
				reqMap.put("loginLongitude", StringHelper.convertToString(Cache.LOCATION_LONGITUDE));
				reqMap.put("loginLatitude", StringHelper.convertToString(Cache.LOCATION_LATITUDE));
				reqMap.put("loginModel", getPhoneModel());
				reqMap.put("loginSystem", getOSVer());
				reqMap.put("loginEdition", getClientVersion());
				reqMap.put("loginPhone", getPhoneNumber());
				reqMap.put("loginImsi", getIMSI());
				reqMap.put("loginImei", getIMEI());

				resInfoLogin = sysClient.summitLoginLog(reqMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * 异步初始化数据
	 */
	class DataInit extends AsyncTask<String, Integer, String> {
		private VillageClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new VillageClient();
			// Replaces the dialog that LxxLoginAsy left open when it set next.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(UserLoginActivity.this, "", "数据初始化中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resInfo = client.getAreaCode();
			} catch (Exception e) {
				e.printStackTrace();
				// On failure a map with only resMsg is substituted; it has no resCode, so
				// onPostExecute takes the toast branch with this message.
				resInfo = new HashMap<String, Object>();
				resInfo.put("resMsg", "接口请求失败...");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("000".equals(resInfo.get("resCode"))) {
				final Map<String, Object> data = (Map<String, Object>) resInfo.get("data");
				List<Map> resultList = (List<Map>) data.get("areaList");
				AreaCodeService areaCodeService = new AreaCodeService(UserLoginActivity.this);
				// Deletes before saving, so the local area table is replaced rather than merged
				// with the new list.
				areaCodeService.deleteAreaCodes();
				areaCodeService.saveAreaCodes(resultList);
				SharedPreferences sharedPreferences = getSharedPreferences("AREA_INFO", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// With isSync stored as true, later logins skip DataInit and go straight to
				// MainActivity.
				editor.putBoolean("isSync", true);
				editor.commit();
				// The dialog is dismissed after this call, below, in both branches.
				goToMain();
			} else {
				Toast.makeText(UserLoginActivity.this, resInfo.get("resMsg").toString(), Toast.LENGTH_SHORT).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 用户登录
	 *
	 */
	class LxxLoginAsy extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set when DataInit is started so the finally block leaves the dialog for DataInit to take
		 * over.
		 */
		private boolean next = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Starts from an empty map.
			resInfo = new HashMap<String, Object>();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "正在登录中,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b = true;
			try {
				sysClient = new SysClient();
				// Credentials are trimmed here, but the account and password stored in
				// userBasicInfo below are the untrimmed field text.
				resInfo = sysClient.userLoginLXX(userAccountTV.getText().toString().trim(), userPwdTV.getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// result is false only when the login call threw.
				if (result) {
					Log.d("用户登录==RESPONSE", String.valueOf(resInfo.get("resCode")));
					if (resInfo.get("resCode") != null && resInfo.get("resCode").equals("000")) {
						Map<String, Object> dataMap = (Map<String, Object>) resInfo.get("data");
						Map<String, Object> userRightsMap = (Map<String, Object>) dataMap.get("userRights");
						if (dataMap != null) {
							Map<String, Object> userBasicInfo = new HashMap<String, Object>();
							String userAccount = userAccountTV.getText().toString();
							String userPwd = userPwdTV.getText().toString();
							Map<String, Object> areaMap = (Map)dataMap.get("AreaCode");
							// userAreaCode is the text of the whole AreaCode map, so the check
							// passes when "622921" appears anywhere in it; a null map becomes
							// "null", which is non-blank and lacks it, so that login is rejected.
							String userAreaCode = String.valueOf(areaMap);
							// 只允许所属区域内的账号登录
							if (StringHelper.isNotBlank(userAreaCode) && userAreaCode.indexOf("622921") == -1){
								showToast("该账号无权限登陆！");
								// Returning inside try still runs finally, which dismisses the
								// dialog because next is still false.
								return;
							}

							userBasicInfo.put("user_account", userAccount);
							userBasicInfo.put("user_password", userPwd);
							userBasicInfo.put("user_role", dataMap.get("userRole"));
							userBasicInfo.put("user_id", dataMap.get("userId"));
							userBasicInfo.put("user_MDN", dataMap.get("userPhone"));
							userBasicInfo.put("user_name", dataMap.get("userName"));
							userBasicInfo.put("user_icon", dataMap.get("userIcon"));
							// A missing "Org" map throws here; the catch logs it and the finally
							// dismisses the dialog, with no toast.
							userBasicInfo.put("user_org_id", ((Map<String, Object>) dataMap.get("Org")).get("orgId"));
							userBasicInfo.put("user_area_code", JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("AreaCode")));
							userBasicInfo.put("user_org", JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("Org")));
							userBasicInfo.put("user_province_code", userRightsMap.get("province"));
							userBasicInfo.put("user_city_code", userRightsMap.get("city"));
							userBasicInfo.put("user_town_code", userRightsMap.get("country"));
							userBasicInfo.put("user_county_code", userRightsMap.get("county"));
							userBasicInfo.put("user_village_code", userRightsMap.get("village"));
							userBasicInfo.put("user_org_type", userRightsMap.get("power"));
							// Each of the four optional blocks stores JSON in the params and the
							// raw map in Cache when present. When absent it stores an empty string
							// and null, clearing values left by an earlier user.
							if (dataMap.get("SIGN_DATA") != null) {
								userBasicInfo.put("SIGN_DATA", JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("SIGN_DATA")));
								Cache.SIGN_DATA = (Map<String, Object>) dataMap.get("SIGN_DATA");
							} else {
								userBasicInfo.put("SIGN_DATA", "");
								Cache.SIGN_DATA = null;
							}
							if (dataMap.get("WTEAM_DATA") != null) {
								userBasicInfo.put("WTEAM_DATA", JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("WTEAM_DATA")));
								Cache.WTEAM_DATA = (Map<String, Object>) dataMap.get("WTEAM_DATA");
							} else {
								userBasicInfo.put("WTEAM_DATA", "");
								Cache.WTEAM_DATA = null;
							}
							if (dataMap.get("LOG_DATA") != null) {
								userBasicInfo.put("LOG_DATA", JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("LOG_DATA")));
								Cache.LOG_DATA = (Map<String, Object>) dataMap.get("LOG_DATA");
							} else {
								userBasicInfo.put("LOG_DATA", "");
								Cache.LOG_DATA = null;
							}
							if (dataMap.get("tblDaPeopleInfo") != null) {
								userBasicInfo.put("tblDaPeopleInfo", JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("tblDaPeopleInfo")));
								Cache.TBL_People_Info = (Map<String, Object>) dataMap.get("tblDaPeopleInfo");
							} else {
								userBasicInfo.put("tblDaPeopleInfo", "");
								Cache.TBL_People_Info = null;
							}

							savaInitParams(userBasicInfo);

							// The Cache fields mirror the params just saved; town code is read
							// from the "country" key and county code from "county", the same as in
							// userBasicInfo.
							Cache.USER_ID = StringHelper.convertToString(dataMap.get("userId"));
							Cache.USER_ORG = (Map<String, Object>) dataMap.get("Org");
							Cache.USER_AREA_CODE = (Map<String, Object>) dataMap.get("AreaCode");
							Cache.USER_NAME = StringHelper.convertToString(dataMap.get("userName"));
							Cache.USER_ICON = StringHelper.convertToString(dataMap.get("userIcon"));
							Cache.USER_ROLE = StringHelper.convertToString(dataMap.get("userRole"));
							Cache.USER_MDN = StringHelper.convertToString(dataMap.get("userPhone"));
							Cache.USER_ORG_ID = StringHelper.convertToString(((Map<String, Object>) dataMap.get("Org")).get("orgId"));
							Cache.USER_PROVINCE_CODE = StringHelper.convertToString(userRightsMap.get("province"));
							Cache.USER_CITY_CODE = StringHelper.convertToString(userRightsMap.get("city"));
							Cache.USER_COUNTY_CODE = StringHelper.convertToString(userRightsMap.get("county"));
							Cache.USER_TOWN_CODE = StringHelper.convertToString(userRightsMap.get("country"));
							Cache.USER_VILLAGE_CODE = StringHelper.convertToString(userRightsMap.get("village"));
							Cache.USER_ORG_TYPE = StringHelper.convertToString(userRightsMap.get("power"));
							// Started without waiting; the login goes on whether or not the log
							// upload succeeds.
							new LoginLog(userAccount).execute("");
							mainData = (Map<String, Object>) dataMap.get("statistical");
							SharedPreferences sharedPreferences = getSharedPreferences("AREA_INFO", MODE_PRIVATE);
							// Defaults to false, so the first login on a device always runs
							// DataInit before MainActivity.
							boolean isSync = sharedPreferences.getBoolean("isSync", false);
							if (isSync) {
								goToMain();
							} else {
								new DataInit().execute();
								next = true;
							}
						} else {
							showToast("登录失败，请重试~");
							userPwdTV.setText("");
						}
					} else {
						showToast(StringHelper.convertToString(resInfo.get("resMsg")));
					}
				} else {
					showToast("服务器请求失败,请稍候重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null && !next) {
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * 用户登录，获取移动端权限后继续登录
	 *
	 */
	class userIsLoginAsy extends AsyncTask<String, Integer, Boolean> {
		/**
		 * True once LxxLoginAsy is started, so this task's finally block does not dismiss the
		 * dialog.
		 */
		private boolean next = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = CustomProgressDialog.show(activity, "", "正在登录,请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b = true;
			try {
				sysClient = new SysClient();
				// On an exception resInfoLogin keeps its previous value; it starts as an empty
				// map, which onPostExecute reports as a server failure.
				resInfoLogin = sysClient.userLogin(userAccountTV.getText().toString().trim(), userPwdTV.getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {

				Log.d("用户登录==RESPONSE", String.valueOf(resInfoLogin.get("resCode")));
				// The branch depends on whether resInfoLogin is empty, not on the result flag
				// returned by doInBackground.
				if (!resInfoLogin.isEmpty()) {
					if (resInfoLogin.get("resCode") != null && resInfoLogin.get("resCode").equals("000")) {
						Map<String, Object> dataMap = (Map<String, Object>) resInfoLogin.get("data");
						Map<String, Object> userRightsMap = (Map<String, Object>) dataMap.get("userRights");
						if (dataMap != null) {
							Map<String, Object> userBasicInfo = new HashMap<String, Object>();
							String userAccount = userAccountTV.getText().toString();
							String userPwd = userPwdTV.getText().toString();
							// MobileRights and measureInfo are saved as JSON before the second
							// login; Cache.MOBILE_RIGHTS keeps the raw map.
							userBasicInfo.put("MobileRights", JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("MobileRights")));
							userBasicInfo.put("measureInfo", JSONUtil.writeMapJSON((Map<String, Object>) dataMap.get("measureInfo")));

							savaInitParams(userBasicInfo);

							Cache.MOBILE_RIGHTS = (Map<String, Object>) dataMap.get("MobileRights");

							// Chains the second login, which dismisses this dialog and shows its
							// own in onPreExecute.
							new LxxLoginAsy().execute("");
							next = true;
						} else {
							showToast("登录失败，请重试~");
							userPwdTV.setText("");
						}
					} else {
						showToast(StringHelper.convertToString(resInfoLogin.get("resMsg")));
					}
				} else {
					showToast("服务器请求失败,请稍候重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null && !next) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
