/*
 * Shows the signed-in user's name, role, organisation and area from Cache, and wires the settings
 * rows to the about page, feedback, password change, logout, area-code resync and self-update. The
 * update path runs in order: SysVersionCheckAys fetches version info into resInfo and saves it
 * into the init params, isUpdate compares versions, and createUpdateDialog offers the download.
 * doUpgrade then starts a thread whose download streams the APK to external storage, reports
 * progress to the UI through updateHandler, checks the signature and opens the installer.
 * createUpdateDialog must run before any download, because updateHandler writes to the views it
 * assigns. resInfo is shared by the version task and the DataInit task.
 */
package com.bribetor.jzfp.ui.sys;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxUploadImgActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.NetworkHelper;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人中心页面
 * 
 * @ClassName: IndividualCenterActivity
 * 
 */
public class IndividualCenterActivity extends BaseActivity {
	private TextView individualName;
	private TextView individualAccount;
	private TextView individualBelong;
	private TextView individualVillage;
	private TextView individualHamlet;
	private RelativeLayout settingAboutRL;

	private RelativeLayout settingFeedbackRL;

	private RelativeLayout settingUpdateRL;
	private RelativeLayout settingEditPwdRL;
	private RelativeLayout settingExitRL;
	private RelativeLayout settingRefreshAreacodeRL;
	private Button exitAppBtn;
	private Button demoBtn;
	private SysClient sysClient;
	/**
	 * Never read or written by any method below.
	 */
	private List<Map> date = new ArrayList<Map>();

	/**
	 * Filled in initView with the map held in Cache.USER_AREA_CODE; only its "areaName" entry is
	 * shown.
	 */
	private Map<String, Object> UserArea = new HashMap<String, Object>();
	private Map<String, Object> UserOrg = new HashMap<String, Object>();

	private SysClient client = null;

	/**
	 * Holds the last server response map; SysVersionCheckAys, saveClientInfo and DataInit all read
	 * or replace it.
	 */
	private Map<String, Object> resInfo = new HashMap<String, Object>();

	private String clientNewVer = "";

	private String clientSize = "";

	private String clientVerDesc = "";

	/**
	 * Created while the activity is built on the main thread, so runnables posted to it run on the
	 * UI thread.
	 */
	protected Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.individual_center);
		this.initTopPanel(R.id.topPanel, "个人中心",0,2);
		individualName = (TextView) findViewById(R.id.individual_name);
		individualAccount = (TextView) findViewById(R.id.individual_account);
		individualBelong = (TextView) findViewById(R.id.individual_belong);
		individualVillage = (TextView) findViewById(R.id.individual_belong_village);

		individualHamlet = (TextView) findViewById(R.id.individual_belong_hamlet);
		settingAboutRL = (RelativeLayout) findViewById(R.id.setting_about_rl);
		settingFeedbackRL = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
		settingUpdateRL = (RelativeLayout) findViewById(R.id.setting_version_update_rl);
		settingEditPwdRL = (RelativeLayout) findViewById(R.id.setting_edit_pwd_rl);
		settingExitRL = (RelativeLayout) findViewById(R.id.setting_exit_rl);
		settingRefreshAreacodeRL = (RelativeLayout) findViewById(R.id.setting_refresh_areacode_rl);
		exitAppBtn = (Button) findViewById(R.id.exit_app_btn);
		demoBtn = (Button) findViewById(R.id.demo_btn);
		demoBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndividualCenterActivity.this,FpcxUploadImgActivity.class);
				startActivity(intent);
			}
			
		});
		settingAboutRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IndividualCenterActivity.this, WebAppActivity.class);
				intent.putExtra("title", "关于");
				String serverUrl = Configuration.getServerUrl();
				// Drops the last four characters of the configured server URL before the about
				// page path is appended.
				serverUrl = serverUrl.substring(0, serverUrl.length() - 4);
				intent.putExtra("url", serverUrl + "home/Index!about.do");
				startActivity(intent);
			}
		});

		settingFeedbackRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, OpinionFeedbackActivity.class);
				startActivity(intent);
			}
		});

		settingUpdateRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 检测网络
				if (NetworkHelper.isConnected(activity)) {
					new SysVersionCheckAys().execute("");
				} else {
					Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
					// When offline, the toast is shown and the activity finishes two seconds later
					// from the Timer's own thread.
					Timer t = new Timer();
					// 两秒钟之后finish
					t.schedule(new TimerTask() {
						public void run() {
							activity.finish();
						}
					}, 2000);
				}

			}
		});

		settingEditPwdRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, ChangePasswordActivity.class);
				startActivity(intent);
			}
		});

		settingExitRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Routes this row through the exit button so both entries share one logout path.
				exitAppBtn.performClick();
			}
		});

		exitAppBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Overwrites the stored user id, phone number and password with empty strings
				// rather than removing the keys, then persists the map.
				Map map = getInitParams();
				map.put("user_id", "");
				map.put("user_MDN", "");
				map.put("user_password", "");
				savaInitParams(map);
				Intent intent = new Intent(activity, UserLoginActivity.class);
				startActivity(intent);

				// Finishes the main screen through its static reference so the login page is the
				// only screen left after logout.
				MainActivity.mactivity.finish();

				Cache.pkGROUPListInfo.clear();

				IndividualCenterActivity.this.finish();
			}
		});

		settingRefreshAreacodeRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new DataInit().execute("");
			}
		});
		// Init view content
		initView();
	}

	/**
	 * Reloads the cache only when all four cached user values are empty; if any one is set, the
	 * cache is used as it stands.
	 */
	public void initView() {
		// Check cache
		if (Cache.USER_AREA_CODE == null && Cache.USER_ORG == null && StringHelper.isBlank(Cache.USER_NAME)
				&& StringHelper.isBlank(Cache.USER_ROLE)) {
			loadCache();
		}
		UserArea = Cache.USER_AREA_CODE;
		UserOrg = Cache.USER_ORG;
		individualName.setText(Cache.USER_NAME);
		individualAccount.setText(Cache.USER_ROLE);
		// Expects the cached organisation map to hold "orgName" and the area map to hold
		// "areaName", since both are converted with toString.
		individualBelong.setText(UserOrg.get("orgName").toString());
		individualVillage.setText(UserArea.get("areaName").toString());
		// The hamlet label is always cleared; no cached value feeds it.
		individualHamlet.setText("");
	}

	/**
	 * 版本更新检查
	 */
	class SysVersionCheckAys extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示提示框
			showToast("正在检查版本信息,请稍候....");
		}

		private String isForceUpdate;

		@Override
		protected Boolean doInBackground(String... params) {
			// The Boolean result is not consulted in onPostExecute, which judges only the contents
			// of resInfo, so after an exception it sees whatever resInfo held before.
			Boolean success;
			try {
				IndividualCenterActivity.this.sysClient = new SysClient();
				IndividualCenterActivity.this.resInfo = IndividualCenterActivity.this.sysClient.updateClientInfo(getClientVersion());
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				Log.d("版本更新==RESPONSE", IndividualCenterActivity.this.resInfo.toString());
				if (!IndividualCenterActivity.this.resInfo.isEmpty()) {

					if (IndividualCenterActivity.this.resInfo.get("resCode") != null && IndividualCenterActivity.this.resInfo.get("resCode").equals("000")) {
						IndividualCenterActivity.this.dataMap = (Map) IndividualCenterActivity.this.resInfo.get("data");
						Map<String, Object> clientInfoMap = new HashMap<String, Object>();
						clientInfoMap.put("clientVersion", IndividualCenterActivity.this.dataMap.get("clientVersion"));
						clientInfoMap.put("clientDownloadUrl", IndividualCenterActivity.this.dataMap.get("clientDownloadUrl"));
						clientInfoMap.put("clientUpdateDesc", IndividualCenterActivity.this.dataMap.get("clientUpdateDesc"));
						clientInfoMap.put("clientSize", IndividualCenterActivity.this.dataMap.get("clientSize"));
						clientInfoMap.put("mustUpdate", IndividualCenterActivity.this.dataMap.get("mustUpdate"));
						if (IndividualCenterActivity.this.dataMap.get("shareText") != null
								&& StringHelper.isNotBlank(IndividualCenterActivity.this.dataMap.get("shareText").toString())) {
							Cache.ShareAppText = IndividualCenterActivity.this.dataMap.get("shareText").toString();
						}
						// Saving these values first lets isUpdate, getClientVerDesc,
						// getClientVerSize and doUpgrade read them back from the init params.
						IndividualCenterActivity.this.savaInitParams(clientInfoMap);
						// Read back from the saved params; a missing value becomes the text
						// "null", which never matches "1".
						isForceUpdate = "" + getInitParams().get("mustUpdate");

						// Posting with no delay runs the choice on the main thread after the
						// current callback returns.
						IndividualCenterActivity.this.handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// "&&" binds tighter than "||", so this reads as (mustUpdate is
								// "1" and a newer version exists) or isUpdate returned "2"; since
								// isUpdate only returns "0" or "1", only the first half can hold.
								if ("1".equals(isForceUpdate) && "1".equals(isUpdate()) || "2".equals(isUpdate())) {
									// Message 2 is only queued here, so it is handled after
									// createUpdateDialog below has assigned cancle and viewLine
									// that its handler hides.
									IndividualCenterActivity.this.updateHandler.sendEmptyMessage(2);
									IndividualCenterActivity.this.createUpdateDialog();
								} else if ("1".equals(isUpdate())) {
									IndividualCenterActivity.this.createUpdateDialog();
								} else {
									alertVersionRemainDialog();
								}
							}
						}, 0);

					} else {
						showToast("检查版本失败!");
					}
				} else {
					showToast("服务器链接失败,请稍候重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shown when the server version is not newer; tapping the dialog's button is the only way to
	 * close it, as touches outside are ignored.
	 */
	public void alertVersionRemainDialog() {
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.sys_version_nochange);
		Button dia_btn_ok = (Button) window.findViewById(R.id.btn_no_change);
		dia_btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Persists the "clientInfoDes" entry from the top level of resInfo, not from its "data" map; a
	 * missing entry is saved as null.
	 */
	private void saveClientInfo() {
		Map<String, Object> clientInfoMap = new HashMap<String, Object>();
		clientInfoMap.put("clientInfoDes", resInfo.get("clientInfoDes"));
		savaInitParams(clientInfoMap);
	}

	/**
	 * Returns "1" when the first differing dot-separated part of the server version is numerically
	 * larger, otherwise "0". Example: current 1.2.9 and server 1.3.0 have equal major parts and
	 * differing minor parts, and 3 > 2 gives "1"; current 1.10.0 and server 1.9.5 compare 9 > 10,
	 * which is false and gives "0". A version with fewer than three parts or a non-numeric part
	 * raises an exception that is caught, so the result is "0".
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
						if (Integer.parseInt(nVer[2]) > Integer.parseInt(cVer[2])) {
							upd = "1";
						}
					}
				} else {
					if (Integer.parseInt(nVer[1]) > Integer.parseInt(cVer[1])) {
						upd = "1";
					}
				}
			} else {
				if (Integer.parseInt(nVer[0]) > Integer.parseInt(cVer[0])) {
					upd = "1";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return upd;
	}

	/**
	 * Reads the server version saved by the check task and returns "" for a null or blank value;
	 * the same pattern is used by getClientVerDesc and getClientVerSize.
	 */
	public String getClientNewVer() {
		clientNewVer = StringHelper.convertToString(getInitParams().get("clientVersion"));
		return clientNewVer != null && StringHelper.isNotBlank(clientNewVer) ? clientNewVer : "";
	}

	protected void createUpdateDialog() {

		// The dialog cannot be cancelled by back or an outside touch, so only its own buttons
		// close it; a forced update also hides the cancel button through message 2.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.sys_version_update);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		progressUpdate = (ProgressBar) dialog.findViewById(R.id.pb_download);
		progress_bar_text = (TextView) dialog.findViewById(R.id.progress_bar_text);
		viewLine = (View) dialog.findViewById(R.id.line_horiz);
		TextView verCode = (TextView) dialog.findViewById(R.id.iv_title);
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		TextView iv_size = (TextView) dialog.findViewById(R.id.iv_size);
		verCode.setText(getResources().getString(R.string.app_name));
		// Builds a label such as "[V1.3.0]新版本大小为5M" from the saved version and size.
		iv_size.setText("[V" + getClientNewVer() + "]新版本大小为" + getClientVerSize() + "M");
		verDesc.setText(getClientVerDesc());
		Button update = (Button) dialog.findViewById(R.id.btn_ok);
		cancle = (Button) dialog.findViewById(R.id.btn_cannel);

		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doUpgrade();
				// Both buttons are disabled once the download starts, so a second tap cannot start
				// another download thread or close the dialog mid-download.
				v.setClickable(false);
				cancle.setClickable(false);
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public String getClientVerDesc() {
		clientVerDesc = StringHelper.convertToString(getInitParams().get("clientUpdateDesc"));
		return clientVerDesc != null && StringHelper.isNotBlank(clientVerDesc) ? clientVerDesc : "";
	}

	public String getClientVerSize() {
		clientSize = StringHelper.convertToString(getInitParams().get("clientSize"));
		return clientSize != null && StringHelper.isNotBlank(clientSize) ? clientSize : "";
	}

	protected ProgressBar progressUpdate;
	private String download_url;
	private String fileDir;
	protected Dialog dialog;
	protected Button cancle;
	private int fileSize;
	private int downloadSize;
	protected TextView progress_bar_text;
	private String per;
	protected View viewLine;

	protected void doUpgrade() {

		String stateSdcard = android.os.Environment.getExternalStorageState();

		System.out.println("==================" + stateSdcard);

		String sdcardDirectory = Environment.getExternalStorageDirectory().toString();

		// Downloads go to an "iflow" folder at the root of external storage.
		fileDir = sdcardDirectory + "/iflow";

		download_url = StringHelper.convertToString(getInitParams().get("clientDownloadUrl"));

		fileName = download_url.substring(download_url.lastIndexOf("/") + 1, download_url.length());

		boolean sdCardExist = stateSdcard.equals(android.os.Environment.MEDIA_MOUNTED);

		if (sdCardExist) {
			new Thread() {

				public void run() {
					try {
						// Any exception from download, including a bad URL or a signature
						// mismatch, reaches the UI only as message -1 and its generic failure
						// toast.
						download();
					} catch (Exception e) {
						// 发送消息处理异常
						updateHandler.sendEmptyMessage(-1);
					}
				}
			}.start();
		} else { // 未检测到SDcard
			showToast("未测到SD卡,无法下载升级文件!");
			exitActivty();
		}
	}

	private void download() throws Exception {
		if (!URLUtil.isNetworkUrl(download_url)) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			throw new Exception("客户端升级包地址错误!");
		}
		URL url = new URL(download_url);
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(Configuration.getTimeout());
		connection.setReadTimeout(Configuration.getTimeout());
		InputStream inputStream = connection.getInputStream();
		if (inputStream == null) {
			throw new RuntimeException("文件流为空!");
		}
		// With "app-1.3.apk" this yields the prefix "app-1.3" and the extension "apk". A name
		// without a dot makes substring throw, and createTempFile rejects prefixes shorter than
		// three characters; both end in message -1.
		fileNa = fileName.substring(0, fileName.lastIndexOf("."));
		fileEx = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		File filesDir = new File(fileDir);
		filesDir.mkdirs();

		File myTempFile = File.createTempFile(fileNa, "." + fileEx, filesDir);
		// fileSize becomes the progress bar maximum through message 0, which is sent right after
		// this.
		fileSize = connection.getContentLength();
		downloadSize = 0;
		// 发送消息通知显示进度条
		updateHandler.sendEmptyMessage(0);

		FileOutputStream fos = new FileOutputStream(myTempFile);
		int numread;
		byte[] buf = new byte[128];
		while ((numread = inputStream.read(buf)) != -1) {
			fos.write(buf, 0, numread);
			downloadSize = downloadSize + numread;
			// Example: 500 of 1000 bytes gives 50, sent as "50" with message 1.
			double ratio = ((downloadSize / (fileSize * 1.0)) * 100);
			per = String.valueOf((int) ratio);

			// Within two bytes of the reported length the text is forced to "100", so 998 of 1000
			// bytes shows 100%.
			if (downloadSize >= fileSize - 2) {
				per = "100";
			}
			// 发消息更新进度条
			updateHandler.sendEmptyMessage(1);
			fos.flush();
		}
		fos.close();
		inputStream.close();

		Log.d("=======up=======", downloadSize + String.valueOf(fileSize));
		// The APK is installed only if its package name and signing certificates match this app's;
		// otherwise the file is deleted and the thread reports failure.
		if (!isSignedAsThisApp(myTempFile)) {
			myTempFile.delete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			throw new Exception("客户端升级包签名不一致!");
		}
		// 下载完毕进行安装
		install(myTempFile);
		// 销毁该更新对话框
		exitActivty();
	}

	/**
	 * Arrays.equals compares the signature arrays in order, element by element, so a different
	 * signer count or order also counts as a mismatch. Any lookup failure returns false.
	 */
	private boolean isSignedAsThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Saves the update info and closes the progress dialog before handing the file to the system
	 * installer as an APK through a VIEW intent. The new-task flag is added because startActivity
	 * is called from the download thread.
	 */
	private void install(File file) {
		saveClientInfo();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);

	}

	/**
	 * Clears the field after dismissing so later checks see no dialog; if the dialog was already
	 * hidden, the field keeps its reference.
	 */
	private void exitActivty() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Created during construction on the main thread, so the download thread's messages are
	 * handled here on the UI thread: -1 reports failure, 0 shows the bar, 1 moves it, 2 hides
	 * cancel.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showToast("客户端更新失败，升级地址不可访问！");
				break;
			case 0:// 显示进度条
				progressUpdate.setMax(fileSize);
				progressUpdate.setVisibility(ProgressBar.VISIBLE);
				break;
			case 1:// 更新进度条
				// downloadSize and per are written by the download thread and only read here when
				// each message arrives.
				progressUpdate.setProgress(downloadSize);
				progress_bar_text.setText(per + "%");
				break;
			case 2:// 隐藏取消按钮
				cancle.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private String fileEx = "";
	private String fileNa = "";
	private String fileName = "";
	private Map<String, Object> dataMap = new HashMap<String, Object>();

	/**
	 * 导入地址库
	 */
	class DataInit extends AsyncTask<String, Integer, String> {
		private VillageClient client;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new VillageClient();
			// 显示提示框
			progressDialog = CustomProgressDialog.show(activity, "", "同步中,请稍候...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// On failure resInfo is emptied, so onPostExecute never acts on the last version
				// check or sync response.
				resInfo = client.getAreaCode();
			} catch (Exception e) {
				e.printStackTrace();
				resInfo = new HashMap<String, Object>();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A response without resMsg shows the generic connection failure toast.
			if ("000".equals(resInfo.get("resCode"))) {
				@SuppressWarnings("unchecked")
				List<Map> list = (List<Map>) ((Map) resInfo.get("data")).get("areaList");
				// The area list is taken from the response's "data" map under "areaList".
				AreaCodeService areaCodeService = new AreaCodeService(activity);
				areaCodeService.deleteAreaCodes();
				areaCodeService.saveAreaCodes(list);
				// 将地址库数据同步成功标志保存到本地SharedPreferences
				SharedPreferences sharedPreferences = getSharedPreferences("AREA_INFO", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Marks the area table as synced in the "AREA_INFO" preferences so other screens
				// can tell a sync has completed.
				editor.putBoolean("isSync", true);
				editor.commit();
				showToast("数据同步成功~");
			} else {
				showToast(resInfo.get("resMsg") != null ? resInfo.get("resMsg").toString() : "服务器链接失败,请稍候重试!");
			}
			// The progress dialog is dismissed on both success and failure.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

}
