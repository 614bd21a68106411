/*
 * Runs the app's startup screen. For a logged-in user it may first handle a deep link that carries
 * id, bizType and areaCode, and opens a record only when the link's area code falls under the
 * user's own area. Otherwise it starts location tracking and asks the server for the newest client
 * version, storing that version data in the init params. It then either offers an APK download,
 * which is checked against the installed signature before install, or moves straight to
 * re-authentication. Re-authentication is a chain of AsyncTasks: userIsLoginAsy, then LxxLoginAsy,
 * then an optional one-time DataInit area sync, then MainActivity. The tasks share the resInfo and
 * resInfoLogin fields, and the download thread shares fileSize, downloadSize and per with
 * updateHandler.
 */
package com.bribetor.jzfp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.jzfpApplication;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.JSONUtil;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	/**
	 * Response map reused by SysVersionCheckAys, IsSpecialUer, DataInit and LxxLoginAsy; each task
	 * reads it back in onPostExecute, so only one of these tasks may be in flight at a time.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	/**
	 * Holds the "data" part of the version-check response; saveClientInfo later copies
	 * clientInfoDes out of it.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Holds the "statistical" section of the LxxLoginAsy response.
	 */
	private Map<String, Object> mainData = new HashMap<String, Object>();
	/**
	 * Written by userIsLoginAsy (login result) and by LoginLog.
	 */
	private Map<String, Object> resInfoLogin = new HashMap<String, Object>();
	private SysClient sysClient;
	private LocationClient mLocClient;

	private String mPageName = "SplashActivity";

	/**
	 * 分享扫描二维码
	 */
	private String bizId = "";
	private String bizType = "";
	private String areaCodeVar = "";

	// 登陆账号
	private String userAccount;
	// 密码
	private String userPwd;

	/**
	 * Cached copies that the getters below refresh from the init params on every call.
	 */
	private String clientNewVer = "";
	private String clientSize = "";
	private String clientVerDesc = "";

	protected ProgressBar progressUpdate;
	protected TextView progress_bar_text;
	protected Button cancle;
	protected Dialog dialog;
	/**
	 * Used only to post the update decision back onto the main thread with zero delay.
	 */
	protected Handler handler = new Handler();
	/**
	 * Estimated byte count derived from the server's clientSize in megabytes, e.g. "12.5" gives
	 * 12.5*1024*1024 = 13107200; it is not taken from the HTTP response.
	 */
	private int fileSize;// 文件大小
	private String fileEx = "";
	private String fileNa = "";
	private String download_url;// 下载地址
	/**
	 * Written by the download thread and read by updateHandler when message 1 arrives.
	 */
	private int downloadSize;
	private String per;
	private String fileName = "";
	private String fileDir;// 终端SD卡保存路径
	/**
	 * "1" means the update is mandatory; it is built by string concatenation, so a missing
	 * mustUpdate becomes "null" and counts as optional.
	 */
	private String isForceUpdate;
	protected View viewLine;

	public static final String MESSAGE_RECEIVED_ACTION = "com.bribetor.bnews.MESSAGE_RECEIVED_ACTION";

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity;
	 * the download thread posts here with what = 0 (set bar maximum), 1 (progress), 2 (hide cancel
	 * for a forced update) or 100 (failure).
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始下载
			case 0:
				progressUpdate.setMax(fileSize);
				progressUpdate.setVisibility(View.VISIBLE);
				break;
			// 更新状态
			case 1:
				progressUpdate.setProgress(downloadSize);
				progress_bar_text.setText(per + "%");
				break;
			case 2:
				cancle.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
				break;
			// 下载失败
			case 100:
				Toast.makeText(activity, "客户端更新失败，升级地址不可访问！",
						Toast.LENGTH_SHORT).show();
				// A failed forced update closes the splash entirely; a failed optional update
				// continues to the main flow, but only if the update dialog is still showing.
				if ("1".equals(isForceUpdate)) {
					exitActivty();
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
						turnToMainFragment();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Activity onCreate.
	 * 
	 * @param savedInstanceState
	 *            Instance info.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		activity = this;
		// Without a logged-in state the whole splash flow is skipped and the login screen opens.
		if (isLogin()) {
			Intent intent = getIntent();
			String scheme = intent.getScheme();
			Uri uri = intent.getData();
			System.out.println("scheme:" + scheme);
			// Only a non-null URI with the custom scheme is treated as a scan link; the query is
			// split on '&' and '=' by hand, so "id=42&bizType=1&areaCode=430102" gives bizId 42,
			// bizType 1 and areaCodeVar 430102.
			if (uri != null && scheme != null && scheme.equals("jzfp")) {
				uri.getHost();
				intent.getDataString();
				uri.getQueryParameter("id");
				uri.getPath();
				uri.getEncodedPath();
				String queryString = uri.getQuery();
				System.out.println("queryString===:" + queryString);
				String parms[] = queryString.split("&");
				bizId = "";
				for (String s : parms) {
					if (s != null && !parms.equals("")) {
						if (s.split("=")[0].equals("id")) {
							bizId = s.split("=")[1];
						}
					}
					if (s != null && !parms.equals("")) {
						if (s.split("=")[0].equals("bizType")) {
							bizType = s.split("=")[1];
						}
					}
					if (s != null && !parms.equals("")) {
						if (s.split("=")[0].equals("areaCode")) {
							areaCodeVar = s.split("=")[1];
						}
					}

				}
				// Only bizType "1" with a non-empty id is acted on; any other link falls through
				// to normal startup.
				if (bizType != null && bizType.equals("1")) {
					if (bizId != null && !bizId.equals("")) {
						// loadCache runs before Cache.USER_AREA_CODE is read below.
						loadCache();
						if (bizType.equals("1")) {
							String userCodeStr = StringHelper
									.convertToString(Cache.USER_AREA_CODE
											.get("areaCode"));
							// Strips trailing '0' characters; index resets after each strip and
							// the loop ends once it walks past the end without stripping. Example:
							// "430100000000" becomes "4301"; an all-zero code becomes "" and the
							// loop stops on length 0.
							int index = 0;
							while (index < userCodeStr.length()
									&& userCodeStr.length() > 0) {
								if (userCodeStr
										.substring(userCodeStr.length() - 1,
												userCodeStr.length()).equals(
												"0")) {
									userCodeStr = userCodeStr.substring(0,
											userCodeStr.length() - 1);
									index = 0;
								}
								index++;
							}
							// Permission rule: the link's area code must start with the user's
							// trimmed prefix, so user "4301" may open "430102" but not "4302"; an
							// empty prefix always denies.
							if (areaCodeVar != null && userCodeStr.length() > 0
									&& areaCodeVar.startsWith(userCodeStr)) {
								// On success the detail screen opens and the splash finishes at
								// once, skipping analytics setup, location and the version check.
								FSeachDetailActivity
										.scanInvoke(context, bizId);

								finish();
								return;
							} else {
								// A denied link only shows a toast; startup then continues as if
								// there were no link.
								showToast("您没有权限查看该数据！！");
							}
						}
					}
				}
			}
			MobclickAgent.setDebugMode(true);
			MobclickAgent.openActivityDurationTrack(true);
			// 定位开始
			mLocClient = ((jzfpApplication) getApplication()).mLocationClient;
			setLocationOption();
			mLocClient.start();
			mLocClient.requestLocation();
			// The version check runs only with a network connection; otherwise the user is told
			// and the splash closes after 2000 ms.
			if (NetworkHelper.isConnected(activity)) {
				new SysVersionCheckAys().execute("");
			} else {
				Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！",
						Toast.LENGTH_SHORT).show();
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						activity.finish();
					}
				}, 2000);
			}
		} else {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * onResume called when Activity resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	// 跳转到主页
	private void turnToMainFragment() {
		// On first run the leading page replaces the login check; otherwise stored credentials are
		// verified.
		if (isFirstRun()) {
			startActivity(new Intent(this, LeadingPageActivity.class));
			finish();
		} else {
			checkedUserSigned();
		}
	}

	// 保存客户端信息
	private void saveClientInfo() {
		// Runs just before install so the new description is stored in the init params before the
		// app is replaced.
		Map<String, Object> clientInfoMap = new HashMap<String, Object>();
		clientInfoMap.put("clientInfoDes", dataMap.get("clientInfoDes"));
		savaInitParams(clientInfoMap);
	}

	/**
	 * 判断是否更新客户端版本 =0不需更新 =1修订号有新版本 =2主/次版本号有新版本
	 */
	protected String isUpdate() {
		String upd = "0";
		String cVerStr = getClientVersion();
		String nVerStr = getClientNewVer();
		Log.d("+++++verStr+++++++++", cVerStr + "==================" + nVerStr);
		try {
			String[] cVer = cVerStr.split("\\.");
			String[] nVer = nVerStr.split("\\.");
			if (cVer[0].equals(nVer[0])) {
				if (cVer[1].equals(nVer[1])) {
					if (!cVer[2].equals(nVer[2])) {
						if (Integer.parseInt(nVer[2]) > Integer
								.parseInt(cVer[2])) {
							upd = "1";
						}
					}
				} else if (Integer.parseInt(nVer[1]) > Integer.parseInt(cVer[1])) {
					upd = "2";
				}
			} else if (Integer.parseInt(nVer[0]) > Integer.parseInt(cVer[0])) {
				upd = "2";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upd;
	}


	/**
	 * Reads the value that SysVersionCheckAys saved under clientVersion; null or blank becomes "".
	 */
	public String getClientNewVer() {
		clientNewVer = StringHelper.convertToString(getInitParams().get(
				"clientVersion"));
		return clientNewVer != null && StringHelper.isNotBlank(clientNewVer) ? clientNewVer
				: "";
	}

	/**
	 * 更新客户端对话框
	 */
	protected void createUpdateDialog() {
		// The dialog cannot be dismissed by back or outside touch, so the user must choose update
		// or cancel; it also sets the progressUpdate, progress_bar_text, cancle and viewLine
		// fields that updateHandler uses.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.sys_version_update);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		progressUpdate = (ProgressBar) dialog.findViewById(R.id.pb_download);
		progress_bar_text = (TextView) dialog
				.findViewById(R.id.progress_bar_text);
		viewLine = (View) dialog.findViewById(R.id.line_horiz);
		TextView verCode = (TextView) dialog.findViewById(R.id.iv_title);
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		TextView iv_size = (TextView) dialog.findViewById(R.id.iv_size);
		verCode.setText(getResources().getString(R.string.app_name));
		iv_size.setText("[V" + getClientNewVer() + "]新版本大小为"
				+ getClientVerSize() + "M");
		verDesc.setText(getClientVerDesc());
		Button update = (Button) dialog.findViewById(R.id.btn_ok);
		cancle = (Button) dialog.findViewById(R.id.btn_cannel);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons are disabled after the first click so a second download thread
				// cannot be started.
				doUpgrade();
				v.setClickable(false);
				cancle.setClickable(false);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel skips the update and goes on to the stored-login check.
				dialog.dismiss();
				checkedUserSigned();
			}
		});
		dialog.show();
	}

	public String getClientVerDesc() {
		clientVerDesc = StringHelper.convertToString(getInitParams().get(
				"clientUpdateDesc"));
		return clientVerDesc != null && StringHelper.isNotBlank(clientVerDesc) ? clientVerDesc
				: "";
	}

	/**
	 * 获取新版本客户端工程包大小
	 * 
	 */
	public String getClientVerSize() {
		clientSize = StringHelper.convertToString(getInitParams().get(
				"clientSize"));
		return clientSize != null && StringHelper.isNotBlank(clientSize) ? clientSize
				: "";
	}

	/**
	 * 下载升级包，无SD卡时按是否强制更新处理
	 */
	protected void doUpgrade() {
		// The package is written to external storage under "/bnews", so a mounted card is
		// required.
		String stateSdcard = Environment.getExternalStorageState();
		System.out.println("==================" + stateSdcard);
		download_url = StringHelper.convertToString(getInitParams().get(
				"clientDownloadUrl"));
		fileName = "jzfp";
		boolean sdIsCardExist = stateSdcard
				.equals(Environment.MEDIA_MOUNTED);
		if (sdIsCardExist) {
			String sdcardDirectory = Environment.getExternalStorageDirectory()
					.getPath().toString();
			fileDir = sdcardDirectory + "/bnews";
			System.out.println(fileDir + "==========================");
			startLoadClient();
		} else {
			Toast.makeText(this, "未测到SD卡,无法下载升级文件!",
					Toast.LENGTH_SHORT).show();
			// Without storage a forced update ends the app; an optional one continues to the login
			// check if the dialog is still open.
			if ("1".equals(isForceUpdate)) {
				exitActivty();
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
					checkedUserSigned();
				}
			}
		}
	}

	/**
	 * The download runs off the main thread; any exception it throws is turned into message 100
	 * for updateHandler.
	 */
	private void startLoadClient() {
		new Thread() {
			@Override
			public void run() {
				try {
					download();
				} catch (Exception e) {
					updateHandler.sendEmptyMessage(100);
				}
			}
		}.start();
	}

	private void download() throws Exception {
		// A URL that is not http or https closes the dialog and starts the login check, then
		// throws, so message 100 is also sent.
		if (!URLUtil.isNetworkUrl(download_url)) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			checkedUserSigned();
			throw new Exception("客户端升级包地址错误!");
		}
		URL url = new URL(this.download_url);
		URLConnection connection = url.openConnection();
		// Both connect and read use the same timeout from Configuration.
		connection.setConnectTimeout(Configuration.getTimeout());
		connection.setReadTimeout(Configuration.getTimeout());
		InputStream inputStream = connection.getInputStream();
		if (inputStream == null) {
			throw new RuntimeException("文件流为空!");
		}
		fileNa = "jzfp";
		fileEx = "apk";
		File filesDir = new File(fileDir);
		filesDir.mkdirs();
		// createTempFile adds a unique number between the "jzfp" prefix and ".apk", so earlier
		// downloads are never overwritten.
		File myTempFile = File.createTempFile(fileNa, "." + fileEx, filesDir);
		fileSize = (int)(Float.parseFloat(getClientVerSize()) * 1024 * 1024);
		downloadSize = 0;
		// Message 0 sets the bar maximum before any progress message is queued.
		updateHandler.sendEmptyMessage(0);
		FileOutputStream outputStream = new FileOutputStream(myTempFile);
		// Each 128-byte read sends message 1, so the bar updates once per chunk.
		byte[] buf = new byte[128];
		while (true) {
			// 保持持续下载，因所有数据都下载完才能安装，所以不限制下载次数
			int numread = inputStream.read(buf);
			if (numread == -1) {
				break;
			}
			outputStream.write(buf, 0, numread);
			downloadSize += numread;
			// Example: 6553600 of 13107200 bytes gives 50. Within 2 bytes of the estimate, or past
			// it when the real file is larger, the text is pinned to "100", so it never shows more
			// than 100.
			double ratio = (double) downloadSize / (double) fileSize * 100;
			per = String.valueOf((int) ratio);
			if (downloadSize >= (fileSize - 2)) {
				per = "100";
			}
			updateHandler.sendEmptyMessage(1);
			outputStream.flush();
		}
		outputStream.close();
		inputStream.close();
		Log.d("=======up=======", downloadSize + String.valueOf(fileSize));
		// A package whose signatures differ from the running app's is deleted and never installed;
		// the thrown exception becomes message 100.
		if (!matchesInstalledSignature(myTempFile)) {
			myTempFile.delete();
			throw new Exception("客户端升级包校验失败!");
		}
		// The installer is launched first and the splash then finishes, dismissing the dialog.
		install(myTempFile);

		exitActivty();
	}

	/**
	 * 判断安装包签名与当前应用签名是否一致
	 */
	private boolean matchesInstalledSignature(File apk) {
		// Compares the archive's signature array with the installed app's using Arrays.equals, so
		// the count, order and each signature must all match; a missing, empty or unreadable
		// signature set returns false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装应用
	 * 
	 * @param f
	 *            应用安装包路径
	 */
	private void install(File f) {
		// Stores client info, closes the dialog, and asks the system to open the file as an
		// Android package; FLAG_ACTIVITY_NEW_TASK lets the installer start as its own task.
		saveClientInfo();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 此句是将要安装的意图的动作值设置为查看已下载的内容。
		intent.setAction(Intent.ACTION_VIEW);
		// 为安装的意图添加一个文件地址值并添加上文件的类型。
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}

	/**
	 * Clears the dialog reference so later handler messages do not try to dismiss it again.
	 */
	private void exitActivty() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// 关闭当前界面
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 判断用户是否已经登陆
	 */
	private void checkedUserSigned() {
		// A missing or empty stored user_id sends the user to the login screen; otherwise the
		// saved account and password are replayed through userIsLoginAsy.
		if (getInitParams() == null
				|| getInitParams().get("user_id") == null
				|| getInitParams().get("user_id").equals("")) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			activity.finish();
		} else {

			// Cache.USER_ID is set from the stored value before the server confirms the login.
			Cache.USER_ID = (String) getInitParams().get("user_id");
			userAccount = (String) getInitParams().get("user_account");
			userPwd = (String) getInitParams().get("user_password");

			new userIsLoginAsy().execute(new String[] { "" });
		}
	}

	public void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}



	/**
	 * Asks the server whether the account is unrestricted ("nolimit") or the device passes
	 * isTelecom; only then does it continue to userIsLoginAsy, otherwise a non-cancelable dialog
	 * records an analytics event and closes the app.
	 */
	class IsSpecialUer extends AsyncTask<String, Integer, String> {

		private SysClient sysClient;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sysClient = new SysClient();
			resInfo = new HashMap<String, Object>();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resInfo = sysClient.IsSpecialUser(userAccount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (resInfo != null && "000".equals(resInfo.get("resCode"))) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) resInfo
						.get("data");
				// The unboxing cast requires "nolimit" to be a Boolean in the response.
				boolean isSpecialUser = (boolean) map.get("nolimit");
				String speak = StringHelper.convertToString(map.get("prompt"));
				if (isSpecialUser || isTelecom()) {
					new userIsLoginAsy().execute(new String[] { "" });
				} else {
					new AlertDialog.Builder(context).setTitle(speak).setIcon(
							android.R.drawable.ic_dialog_info).setCancelable(
							false).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Map<String, String> m = new HashMap<String, String>();
									m.put("__ct__", String.valueOf(1));
									MobclickAgent.onEventValue(context,
											"intercept_user", m, 1);
									activity.finish();
								}
							}).show();
				}
			} else {
				showToast("接口请求失败...");
				Intent intent = new Intent(SplashActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("gcj02");// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		// 定位请求间隔1000ms，低于1000为手动定位一次，大于或等于1000则为定时定位
		mLocClient.setLocOption(option);
	}

	@Override
	protected void onStop() {
		// The location client is stopped whenever the splash leaves the screen, because it keeps
		// reporting every 1000 ms until stopped.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onStop();
	}

	/**
	 * Sends the installed version to the server, saves the returned version fields in the init
	 * params, and then decides whether to show the update dialog or go to the login check.
	 */
	class SysVersionCheckAys extends AsyncTask<String, Integer, Boolean> {

		String msg = "";

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				sysClient = new SysClient();
				resInfo = sysClient.updateClientInfo(getClientVersion());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				try {
					Log.d("版本更新==RESPONSE",
							SplashActivity.this.resInfo.toString());
					// An empty response or a resCode other than "000" skips the update decision
					// and goes on to the login check.
					if (!resInfo.isEmpty()) {
						if (!(resInfo.get("resCode") == null || !resInfo.get(
								"resCode").equals("000"))) {
							dataMap = (Map<String, Object>) resInfo.get("data");
							// 保存客户端最新版本信息到缓存
							Map<String, Object> clientInfoMap = new HashMap<String, Object>();
							clientInfoMap.put("clientVersion",
									dataMap.get("clientVersion"));
							clientInfoMap.put("clientDownloadUrl",
									dataMap.get("clientDownloadUrl"));
							clientInfoMap.put("clientUpdateDesc",
									dataMap.get("clientUpdateDesc"));
							clientInfoMap.put("clientSize",
									dataMap.get("clientSize"));
							clientInfoMap
									.put("mustUpdate", dataMap.get("mustUpdate"));
							if (dataMap.get("shareText") != null
									&&  StringHelper.isNotBlank(dataMap.get("shareText").toString())) {
								Cache.ShareAppText = dataMap.get("shareText").toString();

							}
							// The fields are saved before the decision runs, because isUpdate and
							// the dialog getters read them back from the init params.
							savaInitParams(clientInfoMap);
							isForceUpdate = ""
									+ getInitParams().get("mustUpdate");

							handler.postDelayed(new Runnable() {
								@Override
								public void run() {

									// Decision: a mandatory revision update or any major or minor
									// update hides cancel (message 2) and shows the dialog.
									// Message 2 is queued on the main thread, so it runs after
									// createUpdateDialog has set cancle and viewLine. Example:
									// mustUpdate "0", current 1.2.3, new 1.3.0 gives "2", so no
									// cancel is offered.
									if (("1".equals(isForceUpdate) && "1"
											.equals(isUpdate()))
											|| "2".equals(isUpdate())) {
										updateHandler.sendEmptyMessage(2);
										createUpdateDialog();
									} else if ("1".equals(isUpdate())) {
										createUpdateDialog();
									} else {
										checkedUserSigned();
									}
								}
							}, 0);
						} else {
							showToast("检查版本失败!");
							checkedUserSigned();
						}
					} else {
						checkedUserSigned();
					}
				} catch (Exception e) {
					e.printStackTrace();
					checkedUserSigned();
				}
			} else {
				// A failed request shows the exception text when there is one and returns to the
				// login screen.
				if (StringHelper.isNotBlank(msg)) {
					showToast(msg);
				} else {
					showToast("登陆失败，请检查网络连接！");
				}
				Intent intent = new Intent(SplashActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Downloads the full area-code list, replaces the local table, and sets the AREA_INFO isSync
	 * flag, so on later launches LxxLoginAsy goes straight to the main screen. On failure only a
	 * toast appears and no navigation happens.
	 */
	class DataInit extends AsyncTask<String, Integer, String> {

		private VillageClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new VillageClient();
			resInfo = new HashMap<String, Object>();
			progressDialog = CustomProgressDialog.show(SplashActivity.this, "",
					"数据加载中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resInfo = client.getAreaCode();
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception resInfo has no resCode, so onPostExecute takes the else branch
				// and shows this resMsg.
				resInfo.put("resMsg", "接口请求失败...");
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if ("000".equals(resInfo.get("resCode"))) {
				Map<String, Object> dataMap = (Map<String, Object>) resInfo
						.get("data");
				List<Map> list = (List<Map>) dataMap.get("areaList");
				AreaCodeService areaCodeService = new AreaCodeService(
						SplashActivity.this);
				// Delete then save replaces the whole table, so rows from an earlier sync never
				// remain.
				areaCodeService.deleteAreaCodes();
				areaCodeService.saveAreaCodes(list);
				SharedPreferences sharedPreferences = getSharedPreferences(
						"AREA_INFO", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isSync", true);
				editor.commit();
				goToMain();
			} else {
				Toast.makeText(SplashActivity.this,
						StringHelper.convertToString(resInfo.get("resMsg")), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Sends a login record with the account, the current Cache location values and device
	 * identifiers; the result is stored in resInfoLogin and nothing here reads it.
	 */
	class LoginLog extends AsyncTask<String, Integer, Boolean> {
		private String userAccount;

		LoginLog(String userAccount){
			this.userAccount = userAccount;
		}
		@Override
		protected Boolean doInBackground(String... strings) {
			try {
				sysClient = new SysClient();
				Map<String, String> reqMap = new HashMap<String, String>();
				reqMap.put("loginAccounts", userAccount);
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
	 * 判断用户是否有效
	 */
	class userIsLoginAsy extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * First step of re-authentication: logs in again with the stored account and password; a
		 * transport exception returns false and sends the user to the login screen.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				StringHelper.convertToString(getInitParams()
						.get("user_MDN"));
				sysClient = new SysClient();
				resInfoLogin = sysClient.userLogin(userAccount, userPwd);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				try {
					Log.d("用户登录==RESPONSE",
							SplashActivity.this.resInfoLogin.toString());
					if (!resInfoLogin.isEmpty()) {
						if (!(resInfoLogin.get("resCode") == null || !resInfoLogin
								.get("resCode").equals("000"))) {

							// On success MobileRights and measureInfo are saved as JSON text for
							// later launches and also kept in Cache; the second login and the
							// other loads then start.
							Map<String, Object> dataMap = (Map<String, Object>) resInfoLogin
									.get("data");
							Map userRightsMap = (Map) dataMap.get("userRights");
							Map<String, Object> userBasicInfo = new HashMap<String, Object>();
							userBasicInfo.put("MobileRights", JSONUtil
									.writeMapJSON((Map<String, Object>) dataMap
											.get("MobileRights")));
							userBasicInfo.put("measureInfo", JSONUtil
									.writeMapJSON((Map<String, Object>) dataMap
											.get("measureInfo")));
							savaInitParams(userBasicInfo);
							Cache.MOBILE_RIGHTS = (Map<String, Object>) dataMap.get("MobileRights");
							new LxxLoginAsy().execute(new String[] { "" });
							getFamilyCSList();
							getReportInfo();

						} else {
							// A non-"000" answer shows the server's resMsg and returns to the
							// login screen.
							showToast(StringHelper
									.convertToString(resInfoLogin.get("resMsg")));
							Intent intent = new Intent(SplashActivity.this,
									UserLoginActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						showToast("服务器请求失败,请稍候重试!");
						Intent intent = new Intent(SplashActivity.this,
								UserLoginActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			} else {
				showToast("连接服务器异常请稍候再试", 3000);
				Intent intent = new Intent(SplashActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	class LxxLoginAsy extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Set when DataInit has started, so the finally block leaves open the progress dialog that
		 * DataInit opened in its onPreExecute.
		 */
		private boolean next = false;

		@Override
		protected void onPreExecute() {
			// Closes any progress dialog left by an earlier step before this login starts.
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				sysClient = new SysClient();
				// Second login with the same credentials; its response fills the user profile.
				resInfo = sysClient.userLoginLXX(userAccount, userPwd);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result) {
				showToast("连接服务器异常请稍候再试", 3000);
				Intent intent = new Intent(SplashActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
				finish();
				return;
			}
			try {
				if (!resInfo.isEmpty()) {
					Log.d("用户登录==RESPONSE", SplashActivity.this.resInfo.toString());
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("000")) {
						Map<String, Object> dataMap = (Map<String, Object>) resInfo
								.get("data");
						Map userRightsMap = (Map) dataMap.get("userRights");
						if (dataMap != null) {
							Map<String, Object> userBasicInfo = new HashMap<String, Object>();
							// Credentials and profile go into the init params so checkedUserSigned
							// can restore them on the next launch.
							userBasicInfo.put("user_account", userAccount);
							userBasicInfo.put("user_password", userPwd);
							userBasicInfo.put("user_role",
									dataMap.get("userRole"));
							userBasicInfo.put("user_id", dataMap.get("userId"));
							userBasicInfo.put("user_MDN",
									dataMap.get("userPhone"));
							userBasicInfo.put("user_name",
									dataMap.get("userName"));
							userBasicInfo.put("user_icon",
									dataMap.get("userIcon"));
							userBasicInfo.put("user_org_id",
									((Map) dataMap.get("Org")).get("orgId"));
							userBasicInfo.put("user_area_code", JSONUtil
									.writeMapJSON((Map) dataMap.get("AreaCode")));
							userBasicInfo.put("user_org", JSONUtil
									.writeMapJSON((Map) dataMap.get("Org")));

							userBasicInfo.put("user_province_code",
									userRightsMap.get("province"));
							userBasicInfo.put("user_city_code",
									userRightsMap.get("city"));
							userBasicInfo.put("user_town_code",
									userRightsMap.get("country"));
							userBasicInfo.put("user_county_code",
									userRightsMap.get("county"));
							userBasicInfo.put("user_village_code",
									userRightsMap.get("village"));
							userBasicInfo.put("user_org_type",
									userRightsMap.get("power"));

							// 保存手续资料
							if (dataMap.get("SIGN_DATA") != null) {
								userBasicInfo.put("SIGN_DATA", JSONUtil
										.writeMapJSON((Map) dataMap
												.get("SIGN_DATA")));
								Cache.SIGN_DATA = (Map) dataMap.get("SIGN_DATA");
							} else {
								userBasicInfo.put("SIGN_DATA", "");
								Cache.SIGN_DATA = null;
							}

							// 帮扶资料
							if (dataMap.get("WTEAM_DATA") != null) {
								userBasicInfo.put("WTEAM_DATA", JSONUtil
										.writeMapJSON((Map) dataMap
												.get("WTEAM_DATA")));
								Cache.WTEAM_DATA = (Map<String, Object>) dataMap
										.get("WTEAM_DATA");
							} else {
								userBasicInfo.put("WTEAM_DATA", "");
								Cache.WTEAM_DATA = null;
							}

							//日志资料
							if (dataMap.get("LOG_DATA") != null) {
								userBasicInfo.put("LOG_DATA", JSONUtil
										.writeMapJSON((Map) dataMap
												.get("LOG_DATA")));
								Cache.LOG_DATA = (Map<String, Object>) dataMap
										.get("LOG_DATA");
							} else {
								userBasicInfo.put("LOG_DATA", "");
								Cache.LOG_DATA = null;
							}

							//包村包户
							if (dataMap.get("tblDaPeopleInfo") != null) {
								userBasicInfo.put("tblDaPeopleInfo", JSONUtil
										.writeMapJSON((Map) dataMap
												.get("tblDaPeopleInfo")));
								Cache.TBL_People_Info = (Map<String, Object>) dataMap
										.get("tblDaPeopleInfo");
							} else {
								userBasicInfo.put("tblDaPeopleInfo", "");
								Cache.TBL_People_Info = null;
							}

							// All profile fields are saved in one call before the static Cache
							// fields are filled.
							savaInitParams(userBasicInfo);

							Cache.USER_ID = StringHelper.convertToString(dataMap
									.get("userId"));
							Cache.USER_ORG = (Map<String, Object>) dataMap
									.get("Org");
							Cache.USER_AREA_CODE = (Map<String, Object>) dataMap
									.get("AreaCode");
							Cache.USER_NAME = StringHelper.convertToString(dataMap
									.get("userName"));
							Cache.USER_ICON = StringHelper.convertToString(dataMap
									.get("userIcon"));
							Cache.USER_ROLE = StringHelper.convertToString(dataMap
									.get("userRole"));
							Cache.USER_MDN = StringHelper.convertToString(dataMap
									.get("userPhone"));
							Cache.USER_ORG_ID = StringHelper
									.convertToString(((Map<String, Object>) dataMap
											.get("Org")).get("orgId"));
							Cache.USER_PROVINCE_CODE = StringHelper
									.convertToString(userRightsMap.get("province"));
							Cache.USER_CITY_CODE = StringHelper
									.convertToString(userRightsMap.get("city"));
							Cache.USER_COUNTY_CODE = StringHelper
									.convertToString(userRightsMap.get("county"));
							Cache.USER_TOWN_CODE = StringHelper
									.convertToString(userRightsMap.get("country"));
							Cache.USER_VILLAGE_CODE = StringHelper
									.convertToString(userRightsMap.get("village"));
							Cache.USER_ORG_TYPE = StringHelper
									.convertToString(userRightsMap.get("power"));

							// The login log runs alongside the rest and its result is not waited
							// on.
							new LoginLog(userAccount).execute("");

							mainData = (Map<String, Object>) dataMap
									.get("statistical");
							SharedPreferences sharedPreferences = getSharedPreferences(
									"AREA_INFO", MODE_PRIVATE);
							boolean isSync = sharedPreferences.getBoolean(
									"isSync", false);
							// The area table is synced only until the first successful DataInit;
							// after that the main screen opens directly.
							if (isSync) {
								goToMain();
							} else {
								new DataInit().execute(new String[] {});
								next = true;
							}
						} else {
							// These failure branches only show a toast and leave the user on the
							// splash.
							showToast("登录失败，请重试~");
						}
					} else {
						showToast(StringHelper.convertToString(resInfo
								.get("resMsg")));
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
