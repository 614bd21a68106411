/*
 * Settings screen that opens the about, feedback, password, scan and login screens and runs two
 * network jobs: a manual version check that may lead to an APK download and install, and a refresh
 * of the local area code table. The version check saves the server's client info through
 * savaInitParams, and isUpdate then compares that saved version with getClientVersion to choose
 * between the update dialog and the up-to-date dialog. Pressing update starts a thread that
 * streams the file to external storage and posts message codes to updateHandler, which drives the
 * progress bar on the main thread. resInfo, fileSize, downloadSize and per are shared between the
 * tasks, the thread and the handler.
 */
package com.bribetor.jzfp.ui.sys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SettingActivity extends BaseActivity {
	private RelativeLayout settingAboutRL;
	private RelativeLayout settingFeedbackRL;
	private RelativeLayout settingUpdateRL;
	private RelativeLayout settingEditPwdRL;
	private RelativeLayout settingExitRL;
	private RelativeLayout settingRefreshAreacodeRL;
	private Button exitAppBtn;
	/**
	 * Each task overwrites this map with its latest response, so saveClientInfo reads whatever
	 * response arrived last. It starts empty, which onPostExecute of the version check treats as a
	 * connection failure.
	 */
	private Map<String,Object> resInfo = new HashMap<String, Object>();
	private String clientNewVer = "";
	private String clientSize = "";
	private String clientVerDesc = "";
	private Button demoBtn;
	protected Dialog dialog;
	protected Handler handler = new Handler();
	private String fileEx = "";
	private String fileNa = "";
	private String fileName = "";
	private String fileDir;
	private String download_url;
	/**
	 * Written by the download thread after each read and read by updateHandler on the main thread
	 * for setProgress; fileSize is likewise used for setMax.
	 */
	private int downloadSize;
	private int fileSize;
	/**
	 * Whole-number percent text shown next to the progress bar, such as "25".
	 */
	private String per;
	protected ProgressBar progressUpdate;
	protected TextView progress_bar_text;
	protected Button cancle;
	protected View viewLine;
	
	private SysClient sysClient;
	private Map<String,Object> dataMap = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		activity = this;
		initView();
	}
	
	
	private void initView(){
		initTopPanel(R.id.topPanel, "系统", 0, 2);
		settingAboutRL = (RelativeLayout)findViewById(R.id.setting_about_rl);
		settingFeedbackRL = (RelativeLayout)findViewById(R.id.setting_feedback_rl);
		settingUpdateRL = (RelativeLayout)findViewById(R.id.setting_version_update_rl);
		settingEditPwdRL = (RelativeLayout)findViewById(R.id.setting_edit_pwd_rl);
		settingExitRL = (RelativeLayout)findViewById(R.id.setting_exit_rl);
		settingRefreshAreacodeRL = (RelativeLayout)findViewById(R.id.setting_refresh_areacode_rl);
		exitAppBtn = (Button)findViewById(R.id.exit_app_btn);
		demoBtn = (Button) findViewById(R.id.demo_btn);
		demoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,ScanActivity.class);
				startActivity(intent);
			}
		});
		settingAboutRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,WebAppActivity.class);
				intent.putExtra("title", "关于");
				String url = Configuration.getServerUrl();
				// Drops the last four characters of the configured server URL and appends the
				// about page path, so the page resolves against that shortened base.
				url = url.substring(0, url.length() - 4);
				intent.putExtra("url",url+"home/Index!about.do");
				startActivity(intent);
			}
		});
		settingFeedbackRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,OpinionFeedbackActivity.class);
				startActivity(intent);
			}
		});
		settingUpdateRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetworkHelper.isConnected(activity)) {
					new SysVersionCheckAys().execute(new String[] { "" });
				} else {
					Toast.makeText(activity, "亲,您的网络未连接,请先连接网络！", Toast.LENGTH_SHORT).show();
					// When offline, the toast is shown and the whole settings screen closes after
					// 2000 ms.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							activity.finish();
						}
					}, 2000);
				}
				
			}
		});
		settingEditPwdRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,ChangePasswordActivity.class);
				startActivity(intent);
			}
		});
		settingExitRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The exit row delegates to the exit button, so both share one logout path.
				exitAppBtn.performClick();
			}
		});
		exitAppBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blanking user_id, user_MDN and user_password in the saved init params removes
				// the stored login before the login screen opens. MainActivity.mactivity is also
				// finished, so Back cannot return to the main screen.
				Map map = getInitParams();
				map.put("user_id", "");
				map.put("user_MDN", "");
				map.put("user_password", "");
				savaInitParams(map);
				Intent intent = new Intent(SettingActivity.this,UserLoginActivity.class);
				startActivity(intent);
				MainActivity.mactivity.finish();
				SettingActivity.this.finish();
			}
		});
		settingRefreshAreacodeRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DataInit().execute(new String[]{""});
			}
		});
	}
	
	/**
	 * 已是最新版本
	 * Dialog
	 */
	public void alertVersionRemainDialog(){
		// Shown when isUpdate returns "0". The custom layout is placed on the dialog window after
		// show(); touching outside does not close it, and its one button cancels it.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.sys_version_nochange);
		Button dia_btn_ok = (Button) window.findViewById(R.id.btn_no_change);
		dia_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	};
	
	/**
	 * 更新参数
	 */
	private void saveClientInfo(){
		// Called from install just before the installer starts. It copies clientInfoDes from the
		// top level of the latest resInfo into the saved init params.
		Map<String, Object> clientInfoMap = new HashMap<String, Object>();
		clientInfoMap.put("clientInfoDes", resInfo.get("clientInfoDes"));
		savaInitParams(clientInfoMap);
	}
	
	/**
	 * 判断当前版本是否更新
	 * 
	 * @return 0,***当前版本>=新版本;1,***当前版本<新版本;
	 */
	protected String isUpdate() {
		// The first version component that differs decides, and it is compared as an integer.
		// Example: current 1.2.9 and new 1.3.0 have equal majors but different minors, and 3 > 2
		// gives "1"; current 1.3.0 and new 1.2.9 give "0"; equal versions stay "0". A parse error,
		// or a version with too few parts where an index is read, is caught and leaves "0".
		String upd = "0";
		
		String cVerStr = getClientVersion();
		String nVerStr = this.getClientNewVer();
		Log.d("+++++verStr+++++++++", cVerStr + "==================" + nVerStr);
		try {
			String[] cVer = cVerStr.split("\\.");
			String[] nVer = nVerStr.split("\\.");

			if (cVer[0].equals(nVer[0])) {
				// 第二位比较
				if (cVer[1].equals(nVer[1])) {
					// 第三位有修改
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
	 * 获取新版本号（初始化参数）
	 */
	public String getClientNewVer() {
		// Reads the clientVersion value that SysVersionCheckAys saved. It returns "" when the
		// value is missing or blank and also keeps the result in clientNewVer.
		Object b = getInitParams().get("clientVersion");
		clientNewVer = StringHelper.convertToString(b);
		return clientNewVer != null && StringHelper.isNotBlank(clientNewVer) ? clientNewVer
				: "";
	}

	/**
	 * 检测更新 人工
	 */
	class SysVersionCheckAys extends AsyncTask<String, Integer, Boolean> {
		/**
		 * String form of mustUpdate read back from the init params after saving, so a missing
		 * value becomes "null" rather than "1".
		 */
		private String isForceUpdate;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showToast("正在检查版本信息,请稍候....");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// true only when updateClientInfo returned without throwing. onPostExecute does not
			// read this value and inspects resInfo instead, which keeps its previous contents if
			// the call threw.
			Boolean result = false;
			try {
				sysClient = new SysClient();
				resInfo = sysClient.updateClientInfo(getClientVersion());
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				Log.d("版本更新==RESPONSE", resInfo.toString());
				// An empty map, such as the initial one when no response has arrived, is reported
				// as a server connection failure.
				if (!resInfo.isEmpty()) {
					if (resInfo.get("resCode") != null
							&& resInfo.get("resCode").equals("000")) {
						// The fields under "data" are copied into the init params so that
						// getClientNewVer, getClientVerDesc, getClientVerSize, isUpdate and
						// doUpgrade can read them back later.
						dataMap = (Map<String, Object>) resInfo.get("data");
						Map<String, Object> clientInfoMap = new HashMap<String, Object>();
						clientInfoMap.put("clientVersion", dataMap.get("clientVersion"));
						clientInfoMap.put("clientDownloadUrl", dataMap.get("clientDownloadUrl"));
						clientInfoMap.put("clientUpdateDesc", dataMap.get("clientUpdateDesc"));
						clientInfoMap.put("clientSize", dataMap.get("clientSize"));
						clientInfoMap.put("mustUpdate", dataMap.get("mustUpdate"));
						// The share text is replaced only by a non-blank value, so an empty field
						// keeps the previous Cache.ShareAppText.
						if(dataMap.get("shareText")!=null && StringHelper.isNotBlank(dataMap.get("shareText").toString())){
							Cache.ShareAppText = dataMap.get("shareText").toString();
						}
						savaInitParams(clientInfoMap);
						isForceUpdate = ""+SettingActivity.this.getInitParams().get("mustUpdate");//是否强制升级 1强制
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								//强制升级不提示,强制更新
								if((("1".equals(isForceUpdate) && "1".equals(isUpdate())) || ("2".equals(isUpdate())))){
									// With mustUpdate "1" and a newer version, message 2 hides the
									// cancel button and divider. The message is only queued here
									// and handled later on the main thread, after
									// createUpdateDialog has assigned cancle and viewLine.
									updateHandler.sendEmptyMessage(2);
									createUpdateDialog();
								}else if("1".equals(isUpdate())){
									createUpdateDialog();
								}else{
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
	 * 更新dialog
	 */
	protected void createUpdateDialog() {
		// The dialog cannot be closed by Back or an outside touch; only its cancel button
		// dismisses it. The progress views and cancle set here are the ones updateHandler later
		// updates.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.sys_version_update);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		progressUpdate = (ProgressBar) dialog.findViewById(R.id.pb_download);
		progress_bar_text = (TextView) dialog
				.findViewById(R.id.progress_bar_text);
		viewLine = dialog.findViewById(R.id.line_horiz);
		TextView verCode = (TextView) dialog.findViewById(R.id.iv_title);
		TextView verDesc = (TextView) dialog.findViewById(R.id.iv_content);
		TextView iv_size = (TextView) dialog.findViewById(R.id.iv_size);
		verCode.setText(getResources().getString(R.string.app_name));
		// Builds a line such as "[V1.3.0]…12M" from the saved version and clientSize; a missing
		// value shows as an empty part.
		iv_size.setText("[V" + getClientNewVer() + "]" + "新版本大小为"
				+ this.getClientVerSize() + "M");
		verDesc.setText(getClientVerDesc());
		Button update = (Button) dialog.findViewById(R.id.btn_ok);
		cancle = (Button) dialog.findViewById(R.id.btn_cannel);
		
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doUpgrade();
				// Once the download starts, both buttons stop responding, so a second download
				// cannot start and the dialog cannot be dismissed midway.
				v.setClickable(false);
				cancle.setClickable(false);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 获取新版本说明
	 */
	public String getClientVerDesc() {
		Object b = getInitParams().get("clientUpdateDesc");
		clientVerDesc = StringHelper.convertToString(b);
		return clientVerDesc != null && StringHelper.isNotBlank(clientVerDesc) ? clientVerDesc : "";
	}

	/**
	 * 获取新版本大小
	 */
	public String getClientVerSize() {
		Object b = getInitParams().get("clientSize");
		clientSize = StringHelper.convertToString(b);
		return clientSize != null && StringHelper.isNotBlank(clientSize) ? clientSize : "";
	}
	
	/**
	 * 下载新版本
	 */
	protected void doUpgrade() {
		String state = Environment.getExternalStorageState();
		System.out.println("==================" + state);
		String sdcard = Environment.getExternalStorageDirectory().toString();
		// Files go to an "iflow" folder under the external storage root. fileName is the part of
		// the URL after the last slash, e.g. ".../app-release.apk" gives "app-release.apk".
		fileDir = sdcard + "/iflow";
		download_url = StringHelper.convertToString(getInitParams().get("clientDownloadUrl"));
		fileName = download_url.substring(
				download_url.lastIndexOf("/") + 1, download_url.length());

		boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
		// The download runs on its own thread only when storage is mounted; otherwise a toast is
		// shown and the dialog is dismissed.
		if (sdCardExist) {

			new Thread() {
				public void run() {
					try {
						download();
					} catch (Exception e) {
						// Any exception from download, such as a bad URL or an I/O error, posts -1
						// so that the failure toast runs on the main thread.
						updateHandler.sendEmptyMessage(-1);
					}
				}
			}.start();
		} else {
			showToast("未测到SD卡,无法下载升级文件!");
			exitActivty();
		}
	}
	
	/**
	 * 下载新版本,包含进度条
	 * 
	 * @throws Exception
	 */
	private void download() throws Exception {
		// A URL that is not http or https dismisses the dialog and throws, which ends in the -1
		// message.
		if (!URLUtil.isNetworkUrl(download_url)) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			throw new Exception("客户端升级包地址错误!");
		} else {
			URL url = new URL(download_url);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(Configuration.getTimeout());
			connection.setReadTimeout(Configuration.getTimeout());
			InputStream inputStream = connection.getInputStream();
			if (inputStream == null) {
				throw new RuntimeException("文件流为空!");
			}
			// Splits at the last dot: "app-release.apk" gives prefix "app-release" and extension
			// "apk". createTempFile inserts a random part between them, so each download creates a
			// new file. A prefix shorter than three characters makes createTempFile throw.
			fileNa = fileName.substring(0, fileName.lastIndexOf("."));
			fileEx = fileName.substring(fileName.lastIndexOf(".") + 1,
					fileName.length());
			File filesDir = new File(fileDir);
			filesDir.mkdirs();
			File myTempFile = File.createTempFile(fileNa, "." + fileEx,
					filesDir);
			// Taken from the response's content length and passed to the progress bar as its
			// maximum through message 0.
			fileSize = connection.getContentLength();
			downloadSize = 0;
			double ratio = 0;
			updateHandler.sendEmptyMessage(0);
			FileOutputStream fos = new FileOutputStream(myTempFile);
			byte[] buf = new byte[128];
			int numread;// numRead表示该次读到的字节数
			while ((numread = inputStream.read(buf)) != -1) {
				// NumRead如果为-1，表明已经读完了
				fos.write(buf, 0, numread);
				downloadSize += numread;
				// Example: 5,000 of 20,000 bytes gives 25.0, shown as "25".
				ratio = ((double) downloadSize / fileSize) * 100;
				per = String.valueOf((int) ratio);

				// Being within two bytes of fileSize is treated as complete, so the bar shows
				// "100".
				if (downloadSize >= fileSize - 2) {
					per = "100";
				}

				// One progress message is posted for every read of up to 128 bytes.
				updateHandler.sendEmptyMessage(1);
				fos.flush();
			}
			fos.close();
			inputStream.close();
			Log.d("=======up=======", downloadSize + String.valueOf(fileSize));
			// The installer starts before exitActivty dismisses the dialog and clears the
			// reference.
			install(myTempFile);
			exitActivty();
		}
	}

	/**
	 * 安装新版本
	 */
	private void install(File apkFile) {
		// 保存配置信息
		saveClientInfo();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Intent intent = new Intent();
		// NEW_TASK lets the installer start as its own task, and the package-archive MIME type
		// with a file Uri makes the system package installer handle the downloaded file.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(apkFile), type);
		startActivity(intent);
	}

	private void exitActivty() {
		// Dismisses and clears the dialog only while it is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 下载新版本,进度条显示
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The handler was created on the main thread, so these cases run there. 0 sets the bar
			// maximum and shows the bar, 1 shows progress and percent, -1 closes the dialog with a
			// failure toast, and 2 hides cancel and the divider for a forced update.
			switch (msg.what) {
			case 0:
				progressUpdate.setMax(fileSize);
				progressUpdate.setVisibility(View.VISIBLE);
				break;
			case 1:
				progressUpdate.setProgress(downloadSize);
				progress_bar_text.setText(per + "%");
				break;
			case -1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showToast("客户端更新失败，升级地址不可访问！");
				break;
			case 2:
				cancle.setVisibility(View.GONE);
				viewLine.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Downloads the area code list, replaces the local area code table with it, and marks
	 * AREA_INFO isSync as true. A progress dialog stays up for the whole sync.
	 */
	class DataInit extends AsyncTask<String, Integer, String> {
		private VillageClient client;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			client = new VillageClient();
			progressDialog = CustomProgressDialog.show(SettingActivity.this,"","同步中,请稍候...",true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				resInfo = client.getAreaCode();
			} catch (Exception e) {
				// On failure resInfo becomes an empty map, so onPostExecute takes the else branch
				// and shows the default message because there is no resMsg.
				resInfo = new HashMap<String, Object>();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("000".equals(resInfo.get("resCode"))){
				List<Map> list = (List<Map>) ((Map)resInfo.get("data")).get("areaList");
				AreaCodeService areaCodeService = new AreaCodeService(SettingActivity.this);
				// Existing rows are deleted before saving, so the table holds exactly the new
				// list.
				areaCodeService.deleteAreaCodes();
				areaCodeService.saveAreaCodes(list);
				
				SharedPreferences sharedPreferences = getSharedPreferences("AREA_INFO", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isSync", true);
				editor.commit();
				
				showToast("数据同步成功~");
			}else {
				Object resMsg = resInfo.get("resMsg");
				showToast(resMsg != null ? resMsg.toString() : "服务器链接失败,请稍候重试!");
			}
			// The progress dialog is closed on both success and failure.
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
}
